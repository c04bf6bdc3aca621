/*
 * Finds the six text views of a transfer plan row once, so binding a recycled row only sets their
 * contents.
 */
package com.midanor.publictransport.vholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midanor.publictransport.R;

/**
 * One transfer plan row (item_trans).
 */
public class BusPathViewHolder extends RecyclerView.ViewHolder {
    public TextView tvBusLine, tvTime, tvCost, tvWalk, tvNearest, tvLine;

    public BusPathViewHolder(View view) {
        super(view);
        // Each cast assumes the id names a TextView in the row layout; any other view type fails
        // here with ClassCastException.
        tvBusLine = (TextView) view.findViewById(R.id.tv_busLine);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvCost = (TextView) view.findViewById(R.id.tv_cost);
        tvWalk = (TextView) view.findViewById(R.id.tv_walk);
        tvNearest = (TextView) view.findViewById(R.id.tv_nearest);
        tvLine = (TextView) view.findViewById(R.id.tv_line);
    }
}
