/*
 * Keeps the entry's text and icon views, found once when the row is created and reused whenever
 * the row is recycled for another entry.
 */
package com.midanor.publictransport.vholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.publictransport.R;

/**
 * A history or favourite entry of the search page (item_favourit).
 */
public class CacheItemViewHolder extends RecyclerView.ViewHolder {
    public TextView text;
    public ImageView icon;

    public CacheItemViewHolder(View view) {
        super(view);
        text = (TextView) view.findViewById(R.id.tv_station);
        icon = (ImageView) view.findViewById(R.id.iv_station);
    }
}
