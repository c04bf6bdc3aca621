/*
 * A single no-argument callback that signals an action occurred.
 */
package com.midanor.publictransport.listener;

public interface ActionListener {
    void onAction();
}
