/*
 * Adds the bus icons and alert view to the shared stop views. The extra public booleans and counts
 * are plain state that keeps its last value when the row is recycled, so each bind has to set them
 * again.
 */
package com.midanor.publictransport.vholder;

import android.view.View;
import android.widget.ImageView;

import com.midanor.publictransport.R;

/**
 * Middle and last stops of a bus line (item_busline_mid, item_busline_end): arrived buses and
 * buses running toward the stop.
 */
public class MidStopViewHolder extends BaseStopViewHolder {
    public ImageView ivBusIcon, ivArrivedBusIcon;
    public View alertView;
    public boolean nearestOnArrivedIcon, nearestOnBusIcon;
    public int runningCount, runningLastBusCount;

    public MidStopViewHolder(View view) {
        super(view);
        ivBusIcon = (ImageView) view.findViewById(R.id.iv_busIcon);
        ivArrivedBusIcon = (ImageView) view.findViewById(R.id.iv_arrivedBusIcon);
        alertView = view.findViewById(R.id.iv_alert);
    }
}
