/*
 * Lists search result sections, one row per SearchInfo, and each row hosts its own nested
 * RecyclerView fed by a new SearchItemsAdapter. A section hides its root and title when it has no
 * entries. It shows the "more" link only when there are more than three entries, matching the
 * nested adapter's cap. Titles and link labels come from the section type, and poiMode changes
 * only the type-3 title. The one listener receives both single-entry taps, through the nested
 * adapter, and whole-list requests from the more link.
 */
package com.midanor.publictransport.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.SearchInfo;
import com.midanor.publictransport.listener.ParcelableSelectionListener;
import com.midanor.publictransport.vholder.SearchResultRecyHolder;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseQuickAdapter<SearchInfo, SearchResultRecyHolder> {
    private ParcelableSelectionListener listener;
    private boolean poiMode;

    @Override
    protected void convert(SearchResultRecyHolder helper, SearchInfo item) {
        convertSection(helper, item);
    }

    public void setListener(ParcelableSelectionListener listener) {
        this.listener = listener;
    }

    public SearchResultAdapter(ArrayList<SearchInfo> items, boolean poiMode) {
        super(R.layout.item_search_result, items);
        this.poiMode = poiMode;
    }

    protected void convertSection(SearchResultRecyHolder holder, final SearchInfo searchInfo) {
        final int type = searchInfo.type;
        boolean hasItems = searchInfo.obj != null && !searchInfo.obj.isEmpty();
        holder.setVisible(R.id.ll_root, hasItems)
                .setVisible(R.id.tv_search_title, hasItems);
        holder.setText(R.id.tv_search_title, getTitleLabel(type))
                .setText(R.id.tv_more, getMoreLabel(type));
        // The inner list shows up to three items, so the more link needs more than three.
        holder.setVisible(R.id.rl_check_more, hasItems && searchInfo.obj.size() > 3);
        // A fresh nested adapter is built on every bind with the current listener. A listener set
        // after a section is bound reaches that section's rows only once it is bound again.
        SearchItemsAdapter adapter = new SearchItemsAdapter(searchInfo);
        adapter.setListener(listener);
        RecyclerView rv = holder.getView(R.id.recy_result_item);
        rv.setAdapter(adapter);
        holder.getView(R.id.rl_check_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes the full entry list, not just the three rows shown.
                    listener.onListSelected(searchInfo.obj, type);
                }
            }
        });
    }

    private String getTitleLabel(int type) {
        if (type == 1) {
            return "线路";
        } else if (type == 2) {
            return "车站";
        } else if (type == 3) {
            return poiMode ? "地点" : "到这去";
        }
        // An unknown type gets an empty title, and getMoreLabel likewise returns an empty link
        // label.
        return "";
    }

    private String getMoreLabel(int type) {
        if (type == 1) {
            return "查看更多线路";
        } else if (type == 2) {
            return "查看更多车站";
        } else if (type == 3) {
            return "查看更多地点";
        }
        return "";
    }
}
