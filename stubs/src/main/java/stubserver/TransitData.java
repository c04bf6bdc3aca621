package stubserver;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Data model of the stand-in backend (see TransitServer): cities, stations, lines, places,
 * notices and messages read from transit-data.json, and the bus simulation that turns a line's
 * timetable (first bus, last bus, interval) and the request time into bus positions and arrivals.
 */
class TransitData {
    static final double SPEED = 5.5; // m/s, about 20 km/h

    static class Version { String versionName, description; }
    static class City { String code, name, province; double lat, lng, radius; String pay; String[] weather; }
    static class Station { String id, name, city; double lat, lng; boolean metro; }
    static class Line { String id, name, city, first, last, carfare, amapId; int interval; boolean hasGps; List<String> stations; }
    static class Poi { String name, city, type, address; double lat, lng; }
    static class Notice { int id; String city, title, content, line, station, h5, image, type; int hoursAgo; }
    static class Task { int id, carbonCoinCount; String title, desc, kind; }
    static class Config { String mainType, subType, config; }

    Version version;
    int rewardDays, rewardCoins;
    List<City> cities;
    List<Station> stations;
    List<Line> lines;
    List<Poi> pois;
    List<Notice> notices, messages;
    List<Task> tasks;
    List<Config> configs;

    // derived
    transient long loadedAt = System.currentTimeMillis();
    transient Map<String, Stop> stops;
    transient Map<String, Route> routes;

    static class Stop {
        String id, name, city; double lat, lng; boolean metro; Station station;
        final List<Route> routes = new ArrayList<>();
    }

    static class Route {
        String id, opId; Line line; int direction;
        final List<Stop> stops = new ArrayList<>();
        double[] cum; // metres from the origin to each stop

        Stop origin() { return stops.get(0); }
        Stop terminal() { return stops.get(stops.size() - 1); }
        int indexOf(String stopId) {
            for (int i = 0; i < stops.size(); i++) if (stops.get(i).id.equals(stopId)) return i;
            return -1;
        }
    }

    /** A bus on its way: where it is (metres from the origin) and which stop it last passed. */
    static class Bus { String id; double pos; int passed; boolean arrive, last; }

    static TransitData load() {
        TransitData d = TransitServer.GSON.fromJson(new InputStreamReader(
                TransitData.class.getResourceAsStream("/stubserver/transit-data.json"), StandardCharsets.UTF_8), TransitData.class);
        d.derive();
        return d;
    }

    private void derive() {
        stops = new LinkedHashMap<>();
        routes = new LinkedHashMap<>();
        for (Line l : lines) {
            for (int dir = 4; dir <= 5; dir++) {
                Route r = new Route();
                r.line = l; r.direction = dir;
                r.id = l.id + (dir == 4 ? "1" : "2");
                r.opId = l.id + (dir == 4 ? "2" : "1");
                for (int k = 0; k < l.stations.size(); k++) {
                    Station st = station(l.stations.get(dir == 4 ? k : l.stations.size() - 1 - k));
                    r.stops.add(stop(st, dir));
                }
                r.cum = new double[r.stops.size()];
                for (int k = 1; k < r.stops.size(); k++) r.cum[k] = r.cum[k - 1] + dist(r.stops.get(k - 1), r.stops.get(k));
                for (Stop s : r.stops) s.routes.add(r);
                routes.put(r.id, r);
            }
        }
    }

    private Station station(String id) {
        for (Station s : stations) if (s.id.equals(id)) return s;
        throw new IllegalArgumentException("station " + id);
    }

    /** Each station has one stop per side: id+"1" for the forward direction, id+"2" for the reverse. */
    private Stop stop(Station st, int dir) {
        String id = st.id + (dir == 4 ? "1" : "2");
        Stop s = stops.get(id);
        if (s == null) {
            s = new Stop();
            s.id = id; s.name = st.name; s.city = st.city; s.metro = st.metro; s.station = st;
            s.lat = st.lat + (dir == 4 ? 0.00008 : -0.00008);
            s.lng = st.lng;
            stops.put(id, s);
        }
        return s;
    }

    Route route(String id) {
        Route r = routes.get(id);
        if (r == null) {
            for (Route x : routes.values()) if (x.direction == 4 && id.equals(x.line.amapId)) return x;
        }
        return r;
    }

    City city(String codeOrName) {
        for (City c : cities) if (c.code.equals(codeOrName) || c.name.equals(codeOrName)) return c;
        return null;
    }

    /** The supported city that contains the point, or null. */
    City cityAt(double lat, double lng) {
        City best = null;
        for (City c : cities) {
            double m = dist(lat, lng, c.lat, c.lng);
            if (m <= c.radius && (best == null || m < dist(lat, lng, best.lat, best.lng))) best = c;
        }
        return best;
    }

    static double dist(Stop a, Stop b) { return dist(a.lat, a.lng, b.lat, b.lng); }

    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // ---- time and timetable ----
    static Calendar cal(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c;
    }

    static int secOfDay(long ms) {
        Calendar c = cal(ms);
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /** Departure times of the line from either terminus, in minutes of the day. */
    static List<Integer> departures(Line l) {
        List<Integer> out = new ArrayList<>();
        int last = minutes(l.last);
        for (int t = minutes(l.first); t <= last; t += l.interval) out.add(t);
        if (out.get(out.size() - 1) != last) out.add(last);
        return out;
    }

    /** Buses running on the route at this moment, nearest the terminal first. */
    static List<Bus> buses(Route r, long now) {
        int sec = secOfDay(now);
        List<Integer> deps = departures(r.line);
        double length = r.cum[r.cum.length - 1];
        List<Bus> out = new ArrayList<>();
        for (int dep : deps) {
            double pos = (sec - dep * 60) * SPEED;
            if (pos < 0 || pos > length) continue;
            Bus b = new Bus();
            b.id = r.id + "-" + String.format("%04d", dep / 60 * 100 + dep % 60);
            b.pos = pos;
            b.last = dep == deps.get(deps.size() - 1);
            int k = 0;
            while (k + 1 < r.cum.length && r.cum[k + 1] <= pos) k++;
            if (k + 1 < r.cum.length && r.cum[k + 1] - pos < 30) k++;
            b.passed = k;
            b.arrive = Math.abs(pos - r.cum[k]) < 30;
            out.add(b);
        }
        return out;
    }

    /** The buses still to reach stop index k, nearest first, as the beans read them. */
    static List<Object> nextBuses(Route r, int k, long now) {
        List<Object> out = new ArrayList<>();
        List<Bus> running = buses(r, now);
        for (Bus b : running) {
            if (b.pos > r.cum[k] + 30 || out.size() >= 3) continue;
            out.add(busJson(b, r, k));
        }
        return out;
    }

    static Map<String, Object> busJson(Bus b, Route r, int k) {
        int distance = (int) Math.max(0, Math.round(r.cum[k] - b.pos));
        return TransitServer.m("busId", b.id, "arrive", b.arrive, "lastBus", b.last,
                "targetStopCount", Math.max(0, k - b.passed), "targetDistance", distance,
                "targetSeconds", (long) (distance / SPEED));
    }

    /** Why no bus is coming to stop index k now: before the first bus, after the last, or waiting. */
    static String noBusDesc(Route r, int k, long now) {
        int sec = secOfDay(now);
        List<Integer> deps = departures(r.line);
        int reach = (int) (r.cum[k] / SPEED);
        if (sec < deps.get(0) * 60) return "首班车 " + r.line.first + " 发车";
        if (sec > deps.get(deps.size() - 1) * 60 + reach) return "末班车已过";
        for (int dep : deps) if (dep * 60 > sec) return "下一班 " + hhmm(dep) + " 发车";
        return "暂无车辆";
    }
}
