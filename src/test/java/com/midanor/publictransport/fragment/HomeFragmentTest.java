/*
 * Drives MainActivity's home fragment under Robolectric against the transit server that TestEnv
 * starts, with location fixes sent in through TestEnv.fix. Each test launches the home page and
 * waits for background work with TestEnv.idle. It then lays the nearby list out by hand to read
 * its rows. setUp pins the server clock to nine in the morning so every run gets answers for the
 * same hour. tearDown restores the server address that one test changes and clears the pinned
 * time.
 */
package com.midanor.publictransport.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.activity.MainActivity;
import com.midanor.publictransport.adapter.NearbyChildAdapter;
import com.midanor.publictransport.utils.SpUtils;
import com.midanor.publictransport.view.AlertDialog2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubserver.TransitServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Latitude and longitude. The assertions show that this fix's nearest stop is 武林广场 and
     * YUQUAN's is 浙大玉泉.
     */
    private static final double[] WULIN = {30.2713, 120.1634};
    private static final double[] YUQUAN = {30.2637, 120.1224};
    /**
     * The address TestEnv.start returns, saved so tearDown can undo the unreachable address one
     * test sets.
     */
    private String server;

    @Before
    public void setUp() {
        server = TestEnv.start();
        Calendar morning = Calendar.getInstance();
        // Only the hour is set; the date is today and the minutes and seconds stay as they are
        // now.
        morning.set(Calendar.HOUR_OF_DAY, 9);
        TransitServer.setTime(morning.getTimeInMillis());
    }

    @After
    public void tearDown() {
        // Without this reset, later tests would keep sending to the dead port set in
        // serverErrorKeepsCachedStopsAndShowsTip.
        System.setProperty("transit.server", server);
        TransitServer.setTime(null);
    }

    /**
     * The stops nearest the fix with their routes and next buses, the weather chip, the city,
     * the unread dot and the home ad; a new fix gives other stops.
     */
    @Test
    public void homeListsStopsNearTheFixAndFollowsIt() {
        SpUtils.putLong("home_ad_new_time", 0L); // the ad is new today
        View home = launchHome();
        // The fix arrives after launch, so the page first comes up with no location and then loads
        // stops for this one.
        TestEnv.fix(WULIN[0], WULIN[1]);

        assertEquals("杭州", text(home, R.id.tv_city));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_weather).getVisibility());
        assertTrue(text(home, R.id.tv_temp).endsWith("°"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.v_message_dot).getVisibility());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_banner)).getAdapter().getCount());
        View row = firstRow(home);
        assertEquals("武林广场", text(row, R.id.tv_stationName));
        RecyclerView routes = (RecyclerView) row.findViewById(R.id.recy_child);
        assertTrue(((NearbyChildAdapter) routes.getAdapter()).getData().size() >= 2);
        // The first route's pager, first page; its count must be a plain number of stops.
        View page = ((ViewPager) routes.getChildAt(0)).getChildAt(0);
        assertTrue(text(page, R.id.tv_station_count).matches("\\d+"));

        TestEnv.fix(YUQUAN[0], YUQUAN[1]);
        assertEquals("浙大玉泉", text(firstRow(home), R.id.tv_stationName));
        // Only one stop is listed at 浙大玉泉, so the new fix replaced the earlier rows instead of
        // adding to them.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.recy_nearby)).getAdapter().getItemCount());

        // Closed and opened again, the home page binds the location service anew.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        launchHome();
        // After one MainActivity is built and destroyed and another launched, the application must
        // hold exactly one bound service connection.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    /** A failed load keeps the cached stops (shown first on the next start) and shows the empty/error tip. */
    @Test
    public void serverErrorKeepsCachedStopsAndShowsTip() {
        View home = launchHome();
        TestEnv.fix(WULIN[0], WULIN[1]);
        assertEquals(View.GONE, home.findViewById(R.id.tv_empty).getVisibility());

        // Port 1 on localhost accepts no connection, so every request from now on fails.
        System.setProperty("transit.server", "http://127.0.0.1:1");
        View again = launchHome();
        // The relaunched page shows the stops the first load cached, before any network answer.
        assertEquals("武林广场", text(firstRow(again), R.id.tv_stationName));
        // pull to refresh
        ((HomeFragment) ((MainActivity) again.getContext()).getSupportFragmentManager().getFragments().get(0)).onRefresh();
        TestEnv.idle();
        assertEquals("武林广场", text(firstRow(again), R.id.tv_stationName));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_empty).getVisibility());
        // After the failed refresh the cached rows stay, the tip shows and the spinner has
        // stopped.
        assertFalse(((SwipeRefreshLayout) again.findViewById(R.id.srl_home)).isRefreshing());
    }

    /** A fix outside every supported city: the region tip, and the first supported city's stops. */
    @Test
    public void fixOutsideSupportedCitiesShowsRegionTip() {
        View home = launchHome();
        TestEnv.fix(31.2304, 121.4737);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog2 && dialog.isShowing());
        assertEquals("目前只支持杭州地区", text(dialog.findViewById(android.R.id.content), R.id.tv_content));
        assertEquals("杭州", text(home, R.id.tv_city));
        // After the region tip, the page falls back to the first supported city and its stops.
        assertEquals("武林广场", text(firstRow(home), R.id.tv_stationName));
    }

    /**
     * A stop opens the station page, a route the line page, the weather chip the weather page,
     * the search box search, 换乘/地图 the planner and map, the pay button the city's pay page,
     * the notice its announcement.
     */
    @Test
    public void tapsOpenTheirPages() {
        View home = launchHome();
        TestEnv.fix(WULIN[0], WULIN[1]);
        View row = firstRow(home);

        // Each startedPage call idles, then pops the next started intent. Each click must
        // therefore start exactly one page, or the later assertions read the wrong one.
        row.findViewById(R.id.ll_title).performClick();
        assertEquals("StationDetailActivity", startedPage());
        ((ViewPager) ((RecyclerView) row.findViewById(R.id.recy_child)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("BuslineDetailActivity", startedPage());
        home.findViewById(R.id.ll_weather).performClick();
        assertEquals("WeatherActivity", startedPage());
        home.findViewById(R.id.tv_search).performClick();
        assertEquals("SearchActivity", startedPage());
        home.findViewById(R.id.tv_transfer).performClick();
        assertEquals("SelectPositionActivity", startedPage());
        home.findViewById(R.id.tv_map).performClick();
        assertEquals("MapActivity", startedPage());
        home.findViewById(R.id.tv_pay).performClick(); // the city's pay config is an H5 page
        assertEquals("BridgeActivity", startedPage());

        home.findViewById(R.id.tv_notice).performClick();
        // The announcement loads before its dialog opens; idle lets it arrive before the dialog is
        // read.
        TestEnv.idle();
        assertEquals("端午节公交运营调整", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_title));
    }

    /**
     * Builds and sets up a fresh MainActivity and lets its startup work finish. It then drains
     * every intent the page started by itself, so startedPage later sees only pages opened by
     * taps. It returns the view of the first fragment, the home page.
     */
    private static View launchHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // pages the main page opened on its own (update offer)
        }
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /**
     * Rows exist only after layout, so the list is measured and laid out at 1080x4000 before row 0
     * is read. Calling this again after data changes shows the new rows.
     */
    private static View firstRow(View home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recy_nearby);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(0);
    }

    private static String startedPage() {
        TestEnv.idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The greedy ".*\\." strips everything up to the last dot; for example
        // ".activity.MainActivity" becomes "MainActivity".
        return started.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
