/*
 * Serves an HTTP imitation of the SDK's backend and keeps all accounts, sessions, orders and codes
 * in memory for the life of the process. Each request goes through handle, which checks the
 * failure switch first and then merges query and body parameters into one map, with body values
 * winning on equal names. Downloads, images and plain pages are answered without locking, while
 * the pay page and every API path run inside synchronized (this), the same monitor most test hooks
 * take. The api switch turns a thrown Reply into an error envelope carrying its code, and turns an
 * unknown path into null, which handle sends as 404; any other exception becomes a 500 text reply.
 * Before sending, every "{base}" in the JSON or HTML is replaced by the address from the request's
 * Host header, or by the loopback address and port when that header is absent.
 */
package com.zenvono.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's own backend server, which can't be had: a small working replacement on
 * the JDK's com.sun.net.httpserver, bound to the loopback address (port 18080 by default, the
 * port of the ZENVONO_API_BASE meta-data). Every endpoint of gaps/api.md §6 takes form (or query)
 * parameters and answers {"code","msg","data"} (code 1 = success) computed from the request and
 * an in-memory store of accounts, sessions (the _token parameter), orders, roles, bindings and
 * sub-accounts. Content lists come from backend-data.json; "{base}" in it becomes this server's
 * address. Per-user calls without a valid _token answer 102, a frozen account 101, and order
 * creation 110 while real names are required and the user has none. Also served: GET pay/page
 * (the web pay page), page/* (plain pages), files/* (generated download bytes, Range aware) and
 * img/* (a 1x1 PNG).
 *
 * Test hooks: markOrderPaid, lastOrderId, lastCode, createPurchaseToken, freezeAccount,
 * requireRealName, offerUpdate, refuseInit, clearList, failRequests, orderState, adSetting, pushKeys, account, sendResetCode. Pay endpoints never mark an order paid by themselves, except a pay
 * request whose coupon covers the whole fee. Game orders (api/pay/order/new) need a role the user reported.
 * JSON keys of the replies are those of gaps/api.md §6 (see KEYS.md).
 */
public class BackendServer {
    public static final int DEFAULT_PORT = 18080;
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Object> data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, String> purchaseTokens = new HashMap<String, String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String> pushKeys = new HashMap<String, String>();
    private final Set<String> frozen = new HashSet<String>();
    private boolean realNameRequired;
    private boolean initRefused;
    private String latestVersion;
    private boolean forceUpdate;
    private int nextUid = 10001;
    private int nextOrder = 100001;
    private String lastOrderId;

    private static final class User {
        final String id;
        String username;
        String password;
        String phone = "";
        String email = "";
        String realName = "";
        String idCard = "";
        String pendingPhone;
        String pendingEmail;
        double balance;
        final Map<String, String> oauth = new HashMap<String, String>();
        final List<Object> subs = new ArrayList<Object>();
        final Map<String, Object> roles = new LinkedHashMap<String, Object>();
        final Set<String> read = new HashSet<String>();
        final Set<String> hidden = new HashSet<String>();
        final Set<String> usedCoupons = new HashSet<String>();
        final Map<String, String> giftCodes = new HashMap<String, String>();
        final List<Object> chat = new ArrayList<Object>();

        User(String id, String username, String password) {
            this.id = id;
            this.username = username;
            this.password = password;
        }
    }

    private static final class Order {
        String id;
        String userId;
        String name;
        String desc;
        double fee;
        boolean fixed;
        String callback = "window.sdk.payResult";
        String couponId;
        double discount;
        boolean paid;
        long paidAt;
    }

    /** An error answer: {"code":code,"msg":message,"data":null}. */
    private static final class Reply extends RuntimeException {
        final int code;

        Reply(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private BackendServer(int port) throws IOException {
        data = map(Json.parse(loadData()));
        latestVersion = (String) map(data.get("update")).get("version");
        forceUpdate = Boolean.TRUE.equals(map(data.get("update")).get("force_update"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving on the loopback address; port 0 picks a free port (see getPort). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("BackendServer listening on port " + backend.getPort());
        Thread.currentThread().join();
    }

    // ----------------------------------------------------------------- test hooks

    /** Marks an unpaid order paid (a paid top-up order credits the user's balance). */
    public synchronized boolean markOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.paid) {
            return false;
        }
        pay(order);
        return true;
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** An order as stored: {order_id, fee, fixed, coupon_id, paid, hidden}, or null when unknown. */
    public synchronized Map<String, Object> orderState(String orderId) {
        Order order = orders.get(orderId);
        return order == null ? null : obj("order_id", order.id, "fee", money(order.fee), "fixed", order.fixed,
                "coupon_id", order.couponId, "paid", order.paid, "hidden", users.get(order.userId).hidden.contains(order.id));
    }

    /** The last SMS or e-mail code sent to a phone number, an e-mail address or an account name. */
    public synchronized String lastCode(String target) {
        return codes.get(target);
    }

    /** An account (name, phone or e-mail) as the login replies give it, plus password, roles and sub-accounts. */
    public synchronized Map<String, Object> account(String login) {
        User user = byLogin(login);
        if (user == null) {
            return null;
        }
        Map<String, Object> account = userJson(user, null, 0);
        account.put("password", user.password);
        account.put("roles", new LinkedHashMap<String, Object>(user.roles));
        account.put("subs", new ArrayList<Object>(user.subs));
        return account;
    }

    /** Stands in for the support desk of the forgot-password screen: a code to the account's bound phone. */
    public synchronized String sendResetCode(String login) {
        User user = byLogin(login);
        if (user == null || user.phone.isEmpty()) {
            throw new IllegalArgumentException("no account with a bound phone: " + login);
        }
        return sendCode(user, user.phone);
    }

    /** A Play purchase token that api/pay/googleplay/request accepts once, for this order only. */
    public synchronized String createPurchaseToken(String orderId) {
        if (!orders.containsKey(orderId)) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        String token = "gp." + hex(16);
        purchaseTokens.put(token, orderId);
        return token;
    }

    /** A frozen account's logins and per-user calls answer 101. */
    public synchronized void freezeAccount(String username, boolean freeze) {
        if (freeze) {
            frozen.add(username);
        } else {
            frozen.remove(username);
        }
    }

    /** While required, order creation answers 110 for users without a verified real name. */
    public synchronized void requireRealName(boolean required) {
        realNameRequired = required;
    }

    /** Sets one key of the ad settings that api/user/set/ad answers; null removes the key. */
    public synchronized void adSetting(String key, Object value) {
        if (value == null) {
            map(data.get("ad_settings")).remove(key);
        } else {
            map(data.get("ad_settings")).put(key, value);
        }
    }

    /** The push keys api/user/push/set_key received, by device id. */
    public synchronized Map<String, String> pushKeys() {
        return new HashMap<String, String>(pushKeys);
    }

    /** Apps older than version are offered the update file at start (api/app/initialize). */
    public synchronized void offerUpdate(String version, boolean force) {
        latestVersion = version;
        forceUpdate = force;
    }

    /** While true api/app/initialize answers code 0 instead of the app's config. */
    public synchronized void refuseInit(boolean refuse) {
        initRefused = refuse;
    }

    /** Empties one content list of the data file (notices, messages, gifts, coupons, games) until the server stops. */
    public synchronized void clearList(String key) {
        list(key).clear();
    }

    /** While true every request is answered 503, as when the backend cannot be reached. */
    public void failRequests(boolean fail) {
        failing = fail;
    }

    // ----------------------------------------------------------------- HTTP

    private volatile boolean failing;

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (failing) {
                send(exchange, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> p = params(exchange);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort()) + "/";
            if (path.startsWith("files/")) {
                sendFile(exchange, path.substring("files/".length()));
                return;
            }
            if (path.startsWith("img/")) {
                send(exchange, 200, "image/png", PNG);
                return;
            }
            String html = null;
            if (path.equals("pay/page")) {
                synchronized (this) {
                    html = payPage(p);
                }
            } else if (path.startsWith("page/")) {
                html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(path.substring(5))
                        + "</title></head><body><h3>" + esc(path.substring(5)) + "</h3></body></html>";
            }
            if (html != null) {
                send(exchange, 200, "text/html; charset=utf-8", html.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String json;
            synchronized (this) {
                json = api(path, p);
            }
            int status = 200;
            if (json == null) {
                status = 404;
                json = envelope(404, "not found: " + path, null);
            }
            send(exchange, status, "application/json; charset=utf-8", json.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parseForm(p, exchange.getRequestURI().getRawQuery());
        parseForm(p, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return p;
    }

    private static void parseForm(Map<String, String> p, String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Deterministic bytes of the size the data file gives the file; honours "Range: bytes=N-". */
    private void sendFile(HttpExchange exchange, String name) throws IOException {
        Long size = fileSizes().get(name);
        if (size == null) {
            send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            start = Long.parseLong(range.substring(6, range.indexOf('-')));
            if (start >= size) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (size - 1) + "/" + size);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, size - start);
        OutputStream out = exchange.getResponseBody();
        byte[] buffer = new byte[8192];
        int seed = name.hashCode();
        for (long pos = start; pos < size; ) {
            int n = (int) Math.min(buffer.length, size - pos);
            for (int k = 0; k < n; k++) {
                buffer[k] = (byte) ((pos + k) * 31 + seed);
            }
            out.write(buffer, 0, n);
            pos += n;
        }
        out.close();
    }

    private Map<String, Long> fileSizes() {
        Map<String, Long> sizes = new HashMap<String, Long>();
        for (Object game : list("games")) {
            String url = (String) map(game).get("down_url");
            sizes.put(url.substring(url.lastIndexOf('/') + 1), Long.valueOf((String) map(game).get("filesize")));
        }
        Map<String, Object> update = map(data.get("update"));
        sizes.put((String) update.get("file"), ((Number) update.get("size")).longValue());
        return sizes;
    }

    private String payPage(Map<String, String> p) {
        Order order = orders.get(str(p, "order_id"));
        if (order == null) {
            return null;
        }
        String status = order.paid ? "paid" : "unpaid";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pay " + order.id + "</title>"
                + (order.paid ? "" : "<meta http-equiv=\"refresh\" content=\"5\">") + "</head><body>"
                + "<h3>" + esc(order.name) + "</h3><p>Order " + order.id + ", to pay " + money(order.fee - order.discount) + "</p>"
                + "<p id=\"status\" data-status=\"" + status + "\">" + status + "</p>"
                + (order.paid ? "<script>" + order.callback + "(true, \"paid\", \"1\");</script>" : "")
                + "</body></html>";
    }

    // ----------------------------------------------------------------- API

    private String api(String path, Map<String, String> p) {
        Object result = null;
        try {
            switch (path) {
                case "api/app/initialize": result = initialize(p); break;
                case "api/app/area": result = obj("area", data.get("areas")); break;
                case "api/account/username": {
                    String name;
                    do {
                        name = "u" + digits(6);
                    } while (byLogin(name) != null);
                    result = obj("username", name);
                    break;
                }
                case "api/account/register": {
                    String username = str(p, "username");
                    if (!username.matches("\\w{6,15}") || username.matches("\\d+")) {
                        throw new Reply(0, "username must be 6-15 letters or digits, not only digits");
                    }
                    if (byLogin(username) != null) {
                        throw new Reply(0, "username already exists");
                    }
                    result = login(newUser(username, password(p, "password")), 1);
                    break;
                }
                case "api/account/login": {
                    User user = byLogin(str(p, "username"));
                    // A code sent to the bound phone stands for the password (forgot-password login).
                    if (user == null || !(user.password.equals(str(p, "password"))
                            || (!user.phone.isEmpty() && str(p, "password").equals(codes.get(user.phone))))) {
                        throw new Reply(0, "wrong username or password");
                    }
                    result = login(user, 2);
                    break;
                }
                case "api/account/token/login": {
                    User user = users.get(sessions.get(str(p, "_token")));
                    if (user == null) {
                        throw new Reply(0, "login expired, please log in again");
                    }
                    checkFrozen(user);
                    result = userJson(user, str(p, "_token"), 2);
                    break;
                }
                case "api/account/guest/login": {
                    String name;
                    do {
                        name = "guest" + digits(6);
                    } while (byLogin(name) != null);
                    String password = str(p, "password");
                    result = login(newUser(name, password.isEmpty() ? digits(8) : password), 1);
                    break;
                }
                case "api/account/oauth/login": {
                    String type = oauthType(p);
                    User user = byOauth(type, str(p, "openid"));
                    int kind = 2;
                    if (user == null) {
                        String name;
                        do {
                            name = (type.equals("facebook") ? "fb" : "gg") + digits(8);
                        } while (byLogin(name) != null);
                        user = newUser(name, digits(8));
                        user.oauth.put(type, str(p, "openid"));
                        user.email = str(p, "email");
                        kind = 1;
                    }
                    result = login(user, kind);
                    break;
                }
                case "api/user/bind_oauth": {
                    User user = user(p);
                    String type = oauthType(p);
                    User owner = byOauth(type, str(p, "openid"));
                    if (owner != null && owner != user) {
                        if (!"1".equals(str(p, "forced"))) {
                            result = obj("result", false);
                            break;
                        }
                        owner.oauth.remove(type);
                    }
                    user.oauth.put(type, str(p, "openid"));
                    result = obj("result", true);
                    break;
                }
                case "api/user/bind_list": {
                    User user = user(p);
                    result = obj("facebook", obj("is_bind", user.oauth.containsKey("facebook")),
                            "google", obj("is_bind", user.oauth.containsKey("google")));
                    break;
                }
                case "api/user/token_reset_password":
                    user(p).password = password(p, "password");
                    break;
                case "api/user/by_oldpassword_reset": {
                    User user = user(p);
                    if (!user.password.equals(str(p, "old_password"))) {
                        throw new Reply(0, "wrong old password");
                    }
                    user.password = password(p, "new_password");
                    break;
                }
                case "api/user/phone_reset_password": {
                    User user = user(p);
                    if (user.phone.isEmpty() || !str(p, "code").equals(codes.get(user.phone))) {
                        throw new Reply(0, "wrong verification code");
                    }
                    user.password = password(p, "password");
                    break;
                }
                case "api/user/sms_phone_reset_password": {
                    User user = user(p);
                    if (user.phone.isEmpty()) {
                        throw new Reply(0, "no phone number bound");
                    }
                    Object appKey = map(data.get("apps")).get(str(p, "appid"));
                    if (appKey == null) {
                        throw new Reply(0, "unknown appid");
                    }
                    result = obj("code", md5(sendCode(user, user.phone) + appKey));
                    break;
                }
                case "api/user/sms_bind_phone": {
                    User user = user(p);
                    String mobile = str(p, "mobile");
                    if (!mobile.matches("\\d{6,16}")) {
                        throw new Reply(0, "invalid phone number");
                    }
                    User owner = byLogin(mobile);
                    if (owner != null && owner != user) {
                        throw new Reply(0, "phone number already bound to another account");
                    }
                    user.pendingPhone = mobile;
                    sendCode(user, mobile);
                    break;
                }
                case "api/user/bind_phone": {
                    User user = user(p);
                    String mobile = str(p, "mobile");
                    if (!mobile.equals(user.pendingPhone) || !str(p, "code").equals(codes.get(mobile))) {
                        throw new Reply(0, "wrong verification code");
                    }
                    user.phone = mobile;
                    user.pendingPhone = null;
                    break;
                }
                case "api/user/email/send": {
                    User user = user(p);
                    String email = str(p, "email");
                    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                        throw new Reply(0, "invalid e-mail address");
                    }
                    user.pendingEmail = email;
                    sendCode(user, email);
                    break;
                }
                case "api/user/email/bind": {
                    User user = user(p);
                    if (user.pendingEmail == null || !str(p, "code").equals(codes.get(user.pendingEmail))) {
                        throw new Reply(0, "wrong verification code");
                    }
                    user.email = user.pendingEmail;
                    user.pendingEmail = null;
                    break;
                }
                case "api/user/attest": {
                    User user = user(p);
                    if (!user.realName.isEmpty()) {
                        throw new Reply(0, "real name already verified");
                    }
                    if (str(p, "name").isEmpty() || !str(p, "card_id").matches("\\d{17}[\\dXx]|\\d{15}")) {
                        throw new Reply(0, "invalid name or ID card number");
                    }
                    user.realName = str(p, "name");
                    user.idCard = str(p, "card_id");
                    break;
                }
                case "api/user_sub/new": {
                    User user = user(p);
                    int number = user.subs.size() + 2;
                    if (number > allowSubNum()) {
                        throw new Reply(0, "sub-account limit reached");
                    }
                    Map<String, Object> sub = obj("id", String.valueOf(number), "uid", String.valueOf(nextUid++),
                            "number", user.username + "_" + number, "status", 0);
                    user.subs.add(sub);
                    result = sub;
                    break;
                }
                case "api/user_sub/list": {
                    User user = user(p);
                    List<Object> all = new ArrayList<Object>();
                    all.add(obj("id", "1", "uid", user.id, "number", user.username, "status", 0));
                    all.addAll(user.subs);
                    result = obj("allow_num", allowSubNum(), "data", all);
                    break;
                }
                case "api/user/set/ad": result = data.get("ad_settings"); break;
                case "api/user/share/invite": {
                    User user = user(p);
                    if (!user.roles.containsKey(str(p, "role_id"))) {
                        throw new Reply(0, "role not reported");
                    }
                    result = obj("invite_list", data.get("invite_list"),
                            "share_url", "{base}page/share?uid=" + user.id + "&role_id=" + URLEncoder.encode(str(p, "role_id"), "UTF-8"));
                    break;
                }
                case "api/user/push/set_key":
                    if (str(p, "device_key").isEmpty()) {
                        throw new Reply(0, "missing device_key");
                    }
                    pushKeys.put(str(p, "device_id"), str(p, "device_key"));
                    break;
                case "api/user/report_role": {
                    User user = user(p);
                    if (str(p, "role_id").isEmpty()) {
                        throw new Reply(0, "missing role_id");
                    }
                    result = obj("zone_id", str(p, "zone_id"), "zone_name", str(p, "zone_name"), "role_id", str(p, "role_id"),
                            "role_name", str(p, "role_name"), "role_level", str(p, "role_level"));
                    user.roles.put(str(p, "role_id"), result);
                    break;
                }
                case "api/pay/order/new": result = createOrder(p); break;
                case "api/pay/order/f/new": {
                    User user = orderUser(p);
                    result = obj("order_id", newOrder(user, str(p, "subject"), str(p, "body"), fee(p), true).id);
                    break;
                }
                case "api/pay/mycard/request": result = requestPayment(p); break;
                case "api/pay/googleplay/request": {
                    Order order = order(user(p), p);
                    String token = str(p, "token");
                    if (order.paid || !order.id.equals(purchaseTokens.get(token))) {
                        throw new Reply(0, "purchase verification failed");
                    }
                    purchaseTokens.remove(token);
                    pay(order);
                    result = obj("order_id", order.id);
                    break;
                }
                case "api/user/recharge": result = records(user(p), true, "recharge_records", p); break;
                case "api/user/consume": result = records(user(p), false, "consume_records", p); break;
                case "order/hide": {
                    User user = user(p);
                    String id = str(p, "order_id");
                    Order order = orders.get(id);
                    if ((order == null || !order.userId.equals(user.id))
                            && find(list("recharge_records"), "order_id", id) == null
                            && find(list("consume_records"), "order_id", id) == null) {
                        throw new Reply(0, "order not found");
                    }
                    user.hidden.add(id);
                    break;
                }
                case "msa/v4/notices": result = data.get("notices"); break;
                case "msa/v4/messages": {
                    User user = user(p);
                    List<Object> all = new ArrayList<Object>();
                    for (Object o : list("messages")) {
                        Map<String, Object> message = new LinkedHashMap<String, Object>(map(o));
                        if (user.read.contains(message.get("id"))) {
                            message.put("is_read", 1);
                        }
                        all.add(message);
                    }
                    result = page(all, p);
                    break;
                }
                case "msa/v4/message/read": {
                    User user = user(p);
                    if (find(list("messages"), "id", str(p, "message_id")) == null) {
                        throw new Reply(0, "message not found");
                    }
                    user.read.add(str(p, "message_id"));
                    break;
                }
                case "api/tool/msg/list": result = chat(p); break;
                case "api/tool/msg/send": {
                    List<Object> chat = chat(p);
                    if (str(p, "msg").isEmpty()) {
                        throw new Reply(0, "empty message");
                    }
                    chat.add(obj("type", 1, "content", str(p, "msg"),
                            "time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date())));
                    break;
                }
                case "msa/v4/gifts": result = gifts(p); break;
                case "msa/v4/get_gift": {
                    User user = user(p);
                    Map<String, Object> gift = find(list("gifts"), "id", str(p, "gift_id"));
                    if (gift == null) {
                        throw new Reply(0, "gift not found");
                    }
                    if (user.giftCodes.containsKey(str(p, "gift_id"))) {
                        throw new Reply(0, "gift already received");
                    }
                    if (Boolean.TRUE.equals(gift.get("need_phone")) && user.phone.isEmpty()) {
                        throw new Reply(0, "bind a phone number first");
                    }
                    if (Boolean.TRUE.equals(gift.get("need_email")) && user.email.isEmpty()) {
                        throw new Reply(0, "bind an e-mail address first");
                    }
                    if (((Number) gift.get("end_time")).longValue() < now()) {
                        throw new Reply(0, "gift expired");
                    }
                    String code = gift.get("id").toString().toUpperCase(Locale.US) + "-" + hex(4).toUpperCase(Locale.US);
                    user.giftCodes.put(str(p, "gift_id"), code);
                    result = obj("code", code);
                    break;
                }
                case "msa/v4/coupons": {
                    User user = user(p);
                    List<Object> all = new ArrayList<Object>();
                    for (Object o : list("coupons")) {
                        Map<String, Object> coupon = new LinkedHashMap<String, Object>(map(o));
                        coupon.put("is_used", Boolean.TRUE.equals(coupon.get("is_used")) || user.usedCoupons.contains(coupon.get("id")));
                        all.add(coupon);
                    }
                    result = page(all, p);
                    break;
                }
                case "msa/v4/recommend_game_list":
                    result = obj("total", list("games").size(), "games", page(list("games"), p));
                    break;
                default:
                    return null;
            }
        } catch (Reply reply) {
            return envelope(reply.code, reply.getMessage(), null);
        } catch (IOException e) {
            return envelope(0, String.valueOf(e), null);
        }
        return envelope(1, "ok", result);
    }

    private Map<String, Object> initialize(Map<String, String> p) {
        if (initRefused) {
            throw new Reply(0, "app refused");
        }
        Map<String, Object> config = new LinkedHashMap<String, Object>(map(data.get("config")));
        Map<String, Object> update = new LinkedHashMap<String, Object>();
        String version = str(p, "app_version");
        if (!version.isEmpty() && compareVersions(version, latestVersion) < 0) {
            update.put("down_url", "{base}files/" + map(data.get("update")).get("file"));
            update.put("version", latestVersion);
            update.put("force_update", forceUpdate);
        }
        config.put("update", update);
        return config;
    }

    private Map<String, Object> createOrder(Map<String, String> p) {
        User user = orderUser(p);
        if (!user.roles.containsKey(str(p, "role_id"))) {
            throw new Reply(0, "no role reported");
        }
        String productId = str(p, "product_id");
        Order order;
        if (productId.isEmpty()) {
            order = newOrder(user, str(p, "subject"), str(p, "body"), fee(p), false);
        } else {
            Map<String, Object> product = find(list("products"), "product_id", productId);
            if (product == null) {
                throw new Reply(0, "unknown product " + productId);
            }
            order = newOrder(user, (String) product.get("name"), (String) product.get("desc"),
                    Double.parseDouble((String) product.get("fee")), false);
        }
        boolean iap = !productId.isEmpty();
        Map<String, Object> method = iap ? obj("type", "iap", "api", "api/pay/googleplay/request", "pay_type", 1)
                : obj("type", "mycard", "api", "api/pay/mycard/request", "pay_type", 2);
        List<Object> methods = new ArrayList<Object>();
        methods.add(method);
        return obj("order_id", order.id, "order_name", order.name, "order_desc", order.desc, "fee", money(order.fee),
                "balance", user.balance, "iap", iap, "product_id", productId, "coupons", coupons(user, order.fee),
                "pay_methods", methods);
    }

    /** The web pay request: "balance" carries the chosen coupon id (api.md §7.4). */
    private Map<String, Object> requestPayment(Map<String, String> p) {
        Order order = order(user(p), p);
        if (order.paid) {
            throw new Reply(0, "order already paid");
        }
        order.couponId = null;
        order.discount = 0;
        String couponId = str(p, "balance");
        if (!couponId.isEmpty()) {
            Map<String, Object> coupon = find(coupons(users.get(order.userId), order.fee), "id", couponId);
            if (coupon == null) {
                throw new Reply(0, "coupon not applicable");
            }
            order.couponId = couponId;
            order.discount = ((Number) coupon.get("amount")).doubleValue();
        }
        if (str(p, "callback").matches("[A-Za-z_$][\\w$.]*")) {
            order.callback = str(p, "callback");
        }
        if (order.discount >= order.fee) {
            pay(order);
        }
        return obj("real_fee", money(order.fee - order.discount), "pay_type", 2,
                "url", "{base}pay/page?order_id=" + order.id);
    }

    private Map<String, Object> records(User user, boolean fixed, String key, Map<String, String> p) {
        List<Object> all = new ArrayList<Object>();
        List<Order> mine = new ArrayList<Order>(orders.values());
        for (int i = mine.size() - 1; i >= 0; i--) {
            Order order = mine.get(i);
            if (order.paid && order.fixed == fixed && order.userId.equals(user.id) && !user.hidden.contains(order.id)) {
                all.add(obj("order_id", order.id, "goods_name", order.name, "time", order.paidAt,
                        "amount", money(order.fee - order.discount), "fee", money(order.fee)));
            }
        }
        for (Object record : list(key)) {
            if (!user.hidden.contains(map(record).get("order_id"))) {
                all.add(record);
            }
        }
        return obj("list", page(all, p), "count", all.size());
    }

    private Map<String, Object> gifts(Map<String, String> p) {
        User user = users.get(sessions.get(str(p, "_token")));
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        int added = 0;
        int open = 0;
        List<Object> all = new ArrayList<Object>();
        for (Object o : list("gifts")) {
            Map<String, Object> gift = new LinkedHashMap<String, Object>(map(o));
            String code = user == null ? null : user.giftCodes.get(gift.get("id"));
            gift.put("received", code != null);
            gift.put("code", code == null ? "" : code);
            if (((Number) gift.get("start_time")).longValue() >= today.getTimeInMillis() / 1000) {
                added++;
            }
            if (code == null) {
                open++;
            }
            all.add(gift);
        }
        return obj("game_info", data.get("game_info"), "today_add_count", added, "gift_count", open,
                "total", all.size(), "gifts", page(all, p));
    }

    private List<Object> chat(Map<String, String> p) {
        User user = user(p);
        if (!str(p, "ucid").equals(user.id)) {
            throw new Reply(0, "unknown ucid");
        }
        if (user.chat.isEmpty()) {
            user.chat.addAll(list("service_messages"));
        }
        return user.chat;
    }

    // ----------------------------------------------------------------- store

    private User newUser(String username, String password) {
        User user = new User(String.valueOf(nextUid++), username, password);
        users.put(user.id, user);
        return user;
    }

    private Map<String, Object> login(User user, int type) {
        checkFrozen(user);
        String token = hex(16);
        sessions.put(token, user.id);
        return userJson(user, token, type);
    }

    private static Map<String, Object> userJson(User user, String token, int type) {
        return obj("uid", user.id, "user_id", user.id, "ucid", user.id, "username", user.username, "name", user.username,
                "nickname", user.username, "token", token, "type", type, "phone", user.phone, "email", user.email,
                "bind_account", user.phone, "real_name", user.realName, "id_card", user.idCard,
                "is_real_name", !user.realName.isEmpty(), "fb_bind", user.oauth.containsKey("facebook"),
                "google_bind", user.oauth.containsKey("google"));
    }

    /** The session's user: 102 without a valid _token, 101 when frozen. */
    private User user(Map<String, String> p) {
        User user = users.get(sessions.get(str(p, "_token")));
        if (user == null) {
            throw new Reply(102, "session expired, please log in again");
        }
        checkFrozen(user);
        return user;
    }

    private void checkFrozen(User user) {
        if (frozen.contains(user.username)) {
            throw new Reply(101, "account frozen");
        }
    }

    private User orderUser(Map<String, String> p) {
        User user = user(p);
        if (realNameRequired && user.realName.isEmpty()) {
            throw new Reply(110, "real-name verification required");
        }
        return user;
    }

    /** By account name, bound phone number or bound e-mail address. */
    private User byLogin(String login) {
        for (User user : users.values()) {
            if (user.username.equals(login) || (!login.isEmpty() && (login.equals(user.phone) || login.equals(user.email)))) {
                return user;
            }
        }
        return null;
    }

    private User byOauth(String type, String openid) {
        for (User user : users.values()) {
            if (openid.equals(user.oauth.get(type))) {
                return user;
            }
        }
        return null;
    }

    private static String oauthType(Map<String, String> p) {
        String type = str(p, "type");
        if (!type.equals("facebook") && !type.equals("google")) {
            throw new Reply(0, "unsupported login type");
        }
        if (str(p, "openid").isEmpty()) {
            throw new Reply(0, "missing openid");
        }
        return type;
    }

    private static String password(Map<String, String> p, String key) {
        if (str(p, key).length() < 6) {
            throw new Reply(0, "password must have at least 6 characters");
        }
        return str(p, key);
    }

    private String sendCode(User user, String target) {
        String code = digits(6);
        codes.put(target, code);
        codes.put(user.username, code);
        System.out.println("BackendServer: code " + code + " sent to " + target);
        return code;
    }

    private int allowSubNum() {
        return ((Number) map(data.get("config")).get("allow_sub_num")).intValue();
    }

    private Order newOrder(User user, String name, String desc, double fee, boolean fixed) {
        if (name.isEmpty()) {
            throw new Reply(0, "missing subject");
        }
        Order order = new Order();
        order.id = "S" + nextOrder++;
        order.userId = user.id;
        order.name = name;
        order.desc = desc;
        order.fee = fee;
        order.fixed = fixed;
        orders.put(order.id, order);
        lastOrderId = order.id;
        return order;
    }

    private Order order(User user, Map<String, String> p) {
        Order order = orders.get(str(p, "order_id"));
        if (order == null || !order.userId.equals(user.id)) {
            throw new Reply(0, "order not found");
        }
        return order;
    }

    private void pay(Order order) {
        order.paid = true;
        order.paidAt = now();
        User user = users.get(order.userId);
        if (order.couponId != null) {
            user.usedCoupons.add(order.couponId);
        }
        if (order.fixed) {
            user.balance += order.fee;
        }
    }

    /** The user's unused coupons worth at most the fee, as {id,title,amount}. */
    private List<Object> coupons(User user, double fee) {
        List<Object> usable = new ArrayList<Object>();
        for (Object o : list("coupons")) {
            Map<String, Object> coupon = map(o);
            double amount = ((Number) coupon.get("amount")).doubleValue();
            if (!Boolean.TRUE.equals(coupon.get("is_used")) && !user.usedCoupons.contains(coupon.get("id")) && amount <= fee) {
                usable.add(obj("id", coupon.get("id"), "title", coupon.get("title"), "amount", amount));
            }
        }
        return usable;
    }

    private static double fee(Map<String, String> p) {
        try {
            double fee = Double.parseDouble(str(p, "fee"));
            if (fee > 0 && fee < 1e7) {
                return fee;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new Reply(0, "invalid fee");
    }

    // ----------------------------------------------------------------- helpers

    private static String envelope(int code, String msg, Object data) {
        return Json.write(obj("code", code, "msg", msg, "data", data));
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private List<Object> list(String key) {
        return (List<Object>) data.get(key);
    }

    private static Map<String, Object> find(List<Object> items, String key, String value) {
        for (Object item : items) {
            if (value.equals(String.valueOf(map(item).get(key)))) {
                return map(item);
            }
        }
        return null;
    }

    /** 1-based page of count items (count 10 when absent). */
    private static List<Object> page(List<Object> all, Map<String, String> p) {
        int page = Math.max(1, number(p, "page", 1));
        int count = Math.max(1, number(p, "count", 10));
        int from = (int) Math.min(all.size(), (long) (page - 1) * count);
        return new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + count)));
    }

    private static int number(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(str(p, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String str(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String loadData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("backend-data.json");
        if (in == null) {
            in = new FileInputStream("stubs/com/zenvono/stub/server/backend-data.json");
        }
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
