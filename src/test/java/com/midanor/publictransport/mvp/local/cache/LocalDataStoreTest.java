/*
 * Round-trips each cache of the LocalDataStore singleton through its save and load methods,
 * reading each Observable with toList().blockingGet(). Favourites, common positions and history
 * are stored per user under the user_id preference, so switching to another id must give empty
 * loads. Each test sets user_id itself before touching a per-user store.
 */
package com.midanor.publictransport.mvp.local.cache;

import com.google.gson.Gson;
import com.midanor.publictransport.bean.CommonPositionInfo;
import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.bean.InformationInfo;
import com.midanor.publictransport.bean.NearbyStopInfo;
import com.midanor.publictransport.bean.WeatherInfo;
import com.midanor.publictransport.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The local caches the pages rest on: each survives a save and a load, per user where the store
 * is per user.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {
    private final Gson gson = new Gson();
    private final LocalDataStore store = LocalDataStore.getInstance();

    private static <T> List<T> load(Observable<T> source) {
        // Collects every emission; an empty list means nothing is stored for that key or user.
        return source.toList().blockingGet();
    }

    @Test
    public void nearbyStopsWeatherAndMessagesSurviveSaveAndLoad() {
        store.saveNearbyStop(gson.fromJson("{\"items\":[{\"stopName\":\"武林广场\"},{\"stopName\":\"龙翔桥\"}]}", NearbyStopInfo.class));
        // Both saved items come back inside one NearbyStopInfo.
        assertEquals(2, load(store.loadNearbyStop()).get(0).getItems().size());

        store.saveWeather(gson.fromJson("{\"item\":{\"temp\":\"21\"}}", WeatherInfo.class));
        store.saveWeather(gson.fromJson("{\"item\":{\"temp\":\"23\"}}", WeatherInfo.class));
        // The second save replaces the first, so the load gives 23, not 21.
        assertEquals("23", load(store.loadWeather()).get(0).getItem().getTemp());

        String[] types = {"1", "2", "3", "4"};
        for (String type : types) {
            // Each type is saved under its own key, with createTime equal to the type. A mix-up
            // between types shows as a wrong number: type "3" must load createTime 3.
            store.saveInformation(gson.fromJson("{\"items\":[{\"createTime\":" + type + "}]}", InformationInfo.class), type);
        }
        for (String type : types) {
            assertEquals(Long.parseLong(type), load(store.loadInformation(type)).get(0).getItems().get(0).getCreateTime());
        }
    }

    @Test
    public void favouritesAndCommonPositionsAreKeptPerUser() {
        SpUtils.put("user_id", 7);
        store.saveFavourite(gson.fromJson("{\"items\":[{\"id\":11,\"type\":1}]}", FavouritInfo.class), 1);
        // The type argument picks the store: type 1 is read back by loadFavourites and type 2 by
        // loadFavouriteDraft, as the asserts show.
        store.saveFavourite(gson.fromJson("{\"items\":[{\"id\":12,\"type\":2}]}", FavouritInfo.class), 2);
        store.saveCommonPosition(gson.fromJson("{\"items\":[{\"type\":1,\"name\":\"家\"}]}", CommonPositionInfo.class));

        assertEquals(11, load(store.loadFavourites()).get(0).getItems().get(0).getId());
        assertEquals(12, load(store.loadFavouriteDraft()).get(0).getItems().get(0).getId());
        assertEquals("家", load(store.loadCommonPosition()).get(0).getItems().get(0).getName());

        SpUtils.put("user_id", 8);
        // User 8 sees nothing that was saved for user 7.
        assertTrue(load(store.loadFavourites()).isEmpty());
        assertTrue(load(store.loadCommonPosition()).isEmpty());
    }

    @Test
    public void historyAddMovesToFrontAndRemovesById() {
        SpUtils.put("user_id", 7);
        // On an empty store removal finds nothing and does not fail.
        store.removeHistoryById(2);
        store.saveHistoryItem(item(1, "武林广场"));
        store.saveHistoryItem(item(2, "龙翔桥"));
        store.saveHistoryItem(item(1, "武林广场"));
        // Saving id 1 again moves it to the front once, with no duplicate: 武林广场, then 龙翔桥.
        assertEquals(Arrays.asList("武林广场", "龙翔桥"), contents());

        // Both items have type 1: the id, not the type, picks the one removed.
        store.removeHistoryById(2);
        assertEquals(Arrays.asList("武林广场"), contents());

        SpUtils.put("user_id", 8);
        assertTrue(load(store.loadHistory()).isEmpty());
    }

    private HistoryInfo.ItemsBean item(int id, String content) {
        return gson.fromJson("{\"id\":" + id + ",\"type\":1,\"content\":\"" + content + "\"}", HistoryInfo.ItemsBean.class);
    }

    private List<String> contents() {
        List<String> contents = new ArrayList<>();
        // get(0) throws when nothing was ever saved, so this is called only after a save.
        for (HistoryInfo.ItemsBean bean : load(store.loadHistory()).get(0).getItems()) {
            contents.add(bean.getContent());
        }
        return contents;
    }
}
