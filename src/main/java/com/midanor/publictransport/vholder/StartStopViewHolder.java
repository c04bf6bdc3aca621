/*
 * Adds the bus icon and alert view to the shared stop views; unlike MidStopViewHolder it has no
 * arrived-bus icon and no running counts.
 */
package com.midanor.publictransport.vholder;

import android.view.View;
import android.widget.ImageView;

import com.midanor.publictransport.R;

/**
 * First stop of a bus line (item_busline_start): only arrived buses are shown.
 */
public class StartStopViewHolder extends BaseStopViewHolder {
    public ImageView ivBusIcon;
    public View alertView;
    public boolean nearestOnArrivedIcon, nearestOnBusIcon;

    public StartStopViewHolder(View view) {
        super(view);
        ivBusIcon = (ImageView) view.findViewById(R.id.iv_busIcon);
        alertView = view.findViewById(R.id.iv_alert);
    }
}
