/*
 * Supplies one ViewPager card per stop of a route, showing the stop name and when the next bus
 * reaches it. bindNextBus attaches live data to a stop, and instantiateItem reads it back, so a
 * card shows new data only after it is rebuilt. notifyDataSetChanged arms a counter that makes
 * getItemPosition report POSITION_NONE, so the pager destroys and recreates its pages. Destroyed
 * views are pooled and reused by instantiateItem. Card text comes from the first bus in the list,
 * or from a no-bus message chosen by the route's GPS flag.
 */
package com.midanor.publictransport.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.BuslineDetailInfo;
import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.listener.ActionListener;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.CardViewHolder;

import java.util.LinkedList;
import java.util.List;

public class RouteCardPagerAdapter extends PagerAdapter {

    /**
     * Fixed texts for the arrived, arriving and same-stop-lines labels.
     */
    private static String ARRIVED_LABEL = "已到站";
    private static String ARRIVING_LABEL = "即将到站";
    private static String SAME_STOP_LABEL = "同站线路";

    /**
     * Views removed in destroyItem, reused first-in first-out by instantiateItem before any new
     * one is inflated; each keeps its CardViewHolder in the view tag.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();
    private BuslineDetailInfo.ItemsBean.RoutesBean.RouteBean route;
    private BuslineDetailInfo.ItemsBean.RoutesBean routeData;
    private ActionListener listener;
    /**
     * Number of upcoming getItemPosition calls that must answer POSITION_NONE; set to the page
     * count on each notifyDataSetChanged.
     */
    private int pendingRefresh = 0;

    /**
     * One listener shared by every card's same-stop-lines text; it forwards the tap to the
     * ActionListener when one was given.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onAction();
            }
        }
    };

    public RouteCardPagerAdapter(BuslineDetailInfo.ItemsBean.RoutesBean routeData, ActionListener listener) {
        this.routeData = routeData;
        this.listener = listener;
        if (this.routeData != null) {
            this.route = this.routeData.getRoute();
        }
    }

    /**
     * Attaches nextBuses to the route stop at position only when both lists have that index and
     * the two stop ids are equal and non-empty; otherwise nothing changes. No card is redrawn
     * here, so the data appear after notifyDataSetChanged rebuilds the cards.
     */
    public void bindNextBus(int position, NextBusByRouteStopIdInfo.ItemBean nextBuses) {
        if (routeData != null && routeData.getStops() != null && position < routeData.getStops().size() &&
                nextBuses != null && nextBuses.getStops() != null && position < nextBuses.getStops().size()) {
            BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean stop = routeData.getStops().get(position);
            NextBusByRouteStopIdInfo.ItemBean.StopsBean stopNextBuses = nextBuses.getStops().get(position);
            if (stop != null) {
                BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.RouteStopBean routeStop = stop.getRouteStop();
                if (routeStop != null && stopNextBuses != null) {
                    String stopId = routeStop.getStopId();
                    String nextBusStopId = stopNextBuses.getStopId();
                    if (!TextUtils.isEmpty(stopId) && !TextUtils.isEmpty(nextBusStopId) && stopId.equals(nextBusStopId)) {
                        routeStop.setItemBean(nextBuses);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {

        return routeData != null && routeData.getStops() != null ? routeData.getStops().size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v;
        CardViewHolder holder;
        // Reuses a pooled view when there is one, and otherwise inflates a new card with a fresh
        // holder.
        if (recycledViews.size() == 0) {
            Context context = AppUtils.getContext();
            v = View.inflate(context, R.layout.view_busline_card_item, null);
            holder = new CardViewHolder(v);
            v.setTag(holder);
        } else {
            v = recycledViews.removeFirst();
            holder = (CardViewHolder) v.getTag();
        }
        holder.tvSameStopLines.setOnClickListener(clickListener);
        holder.ivTitle.setImageResource(R.drawable.map_station_title);
        BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean stop = routeData.getStops().get(position);
        holder.tvStopName.setText(stop != null && stop.getRouteStop() != null ? stop.getRouteStop().getStopName() : "");
        holder.tvSameStopLines.setText(SAME_STOP_LABEL);
        // Without attached next-bus data the card shows placeholder stop and distance spans.
        if (stop == null || stop.getRouteStop() == null || stop.getRouteStop().getItemBean() == null ||
                stop.getRouteStop().getItemBean().getNextBuses() == null) {
            showDefaultInfo(holder);
        } else {
            bindNextBuses(stop.getRouteStop().getItemBean().getNextBuses(), holder);
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        recycledViews.add((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Arms the counter with the page count so that the existing pages are reported as changed.
        pendingRefresh = getCount();
        super.notifyDataSetChanged();
    }

    // 刷新后让已有页面重新创建
    @Override
    public int getItemPosition(Object object) {
        if (pendingRefresh > 0){
            pendingRefresh--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    private void showDefaultInfo(CardViewHolder holder) {
        holder.tvStopInfo.setVisibility(View.VISIBLE);
        holder.tvDistance.setVisibility(View.VISIBLE);
        holder.distanceDivider.setVisibility(View.VISIBLE);
        holder.tvStopInfo.setText(AppUtils.buildMapStopSpan("站"));
        holder.tvDistance.setText(AppUtils.buildMapStopSpan("米"));
    }

    /**
     * Picks the text by the bus's stops to go: 1 stop under 300 m, for example 250 m, shows
     * ARRIVING_LABEL plus the distance; 1 stop at 450 m shows the stop count and distance; 0 shows
     * ARRIVED_LABEL alone with distance and divider hidden; any other count shows stop count and
     * distance.
     */
    private void bindFirstBus(BuslineDetailInfo.ItemsBean.RoutesBean.BusesBean bus, CardViewHolder holder) {
        if (bus == null) {
            return;
        }
        int stopCount;
        int distance;
        if (bus.getTargetStopCount() == 1) {
            holder.tvStopInfo.setVisibility(View.VISIBLE);
            holder.distanceDivider.setVisibility(View.VISIBLE);
            holder.tvDistance.setVisibility(View.VISIBLE);
            distance = bus.getTargetDistance();
            stopCount = bus.getTargetStopCount();
            if (distance < 300) {
                holder.tvStopInfo.setText(AppUtils.buildWillArriveSpan(ARRIVING_LABEL));
                holder.tvDistance.setText(AppUtils.buildMapDistanceSpan(distance));
            } else {
                holder.tvStopInfo.setText(AppUtils.buildMapStationCountSpan(stopCount));
                holder.tvDistance.setText(AppUtils.buildMapDistanceSpan(distance));
            }
        } else if (bus.getTargetStopCount() == 0) {
            holder.tvStopInfo.setVisibility(View.VISIBLE);
            holder.distanceDivider.setVisibility(View.GONE);
            holder.tvDistance.setVisibility(View.GONE);
            holder.tvStopInfo.setText(AppUtils.buildArrivedSpan(ARRIVED_LABEL));
        } else {
            holder.tvStopInfo.setVisibility(View.VISIBLE);
            holder.distanceDivider.setVisibility(View.VISIBLE);
            holder.tvDistance.setVisibility(View.VISIBLE);
            distance = bus.getTargetDistance();
            stopCount = bus.getTargetStopCount();
            holder.tvStopInfo.setText(AppUtils.buildMapStationCountSpan(stopCount));
            holder.tvDistance.setText(AppUtils.buildMapDistanceSpan(distance));
        }
    }

    public void bindNextBuses(BuslineDetailInfo.ItemsBean.RoutesBean.NextBusesBean nextBuses, CardViewHolder holder) {
        if(nextBuses == null) {
            return;
        }
        List<BuslineDetailInfo.ItemsBean.RoutesBean.BusesBean> buses = nextBuses.getBuses();
        // Every field is hidden first and shown again only for the case that applies, because a
        // recycled card keeps its earlier state.
        holder.tvStopInfo.setVisibility(View.GONE);
        holder.tvDistance.setVisibility(View.GONE);
        holder.distanceDivider.setVisibility(View.GONE);
        if (buses == null || buses.size() == 0) {
            holder.tvStopInfo.setVisibility(View.VISIBLE);
            holder.tvDistance.setVisibility(View.GONE);
            holder.distanceDivider.setVisibility(View.GONE);
            // With no buses, a route with GPS shows the server's no-bus text or the default no-bus
            // string, a route without GPS shows the no-runtime string, and an unknown route falls
            // back to the no-bus string.
            if (route != null) {
                if (route.isHasGps()) {
                    String noBusDesc = nextBuses.getNoBusDesc();
                    if(TextUtils.isEmpty(noBusDesc)) {
                        holder.tvStopInfo.setText(AppUtils.buildNoBusSpan(AppUtils.getString(R.string.nowNoBus)));
                    } else {
                        holder.tvStopInfo.setText(AppUtils.buildNoBusSpan(noBusDesc));
                    }
                } else {
                    holder.tvStopInfo.setText(AppUtils.buildNoBusSpan(AppUtils.getString(R.string.nowNoRuntime)));
                }
            } else {
                holder.tvStopInfo.setText(AppUtils.buildNoBusSpan(AppUtils.getString(R.string.nowNoBus)));
            }
        } else {
            // Only the first bus in the list is shown.
            bindFirstBus(buses.get(0), holder);
        }
    }
}
