package com.torsanor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The stand-in's system endpoints (WelcomeApi, ChargingInfoApi, MyApi.checkUpdate, ServiceApi's
 * list) and its picture files.
 */
final class SystemEndpoints {

    private final BackendStandIn server;
    private final Store store;

    SystemEndpoints(BackendStandIn server, Store store) {
        this.server = server;
        this.store = store;
    }

    void register() {
        server.route("GET", "/system/notice", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                notices(ex);
            }
        });
        server.route("GET", "/system/getAdvertisementList", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                adverts(ex);
            }
        });
        server.route("GET", "/system/getAppConfig", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                appConfig(ex);
            }
        });
        server.route("GET", "/system/checkUpdate", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                checkUpdate(ex);
            }
        });
        server.route("GET", "/thirdService/serviceList", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                services(ex);
            }
        });
        server.routePrefix("GET", "/files/", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                file(ex);
            }
        });
        server.unsigned("/files/");
    }

    /** A picture link sized for the screen share given (0: the file's own default size). */
    private String picture(String path, Integer width, Integer height) {
        String link = server.link(path);
        return width == null || height == null || width <= 0 || height <= 0 ? link : link + "?w=" + width + "&h=" + height;
    }

    /** GET /system/notice: the launch notices (AppNotify), pictures sized to 4/5 of the screen width. */
    private void notices(Exchange ex) throws IOException {
        Integer w = ex.intParam("screenWidth");
        Integer h = ex.intParam("screenHeight");
        JsonArray data = new JsonArray();
        for (JsonElement e : store.seedArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            JsonObject notify = new JsonObject();
            notify.addProperty("image", picture(n.get("image").getAsString(),
                    w == null ? null : w * 4 / 5, w == null || h == null ? null : Math.min(h / 2, w * 16 / 15)));
            notify.addProperty("launchType", n.get("launchType").getAsString());
            notify.addProperty("url", n.get("url").getAsString());
            notify.addProperty("isShow", false);
            data.add(notify);
        }
        ex.sendJson(Exchange.ok(data));
    }

    /** GET /system/getAdvertisementList: the adverts of the type running now (times in epoch seconds). */
    private void adverts(Exchange ex) throws IOException {
        Integer type = ex.intParam("type");
        long now = System.currentTimeMillis() / 1000;
        JsonArray data = new JsonArray();
        for (JsonElement e : store.seedArray("adverts")) {
            JsonObject a = e.getAsJsonObject();
            if (type != null && a.get("type").getAsInt() != type) continue;
            if (now < a.get("startDate").getAsLong() || now > a.get("endDate").getAsLong()) continue;
            JsonObject ad = new JsonObject();
            ad.addProperty("image", picture(a.get("image").getAsString(), ex.intParam("screenWidth"), ex.intParam("screenHeight")));
            ad.addProperty("startDate", a.get("startDate").getAsLong());
            ad.addProperty("endDate", a.get("endDate").getAsLong());
            ad.addProperty("allowSkip", a.get("allowSkip").getAsInt());
            ad.addProperty("duration", a.get("duration").getAsLong());
            ad.addProperty("url", server.link(a.get("url").getAsString()));
            data.add(ad);
        }
        ex.sendJson(Exchange.ok(data));
    }

    /**
     * GET /system/getAppConfig?updateTime=: a zip of config.json (AppConfig), cityMap.json,
     * vehicleMap.json, operatorMap.json and icon/ (the map marker pictures config.json names), or an
     * empty zip when the app's config is as new as the stand-in's.
     */
    private void appConfig(Exchange ex) throws IOException {
        Long since = ex.longParam("updateTime");
        long updateTime = store.seed.get("configUpdateTime").getAsLong();
        Files.Zip zip = new Files.Zip();
        if (since == null || since < updateTime) {
            JsonObject config = new JsonObject();
            config.add("spotTypes", store.seedArray("spotTypes"));
            JsonArray operationTypes = new JsonArray();
            for (JsonElement e : store.seedArray("spotOperationTypes")) {
                JsonObject t = e.getAsJsonObject();
                int type = t.get("type").getAsInt();
                int colour = Integer.parseInt(t.get("color").getAsString().substring(1), 16);
                JsonObject info = new JsonObject();
                info.addProperty("type", type);
                info.addProperty("name", t.get("name").getAsString());
                info.addProperty("annotationImage", "icon/spot_type_" + type + ".png");
                info.addProperty("annotationBackgroundImage", "icon/spot_bg_" + type + ".png");
                operationTypes.add(info);
                // the glyph in a darker shade of the type's colour: it shows on the marker and on a white page
                zip.add("icon/spot_type_" + type + ".png", Files.png(40, 40, (colour >> 1) & 0x7f7f7f));
                zip.add("icon/spot_bg_" + type + ".png", Files.png(88, 80, colour));
            }
            config.add("spotOperationTypes", operationTypes);
            config.add("spotFilterTags", store.seedArray("spotFilterTags"));
            config.add("spotHotCity", store.seedArray("spotHotCity"));
            config.add("socialBrandList", store.seedArray("socialBrandList"));
            config.add("spotHideInMap", store.seedArray("spotHideInMap"));
            config.addProperty("updateTime", updateTime);
            config.add("countryList", store.seedArray("countryList"));
            zip.add("config.json", Exchange.GSON.toJson(config));
            zip.add("cityMap.json", Exchange.GSON.toJson(store.seedArray("cities")));
            JsonArray brands = new JsonArray();
            for (JsonElement e : store.seedArray("brands")) {
                brands.add(brandJson(server, e.getAsJsonObject(), false));
            }
            zip.add("vehicleMap.json", Exchange.GSON.toJson(brands));
            JsonArray operators = new JsonArray();
            for (JsonElement e : store.seedArray("operators")) {
                operators.add(operatorJson(server, e.getAsJsonObject()));
            }
            zip.add("operatorMap.json", Exchange.GSON.toJson(operators));
        }
        ex.send(200, "application/zip", zip.bytes());
    }

    /** A VehicleBrand: id, name, icon, codeBit (the id the spots' codeBitList name), myCar, vehicleModels. */
    static JsonObject brandJson(BackendStandIn server, JsonObject seedBrand, boolean myCar) {
        String id = seedBrand.get("id").getAsString();
        JsonObject brand = new JsonObject();
        brand.addProperty("id", id);
        brand.addProperty("name", seedBrand.get("name").getAsString());
        brand.addProperty("icon", server.link("/files/brand/" + id + ".png"));
        brand.addProperty("codeBit", id);
        brand.addProperty("myCar", myCar);
        JsonArray models = new JsonArray();
        for (JsonElement m : seedBrand.getAsJsonArray("models")) {
            JsonObject model = new JsonObject();
            model.addProperty("id", m.getAsJsonArray().get(0).getAsString());
            model.addProperty("name", m.getAsJsonArray().get(1).getAsString());
            models.add(model);
        }
        brand.add("vehicleModels", models);
        return brand;
    }

    /** A ChargingOperatorDetail: operatorKey, name, logo, icon, appLink, serviceDesc, servicePhone, thirdParty. */
    static JsonObject operatorJson(BackendStandIn server, JsonObject seedOperator) {
        String key = seedOperator.get("operatorKey").getAsString();
        JsonObject operator = new JsonObject();
        for (Map.Entry<String, JsonElement> e : seedOperator.entrySet()) {
            operator.add(e.getKey(), e.getValue());
        }
        operator.addProperty("logo", server.link("/files/operator/" + key + "_logo.png"));
        operator.addProperty("icon", server.link("/files/operator/" + key + ".png"));
        return operator;
    }

    /**
     * GET /system/checkUpdate: compares the app's version (the "ver" of its device header) with the
     * stand-in's; an older app gets updateType 2 (optional), or 1 for a release marked forced, with
     * the notes and the download link.
     */
    private void checkUpdate(Exchange ex) throws IOException {
        JsonObject latest;
        synchronized (store) {
            latest = Store.copy(store.seed.getAsJsonObject("appVersion")).getAsJsonObject();
        }
        String version = ex.device().get("ver");
        JsonObject data = new JsonObject();
        boolean older = version != null && compareVersions(version, latest.get("version").getAsString()) < 0;
        data.addProperty("updateType", older ? (latest.get("forced").getAsBoolean() ? 1 : 2) : 0);
        data.addProperty("content", older ? latest.get("content").getAsString() : "");
        data.addProperty("url", older ? server.link(latest.get("url").getAsString()) : "");
        ex.sendJson(Exchange.ok(data));
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"); a non-number part counts 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Integer.compare(number(pa, i), number(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** GET /thirdService/serviceList: {official: [ServiceData], other: [...]}, links made absolute. */
    private void services(Exchange ex) throws IOException {
        JsonObject services = store.seed.getAsJsonObject("services");
        JsonObject data = new JsonObject();
        for (String section : new String[]{"official", "other"}) {
            JsonArray list = new JsonArray();
            for (JsonElement e : services.getAsJsonArray(section)) {
                JsonObject s = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("title", s.get("title").getAsString());
                item.addProperty("img", server.link(s.get("img").getAsString()));
                item.addProperty("link", server.link(s.get("link").getAsString()));
                item.addProperty("isnew", s.get("isnew").getAsInt());
                list.add(item);
            }
            data.add(section, list);
        }
        ex.sendJson(Exchange.ok(data));
    }

    /**
     * GET /files/...png[?w=&h=]: a placeholder picture in the path's colour (96x96 by default);
     * GET /files/...apk: the released app version's package (a zip naming its version);
     * GET /files/...mp4: a video kept next to this class under files/ (the seeded posts' clips).
     */
    private void file(Exchange ex) throws IOException {
        if (ex.path.endsWith(".apk")) {
            String version;
            synchronized (store) {
                version = store.seed.getAsJsonObject("appVersion").get("version").getAsString();
            }
            ex.send(200, "application/vnd.android.package-archive",
                    new Files.Zip().add("version.txt", version).bytes());
            return;
        }
        if (ex.path.endsWith(".mp4")) {
            InputStream in = ex.path.contains("..") ? null : SystemEndpoints.class.getResourceAsStream(ex.path.substring(1));
            if (in != null) {
                try {
                    ex.send(200, "video/mp4", Exchange.readAll(in));
                } finally {
                    in.close();
                }
                return;
            }
        }
        if (!ex.path.endsWith(".png")) {
            ex.send(404, "text/plain; charset=UTF-8", ("no such file: " + ex.path).getBytes(Exchange.UTF_8));
            return;
        }
        Integer w = ex.intParam("w");
        Integer h = ex.intParam("h");
        int width = w == null ? 96 : Math.max(1, Math.min(w, 2048));
        int height = h == null ? 96 : Math.max(1, Math.min(h, 2048));
        ex.send(200, "image/png", Files.png(width, height, Files.colourOf(ex.path)));
    }
}
