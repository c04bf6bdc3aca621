/*
 * Keeps the route pager and its dot row. index is plain state that is kept when the holder is
 * recycled, so it has to be set on every bind.
 */
package com.midanor.publictransport.vholder;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.midanor.publictransport.R;

/**
 * A route through the station, paged by direction, with indicator dots (item_station).
 */
public class StationViewHolder extends RecyclerView.ViewHolder {
    /** Index of the bound station in the adapter's list. */
    public int index;
    public LinearLayout indicator;
    public ViewPager viewPager;

    public StationViewHolder(View view) {
        super(view);
        indicator = (LinearLayout) view.findViewById(R.id.ll_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
    }
}
