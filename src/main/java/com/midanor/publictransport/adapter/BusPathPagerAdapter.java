/*
 * Shows the same transit route options one per ViewPager page, with no empty slot, and builds each
 * page's view fresh in instantiateItem. Page 0 carries the best-route tag. Each page shows live
 * next-bus data for its first bus line from nextBusMap, which updateNextBus fills before asking
 * the pager to refresh. notifyDataSetChanged arms the notifyCount countdown, and getItemPosition
 * uses it to make the pager rebuild its pages, because a PagerAdapter otherwise keeps the pages it
 * already has.
 */
package com.midanor.publictransport.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BusPathPagerAdapter extends PagerAdapter {
    private ArrayList<BusPath> busPaths;
    private BusRouteResult busRouteResult;
    /**
     * Keyed like the list adapter: decimal routeId strings are matched against bus line ids.
     */
    private HashMap<String, NextBusByRouteStopIdInfo> nextBusMap;
    private Activity activity;
    /**
     * Counts how many more getItemPosition calls should still answer POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    private int notifyCount = 0;
    private String startName, endName;

    public BusPathPagerAdapter(Activity activity, ArrayList<BusPath> busPaths, BusRouteResult busRouteResult, String startName, String endName) {
        this.busPaths = busPaths;
        this.busRouteResult = busRouteResult;
        this.nextBusMap = new HashMap<>();
        this.activity = activity;
        this.startName = startName;
        this.endName = endName;
    }

    @Override
    public int getCount() {
        return busPaths != null ? busPaths.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is inflated on every call and nothing is recycled, so each page starts from
        // layout defaults; a null path leaves those defaults in the four detail fields.
        View view = View.inflate(AppUtils.getContext(), R.layout.item_trans_default, null);
        TextView tvBusLine = (TextView) view.findViewById(R.id.tv_busLine);
        LinearLayout llRoot = (LinearLayout) view.findViewById(R.id.root);
        TextView tvCost = (TextView) view.findViewById(R.id.tv_cost);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvWalk = (TextView) view.findViewById(R.id.tv_walk);
        TextView tvNearest = (TextView) view.findViewById(R.id.tv_nearest);
        TextView tvLine = (TextView) view.findViewById(R.id.tv_line);
        BusPath busPath = busPaths.get(position);
        if (busPath != null) {
            tvBusLine.setText(AppUtils.getBusPathDescription(busPath));
            tvTime.setText("约" + AppUtils.secondsToMinutes(busPath.getDuration()) + "分钟");
            tvCost.setText(AppUtils.formatPrice(busPath.getCost()));
            tvWalk.setText("步行" + AppUtils.formatDistance((int) busPath.getWalkDistance()));
        }

        // The page root carries its BusPath, possibly null, so other code can read it from the
        // tag.
        llRoot.setTag(busPath);

        if (position == 0) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.tag_best);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvBusLine.setCompoundDrawables(null, null, drawable, null);
        } else {
            tvBusLine.setCompoundDrawables(null, null, null, null);

        }

        // 下一班公交到达信息
        if (nextBusMap == null || nextBusMap.size() <= 0) {
            tvLine.setVisibility(View.VISIBLE);
            tvNearest.setVisibility(View.INVISIBLE);
            tvLine.setText(AppUtils.getString(R.string.noBus));
        } else {
            if (busPath != null && busPath.getSteps() != null
                    && busPath.getSteps().size() > 0
                    && busPath.getSteps().get(0) != null
                    && busPath.getSteps().get(0).getBusLines() != null
                    && busPath.getSteps().get(0).getBusLines().size() > 0
                    && busPath.getSteps().get(0).getBusLines().get(0) != null) {
                String busLineId = busPath.getSteps().get(0).getBusLines().get(0).getBusLineId();
                NextBusByRouteStopIdInfo busByRouteStopIdInfo = nextBusMap.get(busLineId);

                // An empty bus list falls back to the no-bus text, the same as a missing entry.
                if (busByRouteStopIdInfo == null ||
                        busByRouteStopIdInfo.getItem() == null ||
                        busByRouteStopIdInfo.getItem().getNextBuses() == null ||
                        busByRouteStopIdInfo.getItem().getNextBuses().getBuses() == null ||
                        busByRouteStopIdInfo.getItem().getNextBuses().getBuses().isEmpty()) {
                    tvLine.setVisibility(View.VISIBLE);
                    tvNearest.setVisibility(View.INVISIBLE);
                    tvLine.setText(AppUtils.getString(R.string.noBus));
                } else {
                    tvLine.setVisibility(View.VISIBLE);
                    tvNearest.setVisibility(View.VISIBLE);
                    tvLine.setText(AppUtils.stripBusLineSuffix(busPath.getSteps().get(0).getBusLines().get(0).getBusLineName()));
                    tvNearest.setText("最近一班 " + AppUtils.formatDistance(busByRouteStopIdInfo.getItem().getNextBuses().getBuses().get(0).getTargetDistance()));
                }
            }
        }

        // The pager expects instantiateItem to add the view to the container itself; destroyItem
        // later removes that same object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 更新下一班公交
     */
    public void updateNextBus(long routeId, NextBusByRouteStopIdInfo nextBusByRouteStopIdInfo) {
        if (nextBusByRouteStopIdInfo == null ||
                nextBusByRouteStopIdInfo.getItem() == null ||
                nextBusByRouteStopIdInfo.getItem().getNextBuses() == null ||
                nextBusByRouteStopIdInfo.getItem().getNextBuses().getBuses() == null) {
            return;
        }

        // routeId + "" gives the same decimal key as String.valueOf does in the list adapter.
        nextBusMap.put(routeId + "", nextBusByRouteStopIdInfo);
        BusPathPagerAdapter.this.notifyDataSetChanged();
    }

    public void refresh() {

    }

    @Override
    public void notifyDataSetChanged() {
        // Arms the countdown with the current page count before the pager re-queries positions;
        // e.g. with 3 paths the next three getItemPosition calls return POSITION_NONE.
        notifyCount = getCount();
        super.notifyDataSetChanged();
    }

    // forces every page to be re-instantiated after a data change
    @Override
    public int getItemPosition(Object object) {
        // Once the countdown reaches zero the default answer is used, so pages are not torn down
        // again until the next notify.
        if (notifyCount > 0) {
            notifyCount--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }
}
