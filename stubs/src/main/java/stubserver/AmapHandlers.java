package stubserver;

import stubserver.TransitData.Poi;
import stubserver.TransitData.Route;
import stubserver.TransitData.Stop;

import java.util.*;

import static stubserver.BusHandlers.data;
import static stubserver.TransitData.dist;
import static stubserver.TransitServer.*;

/**
 * Part of the stand-in for the app's backend (see TransitServer): what the app asks of AMap's
 * servers (place search, bus transfer plans), answered from the same data for the AMap
 * stand-ins. Paths: /v2/amap/poi and /v2/amap/bus.
 */
class AmapHandlers {
    static final double WALK = 1.2; // m/s

    static void register() {
        TransitServer.route("amap/poi", AmapHandlers::poi);
        TransitServer.route("amap/bus", AmapHandlers::bus);
    }

    /** Places and stations whose name or type holds keyword (all when empty), nearest lat/lng first, within radius if given. */
    private static Object poi(Req r) {
        String q = r.s("keyword");
        double lat = r.d("lat", 0), lng = r.d("lng", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        // Only the places and stations in transit-data.json are searched, by plain substring
        // match, whereas AMap's place search runs over its own map data; an empty keyword matches
        // every entry, because contains("") is always true.
        for (Poi p : data.pois) if (p.name.contains(q) || p.type.contains(q)) out.add(place(r, p.name, p.type, p.address, p.city, p.lat, p.lng));
        for (TransitData.Station s : data.stations) if (s.name.contains(q) || "公交车站".contains(q)) out.add(place(r, s.name, "公交车站", lines(s), s.city, s.lat, s.lng));
        out.removeIf(p -> r.p.containsKey("radius") && (int) p.get("distance") > r.i("radius", 0));
        if (r.p.containsKey("lat")) out.sort((a, b) -> (int) a.get("distance") - (int) b.get("distance"));
        return items(out);
    }

    /** A station's lines, as AMap gives them in a bus station's address: "1路;7路". */
    private static String lines(TransitData.Station s) {
        List<String> names = new ArrayList<>();
        for (TransitData.Line l : data.lines) if (l.stations.contains(s.id)) names.add(l.name);
        return String.join(";", names);
    }

    private static Map<String, Object> place(Req r, String name, String type, String address, String city, double lat, double lng) {
        boolean near = r.p.containsKey("lat");
        TransitData.City c = data.city(city);
        return m("name", name, "type", type, "address", address, "cityCode", city, "province", c.province, "cityName", c.name,
                "lat", lat, "lng", lng, "distance", near ? (int) dist(r.d("lat", 0), r.d("lng", 0), lat, lng) : 0);
    }

    /** Bus plans from fromLat/fromLng to toLat/toLng: direct rides and rides with one change at a shared station. */
    private static Object bus(Req r) {
        double[] from = {r.d("fromLat", 0), r.d("fromLng", 0)}, to = {r.d("toLat", 0), r.d("toLng", 0)};
        Map<String, Map<String, Object>> plans = new LinkedHashMap<>();
        // Plans here come only from the local stop data: they start and end at stops within 1000 m
        // and use at most one change, at a stop of the same name, whereas AMap's bus route search
        // plans over its own network.
        for (Stop fs : near(from)) {
            for (Route a : fs.routes) {
                int i = a.indexOf(fs.id);
                for (int k = i + 1; k < a.stops.size(); k++) {
                    Stop x = a.stops.get(k);
                    for (Stop ts : near(to)) {
                        if (ts == x) plan(plans, from, to, fs, a, i, k, null, 0, 0, ts);
                    }
                    for (Stop y : data.stops.values()) {
                        if (!y.name.equals(x.name)) continue;
                        for (Route b : y.routes) {
                            if (b.line == a.line) continue;
                            int m = b.indexOf(y.id);
                            for (Stop ts : near(to)) {
                                int j = b.indexOf(ts.id);
                                if (j > m) plan(plans, from, to, fs, a, i, k, b, m, j, ts);
                            }
                        }
                    }
                }
            }
        }
        List<Map<String, Object>> out = new ArrayList<>(plans.values());
        out.sort((p, q) -> Long.compare((long) p.get("duration"), (long) q.get("duration")));
        return items(out.subList(0, Math.min(5, out.size())));
    }

    private static List<Stop> near(double[] p) {
        List<Stop> out = new ArrayList<>();
        for (Stop s : data.stops.values()) if (dist(p[0], p[1], s.lat, s.lng) <= 1000) out.add(s);
        return out;
    }

    /** Adds the plan ride a from i to k [then ride b from m to j], keeping the quickest per line sequence. */
    private static void plan(Map<String, Map<String, Object>> plans, double[] from, double[] to, Stop fs, Route a, int i, int k,
                             Route b, int m, int j, Stop ts) {
        List<Object> steps = list(walk(from[0], from[1], fs), ride(a, i, k));
        double walked = dist(from[0], from[1], fs.lat, fs.lng) + dist(to[0], to[1], ts.lat, ts.lng);
        double rode = a.cum[k] - a.cum[i], wait = a.line.interval * 30;
        float cost = fare(a);
        if (b != null) {
            Stop x = a.stops.get(k), y = b.stops.get(m);
            steps.add(walk(x.lat, x.lng, y));
            steps.add(ride(b, m, j));
            walked += dist(x, y);
            rode += b.cum[j] - b.cum[m];
            wait += b.line.interval * 30;
            cost += fare(b);
        }
        steps.add(walk(to[0], to[1], ts));
        // Duration is estimated here from a walking speed of 1.2 m/s, riding at TransitData.SPEED
        // and a wait of half of each line's interval. For example, 600 m walked, 3300 m ridden and
        // a 10-minute interval give 500 + 600 + 300 = 1400 s, which is not AMap's own timing.
        long duration = (long) (walked / WALK + rode / TransitData.SPEED + wait);
        String key = a.line.name + (b == null ? "" : ">" + b.line.name);
        if (plans.containsKey(key) && (long) plans.get(key).get("duration") <= duration) return;
        plans.put(key, m("duration", duration, "cost", cost,
                "walkDistance", (int) walked, "busDistance", (int) rode, "distance", (int) (walked + rode), "steps", steps));
    }

    private static float fare(Route rt) {
        try { return Float.parseFloat(rt.line.carfare.replaceAll("[^0-9.]", "")); } catch (Exception e) { return 0; }
    }

    /** A walk between a point and a stop (either way round: only distance and time matter). */
    private static Map<String, Object> walk(double lat, double lng, Stop s) {
        int d = (int) dist(lat, lng, s.lat, s.lng);
        return m("type", "walk", "distance", d, "duration", (long) (d / WALK), "lat", lat, "lng", lng, "stop", stop(s));
    }

    private static Map<String, Object> stop(Stop s) {
        return m("stopId", s.id, "name", s.name, "lat", s.lat, "lng", s.lng);
    }

    private static Map<String, Object> ride(Route rt, int i, int k) {
        List<Object> pass = new ArrayList<>();
        for (int n = i + 1; n < k; n++) pass.add(stop(rt.stops.get(n)));
        double d = rt.cum[k] - rt.cum[i];
        return m("type", "bus", "routeId", rt.id, "routeName", rt.line.name, "origin", rt.origin().name, "terminal", rt.terminal().name,
                "carfare", fare(rt), "departureStop", stop(rt.stops.get(i)),
                "arrivalStop", stop(rt.stops.get(k)), "passStops", pass, "distance", (int) d,
                "duration", (long) (d / TransitData.SPEED));
    }
}
