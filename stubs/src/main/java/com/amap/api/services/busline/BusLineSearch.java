/*
 * Ignores the Context and starts a new thread for every search. The query's city is not sent; it
 * is only copied onto the returned line.
 */
package com.amap.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonArray;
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
 * A stand-in for AMap's BusLineSearch (search SDK 6.9.2), which asks AMap's servers for a bus
 * line. This one asks the stub server (system property "transit.server", else the app's own host)
 * for the line by its AMap id (GET /v2/bus/getBusPositionByRouteId?routeId=...) and answers with
 * the real SDK's BusLineItem/BusLineResult: the line's stops' track points as its coordinates.
 * Like the SDK, the search runs off the main thread and the listener is called on the main thread.
 */
public class BusLineSearch {
    private final BusLineQuery query;
    private OnBusLineSearchListener listener;

    public BusLineSearch(Context context, BusLineQuery query) {
        this.query = query;
    }

    public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
        this.listener = listener;
    }

    public void searchBusLineAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BusLineResult result = null;
                int code;
                try {
                    result = search();
                    code = AMapException.CODE_AMAP_SUCCESS;
                } catch (Exception e) {
                    code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
                }
                final BusLineResult answer = result;
                final int resultCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBusLineSearched(answer, resultCode);
                        }
                    }
                });
            }
        }, "BusLineSearch").start();
    }

    private BusLineResult search() throws Exception {
        String server = System.getProperty("transit.server", "https://m.transit.example");
        URL url = new URL(server + "/v2/bus/getBusPositionByRouteId?routeId="
                + URLEncoder.encode(query.getQueryString(), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        JsonObject reply;
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            reply = JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
        ArrayList<BusLineItem> lines = new ArrayList<>();
        // an unknown line: the server's non-zero result; AMap answers success with no lines
        if (reply.get("result").getAsInt() == 0) {
            JsonObject route = reply.getAsJsonArray("items").get(0).getAsJsonObject()
                    .getAsJsonArray("routes").get(0).getAsJsonObject();
            JsonObject info = route.getAsJsonObject("route");
            ArrayList<LatLonPoint> points = new ArrayList<>();
            for (JsonElement stop : route.getAsJsonArray("stops")) {
                JsonArray track = stop.getAsJsonObject().getAsJsonArray("track");
                for (JsonElement p : track) {
                    points.add(new LatLonPoint(p.getAsJsonObject().get("lat").getAsDouble(),
                            p.getAsJsonObject().get("lng").getAsDouble()));
                }
            }
            BusLineItem line = new BusLineItem();
            line.setBusLineId(query.getQueryString());
            line.setBusLineName(info.get("routeName").getAsString());
            line.setCityCode(query.getCity());
            line.setOriginatingStation(info.get("origin").getAsString());
            line.setTerminalStation(info.get("terminal").getAsString());
            line.setDirectionsCoordinates(points);
            lines.add(line);
        }
        // Always one page holding at most one line, with null for the suggestion lists.
        return BusLineResult.createPagedResult(query, 1, null, null, lines);
    }

    public interface OnBusLineSearchListener {
        void onBusLineSearched(BusLineResult result, int resultCode);
    }
}
