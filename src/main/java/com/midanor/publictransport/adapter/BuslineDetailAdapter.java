/*
 * Renders a bus line's stops as a RecyclerView list: the first row uses the start layout and
 * holder, the last row the end layout, and the rest the middle layout. Each bind runs bindStop for
 * the parts every row shares, then a start- or middle-specific binder counts the buses at that
 * stop and picks their icons. Bus data come from each stop's own bus list until setNextBusStops
 * supplies a separate list, which is matched to rows by index. The selected index, the nearest bus
 * id and that list are shared state read at bind time. setSelectedIndex and setNextBusStops redraw
 * every row; setNearestBusId only stores its value.
 */
package com.midanor.publictransport.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.BuslineDetailInfo;
import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.ImageLoader;
import com.midanor.publictransport.utils.Logger;
import com.midanor.publictransport.vholder.BaseStopViewHolder;
import com.midanor.publictransport.vholder.MidStopViewHolder;
import com.midanor.publictransport.vholder.StartStopViewHolder;
import com.midanor.publictransport.view.StopClickListener;

import java.util.ArrayList;
import java.util.List;

public class BuslineDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View types chosen by getItemViewType from the row position; TYPE_END still gets a
     * MidStopViewHolder, only with the end layout, so it is bound by bindMidStop.
     */
    private static final int TYPE_START = 0;
    private static final int TYPE_MID = 1;
    private static final int TYPE_END = 2;

    /**
     * Stop list kept as the reference given to the constructor; its size is the row count, and a
     * null list gives zero rows.
     */
    private ArrayList<BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean> stops;
    /**
     * Row index of the selected stop, 0 until set. Rows after it draw gray bus icons, and only
     * this row shows the selected-bus marker.
     */
    private int selectedIndex;
    /**
     * Bus id whose icon is drawn at the larger size; each bus's id is compared with it during
     * binding.
     */
    private String nearestBusId;
    /**
     * Per-stop live bus data aligned with stops by index; null means the stops' own bus lists are
     * used.
     */
    private List<NextBusByRouteStopIdInfo.ItemBean.StopsBean> nextBusStops;
    private StopClickListener listener;

    public void setListener(StopClickListener listener) {
        this.listener = listener;
    }

    public BuslineDetailAdapter(ArrayList<BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean> stops) {
        this.stops = stops;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context from AppUtils, with attachToRoot false as
        // RecyclerView requires.
        return viewType == TYPE_START ? new StartStopViewHolder(LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.item_busline_start, parent, false)) :
                (viewType == TYPE_MID ? new MidStopViewHolder(LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.item_busline_mid, parent, false)) :
                        new MidStopViewHolder(LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.item_busline_end, parent, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A row whose stop or route stop is null returns early and keeps whatever the recycled
        // holder showed before.
        BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean stop = stops.get(position);
        if (stop == null) {
            return;
        }
        final BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.RouteStopBean routeStop = stop.getRouteStop();
        if (routeStop == null) {
            return;
        }
        // bindStop must run first because it zeroes the arrived counters that the start and middle
        // binders then increment.
        bindStop((BaseStopViewHolder)holder, position, stop, routeStop);
        if (holder instanceof StartStopViewHolder) {
            bindStartStop((StartStopViewHolder) holder, position, stop, routeStop);
        } else if (holder instanceof MidStopViewHolder) {
            bindMidStop((MidStopViewHolder) holder, position, stop, routeStop);
        }
    }

    private void bindMidStop(MidStopViewHolder holder, int position, BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean stop, BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.RouteStopBean routeStop) {
        // Counters and nearest flags live on the holder and survive recycling, so they are cleared
        // before counting; the arrived counters are cleared in bindStop.
        holder.runningCount = 0;
        holder.runningLastBusCount = 0;
        holder.nearestOnArrivedIcon = false;
        holder.nearestOnBusIcon = false;
        // Once nextBusStops is set, its entry at the same index fully replaces the stop's own
        // alert flag and bus list. A row without a matching index shows neither.
        if (nextBusStops == null) {
            holder.alertView.setVisibility(routeStop.isAlert()? View.VISIBLE : View.GONE);
            bindMidBuses(holder, position, stop.getBuses());
        } else {
            if (position < nextBusStops.size()) {
                holder.alertView.setVisibility((nextBusStops.get(position) != null && nextBusStops.get(position).isAlert()) ? View.VISIBLE : View.GONE);
                bindMidBuses(holder, position, nextBusStops.get(position) != null ? nextBusStops.get(position).getBuses() : null);
            } else {
                holder.alertView.setVisibility(View.GONE);
                bindMidBuses(holder, position, null);
            }
        }
    }

    /**
     * The start row tracks only arrived buses; moving buses are skipped. Each arrived bus adds to
     * arrivedCount, adds to arrivedLastBusCount if it is a last bus, and sets the nearest flag if
     * its id equals nearestBusId.
     */
    private void bindStartBuses(StartStopViewHolder holder, int position, List<BuslineDetailInfo.ItemsBean.RoutesBean.BusesBean> buses) {
        if (buses == null || buses.size() == 0) {
            holder.ivBusIcon.setVisibility(View.INVISIBLE);
            return;
        }
        for (BuslineDetailInfo.ItemsBean.RoutesBean.BusesBean bus : buses) {
            if (bus == null) {
                continue;
            }
            boolean isArrive = bus.isArrive();
            boolean isLastBus = bus.isLastBus();
            if (isArrive) {
                holder.arrivedCount++;
                if (!TextUtils.isEmpty(bus.getBusId()) && bus.getBusId().equals(nearestBusId)) {
                    holder.nearestOnBusIcon = true;
                }
                if (isLastBus) {
                    holder.arrivedLastBusCount++;
                }
            }
        }
        setBusIconImage(holder.arrivedCount, holder.arrivedLastBusCount, holder.ivBusIcon, position, (holder.arrivedCount > 0 && holder.nearestOnBusIcon));
        updateBusIconVisibility(holder.arrivedCount, position, holder.ivSelectedBus);
    }

    /**
     * Splits the buses into arrived and running groups, each with its own count, last-bus count
     * and nearest flag, and draws one icon per group. Example: one arrived bus plus two running
     * buses, one of them a last bus, gives arrived 1/0 and running 2/1, so a single-bus arrived
     * icon and a last-bus double icon when the row is at or before the selection.
     */
    private void bindMidBuses(MidStopViewHolder holder, int position, List<BuslineDetailInfo.ItemsBean.RoutesBean.BusesBean> buses) {
        if (buses == null || buses.size() == 0) {
            holder.ivBusIcon.setVisibility(View.INVISIBLE);
            holder.ivArrivedBusIcon.setVisibility(View.INVISIBLE);
            return;
        }
        for (BuslineDetailInfo.ItemsBean.RoutesBean.BusesBean bus : buses) {
            if (bus == null) {
                continue;
            }
            boolean isArrive = bus.isArrive();
            boolean isLastBus = bus.isLastBus();
            if (isArrive) {
                holder.arrivedCount++;
                if (!TextUtils.isEmpty(bus.getBusId()) && bus.getBusId().equals(nearestBusId)) {
                    holder.nearestOnArrivedIcon = true;
                }
                if (isLastBus) {
                    holder.arrivedLastBusCount++;
                }
            } else {
                holder.runningCount++;
                if (!TextUtils.isEmpty(bus.getBusId()) && bus.getBusId().equals(nearestBusId)) {
                    holder.nearestOnBusIcon = true;
                }
                if (isLastBus) {
                    holder.runningLastBusCount++;
                }
            }
        }
        setBusIconImage(holder.arrivedCount, holder.arrivedLastBusCount, holder.ivArrivedBusIcon, position, (holder.arrivedCount > 0 && holder.nearestOnArrivedIcon));
        setBusIconImage(holder.runningCount, holder.runningLastBusCount, holder.ivBusIcon, position, (holder.runningCount > 0 && holder.nearestOnBusIcon));
        updateBusIconVisibility(holder.arrivedCount, position, holder.ivSelectedBus);
    }

    /**
     * Acts only on the selected row: the marker is hidden when at least one bus has arrived there
     * and shown otherwise; other rows keep what bindStop set.
     */
    private void updateBusIconVisibility(int count, int position, ImageView selectedBusIcon) {
        if (position == selectedIndex) {
            if (count > 0) {
                selectedBusIcon.setVisibility(View.INVISIBLE);
            } else {
                selectedBusIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * More than one bus gives a double-bus image, exactly one a single-bus image, and zero hides
     * the icon with GONE. Rows after the selected index get the small gray image and ignore
     * last-bus and nearest state. Otherwise a last bus switches to the last-bus image, and
     * isNearest picks the 32 variant over the 24. Example: count 2, countLastBus 1, position 2,
     * selectedIndex 4, isNearest true gives car_has_lastbus_32.
     */
    private void setBusIconImage(int count, int countLastBus, ImageView busIcon, int position, boolean isNearest) {
        if (count > 1) {
            busIcon.setVisibility(View.VISIBLE);
            if (position > selectedIndex) {
                busIcon.setImageResource(R.drawable.car_double_gray_24);
            } else {
                if (countLastBus >= 1) {
                    busIcon.setImageResource(isNearest ? R.drawable.car_has_lastbus_32 : R.drawable.car_has_lastbus_24);
                } else {
                    busIcon.setImageResource(isNearest ? R.drawable.car_double_32 : R.drawable.car_double_24);
                }
            }
        } else if (count == 1) {
            busIcon.setVisibility(View.VISIBLE);
            if (position > selectedIndex) {
                busIcon.setImageResource(R.drawable.car_x_gray_24);
            } else {
                if (countLastBus == 1) {
                    busIcon.setImageResource(isNearest ? R.drawable.last_bus_32 : R.drawable.last_bus_24);
                } else {
                    busIcon.setImageResource(isNearest ? R.drawable.car_x_32 : R.drawable.car_x_24);
                }
            }
        } else {
            busIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Same data choice as bindMidStop, except that an index past the end of nextBusStops leaves
     * the alert view and bus icon as they were.
     */
    private void bindStartStop(StartStopViewHolder holder, int position, BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean stop, BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.RouteStopBean routeStop) {
        holder.nearestOnArrivedIcon = false;
        holder.nearestOnBusIcon = false;
        if (nextBusStops == null) {
            holder.alertView.setVisibility(routeStop.isAlert()? View.VISIBLE : View.GONE);
            bindStartBuses(holder, position, stop.getBuses());
        } else {
            if (position < nextBusStops.size()) {
                holder.alertView.setVisibility((nextBusStops.get(position) != null && nextBusStops.get(position).isAlert()) ? View.VISIBLE : View.GONE);
                bindStartBuses(holder, position, nextBusStops.get(position) != null ? nextBusStops.get(position).getBuses() : null);
            }
        }
    }

    /**
     * The indicators and marker depend only on whether position equals selectedIndex; the bus
     * binders may later hide the marker. The activity image is hidden when the stop has no image
     * URL, and a tap on it logs a tracking event and opens the stop's H5 page only when that link
     * is non-empty.
     */
    private void bindStop(final BaseStopViewHolder holder, int position, final BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean stop, final BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.RouteStopBean routeStop) {
        holder.arrivedCount = 0;
        holder.arrivedLastBusCount = 0;
        holder.tvStopName.setSelected(position == selectedIndex);
        holder.selectedIndicator.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        holder.normalIndicator.setVisibility(position == selectedIndex ? View.INVISIBLE : View.VISIBLE);
        holder.ivSelectedBus.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        holder.tvStopName.setText(AppUtils.formatVerticalText(routeStop.getStopName()));
        holder.metroTransView.setVisibility(routeStop.isMetroTrans() ? View.VISIBLE : View.GONE);
        holder.ivActivity.setVisibility((stop == null || TextUtils.isEmpty(stop.getActivityImage())) ? View.GONE : View.VISIBLE);
        holder.ivActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(stop.getActivityH5())) {
                    AppUtils.trackEvent("ActivityStop", "RouteDetail");
                    PageRouter.navigateToBridge(stop.getActivityH5());
                }
            }
        });
        ImageLoader.loadImage(
                AppUtils.getContext(), holder.ivActivity, stop.getActivityImage(), R.drawable.route_stop_activity_default);
        // Item listeners are attached only if a listener exists at bind time, so rows bound before
        // setListener get none until they are rebound.
        if (listener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's layout position at click time rather than the bind-time
                    // position, which can be out of date after items move.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, position);
                }
            });
            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    listener.onItemLongClick(holder.itemView, position);
                    // The long press is consumed, so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the start row and the last position the end row; with a single stop,
        // position 0 is both and start wins.
        return position == 0 ? TYPE_START : position == getItemCount() - 1 ? TYPE_END : TYPE_MID;
    }

    @Override
    public int getItemCount() {
        return stops == null ? 0 : stops.size();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Full redraw because the selection changes colours, indicators and icons on every row.
        notifyDataSetChanged();
    }

    /**
     * Rows use the new id only when they are next bound, for example after setSelectedIndex or
     * setNextBusStops.
     */
    public void setNearestBusId(String busId) {
        nearestBusId = busId;
        Logger.logDebug("BuslineDetailRecyAdapter", "mNearestBusid:" + busId);
    }

    public void setNextBusStops(List<NextBusByRouteStopIdInfo.ItemBean.StopsBean> stops) {
        // Switches the bus source for every row; passing null goes back to the stops' own bus
        // lists.
        nextBusStops = stops;
        notifyDataSetChanged();
    }
}
