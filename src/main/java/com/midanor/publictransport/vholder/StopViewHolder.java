/*
 * One public field, null until the adapter assigns it.
 */
package com.midanor.publictransport.vholder;

import android.widget.TextView;

/**
 * Views of a stop-name row (item_select_station); filled by StopAdapter.
 */
public class StopViewHolder {
    public TextView tvStation;
}
