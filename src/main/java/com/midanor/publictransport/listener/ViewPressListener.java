package com.midanor.publictransport.listener;

import android.view.View;

/**
 * Press and release arrive as separate calls carrying the same view.
 */
public interface ViewPressListener {
    void onViewPressed(View view);

    void onViewReleased(View view);
}
