/*
 * Provides, as an Observable, the vehicle brands that the app config marks as social. Subscribing
 * reads the brand list and the config, each from its file on disk with a bundled asset as
 * fallback, and then keeps only the brands whose IDs the config lists. The files are resolved once
 * when the class loads, and all reading happens synchronously on the subscribing thread.
 */
package com.torsanor.app.utils;

import com.torsanor.app.App;
import com.torsanor.app.bean.AppConfig;
import com.torsanor.app.bean.VehicleBrand;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvezo.utils.LogUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VehicleBrandLoader {

    private static final File dataDir = SpotUtils.getConfigDir();

    private static final File configFile = SpotUtils.getConfigFile();
    private static final File brandFile = VehicleMap.getVehicleFile();

    /**
     * Emits the filtered list once and completes, or signals an IOException when the filter yields
     * no brands, which includes the case where no config could be read.
     */
    public static rx.Observable<List<VehicleBrand>> loadBrands() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<List<VehicleBrand>>() {
            @Override
            public void call(rx.Subscriber<? super List<VehicleBrand>> subscriber) {
                final List<VehicleBrand> brandList = filterSocialBrands();
                if (brandList != null && brandList.size() > 0) {
                    subscriber.onNext(brandList);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new IOException("Can't read data!"));
                }
            }
        });
    }

    /**
     * Result order follows the config's social ID list, not the brand file. An ID listed twice
     * adds its brand twice, and an ID with no matching brand is skipped. Example: config [b, a]
     * over brands [a, b, c] gives [b, a].
     */
    private static List<VehicleBrand> filterSocialBrands() {
        List<VehicleBrand> brandList = readBrandList();
        List<VehicleBrand> socialBrandList = new ArrayList<>();
        AppConfig configInfo = readConfig();
        if (configInfo != null) {
            for (String socialBrandId : configInfo.getSocialBrandList()) {
                for (VehicleBrand brand : brandList) {
                    if (socialBrandId.equals(brand.getId())) {
                        socialBrandList.add(brand);
                    }
                }
            }
        }
        return socialBrandList;
    }

    private static List<VehicleBrand> readBrandList() {
        List<VehicleBrand> result = new ArrayList<>();
        FileReader reader = null;
        try {
            reader = new FileReader(brandFile);
            Type type = new TypeToken<ArrayList<VehicleBrand>>(){}.getType();
            result = new Gson().fromJson(reader, type);
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            de.greenrobot.common.io.IoUtils.safeClose(reader);
        }

        // The bundled vehicleMap.json asset is used when the disk file failed to read, parsed to
        // null or held an empty array.
        if (result == null || result.size() == 0) {
            InputStreamReader in = null;
            try {
                Gson gson = App.getGson();
                in = new InputStreamReader(App.getInstance().getAssets().open("vehicleMap.json"));
                result = gson.fromJson(in, new TypeToken<ArrayList<VehicleBrand>>(){}.getType());
            } catch (IOException e) {
                LogUtils.logException(e);
            } finally {
                de.greenrobot.common.io.IoUtils.safeClose(in);
            }
        }
        return result;
    }

    /**
     * Reads the config file from disk and falls back to the bundled config.json asset when that
     * read throws or yields null; it returns null when neither source gives a config.
     */
    public static AppConfig readConfig() {
        AppConfig configInfo = null;
        FileReader reader = null;
        try {
            reader = new FileReader(configFile);
            configInfo = new Gson().fromJson(reader, AppConfig.class);
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            de.greenrobot.common.io.IoUtils.safeClose(reader);
        }
        if (configInfo == null) {
            InputStreamReader in = null;
            try {
                Gson gson = App.getGson();
                in = new InputStreamReader(App.getInstance().getAssets().open("config.json"));
                configInfo = gson.fromJson(in, AppConfig.class);
            } catch (IOException e) {
                LogUtils.logException(e);
            } finally {
                de.greenrobot.common.io.IoUtils.safeClose(in);
            }
        }
        return configInfo;
    }
}
