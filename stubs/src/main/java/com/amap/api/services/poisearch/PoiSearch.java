/*
 * Ignores the Context and starts a new thread for every search. The query's category and city are
 * not sent. The listener's onPoiItemSearched is never called here, since no single-item search is
 * offered.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A stand-in for AMap's PoiSearch (search SDK 6.9.2), which asks AMap's servers for places. This
 * one asks the stub server (system property "transit.server", else the app's own host) for the
 * places and stations whose name or type holds the keyword, within the bound if one is set (GET
 * /v2/amap/poi), and answers with the real SDK's PoiResult / PoiItem (a station's snippet lists its
 * lines, split by ';', as AMap's does). Like the SDK, the search runs off the main thread and the
 * listener is called on the main thread. Only the members the app uses.
 */
public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code;
                try {
                    result = search();
                    code = AMapException.CODE_AMAP_SUCCESS;
                } catch (Exception e) {
                    // Any failure, a missing JSON field included, gives this one code and a null
                    // result, unlike the SDK's distinct error codes.
                    code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
                }
                final PoiResult answer = result;
                final int resultCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(answer, resultCode);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    private PoiResult search() throws Exception {
        String server = System.getProperty("transit.server", "https://m.transit.example");
        StringBuilder url = new StringBuilder(server).append("/v2/amap/poi?keyword=")
                .append(URLEncoder.encode(query.getQueryString(), "UTF-8"));
        if (bound != null) {
            url.append("&lat=").append(bound.getCenter().getLatitude()).append("&lng=")
                    .append(bound.getCenter().getLongitude()).append("&radius=").append(bound.getRange());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        JsonObject reply;
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            reply = JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (JsonElement e : reply.getAsJsonArray("items")) {
            JsonObject p = e.getAsJsonObject();
            String name = p.get("name").getAsString();
            // The place name fills both the id and the title, whereas the SDK's id is AMap's own
            // place id.
            PoiItem item = new PoiItem(name, new LatLonPoint(p.get("lat").getAsDouble(), p.get("lng").getAsDouble()),
                    name, p.get("address").getAsString());
            item.setTypeDes(p.get("type").getAsString());
            item.setCityCode(p.get("cityCode").getAsString());
            item.setProvinceName(p.get("province").getAsString());
            item.setCityName(p.get("cityName").getAsString());
            // The district name field gets the place type here, unlike the SDK, where it holds the
            // district.
            item.setAdName(p.get("type").getAsString());
            item.setDistance(p.get("distance").getAsInt());
            pois.add(item);
        }
        return PoiResult.createPagedResult(query, bound, null, null, Math.max(1, pois.size()), pois.size(), pois);
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    /** What to look for; AMap's category and city don't narrow the stand-in's answer. */
    public static class Query {
        private final String query;

        public Query(String query, String category, String city) {
            this.query = query;
        }

        public String getQueryString() {
            return query;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int range) {
            this.center = center;
            this.range = range;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }
    }
}
