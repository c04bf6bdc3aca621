/*
 * Declares a callback that receives an integer indicator position offset.
 */
package com.midanor.dttab;

public interface PositionListener {
    void onPosition(int indicatorPositionOffset);
}
