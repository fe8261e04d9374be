/*
 * Replacement server (stubs/server, test code only; not part of the app).
 * It stands in for the app's backend API at https://api.service.example/api/v1/..., for the
 * payment host api.payservice.example (same paths) and for the WeChat user-info call
 * api.weixin.qq.com/cgi-bin/user/info. When the system property aapay.server names this server
 * (http://127.0.0.1:PORT), the app's NetworkHttpRequest sends those requests here by path.
 * All state is in memory: accounts, friends, AA activities, orders, wallet, notices and files.
 * Token: header "Authorization: Bearer <token>"; bodies are JSON; uploads are multipart with the
 * file in part "file"; errors are non-200 with {"error":"..."}, 401 for a missing/invalid token.
 * SMS captchas are printed on the console and readable in-process with captchaFor(phone);
 * tests (and only tests) give a user money with credit(...). Payment-SDK charges are created
 * unpaid; nothing here completes them.
 * Run alone: java -cp <classes>:fastjson-1.2.83.jar com.dallavex.aapay.server.ReplacementServer 8080
 */
package com.dallavex.aapay.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ReplacementServer {

    static final String API = "/api/v1";
    static final long TOKEN_SECONDS = 7 * 24 * 3600;
    // notice types as the notice screens read them (SimpleActivity, NoticeAdapter)
    static final int N_FRIEND_REQ = 1, N_FRIEND_AGREED = 2, N_JOINED = 4, N_INVITED = 5, N_CLOSED = 11,
            N_EXITED = 15, N_REFUND_REQ = 16, N_MONEY = 17, N_BILL = 18, N_REFUNDED = 19, N_SETTLE = 20,
            N_REPORT_TAKEN = 21, N_REPORTED = 22;
    // account record types (TradeDetailAdapter): income, expense, withdrawal, recharge, refund
    static final int R_IN = 1, R_OUT = 2, R_WITHDRAW = 3, R_RECHARGE = 4, R_REFUND = 5;
    // order states: NoticePayActivity offers no payment for state 3
    static final int UNPAID = 1, PAID = 3, REFUNDED = 4;

    static class User {
        long id;
        String loginName, phone, password, name, sex, city, payPassword, imToken, thirdKey, thirdAccessToken;
        int age;
        Long avatarId;
        Double lat, lng;
        List<String> tags = new ArrayList<>();
        JSONObject user3rd;
        boolean bound;
        long balance;
        Set<Long> friends = new LinkedHashSet<>(), follows = new LinkedHashSet<>();
        List<JSONObject> records = new ArrayList<>();
    }

    static class Activity {
        long id, promoterId, createDate, joinEndDate, price;
        int priceType, visibleFlag, status = 1;
        boolean deleted, refunded;
        String name, description;
        List<Long> adIds = new ArrayList<>();
        Map<Long, Part> parts = new LinkedHashMap<>();
        List<JSONObject> comments = new ArrayList<>();
    }

    static class Part {
        long userId, joinDate;
        int joinStatus = 2, quitFlag;
        Integer refoundFlag;
        boolean calc;
        Long orderId;
    }

    static class Group {
        final String id, comments;
        final long payeeId, total;
        final Long activityId;
        final Integer payType;

        Group(long id, long payeeId, long total, Long activityId, Integer payType, String comments) {
            this.id = String.valueOf(id);
            this.payeeId = payeeId;
            this.total = total;
            this.activityId = activityId;
            this.payType = payType;
            this.comments = comments;
        }
    }

    static class Order {
        final long id, payerId, payeeId, amount, date = System.currentTimeMillis();
        final String groupId;
        int state;

        Order(long id, Group g, long payerId, long amount) {
            this.id = id;
            this.groupId = g.id;
            this.payeeId = g.payeeId;
            this.payerId = payerId;
            this.amount = amount;
            this.state = amount > 0 ? UNPAID : PAID;
        }
    }

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> seqs = new HashMap<>();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, long[]> sessions = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>(), lastCaptcha = new HashMap<>();
    private final Map<Long, Activity> activities = new LinkedHashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Map<Long, JSONObject> notices = new LinkedHashMap<>(), friendReqs = new HashMap<>(), cards = new LinkedHashMap<>();
    private final Map<Long, String> fileNames = new HashMap<>();
    private final List<JSONObject> accusations = new ArrayList<>();
    private final Map<String, byte[]> fileData = new HashMap<>();
    private HttpServer http;

    // ---- in-process use

    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer s = new ReplacementServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server listening on " + s.url());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this phone (any kind), or null. */
    public synchronized String captchaFor(String phone) {
        return lastCaptcha.get(phone);
    }

    /** For tests only: puts money on a user's balance (a recharge record). */
    public synchronized void credit(String phone, double amount) {
        credit(need(byLogin(phone), "no user " + phone), amount);
    }

    public synchronized void credit(long userId, double amount) {
        credit(need(users.get(userId), "no user " + userId), amount);
    }

    private void credit(User u, double amount) {
        move(u, cents(amount), R_RECHARGE, 1, "充值");
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=UTF-8";
        try {
            byte[] raw = readAll(ex.getRequestBody());
            Object r;
            synchronized (this) {
                r = route(ex, raw);
            }
            if (r instanceof byte[]) {
                out = (byte[]) r;
                type = URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath());
                if (type == null) type = "application/octet-stream";
            } else {
                out = r == null ? new byte[0] : JSON.toJSONString(r).getBytes(UTF_8);
            }
        } catch (RuntimeException e) {
            // a Fail carries its status; anything else comes from input that did not fit (a number, JSON, ...)
            status = e instanceof Fail ? ((Fail) e).status : 400;
            out = JSON.toJSONString(obj("error", (e instanceof Fail ? "" : "请求参数有误: ") + e.getMessage())).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private Object route(HttpExchange ex, byte[] raw) {
        String m = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.equals("/cgi-bin/user/info")) return wxUserInfo(q);
        if (path.startsWith(API)) path = path.substring(API.length());
        if (m.equals("GET") && path.startsWith("/files/")) {
            byte[] data = fileData.get(path.substring(7));
            if (data == null) throw new Fail(404, "文件不存在");
            return data;
        }
        List<Long> ids = new ArrayList<>();
        StringBuilder k = new StringBuilder(m).append(' ');
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            k.append('/');
            if (s.matches("\\d{1,18}")) {
                ids.add(Long.parseLong(s));
                k.append("{}");
            } else {
                k.append(s);
            }
        }
        String key = k.toString(), ct = ex.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = ct != null && ct.startsWith("multipart/");
        JSONObject b = multipart ? new JSONObject() : json(raw);
        switch (key) {
            case "POST /login": return login(b);
            case "POST /register": return register(b, false);
            case "POST /register3rd": return register(b, true);
            case "POST /login3rd": return login3rd(b);
            case "POST /forgetpassword": return forgetPassword(b);
            case "GET /captcha/register":
            case "GET /captcha/forget":
            case "GET /captcha/bindbankcard": return captcha(key.substring(13), q.get("pn"));
            case "GET /account/captcha": return captcha("account", q.get("pn"));
            case "GET /city": return cities();
            default: break;
        }
        User me = auth(ex);
        long id = ids.isEmpty() ? 0 : ids.get(0);
        switch (key) {
            case "GET /logout": sessions.remove(bearer(ex)); return null;
            case "POST /editpassword": return editPassword(me, b);
            case "POST /3rdbinding": return bind3rd(me, b);
            case "GET /user/mine": return userJson(me, me);
            case "PUT /user/mine": return editUser(me, b);
            case "PUT /user/mine/location": me.lat = b.getDouble("lat"); me.lng = b.getDouble("lng"); return null;
            case "GET /user/mine/rongcloud-token": return obj("token", me.imToken);
            case "GET /user/{}": return userJson(user(id), me);
            case "GET /user": return searchUsers(me, q);
            case "POST /user/{}/follow": follow(me, id, true); return null;
            case "DELETE /user/{}/follow": follow(me, id, false); return null;
            case "GET /user/{}/follow": return pageObj(usersJson(user(id).follows, me), q, "pageSize");
            case "GET /user/{}/promot": return promoters(me, user(id), q);
            case "GET /user/{}/promotedactivity": return userActivities(me, user(id), true, q);
            case "GET /user/{}/participatedactivity": return userActivities(me, user(id), false, q);
            case "GET /user/mine/friend": return friends(me);
            case "DELETE /user/mine/friend/{}": return deleteFriend(me, id);
            case "POST /user/mine/friend-req": return addFriend(me, b);
            case "PUT /user/mine/friend-req/{}/agree": return agreeFriend(me, id);
            case "POST /directory": return directory(me, b);
            case "POST /file": return upload(ct, raw, me);
            case "POST /activity": return createActivity(me, b);
            case "GET /activity/{}": return activityJson(act(id), me, true);
            case "DELETE /activity/{}": return deleteActivity(me, id);
            case "POST /activity/{}/join": return join(me, id);
            case "POST /activity/{}/exit-req": return exit(me, id);
            case "PUT /activity/{}/close": return close(me, id);
            case "PUT /activity/{}/calc": return calc(me, id, b);
            case "POST /activity/{}/logs": return addComment(me, act(id), b, null);
            case "POST /activity/logs/{}": return reply(me, id, b);
            case "GET /activity/{}/logs": return comments(act(id));
            case "GET /activity/{}/participants": return obj("content", participants(act(id), me, false));
            case "GET /activity/{}/participantsByPay2": return participants(act(id), me, true);
            case "POST /activity/{}/refound-agree": return refundAgree(me, id, q);
            case "PUT /activity/mine/withAccusation": return accuse(me, b);
            case "GET /friend_activity": return activityPage(me, q, true);
            case "GET /find_activity": return activityPage(me, q, false);
            case "GET /account/mine": return account(me, q);
            case "PUT /bankcard": return addCard(me, b);
            case "GET /bankcard/mine": return cardList(me, q);
            case "DELETE /bankcard/{}": return deleteCard(me, id);
            case "PUT /account/mine/applaywithdraw": return withdrawToCard(me, b);
            case "POST /wx/withdrawals": return withdrawToWx(me, b);
            case "GET /account/password": return obj("hasPassword", me.payPassword != null);
            case "POST /account/password": return setPayPassword(me, b);
            case "PUT /account/password": return changePayPassword(me, b);
            case "POST /account/forgetpassword": return forgetPayPassword(me, b);
            case "PUT /account/mine/balancepay/{}": return balancePay(me, id, q.get("password"));
            case "PUT /account/mine/balancetsf": return balanceTransfer(me, b);
            case "PUT /account/mine/sendbill": return sendBill(me, b);
            case "POST /pingCharge": return charge(me, b, "recharge");
            case "POST /pingPay": return charge(me, b, "pay");
            case "POST /pingTransfer": return charge(me, b, "transfer");
            case "GET /notice": return noticePage(me, q);
            case "PUT /notice/{}/read": notice(me, id).put("unread", false); return null;
            case "DELETE /notice/{}": notices.remove(notice(me, id).getLong("id")); return null;
            case "GET /order/{}/{}/detail":
            case "GET /order/{}/{}/detail2": return orderDetail(me, id, String.valueOf(ids.get(1)));
            default: throw new Fail(404, "请求地址有误");
        }
    }

    private String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : "";
    }

    private User auth(HttpExchange ex) {
        String token = bearer(ex);
        long[] s = sessions.get(token);
        if (s == null || s[1] < now()) {
            sessions.remove(token);
            throw new Fail(401, "会话已失效,请重新登录");
        }
        return users.get(s[0]);
    }

    // ---- accounts

    private JSONObject certificate(User u) {
        String token = hex();
        sessions.put(token, new long[]{u.id, now() + TOKEN_SECONDS * 1000});
        return obj("loginName", u.loginName, "accessToken", token, "expiresIn", TOKEN_SECONDS,
                "refreshToken", hex(), "scope", "app", "pushToken", u.imToken, "userinfo", userJson(u, u));
    }

    private User newUser(String loginName, String name) {
        User u = new User();
        u.id = next("user");
        u.loginName = loginName;
        u.name = name.isEmpty() ? loginName : name;
        u.imToken = u.id + ":" + hex(); // the messaging stand-in takes the part before ':' as the user id
        users.put(u.id, u);
        return u;
    }

    private Object login(JSONObject b) {
        User u = byLogin(text(b, "loginName"));
        if (u == null || u.password == null || !u.password.equals(b.getString("password"))) throw bad("用户名或密码错误");
        return certificate(u);
    }

    /** Checks a new phone login {loginName, password, captcha} and gives it to the user. */
    private User bindPhone(User u, JSONObject b) {
        String phone = text(b, "loginName"), pw = text(b, "password");
        if (phone.isEmpty() || pw.isEmpty()) throw bad("手机号和密码不能为空");
        if (byLogin(phone) != null) throw bad("该手机号已注册");
        checkCaptcha("register", phone, b.getString("captcha"));
        if (u == null) u = newUser(phone, text(b, "name"));
        u.loginName = phone;
        u.phone = phone;
        u.password = pw;
        u.bound = true;
        return u;
    }

    private Object register(JSONObject b, boolean third) {
        String key = b.getIntValue("regChannel") + ":" + b.getString("uuid");
        if (third) {
            check3rd(b.getString("uuid"), b.getString("accessToken"), b.getString("token"));
            if (byThird(key) != null) throw bad("该第三方账号已注册");
        }
        User u = bindPhone(null, b);
        if (third) {
            u.thirdKey = key;
            u.thirdAccessToken = b.getString("accessToken");
            u.user3rd = obj("platType", b.getIntValue("regChannel"), "uuid", b.getString("uuid"), "nickName", u.name);
        }
        return certificate(u);
    }

    private Object login3rd(JSONObject b) {
        String uuid = b.getString("uuid");
        check3rd(uuid, b.getString("accessToken"), b.getString("token"));
        String key = b.getIntValue("platType") + ":" + uuid;
        User u = byThird(key);
        if (u == null) {
            u = newUser("3rd" + key.replace(':', '_'), text(b, "nickName"));
            u.thirdKey = key;
        }
        JSONObject t = new JSONObject(true);
        for (String f : new String[]{"platType", "uuid", "nickName", "icon", "gender"}) t.put(f, b.get(f));
        u.user3rd = t;
        u.thirdAccessToken = b.getString("accessToken");
        return certificate(u);
    }

    /** The app's token for a third-party login: MD5(MD5(uid + accessToken).substring(5, 20)). */
    private static void check3rd(String uuid, String accessToken, String token) {
        if (uuid == null || uuid.isEmpty() || token == null
                || !token.equalsIgnoreCase(md5(md5(uuid + accessToken).substring(5, 20)))) throw bad("第三方登录校验失败");
    }

    private Object bind3rd(User me, JSONObject b) {
        if (me.bound) throw bad("已绑定手机号");
        return certificate(bindPhone(me, b));
    }

    private Object editPassword(User me, JSONObject b) {
        if (me.password == null || !me.password.equals(b.getString("oldPassword"))) throw bad("原密码错误");
        me.password = needText(b, "newPassword", "新密码不能为空");
        return null;
    }

    private Object forgetPassword(JSONObject b) {
        String phone = text(b, "loginName"), pw = needText(b, "newPassword", "新密码不能为空");
        User u = need(byLogin(phone), "该手机号未注册");
        checkCaptcha("forget", phone, b.getString("captcha"));
        u.password = pw;
        return null;
    }

    private Object captcha(String kind, String phone) {
        phone = phone == null ? "" : phone.trim();
        if (phone.isEmpty()) throw bad("请输入手机号");
        if (kind.equals("register") && byLogin(phone) != null) throw bad("该手机号已注册");
        if (kind.equals("forget") && byLogin(phone) == null) throw bad("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(kind + ":" + phone, code);
        lastCaptcha.put(phone, code);
        System.out.println("[replacement server] SMS to " + phone + ": " + kind + " captcha " + code);
        return null;
    }

    private void checkCaptcha(String kind, String phone, String code) {
        String want = captchas.get(kind + ":" + phone);
        if (want == null || !want.equals(code == null ? "" : code.trim())) throw bad("验证码错误");
        captchas.remove(kind + ":" + phone);
    }

    private Object editUser(User me, JSONObject b) {
        if (b.get("name") != null) me.name = needText(b, "name", "昵称不能为空");
        if (b.get("age") != null) me.age = b.getIntValue("age");
        if (b.get("sex") != null) me.sex = b.getString("sex");
        if (b.get("city") != null) me.city = b.getString("city");
        if (b.get("tags") != null) me.tags = b.getJSONArray("tags").toJavaList(String.class);
        if (b.getLong("avatarId") != null) {
            if (!fileNames.containsKey(b.getLong("avatarId"))) throw bad("头像不存在");
            me.avatarId = b.getLong("avatarId");
        }
        return null; // "phone" is the login name the app sends back; it does not change here
    }

    private JSONObject userJson(User u, User viewer) {
        JSONObject j = obj("id", u.id, "name", u.name, "loginName", u.loginName, "phone", u.phone, "age", u.age,
                "sex", u.sex, "city", u.city, "avatar", img(u.avatarId), "user3rd", u.user3rd, "tags", u.tags,
                "friend", viewer.friends.contains(u.id));
        if (viewer == u) j.put("bindPhone", u.bound ? 1 : 0);
        // only to the user: registration fills the login form from it, the profile screen asks whether one exists
        if (viewer == u) j.put("password", u.password);
        return j;
    }

    /** The few user fields shown beside a friend, participant or comment. */
    private JSONObject brief(User u, Object... more) {
        JSONObject j = obj("id", u.id, "name", u.name, "avatar", img(u.avatarId), "user3rd", u.user3rd);
        j.putAll(obj(more));
        return j;
    }

    private List<JSONObject> usersJson(Iterable<Long> ids, User viewer) {
        List<JSONObject> out = new ArrayList<>();
        for (Long id : ids) out.add(userJson(users.get(id), viewer));
        return out;
    }

    private Object searchUsers(User me, Map<String, String> q) {
        String name = q.getOrDefault("name", "").trim().toLowerCase();
        List<Long> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u != me && !name.isEmpty() && (u.name.toLowerCase().contains(name) || name.equals(u.phone))) found.add(u.id);
        }
        return pageObj(usersJson(found, me), q, "pageSize");
    }

    private void follow(User me, long id, boolean on) {
        User u = user(id);
        if (u == me) throw bad("不能关注自己");
        if (on) me.follows.add(u.id);
        else me.follows.remove(u.id);
    }

    /** Promoters of the activities that a user joined. */
    private Object promoters(User me, User u, Map<String, String> q) {
        Set<Long> ids = new LinkedHashSet<>();
        for (Activity a : activities.values()) {
            Part p = a.parts.get(u.id);
            if (p != null && p.joinStatus == 2 && a.promoterId != u.id) ids.add(a.promoterId);
        }
        return pageObj(usersJson(ids, me), q, "pageSize");
    }

    private Object wxUserInfo(Map<String, String> q) {
        String token = q.get("access_token");
        for (User u : users.values()) {
            // The user is matched by access token alone, among users whose third-party key starts
            // with "3:", and the openid from the query is echoed back unchecked; WeChat's
            // user-info call looks the user up by openid and returns more fields, such as
            // subscribe.
            if (u.thirdKey != null && u.thirdKey.startsWith("3:") && token != null && token.equals(u.thirdAccessToken)) {
                return obj("openid", q.get("openid"), "unionid", u.user3rd.get("uuid"), "nickname", u.user3rd.get("nickName"),
                        "headimgurl", u.user3rd.get("icon"), "sex", u.user3rd.get("gender"));
            }
        }
        // WeChat answers a bad token with an errcode and errmsg body; here it is a 400 with
        // {"error":...}, like every other failure of this server.
        throw bad("invalid credential");
    }

    // ---- friends

    private Object friends(User me) {
        JSONArray out = new JSONArray();
        for (Long id : me.friends) {
            User u = users.get(id);
            out.add(brief(u, "phone", u.phone, "isFriend", true));
        }
        return out;
    }

    private Object addFriend(User me, JSONObject b) {
        User u = user(need(b.getLong("userId"), "用户不存在"));
        if (u == me) throw bad("不能添加自己为好友");
        if (me.friends.contains(u.id)) throw bad("你们已经是好友");
        String content = text(b, "requestContent");
        JSONObject r = obj("id", next("friendReq"), "fromId", me.id, "toId", u.id, "content", content, "agreed", false);
        friendReqs.put(r.getLong("id"), r);
        addNotice(u.id, me.id, N_FRIEND_REQ, content.isEmpty() ? me.name + "请求添加你为好友" : content, obj("id", r.getLong("id")));
        return null;
    }

    private Object agreeFriend(User me, long reqId) {
        JSONObject r = friendReqs.get(reqId);
        if (r == null || r.getLongValue("toId") != me.id) throw bad("好友请求不存在");
        if (r.getBooleanValue("agreed")) throw bad("已同意该请求");
        r.put("agreed", true);
        User from = users.get(r.getLong("fromId"));
        from.friends.add(me.id);
        me.friends.add(from.id);
        addNotice(from.id, me.id, N_FRIEND_AGREED, me.name + "同意了你的好友请求", obj("id", reqId));
        return null;
    }

    private Object deleteFriend(User me, long id) {
        if (!me.friends.remove(id)) throw bad("对方不是你的好友");
        user(id).friends.remove(me.id);
        return null;
    }

    /** Matches uploaded phone numbers to users. */
    private Object directory(User me, JSONObject b) {
        JSONArray out = new JSONArray(), in = b.getJSONArray("msisdnList");
        for (int i = 0; in != null && i < in.size(); i++) {
            String phone = in.getJSONObject(i).getString("phone"), digits = phone == null ? "" : phone.replaceAll("\\D", "");
            if (digits.length() == 13 && digits.startsWith("86")) digits = digits.substring(2);
            User found = null;
            for (User u : users.values()) if (!digits.isEmpty() && digits.equals(u.phone)) found = u;
            out.add(obj("msisdn", phone, "reg", found != null, "userId", found == null ? null : found.id,
                    "friend", found != null && me.friends.contains(found.id)));
        }
        return obj("msisdnList", out);
    }

    // ---- activities

    private Activity act(long id) {
        return need(activities.get(id), "活动不存在");
    }

    private Activity own(User me, long id) {
        Activity a = act(id);
        if (a.promoterId != me.id) throw new Fail(403, "只有发起人可以操作");
        return a;
    }

    private Activity ownOpen(User me, long id) {
        Activity a = own(me, id);
        if (a.deleted || a.status == 2) throw bad("活动已关闭");
        return a;
    }

    private Object createActivity(User me, JSONObject b) {
        Activity a = new Activity();
        a.name = needText(b, "name", "请输入活动名称");
        a.description = text(b, "description");
        a.joinEndDate = parseDate(b.getString("joinEndDate"));
        a.priceType = b.getIntValue("priceType");
        a.visibleFlag = b.containsKey("visibleFlag") ? b.getIntValue("visibleFlag") : 2;
        a.price = cents(b.get("price"));
        if (a.price < 0 || (a.priceType == 2 && a.price == 0)) throw bad("请输入正确的费用");
        a.id = next("activity");
        a.promoterId = me.id;
        a.createDate = now();
        for (Long id : longs(b.getJSONArray("activityAdIds"))) if (fileNames.containsKey(id)) a.adIds.add(id);
        activities.put(a.id, a);
        for (Long uid : longs(b.getJSONArray("noticeUserIds"))) {
            if (users.containsKey(uid) && uid != me.id) {
                addNotice(uid, me.id, N_INVITED, me.name + "邀请你参加活动“" + a.name + "”", obj("activityId", a.id));
            }
        }
        return activityJson(a, me, true);
    }

    private Order order(Part p) {
        return p == null || p.orderId == null ? null : orders.get(p.orderId);
    }

    private JSONObject activityJson(Activity a, User me, boolean detail) {
        long amount = 0;
        int joined = 0;
        for (Part p : a.parts.values()) {
            Order o = order(p);
            if (p.joinStatus == 2) joined++;
            if (o != null && o.state == PAID) amount += o.amount;
        }
        JSONArray ads = new JSONArray();
        for (Long id : a.adIds) ads.add(img(id));
        Part mine = a.parts.get(me.id);
        JSONObject j = obj("id", String.valueOf(a.id), "name", a.name, "description", a.description, "slogon", a.description,
                "createDate", String.valueOf(a.createDate), "joinEndDate", String.valueOf(a.joinEndDate),
                "price", yuan(a.price), "amount", yuan(amount), "priceType", a.priceType, "visibleFlag", a.visibleFlag,
                "status", a.status, "cover", ads.isEmpty() ? null : img(a.adIds.get(0)), "promoter", userJson(users.get(a.promoterId), me),
                "participated", mine != null && mine.joinStatus == 2, "activityParticipantsSize", joined,
                "activityCommentsSize", a.comments.size(), "activityLogsSize", a.comments.size());
        if (detail) {
            Order o = order(mine);
            j.put("activityAds", ads);
            List<JSONObject> top = new ArrayList<>();
            for (JSONObject p : participants(a, me, false)) if (p.getIntValue("joinStatus") == 2) top.add(p);
            j.put("topParticipants", top);
            j.put("topComments", comments(a).get("content"));
            j.put("joinStatus", mine == null ? 0 : mine.joinStatus);
            j.put("payStatus", o == null ? 0 : o.state == PAID ? 2 : o.state == UNPAID ? 1 : 0);
            j.put("currentOrder", o == null ? null : orderJson(o));
            j.put("refundStatus", a.refunded ? 1 : 0);
        }
        return j;
    }

    private List<JSONObject> participants(Activity a, User me, boolean paidOnly) {
        List<JSONObject> out = new ArrayList<>();
        for (Part p : a.parts.values()) {
            User u = users.get(p.userId);
            Order o = order(p);
            boolean paid = o != null && o.state == PAID;
            if (paidOnly && !paid) continue;
            out.add(brief(u, "phone", u.phone, "joinDate", String.valueOf(p.joinDate), "joinStatus", p.joinStatus,
                    "payStatus", paid ? 2 : 1, "price", o == null ? 0.0 : yuan(o.amount), "calcFlag", p.calc ? "1" : "0",
                    "refoundFlag", p.refoundFlag, "quitFlag", p.quitFlag, "isFriend", me.friends.contains(u.id)));
        }
        return out;
    }

    private boolean visible(Activity a, User me) {
        return !a.deleted && (a.promoterId == me.id || a.visibleFlag != 1 || me.friends.contains(a.promoterId)
                || a.parts.containsKey(me.id));
    }

    private List<Activity> newest() {
        List<Activity> all = new ArrayList<>(activities.values());
        Collections.reverse(all);
        return all;
    }

    private Object activityPage(User me, Map<String, String> q, boolean friends) {
        int type = Integer.parseInt(q.getOrDefault("type", "0"));
        List<JSONObject> out = new ArrayList<>();
        for (Activity a : newest()) {
            boolean listed = friends ? me.friends.contains(a.promoterId) : a.visibleFlag == 2;
            if (listed && visible(a, me) && (type <= 0 || a.priceType == type)) out.add(activityJson(a, me, false));
        }
        return pageObj(out, q, "pageSize");
    }

    private Object userActivities(User me, User u, boolean launched, Map<String, String> q) {
        List<JSONObject> out = new ArrayList<>();
        for (Activity a : newest()) {
            Part p = a.parts.get(u.id);
            boolean match = launched ? a.promoterId == u.id : p != null && p.joinStatus == 2;
            if (match && visible(a, me)) out.add(activityJson(a, me, false));
        }
        return pageObj(out, q, "pageSize");
    }

    private Object join(User me, long id) {
        Activity a = act(id);
        if (a.deleted || a.status != 1) throw bad("活动已关闭");
        if (a.joinEndDate < now()) throw bad("报名已截止");
        Part p = a.parts.get(me.id);
        if (p != null && p.joinStatus == 2) throw bad("你已参加该活动");
        p = new Part();
        p.userId = me.id;
        p.joinDate = now();
        a.parts.put(me.id, p);
        Group g = newGroup(a.promoterId, a.priceType == 2 ? a.price : 0, a.id, null, a.name);
        Order o = newOrder(g, me.id, g.total);
        p.orderId = o.id;
        addNotice(a.promoterId, me.id, N_JOINED, me.name + "参加了活动“" + a.name + "”", obj("activityId", a.id));
        return orderJson(o);
    }

    private Object exit(User me, long id) {
        Activity a = act(id);
        Part p = a.parts.get(me.id);
        if (p == null || p.joinStatus != 2) throw bad("你未参加该活动");
        if (p.quitFlag == 1) throw bad("已申请退出");
        p.quitFlag = 1;
        Order o = order(p);
        if (o != null && o.state == PAID && o.amount > 0) {
            p.refoundFlag = 1;
            addNotice(a.promoterId, me.id, N_REFUND_REQ, me.name + "申请退出活动“" + a.name + "”并退款" + money(o.amount) + "元",
                    obj("activityId", a.id));
        } else {
            p.joinStatus = 3;
            if (o != null && o.state == UNPAID) {
                orders.remove(o.id);
                p.orderId = null;
            }
            addNotice(a.promoterId, me.id, N_EXITED, me.name + "退出了活动“" + a.name + "”", obj("activityId", a.id));
        }
        return null;
    }

    private Object refundAgree(User me, long id, Map<String, String> q) {
        Activity a = own(me, id);
        Part p = a.parts.get(Long.parseLong(q.getOrDefault("participantId", "0")));
        if (p == null || p.refoundFlag == null || p.refoundFlag != 1) throw bad("没有待处理的退款申请");
        refund(a, p);
        return null;
    }

    private void refund(Activity a, Part p) {
        Order o = order(p);
        User promoter = users.get(a.promoterId), u = users.get(p.userId);
        transfer(promoter, u, o.amount, R_REFUND, R_REFUND, "退款给" + u.name + ":" + a.name, "活动退款:" + a.name);
        o.state = REFUNDED;
        p.joinStatus = 3;
        p.refoundFlag = 2;
        addNotice(u.id, promoter.id, N_REFUNDED, "活动“" + a.name + "”已退款" + money(o.amount) + "元", obj("activityId", a.id));
    }

    /** Closing refunds the prepaid fees of the participants from the promoter's balance. */
    private Object close(User me, long id) {
        Activity a = ownOpen(me, id);
        if (a.status != 1) throw bad("活动已结束");
        long due = 0;
        List<Part> paid = new ArrayList<>();
        for (Part p : a.parts.values()) {
            Order o = order(p);
            if (p.joinStatus == 2 && o != null && o.state == PAID && o.amount > 0) {
                paid.add(p);
                due += o.amount;
            }
        }
        if (me.balance < due) throw bad("余额不足，无法退还预收费用");
        for (Part p : a.parts.values()) {
            if (p.joinStatus != 2) continue;
            addNotice(p.userId, me.id, N_CLOSED, "活动“" + a.name + "”已关闭", obj("activityId", a.id));
            Order o = order(p);
            if (o != null && o.state == UNPAID) {
                orders.remove(o.id);
                p.orderId = null;
            }
        }
        for (Part p : paid) refund(a, p);
        a.refunded = !paid.isEmpty();
        a.status = 2;
        return null;
    }

    private Object deleteActivity(User me, long id) {
        Activity a = own(me, id);
        if (!a.deleted && a.status == 1) throw bad("请先关闭活动");
        a.deleted = true;
        return null;
    }

    /** Settlement: each payer owes the price given for him, or an even share (the promoter taking one). */
    private Object calc(User me, long id, JSONObject b) {
        Activity a = ownOpen(me, id);
        if (a.status == 3) throw bad("活动已结算");
        long total = positive(b.get("price"));
        JSONArray payers = b.getJSONArray("payers");
        if (payers == null || payers.isEmpty()) throw bad("请选择结算人员");
        boolean given = true;
        for (int i = 0; i < payers.size(); i++) given &= payers.getJSONObject(i).get("price") != null;
        long[] even = split(total, payers.size() + 1);
        Map<Long, Long> shares = new LinkedHashMap<>();
        long sum = 0;
        for (int i = 0; i < payers.size(); i++) {
            long uid = user(payers.getJSONObject(i).getLongValue("id")).id, share = given ? cents(payers.getJSONObject(i).get("price")) : even[i];
            if (share < 0) throw bad("金额有误");
            if (uid != me.id) shares.put(uid, share);
            sum += share;
        }
        if (sum > total) throw bad("分摊金额超过总金额");
        Group g = newGroup(me.id, total, a.id, b.getInteger("payType"), a.name);
        for (Map.Entry<Long, Long> e : shares.entrySet()) {
            Order o = newOrder(g, e.getKey(), e.getValue());
            Part p = a.parts.get(e.getKey());
            if (p != null) p.calc = true;
            addNotice(e.getKey(), me.id, N_SETTLE, "活动“" + a.name + "”已结算，你需支付" + money(o.amount) + "元",
                    obj("activityId", a.id, "orderGroupId", g.id, "orderId", o.id));
        }
        a.status = 3;
        return null;
    }

    private JSONObject addComment(User me, Activity a, JSONObject b, Long replyTo) {
        if (a.deleted) throw bad("活动已删除");
        JSONObject c = obj("id", next("comment"), "userId", me.id, "comment", needText(b, "comment", "请输入留言内容"),
                "createDate", String.valueOf(now()), "replyTo", replyTo);
        a.comments.add(c);
        return commentJson(c);
    }

    private Object reply(User me, long commentId, JSONObject b) {
        for (Activity a : activities.values()) {
            for (JSONObject c : a.comments) if (c.getLongValue("id") == commentId) return addComment(me, a, b, commentId);
        }
        throw bad("留言不存在");
    }

    private JSONObject commentJson(JSONObject c) {
        JSONObject j = new JSONObject(true);
        j.putAll(c);
        j.put("participant", brief(users.get(c.getLong("userId"))));
        return j;
    }

    private JSONObject comments(Activity a) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : a.comments) out.add(commentJson(c));
        return obj("content", out);
    }

    private Object accuse(User me, JSONObject b) {
        Activity a = act(need(b.getLong("activityId"), "活动不存在"));
        // the report is kept for the operators; the reporter and the promoter are told of it
        accusations.add(obj("fromId", me.id, "activityId", a.id, "type", b.getInteger("type"), "userId", b.getLong("userId"),
                "remark", b.getString("remark")));
        addNotice(me.id, a.promoterId, N_REPORT_TAKEN, "你对活动“" + a.name + "”的举报已受理", obj("activityId", a.id));
        addNotice(a.promoterId, me.id, N_REPORTED, "你的活动“" + a.name + "”被举报", obj("activityId", a.id));
        return null;
    }

    // ---- orders and wallet

    private Group newGroup(long payee, long total, Long activityId, Integer payType, String comments) {
        Group g = new Group(next("group"), payee, total, activityId, payType, comments);
        groups.put(g.id, g);
        return g;
    }

    private Order newOrder(Group g, long payer, long amount) {
        Order o = new Order(next("order"), g, payer, amount);
        orders.put(o.id, o);
        return o;
    }

    private JSONObject orderJson(Order o) {
        User payee = users.get(o.payeeId);
        String comments = groups.get(o.groupId).comments;
        return obj("id", o.id, "name", payee.name, "avatar", img(payee.avatarId), "itemPrice", yuan(o.amount),
                "comments", comments, "desc", comments, "date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.date)),
                "flag", o.state == PAID, "state", o.state);
    }

    private Object orderDetail(User me, long orderId, String groupId) {
        Order o = orders.get(orderId);
        if (o == null || !o.groupId.equals(groupId) || (o.payerId != me.id && o.payeeId != me.id)) throw bad("订单不存在");
        Group g = groups.get(groupId);
        JSONArray all = new JSONArray(), paid = new JSONArray();
        for (Order x : orders.values()) {
            if (!x.groupId.equals(groupId)) continue;
            JSONObject u = userJson(users.get(x.payerId), me);
            u.put("price", yuan(x.amount));
            all.add(u);
            if (x.state == PAID) paid.add(u);
        }
        return obj("price", yuan(g.total), "comments", g.comments, "paytype", g.payType, "total", all.size(),
                "user", userJson(users.get(g.payeeId), me), "userList", all, "payedUserList", paid, "currentOrder", orderJson(o));
    }

    private void move(User u, long delta, int type, int accountType, String description) {
        u.balance += delta;
        u.records.add(0, obj("id", next("record"), "type", type, "accountType", accountType, "amount", yuan(Math.abs(delta)),
                "balance", yuan(u.balance), "createDate", String.valueOf(now()), "description", description));
    }

    private void transfer(User from, User to, long amount, int outType, int inType, String outDesc, String inDesc) {
        if (from.balance < amount) throw bad("余额不足");
        move(from, -amount, outType, 1, outDesc);
        move(to, amount, inType, 1, inDesc);
    }

    private void checkPayPassword(User u, String pw) {
        if (u.payPassword == null) throw bad("请先设置支付密码");
        if (!u.payPassword.equals(pw)) throw bad("支付密码错误");
    }

    private Object account(User me, Map<String, String> q) {
        int type = Integer.parseInt(q.getOrDefault("type", "0"));
        List<JSONObject> recs = new ArrayList<>();
        for (JSONObject r : me.records) if (type <= 0 || r.getIntValue("type") == type) recs.add(r);
        return obj("balance", yuan(me.balance), "frozenBal", 0.0, "records", pageObj(recs, q, "pageSize"));
    }

    private Object addCard(User me, JSONObject b) {
        String number = needText(b, "cardNumber", "请输入账号"), phone = text(b, "phone");
        needText(b, "accountName", "请输入户名");
        for (JSONObject c : cards.values()) {
            if (c.getLongValue("userId") == me.id && number.equals(c.getString("cardNumber"))) throw bad("该账户已添加");
        }
        checkCaptcha("bindbankcard", phone, b.getString("capcha"));
        JSONObject c = obj("id", next("card"), "userId", me.id, "bankName", text(b, "bankName"), "accountName", text(b, "accountName"),
                "identityNumber", text(b, "identityNumber"), "cardNumber", number, "phone", phone,
                "type", b.containsKey("type") ? b.getIntValue("type") : 1);
        cards.put(c.getLong("id"), c);
        return null;
    }

    private JSONObject card(User me, long id) {
        JSONObject c = cards.get(id);
        if (c == null || c.getLongValue("userId") != me.id) throw bad("账户不存在");
        return c;
    }

    private Object cardList(User me, Map<String, String> q) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : cards.values()) if (c.getLongValue("userId") == me.id) out.add(c);
        return pageObj(out, q, "pageSize");
    }

    private Object deleteCard(User me, long id) {
        cards.remove(card(me, id).getLong("id"));
        return null;
    }

    private Object withdraw(User me, long amount, String pw, int accountType, String description) {
        checkPayPassword(me, pw);
        if (me.balance < amount) throw bad("余额不足");
        move(me, -amount, R_WITHDRAW, accountType, description);
        return null;
    }

    private Object withdrawToCard(User me, JSONObject b) {
        JSONObject c = card(me, b.getLongValue("bankcardId"));
        String n = c.getString("cardNumber");
        return withdraw(me, positive(b.get("sum")), b.getString("password"), 2,
                "提现到" + c.getString("bankName") + "(" + n.substring(Math.max(0, n.length() - 4)) + ")");
    }

    private Object withdrawToWx(User me, JSONObject b) {
        needText(b, "openId", "请先绑定微信");
        return withdraw(me, positive(b.get("amount")), b.getString("payPwd"), 3, "提现到微信");
    }

    private Object setPayPassword(User me, JSONObject b) {
        if (me.payPassword != null) throw bad("已设置支付密码");
        String pw = needText(b, "password", "请输入支付密码");
        if (!pw.equals(b.getString("passwordConfirm"))) throw bad("两次输入的密码不一致");
        me.payPassword = pw;
        return null;
    }

    private Object changePayPassword(User me, JSONObject b) {
        checkPayPassword(me, b.getString("oldPassword"));
        String pw = needText(b, "newPassword", "请输入新支付密码");
        if (!pw.equals(b.getString("newPasswordConfirm"))) throw bad("两次输入的密码不一致");
        me.payPassword = pw;
        return null;
    }

    private Object forgetPayPassword(User me, JSONObject b) {
        String pw = needText(b, "password", "请输入支付密码");
        if (me.phone == null) throw bad("请先绑定手机号");
        checkCaptcha("account", me.phone, b.getString("captcha"));
        me.payPassword = pw;
        return null;
    }

    private Object balancePay(User me, long orderId, String pw) {
        Order o = orders.get(orderId);
        if (o == null || o.payerId != me.id) throw bad("订单不存在");
        if (o.state != UNPAID) throw bad("订单已支付");
        checkPayPassword(me, pw);
        Group g = groups.get(o.groupId);
        User payee = users.get(o.payeeId);
        transfer(me, payee, o.amount, R_OUT, R_IN, "支付:" + g.comments, me.name + "支付:" + g.comments);
        o.state = PAID;
        addNotice(payee.id, me.id, N_MONEY, me.name + "支付了" + money(o.amount) + "元(" + g.comments + ")",
                obj("activityId", g.activityId, "orderGroupId", g.id, "orderId", o.id));
        return null;
    }

    /** Distinct existing users in uids, the caller left out. */
    private List<User> targets(JSONObject b, User me) {
        List<User> out = new ArrayList<>();
        for (Long id : new LinkedHashSet<>(longs(b.getJSONArray("uids")))) if (id != me.id) out.add(user(id));
        return out;
    }

    /** Each listed user gets the price. */
    private Object balanceTransfer(User me, JSONObject b) {
        long each = positive(b.get("price"));
        List<User> to = targets(b, me);
        if (to.isEmpty()) throw bad("请选择收款人");
        checkPayPassword(me, b.getString("password"));
        if (me.balance < each * to.size()) throw bad("余额不足");
        String comments = text(b, "comments");
        for (User u : to) {
            transfer(me, u, each, R_OUT, R_IN, "转账给" + u.name + ":" + comments, me.name + "转账:" + comments);
            addNotice(u.id, me.id, N_MONEY, me.name + "向你转账" + money(each) + "元" + (comments.isEmpty() ? "" : ":" + comments), null);
        }
        return null;
    }

    /** A bill: the price is split evenly among the listed users (the caller, when listed, keeps his share). */
    private Object sendBill(User me, JSONObject b) {
        long total = positive(b.get("price"));
        List<User> payers = targets(b, me);
        if (payers.isEmpty()) throw bad("请选择付款人");
        boolean self = longs(b.getJSONArray("uids")).contains(me.id);
        long[] shares = split(total, payers.size() + (self ? 1 : 0));
        String comments = text(b, "comments");
        Group g = newGroup(me.id, total, null, 1, comments.isEmpty() ? me.name + "的收款单" : comments);
        for (int i = 0; i < payers.size(); i++) {
            Order o = newOrder(g, payers.get(i).id, shares[i]);
            addNotice(o.payerId, me.id, N_BILL, me.name + "向你收款" + money(o.amount) + "元:" + g.comments,
                    obj("orderGroupId", g.id, "orderId", o.id));
        }
        return null;
    }

    /** A charge object for the payment SDK; it stays unpaid (the SDK stand-in never pays). */
    private Object charge(User me, JSONObject b, String kind) {
        long amount = positive(b.get("price"));
        String channel = needText(b, "payplat", "请选择支付方式");
        long orderId = b.getLongValue("orderId");
        if (orderId != 0) {
            Order o = orders.get(orderId);
            if (o == null || o.payerId != me.id || o.state != UNPAID) throw bad("订单不存在或已支付");
            amount = o.amount;
        }
        if (kind.equals("transfer") && targets(b, me).isEmpty()) throw bad("请选择收款人");
        // A charge from the payment service also carries a credential that the client SDK pays
        // with; this object has none.
        return obj("id", "ch_" + hex().substring(0, 24), "object", "charge", "created", now() / 1000, "livemode", false,
                "paid", false, "app", b.getString("appId"), "channel", channel, "order_no", String.valueOf(next("charge")),
                "amount", amount, "currency", "cny", "subject", kind, "body", text(b, "comments"),
                "metadata", obj("userId", me.id, "orderId", orderId == 0 ? null : orderId, "uids", b.get("uids")));
    }

    // ---- notices, files, cities

    private void addNotice(long to, long from, int type, String content, JSONObject busObj) {
        long id = next("notice");
        notices.put(id, obj("id", id, "toId", to, "fromId", from, "type", type, "content", content, "createDate", now(),
                "unread", true, "busObj", busObj));
    }

    private JSONObject notice(User me, long id) {
        JSONObject n = notices.get(id);
        if (n == null || n.getLongValue("toId") != me.id) throw bad("通知不存在");
        return n;
    }

    private Object noticePage(User me, Map<String, String> q) {
        String type = q.getOrDefault("type", "").trim();
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> all = new ArrayList<>(notices.values());
        Collections.reverse(all);
        for (JSONObject n : all) {
            if (n.getLongValue("toId") != me.id || (!type.isEmpty() && n.getIntValue("type") != Integer.parseInt(type))) continue;
            JSONObject j = new JSONObject(true);
            j.putAll(n);
            j.put("fromUser", userJson(users.get(n.getLong("fromId")), me));
            out.add(j);
        }
        return pageObj(out, q, "pageCount");
    }

    private Object upload(String contentType, byte[] raw, User me) {
        Map<String, Object> form = multipart(contentType, raw);
        if (!(form.get("file") instanceof byte[])) throw bad("没有上传文件");
        String original = form.containsKey("filename") ? (String) form.get("filename") : (String) form.get("file.filename");
        Matcher ext = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(original == null ? "" : original);
        long id = next("file");
        String name = id + (ext.find() ? ext.group().toLowerCase() : "");
        fileData.put(name, (byte[]) form.get("file"));
        fileNames.put(id, name);
        return obj("id", id, "path", API + "/files/" + name, "name", original);
    }

    private JSONObject img(Long fileId) {
        return fileId == null ? null : obj("id", fileId, "path", API + "/files/" + fileNames.get(fileId));
    }

    private static JSONArray cities() {
        JSONArray out = new JSONArray();
        for (int i = 0; i < Cities.NAMES.length; i++) out.add(obj("id", i + 1, "name", Cities.NAMES[i]));
        return out;
    }

    // ---- helpers

    private long next(String kind) {
        long v = seqs.getOrDefault(kind, 0L) + 1;
        seqs.put(kind, v);
        return v;
    }

    private User user(long id) {
        return need(users.get(id), "用户不存在");
    }

    private User byLogin(String name) {
        for (User u : users.values()) if (name.equals(u.loginName) || name.equals(u.phone)) return u;
        return null;
    }

    private User byThird(String key) {
        for (User u : users.values()) if (key.equals(u.thirdKey)) return u;
        return null;
    }

    private String hex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte x : bytes) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static Fail bad(String message) {
        return new Fail(400, message);
    }

    private static <T> T need(T value, String message) {
        if (value == null) throw bad(message);
        return value;
    }

    private static String text(JSONObject b, String key) {
        String s = b.getString(key);
        return s == null ? "" : s.trim();
    }

    private static String needText(JSONObject b, String key, String message) {
        String s = text(b, key);
        if (s.isEmpty()) throw bad(message);
        return s;
    }

    private static List<Long> longs(JSONArray a) {
        return a == null ? new ArrayList<>() : a.toJavaList(Long.class);
    }

    /** Money is kept in cents. */
    private static long cents(Object v) {
        String s = v == null ? "" : String.valueOf(v).trim();
        return s.isEmpty() ? 0 : new BigDecimal(s).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    private static long positive(Object v) {
        long c = cents(v);
        if (c <= 0) throw bad("金额有误");
        return c;
    }

    private static double yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).doubleValue();
    }

    private static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /** n shares of total, the last one taking the rounding rest. */
    private static long[] split(long total, int n) {
        long[] s = new long[n];
        for (int i = 0; i < n; i++) s[i] = i < n - 1 ? total / n : total - total / n * (n - 1);
        return s;
    }

    /** CreateActivity sends "yyyy-MM-dd HH:mm"; epoch milliseconds pass too. */
    private static long parseDate(String s) {
        s = s == null ? "" : s.trim();
        try {
            return s.matches("\\d+") ? Long.parseLong(s) : new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime();
        } catch (ParseException e) {
            throw bad("请选择正确的截止时间");
        }
    }

    static JSONObject obj(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    private static JSONObject pageObj(List<?> all, Map<String, String> q, String sizeKey) {
        int page = Math.max(0, Integer.parseInt(q.getOrDefault("page", "0"))), size = Integer.parseInt(q.getOrDefault(sizeKey, "10"));
        if (size <= 0) size = 10;
        int from = (int) Math.min(all.size(), (long) page * size), to = Math.min(all.size(), from + size);
        return obj("content", new ArrayList<>(all.subList(from, to)), "numberOfElements", to - from);
    }

    private static JSONObject json(byte[] raw) {
        String s = new String(raw, UTF_8).trim();
        return s.isEmpty() ? new JSONObject() : JSON.parseObject(s);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            q.put(decode(i < 0 ? kv : kv.substring(0, i)), decode(i < 0 ? "" : kv.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(new String(s.getBytes(ISO_8859_1), UTF_8), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Fields as Strings, file parts as byte[] (their file name under "<name>.filename"). */
    private static Map<String, Object> multipart(String contentType, byte[] raw) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!bm.find()) throw bad("需要multipart/form-data");
        Map<String, Object> form = new HashMap<>();
        for (String part : new String(raw, ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name == null) continue;
            byte[] bytes = data.getBytes(ISO_8859_1);
            if (fileName != null) {
                form.put(name, bytes);
                form.put(name + ".filename", new String(fileName.getBytes(ISO_8859_1), UTF_8));
            } else {
                form.put(name, new String(bytes, UTF_8));
            }
        }
        return form;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
