/*
 * Lists nearby stops and nests a list of bus lines under the first three rows. loadAllRoutes must
 * run over the current data before rows bind. For each stop item, it merges the routes of all its
 * stops into one entry per line name, holding the forward and reverse records. It stores that
 * list, plus an array with one selected page per line, under the item's index. bindStop reads both
 * maps by adapter position and hands them to a NearbyChildAdapter, so page choices survive
 * rebinding. Tapping a row's title opens the station detail for all of that item's stop ids.
 */
package com.midanor.publictransport.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.NearByStopBothWayInfo;
import com.midanor.publictransport.bean.NearbyStopInfo;
import com.midanor.publictransport.bean.StationDetailRouteInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.NearbyStopRecyHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NearbyStopAdapter extends BaseQuickAdapter<NearbyStopInfo.ItemsBean, NearbyStopRecyHolder> {
    /**
     * Keyed by adapter position; loadRoutes fills it and bindStop reads it.
     */
    private HashMap<Integer, ArrayList<NearByStopBothWayInfo>> routesByStop = new HashMap<>();
    /**
     * Uses the same keys; each array is shared with the child adapter, which writes the swiped
     * page into it.
     */
    private HashMap<Integer, int[]> selectedPositions = new HashMap<>();

    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_title:
                    // The title view's tag holds the row's adapter position, set in bindStop.
                    int position = (int) v.getTag();
                    if (getData() == null || position >= getData().size()) {
                        return;
                    }
                    NearbyStopInfo.ItemsBean item = getData().get(position);
                    if (item == null || item.getStops() == null)
                        return;
                    List<NearbyStopInfo.ItemsBean.StopsBean> stops = item.getStops();
                    // Joins the ids of every entry whose stop object is non-null and skips the
                    // rest, so ids 12 and 34 give "12,34".
                    StringBuffer idStr = new StringBuffer();
                    for (int i = 0; i < stops.size(); i++) {
                        NearbyStopInfo.ItemsBean.StopsBean stopsBean = stops.get(i);
                        boolean isValid = (stopsBean != null && stopsBean.getStop() != null);
                        if (isValid) {
                            if (idStr.length() > 0) {
                                idStr.append(",");
                            }
                            idStr.append(stopsBean.getStop().getStopId());
                        }
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("stopId", idStr.toString());
                    StationDetailRouteInfo detailRouteInfo = new StationDetailRouteInfo();
                    detailRouteInfo.setMap(map);
                    PageRouter.navigateToStationDetail(false, detailRouteInfo);
                    break;
            }
        }
    };

    @Override
    protected void convert(NearbyStopRecyHolder helper, NearbyStopInfo.ItemsBean item) {
        bindStop(helper, item);
    }

    public NearbyStopAdapter(ArrayList<NearbyStopInfo.ItemsBean> data) {
        super(R.layout.item_home_nearbystop, data);
    }

    /**
     * Rebuilds the route lists for every index; with null or empty data the maps are left as they
     * are.
     */
    public void loadAllRoutes() {
        if (getData() == null || getData().isEmpty())
            return;
        for (int index = 0; index < getData().size(); index++) {
            loadRoutes(index);
        }
    }

    protected void bindStop(final NearbyStopRecyHolder holder, final NearbyStopInfo.ItemsBean item) {
        boolean hasStop = (item != null);
        boolean hasRoute = (hasStop && item.getStops() != null && !item.getStops().isEmpty() && item.getStops().get(0) != null && item.getStops().get(0).getStop() != null);
        // Positions 0 to 2 show the nested lines, divider1 shows for positions 1 to 3 and divider2
        // from position 4 on. So position 0 has neither divider, and position 3 has divider1 but
        // no lines.
        holder.setVisible(R.id.recy_child, holder.getAdapterPosition() <= 2)//子item条目
                .setVisible(R.id.view_divide1, holder.getAdapterPosition() > 0 && holder.getAdapterPosition() < 4)//分界线1
                .setVisible(R.id.view_divide2, holder.getAdapterPosition() > 3)//分界线2
                .setVisible(R.id.iv_favourit, hasRoute && item.getStops().get(0).getStop().isFavorite());//站台收藏
        // The favourite mark, metro icon and distance all come from the first stop of the item.
        if (hasRoute && item.getStops().get(0).getStop().isMetroTrans()) {
            Drawable drawable = AppUtils.getContext().getResources().getDrawable(R.drawable.home_metro_20);
            // setCompoundDrawables draws using the drawable's bounds, so the bounds must be set
            // first. The else branch clears any icon left behind by a recycled row.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) holder.getView(R.id.tv_stationName)).setCompoundDrawables(null, null, drawable, null);
        } else
            ((TextView) holder.getView(R.id.tv_stationName)).setCompoundDrawables(null, null, null, null);
        holder
                .setText(R.id.tv_stationName, hasStop && !TextUtils.isEmpty(item.getStopName()) ? item.getStopName() : "")
                .setText(R.id.tv_distance, AppUtils.formatDistanceShort(hasRoute ? item.getStops().get(0).getStop().getUserDistance() : 0));
        holder.boundPosition = holder.getAdapterPosition();
        // The tag gives the shared title listener this row's position.
        holder.setTag(R.id.ll_title,holder.getAdapterPosition());
        holder.getView(R.id.ll_title).setOnClickListener(titleClickListener);
        ((RecyclerView) holder.getView(R.id.recy_child)).setAdapter(new NearbyChildAdapter(routesByStop.get(holder.getAdapterPosition()), selectedPositions.get(holder.getAdapterPosition())));
    }

    /**
     * Groups routes by name: an unseen name creates an entry and a known one is updated. Direction
     * 4 fills forward, 5 fills reverse, and any other direction fills neither.
     */
    private void loadRoutes(int index) {
        ArrayList<NearByStopBothWayInfo> data = new ArrayList<>();
        List<NearbyStopInfo.ItemsBean.StopsBean> stops = getData().get(index).getStops();
        for (NearbyStopInfo.ItemsBean.StopsBean stop : stops) {
            List<NearbyStopInfo.ItemsBean.StopsBean.RoutesBean> routes = stop.getRoutes();
            for (NearbyStopInfo.ItemsBean.StopsBean.RoutesBean routesBean : routes) {
                String routeName = routesBean.getRoute().getRouteName();
                boolean favorite = routesBean.getRoute().isFavorite();
                NearByStopBothWayInfo bothWayInfo = new NearByStopBothWayInfo();
                bothWayInfo.title = routeName;
                bothWayInfo.favorite = favorite;
                // contains uses NearByStopBothWayInfo.equals against a probe holding only a title
                // and a favourite flag. When it matches, the else branch finds the entries by
                // title alone.
                if (!data.contains(bothWayInfo)) {
                    if (routesBean.getRoute().getDirection() == 4) {
                        bothWayInfo.forward = routesBean;
                    } else if (routesBean.getRoute().getDirection() == 5) {
                        bothWayInfo.reverse = routesBean;
                    }
                    if (routesBean.getRoute().isFavorite()) {
                        // Favourites are inserted at the front, but the sort below sets the final
                        // order using NearByStopBothWayInfo's own ordering.
                        data.add(0, bothWayInfo);
                    } else {
                        data.add(bothWayInfo);
                    }
                } else {
                    for (NearByStopBothWayInfo nearByStopBothWayInfo : data) {
                        // A later record with the same name and direction overwrites the earlier
                        // one.
                        if (nearByStopBothWayInfo.title.equals(routeName)) {
                            if (routesBean.getRoute().getDirection() == 4) {
                                nearByStopBothWayInfo.forward = routesBean;
                            } else if (routesBean.getRoute().getDirection() == 5) {
                                nearByStopBothWayInfo.reverse = routesBean;
                            }
                        }
                    }
                }
            }
        }
        if (!data.isEmpty()) {
            Collections.sort(data);
        }
        int[] positions = selectedPositions.get(index);
        // A change in line count resets all selections to page 0 with a fresh array. If the count
        // is unchanged, the old array and its choices are kept: three lines before and after keep
        // their pages.
        if (positions == null || positions.length != data.size()) {
            selectedPositions.put(index, new int[data.size()]);
        }
        routesByStop.put(index, data);
    }
}
