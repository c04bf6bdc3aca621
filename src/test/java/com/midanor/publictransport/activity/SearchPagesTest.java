/*
 * Robolectric tests of the search page, the see-more lists and the pages a chosen result opens,
 * driven only through what is visible on screen. The static helpers lay a view tree out, collect
 * its visible non-empty TextViews in tree order, join them with '|' and climb from a text to its
 * clickable row; other test classes reuse them. setUp resets TransitServer, gives ARouter's
 * launcher the application context, logs out and selects city 330100, so results and history start
 * from a known point. The history check runs twice, once against the device store and once against
 * the server.
 */
package com.midanor.publictransport.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.TransitServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchPagesTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        TransitServer.reset();
        // ARouter's launcher keeps its context in a static field; setting it by reflection, with a
        // null target because the field is static, gives routed page starts in these tests an
        // application context.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // Logged out, history is kept on the device; the test that needs a user logs in itself.
        BusLinePagesTest.logout();
        CityManager.getInstance().setCityCode("330100");
    }

    /** Lays the page out again and returns its rows' views whose text is shown, in order. */
    static List<TextView> shown(View root) {
        TestEnv.idle();
        // Measures and lays out at a fixed 1080 by 4000 size, three times over; list rows backed
        // by an adapter are attached only during layout, so without this they would not be found.
        for (int i = 0; i < 3; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 4000);
        }
        List<TextView> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        // A view that is not visible hides its whole subtree, so nothing below it is collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is skipped so the typed query never shows up in the joined text, and empty
        // labels are skipped so they add no '|'.
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() > 0) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Each shown text is followed by '|', e.g. "线路" and "1路" give "线路|1路|"; a list showing nothing
     * gives "", which the tests use to assert an empty list.
     */
    static String texts(View root) {
        StringBuilder b = new StringBuilder();
        for (TextView t : shown(root)) {
            b.append(t.getText()).append('|');
        }
        return b.toString();
    }

    static TextView find(View root, String text) {
        for (TextView t : shown(root)) {
            if (t.getText().toString().equals(text)) {
                return t;
            }
        }
        // On no exact match the test fails with everything that is shown.
        throw new AssertionError(text + " not in " + texts(root));
    }

    /** The clickable row that shows text. */
    static View row(View root, String text) {
        View v = find(root, text);
        // Climbs from the label to the nearest ancestor that takes a click or a long click, which
        // is the row that owns the listener.
        while (!v.isClickable() && !v.isLongClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void tap(View root, String text) {
        row(root, text).performClick();
    }

    static SearchActivity openSearch() {
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra(PageRouter.IS_FROM_MAP_KEY, false)).setup().get();
        // Idling after setup lets the first history list load before the caller reads it.
        TestEnv.idle();
        return page;
    }

    /**
     * Part of a name lists the lines, stops and places holding it; a tapped place opens the map
     * there and is recorded by its title; an unknown name shows the empty state.
     */
    @Test
    public void searchListsLinesStopsAndPlaces() throws Exception {
        SearchActivity page = openSearch();
        EditText query = page.findViewById(R.id.et_search);
        View result = page.findViewById(R.id.rv_result);
        query.setText("路");
        // Results arrive asynchronously; waiting for "到这去", which opens the place section, means
        // every section is drawn before the full text is compared.
        TransferPagesTest.await(() -> texts(result).contains("到这去"));
        // Order: lines, then three stops and their see-more row, then places each with its region
        // line, then the places see-more row.
        assertEquals("线路|1路|7路|K15路|车站|曙光路|凤起路|庆春路|查看更多车站|到这去|曙光路|浙江省-杭州-公交车站|"
                + "凤起路|浙江省-杭州-公交车站|庆春路|浙江省-杭州-公交车站|查看更多地点|", texts(result));

        query.setText("西湖");
        TransferPagesTest.await(() -> texts(result).contains("西湖风景名胜区"));
        // For "西湖" no line matches, so the line section and its header are absent, and there is no
        // see-more row.
        assertEquals("车站|西湖文化广场|到这去|西湖风景名胜区|浙江省-杭州-风景名胜|西湖文化广场|浙江省-杭州-公交车站|", texts(result));
        tap(result, "西湖风景名胜区");
        Intent map = BusLinePagesTest.nextStarted();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The started intent is built into a real MapActivity to check that the picked place is
        // its centre.
        MapActivity mapPage = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        assertEquals("西湖风景名胜区", ((TextView) mapPage.findViewById(R.id.tv_center)).getText().toString());
        // An empty query switches back to the history list, which now holds the tapped place by
        // its title.
        query.setText("");
        assertEquals("历史记录|清除|西湖风景名胜区|", texts(page.findViewById(R.id.rv_cache)));

        query.setText("不存在的站");
        // A query with no match ends with the empty view shown and the result list gone.
        TransferPagesTest.await(() -> page.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.getVisibility());
    }

    /**
     * A chosen line is recorded and opens its page; the history shows it, a long press deletes it,
     * the clear empties it; kept is the history where it is kept (the device or the server).
     */
    private void historyRecordsAndDeletes(Callable<HistoryInfo> kept) throws Exception {
        SearchActivity page = openSearch();
        EditText query = page.findViewById(R.id.et_search);
        query.setText("K15");
        // Tapping a line and then a stop records both; the history is newest first, so 曙光路 comes
        // before K15路.
        tap(page.findViewById(R.id.rv_result), "K15路");
        Intent line = BusLinePagesTest.nextStarted();
        assertEquals(BusLineActivity.class.getName(), line.getComponent().getClassName());
        query.setText("曙光");
        tap(page.findViewById(R.id.rv_result), "曙光路");
        assertEquals(StationDetailActivity.class.getName(), BusLinePagesTest.nextStarted().getComponent().getClassName());

        query.setText("");
        View cache = page.findViewById(R.id.rv_cache);
        assertEquals("历史记录|清除|曙光路|K15路|", texts(cache));
        // kept reads the store directly, so after each change the screen and the store are checked
        // to agree.
        assertEquals(2, kept.call().getItems().size());
        row(cache, "K15路").performLongClick();
        assertEquals("历史记录|清除|曙光路|", texts(cache));
        assertEquals("曙光路", kept.call().getItems().get(0).getContent());
        // Clearing removes the header too, so nothing at all is shown.
        tap(cache, "清除");
        assertEquals("", texts(cache));
        assertEquals(0, kept.call().getItems().size());
    }

    @Test
    public void historyLoggedOutIsKeptOnTheDevice() throws Exception {
        // blockingFirst reads the store's first emission synchronously.
        historyRecordsAndDeletes(() -> LocalDataStore.getInstance().loadHistory().blockingFirst());
    }

    @Test
    public void historyLoggedInIsKeptOnTheServer() throws Exception {
        BusLinePagesTest.login("13800000601");
        // Logged in, the same flow must land in the server's history.
        historyRecordsAndDeletes(() -> ApiClient.getInstance().getBusApi().getHistory().blockingFirst());
    }

    /** "查看更多" lists the whole section (stops, places); a chosen stop is recorded and opens its station. */
    @Test
    public void checkMoreListsAllAndRecords() throws Exception {
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search)).setText("路");
        // The stop see-more row opens CheckMoreActivity, which lists four stops, one more than the
        // preview.
        tap(search.findViewById(R.id.rv_result), "查看更多车站");
        Intent more = BusLinePagesTest.nextStarted();
        CheckMoreActivity page = Robolectric.buildActivity(CheckMoreActivity.class, more).setup().get();
        ListView list = page.findViewById(R.id.lv_more);
        assertEquals("全部车站|曙光路|凤起路|庆春路|江锦路|", texts(page.getWindow().getDecorView()));
        // Position 3 is the fourth stop, 江锦路, as the history check below confirms; the 全部车站 title
        // is not counted as an item.
        list.performItemClick(null, 3, 3);
        Intent station = BusLinePagesTest.nextStarted();
        assertEquals(StationDetailActivity.class.getName(), station.getComponent().getClassName());

        ((EditText) search.findViewById(R.id.et_search)).setText("");
        assertEquals("历史记录|清除|江锦路|", texts(search.findViewById(R.id.rv_cache)));

        ((EditText) search.findViewById(R.id.et_search)).setText("路");
        // Setting the query again reloads the results, so the test waits for the places see-more
        // row before tapping it.
        TransferPagesTest.await(() -> texts(search.findViewById(R.id.rv_result)).contains("查看更多地点"));
        tap(search.findViewById(R.id.rv_result), "查看更多地点");
        CheckMoreActivity places = Robolectric.buildActivity(CheckMoreActivity.class, BusLinePagesTest.nextStarted()).setup().get();
        assertTrue(texts(places.getWindow().getDecorView()).startsWith("全部地点|曙光路|浙江省-杭州-公交车站|凤起路|"));
    }
}
