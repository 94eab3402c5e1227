package com.torsanor.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's servers (the API and cloud hosts of AppConfig2, its H5 and file hosts, and
 * its MQTT push broker), which are not reachable here. A small working HTTP server on 127.0.0.1
 * over an in-memory {@link Store} seeded from seed.json: every reply is worked out from the store
 * and the request, in the JSON shapes the app's beans read ({"code": 0, "message", payload});
 * values the app decrypts are encrypted with the shared Tea key. The MQTT side is
 * {@link #startBroker(int)}: a Moquette broker through which the stand-in publishes order and spot
 * status as the protobuf push messages the app reads.
 * <p>
 * Use: {@code BackendStandIn server = BackendStandIn.start(0); server.startBroker(0);
 * server.applyAppSettings(); ... server.stop();} or run {@link #main(String[])}.
 */
public final class BackendStandIn {

    interface Handler {
        void handle(Exchange ex) throws IOException;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    /** Path prefixes ("GET /files/") whose handlers take the rest of the path; the longest match wins. */
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    /** Paths answered without the app's signing headers (pictures and pages load without them). */
    private final List<String> unsignedPrefixes = new ArrayList<>();
    private PushBroker broker;
    private final BridgeEndpoints bridge;
    private final MessageEndpoints messages;
    private final AdviceEndpoints advice;
    private final Map<String, Integer> failures = new HashMap<>();
    private final Map<String, Integer> requestCounts = new HashMap<>();

    private BackendStandIn(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        new SystemEndpoints(this, store).register();
        new AccountEndpoints(this, store).register();
        new SpotEndpoints(this, store).register();
        bridge = new BridgeEndpoints(this, store);
        bridge.register();
        new SocialEndpoints(this, store).register();
        new ChargingEndpoints(this, store).register();
        new MyEndpoints(this, store).register();
        messages = new MessageEndpoints(this, store);
        messages.register();
        new RecordsEndpoints(this, store).register();
        advice = new AdviceEndpoints(this, store);
        advice.register();
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        http.setExecutor(executor);
    }

    /** Starts the server on 127.0.0.1 at the port (0: a free port), seeded from seed.json. */
    public static BackendStandIn start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendStandIn server = new BackendStandIn(http, Store.fromSeed());
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * For tests: the community posts (types 2, 11-13) the account wrote, latest first, each the
     * SocialModel JSON its author would be sent.
     */
    public List<com.google.gson.JsonObject> postsOf(String accountId) {
        List<com.google.gson.JsonObject> out = new ArrayList<>();
        for (SocialStore.Item item : store.social.postsOf(accountId)) {
            out.add(store.social.modelJson(this, item, accountId));
        }
        return out;
    }

    /**
     * For tests: a post, comment or topic as the SocialModel JSON the viewer (an account id, null
     * when signed out) would be sent, with "deleted" and "adminStatus"; null when unknown.
     */
    public com.google.gson.JsonObject socialModel(String id, String viewerId) {
        SocialStore.Item item = store.social.item(id);
        return item == null ? null : store.social.modelJson(this, item, viewerId);
    }

    /** For tests: whether the account follows the other account. */
    public boolean follows(String followerId, String followedId) {
        return store.social.follows(followerId, followedId);
    }

    /** For tests: the reports of content ({accountId, modelId, modelType, reason}) and shares reported ({accountId, shareType, contentType, shareUrl, shareModelId}). */
    public List<String[]> socialReports() {
        return store.social.reports();
    }

    public List<String[]> socialShares() {
        return store.social.shares();
    }

    /** For tests: the ids of the live posts mentioning the account, latest first. */
    public List<String> mentionsOf(String accountId) {
        List<String> ids = new ArrayList<>();
        for (SocialStore.Item item : store.social.mentioning(accountId)) {
            ids.add(item.id);
        }
        return ids;
    }

    /** http://127.0.0.1:PORT/ */
    public String url() {
        return base() + "/";
    }

    /** The URL without the trailing slash, the form AppConfig2's settings take. */
    String base() {
        return "http://127.0.0.1:" + port();
    }

    /** An absolute link to a path of this server ("/files/a.png" -> http://127.0.0.1:PORT/files/a.png); other links as they are. */
    String link(String path) {
        return path == null || !path.startsWith("/") ? path : base() + path;
    }

    /**
     * Starts the MQTT broker on 127.0.0.1 at the port (0: a free port), bound to this server's
     * store; {@link #stop()} stops it too.
     */
    public synchronized PushBroker startBroker(int port) throws IOException {
        if (broker == null) {
            broker = PushBroker.start(store, port);
        }
        return broker;
    }

    /** The broker of {@link #startBroker(int)}, null before it. */
    public synchronized PushBroker broker() {
        return broker;
    }

    /**
     * The AppConfig2 settings (system property -> value) that point the app here: API and cloud
     * hosts at this server, the H5 pages under /h5, files under /files, MQTT at the broker when
     * started. Values have no trailing slash (the app appends "/path").
     */
    public synchronized Map<String, String> appSettings() {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("torsanor.apiUrl", base());
        settings.put("torsanor.cloudUrl", base());
        settings.put("torsanor.h5Url", base() + "/h5");
        settings.put("torsanor.fileServiceUrl", base() + "/files");
        if (broker != null) {
            settings.put("torsanor.tcpUrl", broker.url());
        }
        return settings;
    }

    /** Sets {@link #appSettings()} as system properties (before AppConfig2 is first loaded). */
    public void applyAppSettings() {
        for (Map.Entry<String, String> e : appSettings().entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
    }

    /** Signs the phone's account in (made on first use) as the SMS sign-in would; returns the token. */
    public String signIn(String phone) {
        return store.signIn("86", phone);
    }

    /** The SMS code last sent to the phone and not used yet (what the user would read), or null. */
    public String smsCode(String phone) {
        return store.pendingSmsCode("86", phone);
    }

    /** The feedback texts the phone's account sent (/account/feedback), oldest first. */
    public java.util.List<String> feedback(String phone) {
        java.util.List<String> texts = new ArrayList<>();
        for (com.google.gson.JsonElement e : store.feedbackOf(store.accountOfPhone("86", phone))) {
            texts.add(e.getAsJsonObject().get("content").getAsString());
        }
        return texts;
    }

    /**
     * The driver puts the car's plug into the charger (true) or takes it out, as at the charger
     * itself (and drives off: an order whose fee ran by parking time now waits for payment, its
     * status pushed); false for an unknown charger code.
     */
    public boolean plugCharger(String chargerCode, boolean in) {
        Store.Charger charger = store.charger(chargerCode);
        if (charger == null) {
            return false;
        }
        Store.Order left = store.plug(charger, in);
        PushBroker b = broker();
        if (left != null && b != null) {
            b.publishOrderStatus(left.accountId, left.id, left.status, store.calcFeeIng(left), left.mtime, left.spotId, left.chargerCode, "");
        }
        return true;
    }

    /** The route plans uploaded for the phone's account (/route/uploadPathPlans), as JSON; "[]" when none. */
    public String pathPlans(String phone) {
        Store.Account account = store.accountOfPhone(phone);
        return account == null ? "[]" : store.pathPlans(account.id).toString();
    }

    /** How many devices' push channels are connected for the phone's account (their cmd 51 report seen). */
    public int devicesOnline(String phone) {
        Store.Account account = store.accountOfPhone(phone);
        return account == null ? 0 : store.devicesOf(account.id).size();
    }

    /** For tests: a car of the phone's account passes its certification review (as the reviewers decide). */
    public void certifyCar(String phone, String brandId, String vehicleId) {
        store.certifyCar(store.accountOfPhone(phone), brandId, vehicleId);
    }

    /**
     * For tests, as an operator's campaign: gives the phone's account a coupon worth the yuan
     * given, usable at the spots named until the days given from now (negative: already expired);
     * returns its id.
     */
    public String issueCoupon(String phone, int yuan, int days, String... spotIds) {
        return store.issueCoupon(store.accountOfPhone(phone), yuan,
                System.currentTimeMillis() + days * 24L * 3600 * 1000, java.util.Arrays.asList(spotIds))
                .get("id").getAsString();
    }

    /** For tests: the operator lets the account charge over Bluetooth (the account's setting on the server). */
    public void allowBluetoothCharging(String phone) {
        store.accountOfPhone(phone).btCharge = true;
    }

    /** For tests: the order books of the orders the account's chargers ran over Bluetooth, as stored. */
    public List<com.google.gson.JsonObject> offlineOrders(String phone) {
        return store.offlineOrdersOf(store.accountOfPhone(phone));
    }

    /** For tests: the error reports of the spot (/api/station/SubmitUpdateError) as kept, oldest first. */
    public List<JsonObject> spotErrorReports(String spotId) {
        return advice.reportsOf(spotId);
    }

    /** For tests: the complaints about the spot (/system/send) as kept, oldest first. */
    public List<JsonObject> spotComplaints(String spotId) {
        return advice.complaintsOf(spotId);
    }

    /** For tests: the phone's account has paid a charging deposit of the cents given (0: none). */
    public void setDeposit(String phone, long cents) {
        store.setDeposit(store.accountOfPhone(phone), cents);
    }

    /**
     * For tests, as the payment service reporting it: the phone's deposit refund in progress failed
     * for the reason given (the deposit is held again, the reason on record); false when none is in
     * progress.
     */
    public boolean failRefund(String phone, String reason) {
        return store.failRefund(store.accountOfPhone(phone), reason);
    }

    /**
     * For tests: the phone's order still charging began the seconds given earlier, as if the car
     * had charged so long; false when it has none.
     */
    public boolean chargedFor(String phone, long seconds) {
        return store.chargedFor(store.accountOfPhone(phone), seconds) != null;
    }

    /**
     * For tests: the charger stops answering while it charges (a hardware fault): its order ends as
     * failed (-500, settled later) and the status goes to the account's devices; false when the
     * charger charges no order.
     */
    public boolean chargerFault(String chargerCode) {
        Store.Order order;
        synchronized (store) {
            Store.Charger charger = store.charger(chargerCode);
            order = charger == null ? null : store.order(charger.orderId);
            if (order == null) {
                return false;
            }
            store.closeOrder(order);
            order.status = -500;
        }
        PushBroker b = broker();
        if (b != null) {
            b.publishOrderStatus(order.accountId, order.id, order.status, store.calcFeeIng(order), order.mtime, order.spotId, order.chargerCode, "");
        }
        return true;
    }

    /** For tests: the phone's latest order as the app reads it (Order bean JSON), null when none. */
    public JsonObject latestOrder(String phone) {
        List<Store.Order> orders = store.ordersOf(store.accountOfPhone(phone).id);
        return orders.isEmpty() ? null : store.orderJson(orders.get(0));
    }

    /** For tests: the form an H5 page sent (/order/h5, /order/savesuper) as stored, as JSON; null when unknown. */
    public String h5Order(String orderNo) {
        return bridge.h5OrderJson(orderNo);
    }

    /** The SMS code last sent to the phone of that national code ("852") and not used yet, or null. */
    public String smsCode(String nationalCode, String phone) {
        return store.pendingSmsCode(nationalCode, phone);
    }

    /** The code last sent to the e-mail address and not used yet (what the user would read), or null. */
    public String emailCode(String email) {
        return store.pendingSmsCode("email", email.toLowerCase());
    }

    /**
     * Pushes the account's unread counts of the message centre (cmd 31) to its devices, as the
     * server does when they change; returns how many devices it went to.
     */
    public int pushRedDot(String phone) {
        Store.Account account = store.accountOfPhone(phone);
        int[] unread = messages.unread(account.id);
        return broker().publishRedDot(account.id, unread[0], unread[1], unread[3], unread[4], unread[5], 0);
    }

    /** The {serviceName, accountId or null} a push registration id was bound to by /account/bindPush, or null. */
    public String[] pushBinding(String registrationId) {
        return store.pushBinding(registrationId);
    }

    /**
     * Releases an app version, as publishing one would: /system/checkUpdate offers it to older apps,
     * as a forced update when marked so.
     */
    public void releaseAppVersion(String version, String content, boolean forced) {
        synchronized (store) {
            JsonObject latest = store.seed.getAsJsonObject("appVersion");
            latest.addProperty("version", version);
            latest.addProperty("content", content);
            latest.addProperty("forced", forced);
        }
    }

    public void stop() {
        PushBroker b;
        synchronized (this) {
            b = broker;
            broker = null;
        }
        if (b != null) {
            b.stop();
        }
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- routing

    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    void routePrefix(String method, String prefix, Handler handler) {
        prefixRoutes.put(method + " " + prefix, handler);
    }

    void unsigned(String prefix) {
        unsignedPrefixes.add(prefix);
    }

    /**
     * For tests: the next {@code times} requests of the route ("GET /system/getAppConfig") fail
     * with HTTP 500, as a broken download would.
     */
    public synchronized void failNext(String route, int times) {
        failures.put(route, times);
    }

    /** How many requests of the route ("GET /system/getAppConfig") have arrived. */
    public synchronized int requestCount(String route) {
        Integer count = requestCounts.get(route);
        return count == null ? 0 : count;
    }

    private synchronized boolean countAndFail(String route) {
        requestCounts.put(route, requestCount(route) + 1);
        Integer left = failures.get(route);
        if (left != null && left > 0) {
            failures.put(route, left - 1);
            return true;
        }
        return false;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Exchange ex = new Exchange(exchange);
            if (countAndFail(ex.method + " " + ex.path)) {
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            Handler handler = routes.get(ex.method + " " + ex.path);
            if (handler == null) {
                // the longest prefix wins ("GET /files/upload/" over "GET /files/")
                String matched = "";
                for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                    if ((ex.method + " " + ex.path).startsWith(e.getKey()) && e.getKey().length() > matched.length()) {
                        matched = e.getKey();
                        handler = e.getValue();
                    }
                }
            }
            if (handler == null) {
                boolean known = routes.containsKey("GET " + ex.path) || routes.containsKey("POST " + ex.path);
                ex.send(known ? 405 : 404, "application/json; charset=UTF-8", Exchange.GSON.toJson(
                        Exchange.envelope(known ? 405 : 404, (known ? "method not allowed: " : "no such endpoint: ") + ex.path))
                        .getBytes(Exchange.UTF_8));
                return;
            }
            if (!ex.isSigned() && !isUnsigned(ex.path)) {
                ex.sendError(Exchange.CODE_UNSIGNED, "请求未签名");
                return;
            }
            try {
                handler.handle(ex);
            } catch (NumberFormatException e) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "参数错误: " + e.getMessage());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private boolean isUnsigned(String path) {
        for (String prefix : unsignedPrefixes) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the stand-in and its broker and prints where they listen and the -D settings for the
     * app; runs until the process is stopped. Arguments: [httpPort [mqttPort]], 0 or none: free ports.
     */
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int mqttPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        final BackendStandIn server = start(httpPort);
        PushBroker broker = server.startBroker(mqttPort);
        System.out.println(server.url());
        System.out.println(broker.url());
        for (Map.Entry<String, String> e : server.appSettings().entrySet()) {
            System.out.println("-D" + e.getKey() + "=" + e.getValue());
        }
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop();
            }
        }));
        Thread.currentThread().join();
    }
}
