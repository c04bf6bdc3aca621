/*
 * Two public fields that stay null until the adapter assigns the row's views.
 */
package com.midanor.publictransport.vholder;

import android.widget.TextView;

/**
 * Views of a transfer history row (item_history_trans); filled by HistoryAdapter.
 */
public class HistoryTransHolder {
    public TextView tvStart, tvEnd;
}
