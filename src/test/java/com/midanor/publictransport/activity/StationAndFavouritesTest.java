/*
 * Robolectric tests of the station detail page and the favourites page against the bus API.
 * openStation wraps a single lookup key, stopId with comma-joined ids or stopName, in
 * StationDetailRouteInfo and builds the page from that intent; login, logout, nextStarted, row and
 * text come from BusLinePagesTest. After each action on screen the favourites and history are read
 * back through MainApi, so the page and the server are checked to agree. Favourite type 1 holds
 * lines and type 2 holds stops.
 */
package com.midanor.publictransport.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midanor.publictransport.R;
import com.midanor.publictransport.TestEnv;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.bean.StationDetailRouteInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.model.TagHolder;
import com.midanor.publictransport.mvp.api.MainApi;
import com.midanor.publictransport.mvp.data.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static com.midanor.publictransport.activity.BusLinePagesTest.login;
import static com.midanor.publictransport.activity.BusLinePagesTest.logout;
import static com.midanor.publictransport.activity.BusLinePagesTest.nextStarted;
import static com.midanor.publictransport.activity.BusLinePagesTest.row;
import static com.midanor.publictransport.activity.BusLinePagesTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StationAndFavouritesTest {

    @Before
    public void setUp() {
        TestEnv.start();
    }

    /**
     * The route map holds exactly one entry, and sameStation is passed through as
     * IS_SAME_STATION_KEY; idling after setup lets the station and its routes load before the page
     * is returned.
     */
    private static StationDetailActivity openStation(boolean sameStation, String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        StationDetailRouteInfo info = new StationDetailRouteInfo();
        info.setMap(params);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationDetailActivity.class)
                .putExtra(PageRouter.IS_SAME_STATION_KEY, sameStation)
                .putExtra(PageRouter.STATION_DETAIL_INFO_KEY, info);
        StationDetailActivity page = Robolectric.buildActivity(StationDetailActivity.class, intent).setup().get();
        TestEnv.idle();
        return page;
    }

    /**
     * The adapter holds count route rows plus one item at position 0, so rows 1 to count are
     * checked to each have a ViewPager of exactly two pages, one per direction.
     */
    private static void assertBothWays(RecyclerView routes, int count) {
        assertEquals(count + 1, routes.getAdapter().getItemCount());
        for (int i = 1; i <= count; i++) {
            assertEquals(2, ((ViewPager) row(routes, i).findViewById(R.id.viewPager)).getAdapter().getCount());
        }
    }

    /** The station, opened by ids or by name, shows each route through it both ways, is recorded in the history and can be a favourite. */
    @Test
    public void stationShowsRoutesBothWaysAndTogglesFavourite() {
        login("13800000702");
        // Two stop ids joined by a comma open a single station, titled 武林广场.
        StationDetailActivity page = openStation(false, "stopId", "10041,10042");
        assertEquals("武林广场", text(page, R.id.tv_headerTitle));
        assertBothWays((RecyclerView) page.findViewById(R.id.rv_routes), 2);
        MainApi api = ApiClient.getInstance().getBusApi();
        // Opening the station alone records it: the newest entry in the server's history is its
        // name.
        HistoryInfo history = api.getHistory().blockingFirst();
        assertEquals("武林广场", history.getItems().get(0).getContent());

        // The header's right text is the favourite toggle; after the first tap the server lists
        // one favourite stop.
        page.findViewById(R.id.tv_headerRight).performClick();
        assertEquals("已收藏", text(page, R.id.tv_headerRight));
        assertEquals(1, api.getFavourites(2).blockingFirst().getItems().size());
        page.findViewById(R.id.tv_headerRight).performClick();
        assertEquals("收藏", text(page, R.id.tv_headerRight));

        // The second page is opened by name with IS_SAME_STATION_KEY true and must still list two
        // routes, each both ways.
        StationDetailActivity sameStation = openStation(true, "stopName", "黄龙体育中心");
        assertBothWays((RecyclerView) sameStation.findViewById(R.id.rv_routes), 2);
        // opened by name: the star adds it, the favourites page opens it, the star removes it
        sameStation.findViewById(R.id.tv_headerRight).performClick();
        assertEquals("已收藏", text(sameStation, R.id.tv_headerRight));
        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        favourites.findViewById(R.id.tv_tabStop).performClick();
        // On the stop tab, row 0 is the only favourite stop; tapping it starts a station page
        // whose title is the stop's name.
        row((RecyclerView) favourites.findViewById(R.id.rv_favourites), 0).performClick();
        Intent favourite = nextStarted();
        assertEquals("黄龙体育中心", text(Robolectric.buildActivity(StationDetailActivity.class, favourite).setup().get(), R.id.tv_headerTitle));
        sameStation.findViewById(R.id.tv_headerRight).performClick();
        assertEquals("收藏", text(sameStation, R.id.tv_headerRight));
        assertEquals(0, api.getFavourites(2).blockingFirst().getItems().size());

        // Logged out, the toggle does not change the favourite; it starts LoginActivity instead.
        logout();
        sameStation.findViewById(R.id.tv_headerRight).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A stop the server doesn't know: its message and a retry row. */
    @Test
    public void unknownStationShowsTheFailure() {
        // For id 999 the server's message is shown as a toast and the state view is made visible.
        StationDetailActivity page = openStation(false, "stopId", "999");
        assertEquals("站点不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_state).getVisibility());
    }

    /** Favourite lines and stops are listed; edit mode ticks one and deletes it; a failed delete keeps the list. */
    @Test
    public void favouritesListAndDelete() {
        login("13800000703");
        MainApi api = ApiClient.getInstance().getBusApi();
        // One line (type 1) and one stop (type 2) are added through the API before the page opens,
        // so it loads them on first display.
        api.addFavourite(1, "1011").blockingFirst();
        api.addFavourite(2, "10041,10042").blockingFirst();
        FavouriteActivity page = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        TestEnv.idle();
        RecyclerView list = page.findViewById(R.id.rv_favourites);
        // The line tab is shown first and holds only the line favourite.
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent line = nextStarted();
        assertEquals(BuslineDetailActivity.class.getName(), line.getComponent().getClassName());

        page.findViewById(R.id.tv_tabStop).performClick();
        assertEquals("武林广场", ((TextView) row(list, 0).findViewById(R.id.tv_station)).getText().toString());

        // Posting a TagHolder on the default EventBus asks the page to delete the favourite with
        // the tag's ids; 99999 is unknown, so the server's message is toasted and the list keeps
        // its one row.
        EventBus.getDefault().post(tagOf("99999"));
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());

        // The header button enters edit mode; a tapped row is ticked and the delete button counts
        // the ticked rows.
        page.findViewById(R.id.tv_headerRight).performClick();
        row(list, 0).performClick();
        assertEquals("删除(1)", text(page, R.id.tv_delete));
        // Deleting the only stop empties the list, shows the empty view and removes it on the
        // server.
        page.findViewById(R.id.tv_delete).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(0, api.getFavourites(2).blockingFirst().getItems().size());
    }

    private static TagHolder tagOf(String ids) {
        TagHolder holder = new TagHolder();
        holder.setTag(ids);
        return holder;
    }
}
