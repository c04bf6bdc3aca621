/*
 * Binds a list of transit route options into a RecyclerView and inserts one empty row at adapter
 * position 1, so the first option stands apart with a best-route tag. Each option row shows the
 * description, rounded minutes, price and walking distance from its BusPath. It then looks up live
 * next-bus data for the first bus line of the path's first step. updateNextBus fills the shared
 * nextBusMap and triggers a full rebind, and until the map has an entry every row shows the no-bus
 * text. Tapping a row posts its adapter position on the default EventBus.
 */
package com.midanor.publictransport.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.route.BusPath;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.model.PageIndexHolder;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.BusPathViewHolder;
import com.midanor.publictransport.vholder.EmptyViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class BusPathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType; onCreateViewHolder inflates item_trans only for
     * TYPE_TRANS and item_empty for any other id.
     */
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_TRANS = 1;

    /**
     * Route options in display order; index 0 becomes the tagged row at position 0. The
     * constructor keeps the caller's list reference.
     */
    private ArrayList<BusPath> busPaths;

    /**
     * Next-bus info keyed by the decimal string of a routeId passed to updateNextBus; rows look it
     * up by bus line id, so an entry shows only when those two strings are equal.
     */
    private HashMap<String, NextBusByRouteStopIdInfo> nextBusMap = new HashMap<>();

    public BusPathAdapter(ArrayList<BusPath> busPaths) {
        this.busPaths = busPaths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts inflate against parent with attachToRoot false, so the RecyclerView itself
        // attaches the row.
        return viewType == TYPE_TRANS ? new BusPathViewHolder(LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.item_trans, parent, false)) : new EmptyViewHolder(LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.item_empty, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BusPathViewHolder) {
            BusPathViewHolder pathHolder = (BusPathViewHolder) holder;

            // position 1 is the empty slot, so later paths are shifted by one
            BusPath busPath = busPaths.get(position > 1 ? position - 1 : position);
            // When busPath is null the three detail fields are set to empty strings, so a recycled
            // row does not keep an earlier route's numbers.
            boolean isBusPathNotNull = busPath != null;

            pathHolder.tvBusLine.setText(AppUtils.getBusPathDescription(busPath));
            pathHolder.tvTime.setText(isBusPathNotNull ? "约" + AppUtils.secondsToMinutes(busPath.getDuration()) + "分钟" : "");
            pathHolder.tvCost.setText(isBusPathNotNull ? AppUtils.formatPrice(busPath.getCost()) : "");
            pathHolder.tvWalk.setText(isBusPathNotNull ? "步行" + AppUtils.formatDistance((int) busPath.getWalkDistance()) : "");

            // Only adapter position 0 gets the tag_best drawable; every other row clears its
            // compound drawables, because a recycled holder may still carry the tag from position
            // 0.
            if (position == 0) {
                Drawable drawable = AppUtils.getContext().getResources().getDrawable(R.drawable.tag_best);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; default bounds are zero.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                pathHolder.tvBusLine.setCompoundDrawables(null, null, drawable, null);
            } else {
                pathHolder.tvBusLine.setCompoundDrawables(null, null, null, null);
            }

            // 下一班公交到达信息
            if (nextBusMap.isEmpty()) {
                pathHolder.tvNearest.setVisibility(View.GONE);
                pathHolder.tvLine.setText(AppUtils.getString(R.string.noBus));

            } else {
                // Only steps[0].busLines[0] is used for the live lookup, and each link of that
                // chain is null- or size-checked before it is dereferenced.
                if (busPath != null && busPath.getSteps() != null
                        && busPath.getSteps().size() > 0
                        && busPath.getSteps().get(0) != null
                        && busPath.getSteps().get(0).getBusLines() != null
                        && busPath.getSteps().get(0).getBusLines().size() > 0
                        && busPath.getSteps().get(0).getBusLines().get(0) != null) {
                    String busLineId = busPath.getSteps().get(0).getBusLines().get(0).getBusLineId();
                    NextBusByRouteStopIdInfo busByRouteStopIdInfo = nextBusMap.get(busLineId);

                    // Any missing link, including an empty bus list or a null first bus, falls
                    // back to hiding tvNearest and showing the no-bus string.
                    if (busByRouteStopIdInfo == null ||
                            busByRouteStopIdInfo.getItem() == null ||
                            busByRouteStopIdInfo.getItem().getNextBuses() == null ||
                            busByRouteStopIdInfo.getItem().getNextBuses().getBuses() == null ||
                            busByRouteStopIdInfo.getItem().getNextBuses().getBuses().isEmpty() ||
                            busByRouteStopIdInfo.getItem().getNextBuses().getBuses().get(0) == null) {
                        pathHolder.tvNearest.setVisibility(View.GONE);
                        pathHolder.tvLine.setText(AppUtils.getString(R.string.noBus));
                    } else {
                        pathHolder.tvNearest.setVisibility(View.VISIBLE);
                        pathHolder.tvLine.setText(AppUtils.stripBusLineSuffix(busPath.getSteps().get(0).getBusLines().get(0).getBusLineName()));
                        // The distance shown is the first bus in the list, formatted by
                        // formatDistance after the nearest-bus prefix.
                        pathHolder.tvNearest.setText("最近一班 " + AppUtils.formatDistance(busByRouteStopIdInfo.getItem().getNextBuses().getBuses().get(0).getTargetDistance()));
                    }
                }
            }

            // The tag holds the adapter position, not the busPaths index: position 2 shows
            // busPaths[1] but a click on it posts 2.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(busPathClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // There is exactly one empty row, at position 1; with a single path the count is 2, so the
        // list is that path at 0 followed by the empty row.
        return position == 1 ? TYPE_EMPTY : TYPE_TRANS;
    }

    @Override
    public int getItemCount() {
        // No paths gives zero rows, so a lone empty row is never shown; otherwise one row is added
        // for the empty slot, e.g. 3 paths yield 4 rows.
        if (busPaths == null || busPaths.isEmpty()) {
            return 0;
        } else {
            return busPaths.size() + 1;
        }
    }

    /**
     * One listener is shared by all option rows; it reads the position tag set in onBindViewHolder
     * and publishes it as a PageIndexHolder to any EventBus subscriber.
     */
    private View.OnClickListener busPathClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            PageIndexHolder pageIndexHolder = new PageIndexHolder();
            pageIndexHolder.setIndex(index);
            EventBus.getDefault().post(pageIndexHolder);
        }
    };

    /**
     * 更新下一班公交
     */
    public void updateNextBus(long routeId, NextBusByRouteStopIdInfo nextBusByRouteStopIdInfo) {
        // Updates with a missing item, nextBuses or bus list are dropped without a refresh; an
        // empty bus list is still stored and later shown as no bus.
        if (nextBusByRouteStopIdInfo == null ||
                nextBusByRouteStopIdInfo.getItem() == null ||
                nextBusByRouteStopIdInfo.getItem().getNextBuses() == null ||
                nextBusByRouteStopIdInfo.getItem().getNextBuses().getBuses() == null) {
            return;
        }
        // A later update for the same routeId replaces the earlier entry; notifyDataSetChanged
        // rebinds every row, since any row may use this line.
        nextBusMap.put(String.valueOf(routeId), nextBusByRouteStopIdInfo);
        BusPathAdapter.this.notifyDataSetChanged();
    }
}
