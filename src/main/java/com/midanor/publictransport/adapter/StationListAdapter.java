/*
 * Shows a title row followed by one row per station, each holding a ViewPager that pages between
 * that station's routes. Position 0 is the title, so a station row at position p uses index p - 1
 * in both stations and selectedIndexes. The caller passes in selectedIndexes, and it records the
 * page each station row sits on. A rebound or recycled row restores its page from it, and swiping
 * writes the new page back and sets the station's isForward flag.
 */
package com.midanor.publictransport.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.BusStationSimpleInfo;
import com.midanor.publictransport.listener.IndicatorPageListener;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.StationViewHolder;
import com.midanor.publictransport.vholder.TitleViewHolder;

import java.util.ArrayList;

public class StationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_STATION = 1;
    private ArrayList<BusStationSimpleInfo> stations;
    /**
     * Needs at least one slot per station; it is read and written by index with no bounds check.
     */
    private int[] selectedIndexes;

    public StationListAdapter(ArrayList<BusStationSimpleInfo> stations, int[] selectedIndexes) {
        this.stations = stations;
        this.selectedIndexes = selectedIndexes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type would return null, but getItemViewType only ever returns the two
        // constants.
        RecyclerView.ViewHolder vh = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType){
            case TYPE_TITLE:
                View title = inflater.inflate(R.layout.item_title, parent, false);
                vh = new TitleViewHolder(title);
                break;
            case TYPE_STATION:
                View station = inflater.inflate(R.layout.item_station, parent, false);
                vh = new StationViewHolder(station);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof TitleViewHolder){
            ((TitleViewHolder) holder).tvTitle.setText(AppUtils.getContext().getResources().getString(R.string.line));
        }else if(holder instanceof StationViewHolder){
            final StationViewHolder stationViewHolder = (StationViewHolder) holder;
            final BusStationSimpleInfo station = stations.get(position - 1);
            StationPagerAdapter pagerAdapter = new StationPagerAdapter(station);
            // Stored on the holder so that the page listener created in this bind writes to this
            // row's slot.
            stationViewHolder.index = position - 1;
            // With one route or none there is nothing to swipe, so the indicator is hidden but
            // keeps its space.
            stationViewHolder.indicator.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
            // A recycled row drops the listener of its previous bind, which holds the old station.
            stationViewHolder.viewPager.clearOnPageChangeListeners();
            stationViewHolder.viewPager.setAdapter(pagerAdapter);
            // Restores the page last recorded for this station, e.g. 1 if the user had swiped it
            // to the second route.
            stationViewHolder.viewPager.setCurrentItem(selectedIndexes[stationViewHolder.index]);
            stationViewHolder.itemView.setTag(stationViewHolder.viewPager);
            stationViewHolder.viewPager.addOnPageChangeListener(new IndicatorPageListener(stationViewHolder.indicator, pagerAdapter.getCount(), selectedIndexes[stationViewHolder.index]) {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Page 0 counts as forward and any other page as reverse.
                    station.isForward = position == 0;
                    selectedIndexes[stationViewHolder.index] = position;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null stations gives zero rows, not even the title; otherwise one more than the station
        // count, so 4 stations give 5 rows.
        return stations == null ? 0 : stations.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TITLE : TYPE_STATION;
    }

}
