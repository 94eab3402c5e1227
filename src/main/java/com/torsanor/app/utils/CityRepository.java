/*
 * Loads region records (ConfigCityInfo trees with nested sub lists) from a JSON file in the config
 * directory. When that file is missing, unreadable or empty, it falls back to the bundled asset of
 * the same name. readCityList does the reading. buildCityMap flattens every tree into a
 * code-to-record map, and loadCitiesByCodes looks codes up by depth-first search; both are wrapped
 * in Observables that read only when subscribed. The remaining helpers derive six-character codes
 * by zeroing trailing digits.
 */
package com.torsanor.app.utils;

import android.text.TextUtils;

import com.torsanor.app.App;
import com.torsanor.app.bean.ConfigCityInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.common.io.IoUtils;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class CityRepository {

    /**
     * Resolved once when the class loads, so a later change to the config directory does not move
     * this path.
     */
    private static final File cityMapFile = new File(getCacheDir(), "cityMap.json");

    public static File getCacheDir() {
        return SpotUtils.getConfigDir();
    }

    /**
     * Each subscription reads and indexes the data again on the subscribing thread, emitting one
     * map and then completing. Read failures give an empty map, not onError.
     */
    public static Observable<Map<String, ConfigCityInfo>> loadCityMapObservable() {
        return Observable.create(new Observable.OnSubscribe<Map<String, ConfigCityInfo>>() {
            @Override
            public void call(Subscriber<? super Map<String, ConfigCityInfo>> subscriber) {
                FileUtils.prepare();

                subscriber.onNext(buildCityMap());

                subscriber.onCompleted();
            }
        });
    }

    /**
     * Returns null only when both the cached file and the asset fail to produce a list. Exceptions
     * from either source are logged, not thrown.
     */
    public static List<ConfigCityInfo> readCityList() {
        List<ConfigCityInfo> cityInfoList = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(cityMapFile);
            cityInfoList = new Gson().fromJson(fileReader, new TypeToken<List<ConfigCityInfo>>() {}.getType());
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            IoUtils.safeClose(fileReader);
        }

        // 本地缓存不可用时读取 assets 中的默认数据
        InputStreamReader inputStreamReader = null;
        try {
            // An empty parsed list is treated like a missing file, so an empty cache never hides
            // the asset data.
            if(cityInfoList == null || cityInfoList.size() == 0) {
                inputStreamReader = new InputStreamReader(App.initComponents().getAssets().open("cityMap.json"));
                Type type = new TypeToken<List<ConfigCityInfo>>() {}.getType();
                cityInfoList = new Gson().fromJson(inputStreamReader, type);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            IoUtils.safeClose(inputStreamReader);
        }
        return cityInfoList;
    }

    /**
     * Emits one list with the same length and order as codes. Each code that is not found gives
     * null at its position, and repeated codes give repeated entries.
     */
    public static Observable<List<ConfigCityInfo>> loadCitiesByCodes(final List<String> codes) {
        return Observable.create(new Observable.OnSubscribe<List<ConfigCityInfo>>() {
            @Override
            public void call(Subscriber<? super List<ConfigCityInfo>> subscriber) {
                FileUtils.prepare();
                subscriber.onNext(readCityList());
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<List<ConfigCityInfo>, Observable<List<ConfigCityInfo>>>() {
            @Override
            public Observable<List<ConfigCityInfo>> call(final List<ConfigCityInfo> configCityInfos) {
                return Observable.create(new Observable.OnSubscribe<List<ConfigCityInfo>>() {
                    @Override
                    public void call(Subscriber<? super List<ConfigCityInfo>> subscriber) {
                        FileUtils.prepare();
                        final List<ConfigCityInfo> list = new ArrayList<>(codes.size());
                        for (String code : codes) {
                            list.add(findCityByCode(configCityInfos, code));
                        }
                        subscriber.onNext(list);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Searches the roots in order and returns the first match, so when a code appears twice the
     * earlier one in pre-order wins. Null or empty input gives null.
     */
    private static ConfigCityInfo findCityByCode(List<ConfigCityInfo> cityInfoList, String cityCode) {
        if (cityInfoList == null || cityInfoList.size() == 0) return null;
        for (ConfigCityInfo cityInfo : cityInfoList) {
            ConfigCityInfo finded = findCityInTree(cityInfo, cityCode);
            if (finded != null) return finded;
        }
        return null;
    }

    private static ConfigCityInfo findCityInTree(ConfigCityInfo cityInfo, String cityCode) {
        // cityCode is the receiver of equals, so records with a null code simply never match.
        if (cityCode.equals(cityInfo.getCode())) return cityInfo;
        List<ConfigCityInfo> subs = cityInfo.getSub();
        if (subs == null || subs.size() == 0) return null;
        for (ConfigCityInfo sub : subs) {
            ConfigCityInfo finded = findCityInTree(sub, cityCode);
            if (finded != null) return finded;
        }
        return null;
    }

    public static Map<String, ConfigCityInfo> buildCityMap() {
        List<ConfigCityInfo> cityInfoList = readCityList();
        Map<String, ConfigCityInfo> map = new HashMap<>();
        indexCities(map, cityInfoList);
        return map;
    }

    /**
     * Pre-order walk over all levels. map.put overwrites, so for a duplicated code the last record
     * visited wins, the opposite of findCityByCode.
     */
    private static void indexCities(Map<String, ConfigCityInfo> map, List<ConfigCityInfo> cityInfoList) {
        if (cityInfoList == null || cityInfoList.size() <= 0) return;
        for (ConfigCityInfo cityInfo : cityInfoList) {
            map.put(cityInfo.getCode(), cityInfo);
            indexCities(map, cityInfo.getSub());
        }
    }

    /**
     * Keeps the first two characters and pads with zeros, e.g. "330106" becomes "330000". Null,
     * empty or any length other than six gives "000000".
     */
    public static String toProvinceCode(String code) {
        if (!TextUtils.isEmpty(code) && 6 == code.length()) {
            return code.substring(0, 2) + "0000";
        } else {
            return "000000";
        }
    }

    /**
     * Keeps the first four characters, e.g. "330106" becomes "330100", with the same "000000"
     * fallback.
     */
    public static String toCityCode(String code) {
        if (!TextUtils.isEmpty(code) && 6 == code.length()) {
            return code.substring(0, 4) + "00";
        } else {
            return "000000";
        }
    }

    /**
     * Passes through only six-character codes; everything else becomes "000000".
     */
    public static String normalizeCode(String code) {
        if (!TextUtils.isEmpty(code) && 6 == code.length()) {
            return code;
        } else {
            return "000000";
        }
    }

    /**
     * Compares the code's first two characters with six fixed prefixes; provinceCode must not be
     * null.
     */
    public static boolean isMunicipality(String provinceCode) {
        return provinceCode.startsWith("11")
                || provinceCode.startsWith("31")
                || provinceCode.startsWith("12")
                || provinceCode.startsWith("50")
                || provinceCode.startsWith("81")
                || provinceCode.startsWith("82");
    }
}
