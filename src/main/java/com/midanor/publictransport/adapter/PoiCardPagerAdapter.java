/*
 * Pages POI cards on a map, each showing the place's title, its straight-line distance from a set
 * center, and the line names from its snippet. Views removed by destroyItem are queued and reused
 * by instantiateItem. The view holder lives in the plain tag, and the page position in a keyed tag
 * that onClick reads back. notifyDataSetChanged arms a counter so that the next getItemPosition
 * calls report POSITION_NONE. This makes the pager rebuild its pages with the new data instead of
 * keeping the reused ones.
 */
package com.midanor.publictransport.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.midanor.publictransport.R;
import com.midanor.publictransport.listener.ItemChildClickListener;
import com.midanor.publictransport.map.AMapUtil;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.MapCardViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;

public class PoiCardPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();

    /**
     * Holds views returned from destroyItem, taken first in, first out; each keeps its
     * MapCardViewHolder as its tag.
     */
    private LinkedList<View> recycledViews = new LinkedList<View>();

    /**
     * The origin for each card's distance; setCenter is called before pages are instantiated.
     */
    private LatLng center;

    private ItemChildClickListener itemClickListener;

    // count of data which need refresh UI
    private int pendingRefreshCount = 0;


    public PoiCardPagerAdapter(ArrayList<PoiItem> list, ItemChildClickListener listener) {
        poiItems = list;
        itemClickListener = listener;
    }

    public void setCenter(LatLng latLng) {
        center = latLng;
    }

    @Override
    public int getCount() {
        return poiItems == null ? 0 : poiItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Queued for reuse after being detached; the holder stays in the view's tag.
        recycledViews.add((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        MapCardViewHolder holder = null;
        if (recycledViews.size() == 0) {
            view = View.inflate(AppUtils.getContext(), R.layout.view_map_card_item, null);
            holder = new MapCardViewHolder(view);
            view.setTag(holder);
        } else {
            view = recycledViews.removeFirst();
            holder = (MapCardViewHolder) view.getTag();
        }
        // The position is stored on every bind, so a reused view reports its current page when
        // clicked.
        view.setTag(R.id.map_item_position, position);


        holder.ivIcon.setImageResource(R.drawable.map_station_title);
        PoiItem poiItem = poiItems.get(position);
        LatLng latLng = AMapUtil.convertToLatLng(poiItem.getLatLonPoint());

        // format distance
        double distance = Math.abs(AMapUtils.calculateLineDistance(center, latLng));
        holder.tvDistance.setText(AppUtils.formatDistance((int) distance));


        // show stop name and stop lines
        String stopLines = poiItem.getSnippet();
        // The snippet holds ";"-separated line names, so "1;2" gives two labels. Old labels from a
        // reused view are removed first.
        String[] lineNames = stopLines.split(";");
        holder.tvName.setText(poiItem.getTitle());
        holder.linesContainer.removeAllViews();
        for (String lineName : lineNames) {
            TextView lineTv = new TextView(AppUtils.getContext());
            lineTv.setText(lineName);
            lineTv.setIncludeFontPadding(false);
            lineTv.setTextColor(AppUtils.getContext().getResources().getColor(R.color.CA4A9B0));
            lineTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.44F);
            holder.linesContainer.addView(lineTv);
        }

        container.addView(view);

        view.setOnClickListener(this);

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // With 3 items, for example, the next three getItemPosition calls return POSITION_NONE, so
        // those pages are destroyed and rebuilt. Later calls fall back to the default answer.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * Method to force view refresh,or it will not show up new data.
     */
    @Override
    public int getItemPosition(Object object) {
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The position comes from the keyed tag set in instantiateItem.
            int position = (int) view.getTag(R.id.map_item_position);
            itemClickListener.onItemChildClick(view, position);
        }
    }
}
