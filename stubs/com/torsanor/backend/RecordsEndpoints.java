package com.torsanor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's endpoints of the share and collect records (MyApi, ZzApi, ServiceApi): charging
 * points shared by applying for a charger at a place (/api/applyForCharger), the application for
 * the charger of a share (its site then among the sites the account manages), and the stations the
 * account collected (/api/station/submitStationInfo, with devices from /api/equipment/*). Its own
 * state, the shares and collected stations of each account, is kept here.
 */
final class RecordsEndpoints {

    /** Share review states as the app reads them: waiting, passed, refused, cancelled. */
    static final int SHARE_WAITING = 20;

    private final BackendStandIn server;
    private final Store store;
    /** Shares of every account, newest last: PlugShare JSON plus owner, address and the application. */
    private final List<JsonObject> shares = new ArrayList<>();
    /** Stations collected by every account, newest last: PlugShare JSON plus owner and the station sent. */
    private final List<JsonObject> collects = new ArrayList<>();
    private int nextId = 1;
    private long lastTime;

    RecordsEndpoints(BackendStandIn server, Store store) {
        this.server = server;
        this.store = store;
    }

    void register() {
        server.route("POST", "/api/applyForCharger", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                applyForCharger(ex, account);
            }
        });
        server.route("GET", "/plug/myShare", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                page(ex, account, shares, false);
            }
        });
        server.route("GET", "/plug/myPlugs", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                page(ex, account, shares, true);
            }
        });
        server.route("GET", "/plug/myCollect", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                page(ex, account, collects, false);
            }
        });
        server.route("GET", "/plug/collectDetail", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                collectDetail(ex, account);
            }
        });
    }

    /** A creation time (ms) later than the last one given, so paging by it never skips a record. */
    private synchronized long newTime() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    private synchronized JsonObject share(Store.Account account, String id) {
        for (JsonObject share : shares) {
            if (share.get("id").getAsString().equals(id) && share.get("owner").getAsString().equals(account.id)) {
                return share;
            }
        }
        return null;
    }

    /**
     * POST /api/applyForCharger (id, username, phone, email; without an id: lat, lng, province,
     * city, district, address, addressExt, quantity, carType, areaOtherRequirement): with an id,
     * applies to own the charger of one of the account's shares; without, shares a new point at
     * the place (under review). Contact name and phone are required.
     */
    private void applyForCharger(Exchange ex, Store.Account account) throws IOException {
        String username = ex.param("username");
        String phone = ex.param("phone");
        if (username == null || phone == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请填写联系人和联系电话");
            return;
        }
        if (!phone.matches("[0-9+\\-]{5,20}")) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "联系电话格式不正确");
            return;
        }
        String id = ex.param("id");
        long now = System.currentTimeMillis() / 1000;
        synchronized (this) {
            JsonObject share;
            if (id != null) {
                share = share(account, id);
                if (share == null) {
                    ex.sendError(Exchange.CODE_BAD_REQUEST, "分享记录不存在");
                    return;
                }
                // applied for: its site is among the sites the account manages
                share.addProperty("applyChargerTime", now);
                share.addProperty("applyChargerStatus", 1);
            } else {
                if (ex.doubleParam("lat") == null || ex.doubleParam("lng") == null || ex.param("address") == null) {
                    ex.sendError(Exchange.CODE_BAD_REQUEST, "请选择充电点位置");
                    return;
                }
                share = new JsonObject();
                share.addProperty("id", "sh" + (nextId++));
                share.addProperty("owner", account.id);
                String place = ex.param("address") + (ex.param("addressExt") == null ? "" : ex.param("addressExt"));
                share.addProperty("name", place);
                share.addProperty("address", str(ex.param("province")) + str(ex.param("city"))
                        + str(ex.param("district")) + place);
                share.addProperty("lat", ex.doubleParam("lat"));
                share.addProperty("lng", ex.doubleParam("lng"));
                share.addProperty("quantity", str(ex.param("quantity")));
                share.addProperty("carType", str(ex.param("carType")));
                share.addProperty("areaOtherRequirement", str(ex.param("areaOtherRequirement")));
                // a point asked for is a slow (AC) charger until reviewed
                share.addProperty("plugType", 1);
                share.addProperty("ctime", now);
                share.addProperty("created_at", newTime());
                share.addProperty("status", SHARE_WAITING);
                share.addProperty("editStatus", 0);
                share.addProperty("applyChargerTime", 0);
                share.addProperty("applyChargerStatus", 0);
                shares.add(share);
            }
            share.addProperty("username", username);
            share.addProperty("phone", phone);
            share.addProperty("email", str(ex.param("email")));
        }
        ex.sendJson(Exchange.envelope(Exchange.CODE_SUCCESS, "提交成功"));
    }

    private static String str(String value) {
        return value == null ? "" : value;
    }

    /**
     * GET /plug/myShare, /plug/myPlugs and /plug/myCollect (time: created_at of the last row held,
     * 0 for the first page; limit): the account's shares, those whose charger it applied for, or
     * the stations it collected, newest first.
     */
    private synchronized void page(Exchange ex, Store.Account account, List<JsonObject> records, boolean applied)
            throws IOException {
        Long time = ex.longParam("time");
        Integer limit = ex.intParam("limit");
        JsonArray list = new JsonArray();
        for (int i = records.size() - 1; i >= 0 && (limit == null || list.size() < limit); i--) {
            JsonObject share = records.get(i);
            if (!share.get("owner").getAsString().equals(account.id)
                    || (applied && share.get("applyChargerStatus").getAsInt() == 0)
                    || (time != null && time > 0 && share.get("created_at").getAsLong() >= time)) {
                continue;
            }
            list.add(plugShare(share));
        }
        JsonObject reply = Exchange.ok(null);
        reply.add("list", list);
        ex.sendJson(reply);
    }

    /** The PlugShare fields of a record. */
    private static JsonObject plugShare(JsonObject record) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"id", "name", "plugType", "ctime", "created_at", "status", "editStatus",
                "applyChargerTime", "applyChargerStatus"}) {
            if (record.has(field)) {
                row.add(field, record.get(field));
            }
        }
        return row;
    }

    /**
     * GET /plug/collectDetail (id: one of the account's shares, as a ShareStationInfo; or plugId).
     */
    private synchronized void collectDetail(Exchange ex, Store.Account account) throws IOException {
        String id = ex.param("id");
        if (id != null) {
            JsonObject share = share(account, id);
            if (share == null) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "分享记录不存在");
                return;
            }
            JsonObject data = new JsonObject();
            data.add("id", share.get("id"));
            data.add("name", share.get("name"));
            data.add("address", share.get("address"));
            ex.sendJson(Exchange.ok(data));
            return;
        }
        ex.sendError(Exchange.CODE_BAD_REQUEST, "充电站不存在");
    }
}
