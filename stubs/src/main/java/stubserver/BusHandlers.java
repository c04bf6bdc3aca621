/*
 * Answers the app's bus, city, weather, notice, version and pay requests from the single
 * TransitData passed to register. Every handler reads that data through the static data field, so
 * register must run before any request. Arrivals come from the timetable simulation in TransitData
 * rather than from live vehicles, weather comes from a fixed per-city list, and the update file is
 * generated.
 */
package stubserver;

import stubserver.TransitData.City;
import stubserver.TransitData.Notice;
import stubserver.TransitData.Route;
import stubserver.TransitData.Stop;
import stubserver.UserHandlers.User;

import java.util.*;

import static stubserver.TransitServer.*;

/**
 * Part of the stand-in for the app's backend (see TransitServer): bus data (nearby stops,
 * search, line detail, next bus, stations, timetables), cities, weather, notices, app version
 * and config, pay links and the Alipay order (billing stand-in: orders stay unpaid).
 */
class BusHandlers {
    static TransitData data;
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    static void register(TransitData d) {
        data = d;
        route("app/checkNewVersion", BusHandlers::checkVersion);
        route("app/getGlobalConfig", r -> items(new ArrayList<>(data.configs)));
        route("city/getCities", BusHandlers::cities);
        route("weather/getWeather", BusHandlers::weather);
        route("notice/getNoticeByCity", r -> items(notices(r, "city", null)));
        route("announcement/getAnnouncementByRoute", r -> items(notices(r, "route", lineOf(r.s("routeId")))));
        route("announcement/getAnnouncementById", BusHandlers::announcement);
        route("bus/findNearbyStop", BusHandlers::nearby);
        route("bus/findRouteByName", BusHandlers::findRoutes);
        route("bus/findStopByName", BusHandlers::findStops);
        route("bus/getBusPositionByRouteId", BusHandlers::lineDetail);
        route("bus/getNextBusByRouteStopId", BusHandlers::nextBusByRouteStop);
        route("bus/getNextBusByStopId", r -> station(r, stopsByIds(r.s("stopId"))));
        route("bus/getNextBusByStopName", r -> station(r, stopsByName(r, r.s("stopName"))));
        route("bus/getTimetableByRouteId", BusHandlers::timetable);
        route("bus/getRouteActivity", BusHandlers::routeActivity);
        route("Pay/getPayUrl", BusHandlers::payUrl);
        route("alipay/getAlipayOrderInfo", r -> item(r.s("params") + "&out_trade_no=" + r.now() + "&trade_status=WAIT_BUYER_PAY"));
    }

    // ---- app, city, weather, notices ----
    private static Object checkVersion(Req r) {
        TransitData.Version v = data.version;
        if (compare(v.versionName, r.s("userVersion")) <= 0) throw new Fail(1, "当前已是最新版本");
        return item(m("versionName", v.versionName, "description", v.description, "url", r.url("/v2/app/download/transit.apk")));
    }

    private static int compare(String a, String b) {
        String[] x = (a + ".0.0.0").split("\\."), y = (b + ".0.0.0").split("\\.");
        for (int i = 0; i < 4; i++) {
            int p = Integer.parseInt("0" + x[i].replaceAll("\\D", "")), q = Integer.parseInt("0" + y[i].replaceAll("\\D", ""));
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    /** The APK file the update downloads: a fixed-size body generated from the version name. */
    static byte[] apk(String name) {
        if (!name.equals("transit.apk")) return null;
        // The body is 96 KB of the version name's bytes behind a four-byte header, not a built
        // APK, so an update downloaded here cannot be installed, unlike a real release file.
        byte[] b = new byte[96 * 1024];
        byte[] v = data.version.versionName.getBytes();
        b[0] = 'P'; b[1] = 'K'; b[2] = 3; b[3] = 4;
        for (int i = 4; i < b.length; i++) b[i] = v[i % v.length];
        return b;
    }

    private static Map<String, Object> cityJson(City c) {
        return m("code", c.code, "name", c.name, "latitude", c.lat, "longitude", c.lng);
    }

    private static Object cities(Req r) {
        City cur = data.cityAt(r.d("lat", 0), r.d("lng", 0));
        List<Object> all = new ArrayList<>();
        for (City c : data.cities) all.add(cityJson(c));
        Map<String, Object> it = m("supportCities", all);
        if (cur != null) it.put("currentCity", cityJson(cur));
        return item(it);
    }

    /** The city the request is for: its "city" parameter (code or name), else the point it names. */
    static City city(Req r) {
        City c = data.city(r.s("city"));
        return c != null ? c : data.cityAt(r.d("lat", 0), r.d("lng", 0));
    }

    private static Object weather(Req r) {
        City c = city(r);
        if (c == null) throw new Fail(-1, "暂不支持该城市的天气");
        Calendar day = TransitData.cal(r.now());
        day.add(Calendar.DAY_OF_MONTH, -1);
        List<Object> days = new ArrayList<>();
        String[] today = null;
        for (int i = 0; i < 6; i++) {
            // Weather is a fixed cycle: the city's list is indexed by day of year modulo its
            // length, so a 7-entry list on day 45 gives entry 3, and the same entries repeat
            // instead of following any forecast.
            String[] w = c.weather[(day.get(Calendar.DAY_OF_YEAR)) % c.weather.length].split(",");
            if (i == 1) today = w;
            days.add(m("predictWeek", i == 0 ? "昨天" : i == 1 ? "今天" : WEEK[day.get(Calendar.DAY_OF_WEEK) - 1],
                    "predictDate", String.format("%02d/%02d", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)),
                    "conditionDay", w[0], "conditionIdDay", Integer.parseInt(w[1]),
                    "conditionNight", w[2], "conditionIdNight", Integer.parseInt(w[3]),
                    "highTemp", w[4], "lowTemp", w[5]));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        int hour = TransitData.cal(r.now()).get(Calendar.HOUR_OF_DAY);
        boolean night = hour < 6 || hour >= 18;
        return item(m("temp", night ? today[5] : today[4], "icon", Integer.parseInt(night ? today[3] : today[1]), "weatherDays", days));
    }

    /** Message times are fixed when the data is loaded (the hour it started), so a message keeps its time. */
    static long ago(Req r, int hours) {
        return data.loadedAt / 3600000 * 3600000 - hours * 3600000L;
    }

    static Map<String, Object> message(Notice n, Req r) {
        String text = n.content == null ? "" : n.content;
        return m("id", n.id, "title", n.title, "content", text, "abstractInfo", text.length() > 30 ? text.substring(0, 30) + "…" : text,
                "createTime", ago(r, n.hoursAgo), "typeCode", n.type, "h5", n.h5 == null ? "" : n.h5,
                "homeImage", n.image == null ? "" : n.image, "image", n.image == null ? list() : list(n.image));
    }


    private static String lineOf(String routeId) {
        Route rt = data.route(routeId);
        if (rt == null) throw new Fail(-1, "线路不存在");
        return rt.line.id;
    }

    private static List<Object> notices(Req r, String type, String line) {
        City c = city(r);
        List<Object> out = new ArrayList<>();
        for (Notice n : data.notices) {
            boolean match = type.equals(n.type) && (line != null ? line.equals(n.line) : c != null && c.code.equals(n.city));
            if (match) out.add(message(n, r));
        }
        return out;
    }

    private static Object announcement(Req r) {
        for (Notice n : data.notices) if (n.id == r.i("id", -1)) return item(message(n, r));
        throw new Fail(-1, "公告不存在");
    }

    // ---- bus data ----
    private static Map<String, Object> routeJson(Route rt, User u) {
        return m("routeId", rt.id, "opId", rt.opId, "routeName", rt.line.name, "name", rt.line.name,
                "direction", rt.direction, "origin", rt.origin().name, "terminal", rt.terminal().name,
                "firstBus", rt.line.first, "lastBus", rt.line.last, "carfare", rt.line.carfare, "amapId", rt.line.amapId, "hasGps", rt.line.hasGps,
                "favorite", u != null && u.favouriteOf(1, rt.id) != null,
                "favoriteId", u == null || u.favouriteOf(1, rt.id) == null ? 0 : u.favouriteOf(1, rt.id).get("id"));
    }

    private static Map<String, Object> stopJson(Stop s, User u, Req r) {
        Map<String, Object> f = u == null ? null : u.favouriteOf(2, s.id);
        Map<String, Object> j = m("stopId", s.id, "stopName", s.name, "metroTrans", s.metro, "favorite", f != null, "favoriteId", f == null ? 0 : f.get("id"));
        if (r.p.containsKey("lat")) j.put("userDistance", (int) TransitData.dist(r.d("lat", 0), r.d("lng", 0), s.lat, s.lng));
        return j;
    }

    /** One route as seen from one of its stops: the route, the coming buses and the next stop. */
    private static Map<String, Object> routeAtStop(Route rt, Stop s, User u, long now) {
        int k = rt.indexOf(s.id);
        List<Object> buses = TransitData.nextBuses(rt, k, now);
        return m("route", routeJson(rt, u), "buses", buses,
                "nextStation", k == rt.stops.size() - 1 ? "终点站" : rt.stops.get(k + 1).name,
                "noBusDesc", buses.isEmpty() ? TransitData.noBusDesc(rt, k, now) : "");
    }

    /** Stops grouped by station name, in the order given: [{stopName, stops:[{stop, routes}]}]. */
    private static List<Object> stations(List<Stop> stops, Req r) {
        User u = UserHandlers.userOrNull(r);
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (Stop s : stops) {
            List<Object> routes = new ArrayList<>();
            for (Route rt : s.routes) routes.add(routeAtStop(rt, s, u, r.now()));
            groups.computeIfAbsent(s.name, k -> new ArrayList<>()).add(m("stop", stopJson(s, u, r), "routes", routes));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : groups.entrySet()) out.add(m("stopName", e.getKey(), "stops", e.getValue()));
        return out;
    }

    private static Object nearby(Req r) {
        double lat = r.d("lat", 0), lng = r.d("lng", 0);
        int radius = r.i("radius", 1000), count = r.i("stopCount", 16);
        List<Stop> near = new ArrayList<>();
        for (Stop s : data.stops.values()) if (TransitData.dist(lat, lng, s.lat, s.lng) <= radius) near.add(s);
        near.sort((a, b) -> Double.compare(TransitData.dist(lat, lng, a.lat, a.lng), TransitData.dist(lat, lng, b.lat, b.lng)));
        List<Object> groups = stations(near, r);
        return items(groups.subList(0, Math.min(count, groups.size())));
    }

    private static boolean inCity(Req r, String cityCode) {
        City c = data.city(r.s("city"));
        return c == null || c.code.equals(cityCode);
    }

    private static Object findRoutes(Req r) {
        String q = r.s("routeName");
        List<Object> out = new ArrayList<>();
        if (q.isEmpty()) return items(out);
        User u = UserHandlers.userOrNull(r);
        for (Route rt : data.routes.values()) {
            if (rt.direction == 4 && rt.line.name.contains(q) && inCity(r, rt.line.city)) out.add(routeJson(rt, u));
        }
        return items(out);
    }

    private static Object findStops(Req r) {
        String q = r.s("stopName");
        List<Object> out = new ArrayList<>();
        if (q.isEmpty()) return items(out);
        Set<String> names = new LinkedHashSet<>();
        for (Stop s : data.stops.values()) if (s.name.contains(q) && inCity(r, s.city)) names.add(s.name);
        for (String name : names) out.add(m("name", name));
        return items(out);
    }

    private static Route routeOf(Req r) {
        Route rt = data.route(r.s("routeId"));
        if (rt == null) throw new Fail(-1, "线路不存在");
        return rt;
    }

    /** The stop the user looks at: stopId, else the one nearest lat/lng, else the first. */
    private static int selected(Route rt, Req r) {
        int k = rt.indexOf(r.s("stopId"));
        if (k >= 0 || !r.p.containsKey("lat")) return Math.max(k, 0);
        double best = Double.MAX_VALUE;
        for (int i = 0; i < rt.stops.size(); i++) {
            Stop s = rt.stops.get(i);
            double d = TransitData.dist(r.d("lat", 0), r.d("lng", 0), s.lat, s.lng);
            if (d < best) { best = d; k = i; }
        }
        return k;
    }

    /** Buses at or just past stop k (what the line strip draws at that stop). */
    private static List<Object> busesAt(Route rt, int k, int sel, long now) {
        List<Object> out = new ArrayList<>();
        for (TransitData.Bus b : TransitData.buses(rt, now)) if (b.passed == k) out.add(TransitData.busJson(b, rt, Math.max(sel, k)));
        return out;
    }

    private static Map<String, Object> nextBusesJson(Route rt, int k, long now) {
        List<Object> buses = TransitData.nextBuses(rt, k, now);
        return m("seqNo", k + 1, "stopId", rt.stops.get(k).id, "buses", buses,
                "noBusDesc", buses.isEmpty() ? TransitData.noBusDesc(rt, k, now) : "");
    }

    private static Map<String, Object> routeDetail(Route rt, int sel, User u, long now) {
        List<Object> stops = new ArrayList<>();
        for (int k = 0; k < rt.stops.size(); k++) {
            Stop s = rt.stops.get(k), next = k + 1 < rt.stops.size() ? rt.stops.get(k + 1) : s;
            Notice act = null;
            for (Notice n : data.notices) if ("activity".equals(n.type) && rt.line.id.equals(n.line) && s.station.id.equals(n.station)) act = n;
            stops.add(m("routeStop", m("stopId", s.id, "stopName", s.name, "seqNo", k + 1, "lat", s.lat, "lng", s.lng,
                            "metroTrans", s.metro, "alert", u != null && u.alertOf(rt.id, s.id) != null,
                            "alertId", u == null || u.alertOf(rt.id, s.id) == null ? 0 : u.alertOf(rt.id, s.id).get("alertId")),
                    "buses", busesAt(rt, k, sel, now),
                    "distance", (int) Math.round(k == 0 ? 0 : rt.cum[k] - rt.cum[k - 1]),
                    "track", list(m("lat", s.lat, "lng", s.lng), m("lat", (s.lat + next.lat) / 2, "lng", (s.lng + next.lng) / 2)),
                    "activityImage", act == null ? "" : act.image, "activityH5", act == null ? "" : act.h5));
        }
        return m("route", routeJson(rt, u), "stops", stops, "nextBuses", nextBusesJson(rt, sel, now));
    }

    private static Object lineDetail(Req r) {
        Route rt = routeOf(r), op = data.routes.get(rt.opId);
        User u = UserHandlers.userOrNull(r);
        int sel = selected(rt, r);
        String selName = rt.stops.get(sel).name;
        int opSel = 0;
        for (int k = 0; k < op.stops.size(); k++) if (op.stops.get(k).name.equals(selName)) opSel = k;
        return items(list(m("routes", list(routeDetail(rt, sel, u, r.now()), routeDetail(op, opSel, u, r.now())))));
    }

    private static Object nextBusByRouteStop(Req r) {
        Route rt = routeOf(r);
        User u = UserHandlers.userOrNull(r);
        int sel = selected(rt, r);
        List<Object> stops = new ArrayList<>();
        for (int k = 0; k < rt.stops.size(); k++) {
            Stop s = rt.stops.get(k);
            stops.add(m("stopId", s.id, "alert", u != null && u.alertOf(rt.id, s.id) != null, "buses", busesAt(rt, k, sel, r.now())));
        }
        return item(m("routeId", rt.id, "stopId", rt.stops.get(sel).id, "nextBuses", nextBusesJson(rt, sel, r.now()), "stops", stops));
    }

    private static List<Stop> stopsByIds(String ids) {
        List<Stop> out = new ArrayList<>();
        for (String id : ids.split(",")) if (data.stops.containsKey(id.trim())) out.add(data.stops.get(id.trim()));
        return out;
    }

    static List<Stop> stopsByName(Req r, String name) {
        List<Stop> out = new ArrayList<>();
        for (Stop s : data.stops.values()) if (s.name.equals(name) && inCity(r, s.city)) out.add(s);
        return out;
    }

    private static Object station(Req r, List<Stop> stops) {
        if (stops.isEmpty()) throw new Fail(-1, "站点不存在");
        return items(stations(stops, r));
    }

    private static Object timetable(Req r) {
        Route rt = routeOf(r);
        List<Object> times = new ArrayList<>();
        for (int t : TransitData.departures(rt.line)) times.add(TransitData.hhmm(t) + ":00");
        return item(m("schedules", times));
    }

    private static Object routeActivity(Req r) {
        Route rt = routeOf(r);
        List<Object> out = new ArrayList<>();
        for (Notice n : data.notices) {
            if ("activity".equals(n.type) && rt.line.id.equals(n.line)) out.add(message(n, r));
        }
        return items(out);
    }

    /** The city's way to pay the fare: type 1 = an H5 page, 2 = the Alipay app. */
    private static Object payUrl(Req r) {
        City c = data.city(r.s("cityCode"));
        if (c == null) c = city(r);
        if (c == null) throw new Fail(-1, "当前城市暂不支持乘车码");
        boolean h5 = "h5".equals(c.pay);
        return item(m("type", h5 ? 1 : 2, "url", h5 ? "https://m.transit.example/h5/pay?city=" + c.code
                : "alipays://platformapi/startapp?city=" + c.code));
    }
}
