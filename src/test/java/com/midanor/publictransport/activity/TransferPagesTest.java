/*
 * Robolectric tests of the transfer flow: plans between two points and their steps, the start and
 * end picker with its history and common positions, and nearby station cards on the map. setUp
 * resets TransitServer, sets its time to 08:10:00 today, gives ARouter the application context and
 * logs out; tearDown clears the time again. Route and place answers come from another thread, so
 * each test polls with await and reads the pages through the texts helpers of SearchPagesTest.
 */
package com.midanor.publictransport.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.RouteSearch;
import com.midanor.publictransport.R;
import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.manager.PageRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.Callable;

import stubserver.TransitServer;

import static com.midanor.publictransport.activity.SearchPagesTest.row;
import static com.midanor.publictransport.activity.SearchPagesTest.tap;
import static com.midanor.publictransport.activity.SearchPagesTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransferPagesTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        TransitServer.reset();
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        BusLinePagesTest.logout();
        // Only hour, minute and second are set, so the date stays today and the milliseconds are
        // those read from the clock.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 10);
        at.set(Calendar.SECOND, 0);
        TransitServer.setTime(at.getTimeInMillis());
    }

    @After
    public void tearDown() {
        TransitServer.setTime(null);
    }

    /** Runs the main looper until what AMap's stand-ins answer from their own thread has arrived. */
    static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 200 times with a 20 ms sleep, about four seconds in all, idling each time;
        // the final assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            TestEnv.idle();
        }
        assertTrue(done.call());
    }

    static String shown(Activity page) {
        return texts(page.getWindow().getDecorView());
    }

    /** From 浙大玉泉 to 武林广场: the plans, the best (1路) first; a tapped plan shows its steps. */
    @Test
    public void transferBetweenTwoStopsGivesPlansWithSteps() throws Exception {
        // The title joins both names with "|&|", shown as "浙大玉泉 → 武林广场"; the ends themselves are
        // the two coordinates.
        Intent intent = new Intent().putExtra(PageRouter.TRANSFER_TITLE_KEY, "浙大玉泉|&|武林广场")
                .putExtra(PageRouter.TRANSFER_INFO_KEY, new RouteSearch.FromAndTo(
                        new LatLonPoint(30.2637, 120.1224), new LatLonPoint(30.2713, 120.1634)));
        final TransferActivity plans = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        await(() -> shown(plans).contains("1路"));
        // The shown text is the message, so a failure prints the whole page.
        assertTrue(shown(plans), shown(plans).startsWith("换乘方案|浙大玉泉 → 武林广场|1路|约"));
        assertTrue(shown(plans), shown(plans).contains("|1路|最近一班 "));

        tap(plans.findViewById(R.id.rv_plans), "1路");
        Intent detail = BusLinePagesTest.nextStarted();
        TransferLineDetailActivity page = Robolectric.buildActivity(TransferLineDetailActivity.class, detail).setup().get();
        String steps = texts(page.findViewById(R.id.lv_steps));
        // Walk to the stop, ride 1路 three stops, walk on; distances and minutes are matched as any
        // digits.
        assertTrue(steps, steps.matches("浙大玉泉\\|步行\\d+米\\|约\\d+分钟\\|1路\\(开往 城站火车站 方向\\)\\|约\\d+分钟\\|浙大玉泉\\|"
                + "3站\\|武林广场\\|步行\\d+米\\|约\\d+分钟\\|武林广场\\|"));
    }

    /** Picks a place on the position search opened by the transfer page. */
    private static void pick(String name) throws Exception {
        final SearchPositionActivity page = Robolectric.buildActivity(SearchPositionActivity.class,
                BusLinePagesTest.nextStarted()).setup().get();
        ((EditText) page.findViewById(R.id.et_search)).setText(name);
        await(() -> page.findViewById(R.id.rv_poi).getVisibility() == View.VISIBLE);
        tap(page.findViewById(R.id.rv_poi), name);
        // Choosing a place finishes the position search page.
        assertTrue(page.isFinishing());
    }

    /**
     * Logged in: both ends picked on the position search give the plans and a transfer history
     * entry (tap plans it again, long press deletes it); the end is made a common position and a
     * long press deletes it.
     */
    @Test
    public void positionPagesPickEndsKeepHistoryAndCommonPositions() throws Exception {
        BusLinePagesTest.login("13800000602");
        ActivityController<SelectPositionActivity> controller = Robolectric.buildActivity(SelectPositionActivity.class).setup();
        SelectPositionActivity page = controller.get();
        page.findViewById(R.id.tv_start).performClick();
        pick("浙大玉泉");
        page.findViewById(R.id.tv_end).performClick();
        pick("武林广场");
        // Once both ends are chosen, the selection page starts the plans itself.
        Intent plans = BusLinePagesTest.nextStarted();
        assertEquals("浙大玉泉|&|武林广场", plans.getStringExtra(PageRouter.TRANSFER_TITLE_KEY));

        // Pausing and resuming lets the page show its history again, now holding the trip just
        // planned.
        controller.pause().resume();
        ListView history = page.findViewById(R.id.lv_history);
        assertEquals("历史记录|浙大玉泉| → |武林广场|清除历史记录|", texts(history));
        // Item 1 is the trip, after the 历史记录 header; tapping it plans again with the stored end,
        // latitude 30.2713.
        history.performItemClick(null, 1, 1);
        RouteSearch.FromAndTo ends = BusLinePagesTest.nextStarted().getParcelableExtra(PageRouter.TRANSFER_INFO_KEY);
        assertEquals(30.2713, ends.getTo().getLatitude(), 0.001);

        // The current end becomes a common position labelled 其他：; a long press on it removes it.
        page.findViewById(R.id.tv_add_common).performClick();
        View common = page.findViewById(R.id.ll_common);
        assertEquals("其他：武林广场|", texts(common));
        row(common, "其他：武林广场").performLongClick();
        assertEquals("", texts(common));

        controller.pause().resume();
        // The long-click listener is called directly for item 1, which deletes the trip from the
        // history.
        history.getOnItemLongClickListener().onItemLongClick(history, null, 1, 1);
        assertEquals("", texts(history));
        controller.destroy();
    }

    /** Map cards: the stations near the centre with their distance and lines; a card opens its station. */
    @Test
    public void mapShowsNearbyStationsAsCards() throws Exception {
        // The centre is 武林广场's point, so its own card shows 0米 and 凤起路 follows at 609米.
        PoiItem wulin = new PoiItem("", new LatLonPoint(30.2713, 120.1634), "武林广场", "");
        final MapActivity page = Robolectric.buildActivity(MapActivity.class,
                new Intent().putExtra(PageRouter.MAP_INFO_KEY, wulin)).setup().get();
        await(() -> shown(page).contains("米"));
        assertTrue(shown(page), shown(page).startsWith("地图|武林广场|武林广场|0米|1路|7路|凤起路|609米|"));
        // row climbs from the 0米 label to the card inside the ViewPager.
        row(page.findViewById(R.id.vp_cards), "0米").performClick();
        Intent station = BusLinePagesTest.nextStarted();
        assertEquals(StationDetailActivity.class.getName(), station.getComponent().getClassName());
    }
}
