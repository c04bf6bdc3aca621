/*
 * Renders one ListView row per stop of a line, showing only the stop name from the stop's
 * route-stop record. Rows reuse a StopViewHolder kept in the view tag, so only new rows inflate
 * and look up the text view. The name is reached through two nullable levels, and each level is
 * checked before it is read.
 */
package com.midanor.publictransport.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.base.ArrayListAdapter;
import com.midanor.publictransport.bean.BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean;
import com.midanor.publictransport.bean.BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.RouteStopBean;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.StopViewHolder;

import java.util.ArrayList;

public class StopAdapter extends ArrayListAdapter<StopsBean> {
    public StopAdapter(ArrayList<StopsBean> items) {
        super(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StopViewHolder holder;
        // A reused row skips inflation and findViewById and takes its holder from the tag instead.
        if (convertView == null) {
            convertView = View.inflate(AppUtils.getContext(), R.layout.item_select_station, null);
            holder = new StopViewHolder();
            holder.tvStation = (TextView) convertView.findViewById(R.id.tv_station);
            convertView.setTag(holder);
        } else {
            holder = (StopViewHolder) convertView.getTag();
        }
        final StopsBean station = items.get(position);
        // A missing stop, a missing route stop or an empty name leaves the row's text empty.
        holder.tvStation.setText("");
        if (station != null) {
            RouteStopBean routeStopBean = station.getRouteStop();
            if (routeStopBean != null) {
                String name = routeStopBean.getStopName();
                if (!TextUtils.isEmpty(name)) {
                    holder.tvStation.setText(name);
                }
            }
        }
        return convertView;
    }


}
