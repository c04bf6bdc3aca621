/*
 * RecyclerView adapter for the items of one CacheInfo. Type 1 items are cast to
 * HistoryInfo.ItemsBean and shown with the history icon, and type 2 items to
 * FavouritInfo.ItemsBean with the favourite icon. Clicks and long clicks pass the raw item and
 * type to an optional SelectionListener. For any other type the row keeps whatever text and icon
 * it was inflated or recycled with.
 */
package com.midanor.publictransport.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.CacheInfo;
import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.listener.SelectionListener;
import com.midanor.publictransport.vholder.CacheItemViewHolder;

public class CacheItemAdapter extends RecyclerView.Adapter<CacheItemViewHolder> {

    /**
     * Every element of obj must match type's bean class, or the casts in onBindViewHolder throw.
     */
    private CacheInfo cacheInfo;
    private SelectionListener listener;


    public void setListener(SelectionListener listener) {
        // The listener is read at click time, so setting it after binding still takes effect.
        this.listener = listener;
    }

    public CacheItemAdapter(CacheInfo cacheInfo) {
        this.cacheInfo = cacheInfo;
    }

    @Override
    public CacheItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CacheItemViewHolder(inflater.inflate(R.layout.item_favourit, parent, false));
    }

    @Override
    public void onBindViewHolder(CacheItemViewHolder holder, final int position) {
        if (cacheInfo.type == 1) {
            HistoryInfo.ItemsBean bean = (HistoryInfo.ItemsBean) cacheInfo.obj.get(position);
            holder.text.setText(bean.getContent());
            holder.icon.setImageResource(R.drawable.histroy_place);
        } else if (cacheInfo.type == 2) {
            FavouritInfo.ItemsBean bean = (FavouritInfo.ItemsBean) cacheInfo.obj.get(position);
            holder.icon.setImageResource(R.drawable.icon_24_favourit_active);
            holder.text.setText(bean.getContent());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(cacheInfo.obj.get(position), cacheInfo.type);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null)
                    listener.onItemLongClick(cacheInfo.obj.get(position), cacheInfo.type, position);
                // Returning true consumes the long press so the plain click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return cacheInfo.obj == null ? 0 : cacheInfo.obj.size();
    }
}
