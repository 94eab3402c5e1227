package com.torsanor.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.CodedOutputStream;
import com.obvezo.appbase.json.DoubleAdapter;
import com.obvezo.appbase.json.IntegerAdapter;
import com.obvezo.appbase.json.LongAdapter;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.AppConfig;
import com.torsanor.app.bean.ChargingOperatorDetail;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.SpotOperationTypeInfo;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.json.BooleanTypeAdapter;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.charging.filter.FilterApi;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.welcome.WelcomeApi;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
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
 * form fields), its replies read into the app's beans with the app's Gson set-up (the config and
 * spot zips with a plain Gson, as their readers do).
 */
public class BackendStandInTest {

    /** App.getGson()'s set-up. */
    private static final Gson APP_GSON = new GsonBuilder()
            .registerTypeAdapterFactory(TypeAdapters.newFactory(int.class, Integer.class, new IntegerAdapter()))
            .registerTypeAdapterFactory(TypeAdapters.newFactory(double.class, Double.class, new DoubleAdapter()))
            .registerTypeAdapterFactory(TypeAdapters.newFactory(long.class, Long.class, new LongAdapter()))
            .registerTypeAdapterFactory(TypeAdapters.newFactory(boolean.class, Boolean.class, new BooleanTypeAdapter()))
            .create();
    /** A default Gson, as the zip readers (SpotUtils, VehicleMap, ZipGsonResponseConverter ...) use. */
    private static final Gson PLAIN_GSON = new GsonBuilder().create();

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

    private <T> T bean(Class<T> type, String path, FormBody form, String token) throws IOException {
        return APP_GSON.fromJson(call(path, form, token, null).body().string(), type);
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

    /** The app's SMS sign-in: code sent (vcode Tea-encrypted, read by MyApi.VerifyCode), then phone + code -> token. */
    private String signIn(String phone) throws IOException {
        String code = bean(MyApi.VerifyCode.class, "/account/getPhoneVerificationCode",
                new FormBody.Builder().add("phone", phone).add("nationalCode", "86").add("type", "6").build(), null).getVcode();
        MyApi.Account login = bean(MyApi.Account.class, "/account/smsLogin",
                new FormBody.Builder().add("phone", phone).add("verifyCode", code).add("nationalCode", "86").build(), null);
        assertTrue(login.isSuccess());
        return login.getData().getAccountInfo().getToken();
    }

    @Test
    public void smsCodeSignsInAndTheTokenReadsTheAccount() throws IOException {
        MyApi.Account wrong = bean(MyApi.Account.class, "/account/smsLogin",
                new FormBody.Builder().add("phone", "13800138000").add("verifyCode", "000000").add("nationalCode", "86").build(), null);
        assertEquals(Exchange.CODE_WRONG_CODE, wrong.getCode());

        String token = signIn("13800138000");
        AccountUser user = bean(MyApi.Account.class, "/account/accountInfo", null, token).getData();
        assertEquals("10001", user.getId());
        assertEquals(token, user.getAccountInfo().getToken());
        assertEquals(",2,", user.getAccountInfo().getCodeBitList());
        assertEquals("比亚迪", user.getAccountInfo().getPlugSearchFilter().getVehicleBrandList().get(0).getName());
        assertTrue(user.getAccountInfo().getPlugSearchFilter().getVehicleBrandList().get(0).isMyCar());
        MyApi.MyCerCar cars = bean(MyApi.MyCerCar.class, "/account/getMyVehicleList", null, token);
        assertEquals("2", cars.getData().get(0).getBrandId());
        assertEquals(1, cars.getData().get(0).getStatus());

        // a new sign-in of the account retires the old token: "signed in elsewhere"
        signIn("13800138000");
        assertTrue(bean(FilterApi.SpotSearchFilter.class, "/account/getSpotSearchFilter", null, token).isExpire());
        assertEquals(Exchange.CODE_NOT_SIGNED_IN, bean(MyApi.Account.class, "/account/accountInfo", null, "nobody").getCode());
    }

    @Test
    public void systemRepliesConfigZipNoticesAndUpdateCheck() throws IOException {
        Map<String, String> files = unzip(call("/system/getAppConfig?updateTime=0", null, null, null).body().bytes());
        AppConfig config = PLAIN_GSON.fromJson(files.get("config.json"), AppConfig.class);
        SpotOperationTypeInfo type = config.getSpotOperationTypes().get(0);
        assertTrue(files.containsKey(type.getAnnotationImage()));
        assertTrue(files.containsKey(type.getAnnotationBackgroundImage()));
        List<ConfigCityInfo> cities = PLAIN_GSON.fromJson(files.get("cityMap.json"), new TypeToken<List<ConfigCityInfo>>() {}.getType());
        assertEquals("深圳市", cities.get(0).getSub().get(0).getName());
        List<VehicleBrand> brands = PLAIN_GSON.fromJson(files.get("vehicleMap.json"), new TypeToken<List<VehicleBrand>>() {}.getType());
        assertEquals("Model 3", brands.get(0).getVehicleModels().get(0).getName());
        List<ChargingOperatorDetail> operators = PLAIN_GSON.fromJson(files.get("operatorMap.json"),
                new TypeToken<List<ChargingOperatorDetail>>() {}.getType());
        assertTrue(operators.get(0).getLogo().startsWith(server.url() + "files/"));
        assertTrue(unzip(call("/system/getAppConfig?updateTime=" + config.getUpdateTime(), null, null, null).body().bytes()).isEmpty());

        WelcomeApi.NoticeInfo notices = bean(WelcomeApi.NoticeInfo.class, "/system/notice?screenWidth=1080&screenHeight=1920", null, null);
        assertEquals("4", notices.getData().get(0).getLaunchType());
        assertTrue(notices.getData().get(0).getImage().startsWith(server.url() + "files/"));
        assertEquals(Exchange.CODE_UNSIGNED, APP_GSON.fromJson(http.newCall(new Request.Builder()
                .url(server.url() + "system/notice").build()).execute().body().string(), WelcomeApi.NoticeInfo.class).getCode());
        MyApi.Update update = APP_GSON.fromJson(call("/system/checkUpdate", null, null, "client=android&ver=0.9")
                .body().string(), MyApi.Update.class);
        assertEquals(2, update.getUpdate().updateType);
    }

    @Test
    public void searchListsTheNearestSpotsPageByPage() throws IOException {
        FormBody form = new FormBody.Builder().add("latitude", "22.54").add("longitude", "114.06")
                .add("distance", "3000").add("sort", "1").add("page", "2").add("limit", "5").build();
        ChargingApi.Spots spots = bean(ChargingApi.Spots.class, "/spot/searchSpot", form, null);
        assertEquals(2, spots.getPager().getPage());
        assertTrue(spots.getPager().getTotal() > 5);
        double last = 0;
        for (Spot spot : spots.getData()) {
            assertTrue(spot.getDistance() >= last && spot.getDistance() <= 3000);
            last = spot.getDistance();
        }
        Map<String, String> pkg = unzip(call("/spot/getSpotPackage", null, null, null).body().bytes());
        List<Spot> all = PLAIN_GSON.fromJson(pkg.get("spots.json"), new TypeToken<List<Spot>>() {}.getType());
        assertEquals(36, all.size());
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
