package stubserver;

import stubserver.TransitData.Notice;
import stubserver.TransitData.Route;
import stubserver.TransitData.Stop;
import stubserver.TransitData.Task;

import java.util.*;
import java.util.function.Predicate;

import static stubserver.BusHandlers.data;
import static stubserver.TransitServer.*;

/**
 * Part of the stand-in for the app's backend (see TransitServer): accounts (SMS codes the server
 * issues, passwords it stores, tokens), profile, common positions, history, favourites, alerts,
 * messages, feedback, error reports, complaints and carbon coins, all kept in memory.
 */
class UserHandlers {
    static class User {
        int userId, gender, coins;
        String mobile, nick, avatar = "", birthday = "", token, password, sharedDay = "", customBusDay = "";
        final TreeSet<String> signDays = new TreeSet<>();
        final List<Map<String, Object>> bills = new ArrayList<>(), history = new ArrayList<>(), favourites = new ArrayList<>(),
                alerts = new ArrayList<>(), places = new ArrayList<>(), feedbacks = new ArrayList<>(), inbox = new ArrayList<>();
        final Set<String> readTasks = new HashSet<>();

        Map<String, Object> favouriteOf(int type, String id) {
            for (Map<String, Object> f : favourites) if ((int) f.get("type") == type && ((List<?>) f.get("routeStopIds")).contains(id)) return f;
            return null;
        }

        Map<String, Object> alertOf(String routeId, String stopId) {
            for (Map<String, Object> a : alerts) if (routeId.equals(a.get("routeId")) && stopId.equals(a.get("stopId"))) return a;
            return null;
        }
    }

    static final Map<String, User> USERS = new HashMap<>(), TOKENS = new HashMap<>();
    static final Map<String, Set<Integer>> READ = new HashMap<>();
    static final List<Map<String, String>> REPORTS = new ArrayList<>();
    private static int ids = 1000;

    static synchronized int id() { return ++ids; }

    static User userOrNull(Req r) {
        synchronized (USERS) { return TOKENS.get(r.s("token")); }
    }

    static User need(Req r) {
        User u = userOrNull(r);
        if (u == null) throw new Fail(-108, r.s("token").isEmpty() ? "请先登录" : "登录已过期，请重新登录");
        return u;
    }

    private static void route2(String path, TransitServer.H h) {
        route(path, r -> { synchronized (USERS) { return h.handle(r); } });
    }

    static void register() {
        USERS.clear(); TOKENS.clear(); READ.clear(); REPORTS.clear();
        // accounts
        route2("user/account/sendLoginVerifyCode", r -> sendCode(r.s("mobile")));
        route2("user/account/sendResetPasswordSecurityCode", r -> sendCode(r.s("mobile")));
        route2("user/account/loginByVerifyCode", r -> {
            TransitServer.useCode(r.s("mobile"), r.s("verifyCode"));
            return signIn(account(r.s("mobile")));
        });
        route2("user/account/login", r -> {
            User u = USERS.get(r.s("userName"));
            if (u == null || u.password == null || !u.password.equals(r.s("password"))) throw new Fail(-109, "手机号或密码错误");
            return signIn(u);
        });
        route2("user/account/resetPassword", r -> {
            TransitServer.useCode(r.s("userName"), r.s("securityCode"));
            if (r.s("newPassword").isEmpty()) throw new Fail(-1, "密码不能为空");
            account(r.s("userName")).password = r.s("newPassword");
            return ok();
        });
        route2("user/account/logout", r -> {
            User u = userOrNull(r);
            for (User x : USERS.values()) if (String.valueOf(x.userId).equals(r.s("userId"))) u = x;
            if (u != null) { TOKENS.remove(u.token); u.token = null; }
            return ok();
        });
        route2("user/account/checkTokenVaild", r -> item(m("valid", userOrNull(r) != null)));
        route2("user/account/getUserInfo", r -> item(person(need(r))));
        route2("user/account/modifyUserInfo", r -> {
            User u = need(r);
            if (r.p.containsKey("nickName")) {
                if (r.s("nickName").isEmpty()) throw new Fail(-1, "昵称不能为空");
                u.nick = r.s("nickName");
            }
            if (r.p.containsKey("gender")) u.gender = r.i("gender", 0);
            if (r.p.containsKey("birthday")) u.birthday = r.s("birthday");
            return ok();
        });
        route2("user/account/modifyUserAvatar", r -> {
            User u = need(r);
            if (r.files.isEmpty()) throw new Fail(-1, "请选择头像");
            u.avatar = TransitServer.saveFile(r.files.get(0), r);
            return ok();
        });
        route2("user/account/changePassword", r -> {
            User u = need(r);
            if (u.password != null && !u.password.equals(r.s("oldPassword"))) throw new Fail(-1, "原密码错误");
            if (r.s("newPassword").isEmpty()) throw new Fail(-1, "密码不能为空");
            u.password = r.s("newPassword");
            return ok();
        });
        route2("user/account/changePhone", r -> {
            if (!need(r).mobile.equals(r.s("mobile")) && USERS.containsKey(r.s("mobile"))) throw new Fail(-1, "该手机号已注册");
            return sendCode(r.s("mobile"));
        });
        route2("user/account/rebindMobile", r -> {
            User u = need(r);
            String now = r.s("newMobile");
            if (!u.mobile.equals(r.s("oldMobile")) || USERS.containsKey(now)) throw new Fail(-1, "手机号不可用");
            if (!r.s("oldSecurityCode").equals(TransitServer.lastCodeFor(u.mobile))) throw new Fail(-111, "原手机验证码错误");
            TransitServer.useCode(now, r.s("newSecurityCode"));
            TransitServer.useCode(u.mobile, r.s("oldSecurityCode"));
            USERS.remove(u.mobile);
            u.mobile = now;
            USERS.put(now, u);
            return ok();
        });
        route2("user/complaint/add", r -> report(r, "complaint"));
        route2("user/complaint/addType", r -> report(r, "complaintType"));
        route2("user/feedback/addCorrection", r -> report(r, "correction"));
        // common positions, history, favourites, alerts
        route2("user/commloc/get", r -> items(need(r).places));
        route2("user/commloc/add", r -> {
            User u = need(r);
            if (r.s("name").isEmpty()) throw new Fail(-1, "地址不能为空");
            int type = r.i("type", 3);
            if (type == 1 || type == 2) remove(u.places, p -> (int) p.get("type") == type);
            u.places.add(m("id", id(), "type", type, "name", r.s("name"), "lat", r.d("lat", 0), "lng", r.d("lng", 0)));
            return ok();
        });
        route2("user/commloc/delete", r -> gone(remove(need(r).places, p -> (int) p.get("id") == r.i("commId", -1))));
        route2("user/history/get", r -> items(need(r).history));
        route2("user/history/add", r -> {
            User u = need(r);
            int type = r.i("type", 1);
            if (r.s("content").isEmpty()) throw new Fail(-1, "内容不能为空");
            remove(u.history, h -> (int) h.get("type") == type && r.s("content").equals(h.get("content")));
            u.history.add(0, m("id", id(), "type", type, "content", r.s("content"),
                    "departureLatitude", r.dn("departureLatitude"), "departureLongitude", r.dn("departureLongitude"),
                    "destinationLatitude", r.dn("destinationLatitude"), "destinationLongitude", r.dn("destinationLongitude")));
            return ok();
        });
        route2("user/history/delete", r -> gone(remove(need(r).history, h -> (int) h.get("id") == r.i("id", -1))));
        route2("user/favorite/get", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : need(r).favourites) if (r.i("type", 0) == 0 || (int) f.get("type") == r.i("type", 0)) out.add(f);
            return items(out);
        });
        route2("user/favorite/add", UserHandlers::addFavourite);
        route2("user/favorite/delete", r -> {
            Set<String> gone = new HashSet<>(java.util.Arrays.asList(r.s("id").split(",")));
            return gone(remove(need(r).favourites, f -> gone.contains(String.valueOf(f.get("id")))));
        });
        route2("user/alert/add", r -> {
            User u = need(r);
            Route rt = data.route(r.s("routeId"));
            Stop s = data.stops.get(r.s("stopId"));
            if (rt == null || s == null || rt.indexOf(s.id) < 0) throw new Fail(-1, "线路或站点不存在");
            if (u.alertOf(rt.id, s.id) == null) u.alerts.add(m("alertId", id(), "routeId", rt.id, "stopId", s.id));
            return ok();
        });
        route2("user/alert/delete", r -> gone(remove(need(r).alerts, a -> (int) a.get("alertId") == r.i("alertId", -1))));
        // messages and feedback
        route2("user/message/getUserMessage", r -> {
            List<Map<String, Object>> all = messages(r, r.s("typeCode"));
            Map<String, Object> a = items(page(all, r));
            a.put("total", all.size());
            return a;
        });
        route2("user/message/updateUserMessageStatus", r -> {
            Set<Integer> read = READ.computeIfAbsent(reader(r), k -> new HashSet<>());
            if (r.i("status", 1) != 0) read.add(r.i("msgId", -1)); else read.remove(r.i("msgId", -1));
            return ok();
        });
        route2("user/message/getUserUnreadMessage", r -> {
            List<Object> out = new ArrayList<>();
            for (String type : new String[]{"1", "2", "3", "4"}) {
                if (type.equals("4") && userOrNull(r) == null) continue;
                List<Map<String, Object>> all = messages(r, type);
                int unread = 0;
                for (Map<String, Object> msg : all) if ((int) msg.get("status") == 0) unread++;
                out.add(m("typeCode", type, "unreadNum", unread, "latestMessage", all.isEmpty() ? null : all.get(0)));
            }
            return items(out);
        });
        route2("user/message/getHomeActivities", r -> {
            List<Object> out = new ArrayList<>();
            for (Notice n : data.messages) if ("home".equals(n.type)) out.add(BusHandlers.message(n, r));
            return items(out);
        });
        route2("user/feedback/addFeedback", UserHandlers::addFeedback);
        route2("user/feedback/getFeedback", r -> {
            User u = need(r);
            Map<String, Object> a = items(page(u.feedbacks, r));
            a.put("total", u.feedbacks.size());
            return a;
        });
        route2("user/feedback/getUnreadMsg", r -> {
            int unread = 0;
            for (Map<String, Object> f : need(r).feedbacks) if ((int) f.get("status") == 1 && !(boolean) f.get("read")) unread++;
            return items(list(m("type", "feedback", "unreadNum", unread)));
        });
        // the user's rating of the reply (sent as status) is kept apart from the reply status
        route2("user/feedback/updateFeedback", r -> {
            Map<String, Object> f = feedback(need(r), r.s("feedbackId"));
            if (f == null) throw new Fail(-1, "反馈不存在");
            f.put("rating", r.i("status", 0));
            f.put("read", true);
            return ok();
        });
        // carbon coins
        route2("carboncoin/getHomeInformation", r -> item(carbon(need(r), r)));
        route2("carboncoin/sign", UserHandlers::sign);
        route2("carboncoin/userShare", r -> {
            User u = need(r);
            String today = day(r.now());
            if (today.equals(u.sharedDay)) return m("result", 0, "message", "分享成功");
            u.sharedDay = today;
            int coins = task("share").carbonCoinCount;
            earn(u, r, coins, "分享有礼");
            return m("result", 0, "message", "分享成功，获得" + coins + "碳币");
        });
        route2("carboncoin/getSignCalendar", r -> {
            User u = need(r);
            List<Object> days = new ArrayList<>();
            String prefix = String.format("%04d-%02d-", r.i("year", 0), r.i("month", 0));
            for (String d : u.signDays) {
                if (!d.startsWith(prefix)) continue;
                days.add(m("signDate", noon(d), "accumulatedReward", streak(u, d) % data.rewardDays == 0 ? data.rewardCoins : 0));
            }
            return item(m("signCalendars", days));
        });
        route2("carboncoin/getCarbonCoinBill", r -> {
            User u = need(r);
            Map<String, Object> a = items(page(u.bills, r));
            a.put("total", u.bills.size());
            return a;
        });
        route2("carboncoin/getTasks", r -> {
            User u = need(r);
            List<Object> out = new ArrayList<>();
            for (Task t : data.tasks) out.add(taskJson(t, done(u, t, r)));
            return items(out);
        });
        route2("carboncoin/getTaskCompleteInfo", r -> {
            User u = need(r);
            List<Object> out = new ArrayList<>();
            for (Task t : data.tasks) if (done(u, t, r) && !u.readTasks.contains(t.id + "|" + day(r.now()))) out.add(taskJson(t, true));
            Map<String, Object> a = items(out);
            if (!out.isEmpty()) a.put("item", out.get(0));
            return a;
        });
        route2("custombus/add", r -> {
            User u = need(r);
            if (r.s("start").isEmpty() || r.s("end").isEmpty()) throw new Fail(-1, "请填写上车和下车地点");
            String today = day(r.now());
            if (!today.equals(u.customBusDay)) {
                u.customBusDay = today;
                earn(u, r, task("custombus").carbonCoinCount, "定制公交需求");
            }
            return m("result", 0, "message", "提交成功");
        });
        route2("carboncoin/readCompleteTaskInfo", r -> {
            need(r).readTasks.add(r.i("id", -1) + "|" + day(r.now()));
            return ok();
        });
    }

    // ---- accounts ----
    private static Object sendCode(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new Fail(-1, "请输入正确的手机号");
        TransitServer.issueCode(mobile);
        return m("result", 0, "message", "验证码已发送");
    }

    private static User account(String mobile) {
        User u = USERS.get(mobile);
        if (u == null) {
            u = new User();
            u.userId = id();
            u.mobile = mobile;
            u.nick = "用户" + mobile.substring(mobile.length() - 4);
            for (Notice n : data.messages) if ("4".equals(n.type)) u.inbox.add(m("id", n.id, "notice", n));
            USERS.put(mobile, u);
        }
        return u;
    }

    private static Object signIn(User u) {
        if (u.token != null) TOKENS.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(u.token, u);
        return item(person(u));
    }

    private static Map<String, Object> person(User u) {
        return m("userId", u.userId, "mobile", u.mobile, "nick", u.nick, "avatar", u.avatar, "token", u.token,
                "birthday", u.birthday, "gender", u.gender);
    }

    /** Keeps an error report or complaint with all its fields and uploaded images. */
    private static Object report(Req r, String kind) {
        Map<String, String> rep = new HashMap<>(r.p);
        rep.put("kind", kind);
        int i = 0;
        for (Upload f : r.files) rep.put("image" + i++, TransitServer.saveFile(f, r));
        REPORTS.add(rep);
        return m("result", 0, "message", "提交成功");
    }

    // ---- lists ----
    private static Map<String, Object> gone(boolean removed) {
        if (!removed) throw new Fail(-1, "记录不存在");
        return ok();
    }

    private static boolean remove(List<Map<String, Object>> list, Predicate<Map<String, Object>> which) {
        boolean any = false;
        for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext(); ) if (which.test(it.next())) { it.remove(); any = true; }
        return any;
    }

    /** Pages count from 1; count is the page size. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, Req r) {
        int count = Math.max(1, r.i("count", 10)), from = (Math.max(1, r.i("page", 1)) - 1) * count;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    /** content names a line favourite (type 1) by a route id (its opposite is kept too), a stop favourite (2) by stop ids "id1,id2". */
    private static Object addFavourite(Req r) {
        User u = need(r);
        int type = r.i("type", 0);
        String content = r.s("content");
        List<String> ids = new ArrayList<>();
        String name = null;
        for (String part : content.split(",")) {
            Route rt = type == 1 ? data.route(part.trim()) : null;
            Stop s = type == 2 ? data.stops.get(part.trim()) : null;
            if (rt != null) { ids.add(rt.id); ids.add(rt.opId); name = rt.line.name; }
            if (s != null) { ids.add(s.id); name = s.name; }
        }
        // a stop may come by its station's name (a station page opened by name has no ids)
        if (type == 2 && ids.isEmpty()) for (Stop s : BusHandlers.stopsByName(r, content)) { ids.add(s.id); name = s.name; }
        if (ids.isEmpty()) throw new Fail(-1, "收藏的线路或站点不存在");
        if (u.favouriteOf(type, ids.get(0)) == null) u.favourites.add(0, m("id", id(), "type", type, "content", name, "routeStopIds", ids));
        return ok();
    }

    private static String reader(Req r) {
        User u = userOrNull(r);
        return u != null ? "u" + u.userId : "d" + r.s("uuid");
    }

    /** Messages of one type, newest first, each with status 1 = read for this user or device. */
    private static List<Map<String, Object>> messages(Req r, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        Set<Integer> read = READ.getOrDefault(reader(r), new HashSet<>());
        if (type.equals("4")) {
            for (Map<String, Object> msg : need(r).inbox) {
                Map<String, Object> j = msg.containsKey("notice") ? BusHandlers.message((Notice) msg.get("notice"), r) : new HashMap<>(msg);
                out.add(j);
            }
        } else {
            for (Notice n : data.messages) if (n.type.equals(type)) out.add(BusHandlers.message(n, r));
        }
        out.sort((a, b) -> Long.compare((long) b.get("createTime"), (long) a.get("createTime")));
        for (Map<String, Object> j : out) j.put("status", read.contains((int) j.get("id")) ? 1 : 0);
        return out;
    }

    /** Keeps the feedback with its photos, unanswered (status 0) until the back office replies. */
    private static Object addFeedback(Req r) {
        User u = need(r);
        if (r.s("content").isEmpty()) throw new Fail(-1, "反馈内容不能为空");
        List<Object> images = new ArrayList<>();
        for (Upload f : r.files) images.add(TransitServer.saveFile(f, r));
        u.feedbacks.add(0, m("id", id(), "type", r.i("type", 5), "content", r.s("content"), "createTime", r.now(),
                "image", images, "status", 0, "response", "", "read", false));
        return m("result", 0, "message", "提交成功");
    }

    private static Map<String, Object> feedback(User u, String id) {
        for (Map<String, Object> f : u.feedbacks) if (String.valueOf(f.get("id")).equals(id)) return f;
        return null;
    }

    /** A copy of the feedback with this id, whoever sent it, or null. */
    static Map<String, Object> feedback(String id) {
        synchronized (USERS) {
            for (User u : USERS.values()) {
                Map<String, Object> f = feedback(u, id);
                if (f != null) return new HashMap<>(f);
            }
            return null;
        }
    }

    /** The back office answers a feedback: its reply, and a new-reply message in the user's inbox. */
    static void reply(String id, String reply, long now) {
        synchronized (USERS) {
            for (User u : USERS.values()) {
                Map<String, Object> f = feedback(u, id);
                if (f == null) continue;
                f.put("status", 1);
                f.put("response", reply);
                f.put("read", false);
                u.inbox.add(m("id", id(), "title", "您的反馈有了新回复", "content", reply, "abstractInfo", reply, "createTime", now,
                        "typeCode", "4", "h5", "", "homeImage", "", "image", list()));
                return;
            }
        }
        throw new IllegalArgumentException("no feedback " + id);
    }

    // ---- carbon coins ----
    static String day(long ms) {
        Calendar c = TransitData.cal(ms);
        return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private static long noon(String day) {
        String[] p = day.split("-");
        Calendar c = TransitData.cal(0);
        c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]), 12, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Days signed in a row up to and including this day. */
    private static int streak(User u, String d) {
        int n = 0;
        for (long t = noon(d); u.signDays.contains(day(t)); t -= 86400000L) n++;
        return n;
    }

    private static Task task(String kind) {
        for (Task t : data.tasks) if (t.kind.equals(kind)) return t;
        throw new Fail(-1, "任务不存在");
    }

    private static void earn(User u, Req r, int coins, String desc) {
        u.coins += coins;
        u.bills.add(0, m("time", r.now(), "desc", desc, "income", true, "count", coins));
    }

    private static Object sign(Req r) {
        User u = need(r);
        String today = day(r.now());
        if (u.signDays.contains(today)) throw new Fail(1, "今天已经签到过了，明天再来吧");
        u.signDays.add(today);
        int coins = task("sign").carbonCoinCount, days = streak(u, today);
        earn(u, r, coins, "每日签到");
        if (days % data.rewardDays == 0) earn(u, r, data.rewardCoins, "连续签到" + days + "天奖励");
        return item(m("signCarbonCoinCount", coins, "accumulatedSignDays", days,
                "nextAccumulatedRewardDay", data.rewardDays - days % data.rewardDays, "accumulatedReward", data.rewardCoins));
    }

    private static Map<String, Object> carbon(User u, Req r) {
        String today = day(r.now());
        return m("carbonCoinCount", u.coins, "signed", u.signDays.contains(today), "shared", today.equals(u.sharedDay));
    }

    private static boolean done(User u, Task t, Req r) {
        switch (t.kind) {
            case "sign": return u.signDays.contains(day(r.now()));
            case "share": return day(r.now()).equals(u.sharedDay);
            case "custombus": return day(r.now()).equals(u.customBusDay);
            default: return false;
        }
    }

    private static Map<String, Object> taskJson(Task t, boolean completed) {
        return m("id", t.id, "title", t.title, "desc", t.desc, "carbonCoinCount", t.carbonCoinCount, "completed", completed, "kind", t.kind);
    }
}
