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
 * account collected (/api/station/submitStationInfo, with devices from /api/equipment/*, and the
 * property types its form offers). Its own state, the shares and collected stations of each
 * account, is kept here.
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
    /** Device models known (DeviceFactory JSON): a few makers' models, then those added by collectors. */
    private final List<JsonObject> models = new ArrayList<>();
    /** The property types a station can stand on (PropertyType JSON); ids as the spots' propertyType. */
    private final JsonArray propertyTypes = new JsonArray();
    private int nextId = 1;
    private long lastTime;

    RecordsEndpoints(BackendStandIn server, Store store) {
        this.server = server;
        this.store = store;
        // {maker, model, deviceType as the app reads it (1 DC, 2 AC), description}
        String[][] seed = {
                {"星能电气", "XN-AC7", "2", "交流7kW"},
                {"星能电气", "XN-DC60", "1", "直流60kW"},
                {"南方充电设备", "NF-DC120", "1", "直流120kW双枪"},
        };
        for (String[] model : seed) {
            JsonObject device = new JsonObject();
            device.addProperty("deviceId", "eq" + (nextId++));
            device.addProperty("developCompany", model[0]);
            device.addProperty("deviceProductor", model[0]);
            device.addProperty("deviceName", model[1]);
            device.addProperty("deviceType", Integer.parseInt(model[2]));
            device.addProperty("deviceDesc", model[3]);
            models.add(device);
        }
        String[][] properties = {{"1", "写字楼"}, {"2", "住宅小区"}, {"4", "公共场所"}, {"8", "产业园区"}};
        for (String[] property : properties) {
            JsonObject type = new JsonObject();
            type.addProperty("propertyTypeId", property[0]);
            type.addProperty("propertyTypeName", property[1]);
            propertyTypes.add(type);
        }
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
        server.route("POST", "/api/station/submitStationInfo", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                submitStation(ex, account);
            }
        });
        server.route("POST", "/api/equipment/addEquipment", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                addEquipment(ex, account);
            }
        });
        server.route("GET", "/api/equipment/search", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                searchEquipment(ex);
            }
        });
        server.route("GET", "/api/station/propertyTypes", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                JsonObject data = new JsonObject();
                data.add("propertyTypes", propertyTypes);
                ex.sendJson(Exchange.ok(data));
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
        String plugId = ex.param("plugId");
        if (plugId != null) {
            for (JsonObject collect : collects) {
                if (collect.get("id").getAsString().equals(plugId) && collect.get("owner").getAsString().equals(account.id)) {
                    ex.sendJson(Exchange.ok((JsonObject) Store.copy(collect.get("station"))));
                    return;
                }
            }
            JsonObject spot = store.spot(plugId);
            if (spot != null) {
                // a known spot not yet collected: its place, name and openness to start from
                JsonObject location = new JsonObject();
                location.add("latitude", spot.get("latitude"));
                location.add("longitude", spot.get("longitude"));
                location.add("address", spot.get("address"));
                List<String> names = new ArrayList<>();
                if (placeNames(store.seedArray("cities"), spot.get("cityCode").getAsString(), names) && names.size() == 3) {
                    location.addProperty("province", names.get(0));
                    location.addProperty("city", names.get(1));
                    location.addProperty("district", names.get(2));
                }
                JsonObject data = new JsonObject();
                data.addProperty("plugId", plugId);
                data.add("name", spot.get("name"));
                data.add("location", location);
                // open to the public (1) or for internal use (3), as the collection form reads it
                JsonObject service = new JsonObject();
                service.addProperty("serviceType", spot.has("serviceCode") && spot.get("serviceCode").getAsInt() == 0 ? 3 : 1);
                data.add("service", service);
                knownStation(data, plugId, spot);
                ex.sendJson(Exchange.ok(data));
                return;
            }
        }
        ex.sendError(Exchange.CODE_BAD_REQUEST, "充电站不存在");
    }

    /** The names of the areas down to the one of the code (province, city, district), as the seed's cities hold them. */
    private static boolean placeNames(JsonArray areas, String code, List<String> names) {
        for (com.google.gson.JsonElement element : areas) {
            JsonObject area = element.getAsJsonObject();
            names.add(area.get("name").getAsString());
            if (area.get("code").getAsString().equals(code)
                    || (area.has("sub") && placeNames(area.getAsJsonArray("sub"), code, names))) {
                return true;
            }
            names.remove(names.size() - 1);
        }
        return false;
    }

    /**
     * The rest of a known spot's station record, from its details: opening hours (its business
     * time), property type, in use unless under repair, its photos, its contact phone and its
     * districts (the parking areas its chargers stand in, devices not yet described).
     */
    private void knownStation(JsonObject data, String plugId, JsonObject spot) {
        JsonObject detail = spot.getAsJsonObject("detailInfo");
        String[] hours = text(detail, "businessTime").split("-");
        if (hours.length == 2) {
            JsonObject openTime = new JsonObject();
            openTime.addProperty("openAllDay", "00:00".equals(hours[0]) && "24:00".equals(hours[1]));
            openTime.addProperty("openTimeWorkday", hours[0]);
            openTime.addProperty("closeTimeWorkday", hours[1]);
            openTime.addProperty("openTimeWeekend", hours[0]);
            openTime.addProperty("closeTimeWeekend", hours[1]);
            data.add("openTime", openTime);
        }
        JsonArray propertyType = new JsonArray();
        propertyType.add(spot.get("propertyType").getAsString());
        data.add("propertyType", propertyType);
        JsonObject status = new JsonObject();
        status.addProperty("inuse", spot.get("status").getAsInt() == 0 ? 1 : 0);
        data.add("status", status);
        JsonArray images = new JsonArray();
        if (detail.has("images")) {
            for (com.google.gson.JsonElement path : detail.getAsJsonArray("images")) {
                JsonObject image = new JsonObject();
                image.addProperty("filename", path.getAsString().substring(path.getAsString().lastIndexOf('/') + 1));
                image.addProperty("filepath", server.link(path.getAsString()));
                images.add(image);
            }
        }
        JsonObject image = new JsonObject();
        image.add("images", images);
        data.add("image", image);
        if (!text(spot, "phone").isEmpty()) {
            JsonObject contact = new JsonObject();
            JsonArray phones = new JsonArray();
            phones.add(text(spot, "phone"));
            contact.add("phones", phones);
            data.add("contact", contact);
        }
        JsonArray parks = new JsonArray();
        java.util.Set<String> areas = new java.util.LinkedHashSet<>();
        for (Store.Charger charger : store.chargers(plugId)) {
            if (areas.add(charger.area)) {
                JsonObject park = new JsonObject();
                park.addProperty("parkName", charger.area);
                park.add("deviceInfos", new JsonArray());
                parks.add(park);
            }
        }
        data.add("park", parks);
    }

    /**
     * POST /api/station/submitStationInfo (multipart: id, data = the station's JSON, picture[i],
     * status, editStatus): a new station (blank id) or the edit of one the account collected or of
     * a known spot; kept as the account's collection record, under review.
     */
    private void submitStation(Exchange ex, Store.Account account) throws IOException {
        Multipart form = Multipart.parse(ex);
        JsonObject data;
        try {
            data = new com.google.gson.JsonParser().parse(form.field("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "充电站信息有误");
            return;
        }
        String name = data.has("name") && !data.get("name").isJsonNull() ? data.get("name").getAsString().trim() : "";
        if (name.isEmpty() || !data.has("location") || data.get("location").isJsonNull()) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请填写充电站名称和位置");
            return;
        }
        int pictures = 0;
        for (Multipart.Part part : form.parts()) {
            if (part.name.startsWith("picture[") && part.fileName != null) {
                pictures++;
            }
        }
        String id = form.field("id");
        String editStatus = form.field("editStatus");
        synchronized (this) {
            JsonObject record = null;
            if (id != null && !id.isEmpty()) {
                for (JsonObject collect : collects) {
                    if (collect.get("id").getAsString().equals(id) && collect.get("owner").getAsString().equals(account.id)) {
                        record = collect;
                    }
                }
                if (record == null && store.spot(id) == null) {
                    ex.sendError(Exchange.CODE_BAD_REQUEST, "充电站不存在");
                    return;
                }
            }
            if (record == null) {
                record = new JsonObject();
                record.addProperty("id", id != null && !id.isEmpty() ? id : "cs" + (nextId++));
                record.addProperty("owner", account.id);
                record.addProperty("created_at", newTime());
                collects.add(record);
            }
            data.addProperty("plugId", record.get("id").getAsString());
            record.addProperty("name", name);
            // the station's type follows the piles sent: fast (2) with a DC device, slow (1) otherwise
            record.addProperty("plugType", hasDcDevice(data) ? 2 : 1);
            record.addProperty("ctime", System.currentTimeMillis() / 1000);
            // waiting for review
            record.addProperty("status", 1);
            record.addProperty("editStatus", editStatus == null ? 1 : Integer.parseInt(editStatus));
            record.addProperty("pictures", pictures);
            record.add("station", data);
        }
        ex.sendJson(Exchange.envelope(Exchange.CODE_SUCCESS, "提交成功"));
    }

    /** A device of the station's districts is DC (deviceType 1, as the app reads it). */
    private static boolean hasDcDevice(JsonObject data) {
        if (data.has("park") && data.get("park").isJsonArray()) {
            for (com.google.gson.JsonElement park : data.getAsJsonArray("park")) {
                JsonObject district = park.getAsJsonObject();
                if (!district.has("deviceInfos")) {
                    continue;
                }
                for (com.google.gson.JsonElement device : district.getAsJsonArray("deviceInfos")) {
                    JsonObject info = device.getAsJsonObject().getAsJsonObject("deviceInfo");
                    if (info != null && info.has("deviceType") && info.get("deviceType").getAsInt() == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * POST /api/equipment/addEquipment (multipart: data = the device's JSON, its named pictures):
     * a model not yet known, then found by the model search; answers the device with its id. A
     * device without producer, model or any picture is refused.
     */
    private synchronized void addEquipment(Exchange ex, Store.Account account) throws IOException {
        Multipart form = Multipart.parse(ex);
        JsonObject data;
        try {
            data = new com.google.gson.JsonParser().parse(form.field("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "设备信息有误");
            return;
        }
        // the device as the add-device form describes it (DeviceInfo): its producer and model
        String maker = text(data, "deviceProductor");
        String model = text(data, "deviceName");
        if (maker.isEmpty() || model.isEmpty()) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请填写设备厂家和型号");
            return;
        }
        int pictures = 0;
        for (Multipart.Part part : form.parts()) {
            if (part.fileName != null) {
                pictures++;
            }
        }
        if (pictures == 0) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请上传设备照片");
            return;
        }
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", "eq" + (nextId++));
        device.addProperty("developCompany", maker);
        device.addProperty("deviceProductor", maker);
        device.addProperty("deviceName", model);
        device.addProperty("deviceType", data.has("deviceType") ? data.get("deviceType").getAsInt() : 0);
        device.addProperty("deviceDesc", text(data, "deviceDescription"));
        device.addProperty("pictures", pictures);
        device.addProperty("addedBy", account.id);
        models.add(device);
        ex.sendJson(Exchange.ok(device));
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString().trim() : "";
    }

    /**
     * GET /api/equipment/search (type, keyword, developCompany): the models whose maker or model
     * contains the keyword, of the maker given if any.
     */
    private synchronized void searchEquipment(Exchange ex) throws IOException {
        String keyword = ex.param("keyword") == null ? "" : ex.param("keyword").trim().toLowerCase();
        String maker = ex.param("developCompany");
        JsonArray list = new JsonArray();
        for (JsonObject model : models) {
            if (maker != null && !maker.equals(model.get("developCompany").getAsString())) {
                continue;
            }
            if (model.get("developCompany").getAsString().toLowerCase().contains(keyword)
                    || model.get("deviceName").getAsString().toLowerCase().contains(keyword)) {
                JsonObject row = (JsonObject) Store.copy(model);
                row.remove("addedBy");
                list.add(row);
            }
        }
        ex.sendJson(Exchange.ok(list));
    }
}
