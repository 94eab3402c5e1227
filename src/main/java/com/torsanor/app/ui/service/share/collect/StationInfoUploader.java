/*
 * Sends a collected station to the service API, first registering any new devices it contains.
 * submitWithDevices uploads each new device as its own multipart request and waits for all
 * responses. It then writes the returned device ids into the device objects and only afterwards
 * submits the station. With no new devices it falls back to submitStation. Both kinds of request
 * are multipart forms whose text fields are also copied into a params map on the
 * ParamsRequestBody. Everything runs on the io scheduler.
 */
package com.torsanor.app.ui.service.share.collect;

import com.torsanor.app.App;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.api.ParamsRequestBody;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.DeviceFactory;
import com.torsanor.app.bean.DeviceInfo;
import com.torsanor.app.bean.StationInfo;
import com.torsanor.app.bean.StationInfo4Commit;
import com.torsanor.app.ui.service.ServiceApi;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.mediapicker.Resource;
import com.obvezo.utils.ImageSize;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StationInfoUploader {

    public static Observable<BaseModel> submitStation(final StationInfo station, final int editStatus) {
        // Wrapping the station in Observable.just defers building the request into flatMap, so the
        // request is built on subscription on the io scheduler rather than when this method is
        // called.
        return Observable.just(station)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<StationInfo, Observable<BaseModel>>() {
                    @Override
                    public Observable<BaseModel> call(StationInfo stationInfo) {
                        return submit(stationInfo);
                    }

                    public Observable<BaseModel> submit(StationInfo stationInfo) {
                        return ApiFactory.serviceApi().submitStationInfo(buildStationRequest(stationInfo, editStatus));
                    }
                });
    }

    public static Observable<BaseModel> submitWithDevices(final StationInfo station, final int editStatus) {
        // devices is captured once here, and the ids returned by the server are later written into
        // these same DeviceFactory objects before the station request is built.
        final List<DeviceFactory> devices = station.getAllNewDevices();
        final int count = devices.size();
        // Branching on count also keeps buffer from receiving 0, which RxJava rejects.
        return count > 0 ? Observable.from(devices)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<DeviceFactory, Observable<ServiceApi.DeviceFactoryData>>() {
                    @Override
                    public Observable<ServiceApi.DeviceFactoryData> call(DeviceFactory deviceFactory) {
                        return addDevice(deviceFactory);
                    }

                    public Observable<ServiceApi.DeviceFactoryData> addDevice(final DeviceFactory device) {
                        return ApiFactory.serviceApi()
                                .addEquipment(buildDeviceRequest(device));
                    }
                })
                .buffer(count)
                .flatMap(new Func1<List<ServiceApi.DeviceFactoryData>, Observable<BaseModel>>() {
                    @Override
                    public Observable<BaseModel> call(List<ServiceApi.DeviceFactoryData> results) {
                        boolean succeed = true;
                        String message = "";
                        // Every result is examined even after a failure. Successful devices still
                        // receive their ids, and message keeps the text of the last failure seen.
                        for (int i = 0; i < count; i++) {
                            // 返回的每个设备情况的解析结果
                            ServiceApi.DeviceFactoryData deviceResult = results.get(i);
                            if (deviceResult.isSuccess()) {
                                //使用返回的设备id数据更新站点信息中的设备信息
                                DeviceFactory deviceResultData = deviceResult.getData();
                                devices.get(i).setDeviceId(deviceResultData.getDeviceId());
                            } else {
                                message = deviceResult.getMessage();
                                succeed = false;
                            }
                        }
                        //所有设备添加完成后才提交预装点信息
                        return succeed ? ApiFactory.serviceApi().submitStationInfo(buildStationRequest(station, editStatus))
                                : Observable.<BaseModel>error(new Exception("提交设备信息失败" + message));
                    }
                }) : submitStation(station, editStatus);
    }

    /**
     * Builds the station form from a clone converted to StationInfo4Commit and stamps it with the
     * current account's id and a staff flag (1 when the account is a collect account, otherwise
     * 0).
     */
    private static ParamsRequestBody buildStationRequest(StationInfo stationInfo, int editStatus) {
        AccountUser mainAccountUser = App.getAccountUser();
        StationInfo clone = stationInfo.clone();
        Map params = new HashMap();
        boolean isStaff = mainAccountUser.getAccountInfo().isCollect();

        StationInfo4Commit station = clone.covertToCommit();

        station.setCollectUser(mainAccountUser.getId());
        station.setIsCollectStaff(isStaff ? 1 : 0);


        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        String plugId = clone.getPlugId();
        // A null plug id is sent as an empty id field, both in the form and in params.
        builder.addFormDataPart("id", plugId == null ? "" : plugId);
        params.put("id", plugId == null ? "" : plugId);

        List<StationInfo.Image> images = station.getLocalImage().getImages();
        if (images != null) {
            for (int i = 0, size = images.size(); i < size; ++i) {
                StationInfo.Image image = images.get(i);
                String file = image.getFilepath();
                // Each local image becomes a file part named picture[0], picture[1] and so on in
                // list order, created by HttpHelper with an ImageSize of 2048 by 2048.
                builder.addPart(HttpHelper.createImagePart(String.format("picture[%s]", i), new File(file), new ImageSize(2048, 2048)));
            }
        }

        // Clearing the local image list before serializing keeps image entries out of the data
        // JSON; images travel only as the picture parts.
        station.setLocalImage(null);
        builder.addFormDataPart("data", App.getGson().toJson(station));
        params.put("data", App.getGson().toJson(station));

        StationInfo.Status status = clone.getStatus();
        // When the station has no status, inuse is sent as 1.
        builder.addFormDataPart("status", String.valueOf(status != null ? status.getInuse() : 1));
        builder.addFormDataPart("editStatus", String.valueOf(editStatus));
        params.put("status", String.valueOf(status != null ? status.getInuse() : 1));
        params.put("editStatus", String.valueOf(editStatus));

        // params mirrors the id, data, status and editStatus fields but holds none of the image
        // parts.
        ParamsRequestBody requestBody = new ParamsRequestBody(builder.build());
        requestBody.setParams(params);
        return requestBody;
    }

    /**
     * Builds a device form whose data field is the Gson JSON of the device's cached DeviceInfo,
     * followed by named image parts and othersImage parts.
     */
    private static ParamsRequestBody buildDeviceRequest(DeviceFactory device) {

        DeviceInfo deviceInfo = device.getDeviceInfoCache();
        List<Resource> deviceImages = collectDeviceImages(deviceInfo);
        String data = App.getGson().toJson(deviceInfo);
        List<Resource> othersImage = deviceInfo.getOthersImage();
        Map params = new HashMap();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("data", data);
        params.put("data", data);

        int size = deviceImages.size();
        // A size of 7 or 8 uses the fixed slot names by image slot, and a size of 2 uses the front
        // and charger names by position in the list from collectDeviceImages. Sizes 1 and 3 to
        // 6 add no named image parts.
        if (size >= 7) {
            // Example: with seven slots set and the charging image missing, the seven non-null
            // slots are each sent under their own name and the null charging slot adds no part.
            Resource[] slots = {deviceInfo.getFrontViewImage(), deviceInfo.getSideViewImage(),
                    deviceInfo.getDegreesViewImage(), deviceInfo.getNameplateViewImage(),
                    deviceInfo.getChargerViewImage(), deviceInfo.getChargerLogoImage(),
                    deviceInfo.getEmergencyStopImage(), deviceInfo.getChargingImage()};
            for (int i = 0; i < slots.length; i++) {
                String key = "";
                if (i == 0) {
                    key = "frontViewImage";
                } else if (i == 1) {
                    key = "sideViewImage";
                } else if (i == 2) {
                    key = "degreesViewImage";
                } else if (i == 3) {
                    key = "nameplateViewImage";
                } else if (i == 4) {
                    key = "chargerViewImage";
                } else if (i == 5) {
                    key = "chargerLogoImage";
                } else if (i == 6) {
                    key = "emergencyStopImage";
                } else if (i == 7) {
                    key = "chargingImage";
                } else {
                    break;
                }
                if (slots[i] != null) {
                    builder.addPart(HttpHelper.createResourcePart(key, slots[i]));
                }
            }
        } else if (size == 2) {
            for (int i = 0; i < deviceImages.size(); i++) {
                String key = "";
                if (i == 0) {
                    key = "frontViewImage";
                } else if (i == 1) {
                    key = "chargerViewImage";
                } else {
                    break;
                }
                builder.addPart(HttpHelper.createResourcePart(key, deviceImages.get(i)));
            }
        }

        // Extra images are sent as othersImage[0], othersImage[1] and so on, whatever the number
        // of named images; a null or empty list adds nothing.
        if (othersImage != null) {
            int value = othersImage.size();
            if (value > 0) {
                for (int i = 0; i < value; i++) {

                    builder.addPart(HttpHelper.createResourcePart(String.format("othersImage[%s]", i), othersImage.get(i)));
                }
            }
        }

        ParamsRequestBody requestBody = new ParamsRequestBody(builder.build());
        requestBody.setParams(params);
        return requestBody;
    }

    /**
     * Returns the non-null images in the fixed slot order front, side, degrees, nameplate,
     * charger, charger logo, emergency stop, charging. Its length selects the naming branch in
     * buildDeviceRequest.
     */
    private static List<Resource> collectDeviceImages(DeviceInfo deviceInfo) {
        List<Resource> deviceImages = new ArrayList<>();
        if (deviceInfo.getFrontViewImage() != null) deviceImages.add(deviceInfo.getFrontViewImage());
        if (deviceInfo.getSideViewImage() != null) deviceImages.add(deviceInfo.getSideViewImage());
        if (deviceInfo.getDegreesViewImage() != null) deviceImages.add(deviceInfo.getDegreesViewImage());
        if (deviceInfo.getNameplateViewImage() != null) deviceImages.add(deviceInfo.getNameplateViewImage());
        if (deviceInfo.getChargerViewImage() != null) deviceImages.add(deviceInfo.getChargerViewImage());
        if (deviceInfo.getChargerLogoImage() != null) deviceImages.add(deviceInfo.getChargerLogoImage());
        if (deviceInfo.getEmergencyStopImage() != null) deviceImages.add(deviceInfo.getEmergencyStopImage());
        if (deviceInfo.getChargingImage() != null) deviceImages.add(deviceInfo.getChargingImage());
        return deviceImages;
    }
}
