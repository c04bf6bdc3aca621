/*
 * Turns a tap on a route page into a line-detail navigation. The page's tag is checked for a route
 * bean, and its id and name are copied into a BuslineDetailRouterInfo. PageRouter then opens the
 * detail page.
 */
package com.midanor.publictransport.view;

import android.view.View;

import com.midanor.publictransport.bean.BuslineDetailRouterInfo;
import com.midanor.publictransport.bean.NearbyStopInfo;
import com.midanor.publictransport.manager.PageRouter;

/**
 * Shared click listener of the home page's route pages (BusLinePagerAdapter): a page's tag
 * holds its route, or null when the page has none, and a tap opens that route's line detail.
 */
public class RouteItemClickListener implements View.OnClickListener {
    /**
     * Holds no state, so every page can share this one instance; a tag of any other type, or null,
     * makes a tap do nothing.
     */
    private static final RouteItemClickListener INSTANCE = new RouteItemClickListener();

    public static RouteItemClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof NearbyStopInfo.ItemsBean.StopsBean.RoutesBean.RouteBean) {
            NearbyStopInfo.ItemsBean.StopsBean.RoutesBean.RouteBean route = (NearbyStopInfo.ItemsBean.StopsBean.RoutesBean.RouteBean) tag;
            BuslineDetailRouterInfo info = new BuslineDetailRouterInfo();
            info.setBuslineId(route.getRouteId());
            info.setBuslineName(route.getRouteName());
            PageRouter.navigateToBusLineDetail(info);
        }
    }
}
