/*
 * Keeps the row's one time text view, found once when the holder is made and reused on every bind.
 */
package com.midanor.publictransport.vholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midanor.publictransport.R;

/**
 * One departure time (item_busline_shedule).
 */
public class ScheduleViewHolder extends RecyclerView.ViewHolder {
    public TextView tvTime;

    public ScheduleViewHolder(View view) {
        super(view);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
    }
}
