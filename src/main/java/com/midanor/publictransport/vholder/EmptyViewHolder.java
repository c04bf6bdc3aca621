/*
 * Holds only the inflated row view, since an empty row needs no lookups.
 */
package com.midanor.publictransport.vholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row with nothing to bind (item_empty).
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View view) {
        super(view);
    }
}
