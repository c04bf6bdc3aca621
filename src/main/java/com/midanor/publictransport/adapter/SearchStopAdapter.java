/*
 * ListView adapter that shows each stop search result by name with the station icon, reusing the
 * shared item_search layout and PoiViewHolder.
 */
package com.midanor.publictransport.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.base.ArrayListAdapter;
import com.midanor.publictransport.bean.SearchStopInfo;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.PoiViewHolder;

import java.util.ArrayList;

public class SearchStopAdapter extends ArrayListAdapter<SearchStopInfo.ItemsBean> {

    public SearchStopAdapter(ArrayList<SearchStopInfo.ItemsBean> items) {
        super(items);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        PoiViewHolder holder = null;
        // Only a fresh row is inflated and looked up; a recycled row takes its holder back from
        // the view tag set here.
        if (view == null) {
            // Uses the application context and no parent, so the root layout params from
            // item_search are not applied.
            view = View.inflate(AppUtils.getContext(), R.layout.item_search, null);

            holder = new PoiViewHolder();
            holder.text = (TextView) view.findViewById(R.id.tv_station);
            holder.icon = (ImageView) view.findViewById(R.id.iv_station);

            view.setTag(holder);
        } else {
            holder = (PoiViewHolder) view.getTag();
        }

        SearchStopInfo.ItemsBean currentItem = items.get(position);
        holder.text.setText(currentItem.getName());
        // The icon is set on every bind, because recycled rows come from the same shared layout.
        holder.icon.setImageResource(R.drawable.station);
        return view;
    }

}
