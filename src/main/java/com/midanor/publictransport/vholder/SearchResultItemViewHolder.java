/*
 * Finds the name, detail text and icon of a result row once, when the holder is created, so a
 * recycled row is rebound without new lookups.
 */
package com.midanor.publictransport.vholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.publictransport.R;

/**
 * A line, stop or place found by search (item_poi).
 */
public class SearchResultItemViewHolder extends RecyclerView.ViewHolder {
    public TextView tvStation, tvStationDetail;
    public ImageView ivStation;

    public SearchResultItemViewHolder(View view) {
        super(view);
        tvStation = (TextView) view.findViewById(R.id.tv_station);
        tvStationDetail = (TextView) view.findViewById(R.id.tv_station_detail);
        ivStation = (ImageView) view.findViewById(R.id.iv_station);
    }
}
