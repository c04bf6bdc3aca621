/*
 * Drives the bus-line pages (line detail, stop strip and line map) through Robolectric against the
 * stub transit server, and checks what each page shows and which page it starts. The stub server's
 * clock is pinned to 08:03 in setUp, so time-dependent texts such as the next departure are the
 * same on every run. The static helpers handle the shared work: login and logout write the session
 * into SpUtils, openLine and openMap build a page and drain the main looper, and row lays a
 * RecyclerView out so a row can be read or clicked. nextStarted consumes Robolectric's queue of
 * started activities one entry at a time, so each assertion sees only the launch that the step
 * before it caused.
 */
package com.midanor.publictransport.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.midanor.publictransport.R;
import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.bean.BuslineDetailRouterInfo;
import com.midanor.publictransport.bean.NearbyStopInfo;
import com.midanor.publictransport.bean.PersonInfo;
import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.api.UserApi;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.utils.SpUtils;
import com.midanor.publictransport.view.RouteItemClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubserver.TransitServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusLinePagesTest {

    @Before
    public void setUp() {
        TestEnv.start();
        // Calendar.getInstance keeps today's date and the current milliseconds; only hour, minute
        // and second are overwritten, so the server sees 08:03:00 plus some milliseconds, and the
        // 08:10 next-bus text asserted below is read against that time.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 3);
        at.set(Calendar.SECOND, 0);
        TransitServer.setTime(at.getTimeInMillis());
    }

    /**
     * Logs in through the app's own UserApi rather than raw HTTP, then stores the token and user
     * id under the keys the pages read; blockingFirst makes both requests finish before the method
     * returns.
     */
    static void login(String phone) {
        UserApi api = ApiClient.getInstance().getUserApi();
        api.sendLoginVerifyCode(phone).blockingFirst();
        // The stub server records the code it sent, so the code is read back from it instead of
        // from an SMS.
        PersonInfo person = api.loginByVerifyCode(phone, TransitServer.lastCodeFor(phone)).blockingFirst();
        SpUtils.putString("user_token", person.getItem().getToken());
        SpUtils.putInt("user_id", person.getItem().getUserId());
    }

    /**
     * Leaves the session keys present but empty (token "" and id 0); the tests below expect pages
     * to treat this as logged out and open the login page.
     */
    static void logout() {
        SpUtils.putString("user_token", "");
        SpUtils.putInt("user_id", 0);
    }

    /**
     * Idles first so that posted work, such as a result callback that starts a page, has run;
     * returns null when nothing was started, and each call removes the intent it returns.
     */
    static Intent nextStarted() {
        TestEnv.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Lays the list out again after its data changed, and returns the row at position. */
    static View row(RecyclerView list, int position) {
        TestEnv.idle();
        // Exact specs of 4000 by 2000 px force a full measure and layout, so the adapter binds
        // holders for the rows that fit; without this the holder lookup finds nothing after the
        // data changes.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 2000);
        // A position whose row was not laid out has no holder, so this line then throws
        // NullPointerException instead of returning a view.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the line page the way the router does: a BuslineDetailRouterInfo carrying only the
     * route id under BUS_LINE_INFO_KEY.
     */
    private static BusLineActivity openLine(String routeId) {
        BuslineDetailRouterInfo info = new BuslineDetailRouterInfo();
        info.setBuslineId(routeId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusLineActivity.class)
                .putExtra(PageRouter.BUS_LINE_INFO_KEY, info);
        // setup runs create, start and resume; the idle after it lets the page's server requests
        // deliver before the caller asserts.
        BusLineActivity page = Robolectric.buildActivity(BusLineActivity.class, intent).setup().get();
        TestEnv.idle();
        return page;
    }

    /** A route tapped on the home tab opens its line with its stops; another stop changes the next-bus row. */
    @Test
    public void routeOpensItsLineAndAnotherStopChangesTheNextBus() {
        // Gson's fromJson reads leniently, so the unquoted keys and single-quoted values here
        // parse into a RouteBean with only routeId and routeName set.
        NearbyStopInfo.ItemsBean.StopsBean.RoutesBean.RouteBean route = new Gson().fromJson(
                "{routeId:'1011',routeName:'1路'}", NearbyStopInfo.ItemsBean.StopsBean.RoutesBean.RouteBean.class);
        // The click listener gets a bare View whose tag holds the route, which is what a tapped
        // route tile carries.
        View tile = new View(RuntimeEnvironment.getApplication());
        tile.setTag(route);
        RouteItemClickListener.getInstance().onClick(tile);
        // The listener opens the stop strip page (BuslineDetailActivity), and this test then
        // builds that page from the same intent so it receives the same extras.
        Intent started = nextStarted();
        assertEquals(BuslineDetailActivity.class.getName(), started.getComponent().getClassName());
        BuslineDetailActivity page = Robolectric.buildActivity(BuslineDetailActivity.class, started).setup().get();
        TestEnv.idle();

        RecyclerView stops = page.findViewById(R.id.rv_stops);
        // Route 1011 has nine stops on the stub server; the same count returns as nine map markers
        // and nine stations in the other tests.
        assertEquals(9, stops.getAdapter().getItemCount());
        assertEquals("浙大玉泉：下一班 08:10 发车", text(page, R.id.tv_nextBus));
        // Row 3 is the fourth stop; after tapping it, the next-bus row switches from a departure
        // time at the first stop to a count of stations away from the chosen stop.
        row(stops, 3).performClick();
        // Only the prefix is fixed; the part after the dot varies, so the regex accepts any tail
        // and the failure message shows the actual text.
        assertTrue(text(page, R.id.tv_nextBus), text(page, R.id.tv_nextBus).matches("武林广场：3站 · .+"));

        // The header's right action leads from the strip to the full line page.
        page.findViewById(R.id.tv_headerRight).performClick();
        assertEquals(BusLineActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Logged in, a long press sets and removes an arrival alert and the star sets and removes the favourite; logged out both ask to log in. */
    @Test
    public void alertAndFavouriteAreSetAndRemoved() {
        // A phone number not used by the other tests' logins.
        login("13800000701");
        BusLineActivity page = openLine("1011");
        RecyclerView stops = page.findViewById(R.id.rv_stops);
        // row is called again before each check because every long press rebinds the row; reading
        // an old holder would show the state before the press.
        assertEquals(View.GONE, row(stops, 2).findViewById(R.id.iv_alert).getVisibility());
        // Each long press toggles the arrival alert on the third stop: the first sets it (icon
        // shown), the second removes it (icon hidden).
        row(stops, 2).performLongClick();
        assertEquals(View.VISIBLE, row(stops, 2).findViewById(R.id.iv_alert).getVisibility());
        row(stops, 2).performLongClick();
        assertEquals(View.GONE, row(stops, 2).findViewById(R.id.iv_alert).getVisibility());

        // The favourite label toggles between its two texts; the page's label is the only sign
        // checked here.
        page.findViewById(R.id.tv_favourite).performClick();
        assertEquals("已收藏", text(page, R.id.tv_favourite));
        page.findViewById(R.id.tv_favourite).performClick();
        assertEquals("收藏", text(page, R.id.tv_favourite));

        // The page is not reopened after logout, so the next steps show that the login check
        // happens on each tap, not once when the page opens.
        logout();
        page.findViewById(R.id.tv_favourite).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A long press while logged out opens the login page, like the star does, and sets no
        // alert.
        row(stops, 2).performLongClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The favourite label keeps its logged-out text, so the tap while logged out changed
        // nothing.
        assertEquals("收藏", text(page, R.id.tv_favourite));
    }

    /** Notice (read state kept), activity, timetable, direction switch and the fare link. */
    @Test
    public void noticeTimetableDirectionAndPay() {
        BusLineActivity page = openLine("1071");
        // Route 1071 carries both an activity banner and a notice on the stub server.
        assertEquals("武林广场站文化周", text(page, R.id.tv_activity));
        assertEquals("7路加密班次", text(page, R.id.tv_notice));
        // Tapping the notice opens a dialog with the full text and hides the notice row.
        page.findViewById(R.id.tv_notice).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("早高峰"));
        assertEquals(View.GONE, page.findViewById(R.id.tv_notice).getVisibility());
        // A freshly built page for the same line also hides the notice, so its read state is
        // stored beyond the first page instance.
        assertEquals(View.GONE, openLine("1071").findViewById(R.id.tv_notice).getVisibility());

        page.findViewById(R.id.tv_timetable).performClick();
        RecyclerView timetable = page.findViewById(R.id.rv_timetable);
        // The timetable for 1071 has 133 departures, and row 0 is a TextView holding the first
        // one, 05:30.
        assertEquals(133, timetable.getAdapter().getItemCount());
        assertEquals("05:30", ((TextView) row(timetable, 0)).getText().toString());

        assertEquals("杭州东站 → 吴山广场", text(page, R.id.tv_route));
        // The direction switch swaps the two ends shown in the route label.
        page.findViewById(R.id.tv_direction).performClick();
        assertEquals("吴山广场 → 杭州东站", text(page, R.id.tv_route));

        // The city code is changed before the fare link is tapped; the fare link's outcome below
        // is checked with this city set.
        CityManager.getInstance().setCityCode("330200");
        page.findViewById(R.id.tv_pay).performClick();
        // While the payment app's package is missing, tapping the fare link only shows a toast and
        // starts nothing.
        assertEquals("未安装支付宝，请先安装支付宝", ShadowToast.getTextOfLatestToast());
        // Installing a PackageInfo with that package name into Robolectric's package manager is
        // enough for the page to find the app.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        page.findViewById(R.id.tv_pay).performClick();
        // The second tap starts an intent whose data is an alipays: URI; nextStarted idles so the
        // start has been recorded first.
        assertTrue(nextStarted().getData().toString().startsWith("alipays://platformapi/startapp"));
    }

    /** The map lists the polyline from the stops' tracks, or from AMap's line search when the line has an AMap id. */
    @Test
    public void lineMapListsWhatItDraws() throws Exception {
        // For route 1011 the polyline is built from the stops' own tracks: 18 points for the nine
        // stops.
        BusLineMapActivity custom = openMap("1011");
        assertTrue(text(custom, R.id.tv_polyline).startsWith("折线：18 个点"));
        android.widget.LinearLayout markers = custom.findViewById(R.id.ll_markers);
        assertEquals(9, markers.getChildCount());
        assertEquals("浙大玉泉：下一班 08:10 发车", text(custom, R.id.tv_nextBus));
        // Tapping the fourth marker selects that stop, just as tapping the fourth row does on the
        // strip page.
        markers.getChildAt(3).performClick();
        assertTrue(text(custom, R.id.tv_nextBus).startsWith("武林广场：3站"));

        BusLineMapActivity amap = openMap("1071");
        // Route 1071's polyline comes from a line search that answers off the main thread, so the
        // test polls up to 100 times, 20 ms apart (about 2 s), idling the looper each time so the
        // callback can post its result.
        for (int i = 0; i < 100 && text(amap, R.id.tv_polyline).isEmpty(); i++) {
            Thread.sleep(20);
            TestEnv.idle();
        }
        // The searched line gives 14 points and seven stop markers, fewer than route 1011.
        assertTrue(text(amap, R.id.tv_polyline).startsWith("折线：14 个点"));
        assertEquals(7, ((android.widget.LinearLayout) amap.findViewById(R.id.ll_markers)).getChildCount());
    }

    /**
     * Same as openLine but for the map page; both pages read the route under BUS_LINE_INFO_KEY.
     */
    private static BusLineMapActivity openMap(String routeId) {
        BuslineDetailRouterInfo info = new BuslineDetailRouterInfo();
        info.setBuslineId(routeId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusLineMapActivity.class)
                .putExtra(PageRouter.BUS_LINE_INFO_KEY, info);
        BusLineMapActivity page = Robolectric.buildActivity(BusLineMapActivity.class, intent).setup().get();
        TestEnv.idle();
        return page;
    }

    /** A line the server doesn't know: its message, a retry row on the line page, an empty strip. */
    @Test
    public void unknownLineShowsTheErrorAndARetry() {
        // Route 999 is one the stub server does not know; the page shows the server's message as a
        // toast and a retry state row.
        BusLineActivity page = openLine("999");
        assertEquals("线路不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_state).getVisibility());

        // Clearing the toast record makes sure the second toast check sees a toast from the strip
        // page, not the one left over from the line page.
        ShadowToast.reset();
        BuslineDetailRouterInfo info = new BuslineDetailRouterInfo();
        info.setBuslineId("999");
        // The strip page takes its route under BUS_LINE_DETAIL_INFO_KEY, a different extra key
        // from the line page's.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuslineDetailActivity.class)
                .putExtra(PageRouter.BUS_LINE_DETAIL_INFO_KEY, info);
        BuslineDetailActivity strip = Robolectric.buildActivity(BuslineDetailActivity.class, intent).setup().get();
        TestEnv.idle();
        assertEquals("线路不存在", ShadowToast.getTextOfLatestToast());
        // On failure the strip keeps an empty adapter instead of failing to build.
        assertEquals(0, ((RecyclerView) strip.findViewById(R.id.rv_stops)).getAdapter().getItemCount());
    }
}
