/*
 * Shows the first entries of one SearchInfo group in a RecyclerView. The group's type decides how
 * each entry is cast and drawn: type 1 as SearchBuslineInfo items, type 2 as SearchStopInfo items,
 * and type 3 as map POIs with a detail line. At most three rows are shown, whatever the list size.
 * A tap hands the raw entry and its type to the ParcelableSelectionListener, which
 * SearchResultAdapter sets on each new instance.
 */
package com.midanor.publictransport.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.core.PoiItem;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.SearchBuslineInfo;
import com.midanor.publictransport.bean.SearchInfo;
import com.midanor.publictransport.bean.SearchStopInfo;
import com.midanor.publictransport.listener.ParcelableSelectionListener;
import com.midanor.publictransport.vholder.SearchResultItemViewHolder;

public class SearchItemsAdapter extends RecyclerView.Adapter<SearchResultItemViewHolder> {
    private SearchInfo searchInfo;
    private ParcelableSelectionListener listener;

    public void setListener(ParcelableSelectionListener listener) {
        this.listener = listener;
    }

    public SearchItemsAdapter(SearchInfo searchInfo) {
        this.searchInfo = searchInfo;
    }

    @Override
    public SearchResultItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_poi, parent, false);
        return new SearchResultItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchResultItemViewHolder holder, final int position) {
        // Types other than 1, 2 or 3 bind nothing, so a recycled row keeps whatever its previous
        // bind left.
        if (searchInfo.type == 1) {
            // The cast assumes every entry matches the group's type; a mismatched entry throws
            // ClassCastException.
            SearchBuslineInfo.ItemsBean bean = (SearchBuslineInfo.ItemsBean) searchInfo.obj.get(position);
            holder.tvStation.setText(bean.getName());
            holder.ivStation.setImageResource(R.drawable.line);
            // Detail visibility is set on every branch, because a recycled holder may come from a
            // type-3 row that showed it.
            holder.tvStationDetail.setVisibility(View.GONE);
        } else if (searchInfo.type == 2) {
            SearchStopInfo.ItemsBean bean = (SearchStopInfo.ItemsBean) searchInfo.obj.get(position);
            holder.ivStation.setImageResource(R.drawable.station);
            holder.tvStation.setText(bean.getName());
            holder.tvStationDetail.setVisibility(View.GONE);
        } else if (searchInfo.type == 3) {
            PoiItem item = (PoiItem) searchInfo.obj.get(position);
            holder.ivStation.setImageResource(R.drawable.location);
            holder.tvStation.setText(item.getTitle());
            holder.tvStationDetail.setVisibility(View.VISIBLE);
            holder.tvStationDetail.setText(item.getProvinceName() + "-" + item.getCityName() + "-" + item.getAdName());
        }
        // Each bind replaces the row's click listener, so the captured position always matches the
        // current binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bounds are checked again at tap time, which covers a list that was nulled or
                // shrank after binding.
                if(listener != null && searchInfo.obj != null && position < searchInfo.obj.size()){
                    listener.onItemSelected(searchInfo.obj.get(position), searchInfo.type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is capped at three: a list of 5 shows 3 rows, a list of 2 shows 2, and a null
        // list shows none.
        if(searchInfo.obj == null){
            return 0;
        }else if(searchInfo.obj.size() > 3){
            return 3;
        }else {
            return searchInfo.obj.size();
        }
    }
}
