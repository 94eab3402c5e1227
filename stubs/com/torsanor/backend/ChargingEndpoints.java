/*
 * Serves the charging screens' HTTP requests from the shared Store: register installs every path
 * once, and most paths go through SignedIn, so their handler receives the caller's account. It
 * also subscribes orderPaid to the payment ledger. An order moves through three steps. startCharge
 * opens it and schedules the charger's start on a single daemon scheduler thread after
 * CONNECT_DELAY_MS. stopCharge closes it and publishes the closed order after the same delay.
 * Payment, either through paymentCharge or a paid notice, ends in payOrder, which acts only on
 * status 800. Checks and changes that must agree run while holding the store's monitor, and
 * replies and pushes follow once it is released.
 */
package com.torsanor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's charging endpoints (ChargingApi, MyApi's favourite spots): a spot's detail for
 * its panel, its chargers (live status by charger code), starting and stopping a charge (orders in
 * the {@link Store}, their status pushed over MQTT), parking locks, favourite spots. The charger is
 * plain: while it charges, energy and cost follow the elapsed time at its power.
 */
final class ChargingEndpoints {

    /** startCharge: the account has paid no deposit (the app opens the deposit screen). */
    static final int CODE_NO_DEPOSIT = 400003;
    /** startCharge: the charger can't start now (the app shows the message). */
    static final int CODE_CANNOT_START = 400002;
    /** startCharge: the charger is charging someone's car (the app shows its occupied dialog). */
    static final int CODE_OCCUPIED = 6;
    /** startCharge: the account already has an order charging (the occupied dialog too). */
    static final int CODE_HAS_ORDER = 7;

    /** How long a charger takes to connect to the car once started (and to switch off once stopped). */
    static final long CONNECT_DELAY_MS = 1000;

    private final BackendStandIn server;
    private final Store store;
    private final java.util.concurrent.ScheduledExecutorService chargers =
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor(new java.util.concurrent.ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "charger-stand-in");
                    t.setDaemon(true);
                    return t;
                }
            });

    ChargingEndpoints(BackendStandIn server, Store store) {
        this.server = server;
        this.store = store;
    }

    void register() {
        server.route("GET", "/spot/getSpotDetail", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                spotDetail(ex);
            }
        });
        server.route("POST", "/order/submitOfflineOrder", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                submitOfflineOrder(ex, account);
            }
        });
        server.route("GET", "/spot/getSpotCommentList", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                spotComments(ex);
            }
        });
        server.route("GET", "/spot/getChargingParkList", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                parkList(ex);
            }
        });
        server.route("POST", "/spot/submitRepairRequest", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                submitRepair(ex, account);
            }
        });
        server.route("GET", "/spot/getSpotVerificationList", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                verificationList(ex);
            }
        });
        server.route("POST", "/spot/submitSpotVerification", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                submitVerification(ex, account);
            }
        });
        server.route("GET", "/spot/getChargingPostInfo", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                chargingPostInfo(ex);
            }
        });
        server.route("POST", "/charging/startCharge", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                startCharge(ex, account);
            }
        });
        server.route("POST", "/charging/stopCharge", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                stopCharge(ex, account);
            }
        });
        server.route("POST", "/charging/lockControl", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                lockControl(ex, account);
            }
        });
        server.route("POST", "/account/submitFavoriteSpot", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                submitFavorite(ex, account);
            }
        });
        server.route("GET", "/account/getFavoriteSpotList", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                favoriteList(ex, account);
            }
        });
        store.payments.addPaidListener(new Payments.PaidListener() {
            @Override
            public void paid(Payments.Charge charge) {
                orderPaid(charge);
            }
        });
        server.route("POST", "/order/orderList", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                orderList(ex, account);
            }
        });
        server.route("POST", "/order/orderDetail", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                Store.Order order = ownOrder(ex, account);
                if (order != null) {
                    ex.sendJson(Exchange.ok(store.orderJson(order)));
                }
            }
        });
        server.route("POST", "/order/orderRealtimeInfo", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                realtimeInfo(ex, account);
            }
        });
        server.route("POST", "/order/changeStatus", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                changeStatus(ex, account);
            }
        });
        server.route("POST", "/api/user/getCanUseCoupon", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                usableCoupons(ex, account);
            }
        });
        server.route("POST", "/pingpp/PaymentChargeCreate", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                paymentCharge(ex, account);
            }
        });
        server.route("POST", "/api/activity/getActualPrice", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                actualPrice(ex, account);
            }
        });
    }

    // ---- spots

    /** The spot as the app's Spot bean reads it, with what the account has to do with it. */
    JsonObject spotJson(JsonObject spot, Store.Account account, Map<String, String> device) {
        JsonObject copy = Store.copy(spot).getAsJsonObject();
        double distance = 0;
        if (device.get("lat") != null && device.get("lng") != null) {
            distance = Store.distance(Double.parseDouble(device.get("lat")), Double.parseDouble(device.get("lng")),
                    spot.get("latitude").getAsDouble(), spot.get("longitude").getAsDouble());
        }
        copy.addProperty("distance", Math.round(distance));
        String id = spot.get("id").getAsString();
        copy.addProperty("favorite", account != null && store.favoriteSpots(account).contains(id) ? 1 : 0);
        JsonObject simple = copy.getAsJsonObject("simpleInfo");
        JsonArray operators = new JsonArray();
        for (String key : Store.split(spot.get("operatorTypes").getAsString())) {
            JsonObject seedOperator = store.operator(key);
            if (seedOperator != null) {
                JsonObject operator = new JsonObject();
                operator.addProperty("operatorKey", key);
                operator.addProperty("chargingFeeDesc", simple.get("chargingFeeDesc").getAsString());
                operator.addProperty("payTypeDesc", simple.get("payTypeDesc").getAsString());
                operator.add("operatorDetail", SystemEndpoints.operatorJson(server, seedOperator));
                operators.add(operator);
            }
        }
        simple.add("operators", operators);
        if (simple.has("advertiseBanner")) {
            for (JsonElement e : simple.getAsJsonArray("advertiseBanner")) {
                link(e.getAsJsonObject(), "image", "url");
            }
        }
        JsonObject detail = copy.getAsJsonObject("detailInfo");
        JsonArray images = new JsonArray();
        for (JsonElement e : detail.getAsJsonArray("images")) {
            images.add(server.link(e.getAsString()));
        }
        detail.add("images", images);
        if (detail.has("couponList")) {
            for (JsonElement e : detail.getAsJsonArray("couponList")) {
                link(e.getAsJsonObject(), "icon", "url");
            }
        }
        // parking areas of the chargers
        JsonArray parks = new JsonArray();
        for (String area : new String[]{"A", "B"}) {
            int quantity = 0;
            for (Store.Charger c : store.chargers(id)) {
                quantity += c.area.equals(area) ? 1 : 0;
            }
            if (quantity > 0) {
                JsonObject park = new JsonObject();
                park.addProperty("parkingAreaId", id + "-" + area);
                park.addProperty("name", area + "区");
                park.addProperty("quantity", quantity);
                parks.add(park);
            }
        }
        detail.add("parks", parks);
        JsonArray verified = new JsonArray();
        boolean submitted = false;
        for (Store.Verification v : store.verifications(id, null)) {
            if (verified.size() < 5) {
                verified.add(verificationJson(v));
            }
            submitted |= account != null && v.accountId.equals(account.id);
        }
        detail.add("verificationList", verified);
        detail.addProperty("didSubmitVerification", submitted);
        // a private spot (operate type 1) belongs to the first seeded account
        if (spot.get("operateType").getAsInt() == 1) {
            Store.Account owner = store.account(store.seedArray("accounts").get(0).getAsJsonObject().get("id").getAsString());
            JsonObject user = new JsonObject();
            user.addProperty("id", owner.id);
            user.addProperty("nickname", owner.nickname);
            user.addProperty("image", server.link(owner.image));
            copy.add("owner", user);
        }
        simple.addProperty("numOfComments", store.social.postsOfSpot(id).size());
        // free chargers by current type, from their live state
        int acFree = 0;
        int dcFree = 0;
        for (Store.Charger c : store.chargers(id)) {
            if (c.status == 0 && c.connectorStatus != 100) {
                if (c.type == 1) {
                    acFree++;
                } else {
                    dcFree++;
                }
            }
        }
        copy.addProperty("acFreeCount", acFree);
        copy.addProperty("dcFreeCount", dcFree);
        // by current type as the detail page reads them: 1 direct, 2 alternating current
        int ac = 0;
        for (Store.Charger c : store.chargers(id)) {
            ac += c.type == 1 ? 1 : 0;
        }
        JsonObject byCurrent = new JsonObject();
        byCurrent.addProperty("1", store.chargers(id).size() - ac);
        byCurrent.addProperty("2", ac);
        simple.add("currentTypeNum", byCurrent);
        return copy;
    }

    private void link(JsonObject o, String... names) {
        for (String name : names) {
            if (o.has(name)) {
                o.addProperty(name, server.link(o.get(name).getAsString()));
            }
        }
    }

    /** GET /spot/getSpotDetail?spotId=: the spot (Spot), favourite flag for the signed-in account. */
    private void spotDetail(Exchange ex) throws IOException {
        JsonObject spot = store.spot(ex.param("spotId"));
        if (spot == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "站点不存在");
            return;
        }
        ex.sendJson(Exchange.ok(spotJson(spot, store.accountOfToken(ex.token()), ex.device())));
    }

    /**
     * GET /spot/getSpotCommentList?spotId=&pageSize=: the spot's reviews, questions and
     * verifications (the community store's posts of types 11-13), latest first, as SocialModel.
     */
    private void spotComments(Exchange ex) throws IOException {
        String spotId = ex.param("spotId");
        if (store.spot(spotId) == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "站点不存在");
            return;
        }
        Integer sizeParam = ex.intParam("pageSize");
        Store.Account viewer = store.accountOfToken(ex.token());
        List<SocialStore.Item> posts = store.social.postsOfSpot(spotId);
        JsonArray data = new JsonArray();
        for (int i = 0; i < Math.min(posts.size(), sizeParam == null || sizeParam < 1 ? 20 : sizeParam); i++) {
            data.add(store.social.modelJson(server, posts.get(i), viewer == null ? null : viewer.id));
        }
        ex.sendJson(Exchange.ok(data));
    }

    /**
     * POST /order/submitOfflineOrder (data: the order book's JSON, encrypted with the default key,
     * Base64): an order a charger ran over Bluetooth while the phone was offline. Kept once per
     * transaction for the account; answers the stored order book in the same encoding.
     */
    private void submitOfflineOrder(Exchange ex, Store.Account account) throws IOException {
        JsonObject book;
        try {
            byte[] plain = com.obvezo.xxtea.Tea.decryptByDefaultKey(java.util.Base64.getDecoder().decode(ex.param("data")));
            book = new com.google.gson.JsonParser().parse(new String(plain, Exchange.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "订单数据有误");
            return;
        }
        if (!book.has("transactionId") || !book.has("connectorId") || !book.has("endTime")
                || store.charger(book.get("connectorId").getAsString()) == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "订单数据有误");
            return;
        }
        book.addProperty("submitStatus", 1);
        store.putOfflineOrder(account, book);
        String data = java.util.Base64.getEncoder().encodeToString(
                com.obvezo.xxtea.Tea.encryptByDefaultKey(book.toString().getBytes(Exchange.UTF_8)));
        ex.sendJson(Exchange.ok(new com.google.gson.JsonPrimitive(data)));
    }

    // ---- chargers and orders

    /** The charger code in a scanned link (".../pl/10101?x") or a typed number. */
    static String chargerCode(String scanCode) {
        String code = scanCode.trim();
        int marker = code.indexOf("/pl/");
        if (marker >= 0) {
            code = code.substring(marker + 4).replaceAll("[?#/].*$", "");
        }
        return code;
    }

    /** The charger as ChargingParkingSpot reads it: its place, model, fees, lock and live state. */
    JsonObject chargerJson(Store.Charger c) {
        JsonObject spot = store.spot(c.spotId);
        JsonObject simple = spot.getAsJsonObject("simpleInfo");
        JsonObject post = new JsonObject();
        post.addProperty("parkingSpotId", c.spotId + "-" + c.parkNo);
        post.addProperty("parkNo", c.parkNo);
        post.addProperty("chargerId", c.code);
        post.addProperty("lockId", c.lockId);
        post.addProperty("lockStatus", c.lockId == null ? 0 : c.lockStatus);
        JsonObject model = new JsonObject();
        model.addProperty("powerDesc", (c.type == 1 ? "交流慢充" : c.type == 2 ? "直流快充" : "直流超充")
                + String.format(" %.0fkW", c.powerKw));
        model.addProperty("spotType", c.type);
        post.add("chargerModel", model);
        // 30: in use by chargingUser; -2: a repair is pending
        post.addProperty("status", c.status != 0 ? c.status : c.connectorStatus == 100 ? 30 : 0);
        post.addProperty("parkingAreaName", c.area + "区");
        post.addProperty("chargingFeeDesc", simple.get("chargingFeeDesc").getAsString());
        post.addProperty("payTypeDesc", simple.get("payTypeDesc").getAsString());
        List<String> keys = Store.split(spot.get("operatorTypes").getAsString());
        JsonObject seedOperator = keys.isEmpty() ? null : store.operator(keys.get(0));
        post.addProperty("operatorDesc", seedOperator == null ? "" : seedOperator.get("name").getAsString());
        post.addProperty("discountDesc", "");
        if (c.accountId != null) {
            Store.Account user = store.account(c.accountId);
            JsonObject charging = new JsonObject();
            charging.addProperty("id", user.id);
            charging.addProperty("nickname", user.nickname);
            charging.addProperty("image", server.link(user.image));
            JsonObject detail = new JsonObject();
            detail.addProperty("movePhone", user.movePhone == null ? "" : user.movePhone);
            charging.add("detailInfo", detail);
            post.add("chargingUser", charging);
        }
        post.addProperty("link", spot.get("link").getAsInt() == 1);
        post.addProperty("startChargingCode", c.code);
        post.addProperty("supportCableLock", 0);
        post.addProperty("supportCharge", spot.get("serviceCode").getAsInt() == 1 ? 1 : 0);
        int[] prices = Store.prices(simple.get("chargingFeeDesc").getAsString());
        JsonObject elec = new JsonObject();
        elec.addProperty("charge", String.format("%.2f", (prices[0] + prices[1]) / 100.0));
        elec.addProperty("name", "充电费");
        elec.addProperty("unit", "元/度");
        JsonObject fees = new JsonObject();
        fees.add("elec", elec);
        post.add("feesInfo", fees);
        post.addProperty("currentType", c.type == 1 ? 0 : 1);
        post.addProperty("bond", 0);
        post.addProperty("connectorStatus", c.connectorStatus);
        post.addProperty("connectorStatusDesc", "");
        post.addProperty("deviceName", c.parkNo + "号枪");
        post.addProperty("isInternal", 0);
        if (seedOperator != null) {
            JsonObject operator = new JsonObject();
            operator.addProperty("operatorKey", keys.get(0));
            operator.addProperty("chargingFeeDesc", simple.get("chargingFeeDesc").getAsString());
            operator.addProperty("payTypeDesc", simple.get("payTypeDesc").getAsString());
            post.add("operator", operator);
        }
        return post;
    }

    /**
     * GET /spot/getChargingPostInfo?scanCode=&requestType= (1 a scanned link, 2 a typed number):
     * {spot, chargingPost} of the charger, its live state.
     */
    private void chargingPostInfo(Exchange ex) throws IOException {
        String scanCode = ex.param("scanCode");
        Store.Charger charger = scanCode == null ? null : store.charger(chargerCode(scanCode));
        if (charger == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "电桩不存在，请核对编号");
            return;
        }
        JsonObject data = new JsonObject();
        data.add("spot", spotJson(store.spot(charger.spotId), store.accountOfToken(ex.token()), ex.device()));
        data.add("chargingPost", chargerJson(charger));
        ex.sendJson(Exchange.ok(data));
    }

    /**
     * POST /charging/startCharge (spotId, startChargingCode): with a deposit paid, the charger of
     * the spot free and a car plugged in, and no order of the account charging, opens an order
     * (status 100, waiting for the charger; it connects CONNECT_DELAY_MS later and charges, 200),
     * pushes each status and answers its orderId.
     */
    private void startCharge(Exchange ex, Store.Account account) throws IOException {
        Store.Charger charger = store.charger(ex.param("startChargingCode"));
        if (charger == null || !charger.spotId.equals(ex.param("spotId"))) {
            ex.sendError(1, "电桩不存在，请重新扫码");
            return;
        }
        Store.Order order;
        synchronized (store) {
            if (store.deposit(account) <= 0) {
                ex.sendError(CODE_NO_DEPOSIT, "请先缴纳充电押金");
                return;
            }
            if (store.chargingOrderOf(account.id) != null) {
                ex.sendError(CODE_HAS_ORDER, "您有正在进行的充电订单");
                return;
            }
            if (charger.connectorStatus == 100) {
                ex.sendError(CODE_OCCUPIED, "该电桩正在使用中");
                return;
            }
            if (charger.status != 0 || store.spot(charger.spotId).get("status").getAsInt() == -9999) {
                ex.sendError(CODE_CANNOT_START, "电桩维修中，暂时无法充电");
                return;
            }
            if (charger.connectorStatus != 12) {
                ex.sendError(CODE_CANNOT_START, "请先将充电枪插入车辆");
                return;
            }
            order = store.openOrder(account, charger);
        }
        publish(order);
        // the charger connects to the car a moment later and charges
        final Store.Order started = order;
        chargers.schedule(new Runnable() {
            @Override
            public void run() {
                if (store.startCharging(started)) {
                    publish(started);
                }
            }
        }, CONNECT_DELAY_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.id);
        ex.sendJson(Exchange.ok(data));
    }

    /** POST /charging/stopCharge (orderId): stops the account's charging order (it waits for payment, 800, or for the car to leave, 300). */
    private void stopCharge(Exchange ex, Store.Account account) throws IOException {
        Store.Order order = store.order(ex.param("orderId"));
        if (order == null || !order.accountId.equals(account.id)) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "订单不存在");
            return;
        }
        synchronized (store) {
            if (order.status != 200 && order.status != 100) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "订单未在充电");
                return;
            }
            store.closeOrder(order);
        }
        ex.sendJson(Exchange.ok(null));
        // the charger reports it switched off a moment after the reply (the app shows 250 meanwhile)
        final Store.Order stopped = order;
        chargers.schedule(new Runnable() {
            @Override
            public void run() {
                publish(stopped);
            }
        }, CONNECT_DELAY_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    // ---- orders: lists, detail, live figures, coupons and payment

    /**
     * POST /order/orderList (page from 1, pageSize, category): the account's orders, latest first;
     * category 200 pending (charging, stopped and not yet paid: 0 to 1999), 500 settlement errors
     * (the failed statuses below 0 but a cancelled one), 2000 finished (paid or cancelled).
     */
    private void orderList(Exchange ex, Store.Account account) throws IOException {
        Integer category = ex.intParam("category");
        Integer page = ex.intParam("page");
        Integer pageSize = ex.intParam("pageSize");
        int size = pageSize == null || pageSize <= 0 ? 20 : pageSize;
        int from = ((page == null || page < 1 ? 1 : page) - 1) * size;
        JsonArray list = new JsonArray();
        synchronized (store) {
            int n = 0;
            for (Store.Order o : store.ordersOf(account.id)) {
                boolean finished = o.status == 2000 || o.status == -800;
                boolean inCategory = category == null
                        || (category == 200 && o.status >= 0 && o.status < 2000)
                        || (category == 500 && o.status < 0 && !finished)
                        || (category == 2000 && finished);
                if (inCategory && n++ >= from && list.size() < size) {
                    list.add(store.orderJson(o));
                }
            }
        }
        ex.sendJson(Exchange.ok(list));
    }

    /** The account's order of the orderId parameter; null (and the error sent) when it has none. */
    private Store.Order ownOrder(Exchange ex, Store.Account account) throws IOException {
        Store.Order order = store.order(ex.param("orderId"));
        if (order == null || !order.accountId.equals(account.id)) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "订单不存在");
            return null;
        }
        return order;
    }

    /** POST /order/orderRealtimeInfo (orderId): the live figures of the order (time, fees, charging info). */
    private void realtimeInfo(Exchange ex, Store.Account account) throws IOException {
        Store.Order order = ownOrder(ex, account);
        if (order == null) {
            return;
        }
        JsonObject o = store.orderJson(order);
        JsonObject data = new JsonObject();
        data.add("curTime", o.get("curTime"));
        data.add("orderFees", o.get("orderFees"));
        data.add("chargingInfo", o.get("chargingInfo"));
        ex.sendJson(Exchange.ok(data));
    }

    /** POST /order/changeStatus (orderId): the app asks after its payment SDK said paid; refused while the charge is unpaid. */
    private void changeStatus(Exchange ex, Store.Account account) throws IOException {
        Store.Order order = ownOrder(ex, account);
        if (order == null) {
            return;
        }
        if (order.status != 2000) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "订单未支付");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", order.status);
        ex.sendJson(Exchange.ok(data));
    }

    /**
     * The account's coupon of the id usable on the order: unused, not expired and good at the
     * order's spot; null when not.
     */
    JsonObject usableCoupon(Store.Account account, Store.Order order, String couponId) {
        JsonObject coupon = couponId == null ? null : store.coupon(couponId);
        if (coupon == null || !coupon.get("accountId").getAsString().equals(account.id)
                || Store.couponStatus(coupon) != 1
                || !Store.split(coupon.get("spotIds").getAsString()).contains(order.spotId)) {
            return null;
        }
        return coupon;
    }

    /** The cents the coupon takes off the order: its value, at most the order's cost. */
    long discount(Store.Order order, JsonObject coupon) {
        long[] fees = store.fees(order);
        return coupon == null ? 0 : Math.min(fees[0] + fees[1],
                Math.round(Double.parseDouble(coupon.get("discountAmount").getAsString()) * 100));
    }

    /** The order of the orderId parameter, the account's, if it waits for payment; null (and the error sent) if not. */
    private Store.Order payableOrder(Exchange ex, Store.Account account, String userId) throws IOException {
        if (userId != null && !account.id.equals(userId)) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "用户不匹配");
            return null;
        }
        Store.Order order = ownOrder(ex, account);
        if (order != null && order.status != 800) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "订单不是待支付状态");
            return null;
        }
        return order;
    }

    /** POST /api/user/getCanUseCoupon (userId, orderId): the cloud's RootBean of {records}, the coupons usable on the order. */
    private void usableCoupons(Exchange ex, Store.Account account) throws IOException {
        Store.Order order = payableOrder(ex, account, ex.param("userId"));
        if (order == null) {
            return;
        }
        JsonArray records = new JsonArray();
        for (JsonObject c : store.coupons(account)) {
            if (usableCoupon(account, order, c.get("id").getAsString()) != null) {
                records.add(MyEndpoints.couponJson(c));
            }
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        ex.sendJson(Exchange.ok(data));
    }

    /** POST /api/activity/getActualPrice (userId, orderId, couponId): what the order costs with the coupon, in cents. */
    private void actualPrice(Exchange ex, Store.Account account) throws IOException {
        Store.Order order = payableOrder(ex, account, ex.param("userId"));
        if (order == null) {
            return;
        }
        JsonObject coupon = null;
        if (ex.param("couponId") != null) {
            coupon = usableCoupon(account, order, ex.param("couponId"));
            if (coupon == null) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "优惠券不可用");
                return;
            }
        }
        long[] fees = store.fees(order);
        long discount = discount(order, coupon);
        JsonObject data = new JsonObject();
        data.addProperty("userId", account.id);
        data.addProperty("actualPrice", fees[0] + fees[1] - discount);
        data.addProperty("couponMoney", discount);
        data.addProperty("discountMoney", 0);
        ex.sendJson(Exchange.ok(data));
    }

    /**
     * Pays an order waiting for payment, with its coupon (null: none) and how (the balance, a
     * payment channel, or nothing left to pay), and tells the account's devices.
     */
    void payOrder(Store.Order order, JsonObject coupon, long discount, String channel) {
        synchronized (store) {
            if (order.status != 800) {
                return;
            }
            store.payOrder(order, coupon, discount, channel);
        }
        publish(order);
    }

    /**
     * POST /pingpp/PaymentChargeCreate (order_id, channel wx|alipay|upacp or none, balance_use,
     * bloc_use, couponId): pays an order waiting for payment, less its coupon. Nothing left to pay
     * (the coupon covers it) or the balance used and enough: paid at once, the reply's payInfo
     * empty. Otherwise a charge of the channel (the ledger's, unpaid until the payment service's
     * notice) whose pay info the reply carries. No account here is a company (bloc) account.
     */
    private void paymentCharge(Exchange ex, Store.Account account) throws IOException {
        Store.Order order = store.order(ex.param("order_id"));
        if (order == null || !order.accountId.equals(account.id)) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "订单不存在");
            return;
        }
        if (order.status != 800) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "订单不是待支付状态");
            return;
        }
        JsonObject coupon = null;
        if (ex.param("couponId") != null) {
            coupon = usableCoupon(account, order, ex.param("couponId"));
            if (coupon == null) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "优惠券不可用");
                return;
            }
        }
        if (Integer.valueOf(1).equals(ex.intParam("bloc_use"))) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "您不是集团用户");
            return;
        }
        String channel = ex.param("channel");
        long[] fees = store.fees(order);
        long discount = discount(order, coupon);
        long price = fees[0] + fees[1] - discount;
        JsonObject data = new JsonObject();
        if (price == 0) {
            payOrder(order, coupon, discount, "coupon");
        } else if (Integer.valueOf(1).equals(ex.intParam("balance_use"))) {
            synchronized (store) {
                if (store.balance(account) < price) {
                    ex.sendError(Exchange.CODE_BAD_REQUEST, "余额不足");
                    return;
                }
                store.addBalance(account, -price, "充电消费", "balance");
            }
            payOrder(order, coupon, discount, "balance");
        } else if ("wx".equals(channel) || "alipay".equals(channel) || "upacp".equals(channel)) {
            Payments.Charge charge = store.payments.create(account.id, order.id, "充电费用", price, channel);
            charge.couponId = coupon == null ? null : coupon.get("id").getAsString();
            data.add("payInfo", BridgeEndpoints.payInfo(server, charge));
            data.addProperty("orderNo", charge.orderNo);
        } else {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请选择支付方式");
            return;
        }
        data.addProperty("balance", store.balance(account));
        ex.sendJson(Exchange.ok(data));
    }

    /** A charge of an order (BridgeEndpoints' /pingpp/PaymentChargeCreate) was paid: the order is paid with its coupon. */
    private void orderPaid(Payments.Charge charge) {
        Store.Order order = store.order(charge.productId);
        if (order != null) {
            JsonObject coupon = charge.couponId == null ? null : store.coupon(charge.couponId);
            payOrder(order, coupon, discount(order, coupon), charge.channel);
        }
    }

    /** The order's status to the account's devices (cmd 41), when the broker runs. */
    private void publish(Store.Order order) {
        PushBroker broker = server.broker();
        if (broker != null) {
            broker.publishOrderStatus(order.accountId, order.id, order.status, store.calcFeeIng(order), order.mtime,
                    order.spotId, order.chargerCode, "");
        }
    }

    /** POST /charging/lockControl (spotId, lockId, status 0 = open): opens a locked parking lock of the spot. */
    private void lockControl(Exchange ex, Store.Account account) throws IOException {
        String lockId = ex.param("lockId");
        Store.Charger lock = null;
        for (Store.Charger c : store.chargers(ex.param("spotId") == null ? "" : ex.param("spotId"))) {
            if (lockId != null && lockId.equals(c.lockId)) {
                lock = c;
            }
        }
        if (lock == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "车位锁不存在");
            return;
        }
        synchronized (store) {
            if (lock.lockStatus != Store.LOCK_LOCKED) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "车位锁未锁定");
                return;
            }
            lock.lockStatus = Store.LOCK_UNLOCKED;
        }
        ex.sendJson(Exchange.ok(null));
    }

    // ---- parking

    /** GET /spot/getChargingParkList?spotId=&parkingAreaId=: the area (ChargingParkingArea) with its chargers' bays. */
    private void parkList(Exchange ex) throws IOException {
        String spotId = ex.param("spotId");
        String areaId = ex.param("parkingAreaId");
        if (store.spot(spotId) == null || areaId == null || !areaId.startsWith(spotId + "-")) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "车位区域不存在");
            return;
        }
        String area = areaId.substring(spotId.length() + 1);
        JsonArray bays = new JsonArray();
        for (Store.Charger c : store.chargers(spotId)) {
            if (c.area.equals(area)) {
                bays.add(chargerJson(c));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("parkingAreaId", areaId);
        data.addProperty("name", area + "区");
        data.addProperty("quantity", bays.size());
        data.add("parkingSpotList", bays);
        ex.sendJson(Exchange.ok(data));
    }

    /** POST /spot/submitRepairRequest (chargerId): the charger is reported broken; it shows under repair (-2). */
    private void submitRepair(Exchange ex, Store.Account account) throws IOException {
        Store.Charger charger = store.charger(ex.param("chargerId"));
        if (charger == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "电桩不存在");
            return;
        }
        synchronized (store) {
            charger.status = -2;
            charger.repairReports++;
        }
        ex.sendJson(Exchange.envelope(Exchange.CODE_SUCCESS, "报修已提交"));
    }

    // ---- verification records

    private JsonObject verificationJson(Store.Verification v) {
        JsonObject o = new JsonObject();
        o.addProperty("brandId", v.brandId);
        o.addProperty("verifierName", store.account(v.accountId).nickname);
        o.addProperty("verifierUserId", v.accountId);
        o.addProperty("verifyTime", v.time);
        o.addProperty("succeed", v.succeed);
        return o;
    }

    /**
     * GET /spot/getSpotVerificationList?type=&spotId=&pageTime=&pageSize=: the spot's records
     * with succeed == type (1 charged, 0 failed), latest first, older than pageTime when given:
     * {data, nums (all of that type), isMore}.
     */
    private void verificationList(Exchange ex) throws IOException {
        String spotId = ex.param("spotId");
        if (store.spot(spotId) == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "站点不存在");
            return;
        }
        List<Store.Verification> all = store.verifications(spotId, ex.intParam("type"));
        Long pageTime = ex.longParam("pageTime");
        Integer sizeParam = ex.intParam("pageSize");
        int size = sizeParam == null || sizeParam < 1 ? 20 : sizeParam;
        JsonArray data = new JsonArray();
        int left = 0;
        for (Store.Verification v : all) {
            if (pageTime == null || v.time < pageTime) {
                if (data.size() < size) {
                    data.add(verificationJson(v));
                } else {
                    left++;
                }
            }
        }
        JsonObject reply = Exchange.ok(data);
        reply.addProperty("nums", all.size());
        reply.addProperty("isMore", left > 0);
        ex.sendJson(reply);
    }

    /**
     * POST /spot/submitSpotVerification (spotId, brand, model, status 1 charged / 0 failed): one
     * record per account and spot, for a car of the account's that is certified (status 1).
     */
    private void submitVerification(Exchange ex, Store.Account account) throws IOException {
        String spotId = ex.param("spotId");
        Integer status = ex.intParam("status");
        if (store.spot(spotId) == null || status == null || (status != 0 && status != 1)) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "参数错误");
            return;
        }
        if (!store.approvedBrands(account).contains(ex.param("brand"))) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请先认证您的爱车");
            return;
        }
        synchronized (store) {
            for (Store.Verification v : store.verifications(spotId, null)) {
                if (v.accountId.equals(account.id)) {
                    ex.sendError(Exchange.CODE_BAD_REQUEST, "您已提交过验证");
                    return;
                }
            }
            store.addVerification(account, spotId, ex.param("brand"), ex.param("model"), status);
        }
        ex.sendJson(Exchange.envelope(Exchange.CODE_SUCCESS, "提交成功"));
    }

    // ---- favourite spots

    /** POST /account/submitFavoriteSpot (favorite 1/0, spotId: one id or a comma list). */
    private void submitFavorite(Exchange ex, Store.Account account) throws IOException {
        Integer favorite = ex.intParam("favorite");
        List<String> ids = Store.split(ex.param("spotId"));
        if (favorite == null || ids.isEmpty()) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "参数错误");
            return;
        }
        for (String id : ids) {
            if (store.spot(id) == null) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "站点不存在");
                return;
            }
        }
        for (String id : ids) {
            store.setFavoriteSpot(account, id, favorite == 1);
        }
        ex.sendJson(Exchange.envelope(Exchange.CODE_SUCCESS, favorite == 1 ? "收藏成功" : "已取消收藏"));
    }

    /** GET /account/getFavoriteSpotList (pageSize, page from 1): the account's favourite spots, latest first. */
    private void favoriteList(Exchange ex, Store.Account account) throws IOException {
        Integer sizeParam = ex.intParam("pageSize");
        Integer pageParam = ex.intParam("page");
        int size = sizeParam == null || sizeParam < 1 ? 10 : sizeParam;
        int page = pageParam == null || pageParam < 1 ? 1 : pageParam;
        List<String> ids = store.favoriteSpots(account);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            data.add(spotJson(store.spot(ids.get(i)), account, ex.device()));
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("page", page);
        pager.addProperty("pageSize", size);
        pager.addProperty("total", ids.size());
        JsonObject reply = Exchange.ok(data);
        reply.add("pager", pager);
        ex.sendJson(reply);
    }
}
