/*
 * Supplies vehicle brands, each with its models, parsed by Gson from vehicleMap.json in the app
 * config directory. It falls back to the bundled asset copy when that file is missing, unreadable
 * or empty. getBrands and the marker-name search parse again on every call. The id lookups build
 * their maps on first use and keep them for the life of the process.
 */
package com.torsanor.app.utils;

import com.torsanor.app.App;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.bean.VehicleModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvezo.utils.LogUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehicleMap {

    private static final File vehicleFile = new File(getCacheDir(), "vehicleMap.json");

    /**
     * Both maps are built lazily and never rebuilt, so a newer vehicleMap.json reaches them only
     * in a new process.
     */
    private static Map<String, VehicleBrand> brandMap = null;
    private static Map<String, VehicleModel> modelMap = null;

    public static File getCacheDir() {
        return SpotUtils.getConfigDir();
    }

    /**
     * Exposes the path that loadBrands reads before falling back to assets.
     */
    public static File getVehicleFile() {
        return vehicleFile;
    }

    private static List<VehicleBrand> loadBrands() {
        List<VehicleBrand> brands = null;
        Reader reader = null;
        try {
            reader = new FileReader(vehicleFile);
            TypeToken<List<VehicleBrand>> type = new TypeToken<List<VehicleBrand>>() {
            };
            brands = new Gson().fromJson(reader, type.getType());
        } catch (Exception e) {
            LogUtils.log(e);
        } finally {
            de.greenrobot.common.io.IoUtils.safeClose(reader);
        }

        // An empty parsed list also falls back to the asset copy.
        if (brands == null || brands.size() == 0) {
            try {
                reader = new InputStreamReader(App.initComponents().getAssets().open("vehicleMap.json"));
                TypeToken<List<VehicleBrand>> type = new TypeToken<List<VehicleBrand>>() {
                };
                brands = new Gson().fromJson(reader, type.getType());
            } catch (IOException e) {
                LogUtils.log(e);
            } finally {
                de.greenrobot.common.io.IoUtils.safeClose(reader);
            }
        }

        return brands;
    }

    public static List<VehicleBrand> getBrands() {
        return loadBrands();
    }

    public static VehicleBrand getBrandById(String brandId) {
        if (brandMap == null) {
            brandMap = new HashMap<>();
            for (VehicleBrand brand : loadBrands()) {
                brandMap.put(brand.getId(), brand);
            }
        }

        VehicleBrand brand = brandMap.get(brandId);
        if (brand == null) {
            brand = new VehicleBrand();
            // Unknown ids get a new brand with an empty model list so callers can iterate its
            // models. That brand is not stored in the map.
            brand.setVehicleModels(new ArrayList<>());
        }

        return brand;
    }

    public static VehicleModel getModelById(String modelId) {
        if (modelMap == null) {
            modelMap = new HashMap<>();
            // Flattens the models of all brands into one id map, so a model id repeated across
            // brands keeps the last one seen.
            for (VehicleBrand brand : loadBrands()) {
                for (VehicleModel model : brand.getVehicleModels()) {
                    modelMap.put(model.getId(), model);
                }
            }
        }

        VehicleModel model = modelMap.get(modelId);
        if (model == null) {
            // Unknown ids get a new empty model, which is not stored in the map.
            model = new VehicleModel();
        }
        return model;
    }

    public static VehicleBrand getTeslaBrand() {
        // Returns the first brand whose name contains the fixed marker text, or null when none
        // does.
        for (VehicleBrand brand : loadBrands()) {
            if (brand.getName().contains("特斯拉")) {
                return brand;
            }
        }
        return null;
    }


}
