/*
 * Reports a toggle together with its new boolean state.
 */
package com.midanor.publictransport.listener;

public interface ToggleListener {
    void onToggle(boolean toggled);
}
