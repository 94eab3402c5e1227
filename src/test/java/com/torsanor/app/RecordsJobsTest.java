package com.torsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.torsanor.app.ui.main.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Share and collect records, favourite stations and the collection of a charging station: each job from MainActivity's my or service tab, clicking as a person
 * would, against the stand-in.
 */
public class RecordsJobsTest extends AppTest {

    @Before
    public void grantAndFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        fix(22.533232, 114.05546);
    }

    /**
     * Hands the screen's result back to the one that opened it for the request code, as the system
     * does when it closes (the shadows' lookup by intent can't tell two pages of the one container
     * activity apart).
     */
    private static void returns(ActivityController<Activity> page, Activity to, int requestCode) {
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, to, "onActivityResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, shadowOf(page.get()).getResultCode()),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(page.get()).getResultIntent()));
        idle(500);
    }

    /** Waits until the latest toast reads the text. */
    private static void waitForToast(final String text) {
        assertTrue("no toast \"" + text + "\" but " + ShadowToast.getTextOfLatestToast(), waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /**
     * An empty share list offers to share a point; placed on the map, the application's
     * contact details submitted; the share is then listed under review, its detail opens the
     * application for its charger, and the site shows among the sites I manage.
     */
    @Test
    public void aSharedPointIsListedAndItsChargerAppliedFor() {
        MainActivity main = myTab("13915000001");
        click(main, "分享与采集记录");
        ActivityController<Activity> records = opened(main);
        waitForText(records.get(), "您还没分享过任何充电点");
        click(records.get(), "分享充电点");
        ActivityController<Activity> map = opened(records.get());
        waitForText(map.get(), "广东省深圳市福田区福华三路111号");
        click(map.get(), "确定");
        ActivityController<Activity> second = opened(map.get());
        type(second.get(), R.id.address_ext, "B2停车场");
        type(second.get(), R.id.quantity, "4");
        type(second.get(), R.id.phone, "13915000001");
        click(second.get(), "提交");
        assertTrue(waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(second.get().isFinishing());
        returns(second, map.get(), 2);
        assertTrue(map.get().isFinishing());
        returns(map, records.get(), 3);
        waitForText(records.get(), "福华三路111号B2停车场充电站");
        assertNotNull(findText(records.get(), "待审核"));

        // the share's detail: the application for its charger
        click(records.get(), "福华三路111号B2停车场充电站");
        ActivityController<Activity> apply = opened(records.get());
        waitForText(apply.get(), "广东省深圳市福田区福华三路111号B2停车场");
        type(apply.get(), R.id.phone, "13915000001");
        ShadowToast.reset();
        click(apply.get(), "提交");
        assertTrue(waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        returns(apply, records.get(), 3);
        records.get().finish();

        click(main, "我管理的站点");
        ActivityController<Activity> sites = opened(main);
        waitForText(sites.get(), "福华三路111号B2停车场充电站");
        assertNotNull(findText(sites.get(), "已申请桩主"));
    }

    /**
     * The application's checks: a blank contact phone is asked for before anything is sent, and a
     * phone the server can't take is refused with its message (nothing shared).
     */
    @Test
    public void aShareNeedsAContactPhoneTheServerAccepts() {
        MainActivity main = myTab("13915000002");
        click(main, "分享与采集记录");
        ActivityController<Activity> records = opened(main);
        waitForText(records.get(), "您还没采集过任何充电站");
        waitForText(records.get(), "分享充电点");
        click(records.get(), "分享充电点");
        ActivityController<Activity> map = opened(records.get());
        waitForText(map.get(), "广东省深圳市福田区福华三路111号");
        click(map.get(), "确定");
        ActivityController<Activity> second = opened(map.get());
        click(second.get(), "提交");
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        type(second.get(), R.id.phone, "电话");
        click(second.get(), "提交");
        waitForToast("联系电话格式不正确");
        assertTrue(!second.get().isFinishing());
        assertEquals(0, com.torsanor.app.api.ApiFactory.myApi().getMyShare(0, 20).toBlocking().first().getList().size());
    }

    /**
     * The stations favourited show under 站点收藏 with their scores; in edit mode nothing
     * checked deletes nothing; one checked and confirmed is no longer a favourite at the stand-in.
     */
    @Test
    public void favouriteStationsListAndDeleteTheChecked() {
        signIn("13915000003");
        // favourited as the spot panel's star does
        assertTrue(com.torsanor.app.api.ApiFactory.myApi().submitFavoriteSpot(1, "sz0001").toBlocking().first().isSuccess());
        assertTrue(com.torsanor.app.api.ApiFactory.myApi().submitFavoriteSpot(1, "sz0002").toBlocking().first().isSuccess());
        MainActivity main = myTab("13915000003");
        click(main, "站点收藏");
        final ActivityController<Activity> list = opened(main);
        waitForText(list.get(), "彩田路万融大厦公共充电站");
        assertNotNull(findText(list.get(), "3.0分"));
        assertNotNull(findText(list.get(), "4.0分"));
        assertTrue(list.get().findViewById(R.id.rating).getWidth() < list.get().getWindow().getDecorView().getWidth() / 2);

        click(list.get(), "编辑");
        assertTrue(!list.get().findViewById(R.id.cancel_collect).isEnabled());
        assertNotNull(findText(list.get(), "删除选中收藏"));
        click(list.get(), "彩田路万融大厦公共充电站");
        click(list.get(), "删除1个选中收藏");
        click(list.get(), "确定");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(list.get(), "彩田路万融大厦公共充电站") == null
                        && findText(list.get(), "福华三路云创大厦超级充电站") != null;
            }
        }));
        assertNotNull(findText(list.get(), "编辑"));
        assertNull(findText(list.get(), "删除选中收藏"));
        java.util.List<com.torsanor.app.bean.Spot> stored = com.torsanor.app.api.ApiFactory.myApi()
                .getFavoriteSpotList(20, 1).toBlocking().first().getData();
        assertEquals(1, stored.size());
        assertEquals("sz0002", stored.get(0).getId());
    }

    /**
     * The service tab's collection tile opens the collect records; a new station placed on the
     * map opens its information form with the place the map's address search found; the form
     * asks for the station's name, its hours and its property type before going on; filled in with
     * a photo, the new station is submitted, listed under review, its property type kept.
     */
    @Test
    public void aStationToCollectIsPlacedFromTheServiceTab() throws Exception {
        signIn("13915000004");
        final MainActivity main = startMain();
        if (findText(main, "去设置") != null) {
            click(main, "取消");
        }
        main.findViewById(R.id.service).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(main, "充电站采集") != null;
            }
        }));
        click(main, "充电站采集");
        ActivityController<Activity> records = opened(main);
        waitForText(records.get(), "您还没采集过任何充电站");
        click(records.get(), "采集充电站");
        ActivityController<Activity> map = opened(records.get());
        waitForText(map.get(), "广东省深圳市福田区福华三路111号");
        click(map.get(), "确定");
        ActivityController<Activity> write = opened(map.get());
        waitForText(write.get(), "充电站信息");
        assertNotNull(findText(write.get(), "广东省 深圳市 福田区"));
        assertNotNull(findText(write.get(), "福华三路111号"));
        assertNotNull(findText(write.get(), "22.533232"));
        click(write.get(), "下一步");
        assertEquals("请输入充电站名称", ShadowToast.getTextOfLatestToast());
        assertTrue(!write.get().isFinishing());
        type(write.get(), R.id.plug_name, "福华三路云景");
        write.get().findViewById(R.id.open_type_external).performClick();
        click(write.get(), "下一步");
        assertEquals("请选择开放时间", ShadowToast.getTextOfLatestToast());
        write.get().findViewById(R.id.select_all_time).performClick();
        click(write.get(), "下一步");
        assertEquals("请选择所属物业类型", ShadowToast.getTextOfLatestToast());
        click(write.get(), "写字楼");
        write.get().findViewById(R.id.inuse).performClick();
        addPhoto(write);
        click(write.get(), "下一步");
        ActivityController<Activity> chooser = opened(write.get());
        click(chooser.get(), "提交");
        waitForText(chooser.get(), "充电站采集提交成功");
        click(chooser.get(), "我知道了");
        returns(chooser, write.get(), 1);
        returns(write, map.get(), 2);
        returns(map, records.get(), 2);
        waitForText(records.get(), "福华三路云景充电站");
        assertNotNull(findText(records.get(), "待审核"));
        String id = com.torsanor.app.api.ApiFactory.myApi().getCollectedPlugs(0, 20).toBlocking().first().getList().get(0).getId();
        assertEquals(java.util.Arrays.asList("1"), com.torsanor.app.api.ApiFactory.serviceApi()
                .getCollectDetail(null, id).toBlocking().first().getData().getPropertyType());
    }

    /** A photo added to the station form, as the picker its add button opens hands it back. */
    private static void addPhoto(ActivityController<Activity> write) throws Exception {
        write.get().findViewById(R.id.collect_plug_photo).performClick();
        ActivityController<Activity> picker = opened(write.get());
        java.util.ArrayList<com.obvezo.appbase.mediapicker.Resource> shots = new java.util.ArrayList<>();
        shots.add(CommunityJobsTest.picture("station.png"));
        picker.get().setResult(Activity.RESULT_OK, new Intent().putExtra("select_result", shots));
        returns(picker, write.get(), 11);
    }

    /**
     * Placed near known spots, the map offers them; the one picked is collected from its
     * station data at the stand-in (/plug/collectDetail?plugId), shown in the chooser of what to
     * edit; its base information opens in the station form with the spot's province, city and
     * district, and without photos is completed there with a property type and a photo.
     */
    @Test
    public void aNearbySpotPickedOpensItsStationData() throws Exception {
        signIn("13915000005");
        fetchSpots();
        fix(22.543124, 114.057868);
        MainActivity main = myTab("13915000005");
        click(main, "分享与采集记录");
        ActivityController<Activity> records = opened(main);
        waitForText(records.get(), "采集充电站");
        click(records.get(), "采集充电站");
        final ActivityController<Activity> map = opened(records.get());
        waitForText(map.get(), "广东省深圳市福田区福中三路市民中心");
        click(map.get(), "确定");
        ActivityController<Activity> chooser = pickNearby(map, "福华三路湾景大厦公共充电站");
        waitForText(chooser.get(), "福华三路湾景大厦公共充电站");
        assertNotNull(findText(chooser.get(), "广东省深圳市福田区福华三路42号湾景大厦"));
        assertNotNull(findText(chooser.get(), "对外开放"));
        chooser.get().findViewById(R.id.station_info_view).performClick();
        ActivityController<Activity> write = opened(chooser.get());
        waitForText(write.get(), "广东省 深圳市 福田区");
        click(write.get(), "保存");
        assertEquals("请选择所属物业类型", ShadowToast.getTextOfLatestToast());
        click(write.get(), "写字楼");
        click(write.get(), "保存");
        assertEquals("请提供至少一张照片", ShadowToast.getTextOfLatestToast());
        addPhoto(write);
        click(write.get(), "保存");
        assertTrue(write.get().isFinishing());
        assertTrue(shadowOf(write.get()).getResultIntent().getBooleanExtra("stationInfoWritten", false));
    }

    /** In the map's dialog of nearby spots, the row of the one named tapped; the page it opens. */
    private static ActivityController<Activity> pickNearby(ActivityController<Activity> map, String name) {
        waitForText(map.get(), "附近已有以下充电站，是否为其中之一？");
        android.support.v7.widget.RecyclerView near = findList(map.get().getWindow().getDecorView());
        View row = null;
        for (int i = 0; i < near.getChildCount(); i++) {
            if (findText(near.getChildAt(i), name) != null) {
                row = near.getChildAt(i);
            }
        }
        assertNotNull(texts(near).toString(), row);
        // a tap on the row, as the list's touch listener sees it
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        near.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        near.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
        View dialog = map.get().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container);
        if (dialog != null && findText(dialog, "有未完成的充电站采集数据是否载入上一次数据?") != null) {
            // the draft kept for the station loaded
            View load = findText(dialog, "确定");
            while (!load.isClickable()) {
                load = (View) load.getParent();
            }
            load.performClick();
        }
        return opened(map.get());
    }

    /**
     * A known station picked on the map gets its devices: a model looked up, a new one
     * described with its photos, the district and spaces it stands in; kept as the station's
     * draft, the station picked again is submitted with its new device and then listed among the
     * account's collected stations, a fast one by its DC device; the stand-in knows the new model.
     */
    @Test
    public void aKnownStationsDeviceIsAddedAndTheStationSubmitted() throws Exception {
        signIn("13915000006");
        fetchSpots();
        fix(22.5385, 114.0600);
        MainActivity main = myTab("13915000006");
        click(main, "分享与采集记录");
        ActivityController<Activity> records = opened(main);
        waitForText(records.get(), "采集充电站");
        click(records.get(), "采集充电站");
        ActivityController<Activity> map = opened(records.get());
        waitForText(map.get(), "广东省深圳市福田区福中三路市民中心");
        click(map.get(), "确定");
        ActivityController<Activity> chooser = pickNearby(map, "特斯拉超级充电站（莲花路翠湖公园）");
        waitForText(chooser.get(), "充电桩分布在A和B");
        assertNotNull(findText(chooser.get(), "无设备信息"));
        // no devices yet: 提交 does nothing
        click(chooser.get(), "提交");
        assertTrue(!chooser.get().isFinishing());

        chooser.get().findViewById(R.id.plug_info_view).performClick();
        ActivityController<Activity> devices = opened(chooser.get());
        waitForText(devices.get(), "+ 添加设备");
        click(devices.get(), "确认");
        assertEquals("请先选择设备型号", ShadowToast.getTextOfLatestToast());

        // the model search: the stand-in's models of the maker
        devices.get().findViewById(R.id.selectDeviceTypeLayout).performClick();
        ActivityController<Activity> search = opened(devices.get());
        type(search.get(), R.id.edit_query, "星能");
        click(search.get(), "搜索");
        waitForText(search.get(), "XN-DC60");
        assertNotNull(findText(search.get(), "XN-AC7"));
        assertTrue(findText(search.get(), "NF-DC120") == null);
        // not among them: a new model, described with its photos
        click(search.get(), "找不到？添加新设备");
        ActivityController<Activity> add = opened(search.get());
        click(add.get(), "直流桩");
        type(add.get(), R.id.txt_factory, "星能电气");
        type(add.get(), R.id.txt_device_type, "XN-DC30");
        type(add.get(), R.id.edit_maxVoltage, "750");
        type(add.get(), R.id.edit_maxCurrent, "40");
        type(add.get(), R.id.edit_maxPower, "30");
        add.get().findViewById(R.id.radioButton_czs).performClick();
        add.get().findViewById(R.id.radioButton_china).performClick();
        add.get().findViewById(R.id.add_photo_layout).performClick();
        ActivityController<Activity> camera = opened(add.get());
        // the first shot: the camera app writes the photo where the page's intent tells it
        camera.get().findViewById(R.id.capture).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(camera.get()).getNextStartedActivityForResult();
        android.net.Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // from Android 7 on another app may be handed no file: address, only a granted content: one
        assertEquals("content", output.getScheme());
        try (java.io.OutputStream out = camera.get().getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(camera.get()).receiveResult(shot.intent, Activity.RESULT_OK, null);
        waitForText(camera.get(), "2/8  设备侧面照");
        java.util.ArrayList<com.obvezo.appbase.mediapicker.Resource> shots = new java.util.ArrayList<>();
        for (int i = 0; i < 7; i++) {
            shots.add(CommunityJobsTest.picture("device" + i + ".png"));
        }
        camera.get().setResult(Activity.RESULT_OK, new Intent().putExtra("select_result", shots));
        camera.get().finish();
        returns(camera, add.get(), 4);
        click(add.get(), "保存");
        assertTrue(ShadowToast.getTextOfLatestToast(), add.get().isFinishing());
        returns(add, search.get(), 100);
        returns(search, devices.get(), 100);
        waitForText(devices.get(), "XN-DC30 (本地缓存)");

        // its district and spaces
        devices.get().findViewById(R.id.selectDistrictLayout).performClick();
        ActivityController<Activity> districts = opened(devices.get());
        waitForText(districts.get(), "区域：A");
        click(districts.get(), "区域：A");
        type(districts.get(), R.id.parkNo, "A01 A02");
        // emptied, the row counts no spaces; typed again, two
        type(districts.get(), R.id.parkNo, "");
        assertEquals("车位数：0", ((android.widget.TextView) districts.get().findViewById(R.id.districtNum)).getText().toString());
        type(districts.get(), R.id.parkNo, "A01 A02");
        click(districts.get(), "确认");
        returns(districts, devices.get(), 101);
        waitForText(devices.get(), "A ,2个车位 ");
        click(devices.get(), "确认");
        returns(devices, chooser.get(), 2);
        // from my records the chooser closes on the result, and the map with it
        assertTrue(chooser.get().isFinishing());
        returns(chooser, map.get(), 2);
        returns(map, records.get(), 2);

        // picked again: the draft kept, now complete, submitted
        waitForText(records.get(), "采集充电站");
        click(records.get(), "采集充电站");
        final ActivityController<Activity> again = opened(records.get());
        waitForText(again.get(), "广东省深圳市福田区福中三路市民中心");
        click(again.get(), "确定");
        final ActivityController<Activity> submit = pickNearby(again, "特斯拉超级充电站（莲花路翠湖公园）");
        waitForText(submit.get(), "有设备信息");
        click(submit.get(), "提交");
        waitForText(submit.get(), "充电站采集提交成功");
        click(submit.get(), "我知道了");
        assertTrue(submit.get().isFinishing());
        returns(submit, again.get(), 2);
        returns(again, records.get(), 2);
        waitForText(records.get(), "特斯拉超级充电站（莲花路翠湖公园）充电站");
        assertNotNull(findText(records.get(), "待审核"));
        assertNotNull(findText(records.get(), "编辑基本信息"));
        // kept as a fast station, the type its DC device makes it
        assertEquals(2, com.torsanor.app.api.ApiFactory.myApi().getCollectedPlugs(0, 20).toBlocking().first().getList().get(0).getPlugType());

        // stored: the station with its device at the id the model got, the model then found
        com.torsanor.app.bean.StationInfo stored = com.torsanor.app.api.ApiFactory.serviceApi()
                .getCollectDetail(null, "sz0009").toBlocking().first().getData();
        com.torsanor.app.bean.StationInfo.Park.DeviceInfos device = stored.getCovertDeviceInfos().get(0);
        assertEquals("XN-DC30", device.getDeviceInfo().getDeviceName());
        assertEquals("A01 A02", device.getParkingSpaceNumbers());
        java.util.List<com.torsanor.app.bean.DeviceFactory> found = com.torsanor.app.api.ApiFactory.serviceApi()
                .searchDeviceFactory("companyAndModel", "XN-DC30", null).toBlocking().first().getData();
        assertEquals(device.getDeviceInfo().getDeviceId(), found.get(0).getDeviceId());
    }
}
