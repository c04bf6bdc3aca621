/*
 * Shows an array of schedule time strings in a RecyclerView, one row per entry, and can cut off
 * the seconds part.
 */
package com.midanor.publictransport.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.publictransport.R;
import com.midanor.publictransport.vholder.ScheduleViewHolder;

public class ScheduleAdapter extends RecyclerView.Adapter{

    /**
     * Array given at construction; a null array gives no rows.
     */
    private String[] schedules;
    private boolean trimSeconds;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSchedule((ScheduleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createScheduleHolder(parent, viewType);
    }

    public ScheduleAdapter(String[] schedules, boolean trimSeconds) {
        this.schedules = schedules;
        this.trimSeconds = trimSeconds;
    }

    public ScheduleViewHolder createScheduleHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_busline_shedule, parent, false);
        return new ScheduleViewHolder(view);
    }

    /**
     * With trimSeconds set, counts the colons by comparing lengths before and after removing them,
     * and cuts from the last colon when there are two or more: "08:30:15" has 2 and becomes
     * "08:30", while "08:30" is kept. Null entries, and every entry when trimming is off, are
     * shown unchanged.
     */
    public void bindSchedule(ScheduleViewHolder holder, int position) {
        String text = schedules[position];
        if (text == null || !trimSeconds) {
            holder.tvTime.setText(text);
            return;
        }
        int length = text.length();
        int count = length - text.replaceAll(":", "").length();
        // 含时分秒时去掉秒
        if (count >= 2) {
            int index = text.lastIndexOf(":");
            text = text.substring(0, index);
        }
        holder.tvTime.setText(text);
    }

    @Override
    public int getItemCount() {
        return schedules == null ? 0 : schedules.length;
    }
}
