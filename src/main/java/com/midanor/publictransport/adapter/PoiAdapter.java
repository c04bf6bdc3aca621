/*
 * Renders one ListView row per map POI item: the title, a fixed location icon, and a detail line
 * built from province, city and ad names. Rows follow the view-holder pattern. A newly inflated
 * row stores its looked-up views in a PoiViewHolder kept as the view tag, and recycled rows reuse
 * that holder.
 */
package com.midanor.publictransport.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.ArrayListAdapter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.PoiViewHolder;

import java.util.ArrayList;

public class PoiAdapter extends ArrayListAdapter<PoiItem> {
    public PoiAdapter(ArrayList<PoiItem> items) {
        super(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PoiViewHolder holder;
        // Only a new row pays for inflation and findViewById; a reused row takes its holder from
        // the tag.
        if (convertView == null) {
            convertView = View.inflate(AppUtils.getContext(), R.layout.item_poi, null);
            holder = new PoiViewHolder();
            holder.tvStationDetail = (TextView) convertView.findViewById(R.id.tv_station_detail);
            holder.tvStation = (TextView) convertView.findViewById(R.id.tv_station);
            holder.ivStation = (ImageView) convertView.findViewById(R.id.iv_station);
            convertView.setTag(holder);
        }else{
            holder = (PoiViewHolder) convertView.getTag();
        }
        final PoiItem station = items.get(position);
        holder.tvStation.setText(station.getTitle());
        holder.ivStation.setImageResource(R.drawable.location);
        // Province A, city B and ad name C give "A-B-C"; a null part shows as the text "null".
        holder.tvStationDetail.setText(station.getProvinceName() + "-" + station.getCityName() + "-"
                        + station.getAdName());
        return convertView;
    }


}
