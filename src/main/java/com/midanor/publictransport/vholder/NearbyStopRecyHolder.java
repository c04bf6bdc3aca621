/*
 * Gives the nested list its layout manager once, when the holder is created, so binding a recycled
 * row does not make a new one.
 */
package com.midanor.publictransport.vholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.publictransport.R;

/**
 * Nearby stop row (item_home_nearbystop); its nested route list is vertical.
 */
public class NearbyStopRecyHolder extends BaseViewHolder {
    /** Row position at the last bind. */
    public int boundPosition;

    public NearbyStopRecyHolder(View view) {
        super(view);
        // Header, empty and load-more rows get this holder type too; they have no list.
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recy_child);
        if (list != null) {
            // Each holder gets its own LinearLayoutManager, since one manager can be attached to
            // only one RecyclerView.
            list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
    }
}
