package com.torsanor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's endpoints of the "my" area (MyApi): the user's cars and their certification,
 * delivery addresses, wallet (balance, top-up products, balance and points history), coupons and
 * the spots a coupon serves, and the deposit (state, history, refund).
 */
final class MyEndpoints {

    private final BackendStandIn server;
    private final Store store;
    private final AccountEndpoints accounts;

    MyEndpoints(BackendStandIn server, Store store) {
        this.server = server;
        this.store = store;
        this.accounts = new AccountEndpoints(server, store);
    }

    void register() {
        store.payments.addPaidListener(new Payments.PaidListener() {
            @Override
            public void paid(Payments.Charge charge) {
                topUpPaid(charge);
            }
        });
        server.route("POST", "/account/appendVehicle", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                appendVehicle(ex, account);
            }
        });
        server.route("POST", "/account/dropVehicle", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                dropVehicle(ex, account);
            }
        });
        server.route("GET", "/account/getAddressList", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                addressList(ex, account);
            }
        });
        server.route("POST", "/account/updateAddress", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                updateAddress(ex, account);
            }
        });
        server.route("POST", "/account/deleteAddress", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                deleteAddress(ex, account);
            }
        });
        server.route("GET", "/account/getUserBalance", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                ex.sendJson(Exchange.ok(balance(account)));
            }
        });
        server.route("GET", "/pingpp/productList", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                Integer type = ex.intParam("type");
                JsonArray list = new JsonArray();
                for (JsonObject p : store.products(type == null ? 1 : type)) {
                    list.add(p);
                }
                ex.sendJson(Exchange.ok(list));
            }
        });
        server.route("POST", "/account/getMoneyRecord", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                ex.sendJson(Exchange.ok(page(store.moneyRecords(account), ex.intParam("page"), ex.intParam("pageSize"))));
            }
        });
        server.route("GET", "/account/getBonusRecord", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                bonusRecord(ex, account);
            }
        });
        server.route("POST", "/api/activity/getCoupon", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                coupons(ex, account);
            }
        });
        server.route("GET", "/social/getAdorables", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                adorables(ex);
            }
        });
        server.route("GET", "/pingpp/myMargin", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                ex.sendJson(Exchange.ok(margin(account)));
            }
        });
        server.route("POST", "/pingpp/withdraw", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                withdraw(ex, account);
            }
        });
        server.route("POST", "/api/user/updateRefundsFailReasonstStatus", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                refundAgain(ex, account);
            }
        });
        server.route("GET", "/pingpp/listMarginFlow", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                ex.sendJson(Exchange.ok(page(store.marginFlow(account), ex.intParam("page"), ex.intParam("pageSize"))));
            }
        });
        server.route("GET", "/account/getMyCouponSpotInfo", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                couponSpots(ex, account);
            }
        });
    }

    // ---- cars

    /** The account's vehicle record of the id, null when it has none. */
    private static JsonObject vehicle(Store.Account account, String id) {
        for (JsonElement e : account.vehicles) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The brand id of a model id in the seed's brands, null for an unknown model. */
    private String brandOfModel(String modelId) {
        for (JsonElement b : store.seedArray("brands")) {
            for (JsonElement m : b.getAsJsonObject().getAsJsonArray("models")) {
                if (m.getAsJsonArray().get(0).getAsString().equals(modelId)) {
                    return b.getAsJsonObject().get("id").getAsString();
                }
            }
        }
        return null;
    }

    /** {accountUser, vehicle} as VehicleData reads it. */
    private JsonObject vehicleReply(Store.Account account, JsonObject vehicle) {
        JsonObject data = new JsonObject();
        data.add("accountUser", accounts.accountUser(account));
        data.add("vehicle", AccountEndpoints.vehicleRecord(server, vehicle));
        return data;
    }

    /**
     * POST /account/appendVehicle (form: id when resubmitting, vehicleId, hasFetchCar, then
     * snImage for an invoice (0) or driveImage, vin, engine, shortProvince, carNo for a licence (1)):
     * the car goes to review (status -1) with the papers sent.
     */
    private void appendVehicle(Exchange ex, Store.Account account) throws IOException {
        String id = ex.param("id");
        JsonObject old = id == null ? null : vehicle(account, id);
        if (id != null && old == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "车辆不存在");
            return;
        }
        String model = ex.param("vehicleId");
        String brand = brandOfModel(model);
        if (brand == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请选择品牌车型");
            return;
        }
        boolean licence = "1".equals(ex.param("hasFetchCar"));
        String image = ex.param(licence ? "driveImage" : "snImage");
        if (image == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, licence ? "请选择行驶证照片" : "请选择购车发票照片");
            return;
        }
        String carNo = ex.param("carNo");
        String vin = ex.param("vin");
        String engine = ex.param("engine");
        if (licence) {
            if (carNo == null || !carNo.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "请填写正确的车牌号");
                return;
            }
            if (vin == null || !vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "车辆识别代号信息不正确");
                return;
            }
            if (engine == null || engine.length() < 6) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "请填写发动机后六位");
                return;
            }
        }
        JsonObject v;
        synchronized (store) {
            v = old != null ? old : new JsonObject();
            if (old == null) {
                v.addProperty("id", store.nextWalletId("v"));
                account.vehicles.add(v);
            }
            v.addProperty("brandId", brand);
            v.addProperty("vehicleId", model);
            v.addProperty("status", -1);
            v.addProperty("hasFetchCar", licence);
            v.addProperty(licence ? "driveImageId" : "snImageId", image);
            v.addProperty("carNo", licence ? carNo : (old != null && old.has("carNo") ? old.get("carNo").getAsString() : ""));
            if (licence) {
                v.addProperty("vin", vin);
                v.addProperty("engine", engine);
            }
            v.remove("reason");
        }
        ex.sendJson(Exchange.ok(vehicleReply(account, v)));
    }

    /** POST /account/dropVehicle (id): removes the account's car. */
    private void dropVehicle(Exchange ex, Store.Account account) throws IOException {
        synchronized (store) {
            JsonObject v = vehicle(account, ex.param("id") == null ? "" : ex.param("id"));
            if (v == null) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "车辆不存在");
                return;
            }
            account.vehicles.remove(v);
        }
        ex.sendJson(Exchange.ok(null));
    }

    // ---- addresses

    /** GET /account/getAddressList (defaultOnly): the account's addresses, the default first. */
    private void addressList(Exchange ex, Store.Account account) throws IOException {
        boolean defaultOnly = Integer.valueOf(1).equals(ex.intParam("defaultOnly"));
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (JsonObject a : store.addresses(account)) {
                boolean isDefault = a.get("isDefault").getAsInt() == 1;
                if (isDefault) {
                    JsonArray first = new JsonArray();
                    first.add(a);
                    first.addAll(list);
                    list = first;
                } else if (!defaultOnly) {
                    list.add(a);
                }
            }
        }
        ex.sendJson(Exchange.ok(list));
    }

    /**
     * POST /account/updateAddress (addressId to change one, name, provinceCode, cityCode,
     * districtCode, address, phone, addressTag, isDefault): adds or changes an address; a default
     * one makes the others not default.
     */
    private void updateAddress(Exchange ex, Store.Account account) throws IOException {
        String name = ex.param("name");
        String phone = ex.param("phone");
        String detail = ex.param("address");
        String district = ex.param("districtCode");
        if (name == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请输入收货人");
            return;
        }
        if (phone == null || !phone.matches("[0-9+\\-]{5,20}")) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请输入正确的联系方式");
            return;
        }
        if (detail == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请输入详细地址");
            return;
        }
        if (ex.param("provinceCode") == null || district == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请选择所在地区");
            return;
        }
        JsonObject address;
        synchronized (store) {
            List<JsonObject> list = store.addresses(account);
            address = null;
            String id = ex.param("addressId");
            if (id != null) {
                for (JsonObject a : list) {
                    if (a.get("addressId").getAsString().equals(id)) {
                        address = a;
                    }
                }
                if (address == null) {
                    ex.sendError(Exchange.CODE_BAD_REQUEST, "地址不存在");
                    return;
                }
            } else {
                address = new JsonObject();
                address.addProperty("addressId", store.nextWalletId("a"));
                list.add(address);
            }
            boolean isDefault = Integer.valueOf(1).equals(ex.intParam("isDefault")) || list.size() == 1;
            if (isDefault) {
                for (JsonObject a : list) {
                    a.addProperty("isDefault", 0);
                }
            }
            address.addProperty("name", name);
            address.addProperty("phone", phone);
            address.addProperty("cityCode", district);
            address.addProperty("address", detail);
            address.addProperty("isDefault", isDefault ? 1 : 0);
        }
        ex.sendJson(Exchange.ok(Store.copy(address)));
    }

    /** POST /account/deleteAddress (addressId). */
    private void deleteAddress(Exchange ex, Store.Account account) throws IOException {
        synchronized (store) {
            List<JsonObject> list = store.addresses(account);
            for (JsonObject a : list) {
                if (a.get("addressId").getAsString().equals(ex.param("addressId"))) {
                    list.remove(a);
                    ex.sendJson(Exchange.ok(null));
                    return;
                }
            }
        }
        ex.sendError(Exchange.CODE_BAD_REQUEST, "地址不存在");
    }

    // ---- wallet

    /** The Balance JSON: amount in cents, points. */
    private JsonObject balance(Store.Account account) {
        JsonObject b = new JsonObject();
        b.addProperty("amount", store.balance(account));
        b.addProperty("freezeAmount", 0);
        b.addProperty("integration", store.points(account));
        return b;
    }

    /** The page (1-based) of a list, pageSize items (20 when absent). */
    private static JsonArray page(List<JsonObject> all, Integer page, Integer pageSize) {
        int size = pageSize == null || pageSize <= 0 ? 20 : pageSize;
        int from = ((page == null || page < 1 ? 1 : page) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** GET /account/getBonusRecord (pageTime: 0, or the ctime of the last record shown; pageSize). */
    private void bonusRecord(Exchange ex, Store.Account account) throws IOException {
        Long pageTime = ex.longParam("pageTime");
        Integer pageSize = ex.intParam("pageSize");
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (JsonObject r : store.bonusRecords(account)) {
                if ((pageTime == null || pageTime == 0 || r.get("ctime").getAsLong() < pageTime)
                        && out.size() < (pageSize == null ? 20 : pageSize)) {
                    out.add(r);
                }
            }
        }
        ex.sendJson(Exchange.ok(out));
    }

    /** A coupon as the CouponBean reads it: endTime yyyy-MM-dd, endType 1 and endDays when under 4 days are left. */
    static JsonObject couponJson(JsonObject c) {
        long end = c.get("endTime").getAsLong();
        long daysLeft = (end - System.currentTimeMillis()) / (24 * 3600 * 1000L);
        JsonObject bean = new JsonObject();
        bean.addProperty("id", c.get("id").getAsString());
        bean.addProperty("discountAmount", c.get("discountAmount").getAsString());
        bean.addProperty("endTime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(end)));
        bean.addProperty("endType", Store.couponStatus(c) == 1 && daysLeft < 3 ? 1 : 0);
        bean.addProperty("endDays", Math.max(0, daysLeft));
        return bean;
    }

    /**
     * POST /api/activity/getCoupon (userId, status 1 unused / 2 used / 3 expired, _size, _index):
     * the cloud's RootBean of {records}; userId must be the signed-in user.
     */
    private void coupons(Exchange ex, Store.Account account) throws IOException {
        if (!account.id.equals(ex.param("userId"))) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "用户不匹配");
            return;
        }
        Integer status = ex.intParam("status");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject c : store.coupons(account)) {
            if (status == null || Store.couponStatus(c) == status) {
                matching.add(couponJson(c));
            }
        }
        JsonObject data = new JsonObject();
        data.add("records", page(matching, ex.intParam("_index"), ex.intParam("_size")));
        ex.sendJson(Exchange.ok(data));
    }

    /** GET /account/getMyCouponSpotInfo (page, limit, couponId): the spots where the account's coupon is taken. */
    private void couponSpots(Exchange ex, Store.Account account) throws IOException {
        JsonObject coupon = ex.param("couponId") == null ? null : store.coupon(ex.param("couponId"));
        if (coupon == null || !coupon.get("accountId").getAsString().equals(account.id)) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "优惠券不存在");
            return;
        }
        List<JsonObject> spots = new ArrayList<>();
        for (String id : Store.split(coupon.get("spotIds").getAsString())) {
            JsonObject spot = store.spot(id);
            if (spot != null) {
                spots.add(Store.copy(spot).getAsJsonObject());
            }
        }
        ex.sendJson(Exchange.ok(page(spots, ex.intParam("page"), ex.intParam("limit"))));
    }

    /** A paid top-up (BridgeEndpoints adds it to the balance) earns a point per yuan. */
    private void topUpPaid(Payments.Charge charge) {
        JsonObject product = store.product(charge.productId);
        Store.Account account = store.account(charge.accountId);
        if (product == null || account == null || product.get("type").getAsInt() != 1) {
            return;
        }
        store.addPoints(account, charge.amount / 100, "充值奖励");
    }

    // ---- deposit

    /**
     * MarginInfo: status 0 none, 1 paid (balanceMargin: the deposit), 2 being refunded (the refund);
     * failReason: why the last refund failed, while that is on record.
     */
    private JsonObject margin(Store.Account account) {
        JsonObject m = new JsonObject();
        long deposit = store.deposit(account);
        long refunding = store.refunding(account);
        m.addProperty("status", deposit > 0 ? 1 : refunding > 0 ? 2 : 0);
        m.addProperty("balanceMargin", deposit > 0 ? deposit : refunding);
        m.addProperty("failReason", store.refundFailReason(account));
        return m;
    }

    /**
     * POST /pingpp/withdraw: refunds the paid deposit to where it came from (status 2 until the
     * refund is through); refused while an order is charging or waiting for payment.
     */
    private void withdraw(Exchange ex, Store.Account account) throws IOException {
        if (refund(ex, account)) {
            ex.sendJson(Exchange.ok(null));
        }
    }

    /**
     * POST /api/user/updateRefundsFailReasonstStatus (userId): the account whose refund failed asks
     * for it again: the reason is taken off record and the deposit is refunded as by withdraw; the
     * cloud's RootBean. Refused without a failed refund on record.
     */
    private void refundAgain(Exchange ex, Store.Account account) throws IOException {
        if (!account.id.equals(ex.param("userId"))) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "用户不匹配");
            return;
        }
        synchronized (store) {
            if (store.refundFailReason(account) == null) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "没有退款失败的保证金");
                return;
            }
            if (!refund(ex, account)) {
                return;
            }
        }
        ex.sendJson(Exchange.ok(null));
    }

    /**
     * Moves the paid deposit to a refund in progress (with its record, no failure on record); false
     * after replying the refusal: no deposit, or an order still open.
     */
    private boolean refund(Exchange ex, Store.Account account) throws IOException {
        synchronized (store) {
            long deposit = store.deposit(account);
            if (deposit <= 0) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "您尚未缴纳保证金");
                return false;
            }
            for (Store.Order order : store.ordersOf(account.id)) {
                if (order.status >= 0 && order.status < 1000) {
                    ex.sendError(Exchange.CODE_BAD_REQUEST, "您有未完成的订单，暂不能退保证金");
                    return false;
                }
            }
            store.setDeposit(account, 0);
            store.setRefunding(account, deposit);
            store.setRefundFailReason(account, null);
            store.addMarginRecord(account, "退保证金", "原路退回", 2, 1, deposit);
        }
        return true;
    }

    // ---- likers

    /**
     * GET /social/getAdorables (modelId, modelType, page from 1, pageSize): the users who liked the
     * item, latest first, each with whether the viewer follows them.
     */
    private void adorables(Exchange ex) throws IOException {
        String modelId = ex.param("modelId");
        if (modelId == null || store.social.item(modelId) == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "内容不存在");
            return;
        }
        Store.Account viewer = store.accountOfToken(ex.token());
        List<JsonObject> users = new ArrayList<>();
        for (String id : store.social.likers(modelId)) {
            users.add(store.social.userJson(server, id, viewer == null ? null : viewer.id));
        }
        ex.sendJson(Exchange.ok(page(users, ex.intParam("page"), ex.intParam("pageSize"))));
    }
}
