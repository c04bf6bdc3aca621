/*
 * One process-wide instance holds the showing flag that callers read through isShowing; the flag
 * starts false.
 */
package com.midanor.publictransport.view;

/**
 * Knows whether one of the app's global dialogs is on screen.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    private boolean showing;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public boolean isShowing() {
        return showing;
    }
}
