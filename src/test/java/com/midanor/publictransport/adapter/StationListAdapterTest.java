/*
 * Binds one StationListAdapter holder to two stations in turn, then turns its pager. Only the
 * station bound last may change direction, and the page is recorded in that station's slot of the
 * shared selected array.
 */
package com.midanor.publictransport.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.midanor.publictransport.bean.BusStationInfo;
import com.midanor.publictransport.bean.BusStationSimpleInfo;
import com.midanor.publictransport.vholder.StationViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StationListAdapterTest {

    /**
     * Builds a station whose forward route has direction 4 and reverse route direction 5, with
     * forward shown first.
     */
    private static BusStationSimpleInfo station(String name) {
        Gson gson = new Gson();
        BusStationSimpleInfo station = new BusStationSimpleInfo();
        station.title = name;
        station.isForward = true;
        station.forward = gson.fromJson("{route:{routeName:'" + name + "',direction:4},buses:[]}", BusStationInfo.ItemsBean.StopsBean.RoutesBean.class);
        station.reverse = gson.fromJson("{route:{routeName:'" + name + "',direction:5},buses:[]}", BusStationInfo.ItemsBean.StopsBean.RoutesBean.class);
        return station;
    }

    /** Station page: a row recycled for another route turns only that route's direction. */
    @Test
    public void recycledRowTurnsOnlyItsOwnStation() {
        BusStationSimpleInfo first = station("10路");
        BusStationSimpleInfo second = station("2路");
        // One slot per station; the adapter writes each station's chosen page here, as the last
        // assertion shows.
        int[] selected = new int[2];
        StationListAdapter adapter = new StationListAdapter(new ArrayList<>(Arrays.asList(first, second)), selected);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 1);
        // Positions 1 and 2 map to first and second: the assertions tie position 2 to second and
        // to slot 1.
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 2);

        ((StationViewHolder) holder).viewPager.setCurrentItem(1);

        assertFalse(second.isForward);
        assertTrue(first.isForward);
        // Slot 1, for the second station, holds page 1; slot 0 stays 0.
        assertArrayEquals(new int[]{0, 1}, selected);
    }
}
