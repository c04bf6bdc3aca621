/*
 * Keeps no views of its own; boundPosition is plain state that keeps its old value when the holder
 * is reused, so every bind has to set it.
 */
package com.midanor.publictransport.vholder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Route row of a nearby stop (item_nearby_child_line).
 */
public class NearbyStopChildRecyHolder extends BaseViewHolder {
    /** Row position at the last bind; the page listener stores the chosen page under it. */
    public int boundPosition;

    public NearbyStopChildRecyHolder(View view) {
        super(view);
    }
}
