/*
 * Builds the route pages for one station. When both forward and reverse routes exist, page 0 is
 * forward and page 1 is reverse. When only one exists, it alone fills page 0. Each page shows the
 * route name, first and last bus times, end stops, fare, and a status for the nearest bus. It
 * carries the route object as its tag and shares a single RouteClickListener. Pages are inflated
 * on each instantiateItem call and removed on destroy.
 */
package com.midanor.publictransport.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.BusStationInfo;
import com.midanor.publictransport.bean.BusStationSimpleInfo;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.view.RouteClickListener;

import java.util.List;

public class StationPagerAdapter extends PagerAdapter {
    private BusStationSimpleInfo stationInfo;

    public StationPagerAdapter(BusStationSimpleInfo stationInfo) {
        this.stationInfo = stationInfo;
    }

    @Override
    public int getCount() {
        // The count is 2 with both directions, 1 with either one alone, and 0 with neither.
        return stationInfo.forward != null && stationInfo.reverse != null ? 2 : (stationInfo.forward == null
                && stationInfo.reverse == null ? 0 : 1);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(AppUtils.getContext(), R.layout.item_station_line, null);
        TextView tvBusline = (TextView) view.findViewById(R.id.tv_busLine);
        TextView tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        TextView tvFirstTime = (TextView) view.findViewById(R.id.tv_firstTime);
        TextView tvLastTime = (TextView) view.findViewById(R.id.tv_lastTime);
        TextView tvStationLeft = (TextView) view.findViewById(R.id.tv_stationLeft);
        TextView tvStationRight = (TextView) view.findViewById(R.id.tv_stationRight);
        TextView tvTicketPrice = (TextView) view.findViewById(R.id.tv_ticketPrice);
        TextView tvLast = (TextView) view.findViewById(R.id.tv_last);
        TextView tvFirst = (TextView) view.findViewById(R.id.tv_first);
        BusStationInfo.ItemsBean.StopsBean.RoutesBean busItem = null;
        // Page 0 falls back to reverse when forward is missing. Page 1 is always reverse, and it
        // exists only when both directions are set.
        if (position == 0) {
            if (stationInfo.forward != null) {
                busItem = stationInfo.forward;
            } else {
                busItem = stationInfo.reverse;
            }
        } else {
            busItem = stationInfo.reverse;
        }
        if (busItem != null && busItem.getRoute() != null) {
            tvBusline.setText(busItem.getRoute().getRouteName());
            String firstTimeStr = AppUtils.formatTimeString(busItem.getRoute().getFirstBus());
            String lastTimeStr = AppUtils.formatTimeString(busItem.getRoute().getLastBus());
            // If either time is empty, each label/value pair is shown or hidden on its own. A
            // first time of "06:00" with an empty last time shows only the first-bus pair.
            if (TextUtils.isEmpty(firstTimeStr) || TextUtils.isEmpty(lastTimeStr)) {
                tvFirst.setVisibility(TextUtils.isEmpty(firstTimeStr) ? View.GONE : View.VISIBLE);
                tvLast.setVisibility(TextUtils.isEmpty(lastTimeStr) ? View.GONE : View.VISIBLE);
                tvFirstTime.setVisibility(TextUtils.isEmpty(firstTimeStr) ? View.GONE : View.VISIBLE);
                tvLastTime.setVisibility(TextUtils.isEmpty(lastTimeStr) ? View.GONE : View.VISIBLE);
            } else if ("00:00".equals(firstTimeStr) && "00:00".equals(lastTimeStr)) {
                tvFirst.setVisibility(View.GONE);
                tvFirstTime.setVisibility(View.GONE);
                tvLast.setVisibility(View.GONE);
                tvLastTime.setVisibility(View.GONE);
            } else {
                tvFirst.setVisibility(View.VISIBLE);
                tvFirstTime.setVisibility(View.VISIBLE);
                tvLast.setVisibility(View.VISIBLE);
                tvLastTime.setVisibility(View.VISIBLE);
            }
            // The texts are set even when their views are hidden.
            tvFirstTime.setText(firstTimeStr);
            tvLastTime.setText(lastTimeStr);
            tvStationLeft.setText(busItem.getRoute().getOrigin());
            tvStationRight.setText(busItem.getRoute().getTerminal());
            // A carfare of "2" shows "票价:2"; an empty fare clears the text.
            tvTicketPrice.setText(!TextUtils.isEmpty(busItem.getRoute().getCarfare()) ? "票价:" + busItem.getRoute().getCarfare() : "");
            // The tag is set only when the route exists; otherwise the page carries no tag.
            view.setTag(busItem.getRoute());
        }
        if (busItem != null) {
            List<BusStationInfo.ItemsBean.StopsBean.RoutesBean.BusesBean> buses = busItem.getBuses();
            if (buses != null && buses.size() > 0) {
                // Only the first bus in the list decides the status text.
                BusStationInfo.ItemsBean.StopsBean.RoutesBean.BusesBean item = buses.get(0);
                if (item != null) {
                    // With 1 stop to go, a distance over 300 shows the distance span and 300 or
                    // less shows will_arrive. With 0 stops it shows arrived, and any other count
                    // shows the distance. So 1 stop at 450 shows the distance, and 1 stop at 200
                    // shows will_arrive.
                    if (item.getTargetStopCount() == 1) {
                        if (item.getTargetDistance() > 300) {
                            tvDistance.setText(AppUtils.buildDistanceSpan(buses.get(0).getTargetDistance()));
                        } else {
                            tvDistance.setText(AppUtils.getString(R.string.will_arrive));
                        }
                    } else if (item.getTargetStopCount() == 0) {
                        tvDistance.setText(AppUtils.getString(R.string.arrived));
                    } else {
                        tvDistance.setText(AppUtils.buildDistanceSpan(buses.get(0).getTargetDistance()));
                    }
                } else {
                    // A null first bus, an empty or null bus list, and a missing route item all
                    // fall to the R.string.no text.
                    tvDistance.setText(AppUtils.getString(R.string.no));
                }
            } else {
                tvDistance.setText(AppUtils.getString(R.string.no));
            }
        } else {
            tvDistance.setText(AppUtils.getString(R.string.no));
        }
        container.addView(view);
        // Every page shares the single instance from getInstance.
        view.setOnClickListener(RouteClickListener.getInstance());
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
