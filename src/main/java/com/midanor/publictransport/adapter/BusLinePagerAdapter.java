/*
 * Builds the one or two swipeable pages shown for a bus line at a nearby stop, with one page per
 * travel direction that has data. instantiateItem picks the route record for the page position and
 * takes its first bus. From that bus it works out whether the bus is at or near the stop or still
 * some stops away, then fills in and shows or hides the card's fields to match. Each page view is
 * tagged with its route and shares one click listener, and destroyItem removes the view the pager
 * hands back.
 */
package com.midanor.publictransport.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.NearByStopBothWayInfo;
import com.midanor.publictransport.bean.NearbyStopInfo;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.view.RouteItemClickListener;

public class BusLinePagerAdapter extends PagerAdapter {

    private NearByStopBothWayInfo busLineInfo;

    public BusLinePagerAdapter(NearByStopBothWayInfo busLineInfo) {
        this.busLineInfo = busLineInfo;
    }


    @Override
    public int getCount() {
        // There are two pages when both directions exist, none when neither does, and one
        // otherwise. instantiateItem relies on this count to decide which direction goes on which
        // page.
        return (busLineInfo.forward != null && busLineInfo.reverse != null) ? 2 : (busLineInfo.forward == null && busLineInfo.reverse == null ? 0 : 1);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(AppUtils.getContext(), R.layout.item_home_busline_item, null);
        TextView tv_busline = (TextView) view.findViewById(R.id.tv_busline);
        TextView tv_nextStation = (TextView) view.findViewById(R.id.tv_nextStation);
        TextView tv_arriveTime = (TextView) view.findViewById(R.id.tv_arriveTime);
        TextView tv_arrive = (TextView) view.findViewById(R.id.tv_arrive);
        ImageView iv_routeFavourit = (ImageView) view.findViewById(R.id.iv_routeFavourit);
        TextView tv_stop = (TextView) view.findViewById(R.id.tv_stop);
        TextView tv_station_count = (TextView) view.findViewById(R.id.tv_station_count);
        TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
        TextView tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        // With two pages, position 0 is forward and position 1 is reverse. With one page, the
        // single existing direction is shown whatever the position. With none, the record stays
        // null and every field falls back to its empty or "no" text.
        NearbyStopInfo.ItemsBean.StopsBean.RoutesBean routesBean = null;
        if (getCount() == 2) {
            if (position == 0) {
                routesBean = busLineInfo.forward;
            } else {
                routesBean = busLineInfo.reverse;
            }
        } else if (getCount() == 1) {
            if (busLineInfo.forward != null) {
                routesBean = busLineInfo.forward;
            } else {
                routesBean = busLineInfo.reverse;
            }
        }
        // Only the first bus in the list drives the card, and hasBus also needs the route record
        // to be present.
        boolean hasBus = ((routesBean != null && routesBean.getRoute() != null) && (!routesBean.getBuses().isEmpty() && routesBean.getBuses().get(0) != null));
        // This is the near case: the first bus is 0 stops away, or 1 stop away with a
        // targetDistance under 300. For example, a count of 1 and a distance of 250 gives true.
        boolean isArrive = (hasBus && (routesBean.getBuses().get(0).getTargetStopCount() == 0 || (routesBean.getBuses().get(0).getTargetStopCount() == 1 && routesBean.getBuses().get(0).getTargetDistance() < 300)));
        // This is the complement of isArrive when a bus exists: more than one stop away, or one
        // stop away at 300 or more. For example, a count of 1 and a distance of 300 gives true.
        // Whenever hasBus is true, exactly one of isArrive and isStation holds.
        boolean isStation = (hasBus && (routesBean.getBuses().get(0).getTargetStopCount() > 1 || (routesBean.getBuses().get(0).getTargetStopCount() == 1 && routesBean.getBuses().get(0).getTargetDistance() >= 300)));
        // The first string is used for 0 stops and the second for 1 stop under 300. In the station
        // case this label is left empty and is hidden further down.
        String text = ((hasBus && routesBean.getBuses().get(0).getTargetStopCount() == 0) ? "已到站" : ((hasBus && (routesBean.getBuses().get(0).getTargetStopCount() == 1 && routesBean.getBuses().get(0).getTargetDistance() < 300)) ? "即将到站" : ""));
        tv_arrive.setText(text);
        // A missing next station shows the "no" resource. The terminal-station value is shown as
        // it is, and any other name gets the next-stop prefix.
        String nextStationText = ((routesBean == null || TextUtils.isEmpty(routesBean.getNextStation())) ? AppUtils.getString(R.string.no) : ("终点站".equals(routesBean.getNextStation()) ? routesBean.getNextStation() : "下一站 : " + routesBean.getNextStation()));
        tv_nextStation.setText(nextStationText);
        // A targetSeconds of 0 counts as no estimate, so the time is blanked here and hidden
        // further down.
        tv_arriveTime.setText((hasBus && routesBean.getBuses().get(0).getTargetSeconds() != 0 ? AppUtils.formatEstimatedArrival(routesBean.getBuses().get(0).getTargetSeconds()) : ""));
        tv_station_count.setText((hasBus ? String.valueOf(routesBean.getBuses().get(0).getTargetStopCount()) : ""));
        tv_distance.setText((isStation ? AppUtils.formatDistance(routesBean.getBuses().get(0).getTargetDistance()) : ""));
        tv_busline.setText(routesBean != null && routesBean.getRoute() != null && !TextUtils.isEmpty(routesBean.getRoute().getRouteName()) ? routesBean.getRoute().getRouteName() : "");
        tv_arriveTime.setVisibility((hasBus && routesBean.getBuses().get(0).getTargetSeconds() != 0 ? View.VISIBLE : View.GONE));
        tv_arrive.setVisibility(isArrive ? View.VISIBLE : View.GONE);
        tv_stop.setVisibility(isStation ? View.VISIBLE : View.GONE);
        tv_station_count.setVisibility(isStation ? View.VISIBLE : View.GONE);
        tv_distance.setVisibility(isStation ? View.VISIBLE : View.GONE);
        // The no-bus label stands in for the status fields. Its text prefers the route's own
        // no-bus description and falls back to the noBus resource.
        tv_no.setVisibility(!hasBus ? View.VISIBLE : View.GONE);
        tv_no.setText((routesBean != null && !TextUtils.isEmpty(routesBean.getNoBusDesc())) ? routesBean.getNoBusDesc() : AppUtils.getString(R.string.noBus));
        iv_routeFavourit.setVisibility((routesBean != null && routesBean.getRoute() != null && routesBean.getRoute().isFavorite()) ? View.VISIBLE : View.GONE);
        container.addView(view);
        // The tag carries the route, or null, so the shared RouteItemClickListener can tell which
        // card was tapped.
        view.setTag(routesBean != null ? routesBean.getRoute() : null);
        view.setOnClickListener(RouteItemClickListener.getInstance());
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
