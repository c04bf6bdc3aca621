/*
 * Looks up the stop views once, when the holder is made. The start, middle and end stop subclasses
 * add their own views on top, and the public fields are set by whatever binds the rows.
 */
package com.midanor.publictransport.vholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.publictransport.R;

/**
 * Parts shared by the stop rows of a bus line (item_busline_start, _mid, _end).
 */
public class BaseStopViewHolder extends RecyclerView.ViewHolder {
    /** Buses at this stop, counted anew on every bind. */
    public int arrivedCount, arrivedLastBusCount;
    public TextView tvStopName;
    public View selectedIndicator, normalIndicator, metroTransView, itemLayout;
    public ImageView ivSelectedBus, ivActivity;

    public BaseStopViewHolder(View view) {
        super(view);
        // A view id that is absent from one of the three layouts leaves its field null, since
        // findViewById returns null for it.
        tvStopName = (TextView) view.findViewById(R.id.tv_stopName);
        selectedIndicator = view.findViewById(R.id.view_selectedIndicator);
        normalIndicator = view.findViewById(R.id.view_normalIndicator);
        metroTransView = view.findViewById(R.id.iv_metroTrans);
        itemLayout = view.findViewById(R.id.ll_item);
        ivSelectedBus = (ImageView) view.findViewById(R.id.iv_selectedBus);
        ivActivity = (ImageView) view.findViewById(R.id.iv_activity);
    }
}
