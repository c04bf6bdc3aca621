package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's backend (https://m.transit.example/v2/...), which can't be had here.
 * A small HTTP server on the loopback interface: it parses query, form and multipart requests,
 * routes /v2/... paths to the handlers in BusHandlers and UserHandlers and wraps their answers
 * in the backend's envelope {result, message, item|items}. Users, codes and files live in memory.
 */
public class TransitServer {
    /** A request: path, method, every parameter (query, form and multipart text) and uploads. */
    static class Req {
        String path, host;
        final Map<String, String> p = new HashMap<>();
        final List<Upload> files = new ArrayList<>();

        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (Exception e) { return def; } }
        double d(String k, double def) { Double v = dn(k); return v == null ? def : v; }
        Double dn(String k) { try { return Double.valueOf(s(k)); } catch (Exception e) { return null; } }
        long now() { if (clock != null) return clock; try { return Long.parseLong(s("timestamp")); } catch (Exception e) { return System.currentTimeMillis(); } }
        String url(String path) { return "http://" + host + path; }
    }

    static class Upload { String name; byte[] data; }

    interface H { Object handle(Req r) throws Exception; }

    /** Thrown by handlers to answer with a non-zero result. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, H> ROUTES = new HashMap<>();
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    static volatile Long clock;
    private static HttpServer server;

    /** Starts on 127.0.0.1 (port 0 = a free port) and returns the base URL; if already running, clears the state and returns the same URL. */
    public static synchronized String start(int port) {
        reset();
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (Exception e) {
                throw new IllegalStateException("stub server: " + e, e);
            }
            server.createContext("/", TransitServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Clears users, codes, uploads and every other in-memory record. */
    public static synchronized void reset() {
        FILES.clear(); CODES.clear(); ROUTES.clear();
        clock = null;
        BusHandlers.register(TransitData.load());
        UserHandlers.register();
        AmapHandlers.register();
    }

    /** The SMS code last sent to this phone (what the user would read on the device), or null. */
    public static String lastCodeFor(String phone) {
        return CODES.get(phone);
    }

    /** The version the server offers as newest (checkNewVersion compares the sent one with it). */
    public static void setLatestVersion(String versionName) {
        BusHandlers.data.version.versionName = versionName;
    }

    /** Fixes the server's clock (null = each request's own time), for answers that depend on the time of day. */
    public static void setTime(Long millis) {
        clock = millis;
    }

    /** The back office replies to a feedback: the user then sees the reply and a new-reply message. */
    public static void replyFeedback(long feedbackId, String reply) {
        UserHandlers.reply(String.valueOf(feedbackId), reply, clock != null ? clock : System.currentTimeMillis());
    }

    /** A feedback as the server keeps it (status, response, rating, read), or null. */
    public static Map<String, Object> feedback(long feedbackId) {
        return UserHandlers.feedback(String.valueOf(feedbackId));
    }

    /** The error reports and complaints received, each with its fields and uploaded images' URLs. */
    public static List<Map<String, String>> reports() {
        synchronized (UserHandlers.USERS) {
            return new ArrayList<>(UserHandlers.REPORTS);
        }
    }

    static void route(String path, H h) {
        ROUTES.put("/v2/" + path, h);
    }

    static String issueCode(String phone) {
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        CODES.put(phone, code);
        return code;
    }

    /** Checks and uses up the code sent to phone. */
    static void useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(CODES.get(phone))) throw new Fail(-111, "验证码错误");
        CODES.remove(phone);
    }

    static String saveFile(Upload u, Req r) {
        String name = (FILES.size() + 1) + (u.name.contains(".") ? u.name.substring(u.name.lastIndexOf('.')) : ".jpg");
        FILES.put(name, u.data);
        return r.url("/v2/file/" + name);
    }

    // ---- envelope ----
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok() { return m("result", 0, "message", "成功"); }

    static Map<String, Object> item(Object item) { Map<String, Object> a = ok(); a.put("item", item); return a; }

    static Map<String, Object> items(List<?> items) { Map<String, Object> a = ok(); a.put("items", items); return a; }

    static List<Object> list(Object... o) { return new ArrayList<>(Arrays.asList(o)); }

    // ---- HTTP ----
    private static void serve(HttpExchange ex) {
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath();
            r.host = ex.getRequestHeaders().getFirst("Host");
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.p);
            } else if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            }
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            if (r.path.startsWith("/v2/file/") || r.path.startsWith("/v2/app/download/")) {
                byte[] data = r.path.startsWith("/v2/file/") ? FILES.get(name) : BusHandlers.apk(name);
                send(ex, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
                return;
            }
            H h = ROUTES.get(r.path);
            Object answer;
            try {
                answer = h == null ? m("result", -404, "message", "接口不存在: " + r.path) : h.handle(r);
            } catch (Fail f) {
                answer = m("result", f.code, "message", f.getMessage());
            }
            send(ex, h == null ? 404 : 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body: text parts become parameters, file parts uploads. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName == null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                Upload u = new Upload();
                u.name = fileName; u.data = data;
                r.files.add(u);
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 4;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
