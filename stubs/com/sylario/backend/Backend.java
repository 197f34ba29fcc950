/*
 * Stands in for the app's backend (the server behind network/RetrofitService.kt at Config.BASE_URL), which
 * cannot be had. A plain JDK HTTP server on 127.0.0.1 that keeps users, sessions, study records, orders,
 * redeem codes and music collections in memory, serves the content of seed.json (beside this file, on the
 * class path), the placeholder images (PNG), sounds (silent WAV) and H5 pages, and takes Qiniu uploads.
 * The address comes from the system property "tutu.server" (default http://127.0.0.1:18080/), as in Config.
 * Answers use the app's Result shape {code, message, data}: code 0 is success, 45/46 make the app log out.
 * Nothing here marks an order paid: only a test's own call to markOrderPaid does.
 */
package com.sylario.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Backend {
    private static final long DAY = 86400000L;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String BASE = System.getProperty("tutu.server", "http://127.0.0.1:18080/");

    private static HttpServer server;
    private static java.util.concurrent.ExecutorService pool;
    private static JsonObject seed;
    private static State st = new State();

    private Backend() {
    }

    // ---------------------------------------------------------------- test and start hooks

    public static synchronized void start() {
        if (server != null) return;
        try {
            seed = loadSeed();
            URI uri = URI.create(BASE);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
            server.createContext("/", Backend::handle);
            pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "tutu-backend");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen at " + BASE, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdown();
        }
        server = null;
    }

    public static String baseUrl() {
        return BASE;
    }

    /** Forgets every user, session, record and order; the seed content stays. */
    public static void reset() {
        synchronized (Backend.class) {
            st = new State();
        }
    }

    /** The last SMS code issued for this mobile, or null. */
    public static String lastSmsCode(String mobile) {
        synchronized (Backend.class) {
            return st.smsCodes.get(mobile);
        }
    }

    /** The number of the last order created, or null. */
    public static String lastOrderNo() {
        synchronized (Backend.class) {
            return st.lastOrderNo;
        }
    }

    /** Marks an unpaid order paid and gives the user what it bought (VIP or courses). */
    public static boolean markOrderPaid(String orderNo) {
        synchronized (Backend.class) {
            Order o = st.orders.get(orderNo);
            if (o == null || o.status == 1) return false;
            User u = st.users.get(o.userId);
            if (u == null) return false;
            o.status = 1;
            o.payTime = System.currentTimeMillis();
            if (o.vipLevel != null) grantVip(u, o.vipLevel, o.days);
            else grantCourses(u, o.bookIds, o.payTime, o.days, o.orderNo, o.itemName, o.icon, payTypeDesc(o.payType), o.amount, o.orgAmt, o.payType);
            return true;
        }
    }

    /** The version the update check compares against. */
    public static void setLatestVersion(String versionName, int forceUpdate) {
        synchronized (Backend.class) {
            st.latestVersion = versionName;
            st.forceUpdate = forceUpdate;
        }
    }

    /** The mobile number the one-tap login reports for this device. */
    public static void setDeviceMobile(String mobile) {
        synchronized (Backend.class) {
            st.deviceMobile = mobile;
        }
    }

    /** Keys of every file taken by file/upload or the Qiniu upload path. */
    public static List<String> uploadedKeys() {
        synchronized (Backend.class) {
            return new ArrayList<>(st.files.keySet());
        }
    }

    /** Feedback texts received, oldest first. */
    public static List<String> feedback() {
        synchronized (Backend.class) {
            return new ArrayList<>(st.feedback);
        }
    }

    /** The punch-card records sent after a study report is shared, as "partId/type" (type 0 copy link, 1-4 a platform). */
    public static List<String> punches() {
        synchronized (Backend.class) {
            return new ArrayList<>(st.punches);
        }
    }

    /** The sound files the app fetched, in order (a sound played again comes from the app's cache). */
    public static List<String> servedAudio() {
        synchronized (Backend.class) {
            return new ArrayList<>(st.audio);
        }
    }

    /** How many times the app asked this API path. */
    public static int timesAsked(String path) {
        synchronized (Backend.class) {
            return Collections.frequency(st.asked, path);
        }
    }

    // ---------------------------------------------------------------- state

    private static final class State {
        final Map<Long, User> users = new LinkedHashMap<>();
        final Map<String, Long> tokens = new HashMap<>();
        final Set<String> replacedTokens = new HashSet<>();
        final Map<String, String> smsCodes = new HashMap<>();
        final Map<String, Order> orders = new LinkedHashMap<>();
        final Map<String, Long> usedCodes = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();
        final Set<String> upTokens = new HashSet<>();
        final List<String> feedback = new ArrayList<>();
        final List<String> audio = new ArrayList<>();
        final List<String> punches = new ArrayList<>();
        final List<String> asked = new ArrayList<>();
        String lastOrderNo;
        String latestVersion;
        int forceUpdate = -1;
        String deviceMobile = "13800138000";
        long seq = 100000;
    }

    private static final class User {
        long id;
        int tutuNumber;
        String mobile = "";
        String password;
        String nickName;
        String icon;
        Integer sex;
        String birthday;
        String email;
        String qqNumber;
        String wechatNumber;
        Integer graded;
        long createdAt;
        int logins;
        int userLevel = 1;
        String userLevelName = "普通用户";
        long vipExpire;
        Long bookVersionId;
        Long learningBookId;
        Long textbookIdPractice;
        Integer inviter;
        long invitedAt;
        int tests;
        final Map<Integer, String> thirdIds = new HashMap<>();
        final Map<Long, long[]> courses = new LinkedHashMap<>();
        final List<Map<String, Object>> purchases = new ArrayList<>();
        final Set<Integer> tags = new HashSet<>();
        final Set<Long> collection = new java.util.LinkedHashSet<>();
        final Set<Integer> markedPopups = new HashSet<>();
        final Map<Long, Map<String, String>> partStatus = new HashMap<>();
        final Map<Long, Integer> topScore = new HashMap<>();
        final Map<String, long[]> passes = new HashMap<>();
        final Map<Long, Map<String, Object>> levelReports = new HashMap<>();
        final List<Map<String, Object>> records = new ArrayList<>();
        final List<long[]> coins = new ArrayList<>();
        final List<long[]> speaks = new ArrayList<>();
        final Set<String> signDays = new HashSet<>();
        final Set<String> summerUnlocked = new HashSet<>();
        final Set<String> summerOpened = new HashSet<>();
        final Map<Long, Long> lastPart = new HashMap<>();
    }

    private static final class Order {
        String orderNo;
        long userId;
        String itemName;
        String icon;
        int amount;
        int orgAmt;
        int payType;
        long createdAt;
        int status;
        long payTime;
        JsonObject vipLevel;
        int days;
        List<Long> bookIds = new ArrayList<>();
    }

    private static final class Reply extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Reply(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String method = ex.getRequestMethod();
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("audio/")) {
                synchronized (Backend.class) {
                    st.audio.add(path.substring(6));
                }
                sendRange(ex, "audio/wav", wav(path.startsWith("audio/song_") ? 8000 * 20 : 4000)); // a song lasts 20 s, other sounds 0.5 s
            } else if (path.startsWith("video/")) {
                sendRange(ex, "video/webm", webm());
            } else if (path.startsWith("files/")) {
                byte[] f;
                synchronized (Backend.class) {
                    f = st.files.get(path.substring(6));
                }
                if (f == null && path.endsWith(".apk")) f = new byte[]{80, 75, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/octet-stream", f);
            } else if (path.startsWith("h5/")) {
                String html;
                synchronized (Backend.class) {
                    html = page(path.substring(3), query);
                }
                send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method) && (path.isEmpty() || path.startsWith("mkblk/") || path.startsWith("bput/") || path.startsWith("mkfile/"))) {
                Object out;
                synchronized (Backend.class) {
                    out = qiniu(path, ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestHeaders().getFirst("Authorization"), body);
                }
                ex.getResponseHeaders().add("X-Reqid", "tutu" + System.nanoTime());
                send(ex, out == null ? 401 : 200, "application/json", GSON.toJson(out == null ? obj("error", "bad token") : out).getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, Object> out;
                synchronized (Backend.class) {
                    st.asked.add(path);
                    out = api(path, query, ex.getRequestHeaders().getFirst("token"), ex.getRequestHeaders().getFirst("Content-Type"), body);
                }
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static void sendRange(HttpExchange ex, String type, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            int from = r[0].isEmpty() ? 0 : Integer.parseInt(r[0]);
            int to = r.length > 1 && !r[1].isEmpty() ? Math.min(Integer.parseInt(r[1]), data.length - 1) : data.length - 1;
            if (from >= data.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(data, from, part, 0, part.length);
            send(ex, 206, type, part);
        } else {
            send(ex, 200, type, data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            try {
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    // ---------------------------------------------------------------- API

    private static Map<String, Object> api(String path, Map<String, String> q, String token, String contentType, byte[] raw) {
        JsonElement bodyEl = null;
        if (contentType == null || !contentType.startsWith("multipart/")) {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) bodyEl = GSON.fromJson(text, JsonElement.class);
        }
        JsonObject b = bodyEl != null && bodyEl.isJsonObject() ? bodyEl.getAsJsonObject() : new JsonObject();
        String[] seg = path.split("/");
        try {
            switch (path) {
                case "sms/send": return ok(smsSend(b, token));
                case "sms/check": return ok(smsCheck(b, token));
                case "user/login/password": {
                    User u = userByMobile(s(b, "phone", s(b, "mobile", "")));
                    if (u == null || u.password == null || !u.password.equals(s(b, "pwd", s(b, "password", ""))))
                        throw new Reply(1, "账号或密码错误");
                    return ok(login(u));
                }
                case "user/login/sms": {
                    String mobile = s(b, "mobile", s(b, "phone", ""));
                    checkCode(mobile, b);
                    User u = userByMobile(mobile);
                    return ok(login(u != null ? u : newUser(mobile)));
                }
                case "user/register": {
                    String mobile = s(b, "mobile", s(b, "phone", ""));
                    if (userByMobile(mobile) != null) throw new Reply(1, "该手机号已注册");
                    checkCode(mobile, b);
                    User u = newUser(mobile);
                    u.password = s(b, "password", s(b, "pwd", null));
                    return ok("注册成功");
                }
                case "user/resetPassword": {
                    String mobile = s(b, "mobile", s(b, "phone", ""));
                    User u = userByMobile(mobile);
                    if (u == null) throw new Reply(1, "该手机号未注册");
                    checkCode(mobile, b);
                    u.password = s(b, "password", s(b, "pwd", null));
                    return ok("重置成功");
                }
                case "user/third/login": {
                    int type = i(b, "thirdType", 1);
                    String uid = s(b, "uid", "");
                    if (uid.isEmpty()) throw new Reply(1, "授权失败");
                    User u = null;
                    for (User x : st.users.values()) if (uid.equals(x.thirdIds.get(type))) u = x;
                    if (u == null) {
                        u = newUser("");
                        u.thirdIds.put(type, uid);
                        u.nickName = s(b, "name", null);
                        if (b.has("iconUrl") && !b.get("iconUrl").isJsonNull()) u.icon = s(b, "iconUrl", null);
                        if (b.has("gender") && !b.get("gender").isJsonNull()) u.sex = i(b, "gender", 0);
                    }
                    return ok(login(u));
                }
                case "user/fast/mobile": {
                    if (s(b, "loginToken", "").isEmpty()) throw new Reply(1, "一键登录失败");
                    return ok(st.deviceMobile);
                }
                case "user/fast/login": {
                    String mobile = s(b, "mobile", "");
                    if (s(b, "loginToken", "").isEmpty() || !mobile.equals(st.deviceMobile)) throw new Reply(1, "一键登录失败");
                    User u = userByMobile(mobile);
                    return ok(login(u != null ? u : newUser(mobile)));
                }
                case "user/logout": {
                    String t = bodyEl != null && bodyEl.isJsonPrimitive() ? bodyEl.getAsString() : token;
                    if (t != null) st.tokens.remove(t);
                    return ok("退出成功");
                }
                case "user/login/page": return ok(obj("picture", str("loginPicture")));
                case "app/update": {
                    String latest = st.latestVersion != null ? st.latestVersion : s(seed.getAsJsonObject("version"), "versionName", "");
                    if (compareVersion(s(b, "versionName", ""), latest) >= 0) throw new Reply(1, "已是最新版本");
                    JsonObject v = seed.getAsJsonObject("version");
                    return ok(obj("versionName", latest, "apkUrl", s(v, "apkUrl", ""),
                            "forceUpdate", st.forceUpdate >= 0 ? st.forceUpdate : i(v, "forceUpdate", 1), "updateDescribe", s(v, "updateDescribe", "")));
                }
                case "dynamic/settings/getApiState": return ok(true);
                default:
                    break;
            }
            User u = auth(token);
            switch (path) {
                case "user/info": return ok(userInfo(u));
                case "user/update":
                case "user_information/save": {
                    if (b.has("realName")) u.nickName = s(b, "realName", u.nickName);
                    if (b.has("nickName")) u.nickName = s(b, "nickName", u.nickName);
                    // the app sends "yyyy-MM-dd HH:mm:ss" and reads the birthday back as epoch milliseconds
                    if (b.has("birthday")) u.birthday = String.valueOf(dateMs(s(b, "birthday", "")));
                    if (b.has("sex")) u.sex = i(b, "sex", 0);
                    if (b.has("icon")) u.icon = s(b, "icon", u.icon);
                    if (b.has("email")) u.email = s(b, "email", u.email);
                    if (b.has("qqNumber")) u.qqNumber = s(b, "qqNumber", u.qqNumber);
                    if (b.has("wechatNumber")) u.wechatNumber = s(b, "wechatNumber", u.wechatNumber);
                    if (b.has("graded")) u.graded = i(b, "graded", 0);
                    return ok(userInfo(u));
                }
                case "file/upload": {
                    Map<String, Object[]> parts = multipart(contentType, raw);
                    Object[] file = parts.get("file");
                    if (file == null) throw new Reply(1, "没有文件");
                    String key = "upload/" + u.tutuNumber + "_" + (st.seq++) + "_" + (file[0] == null ? "file" : file[0]);
                    st.files.put(key, (byte[]) file[1]);
                    return ok(BASE + "files/" + key);
                }
                case "user/password/set":
                case "user/password/update": {
                    String pwd = s(b, "password", "");
                    if (pwd.length() < 6) throw new Reply(1, "密码至少6位");
                    u.password = pwd;
                    return ok("设置成功");
                }
                case "user/bind/mobile": {
                    String mobile = s(b, "mobile", s(b, "phone", ""));
                    checkCode(mobile, b);
                    bindMobile(u, mobile);
                    return ok("绑定成功");
                }
                case "user/cancellation": {
                    st.users.remove(u.id);
                    st.tokens.values().removeIf(id -> id == u.id);
                    return ok(1);
                }
                case "wechat/isCombined": return ok(u.thirdIds.containsKey(1) ? 1 : 0);
                case "user/tags": return ok(seed.get("userMark"));
                case "user/deviceType": return ok("");
                case "user/invitedDevice": {
                    User p = null;
                    for (User x : st.users.values()) if (String.valueOf(x.tutuNumber).equals(s(b, "promoterId", ""))) p = x;
                    if (p == null || p == u) throw new Reply(1, "推广人不存在");
                    u.inviter = p.tutuNumber;
                    u.invitedAt = System.currentTimeMillis();
                    return ok("绑定成功");
                }
                case "user/invite": return ok(obj("inviteIcon", s(seed.getAsJsonObject("invite"), "inviteIcon", ""),
                        "inviteUrl", BASE + "h5/invite"));
                case "user/invite/list": {
                    List<Object> list = new ArrayList<>();
                    for (User x : st.users.values())
                        if (x.inviter != null && x.inviter == u.tutuNumber)
                            list.add(obj("icon", icon(x), "nickName", nick(x), "toTutuNumber", x.tutuNumber, "inviteDate", String.valueOf(x.invitedAt)));
                    return ok(list);
                }
                case "user/tips": return ok(seed.get("tips"));
                case "home/expeSetting": return ok(obj("title", str("expTitle")));
                case "user/level/list": return ok(seed.get("memberLevels"));
                case "activity/list": {
                    JsonArray acts = new JsonArray();
                    for (JsonElement e : seed.getAsJsonArray("memberActs")) {
                        JsonObject a = e.getAsJsonObject().deepCopy();
                        long from = dayStart(System.currentTimeMillis());
                        a.addProperty("createdAt", from);
                        a.addProperty("beginAt", from);
                        a.addProperty("endAt", from + 30 * DAY);
                        acts.add(a);
                    }
                    return ok(acts);
                }
                case "adPopups/check": {
                    JsonArray list = new JsonArray();
                    for (JsonElement e : seed.getAsJsonArray("adPopups")) {
                        JsonObject p = e.getAsJsonObject().deepCopy();
                        if (u.markedPopups.contains(i(p, "id", 0))) continue;
                        p.addProperty("createTime", u.createdAt);
                        p.addProperty("updateTime", u.createdAt);
                        list.add(p);
                    }
                    return ok(list);
                }
                case "home/banner": return ok(obj("bannerList", seed.get("banners"), "entryList", seed.get("entries")));
                case "home/quickNav": return ok(seed.get("quickNav"));
                case "home/contentList": {
                    JsonArray cards = new JsonArray();
                    for (JsonElement e : seed.getAsJsonArray("cards")) {
                        JsonObject c = e.getAsJsonObject().deepCopy();
                        c.add("subItemsList", c.remove("items"));
                        cards.add(c);
                    }
                    return ok(obj("bannersList", seed.get("boutique"), "cardsList", cards));
                }
                case "home/jumpUrl": {
                    List<Object> list = new ArrayList<>();
                    for (JsonElement e : seed.getAsJsonArray("jumpUrls")) {
                        JsonObject j = e.getAsJsonObject();
                        int page = i(j, "buyPageId", 0);
                        list.add(obj("type", i(j, "type", 0), "jumpUrl", s(j, "jumpUrl", ""), "showPictureUrl", s(j, "showPictureUrl", ""),
                                "sysCourseUser", page > 0 ? sysCourseUser(u, buyPage(page)) : 0));
                    }
                    return ok(list);
                }
                case "home/series": return ok(series(u, intq(q, "type", 1), q.get("id")));
                case "studycenter/course": {
                    List<Object> list = new ArrayList<>();
                    boolean experience = false;
                    for (JsonObject t : textbooks()) {
                        if (!"course".equals(s(t, "kind", "")) || !owns(u, t)) continue;
                        boolean free = b(t, "free");
                        experience |= free;
                        long[] span = span(u, t);
                        list.add(obj("beginAt", date(span[0], "yyyy-MM-dd"), "endAt", free ? null : date(span[1], "yyyy-MM-dd"),
                                "schedule", schedule(u, t), "mainCourse", !free, "textBookIcon", s(t, "icon", ""),
                                "textBookId", id(t), "textBookName", s(t, "name", "")));
                    }
                    return ok(obj("hasExperienceCourse", experience, "studyCourseVOS", list));
                }
                case "practice/part/studyRec/upInfo": {
                    int minutes = 0;
                    for (Map<String, Object> r : u.records) minutes += (Integer) r.get("minutes");
                    return ok(obj("signDays", u.signDays.size(), "totalSpeakTimes", sum(u.speaks, false), "totalStudyDuration", minutes));
                }
                case "practice/part/studyRec/downList": {
                    List<Map<String, Object>> all = new ArrayList<>(u.records);
                    Collections.reverse(all);
                    int size = Math.max(1, intq(q, "pageSize", 10)), num = Math.max(0, intq(q, "pageNum", 0));
                    List<Object> page = new ArrayList<>();
                    for (int k = num * size; k < Math.min(all.size(), (num + 1) * size); k++) {
                        Map<String, Object> r = all.get(k);
                        page.add(obj("id", r.get("id"), "partsId", String.valueOf(r.get("partId")), "icon", r.get("icon"), "bookIcon", r.get("bookIcon"),
                                "partTitle", r.get("partTitle"), "unitName", r.get("unitName"), "textbookName", r.get("textbookName"),
                                "createdAt", r.get("createdAt"), "score", r.get("score")));
                    }
                    return ok(obj("currentPage", num, "data", page, "pageSize", size, "totalCount", all.size(), "totalPage", (all.size() + size - 1) / size));
                }
                case "coin/count": return ok((float) sum(u.coins, false));
                case "coin/summary": return ok("累计获得" + sum(u.coins, false) + "个谷子，今日获得" + sum(u.coins, true) + "个");
                case "level/commit": return ok(levelCommit(u, b));
                case "game/commit": {
                    long partId = l(b, "partId", 0);
                    JsonObject p = openPart(u, partId);
                    int score = score(i(b, "coinAmount", 0), subjects(p));
                    int minutes = i(b, "studyTimes", 1);
                    u.coins.add(new long[]{System.currentTimeMillis(), i(b, "coinAmount", 0)});
                    Map<String, Object> rec = record(u, p, score, minutes);
                    partStatus(u, partId).put("state", "2");
                    return ok(practiceComplete(u, rec));
                }
                case "game/savePartStatus": {
                    long partId = l(b, "partId", 0);
                    JsonObject p = part(partId);
                    if (p == null) throw new Reply(1, "课程不存在");
                    Map<String, String> m = partStatus(u, partId);
                    for (Map.Entry<String, JsonElement> e : b.entrySet()) m.put(e.getKey(), e.getValue().getAsString());
                    u.lastPart.put(l(p, "_book", 0), partId);
                    return ok("");
                }
                case "share/mess": {
                    if (u.records.isEmpty()) throw new Reply(1, "暂无学习记录");
                    Map<String, Object> pc = practiceComplete(u, u.records.get(u.records.size() - 1));
                    pc.keySet().retainAll(java.util.Arrays.asList("maxScoreOfDay", "partTitle", "signCount", "signOfDay", "studyTimesOfDay",
                            "studyTimesOfSum", "textBookName", "unitText"));
                    return ok(pc);
                }
                case "share/punchCard":
                case "sign/do":
                    if (path.equals("share/punchCard")) st.punches.add(s(b, "partId", "") + "/" + s(b, "type", ""));
                    u.signDays.add(date(System.currentTimeMillis(), "yyyy-MM-dd"));
                    return ok("打卡成功");
                case "sign/commit": return ok("");
                case "user/speakingRecs":
                    u.speaks.add(new long[]{System.currentTimeMillis(), i(b, "times", 1)});
                    return ok("");
                case "user/simpleSpeakingRecs": return ok(obj("todaySpeaking", sum(u.speaks, true), "totalSpeaking", sum(u.speaks, false)));
                case "user/pass/record/add": {
                    long partId = l(b, "partsId", 0);
                    if (part(partId) == null) throw new Reply(1, "课程不存在");
                    u.topScore.put(partId, Math.max(i(b, "score", 0), u.topScore.containsKey(partId) ? u.topScore.get(partId) : 0));
                    return ok("");
                }
                case "test/info": {
                    JsonObject t = seed.getAsJsonObject("testInfo").deepCopy();
                    t.addProperty("testCount", u.tests);
                    return ok(t);
                }
                case "test/commit":
                    if (bodyEl == null || !bodyEl.isJsonArray() || bodyEl.getAsJsonArray().size() == 0) throw new Reply(1, "没有答题记录");
                    u.tests++;
                    return ok("");
                case "user/feedBack": {
                    String content = s(b, "content", "").trim();
                    if (content.isEmpty()) throw new Reply(1, "请填写反馈内容");
                    st.feedback.add(content);
                    return ok("提交成功");
                }
                case "course/summerSpree": return ok(summerSpree(u));
                case "course/summerSpree/unlock": {
                    JsonObject c = summerCourse(s(b, "textbookId", ""));
                    u.summerUnlocked.add(s(c, "textbookIds", ""));
                    return ok("");
                }
                case "course/summerSpree/receive": {
                    JsonObject c = summerCourse(s(b, "textbookId", ""));
                    if (!u.summerUnlocked.contains(s(c, "textbookIds", ""))) throw new Reply(1, "课程尚未解锁");
                    for (JsonElement e : c.getAsJsonArray("partIds"))
                        if (top(u, e.getAsLong()) < 80) throw new Reply(1, "全部小节达到80分才能开启宝箱");
                    u.summerOpened.add(s(c, "textbookIds", ""));
                    return ok("");
                }
                case "storage/up": {
                    String policy = Base64.getUrlEncoder().encodeToString(GSON.toJson(obj("scope", "tutu-upload",
                            "deadline", System.currentTimeMillis() / 1000 + 3600)).getBytes(StandardCharsets.UTF_8));
                    String t = "tutu" + u.tutuNumber + ":" + Long.toHexString(RANDOM.nextLong()) + ":" + policy;
                    st.upTokens.add(t);
                    return ok(t);
                }
                case "about_us/latestOne": return ok(new JsonObject());
                case "order/create":
                case "pay_order/ali_order":
                case "pay_order/wechat_order": {
                    Order o = createOrder(u, b);
                    Map<String, Object> pay = payInfo(o);
                    if (path.equals("pay_order/ali_order")) return ok(pay.get("payInfo"));
                    return ok(pay);
                }
                case "order/list": {
                    List<Order> mine = new ArrayList<>();
                    for (Order o : st.orders.values()) if (o.userId == u.id) mine.add(0, o);
                    int size = Math.max(1, i(b, "pageSize", 10)), num = Math.max(0, i(b, "pageNum", 0));
                    List<Object> page = new ArrayList<>();
                    for (int k = num * size; k < Math.min(mine.size(), (num + 1) * size); k++) {
                        Order o = mine.get(k);
                        page.add(obj("createdAt", o.createdAt, "id", k + 1, "itemName", o.itemName, "orderAmount", o.amount, "orderNo", o.orderNo,
                                "orderStatus", o.status, "payTime", o.payTime, "payType", o.payType, "payTypeDesc", payTypeDesc(o.payType),
                                "statusDesc", o.status == 1 ? "已支付" : "待支付"));
                    }
                    return ok(obj("currentPage", num, "data", page, "pageSize", size, "totalCount", mine.size(), "totalPage", (mine.size() + size - 1) / size));
                }
                case "redeemCode/redeemCourse":
                case "redeemCode/redeemPkgCourse":
                case "redeemCode/redeemUserTag":
                case "redeemCode/redeemVip":
                    return redeem(u, path.substring(11), b);
                case "user/course/list": {
                    List<Object> list = new ArrayList<>(u.purchases);
                    Collections.reverse(list);
                    return ok(list);
                }
                case "psTextbook/bookVersion": {
                    List<Object> list = new ArrayList<>();
                    for (JsonElement e : seed.getAsJsonArray("bookVersions")) list.add(schoolBook(e.getAsJsonObject(), true));
                    return ok(obj("bookVersions", list, "hasBinding", u.learningBookId != null, "learningBookId", u.learningBookId == null ? 0 : u.learningBookId));
                }
                case "psTextbook/updateLearningBook": {
                    JsonObject t = textbook(l(b, "learningBookId", 0));
                    if (t == null || !"school".equals(s(t, "kind", ""))) throw new Reply(1, "课本不存在");
                    u.bookVersionId = l(b, "bookVersionId", 0);
                    u.learningBookId = id(t);
                    return ok("");
                }
                case "psTextbook/checkBinding": {
                    JsonObject t = u.learningBookId == null ? null : textbook(u.learningBookId);
                    return ok(obj("learningBookId", t == null ? "0" : String.valueOf(id(t)), "learningBookName", t == null ? "" : s(t, "name", "")));
                }
                case "music/album/list": {
                    List<Object> list = new ArrayList<>();
                    for (JsonElement e : seed.getAsJsonArray("albums")) {
                        JsonObject a = e.getAsJsonObject().deepCopy();
                        a.addProperty("count", songs(u, i(a, "type", 3), l(a, "id", 0)).size());
                        a.addProperty("isPlay", false);
                        list.add(a);
                    }
                    return ok(list);
                }
                case "music/album/music": return ok(songs(u, i(b, "type", 3), l(b, "albumId", 0)));
                case "music/add/collection":
                case "music/remove/collection": {
                    long songId = l(b, "musicId", 0);
                    boolean known = false;
                    for (JsonElement e : seed.getAsJsonArray("songs")) known |= l(e.getAsJsonObject(), "id", -1) == songId;
                    if (!known) throw new Reply(1, "歌曲不存在");
                    if (path.startsWith("music/add")) u.collection.add(songId);
                    else u.collection.remove(songId);
                    return ok("");
                }
                case "advertisement/pull": {
                    JsonObject ads = seed.getAsJsonObject("ads");
                    JsonArray list = ads.has(q.getOrDefault("positionType", "")) ? ads.getAsJsonArray(q.get("positionType")) : ads.getAsJsonArray("default");
                    JsonArray out = new JsonArray();
                    for (JsonElement e : list) {
                        JsonObject a = e.getAsJsonObject().deepCopy();
                        a.addProperty("positionType", q.getOrDefault("positionType", ""));
                        out.add(a);
                    }
                    return ok(out);
                }
                default:
                    break;
            }
            String tail = seg[seg.length - 1];
            if (path.startsWith("adPopups/mark/")) {
                u.markedPopups.add(Integer.parseInt(tail));
                return ok("");
            }
            if (path.startsWith("user/choose/practice/")) {
                if (textbook(Long.parseLong(tail)) == null) throw new Reply(1, "课本不存在");
                u.textbookIdPractice = Long.parseLong(tail);
                return ok("");
            }
            if (path.startsWith("home/book/")) {
                JsonObject t = textbook(Long.parseLong(tail));
                if (t == null) throw new Reply(1, "课本不存在");
                return ok(unitList(t, (un, p) -> positionElement(u, t, un, p)));
            }
            if (path.startsWith("studycenter/units/")) {
                JsonObject t = textbook(Long.parseLong(tail));
                if (t == null) throw new Reply(1, "课本不存在");
                List<Object> units = unitList(t, (un, p) -> learnPart(u, p));
                Long last = u.lastPart.get(id(t));
                JsonObject lp = last == null ? null : part(last);
                return ok(obj("textBookId", id(t), "latestUnit", lp == null ? 0 : l(lp, "_unit", 0), "latestPart", last == null ? 0 : last,
                        "textBookName", s(t, "name", ""), "unitList", units));
            }
            if (path.startsWith("studycenter/classBanner/")) {
                JsonObject t = textbook(Long.parseLong(tail));
                return ok(t != null && t.has("banner") ? t.get("banner") : obj("content", "", "jumpUrl", ""));
            }
            if (path.startsWith("game/mess/")) {
                JsonObject p = openPart(u, Long.parseLong(tail));
                Map<String, Object> out = ok(subjects(p));
                u.lastPart.put(l(p, "_book", 0), id(p));
                out.put("partInfo", obj("textbookId", l(p, "_book", 0), "unitId", l(p, "_unit", 0), "partId", id(p)));
                return out;
            }
            if (path.startsWith("game/getPartStatus/")) {
                Map<String, String> m = u.partStatus.get(Long.parseLong(tail));
                return ok(m == null ? obj() : m);
            }
            if (path.startsWith("level/loadGame/")) {
                JsonObject p = openPart(u, Long.parseLong(seg[2]));
                JsonArray levels = levels(p);
                for (int k = 0; k < levels.size(); k++) {
                    JsonObject lv = levels.get(k).getAsJsonObject();
                    if (l(lv, "levelId", 0) != Long.parseLong(seg[3])) continue;
                    if (k > 0 && !u.passes.containsKey(id(p) + "/" + l(levels.get(k - 1).getAsJsonObject(), "levelId", 0)))
                        throw new Reply(1, "先完成前面环节才能解锁");
                    return ok(levelSubjects(p, lv));
                }
                throw new Reply(1, "关卡不存在");
            }
            if (path.startsWith("level/report/")) return ok(levelReport(u, openPart(u, Long.parseLong(tail))));
            if (path.startsWith("level/")) return ok(bigCustoms(u, openPart(u, Long.parseLong(tail))));
            if (path.startsWith("buyPage/pkgConfirm/") || path.startsWith("buyPage/pkgContConfirm/")) {
                JsonObject page = buyPage(Integer.parseInt(seg[2]));
                JsonObject pkg = pkg(Integer.parseInt(seg[3]));
                if (page == null || pkg == null) throw new Reply(1, "套餐不存在");
                return ok(pkgConfirm(u, page, pkg));
            }
            if (path.startsWith("buyPage/pkgCont/")) {
                JsonObject page = buyPage(Integer.parseInt(tail));
                if (page == null) throw new Reply(1, "购买页不存在");
                List<Object> list = new ArrayList<>();
                for (JsonElement e : page.getAsJsonArray("pkgIds")) {
                    JsonObject pkg = pkg(e.getAsInt());
                    if (!ownsAll(u, pkg)) list.add(pkgCourse(u, page, pkg));
                }
                return ok(list);
            }
            if (path.startsWith("buyPage/pkg/")) {
                for (JsonElement pe : seed.getAsJsonArray("buyPages"))
                    if (pe.getAsJsonObject().has("levels"))
                        for (JsonElement le : pe.getAsJsonObject().getAsJsonArray("levels"))
                            if (l(le.getAsJsonObject(), "id", 0) == Long.parseLong(tail)) {
                                List<Object> list = new ArrayList<>();
                                for (JsonElement e : le.getAsJsonObject().getAsJsonArray("pkgIds"))
                                    list.add(pkgCourse(u, pe.getAsJsonObject(), pkg(e.getAsInt())));
                                return ok(list);
                            }
                throw new Reply(1, "级别不存在");
            }
            if (path.startsWith("buyPage/")) {
                long key = Long.parseLong(tail);
                JsonObject page = buyPage((int) key);
                if (page == null && part(key) != null) page = buyPage(i(textbook(l(part(key), "_book", 0)), "buyPageId", 0));
                if (page == null) throw new Reply(1, "购买页不存在");
                return ok(courseDetail(u, page));
            }
            if (path.startsWith("redeemCode/verify/")) return ok(verifyCode(u, tail));
            if (path.startsWith("psTextbook/bookList/")) {
                for (JsonElement e : seed.getAsJsonArray("bookVersions"))
                    if (l(e.getAsJsonObject(), "id", 0) == Long.parseLong(tail)) {
                        List<Object> list = new ArrayList<>();
                        for (JsonElement be : e.getAsJsonObject().getAsJsonArray("bookIds")) list.add(schoolBook(textbook(be.getAsLong()), false));
                        return ok(obj("bookVersions", list, "hasBinding", u.learningBookId != null, "learningBookId", u.learningBookId == null ? 0 : u.learningBookId));
                    }
                throw new Reply(1, "版本不存在");
            }
            return fail(404, "接口不存在: " + path);
        } catch (Reply r) {
            return fail(r.code, r.getMessage());
        }
    }

    // ---------------------------------------------------------------- users and sessions

    private static User auth(String token) {
        if (token != null && st.replacedTokens.contains(token)) throw new Reply(45, "账号在另一台设备登录");
        Long id = token == null ? null : st.tokens.get(token);
        User u = id == null ? null : st.users.get(id);
        if (u == null) throw new Reply(46, "登录已失效，请重新登录");
        if (u.userLevel != 1 && u.vipExpire < System.currentTimeMillis()) {
            u.userLevel = 1;
            u.userLevelName = "普通用户";
        }
        return u;
    }

    private static User userByMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        for (User u : st.users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    private static User newUser(String mobile) {
        User u = new User();
        u.id = st.seq++;
        u.tutuNumber = (int) (st.seq++);
        u.mobile = mobile;
        u.createdAt = System.currentTimeMillis();
        st.users.put(u.id, u);
        return u;
    }

    private static Map<String, Object> login(User u) {
        for (Map.Entry<String, Long> e : new ArrayList<>(st.tokens.entrySet()))
            if (e.getValue() == u.id) {
                st.tokens.remove(e.getKey());
                st.replacedTokens.add(e.getKey());
            }
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        st.tokens.put(token, u.id);
        u.logins++;
        Map<String, Object> info = userInfo(u);
        info.put("token", token);
        return info;
    }

    private static Map<String, Object> userInfo(User u) {
        JsonObject practice = u.textbookIdPractice == null ? null : textbook(u.textbookIdPractice);
        String version = null;
        for (JsonElement e : seed.getAsJsonArray("bookVersions"))
            if (u.bookVersionId != null && l(e.getAsJsonObject(), "id", 0) == u.bookVersionId) version = s(e.getAsJsonObject(), "name", null);
        return obj("tutuNumber", u.tutuNumber, "mobile", u.mobile, "mobileBind", true, "realName", nick(u), "icon", icon(u),
                "sex", u.sex, "birthday", u.birthday, "email", u.email, "qqNumber", u.qqNumber, "wechatNumber", u.wechatNumber,
                "graded", u.graded, "createdAt", date(u.createdAt, "yyyy-MM-dd HH:mm:ss"), "firstIn", u.logins <= 1 ? 1 : 0,
                "hasSetPassword", u.password == null ? 2 : 1, "userLevel", u.userLevel, "userLevelName", u.userLevelName,
                "exprieTime", u.userLevel == 1 ? null : String.valueOf(u.vipExpire), "openStartTime", String.valueOf(u.createdAt),
                "userMoney", 0, "testLevel", 0, "activityOpen", 1, "bookVersionId", u.bookVersionId, "bookVersionName", version,
                "textbookIdCourse", u.courses.isEmpty() ? null : u.courses.keySet().iterator().next(),
                "textbookIdPractice", u.textbookIdPractice, "textbookIdPracticeName", practice == null ? null : s(practice, "name", null),
                "textbookIdAudio", null, "textbookIdAudioName", null);
    }

    private static String nick(User u) {
        return u.nickName != null ? u.nickName : "图图_" + u.tutuNumber;
    }

    private static String icon(User u) {
        return u.icon != null ? u.icon : BASE + "img/avatar_default.png";
    }

    private static Object smsSend(JsonObject b, String token) {
        String mobile = s(b, "mobile", "");
        int type = i(b, "type", 1);
        if (!mobile.matches("1\\d{10}")) throw new Reply(1, "请输入正确的手机号");
        if (type == 4 && userByMobile(mobile) == null) throw new Reply(1, "该手机号未注册");
        if (type == 3) {
            User other = userByMobile(mobile);
            Long me = token == null ? null : st.tokens.get(token);
            if (other != null && (me == null || other.id != me)) throw new Reply(1, "该手机号已绑定其他账号");
        }
        st.smsCodes.put(mobile, String.valueOf(100000 + RANDOM.nextInt(900000)));
        return "发送成功";
    }

    private static void checkCode(String mobile, JsonObject b) {
        String sent = st.smsCodes.get(mobile);
        String given = s(b, "code", "");
        if (sent == null || given.isEmpty() || !given.matches("\\d+") || Integer.parseInt(given) != Integer.parseInt(sent))
            throw new Reply(1, "验证码错误");
        st.smsCodes.remove(mobile);
    }

    private static Object smsCheck(JsonObject b, String token) {
        String mobile = s(b, "mobile", "");
        int type = i(b, "type", 1);
        if (type == 2 || type == 3) {
            User u = auth(token);
            checkCode(mobile, b);
            if (type == 2 && !mobile.equals(u.mobile)) throw new Reply(1, "手机号与当前账号不一致");
            if (type == 3) bindMobile(u, mobile);
            return userInfo(u);
        }
        checkCode(mobile, b);
        User u = userByMobile(mobile);
        if (type == 4 && u == null) throw new Reply(1, "该手机号未注册");
        return login(u != null ? u : newUser(mobile));
    }

    private static void bindMobile(User u, String mobile) {
        User other = userByMobile(mobile);
        if (other != null && other != u) throw new Reply(1, "该手机号已绑定其他账号");
        u.mobile = mobile;
    }

    // ---------------------------------------------------------------- content

    private static JsonObject loadSeed() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("seed.json");
        if (in == null) throw new IOException("seed.json is not on the class path next to " + Backend.class.getName());
        String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", BASE);
        JsonObject s = GSON.fromJson(text, JsonObject.class);
        for (JsonElement te : s.getAsJsonArray("textbooks"))
            for (JsonElement ue : te.getAsJsonObject().getAsJsonArray("units"))
                for (JsonElement pe : ue.getAsJsonObject().getAsJsonArray("parts")) {
                    JsonObject p = pe.getAsJsonObject();
                    p.addProperty("_book", id(te.getAsJsonObject()));
                    p.addProperty("_unit", i(ue.getAsJsonObject(), "unitId", 0));
                    p.addProperty("_unitText", s(ue.getAsJsonObject(), "text", ""));
                    if (!p.has("icon")) p.addProperty("icon", BASE + "img/part_" + id(p) + ".png");
                }
        return s;
    }

    private static String str(String key) {
        return seed.get(key).getAsString();
    }

    private static List<JsonObject> textbooks() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("textbooks")) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject textbook(long id) {
        for (JsonObject t : textbooks()) if (id(t) == id) return t;
        return null;
    }

    private static JsonObject part(long id) {
        for (JsonObject t : textbooks())
            for (JsonElement ue : t.getAsJsonArray("units"))
                for (JsonElement pe : ue.getAsJsonObject().getAsJsonArray("parts"))
                    if (id(pe.getAsJsonObject()) == id) return pe.getAsJsonObject();
        return null;
    }

    /** The textbook's units as the home and study-centre pages list them, each part as partView shows it. */
    private static List<Object> unitList(JsonObject t, java.util.function.BiFunction<JsonObject, JsonObject, Object> partView) {
        List<Object> units = new ArrayList<>();
        for (JsonElement ue : t.getAsJsonArray("units")) {
            JsonObject un = ue.getAsJsonObject();
            List<Object> parts = new ArrayList<>();
            for (JsonElement pe : un.getAsJsonArray("parts")) parts.add(partView.apply(un, part(l(pe.getAsJsonObject(), "id", 0))));
            units.add(obj("icon", s(un, "icon", ""), "partList", parts, "sort", units.size() + 1, "text", s(un, "text", ""), "unitId", i(un, "unitId", 0)));
        }
        return units;
    }

    private static List<JsonObject> bookParts(JsonObject t) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement ue : t.getAsJsonArray("units"))
            for (JsonElement pe : ue.getAsJsonObject().getAsJsonArray("parts")) list.add(pe.getAsJsonObject());
        return list;
    }

    private static JsonObject pkg(int id) {
        for (JsonElement e : seed.getAsJsonArray("pkgs")) if (id(e.getAsJsonObject()) == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject buyPage(int id) {
        for (JsonElement e : seed.getAsJsonArray("buyPages")) if (id(e.getAsJsonObject()) == id) return e.getAsJsonObject();
        return null;
    }

    private static boolean owns(User u, JsonObject t) {
        if (b(t, "free")) return true;
        long[] span = u.courses.get(id(t));
        return span != null && span[1] >= System.currentTimeMillis();
    }

    private static long[] span(User u, JsonObject t) {
        if (b(t, "free") && !u.courses.containsKey(id(t))) return new long[]{u.createdAt, Long.MAX_VALUE};
        return u.courses.get(id(t));
    }

    private static boolean isVip(User u) {
        return u.userLevel != 1 && u.vipExpire >= System.currentTimeMillis();
    }

    /** {useCondition, canLock, beginDate}: 1/1 open; 1/2 waits for its unlock day; 2 must be bought; 3 needs VIP. */
    private static long[] access(User u, JsonObject p) {
        JsonObject t = textbook(l(p, "_book", 0));
        if ("school".equals(s(t, "kind", ""))) {
            boolean open = !"vip".equals(s(p, "access", "")) || isVip(u);
            return new long[]{open ? 1 : 3, open ? 1 : 2, 0};
        }
        if (!owns(u, t)) return new long[]{2, 2, 0};
        long begin = dayStart(span(u, t)[0]) + i(p, "lockDays", 0) * DAY;
        return new long[]{1, begin <= System.currentTimeMillis() ? 1 : 2, begin};
    }

    private static JsonObject openPart(User u, long partId) {
        JsonObject p = part(partId);
        if (p == null) throw new Reply(1, "课程不存在");
        long[] a = access(u, p);
        if (a[0] == 2) throw new Reply(1, "请先购买课程");
        if (a[0] == 3) throw new Reply(1, "开通VIP后即可学习");
        if (a[1] != 1) throw new Reply(1, "本课程将在" + date(a[2], "MM月dd日") + "0点开始解锁");
        return p;
    }

    private static Map<String, String> partStatus(User u, long partId) {
        Map<String, String> m = u.partStatus.get(partId);
        if (m == null) u.partStatus.put(partId, m = new LinkedHashMap<>());
        return m;
    }

    private static int state(User u, long partId) {
        Map<String, String> m = u.partStatus.get(partId);
        return m == null || m.get("state") == null ? 0 : Integer.parseInt(m.get("state"));
    }

    private static int top(User u, long partId) {
        Integer s = u.topScore.get(partId);
        return s == null ? 0 : s;
    }

    private static int[] levelProgress(User u, JsonObject p) {
        JsonArray levels = levels(p);
        int passed = 0;
        for (JsonElement e : levels) if (u.passes.containsKey(id(p) + "/" + l(e.getAsJsonObject(), "levelId", 0))) passed++;
        return b(p, "hasLevel") ? new int[]{levels.size(), passed} : new int[]{1, state(u, id(p)) == 2 ? 1 : 0};
    }

    private static Map<String, Object> positionElement(User u, JsonObject t, JsonObject unit, JsonObject p) {
        long[] a = access(u, p);
        int[] progress = levelProgress(u, p);
        int buyers = 0;
        for (User x : st.users.values()) if (x.partStatus.containsKey(id(p))) buyers++;
        return obj("beginDate", a[2], "buyNum", buyers, "icon", s(p, "icon", ""), "canLock", (int) a[1], "id", String.valueOf(id(p)),
                "itemId", String.valueOf(id(t)), "type", "part", "positionId", String.valueOf(i(unit, "unitId", 0)), "grade", s(t, "grade", ""),
                "sort", String.valueOf(bookParts(t).indexOf(p) + 1), "useCondition", (int) a[0], "textBookName", s(t, "name", ""),
                "hasLevel", b(p, "hasLevel"), "maxAmount", progress[0], "passAmount", progress[1], "state", state(u, id(p)),
                "topScore", top(u, id(p)), "rateScale", i(p, "rateScale", 14));
    }

    private static Map<String, Object> learnPart(User u, JsonObject p) {
        long[] a = access(u, p);
        int[] progress = levelProgress(u, p);
        return obj("beginDate", a[2], "canLock", a[0] == 1 ? (int) a[1] : 2, "maxAmount", progress[0], "icon", s(p, "icon", ""),
                "passAmount", progress[1], "topScore", top(u, id(p)), "state", state(u, id(p)), "isPass", state(u, id(p)) == 2,
                "partId", String.valueOf(id(p)), "sort", bookParts(textbook(l(p, "_book", 0))).indexOf(p) + 1, "tips", s(p, "tips", ""),
                "title", s(p, "title", ""), "type", s(p, "type", ""), "hasLevel", b(p, "hasLevel"), "rateScale", i(p, "rateScale", 14));
    }

    private static int schedule(User u, JsonObject t) {
        List<JsonObject> parts = bookParts(t);
        int done = 0;
        for (JsonObject p : parts) if (state(u, id(p)) == 2) done++;
        return parts.isEmpty() ? 0 : done * 100 / parts.size();
    }

    private static Object series(User u, int type, String id) {
        JsonArray ids = null;
        String name = null;
        for (JsonElement e : seed.getAsJsonArray(type == 2 ? "bookVersions" : "series"))
            if (String.valueOf(id(e.getAsJsonObject())).equals(id)) {
                ids = e.getAsJsonObject().getAsJsonArray(type == 2 ? "bookIds" : "textbookIds");
                name = s(e.getAsJsonObject(), type == 2 ? "name" : "versionName", "");
            }
        if (ids == null) return null;
        List<Object> books = new ArrayList<>();
        for (JsonElement e : ids) {
            JsonObject t = textbook(e.getAsLong());
            int page = i(t, "buyPageId", 0);
            books.add(obj("id", id(t), "name", s(t, "name", ""), "icon", s(t, "icon", ""), "sort", i(t, "sort", books.size() + 1),
                    "link", page > 0 && !owns(u, t) ? "tutukids://coursepage.tutukids.com?pageId=" + page : ""));
        }
        return obj("id", id, "textBooks", books, "versionName", name);
    }

    private static Map<String, Object> schoolBook(JsonObject o, boolean version) {
        List<String> icons = new ArrayList<>();
        long users = 0;
        for (User x : st.users.values()) {
            Long bound = version ? x.bookVersionId : x.learningBookId;
            if (bound != null && bound == id(o)) {
                users++;
                if (icons.size() < 3) icons.add(icon(x));
            }
        }
        for (int k = icons.size(); k < 3; k++) icons.add(BASE + "img/learner_" + k + ".png");
        return obj("id", id(o), "icon", s(o, "icon", ""), "name", s(o, "name", ""), "presentation", s(o, "presentation", s(o, "grade", "")),
                "randomUserIcons", icons, "totalUsers", l(o, "baseUsers", 0) + users);
    }

    // ---------------------------------------------------------------- practice

    private static JsonArray levels(JsonObject p) {
        JsonObject all = seed.getAsJsonObject("levels");
        return all.has(String.valueOf(id(p))) ? all.getAsJsonArray(String.valueOf(id(p))) : new JsonArray();
    }

    private static JsonArray subjects(JsonObject p) {
        if (b(p, "hasLevel")) {
            JsonArray all = new JsonArray();
            for (JsonElement e : levels(p)) all.addAll(levelSubjects(p, e.getAsJsonObject()));
            return all;
        }
        return expand(s(p, "subjectsOf", String.valueOf(id(p))), id(p) + "-");
    }

    private static JsonArray levelSubjects(JsonObject p, JsonObject level) {
        return expand(s(level, "subjectsOf", ""), id(p) + "-" + l(level, "levelId", 0) + "-");
    }

    /** Fills every Subject and SourceVOS field the app reads; word keys expand from the seed's word list. */
    private static JsonArray expand(String key, String idPrefix) {
        JsonArray src = seed.getAsJsonObject("subjects").getAsJsonArray(key);
        JsonArray out = new JsonArray();
        if (src == null) return out;
        for (int k = 0; k < src.size(); k++) {
            JsonObject s = src.get(k).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("customsPassId", i(s, "customsPassId", 0));
            o.addProperty("id", idPrefix + (k + 1));
            o.addProperty("sort", k + 1);
            for (String f : new String[]{"string", "translate", "sceneGraph", "sentenceAudio", "soundRecordingSentenceAudio", "sourceIds",
                    "typeOfJudge", "wordOrSentence", "startAudio", "endAudio"})
                o.addProperty(f, s(s, f, ""));
            o.addProperty("soundRecordingFraction", 0);
            o.addProperty("answerOfCorrect", b(s, "answerOfCorrect"));
            o.addProperty("disPlay", b(s, "disPlay"));
            for (String f : new String[]{"showIndex", "wordGroup", "showChooseItem"})
                o.add(f, s.has(f) ? s.get(f) : new JsonArray());
            JsonArray vos = new JsonArray();
            if (s.has("sourceVOS"))
                for (JsonElement e : s.getAsJsonArray("sourceVOS")) vos.add(source(e));
            o.add("sourceVOS", vos);
            out.add(o);
        }
        return out;
    }

    private static JsonObject source(JsonElement e) {
        JsonObject over = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        String w = e.isJsonPrimitive() ? e.getAsString() : s(over, "w", null);
        JsonObject o = new JsonObject();
        JsonArray word = w == null ? null : seed.getAsJsonObject("words").getAsJsonArray(w);
        o.addProperty("id", w == null ? "" : "w_" + w);
        o.addProperty("text", word == null ? "" : word.get(0).getAsString());
        o.addProperty("translation", word == null ? "" : word.get(1).getAsString());
        o.addProperty("translate", word == null ? "" : word.get(1).getAsString());
        o.addProperty("explainsArray", word == null ? "" : word.get(0).getAsString() + " " + word.get(1).getAsString());
        o.addProperty("phonetic", word == null ? "" : word.get(2).getAsString());
        o.addProperty("icon", w == null ? "" : BASE + "img/" + w + ".png");
        o.addProperty("audio", w == null ? "" : BASE + "audio/" + w + ".wav");
        o.addProperty("avatar", "");
        o.addProperty("roleId", "0");
        o.addProperty("soundRecordingAudio", "");
        o.addProperty("soundRecordingFraction", 0);
        o.addProperty("select", false);
        o.addProperty("disPlay", false);
        for (Map.Entry<String, JsonElement> x : over.entrySet()) if (!"w".equals(x.getKey())) o.add(x.getKey(), x.getValue());
        return o;
    }

    /** 10 coins is the most one scored question gives; overview, transition, cartoon and camera questions give none. */
    private static int score(int coins, JsonArray subjects) {
        int scored = 0;
        for (JsonElement e : subjects) {
            int type = i(e.getAsJsonObject(), "customsPassId", 0);
            if (type != 9 && type != 10 && type != 17 && type != 19 && type != 20) scored++;
        }
        return scored == 0 ? 100 : Math.max(0, Math.min(100, Math.round(coins * 10f / scored)));
    }

    private static Map<String, Object> record(User u, JsonObject p, int score, int minutes) {
        JsonObject t = textbook(l(p, "_book", 0));
        long now = System.currentTimeMillis();
        Map<String, Object> r = obj("id", "R" + (st.seq++), "partId", id(p), "score", score, "minutes", Math.max(1, minutes), "createdAt", now,
                "icon", s(p, "icon", ""), "bookIcon", s(t, "icon", ""), "partTitle", s(p, "title", ""), "unitName", s(p, "_unitText", ""),
                "textbookName", s(t, "name", ""));
        u.records.add(r);
        u.signDays.add(date(now, "yyyy-MM-dd"));
        u.topScore.put(id(p), Math.max(score, top(u, id(p))));
        u.lastPart.put(id(t), id(p));
        return r;
    }

    private static Map<String, Object> practiceComplete(User u, Map<String, Object> r) {
        JsonObject p = part((Long) r.get("partId"));
        List<JsonObject> parts = bookParts(textbook(l(p, "_book", 0)));
        int k = parts.indexOf(p);
        String today = date(System.currentTimeMillis(), "yyyy-MM-dd");
        int max = 0, times = 0;
        for (Map<String, Object> x : u.records)
            if (date((Long) x.get("createdAt"), "yyyy-MM-dd").equals(today)) {
                times++;
                max = Math.max(max, (Integer) x.get("score"));
            }
        return obj("maxScoreOfDay", max, "nextPart", k + 1 < parts.size() ? String.valueOf(id(parts.get(k + 1))) : "", "partTitle", r.get("partTitle"),
                "scoreOfPart", r.get("score"), "signCount", u.signDays.size(), "signOfDay", u.signDays.contains(today), "studyTimesOfDay", times,
                "studyTimesOfSum", u.records.size(), "textBookName", r.get("textbookName"), "unitText", r.get("unitName"), "reportId", r.get("id"),
                "icon", r.get("icon"), "bookIcon", r.get("bookIcon"));
    }

    private static Object levelCommit(User u, JsonObject b) {
        JsonObject p = openPart(u, l(b, "partId", 0));
        JsonObject level = null;
        for (JsonElement e : levels(p)) if (l(e.getAsJsonObject(), "levelId", 0) == l(b, "levelId", -1)) level = e.getAsJsonObject();
        if (level == null) throw new Reply(1, "关卡不存在");
        int score = score(i(b, "coins", 0), levelSubjects(p, level));
        String key = id(p) + "/" + l(level, "levelId", 0);
        long[] pass = u.passes.get(key);
        if (pass == null || b.get("id") == null || b.get("id").isJsonNull() || pass[0] != l(b, "id", 0)) pass = new long[]{st.seq++, score, 0};
        else pass[1] = Math.max(pass[1], score);
        pass[2] += Math.max(1, i(b, "studyDuration", 1));
        u.passes.put(key, pass);
        u.coins.add(new long[]{System.currentTimeMillis(), i(b, "coins", 0)});
        u.signDays.add(date(System.currentTimeMillis(), "yyyy-MM-dd"));
        return obj("passId", String.valueOf(pass[0]), "score", String.valueOf(pass[1]));
    }

    private static Object bigCustoms(User u, JsonObject p) {
        List<Object> list = new ArrayList<>();
        boolean prevPassed = true;
        for (JsonElement e : levels(p)) {
            JsonObject lv = e.getAsJsonObject();
            long[] pass = u.passes.get(id(p) + "/" + l(lv, "levelId", 0));
            list.add(obj("bgColor", s(lv, "bgColor", "#ffffff"), "levelId", i(lv, "levelId", 0), "levelPassId", pass == null ? 0 : (int) pass[0],
                    "img", s(lv, "img", ""), "name", s(lv, "name", ""), "passed", pass != null, "score", pass == null ? null : (int) pass[1],
                    "unlocked", prevPassed));
            prevPassed = pass != null;
        }
        JsonObject t = textbook(l(p, "_book", 0));
        Map<String, Object> report = u.levelReports.get(id(p));
        return obj("level", list, "part", obj("icon", s(p, "icon", ""), "id", id(p), "name", s(p, "title", ""), "textbookName", s(t, "name", ""),
                "textbookId", id(t), "unitId", l(p, "_unit", 0)), "report", report == null ? new JsonObject() : report, "topScore", top(u, id(p)));
    }

    private static Object levelReport(User u, JsonObject p) {
        List<Integer> ids = new ArrayList<>();
        int total = 0, minutes = 0;
        for (JsonElement e : levels(p)) {
            long[] pass = u.passes.get(id(p) + "/" + l(e.getAsJsonObject(), "levelId", 0));
            if (pass == null) throw new Reply(1, "请先完成全部关卡");
            ids.add((int) pass[0]);
            total += pass[1];
            minutes += pass[2];
        }
        Map<String, Object> r = record(u, p, ids.isEmpty() ? 0 : total / ids.size(), minutes);
        partStatus(u, id(p)).put("state", "2");
        Map<String, Object> info = practiceComplete(u, r);
        u.levelReports.put(id(p), obj("levelPassIds", ids, "reportId", r.get("id"), "info", info));
        return info;
    }

    // ---------------------------------------------------------------- purchase, VIP, redeem

    private static int sysCourseUser(User u, JsonObject page) {
        int owned = 0, all = 0;
        for (JsonElement e : page.getAsJsonArray("pkgIds")) {
            all++;
            if (ownsAll(u, pkg(e.getAsInt()))) owned++;
        }
        return owned == 0 ? 0 : owned == all ? 2 : 1;
    }

    private static boolean ownsAll(User u, JsonObject pkg) {
        for (JsonElement e : pkg.getAsJsonArray("bookIds")) if (!owns(u, textbook(e.getAsLong()))) return false;
        return true;
    }

    /** Price already paid for books of this package the user owns, in fen (from the one-book packages). */
    private static int savedFen(User u, JsonObject pkg) {
        int saved = 0;
        if (pkg.getAsJsonArray("bookIds").size() < 2) return 0;
        for (JsonElement e : pkg.getAsJsonArray("bookIds")) {
            if (!owns(u, textbook(e.getAsLong()))) continue;
            for (JsonElement pe : seed.getAsJsonArray("pkgs")) {
                JsonArray books = pe.getAsJsonObject().getAsJsonArray("bookIds");
                if (books.size() == 1 && books.get(0).getAsLong() == e.getAsLong()) saved += i(pe.getAsJsonObject(), "salePrice", 0);
            }
        }
        return Math.min(saved, i(pkg, "salePrice", 0));
    }

    private static Map<String, Object> pkgCourse(User u, JsonObject page, JsonObject pkg) {
        long now = System.currentTimeMillis();
        int parts = 0;
        for (JsonElement e : pkg.getAsJsonArray("bookIds")) parts += bookParts(textbook(e.getAsLong())).size();
        return obj("id", id(pkg), "buyPageId", id(page), "bookId", pkg.getAsJsonArray("bookIds").get(0).getAsLong(), "bookName", s(pkg, "name", ""),
                "icon", s(pkg, "icon", ""), "iconDetail", s(pkg, "icon", ""), "copyWriter", s(pkg, "pkgTips", ""), "salePrice", i(pkg, "salePrice", 0),
                "originalPrice", i(pkg, "originalPrice", 0), "hasOrdered", ownsAll(u, pkg), "totalSaved", savedFen(u, pkg) / 100f,
                "type", i(pkg, "courseType", i(page, "type", 2)), "beginAt", date(now, "yyyy-MM-dd HH:mm:ss"), "endAt", date(now + i(pkg, "days", 365) * DAY, "yyyy-MM-dd HH:mm:ss"),
                "practiceId", l(pkg, "practiceId", 0), "s", pkg.has("s") ? i(pkg, "s", 0) : u.partStatus.containsKey(l(pkg, "practiceId", 0)) ? 1 : 0,
                "totalParts", parts, "bookNum", pkg.getAsJsonArray("bookIds").size(), "pricePerPart", parts == 0 ? 0 : i(pkg, "salePrice", 0) / 100f / parts,
                "pkgDesc", s(pkg, "pkgDesc", null), "pkgTips", s(pkg, "pkgTips", null), "status", 0, "payType", 0, "orderAmount", 0);
    }

    private static Object courseDetail(User u, JsonObject page) {
        List<Map<String, Object>> pages = new ArrayList<>();
        for (JsonElement e : page.getAsJsonArray("pkgIds")) pages.add(pkgCourse(u, page, pkg(e.getAsInt())));
        List<Object> levels = new ArrayList<>();
        if (page.has("levels"))
            for (JsonElement e : page.getAsJsonArray("levels")) {
                JsonObject lv = e.getAsJsonObject();
                levels.add(obj("beginLevel", i(lv, "beginLevel", 1), "bookName", s(lv, "bookName", ""), "buyPageId", id(page),
                        "copyWriter", s(lv, "copyWriter", ""), "id", id(lv)));
            }
        Map<String, Object> first = pages.isEmpty() ? obj() : pages.get(0);
        return obj("coursePages", pages, "pageLevels", levels, "guideLink", s(page, "guideLink", ""), "h5Page", s(page, "h5Page", ""),
                "id", id(page), "isForPackage", pages.size() > 1, "type", i(page, "type", 2), "name", s(page, "name", ""),
                "finalPrice", ((Number) first.getOrDefault("salePrice", 0)).intValue() / 100f, "finalTotalParts", first.getOrDefault("totalParts", 0),
                "oriPrice", first.getOrDefault("originalPrice", 0), "salePrice", first.getOrDefault("salePrice", 0),
                "sysCourseUser", sysCourseUser(u, page), "buttonType", i(page, "buttonType", 1));
    }

    private static Object pkgConfirm(User u, JsonObject page, JsonObject pkg) {
        long now = System.currentTimeMillis();
        List<Object> books = new ArrayList<>();
        for (JsonElement e : pkg.getAsJsonArray("bookIds")) {
            JsonObject t = textbook(e.getAsLong());
            books.add(obj("id", id(t), "bookId", id(t), "bookName", s(t, "name", ""), "icon", s(t, "icon", ""), "buyPageId", id(page),
                    "hasOrdered", owns(u, t), "type", i(page, "type", 2), "totalParts", bookParts(t).size(),
                    "beginAt", date(now, "yyyy-MM-dd HH:mm:ss"), "endAt", date(now + i(pkg, "days", 365) * DAY, "yyyy-MM-dd HH:mm:ss")));
        }
        int parts = 0;
        for (JsonElement e : pkg.getAsJsonArray("bookIds")) parts += bookParts(textbook(e.getAsLong())).size();
        return obj("coursePages", books, "pageLevels", new ArrayList<>(), "guideLink", s(page, "guideLink", ""), "h5Page", s(page, "h5Page", ""),
                "id", id(page), "isForPackage", books.size() > 1, "type", i(page, "type", 2), "name", s(pkg, "name", ""),
                "finalPrice", (i(pkg, "salePrice", 0) - savedFen(u, pkg)) / 100f, "finalTotalParts", parts, "oriPrice", i(pkg, "originalPrice", 0),
                "salePrice", i(pkg, "salePrice", 0), "sysCourseUser", sysCourseUser(u, page), "buttonType", i(page, "buttonType", 1));
    }

    private static Order createOrder(User u, JsonObject b) {
        Order o = new Order();
        o.orderNo = "TT" + date(System.currentTimeMillis(), "yyyyMMddHHmmss") + (st.seq++);
        o.userId = u.id;
        o.payType = i(b, "payType", 1);
        o.createdAt = System.currentTimeMillis();
        Integer pkgId = b.has("buyPagePkgId") ? Integer.valueOf(i(b, "buyPagePkgId", 0)) : b.has("buyPagePkgContId") ? Integer.valueOf(i(b, "buyPagePkgContId", 0)) : null;
        if (pkgId == null && b.has("textbookId")) {
            for (JsonElement e : seed.getAsJsonArray("pkgs")) {
                JsonArray books = e.getAsJsonObject().getAsJsonArray("bookIds");
                if (books.size() == 1 && books.get(0).getAsLong() == l(b, "textbookId", 0)) pkgId = (int) id(e.getAsJsonObject());
            }
            if (pkgId == null) throw new Reply(1, "课程不存在");
        }
        if (pkgId != null) {
            JsonObject pkg = pkg(pkgId);
            if (pkg == null) throw new Reply(1, "套餐不存在");
            if (ownsAll(u, pkg)) throw new Reply(1, "已购买该课程");
            o.itemName = s(pkg, "name", "");
            o.icon = s(pkg, "icon", "");
            o.amount = i(pkg, "salePrice", 0) - savedFen(u, pkg);
            o.orgAmt = i(pkg, "originalPrice", 0);
            o.days = i(pkg, "days", 365);
            for (JsonElement e : pkg.getAsJsonArray("bookIds")) o.bookIds.add(e.getAsLong());
        } else {
            JsonObject act = null, level = null;
            if (b.has("activityId") && !b.get("activityId").isJsonNull())
                for (JsonElement e : seed.getAsJsonArray("memberActs")) if (id(e.getAsJsonObject()) == l(b, "activityId", 0)) act = e.getAsJsonObject();
            long levelId = act != null ? l(act, "itemId", 0) : l(b, "itemId", 0);
            for (JsonElement e : seed.getAsJsonArray("memberLevels")) if (l(e.getAsJsonObject(), "userLevel", 0) == levelId) level = e.getAsJsonObject();
            if (level == null) throw new Reply(1, "商品不存在");
            o.vipLevel = level;
            o.itemName = act != null ? s(act, "title", "") : s(level, "levelName", "");
            o.amount = act != null ? i(act, "activeMoney", 0) : i(level, "needMoney", 0);
            o.days = act != null ? i(act, "expireDays", 30) : i(level, "exprieDays", 30);
        }
        st.orders.put(o.orderNo, o);
        st.lastOrderNo = o.orderNo;
        return o;
    }

    private static Map<String, Object> payInfo(Order o) {
        String ts = String.valueOf(o.createdAt / 1000);
        String nonce = Long.toHexString(RANDOM.nextLong());
        String notify = BASE + "pay/notify";
        return obj("orderNo", o.orderNo, "appid", str("wxAppId"), "partnerid", "tutu", "prepay_id", o.orderNo, "package", "Sign=WXPay",
                "nonce_str", nonce, "timestamp", ts, "sign", Long.toHexString((o.orderNo + nonce + ts).hashCode() & 0xffffffffL),
                "payInfo", "out_trade_no=" + o.orderNo + "&total_amount=" + String.format("%.2f", o.amount / 100f) + "&subject=" + o.itemName,
                "notifyUrl", notify, "cpOrderNumber", o.orderNo, "orderAmount", o.amount, "productName", o.itemName, "productDesc", o.itemName,
                "appId", str("wxAppId"), "requestId", o.orderNo, "amount", o.amount, "cpId", "tutu", "devPubKey", "");
    }

    private static String payTypeDesc(int payType) {
        switch (payType) {
            case 1: return "微信支付";
            case 2: return "支付宝";
            case 5: return "OPPO支付";
            case 8: return "vivo支付";
            case 9: return "华为支付";
            default: return "兑换";
        }
    }

    private static void grantVip(User u, JsonObject level, int days) {
        long from = isVip(u) ? u.vipExpire : System.currentTimeMillis();
        u.userLevel = i(level, "userLevel", 2);
        u.userLevelName = s(level, "levelName", "VIP");
        u.vipExpire = from + days * DAY;
    }

    private static List<Object> grantCourses(User u, List<Long> bookIds, long begin, int days, String orderNo, String name, String icon,
                                             String buyType, int amount, int orgAmt, int payType) {
        List<Object> children = new ArrayList<>();
        long end = begin + days * DAY;
        for (Long id : bookIds) {
            JsonObject t = textbook(id);
            if (owns(u, t) && !b(t, "free")) continue;
            u.courses.put(id, new long[]{begin, end});
            children.add(obj("id", id, "bookId", id, "bookName", s(t, "name", ""), "icon", s(t, "icon", ""), "hasOrdered", false,
                    "beginAt", date(begin, "yyyy-MM-dd HH:mm:ss"), "endAt", date(end, "yyyy-MM-dd HH:mm:ss"), "totalParts", bookParts(t).size(),
                    "buyAt", String.valueOf(System.currentTimeMillis()), "buyType", buyType, "chatNo", str("teacherWechat")));
        }
        u.purchases.add(obj("id", u.purchases.size() + 1, "bookName", name, "icon", icon, "buyAt", String.valueOf(System.currentTimeMillis()),
                "buyType", buyType, "orderAmount", amount, "orgAmt", orgAmt, "orderNo", orderNo, "payType", payType, "chatNo", str("teacherWechat"),
                "beginAt", String.valueOf(begin), "endAt", String.valueOf(end), "hasOrdered", true, "pkgOrderCourse", children));
        return children;
    }

    private static JsonObject code(String code) {
        for (JsonElement e : seed.getAsJsonArray("redeemCodes"))
            if (s(e.getAsJsonObject(), "code", "").equalsIgnoreCase(code)) return e.getAsJsonObject();
        return null;
    }

    private static List<Object> exchangeCourses(JsonObject c) {
        List<Object> list = new ArrayList<>();
        if (c.has("bookIds"))
            for (JsonElement e : c.getAsJsonArray("bookIds")) {
                JsonObject t = textbook(e.getAsLong());
                long begin = dayStart(System.currentTimeMillis());
                list.add(obj("name", s(t, "name", ""), "icon", s(t, "icon", ""), "id", id(t), "beginDate", begin, "endDate", begin + 365 * DAY));
            }
        return list;
    }

    private static Object verifyCode(User u, String code) {
        JsonObject c = code(code);
        int status = c == null ? -1 : b(c, "expired") ? -2 : b(c, "disabled") ? -3 : st.usedCodes.containsKey(s(c, "code", "")) ? 1 : 0;
        if (c == null) return obj("type", 0, "code", code, "status", status, "isNew", false);
        List<Object> levels = null;
        if (c.has("levels")) {
            levels = new ArrayList<>();
            for (JsonElement e : c.getAsJsonArray("levels")) {
                JsonObject lv = e.getAsJsonObject();
                levels.add(obj("expireTime", i(lv, "expireTime", 30), "levelName", s(lv, "levelName", ""), "title", s(lv, "title", null),
                        "userLevel", i(lv, "userLevel", 2), "localTime", String.valueOf(System.currentTimeMillis())));
            }
        }
        List<Object> books = exchangeCourses(c);
        List<Object> begin = null;
        if (i(c, "type", 0) == 4) {
            // a start book gives itself and every later level of the code
            begin = new ArrayList<>();
            for (int k = 0; k < books.size(); k++)
                begin.add(obj("startBookId", ((Map<?, ?>) books.get(k)).get("id"), "bookSets", new ArrayList<>(books.subList(k, books.size()))));
        }
        return obj("type", i(c, "type", 0), "levels", levels, "beginBooks", begin, "bindingBooks", books.isEmpty() ? null : books,
                "bindingTags", c.get("tags"), "icon", s(c, "icon", null), "code", s(c, "code", code), "status", status, "isNew", b(c, "isNew"));
    }

    private static Map<String, Object> redeem(User u, String kind, JsonObject b) {
        JsonObject c = code(s(b, "code", ""));
        if (c == null) throw new Reply(1, "该兑换码不存在");
        if (b(c, "expired")) throw new Reply(1, "该兑换码已过期");
        if (b(c, "disabled")) throw new Reply(1, "该兑换码已禁用");
        if (st.usedCodes.containsKey(s(c, "code", ""))) throw new Reply(1, "该兑换码已使用");
        int type = i(c, "type", 0);
        String name = s(c, "code", "");
        Object data;
        if ("redeemVip".equals(kind) && type == 6) {
            JsonObject level = null;
            for (JsonElement e : c.getAsJsonArray("levels")) if (i(e.getAsJsonObject(), "userLevel", 0) == i(b, "levelId", -1)) level = e.getAsJsonObject();
            if (level == null) throw new Reply(1, "会员等级不存在");
            grantVip(u, level, i(level, "expireTime", 30));
            data = "兑换成功";
        } else if ("redeemUserTag".equals(kind) && type == 5) {
            boolean found = false;
            for (JsonElement e : c.getAsJsonArray("tags")) found |= String.valueOf(i(e.getAsJsonObject(), "id", 0)).equals(s(b, "tagId", ""));
            if (!found) throw new Reply(1, "标签不存在");
            u.tags.add(Integer.parseInt(s(b, "tagId", "0")));
            data = "兑换成功";
        } else if ("redeemCourse".equals(kind) && type <= 2) {
            long bookId = l(b, "redeemBookId", 0);
            boolean found = false;
            for (JsonElement e : c.getAsJsonArray("bookIds")) found |= e.getAsLong() == bookId;
            if (!found) throw new Reply(1, "课程不存在");
            if (owns(u, textbook(bookId))) throw new Reply(1, "已拥有该课程");
            List<Object> got = grantCourses(u, java.util.Collections.singletonList(bookId), beginDate(b), 365, name,
                    s(textbook(bookId), "name", ""), s(textbook(bookId), "icon", ""), "兑换", 0, 0, 0);
            data = got.get(0);
        } else if ("redeemPkgCourse".equals(kind) && (type == 3 || type == 4)) {
            List<Long> books = new ArrayList<>();
            List<String> owned = new ArrayList<>();
            boolean started = type == 3;
            for (JsonElement e : c.getAsJsonArray("bookIds")) {
                started |= String.valueOf(e.getAsLong()).equals(s(b, "startBookId", ""));
                if (!started) continue;
                if (owns(u, textbook(e.getAsLong()))) owned.add(s(textbook(e.getAsLong()), "name", ""));
                else books.add(e.getAsLong());
            }
            if (books.isEmpty() && owned.isEmpty()) throw new Reply(1, "请选择起始级别");
            if (!owned.isEmpty() && !"true".equals(s(b, "confirmed", ""))) {
                Map<String, Object> out = fail(-999, "套餐中有已开通的课程");
                out.put("data", owned);
                return out;
            }
            data = grantCourses(u, books, beginDate(b), 365, name, "兑换套餐", s(c, "icon", ""), "兑换", 0, 0, 0);
        } else {
            throw new Reply(1, "兑换码类型不符");
        }
        st.usedCodes.put(name, u.id);
        return ok(data);
    }

    private static long beginDate(JsonObject b) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s(b, "courseBeginDate", "")).getTime();
        } catch (java.text.ParseException e) {
            return System.currentTimeMillis();
        }
    }

    // ---------------------------------------------------------------- music, summer gift

    private static List<Object> songs(User u, int type, long albumId) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("songs")) {
            JsonObject s = e.getAsJsonObject();
            long id = l(s, "id", 0);
            if (type == 3 && l(s, "albumId", 0) != albumId || type == 2 && !u.collection.contains(id)) continue;
            list.add(obj("id", id, "imgUrl", s(s, "imgUrl", ""), "musicUrl", s(s, "musicUrl", ""), "name", s(s, "name", ""),
                    "isPlay", false, "collect", u.collection.contains(id)));
        }
        return list;
    }

    private static JsonObject summerCourse(String textbookIds) {
        for (JsonElement e : seed.getAsJsonObject("summerSpree").getAsJsonArray("courses"))
            if (s(e.getAsJsonObject(), "textbookIds", "").equals(textbookIds)) return e.getAsJsonObject();
        throw new Reply(1, "活动课程不存在");
    }

    private static Object summerSpree(User u) {
        JsonObject ss = seed.getAsJsonObject("summerSpree");
        List<Object> courses = new ArrayList<>();
        for (JsonElement e : ss.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            boolean unlocked = u.summerUnlocked.contains(s(c, "textbookIds", ""));
            List<Object> parts = new ArrayList<>();
            for (JsonElement pe : c.getAsJsonArray("partIds")) {
                JsonObject p = part(pe.getAsLong());
                JsonObject t = textbook(l(p, "_book", 0));
                long[] a = access(u, p);
                parts.add(obj("beginDate", a[2], "canLock", unlocked && a[0] == 1 && a[1] == 1 ? 1 : 0, "grade", s(t, "grade", ""),
                        "icon", s(p, "icon", ""), "id", String.valueOf(id(p)), "sort", parts.size() + 1, "textBookName", s(t, "name", ""),
                        "useCondition", (int) a[0], "score", top(u, id(p)), "hasLevel", b(p, "hasLevel"), "rateScale", i(p, "rateScale", 14)));
            }
            courses.add(obj("partList", parts, "id", s(c, "id", ""), "itemId", s(c, "itemId", ""), "canLock", unlocked ? 1 : 0,
                    "lockPicUrl", s(c, "lockPicUrl", ""), "lockLink", s(c, "lockLink", ""), "giftLink", s(c, "giftLink", ""),
                    "boxIsOpen", u.summerOpened.contains(s(c, "textbookIds", "")) ? 1 : 0, "gift", s(c, "gift", ""), "title", s(c, "title", ""),
                    "rule", s(c, "rule", ""), "textbookIds", s(c, "textbookIds", "")));
        }
        return obj("bannerPicUrl", s(ss, "bannerPicUrl", ""), "rule", s(ss, "rule", ""), "courseList", courses);
    }

    // ---------------------------------------------------------------- H5 pages and Qiniu uploads

    private static String page(String name, Map<String, String> q) {
        StringBuilder body = new StringBuilder();
        if ("studyReport".equals(name)) {
            Map<String, Object> rec = null;
            for (User u : st.users.values())
                for (Map<String, Object> r : u.records)
                    if (r.get("id").equals(q.get("reportId")) && String.valueOf(u.tutuNumber).equals(q.get("userId"))) rec = r;
            if (rec == null) body.append("<p>报告不存在</p>");
            else body.append("<h1>").append(esc(rec.get("partTitle"))).append("</h1><p>").append(esc(rec.get("textbookName"))).append(" · ")
                    .append(esc(rec.get("unitName"))).append("</p><p id='score'>得分 ").append(rec.get("score")).append("</p><p>学习时长 ")
                    .append(rec.get("minutes")).append(" 分钟</p><p>").append(date((Long) rec.get("createdAt"), "yyyy-MM-dd HH:mm")).append("</p>");
        } else if ("FAQ".equals(name)) {
            body.append("<h1>常见问题</h1><p>问题没有解决？<a href='javascript:android.getFeedBack()'>意见反馈</a></p>");
        } else {
            body.append("<h1>图图英语</h1><p>").append(esc(name)).append("</p>");
        }
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>图图英语</title></head><body>" + body
                + "<script>function fetchToken(t){window.tutuToken=t;}</script></body></html>";
    }

    private static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Qiniu form upload (POST /), chunked upload (mkblk, bput, mkfile); null for an unknown token. */
    private static Object qiniu(String path, String contentType, String authorization, byte[] body) {
        if (path.isEmpty()) {
            Map<String, Object[]> parts = multipart(contentType, body);
            Object[] token = parts.get("token"), key = parts.get("key"), file = parts.get("file");
            if (token == null || !st.upTokens.contains(new String((byte[]) token[1], StandardCharsets.UTF_8))) return null;
            if (file == null) return obj("error", "file is required");
            String k = key == null ? "u" + (st.seq++) : new String((byte[]) key[1], StandardCharsets.UTF_8);
            st.files.put(k, (byte[]) file[1]);
            // Qiniu's form upload answers with the file's etag as hash, and a form without a key
            // is named by that hash. Here hash is the CRC32 of the bytes in hex, and a missing key
            // gives u followed by a sequence number.
            return obj("key", k, "hash", Long.toHexString(crc((byte[]) file[1])));
        }
        String token = authorization == null ? "" : authorization.replaceFirst("^UpToken ", "");
        if (!st.upTokens.contains(token)) return null;
        String[] seg = path.split("/");
        if (path.startsWith("mkblk/") || path.startsWith("bput/")) {
            // On Qiniu the mkblk path carries the block size and the bput path carries the chunk
            // offset after the ctx; neither is read here, and each chunk is simply appended in the
            // order it arrives.
            ByteArrayOutputStream block = path.startsWith("mkblk/") ? new ByteArrayOutputStream() : st.blocks.remove(seg[1]);
            if (block == null) return obj("error", "unknown ctx");
            block.write(body, 0, body.length);
            String ctx = "ctx" + (st.seq++);
            st.blocks.put(ctx, block);
            // Qiniu's block reply also gives expired_at and a real checksum; here checksum is
            // empty and expired_at is left out.
            return obj("ctx", ctx, "checksum", "", "crc32", crc(body), "offset", block.size(), "host", BASE.replaceAll("/$", ""));
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        for (String ctx : text.isEmpty() ? new String[0] : text.split(",")) {
            ByteArrayOutputStream block = st.blocks.remove(ctx);
            if (block == null) return obj("error", "unknown ctx " + ctx);
            byte[] bytes = block.toByteArray();
            file.write(bytes, 0, bytes.length);
        }
        String k = "u" + (st.seq++);
        // The file size that Qiniu's mkfile path carries is skipped, not checked against the
        // joined blocks; only a key segment, URL-safe Base64 as Qiniu takes it, is read.
        for (int n = 2; n + 1 < seg.length; n++)
            if ("key".equals(seg[n])) k = new String(Base64.getUrlDecoder().decode(seg[n + 1]), StandardCharsets.UTF_8);
        st.files.put(k, file.toByteArray());
        return obj("key", k, "hash", Long.toHexString(crc(file.toByteArray())));
    }

    private static long crc(byte[] b) {
        CRC32 c = new CRC32();
        c.update(b);
        return c.getValue();
    }

    /** name -> {filename or null, bytes}. */
    private static Map<String, Object[]> multipart(String contentType, byte[] body) {
        Map<String, Object[]> out = new HashMap<>();
        int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (bi < 0) return out;
        byte[] sep = ("--" + contentType.substring(bi + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (name != null) out.put(name, new Object[]{filename, data});
            pos = next;
        }
        return out;
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = Math.max(0, from); k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) if (hay[k + j] != needle[j]) continue outer;
            return k;
        }
        return -1;
    }

    // ---------------------------------------------------------------- placeholder media

    /** A 32x32 solid-colour PNG; the colour follows the file name. */
    private static byte[] png(String name) {
        int h = name.hashCode();
        int r = 80 + (h & 0x7f), g = 80 + ((h >> 8) & 0x7f), bl = 80 + ((h >> 16) & 0x7f);
        int size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(bl);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length, false);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 c = new CRC32();
        c.update(t);
        c.update(data);
        writeInt(out, (int) c.getValue(), false);
    }

    /** Half a second of silence: 8 kHz, 16-bit mono PCM. */
    private static byte[] wav(int samples) {
        int dataLen = samples * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        writeInt(out, 36 + dataLen, true);
        out.write("WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1), 0, 8);
        writeInt(out, 16, true);
        out.write(new byte[]{1, 0, 1, 0}, 0, 4);
        writeInt(out, 8000, true);
        writeInt(out, 16000, true);
        out.write(new byte[]{2, 0, 16, 0}, 0, 4);
        out.write("data".getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        writeInt(out, dataLen, true);
        out.write(new byte[dataLen], 0, dataLen);
        return out.toByteArray();
    }

    /** Four seconds of blank video: a WebM file with a 16x16 VP8 track, a frame every 200 ms. */
    private static byte[] webm() {
        ByteArrayOutputStream cluster = new ByteArrayOutputStream();
        element(cluster, 0xE7, new byte[]{0}); // cluster timecode 0
        for (int k = 0; k < 20; k++) {
            int t = k * 200;
            element(cluster, 0xA3, new byte[]{(byte) 0x81, (byte) (t >> 8), (byte) t, (byte) 0x80, 0, 0, 0, 0}); // track 1, keyframe
        }
        ByteArrayOutputStream video = new ByteArrayOutputStream();
        element(video, 0xB0, new byte[]{16});
        element(video, 0xBA, new byte[]{16});
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        element(track, 0xD7, new byte[]{1});
        element(track, 0x73C5, new byte[]{1});
        element(track, 0x83, new byte[]{1});
        element(track, 0x86, "V_VP8".getBytes(StandardCharsets.US_ASCII));
        element(track, 0xE0, video.toByteArray());
        ByteArrayOutputStream tracks = new ByteArrayOutputStream();
        element(tracks, 0xAE, track.toByteArray());
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        element(info, 0x2AD7B1, new byte[]{0x0F, 0x42, 0x40}); // timecodes in ms
        byte[] duration = new byte[4];
        int bits = Float.floatToIntBits(4000f);
        for (int k = 0; k < 4; k++) duration[k] = (byte) (bits >> (8 * (3 - k)));
        element(info, 0x4489, duration);
        ByteArrayOutputStream segment = new ByteArrayOutputStream();
        element(segment, 0x1549A966, info.toByteArray());
        element(segment, 0x1654AE6B, tracks.toByteArray());
        element(segment, 0x1F43B675, cluster.toByteArray());
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        element(header, 0x4282, "webm".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        element(out, 0x1A45DFA3, header.toByteArray());
        element(out, 0x18538067, segment.toByteArray());
        return out.toByteArray();
    }

    /** An EBML element: its id, its size as an 8-byte number, its data. */
    private static void element(ByteArrayOutputStream out, int id, byte[] data) {
        for (int k = 3; k >= 0; k--) if ((id >>> (8 * k)) != 0) out.write((id >>> (8 * k)) & 0xff);
        out.write(0x01);
        for (int k = 6; k >= 0; k--) out.write((int) ((long) data.length >>> (8 * k)) & 0xff);
        out.write(data, 0, data.length);
    }

    private static void writeInt(ByteArrayOutputStream out, int v, boolean littleEndian) {
        for (int k = 0; k < 4; k++) out.write(littleEndian ? (v >> (8 * k)) & 0xff : (v >> (8 * (3 - k))) & 0xff);
    }

    // ---------------------------------------------------------------- small helpers

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = obj("code", 0, "message", "success");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(int code, String message) {
        return obj("code", code, "message", message);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) if (kv[k + 1] != null) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static String s(JsonObject o, String key, String def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull ? def : e.getAsString();
    }

    private static int i(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull || (e.isJsonPrimitive() && e.getAsString().isEmpty()) ? def : e.getAsInt();
    }

    private static long l(JsonObject o, String key, long def) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull || (e.isJsonPrimitive() && e.getAsString().isEmpty()) ? def : e.getAsLong();
    }

    private static boolean b(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e instanceof JsonPrimitive && e.getAsBoolean();
    }

    private static long id(JsonObject o) {
        return l(o, "id", 0);
    }

    private static int intq(Map<String, String> q, String key, int def) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int sum(List<long[]> events, boolean todayOnly) {
        long from = dayStart(System.currentTimeMillis());
        int total = 0;
        for (long[] e : events) if (!todayOnly || e[0] >= from) total += e[1];
        return total;
    }

    private static long dateMs(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (java.text.ParseException e) {
            throw new Reply(1, "日期格式不对");
        }
    }

    private static long dayStart(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String date(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length && x[k].matches("\\d+") ? Integer.parseInt(x[k]) : 0;
            int r = k < y.length && y[k].matches("\\d+") ? Integer.parseInt(y[k]) : 0;
            if (p != r) return Integer.compare(p, r);
        }
        return 0;
    }
}
