/*
 * Supplies charging-operator records parsed by Gson from a JSON list, reading operatorMap.json in
 * the app config directory first and falling back to the bundled asset copy. getOperators and the
 * marker-name search parse again on every call. getOperatorDetail builds a key-to-record map on
 * first use and keeps it for the life of the process.
 */
package com.torsanor.app.utils;

import com.torsanor.app.App;
import com.torsanor.app.bean.ChargingOperatorDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvezo.utils.LogUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargingOperatorMap {

    /**
     * Resolved once at class load, and getCacheDir goes through SpotUtils.getConfigDir, which
     * creates the directory if needed.
     */
    private static final File operatorFile = new File(getCacheDir(), "operatorMap.json");
    /**
     * Filled lazily by getOperatorDetail and never rebuilt, so later changes to the file do not
     * reach it.
     */
    private static Map<String, ChargingOperatorDetail> operatorMap;

    public static File getCacheDir() {
        return SpotUtils.getConfigDir();
    }

    public static List<ChargingOperatorDetail> getOperators() {
        return loadOperators();
    }

    private static List<ChargingOperatorDetail> loadOperators() {
        List<ChargingOperatorDetail> operators = null;
        Reader reader = null;
        try {
            reader = new FileReader(operatorFile);
            TypeToken<List<ChargingOperatorDetail>> type = new TypeToken<List<ChargingOperatorDetail>>() {
            };
            operators = new Gson().fromJson(reader, type.getType());
        } catch (Exception e) {
            LogUtils.log(e);
        } finally {
            de.greenrobot.common.io.IoUtils.safeClose(reader);
        }

        // A parse that succeeds but yields an empty list also triggers the asset fallback.
        if (operators == null || operators.size() == 0) {
            try {
                reader = new InputStreamReader(App.initComponents().getAssets().open("operatorMap.json"));
                TypeToken<List<ChargingOperatorDetail>> type = new TypeToken<List<ChargingOperatorDetail>>() {
                };
                operators = new Gson().fromJson(reader, type.getType());
            } catch (IOException e) {
                LogUtils.log(e);
            } finally {
                de.greenrobot.common.io.IoUtils.safeClose(reader);
            }
        }
        return operators;
    }

    public static ChargingOperatorDetail getOperatorDetail(String operatorKey) {
        if (operatorMap == null) {
            operatorMap = new HashMap<>();
            for (ChargingOperatorDetail operator : loadOperators()) {
                // Keys are stringified so callers look up by String, and a later record with the
                // same key replaces an earlier one.
                operatorMap.put(String.valueOf(operator.getOperatorKey()), operator);
            }
        }
        ChargingOperatorDetail operator = operatorMap.get(operatorKey);
        // Unknown keys get a new empty record rather than null, and that record is not stored in
        // the map.
        return operator == null ? new ChargingOperatorDetail() : operator;
    }

    public static ChargingOperatorDetail getTeslaOperator() {
        // Returns the first operator whose name contains the fixed marker text, or null when none
        // does.
        for (ChargingOperatorDetail operatorDetail : loadOperators()) {
            if (operatorDetail.getName().contains("特斯拉")) {
                return operatorDetail;
            }
        }
        return null;
    }
}
