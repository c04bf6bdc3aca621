package com.midanor.publictransport.listener;

import android.view.View;

/**
 * A tip dialog's two buttons: confirm for its ok button, cancel for the other; each passes the
 * button clicked.
 */
public interface ViewPressListener {
    void onConfirm(View view);

    void onCancel(View view);
}
