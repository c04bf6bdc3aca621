/*
 * Shows a stop's bus lines as rows, each holding a BusLinePagerAdapter that swipes between the
 * line's directions. The int array from the constructor stores the chosen page per row. It is read
 * when a row binds and written when the user swipes, so a recycled row gets its direction back.
 * The array is kept by reference, so the caller that passed it sees these writes. A page change
 * also updates the bean's isForward flag and sends a view event.
 */
package com.midanor.publictransport.adapter;

import android.support.v4.view.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.NearByStopBothWayInfo;
import com.midanor.publictransport.location.BuryingPointReporter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.vholder.NearbyStopChildRecyHolder;

import java.util.ArrayList;

public class NearbyChildAdapter extends BaseQuickAdapter<NearByStopBothWayInfo, NearbyStopChildRecyHolder> {
    /**
     * The index is the row's adapter position and the value is the page selected in that row.
     */
    private int[] selectedPositions;
    public NearbyChildAdapter(ArrayList<NearByStopBothWayInfo> data,int[]selectedPosition) {
        super(R.layout.item_nearby_child_line, data);
        this.selectedPositions = selectedPosition;
    }

    @Override
    protected void convert(NearbyStopChildRecyHolder helper, NearByStopBothWayInfo item) {
        bindChild(helper, item);
    }

    protected void bindChild(final NearbyStopChildRecyHolder holder, final NearByStopBothWayInfo info) {
        final boolean hasInfo = info != null;
        BusLinePagerAdapter busLinePagerAdapter = new BusLinePagerAdapter(info);
        // Captured at bind time so that the listener, which outlives this call, writes into the
        // slot of the row it was bound for.
        holder.boundPosition = holder.getAdapterPosition();
        // A recycled row drops the listener of its previous bind, which holds the old bean.
        ((ViewPager)holder.getView(R.id.viewPager)).clearOnPageChangeListeners();
        ((ViewPager)holder.getView(R.id.viewPager)).setAdapter(busLinePagerAdapter);
        ((ViewPager)holder.getView(R.id.viewPager)).setCurrentItem(holder.boundPosition < selectedPositions.length ? selectedPositions[holder.boundPosition] : 0);
        // The row's tag exposes its pager to code that holds only the item view.
        holder.itemView.setTag(holder.getView(R.id.viewPager));
        ((ViewPager)holder.getView(R.id.viewPager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (hasInfo) {
                    // Page 0 is taken as the forward direction, matching BusLinePagerAdapter's
                    // order when both directions exist.
                    info.isForward = position == 0;
                }
                // Positions outside the array are not stored, so those rows fall back to page 0 on
                // their next bind.
                if (holder.boundPosition < selectedPositions.length)
                    selectedPositions[holder.boundPosition] = position;
                reportPage(AppUtils.getBuryingPointForClass("HomeFragment", "HomePageCell"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * A new reporter is created for each event and sends a "View" action with the given category.
     */
    private void reportPage(String category) {
        BuryingPointReporter reporter = new BuryingPointReporter();
        reporter.trackEvent("View", category);
    }
}
