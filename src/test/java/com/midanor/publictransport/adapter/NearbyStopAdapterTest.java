/*
 * Parses one nearby stop from JSON, runs it through NearbyStopAdapter and lays it out with
 * AdapterTestHost. It then checks the stop row, its nested route list and each route's direction
 * pager. The stop has two platforms (ids 11 and 12), each with 10路 and 2路, in directions 4 and 5.
 * The child adapter must merge these four routes into one entry per route, with forward and
 * reverse both set. The last part rebinds a recycled holder to check that a page turn reaches only
 * the route bound last.
 */
package com.midanor.publictransport.adapter;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.NearByStopBothWayInfo;
import com.midanor.publictransport.bean.NearbyStopInfo;
import com.midanor.publictransport.vholder.NearbyStopChildRecyHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NearbyStopAdapterTest {

    /** Home page: a nearby stop lists each route once, both platforms' directions merged. */
    @Test
    public void nearbyStopMergesDirectionsOfEachRoute() {
        // Gson's fromJson reads leniently, which is why the unquoted keys and single quotes parse.
        // Only platform 11's 10路 has a bus and a next station, so only 10路's forward page carries
        // data.
        NearbyStopInfo info = new Gson().fromJson("{items:[{stopName:'文一路口',stops:["
                + "{stop:{stopId:'11',userDistance:120},routes:["
                + "{route:{routeName:'10路',direction:4},nextStation:'学院路',buses:[{targetStopCount:2,targetDistance:800,targetSeconds:240}]},"
                + "{route:{routeName:'2路',direction:4},buses:[]}]},"
                + "{stop:{stopId:'12'},routes:[{route:{routeName:'10路',direction:5},buses:[]},{route:{routeName:'2路',direction:5},buses:[]}]}]}]}", NearbyStopInfo.class);
        NearbyStopAdapter adapter = new NearbyStopAdapter(new ArrayList<>(info.getItems()));
        // Routes are loaded before the list is laid out, so the first bind already sees the merged
        // entries.
        adapter.loadAllRoutes();

        RecyclerView list = AdapterTestHost.show(adapter);
        View row = list.getChildAt(0);
        assertEquals("文一路口", ((TextView) row.findViewById(R.id.tv_stationName)).getText().toString());
        // userDistance 120 on the first platform is shown as "120m".
        assertEquals("120m", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());

        RecyclerView routes = (RecyclerView) row.findViewById(R.id.recy_child);
        NearbyChildAdapter child = (NearbyChildAdapter) routes.getAdapter();
        // Four platform routes become two entries, with 2路 first and 10路 second.
        assertEquals(2, child.getData().size());
        assertEquals("2路", child.getData().get(0).title);
        NearByStopBothWayInfo ten = child.getData().get(1);
        assertNotNull(ten.forward);
        assertNotNull(ten.reverse);

        // The child list's second row is 10路's pager, with one page per direction.
        ViewPager pager = (ViewPager) routes.getChildAt(1);
        assertEquals(2, pager.getAdapter().getCount());
        View forwardPage = pager.getChildAt(0);
        // targetStopCount 2 of 10路's single bus is shown as the stop count.
        assertEquals("2", ((TextView) forwardPage.findViewById(R.id.tv_station_count)).getText().toString());
        assertEquals("下一站 : 学院路", ((TextView) forwardPage.findViewById(R.id.tv_nextStation)).getText().toString());

        // A row recycled for another route turns only that route's direction.
        NearByStopBothWayInfo two = child.getData().get(0);
        // The holder first shows 2路 at position 0, and its pager is turned to page 1 and back. It
        // is then rebound to position 1 (10路) and turned to page 1. 10路 must end up reversed while
        // 2路 keeps isForward true, so nothing left from the first bind may still change 2路.
        RecyclerView.ViewHolder holder = routes.getChildViewHolder(routes.getChildAt(0));
        ((ViewPager) holder.itemView).setCurrentItem(1);
        ((ViewPager) holder.itemView).setCurrentItem(0);
        child.bindViewHolder((NearbyStopChildRecyHolder) holder, 1);
        ((ViewPager) holder.itemView).setCurrentItem(1);
        assertFalse(ten.isForward);
        assertTrue(two.isForward);
    }
}
