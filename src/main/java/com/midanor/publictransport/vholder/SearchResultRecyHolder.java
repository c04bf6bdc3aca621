/*
 * Sets up the nested result list once, when the holder is created, so a recycled section is
 * rebound without making a new layout manager.
 */
package com.midanor.publictransport.vholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.publictransport.R;

/**
 * Search result section (item_search_result); its nested result list is vertical.
 */
public class SearchResultRecyHolder extends BaseViewHolder {
    public SearchResultRecyHolder(View view) {
        super(view);
        // Header, empty and load-more rows get this holder type too; they have no list.
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recy_result_item);
        if (list != null) {
            // Each holder gets its own LinearLayoutManager, since one manager can be attached to
            // only one RecyclerView.
            list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
    }
}
