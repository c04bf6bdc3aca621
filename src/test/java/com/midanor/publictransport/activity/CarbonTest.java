/*
 * Tests the carbon-coin features: daily sign-in and share on the "more" tab, the sign-in calendar
 * and its rules page, the paged bill list, the task list and the logged-out tab. The setup steps
 * go straight to the stub server over HTTP with call, which posts a form to the server's /v2/ path
 * with the session token appended and parses the JSON reply, while the checks go through
 * Robolectric pages. login fills both the token field used by call and the SpUtils session the
 * pages read, so any call needing a user must come after it. Server-side effects made with call
 * before a page is built, such as a sign-in, are what that page then loads.
 */
package com.midanor.publictransport.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midanor.publictransport.R;
import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.adapter.CarbonDetailAdapter;
import com.midanor.publictransport.fragment.MoreFragment;
import com.midanor.publictransport.location.GlobalConfigSync;
import com.midanor.publictransport.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import stubserver.TransitServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarbonTest {

    /**
     * Base URL of the stub server, as returned by TestEnv.start.
     */
    private String server;
    /**
     * Null until login runs; a call made before that sends the text "null" as its token, since
     * string concatenation writes null that way.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.start();
    }

    private JsonObject call(String path, String form) throws Exception {
        // Each call opens a new connection; setDoOutput turns the request into a POST with the
        // form as its body.
        HttpURLConnection c = (HttpURLConnection) new URL(server + "/v2/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write((form + "&token=" + token).getBytes("UTF-8"));
        // HttpURLConnection's getInputStream throws IOException on an error status, so a failed
        // setup call fails the test there.
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    /** Logs in at the server and stores the session as the login page does. */
    private void login() throws Exception {
        // Uses the same two endpoints as the app's login, reading the one-time code the stub
        // server recorded for this number.
        call("user/account/sendLoginVerifyCode", "mobile=13800000010");
        JsonObject item = call("user/account/loginByVerifyCode", "mobile=13800000010&verifyCode="
                + TransitServer.lastCodeFor("13800000010")).getAsJsonObject("item");
        token = item.get("token").getAsString();
        SpUtils.putString("user_token", token);
        SpUtils.putInt("user_id", item.get("userId").getAsInt());
    }

    private static Intent nextStarted() {
        // Unlike the helper in the line tests this does not idle first, so callers idle themselves
        // when the start is posted.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The main page on its "more" tab: the tab's view. */
    private static View moreTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is chosen by clicking its label, as a user would; the idle lets the tab's loads
        // finish.
        main.findViewById(R.id.tv_tab_more).performClick();
        TestEnv.idle();
        // Empties the queue of started activities, so the tests' later nextStarted calls see only
        // launches caused by their own taps.
        while (nextStarted() != null) {
            // pages the main page opened on its own (update offer)
        }
        // The tab's view is found through its fragment instance rather than by view id, since the
        // main page hosts more than one fragment.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MoreFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no more tab");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void signInOnceADayAndShareRaiseTheBalance() throws Exception {
        login();
        View root = moreTab();
        // A fresh account starts at zero coins.
        assertEquals("我的碳币：0", text(root, R.id.tv_carbon_count));
        // The global config already synced by this point holds a "custombus" entry with subtype
        // "schema"; the custom-bus task later in this class starts from that entry.
        assertEquals("schema", new GlobalConfigSync().findConfigByMainType("custombus").getSubType());

        // The first sign-in of the day adds 10: 0 becomes 10, the button changes to its signed
        // text and the tip states the streak and the extra reward for a full week.
        root.findViewById(R.id.tv_sign).performClick();
        TestEnv.idle();
        assertEquals("我的碳币：10", text(root, R.id.tv_carbon_count));
        assertEquals("已签到", text(root, R.id.tv_sign));
        assertEquals("签到成功，获得10碳币\n已连续签到1天，再签到6天可额外获得20碳币", text(root, R.id.tv_sign_tip));

        // A second sign-in the same day is refused with a toast and leaves the balance at 10.
        root.findViewById(R.id.tv_sign).performClick();
        TestEnv.idle();
        assertEquals("今天已经签到过了，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertEquals("我的碳币：10", text(root, R.id.tv_carbon_count));

        // Sharing through the menu starts a system chooser and adds 5 more: 10 becomes 15.
        root.findViewById(R.id.tv_share).performClick();
        shareTo(0);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        assertEquals("我的碳币：15", text(root, R.id.tv_carbon_count));
    }

    /** Picks a target in the share menu just opened. */
    private static void shareTo(int index) {
        // The share menu is the latest dialog; the idle lets its RecyclerView lay out children
        // before one is clicked.
        Dialog menu = ShadowDialog.getLatestDialog();
        TestEnv.idle();
        ((RecyclerView) menu.findViewById(R.id.recy_share)).getChildAt(index).performClick();
        TestEnv.idle();
    }

    @Test
    public void calendarMarksTodayAndOpensItsRules() throws Exception {
        login();
        // Signs in at the server before the page is built, so the calendar loads with today
        // already signed.
        call("carboncoin/sign", "");
        CarbonCalendarActivity page = Robolectric.buildActivity(CarbonCalendarActivity.class).setup().get();
        TestEnv.idle();
        Calendar day = Calendar.getInstance();
        int today = day.get(Calendar.DAY_OF_MONTH);
        day.set(Calendar.DAY_OF_MONTH, 1);
        // The grid starts on Sunday, so the 1st sits after (DAY_OF_WEEK of the 1st minus SUNDAY)
        // blank cells; for example, a month starting on Wednesday (4) has 3 blanks, and day 15 is
        // at 3 + 15 - 1 = 17.
        int position = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + today - 1;
        RecyclerView grid = page.findViewById(R.id.recy_calendar);
        View cell = grid.getLayoutManager().findViewByPosition(position);
        // The neighbouring day must be unsigned: the day before, or the day after when today is
        // the 1st, since no cell before the 1st holds a date.
        View other = grid.getLayoutManager().findViewByPosition(today == 1 ? position + 1 : position - 1);
        assertEquals(String.valueOf(today), text(cell, R.id.tv_date));
        assertEquals(R.drawable.shape_carbon_calendar_signed_bg, bg(cell));
        assertEquals(R.drawable.shape_carbon_calendar_unsign_bg, bg(other));

        // The header's right action opens the rules page, which lists three rules.
        page.findViewById(R.id.tv_headerRight).performClick();
        Intent rules = nextStarted();
        assertEquals(CarbonCalendarRuleActivity.class.getName(), rules.getComponent().getClassName());
        CarbonCalendarRuleActivity rulePage = Robolectric.buildActivity(CarbonCalendarRuleActivity.class, rules).setup().get();
        TestEnv.idle();
        assertEquals(3, ((RecyclerView) rulePage.findViewById(R.id.recy_rule)).getChildCount());
    }

    private static int bg(View cell) {
        // Compares drawables by the resource id they were created from, which Robolectric's
        // drawable shadow records.
        return shadowOf(((ImageView) cell.findViewById(R.id.iv_bg)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void billsListSignInsPageByPage() throws Exception {
        login();
        long now = System.currentTimeMillis();
        // Signs in once a day for eleven days, moving the server clock from ten days ago (i = 10)
        // up to today (i = 0); 86400000 ms is one day.
        for (int i = 10; i >= 0; i--) {
            TransitServer.setTime(now - i * 86400000L);
            call("carboncoin/sign", "");
        }
        // Passing null puts the server back on the real clock before the page loads.
        TransitServer.setTime(null);
        CarbonDetailActivity page = Robolectric.buildActivity(CarbonDetailActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recy_detail);
        List<?> bills = ((CarbonDetailAdapter) list.getAdapter()).getData();
        // 11 sign-ins and the 7-day reward: 10 on the first page, the rest once its end shows.
        assertEquals(10, bills.size());
        // Scrolling to the last loaded row reaches the list's end, which loads the second page
        // into the same data list.
        list.scrollToPosition(10);
        TestEnv.idle();
        assertEquals(12, bills.size());
        // The newest bill, today's sign-in worth 10, comes first.
        assertEquals("每日签到", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("+10", text(list.getChildAt(0), R.id.tv_count));
    }

    @Test
    public void tasksShareAndCustomBus() throws Exception {
        login();
        // Today's sign-in is made at the server first, so the sign-in task shows as done when the
        // page opens.
        call("carboncoin/sign", "");
        CarbonTaskActivity page = Robolectric.buildActivity(CarbonTaskActivity.class).setup().get();
        TestEnv.idle();
        RecyclerView list = page.findViewById(R.id.recy_task);
        assertEquals(3, list.getChildCount());
        assertEquals("已完成", text(list.getChildAt(0), R.id.tv_complete));
        // Opening the page also shows a dialog whose message names the completed sign-in task.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message).contains("每日签到"));
        // After the page has loaded, the server's task-complete info no longer has an item.
        assertFalse(call("carboncoin/getTaskCompleteInfo", "").has("item"));

        // Row 1 is the share task: sharing through the menu starts a chooser and marks that row
        // done.
        list.getChildAt(1).performClick();
        shareTo(0);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        assertEquals("已完成", text(list.getChildAt(1), R.id.tv_complete));

        // Row 2 is the custom-bus task; it opens the order form, which is built from the same
        // intent.
        list.getChildAt(2).performClick();
        Intent orderBus = nextStarted();
        assertEquals(OrderBusActivity.class.getName(), orderBus.getComponent().getClassName());
        OrderBusActivity form = Robolectric.buildActivity(OrderBusActivity.class, orderBus).setup().get();
        ((EditText) form.findViewById(R.id.et_start)).setText("武林广场");
        ((EditText) form.findViewById(R.id.et_end)).setText("西湖文化广场");
        form.findViewById(R.id.tv_submit).performClick();
        TestEnv.idle();
        assertEquals("需求已提交", ShadowToast.getTextOfLatestToast());
        // With both places filled, submitting shows the server's confirmation toast and closes the
        // form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void loggedOutTheMoreTabAsksForLoginAndStillResolvesTheCity() {
        // No login here, so the tab shows its logged-out texts and tapping sign-in opens the login
        // page instead of calling the server.
        View root = moreTab();
        assertEquals("登录 / 注册", text(root, R.id.tv_user));
        assertEquals("登录后可签到领碳币", text(root, R.id.tv_carbon_count));
        root.findViewById(R.id.tv_sign).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Tapping the city resolves the current city inside the tab; assertNull shows no city
        // picker or other page was started.
        root.findViewById(R.id.tv_city).performClick();
        TestEnv.idle();
        assertEquals("当前城市：杭州", text(root, R.id.tv_city));
        assertNull(nextStarted());
    }
}
