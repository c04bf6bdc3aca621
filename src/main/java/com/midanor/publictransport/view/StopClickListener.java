/*
 * Implementers receive both gestures through one object; each call carries the touched view and
 * its row.
 */
package com.midanor.publictransport.view;

import android.view.View;

/**
 * Tap and long press on a stop of the bus line strip (BuslineDetailAdapter); position is the
 * stop's row.
 */
public interface StopClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
