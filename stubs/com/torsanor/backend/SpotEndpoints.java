package com.torsanor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's spot endpoints: the spot packages the app's map database is filled from
 * (ChargingDataApi: zips holding spots.json), the list search by distance (ChargingApi.searchSpots)
 * and one spot (ChargingApi.getSpot; getSpotDetail is ChargingEndpoints').
 */
final class SpotEndpoints {

    static final String PACKAGE_PATH = "/spot/getSpotPackage";

    private final BackendStandIn server;
    private final Store store;

    SpotEndpoints(BackendStandIn server, Store store) {
        this.server = server;
        this.store = store;
    }

    void register() {
        BackendStandIn.Handler spotPackage = new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                spotPackage(ex);
            }
        };
        server.route("GET", PACKAGE_PATH, spotPackage);
        server.routePrefix("GET", PACKAGE_PATH + "/", spotPackage);
        server.route("POST", "/spot/searchSpot", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                search(ex);
            }
        });
        BackendStandIn.Handler spot = new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                spot(ex);
            }
        };
        server.route("GET", "/spot/getSpot", spot);
    }

    /**
     * GET /spot/getSpotPackage: every spot; /spot/getSpotPackage/{area}?t=: the spots of a
     * district, city or province code (the paths the MQTT cmd 13 report names). A zip of
     * spots.json, a list of Spot.
     */
    private void spotPackage(Exchange ex) throws IOException {
        String area = ex.path.length() > PACKAGE_PATH.length() + 1 ? ex.path.substring(PACKAGE_PATH.length() + 1) : null;
        JsonArray list = new JsonArray();
        for (JsonObject spot : store.spots()) {
            if (area == null || Store.inArea(spot, area)) {
                list.add(spot);
            }
        }
        ex.send(200, "application/zip", new Files.Zip().add("spots.json", Exchange.GSON.toJson(list)).bytes());
    }

    /**
     * POST /spot/searchSpot: the spots within distance (metres, when given) of latitude/longitude
     * (else the device header's lat/lng) that match the userFilter fields, cityCode and keyword,
     * sorted by sort (0 smart, 1 distance, 2 score, 3 price), one page: {data: [Spot with
     * distance], pager: {page, pageSize, total}}.
     */
    private void search(Exchange ex) throws IOException {
        Store.SpotQuery q = new Store.SpotQuery();
        q.latitude = ex.doubleParam("latitude");
        q.longitude = ex.doubleParam("longitude");
        if (q.latitude == null || q.longitude == null) {
            Map<String, String> device = ex.device();
            if (device.get("lat") != null && device.get("lng") != null) {
                q.latitude = Double.valueOf(device.get("lat"));
                q.longitude = Double.valueOf(device.get("lng"));
            }
        }
        q.distance = ex.intParam("distance");
        q.free = ex.intParam("userFilter[free]");
        q.link = ex.intParam("userFilter[link]");
        q.currentType = ex.intParam("userFilter[currentType]");
        q.spotType = ex.intParam("userFilter[spotType]");
        q.operateType = ex.intParam("userFilter[operateType]");
        q.operatorKeys = ex.param("userFilter[operatorKeys]");
        q.codeBitList = ex.param("userFilter[codeBitList]");
        q.tags = ex.param("userFilter[tags]");
        q.cityCode = ex.param("cityCode");
        q.keyword = ex.param("keyword");
        Integer sort = ex.intParam("sort");
        q.sort = sort == null ? 0 : sort;
        Integer pageParam = ex.intParam("page");
        Integer limitParam = ex.intParam("limit");
        int page = pageParam == null || pageParam < 1 ? 1 : pageParam;
        int limit = limitParam == null || limitParam < 1 ? 10 : limitParam;

        List<JsonObject> found = store.search(q);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
            data.add(found.get(i));
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("page", page);
        pager.addProperty("pageSize", limit);
        pager.addProperty("total", found.size());
        JsonObject reply = Exchange.ok(data);
        reply.add("pager", pager);
        ex.sendJson(reply);
    }

    /** GET /spot/getSpot?spotId=: the Spot, with its distance from the device. */
    private void spot(Exchange ex) throws IOException {
        JsonObject spot = store.spot(ex.param("spotId"));
        if (spot == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "站点不存在");
            return;
        }
        JsonObject copy = Store.copy(spot).getAsJsonObject();
        Map<String, String> device = ex.device();
        double distance = 0;
        if (device.get("lat") != null && device.get("lng") != null) {
            distance = Store.distance(Double.parseDouble(device.get("lat")), Double.parseDouble(device.get("lng")),
                    spot.get("latitude").getAsDouble(), spot.get("longitude").getAsDouble());
        }
        copy.addProperty("distance", Math.round(distance));
        ex.sendJson(Exchange.ok(copy));
    }
}
