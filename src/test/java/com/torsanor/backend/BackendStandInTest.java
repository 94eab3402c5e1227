package com.torsanor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.CodedOutputStream;
import com.obvezo.xxtea.Tea;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The backend stand-in answered over HTTP and MQTT the way the app asks (signing headers, TOKEN,
 * form fields), its replies read by the field names of the app's beans (AccountUser, AppConfig,
 * Spot, Pager ...).
 */
public class BackendStandInTest {

    private BackendStandIn server;
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void startServer() throws IOException {
        server = BackendStandIn.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Response call(String path, FormBody form, String token, String device) throws IOException {
        Request.Builder request = new Request.Builder().url(server.url() + path.substring(1))
                .header("appId", "test").header("timestamp", "1").header("signature", "s");
        if (form != null) request.post(form);
        if (token != null) request.header("TOKEN", token);
        if (device != null) request.header("device", device);
        return http.newCall(request.build()).execute();
    }

    private JsonObject json(String path, FormBody form, String token) throws IOException {
        return new JsonParser().parse(call(path, form, token, null).body().string()).getAsJsonObject();
    }

    private static Map<String, String> unzip(byte[] zip) throws IOException {
        Map<String, String> files = new HashMap<>();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            files.put(entry.getName(), new String(Exchange.readAll(in), Exchange.UTF_8));
        }
        return files;
    }

    /** The app's SMS sign-in: code sent (vcode Tea-encrypted), then phone + code -> token. */
    private String signIn(String phone) throws IOException {
        JsonObject sent = json("/account/getPhoneVerificationCode",
                new FormBody.Builder().add("phone", phone).add("nationalCode", "86").add("type", "6").build(), null);
        String code = new String(Tea.decryptByDefaultKey(Base64.getDecoder().decode(sent.get("vcode").getAsString())), Exchange.UTF_8);
        JsonObject login = json("/account/smsLogin",
                new FormBody.Builder().add("phone", phone).add("verifyCode", code).add("nationalCode", "86").build(), null);
        assertEquals(0, login.get("code").getAsInt());
        return login.getAsJsonObject("data").getAsJsonObject("accountInfo").get("token").getAsString();
    }

    @Test
    public void smsCodeSignsInAndTheTokenReadsTheAccount() throws IOException {
        JsonObject wrong = json("/account/smsLogin",
                new FormBody.Builder().add("phone", "13800138000").add("verifyCode", "000000").add("nationalCode", "86").build(), null);
        assertEquals(Exchange.CODE_WRONG_CODE, wrong.get("code").getAsInt());

        String token = signIn("13800138000");
        JsonObject user = json("/account/accountInfo", null, token).getAsJsonObject("data");
        assertEquals("10001", user.get("id").getAsString());
        JsonObject info = user.getAsJsonObject("accountInfo");
        assertEquals(token, info.get("token").getAsString());
        assertEquals(",2,", info.get("codeBitList").getAsString());
        assertEquals("比亚迪", info.getAsJsonObject("plugSearchFilter").getAsJsonArray("vehicleBrandList")
                .get(0).getAsJsonObject().get("name").getAsString());
        JsonArray cars = json("/account/getMyVehicleList", null, token).getAsJsonArray("data");
        assertEquals(1, cars.get(0).getAsJsonObject().get("status").getAsInt());

        // a new sign-in of the account retires the old token: "signed in elsewhere"
        signIn("13800138000");
        assertEquals(100001, json("/account/getSpotSearchFilter", null, token).get("code").getAsInt());
        assertEquals(Exchange.CODE_NOT_SIGNED_IN, json("/account/accountInfo", null, "nobody").get("code").getAsInt());
    }

    @Test
    public void systemRepliesConfigZipNoticesAndUpdateCheck() throws IOException {
        Map<String, String> files = unzip(call("/system/getAppConfig?updateTime=0", null, null, null).body().bytes());
        JsonObject config = new JsonParser().parse(files.get("config.json")).getAsJsonObject();
        JsonObject type = config.getAsJsonArray("spotOperationTypes").get(0).getAsJsonObject();
        assertTrue(files.containsKey(type.get("annotationImage").getAsString()));
        assertTrue(files.containsKey(type.get("annotationBackgroundImage").getAsString()));
        assertEquals("深圳市", new JsonParser().parse(files.get("cityMap.json")).getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("sub").get(0).getAsJsonObject().get("name").getAsString());
        assertNotNull(files.get("vehicleMap.json"));
        assertNotNull(files.get("operatorMap.json"));

        long updateTime = config.get("updateTime").getAsLong();
        assertTrue(unzip(call("/system/getAppConfig?updateTime=" + updateTime, null, null, null).body().bytes()).isEmpty());
        JsonObject notice = json("/system/notice?screenWidth=1080&screenHeight=1920", null, null)
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertTrue(notice.get("image").getAsString().startsWith(server.url() + "files/"));
        assertEquals(Exchange.CODE_UNSIGNED, new JsonParser().parse(http.newCall(new Request.Builder()
                .url(server.url() + "system/notice").build()).execute().body().string()).getAsJsonObject().get("code").getAsInt());
        JsonObject update = new JsonParser().parse(call("/system/checkUpdate", null, null, "client=android&ver=0.9")
                .body().string()).getAsJsonObject();
        assertEquals(2, update.getAsJsonObject("data").get("updateType").getAsInt());
    }

    @Test
    public void searchListsTheNearestSpotsPageByPage() throws IOException {
        FormBody form = new FormBody.Builder().add("latitude", "22.54").add("longitude", "114.06")
                .add("distance", "3000").add("sort", "1").add("page", "2").add("limit", "5").build();
        JsonObject reply = json("/spot/searchSpot", form, null);
        JsonObject pager = reply.getAsJsonObject("pager");
        assertEquals(2, pager.get("page").getAsInt());
        assertTrue(pager.get("total").getAsInt() > 5);
        double last = 0;
        for (JsonElement e : reply.getAsJsonArray("data")) {
            double d = e.getAsJsonObject().get("distance").getAsDouble();
            assertTrue(d >= last && d <= 3000);
            last = d;
        }
        Map<String, String> pkg = unzip(call("/spot/getSpotPackage", null, null, null).body().bytes());
        assertEquals(36, new JsonParser().parse(pkg.get("spots.json")).getAsJsonArray().size());
    }

    @Test
    public void brokerCarriesSpotAndOrderStatusAsPushMessages() throws Exception {
        PushBroker broker = server.startBroker(0);
        String token = server.signIn("13800138000");
        final BlockingQueue<Object[]> received = new LinkedBlockingQueue<>();
        MqttClient app = new MqttClient(broker.url(), "device-1", new MemoryPersistence());
        app.connect();
        IMqttMessageListener listener = (topic, message) -> received.add(new Object[]{topic, message.getPayload()});
        app.subscribe(new String[]{"/mobile/device-1/sub", "/mobile/broadcast"}, new int[]{1, 1},
                new IMqttMessageListener[]{listener, listener});
        // the app's cmd 51 report: UserLoginBody {token, device}
        app.publish("/mobile/device-1/pub", PushCodec.base(PushCodec.CMD_USER_LOGIN, userLogin(token)), 1, false);
        long deadline = System.currentTimeMillis() + 5000;
        while (broker.publishOrderStatus("10001", "o1", 1, 0, 5L, "sz0001", "c1", "") == 0) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        Object[] order = received.poll(5, TimeUnit.SECONDS);
        assertEquals("/mobile/device-1/sub", order[0]);
        PushCodec.Fields base = PushCodec.Fields.parse((byte[]) order[1]);
        assertEquals(PushCodec.CMD_ORDER_STATUS, base.number(1));
        assertEquals("o1", PushCodec.Fields.parse(base.bytes(2).toByteArray()).string(1));

        assertTrue(broker.publishSpotStatus("sz0002", -9999));
        Object[] status = received.poll(5, TimeUnit.SECONDS);
        assertEquals("/mobile/broadcast", status[0]);
        PushCodec.Fields body = PushCodec.Fields.parse(PushCodec.Fields.parse((byte[]) status[1]).bytes(2).toByteArray());
        assertEquals("sz0002", body.string(1));
        assertEquals(-9999, (int) body.number(2));
        assertFalse(broker.publishSpotStatus("no-such-spot", 0));
        app.disconnect();
    }

    /** UserLoginBody {token = 1; device = 2}, as the app's push service reports it. */
    private static byte[] userLogin(String token) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(1, token);
        out.writeString(2, "client=android");
        out.flush();
        return bytes.toByteArray();
    }
}
