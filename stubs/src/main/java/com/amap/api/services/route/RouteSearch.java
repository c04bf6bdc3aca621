package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for AMap's RouteSearch (search SDK 6.9.2), whose bus route planning asks AMap's
 * servers. This one asks the stub server (system property "transit.server", else the app's own
 * host) for plans between the two points (GET /v2/amap/bus) and answers with the real SDK's
 * BusRouteResult / BusPath / BusStep: each step is the walk to a stop and the ride from it, the last
 * step the walk to the destination. Like the SDK, the search runs off the main thread and the
 * listener is called on the main thread. Only the bus search and the members the app uses.
 */
public class RouteSearch {
    public static final int BUS_DEFAULT = 0;

    private OnRouteSearchListener listener;

    /**
     * The context is neither kept nor used, whereas the SDK uses it to read the app's key from the
     * manifest.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BusRouteResult result = null;
                int code;
                try {
                    result = search(query);
                    code = AMapException.CODE_AMAP_SUCCESS;
                } catch (Exception e) {
                    // Every failure ends in this one code, from the connection to a missing or
                    // mistyped JSON field, whereas the SDK reports distinct AMapException codes
                    // for distinct failures.
                    code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
                }
                final BusRouteResult answer = result;
                final int resultCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBusRouteSearched(answer, resultCode);
                        }
                    }
                });
            }
        }, "RouteSearch").start();
    }

    private BusRouteResult search(BusRouteQuery query) throws Exception {
        LatLonPoint from = query.getFromAndTo().getFrom(), to = query.getFromAndTo().getTo();
        String server = System.getProperty("transit.server", "https://m.transit.example");
        URL url = new URL(server + "/v2/amap/bus?fromLat=" + from.getLatitude() + "&fromLng=" + from.getLongitude()
                + "&toLat=" + to.getLatitude() + "&toLng=" + to.getLongitude());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        JsonObject reply;
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            reply = JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
        List<BusPath> paths = new ArrayList<>();
        for (JsonElement e : reply.getAsJsonArray("items")) {
            paths.add(path(e.getAsJsonObject()));
        }
        // Unlike the SDK's result, this one carries no taxi cost and no copy of the query.
        BusRouteResult result = new BusRouteResult();
        result.setStartPos(from);
        result.setTargetPos(to);
        result.setPaths(paths);
        return result;
    }

    private static BusPath path(JsonObject p) {
        BusPath path = new BusPath();
        path.setCost(p.get("cost").getAsFloat());
        path.setDuration(p.get("duration").getAsLong());
        path.setDistance(p.get("distance").getAsFloat());
        path.setWalkDistance(p.get("walkDistance").getAsFloat());
        path.setBusDistance(p.get("busDistance").getAsFloat());
        List<BusStep> steps = new ArrayList<>();
        BusStep step = null;
        for (JsonElement e : p.getAsJsonArray("steps")) {
            JsonObject s = e.getAsJsonObject();
            if ("walk".equals(s.get("type").getAsString())) {
                step = new BusStep();
                // The walk gets no WalkStep list, unlike the SDK's walk items, which split each
                // walk into steps with instructions and polylines.
                RouteBusWalkItem walk = new RouteBusWalkItem();
                walk.setDistance(s.get("distance").getAsFloat());
                walk.setDuration(s.get("duration").getAsLong());
                walk.setOrigin(new LatLonPoint(s.get("lat").getAsDouble(), s.get("lng").getAsDouble()));
                walk.setDestination(station(s.getAsJsonObject("stop")).getLatLonPoint());
                step.setWalk(walk);
                steps.add(step);
            } else {
                // Only the walk and the bus lines of a step are set here. The SDK's BusStep can
                // also hold an entrance, an exit, a railway part and a taxi part, and these stay
                // unset.
                if (step == null || step.getBusLine() != null) {
                    step = new BusStep();
                    steps.add(step);
                }
                List<RouteBusLineItem> lines = new ArrayList<>();
                lines.add(line(s));
                step.setBusLines(lines);
            }
        }
        path.setSteps(steps);
        return path;
    }

    /** A ride, named as AMap names lines: "1路(起点--终点)". */
    private static RouteBusLineItem line(JsonObject s) {
        // The line gets no polyline, bounds or first and last bus times, which the SDK's
        // RouteBusLineItem also fills.
        RouteBusLineItem line = new RouteBusLineItem();
        line.setBusLineId(s.get("routeId").getAsString());
        line.setBusLineName(s.get("routeName").getAsString() + "(" + s.get("origin").getAsString() + "--"
                + s.get("terminal").getAsString() + ")");
        line.setOriginatingStation(s.get("origin").getAsString());
        line.setTerminalStation(s.get("terminal").getAsString());
        line.setBasicPrice(s.get("carfare").getAsFloat());
        line.setDistance(s.get("distance").getAsFloat());
        line.setDuration(s.get("duration").getAsFloat());
        line.setDepartureBusStation(station(s.getAsJsonObject("departureStop")));
        line.setArrivalBusStation(station(s.getAsJsonObject("arrivalStop")));
        List<BusStationItem> pass = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("passStops")) {
            pass.add(station(e.getAsJsonObject()));
        }
        line.setPassStations(pass);
        line.setPassStationNum(pass.size());
        return line;
    }

    private static BusStationItem station(JsonObject s) {
        BusStationItem item = new BusStationItem();
        item.setBusStationId(s.get("stopId").getAsString());
        item.setBusStationName(s.get("name").getAsString());
        item.setLatLonPoint(new LatLonPoint(s.get("lat").getAsDouble(), s.get("lng").getAsDouble()));
        return item;
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int resultCode);

        void onDriveRouteSearched(DriveRouteResult result, int resultCode);

        void onWalkRouteSearched(WalkRouteResult result, int resultCode);

        void onRideRouteSearched(RideRouteResult result, int resultCode);
    }

    public static class FromAndTo implements Parcelable {
        private LatLonPoint from;
        private LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        protected FromAndTo(Parcel in) {
            from = in.readParcelable(LatLonPoint.class.getClassLoader());
            to = in.readParcelable(LatLonPoint.class.getClassLoader());
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(from, flags);
            dest.writeParcelable(to, flags);
        }

        public static final Creator<FromAndTo> CREATOR = new Creator<FromAndTo>() {
            @Override
            public FromAndTo createFromParcel(Parcel in) {
                return new FromAndTo(in);
            }

            @Override
            public FromAndTo[] newArray(int size) {
                return new FromAndTo[size];
            }
        };
    }

    /** The plan's ends; AMap's mode, city and night flag don't change the stand-in's plans. */
    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }
}
