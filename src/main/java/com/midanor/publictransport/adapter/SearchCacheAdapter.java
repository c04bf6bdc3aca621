/*
 * Lists CacheInfo sections, history or favourites, in a BaseQuickAdapter. Each row hides itself
 * when its list is null or empty and titles itself by type. It hosts a nested RecyclerView backed
 * by a fresh CacheItemAdapter that shares this adapter's SelectionListener. The clear-history view
 * is shown only for non-empty type 1 sections and forwards to onClearHistory.
 */
package com.midanor.publictransport.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.CacheInfo;
import com.midanor.publictransport.listener.SelectionListener;
import com.midanor.publictransport.vholder.SearchCacheRecyHolder;

import java.util.ArrayList;

public class SearchCacheAdapter extends BaseQuickAdapter<CacheInfo, SearchCacheRecyHolder> {

    /**
     * Shared with every nested CacheItemAdapter at bind time and read directly by the
     * clear-history click.
     */
    private SelectionListener listener;

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public SearchCacheAdapter(ArrayList<CacheInfo> myList) {
        super(R.layout.item_search_cache, myList);
    }

    @Override
    protected void convert(SearchCacheRecyHolder holder, CacheInfo item) {
        bindItem(holder, item);
    }

    protected void bindItem(SearchCacheRecyHolder holder, CacheInfo item) {
        final int type = item.type;
        // Null and empty lists are handled alike: root, title and clear view are all hidden.
        boolean notEmpty = item.obj != null && !item.obj.isEmpty();
        holder.setVisible(R.id.ll_root, notEmpty).setVisible(R.id.tv_search_title, notEmpty)
                .setVisible(R.id.tv_station, notEmpty && type == 1);
        holder.setText(R.id.tv_search_title, titleFor(type));
        // A new nested adapter is built on every bind. It copies the listener reference now, so a
        // later setListener reaches only rows bound after that call.
        CacheItemAdapter adapter = new CacheItemAdapter(item);
        adapter.setListener(listener);
        ((RecyclerView) holder.getView(R.id.recy_cache_item)).setAdapter(adapter);
        // The listener is checked when clicked, not when bound.
        holder.getView(R.id.tv_station).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClearHistory();
                }
            }
        });
    }

    /**
     * Type 1 is history, type 2 is favourites, and any other type gets an empty title.
     */
    private String titleFor(int type) {
        if (type == 1) {
            return "历史记录";
        } else if (type == 2) {
            return "我的收藏";
        } else {
            return "";
        }
    }
}
