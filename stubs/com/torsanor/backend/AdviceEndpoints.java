package com.torsanor.backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's endpoints of a spot's error reports and complaints (PlugAdviceApi): corrections of
 * what a spot's details show (/api/station/SubmitUpdateError: type 1 fees and payment, 2 opening and
 * contact, 3 parking areas, 4 location) and complaints about a spot (/system/send). Its own state,
 * the reports and complaints of each spot, is kept here.
 */
final class AdviceEndpoints {

    /** The complaint options of the report page (its five option tags). */
    static final int COMPLAINT_KINDS = 5;
    /** Longest fee description and parking fee the fee form lets through. */
    static final int MAX_FEE_TEXT = 50;

    private final BackendStandIn server;
    private final Store store;
    /** spot id -> its error reports, oldest first: the fields sent plus accountId and time. */
    private final Map<String, List<JsonObject>> reports = new HashMap<>();
    /** spot id -> its complaints, oldest first: classify, content, accountId, time, serviceUid. */
    private final Map<String, List<JsonObject>> complaints = new HashMap<>();

    AdviceEndpoints(BackendStandIn server, Store store) {
        this.server = server;
        this.store = store;
    }

    void register() {
        server.route("GET", "/api/station/SubmitUpdateError", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                submitUpdateError(ex, account);
            }
        });
        server.route("GET", "/system/send", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                send(ex, account);
            }
        });
    }

    /** The error reports of the spot kept so far, oldest first (copies). */
    synchronized List<JsonObject> reportsOf(String spotId) {
        return copies(reports.get(spotId));
    }

    /** The complaints about the spot kept so far, oldest first (copies). */
    synchronized List<JsonObject> complaintsOf(String spotId) {
        return copies(complaints.get(spotId));
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        if (list != null) {
            for (JsonObject o : list) {
                out.add(Store.copy(o).getAsJsonObject());
            }
        }
        return out;
    }

    private synchronized void keep(Map<String, List<JsonObject>> byspot, String spotId, JsonObject record) {
        List<JsonObject> list = byspot.get(spotId);
        if (list == null) {
            list = new ArrayList<>();
            byspot.put(spotId, list);
        }
        list.add(record);
    }

    /**
     * GET /api/station/SubmitUpdateError (id, type, collectUser, then by type: 1 chargeDetail,
     * parkingCharge, payType; 2 isNeedOrder, serviceCode, serviceSupplement, businessHours, phone;
     * 3 parkingAreas; 4 address, addressSupplement, latitude, longtitude): keeps the report under
     * the spot. An unknown spot or type, or a report without its corrected values, is refused.
     */
    private void submitUpdateError(Exchange ex, Store.Account account) throws IOException {
        String spotId = ex.param("id");
        if (store.spot(spotId) == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "充电站不存在");
            return;
        }
        String type = ex.param("type");
        String[] fields;
        String missing;
        if ("1".equals(type)) {
            fields = new String[]{"chargeDetail", "parkingCharge", "payType"};
            missing = ex.param("chargeDetail") == null ? "请输入该充电站收费方式" : null;
            if (missing == null && (ex.param("chargeDetail").length() > MAX_FEE_TEXT
                    || ex.param("parkingCharge") != null && ex.param("parkingCharge").length() > MAX_FEE_TEXT)) {
                missing = "输入长度超过限制";
            }
        } else if ("2".equals(type)) {
            fields = new String[]{"isNeedOrder", "serviceCode", "serviceSupplement", "businessHours", "phone"};
            missing = ex.param("businessHours") == null && ex.param("phone") == null ? "请输入该充电站开放时间或联系方式" : null;
        } else if ("3".equals(type)) {
            fields = new String[]{"parkingAreas"};
            missing = ex.param("parkingAreas") == null ? "您没有填写车位情况" : null;
        } else if ("4".equals(type)) {
            fields = new String[]{"address", "addressSupplement", "latitude", "longtitude"};
            missing = ex.param("address") == null || !isNumber(ex.param("latitude")) || !isNumber(ex.param("longtitude"))
                    ? "请选择充电站位置" : null;
        } else {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "纠错类型有误");
            return;
        }
        if (missing != null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, missing);
            return;
        }
        JsonObject report = new JsonObject();
        report.addProperty("id", spotId);
        report.addProperty("type", Integer.parseInt(type));
        report.addProperty("collectUser", ex.param("collectUser"));
        for (String field : fields) {
            report.addProperty(field, ex.param(field));
        }
        report.addProperty("accountId", account.id);
        report.addProperty("time", System.currentTimeMillis());
        keep(reports, spotId, report);
        ex.sendJson(Exchange.ok(null));
    }

    private static boolean isNumber(String value) {
        try {
            return value != null && !Double.isNaN(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * GET /system/send (type 1, classify: one of the five complaint options, content, plugId: the
     * spot): keeps the complaint under the spot and answers with the service account that takes it
     * up, when the spot has one (a private spot's owner, as its details name it), as serviceUid.
     */
    private void send(Exchange ex, Store.Account account) throws IOException {
        JsonObject spot = store.spot(ex.param("plugId"));
        if (spot == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "充电站不存在");
            return;
        }
        Integer classify;
        try {
            classify = ex.intParam("classify");
        } catch (NumberFormatException e) {
            classify = null;
        }
        if (!"1".equals(ex.param("type")) || classify == null || classify < 0 || classify >= COMPLAINT_KINDS) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请选择一项投诉信息");
            return;
        }
        // a private spot (operate type 1) belongs to the first seeded account (ChargingEndpoints.spotJson)
        String serviceUid = spot.get("operateType").getAsInt() == 1
                ? store.seedArray("accounts").get(0).getAsJsonObject().get("id").getAsString() : null;
        JsonObject complaint = new JsonObject();
        complaint.addProperty("classify", classify);
        complaint.addProperty("content", ex.param("content"));
        complaint.addProperty("accountId", account.id);
        complaint.addProperty("time", System.currentTimeMillis());
        complaint.addProperty("serviceUid", serviceUid);
        keep(complaints, spot.get("id").getAsString(), complaint);
        JsonObject reply = Exchange.envelope(Exchange.CODE_SUCCESS, "成功");
        if (serviceUid != null) {
            reply.addProperty("serviceUid", serviceUid);
        }
        ex.sendJson(reply);
    }
}
