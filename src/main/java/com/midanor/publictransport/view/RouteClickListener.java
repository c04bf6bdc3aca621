/*
 * One stateless instance serves every route page, because each tap reads the route from the tapped
 * view's tag rather than from a field.
 */
package com.midanor.publictransport.view;

import android.view.View;

import com.midanor.publictransport.bean.BuslineDetailRouterInfo;
import com.midanor.publictransport.bean.BusStationInfo;
import com.midanor.publictransport.manager.PageRouter;

/**
 * Shared click listener of the station page's route pages (StationPagerAdapter): a page's tag
 * holds its route, or null when the page has none, and a tap opens that route's line detail.
 */
public class RouteClickListener implements View.OnClickListener {
    private static final RouteClickListener INSTANCE = new RouteClickListener();

    public static RouteClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // A null tag, or a tag of any other type, fails instanceof, so a tap on a page without a
        // route does nothing.
        if (tag instanceof BusStationInfo.ItemsBean.StopsBean.RoutesBean.RouteBean) {
            BusStationInfo.ItemsBean.StopsBean.RoutesBean.RouteBean route = (BusStationInfo.ItemsBean.StopsBean.RoutesBean.RouteBean) tag;
            // Only the route id and name are copied into the detail request; its other fields keep
            // their defaults.
            BuslineDetailRouterInfo info = new BuslineDetailRouterInfo();
            info.setBuslineId(route.getRouteId());
            info.setBuslineName(route.getRouteName());
            PageRouter.navigateToBusLineDetail(info);
        }
    }
}
