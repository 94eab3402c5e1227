/*
 * Loads the app configuration of spot types and operation types with their icon file names from
 * config.json in the app files directory, falling back to the bundled asset. It turns that
 * configuration into map-marker bitmaps, cluster bitmaps and display names for charging spots.
 * Whether the config came from assets decides where loadBitmap reads icon images, and reloading
 * the config empties both bitmap caches so markers are rebuilt from the new icons. It also writes
 * batches of downloaded spots into the Spot table, normalizing list fields and region codes, and
 * clears cached spot data off the main thread.
 */
package com.torsanor.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.AppConfig;
import com.torsanor.app.bean.CollectAndShareData;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.SpotOperationTypeInfo;
import com.torsanor.app.bean.SpotTypeInfo;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.PrefKeys;
import com.torsanor.app.ui.charging.ChargerPoint;
import com.google.gson.Gson;
import com.obvezo.CacheStore;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SpotUtils {

    /**
     * Root for config.json and for the icon files named in it; getConfigDir creates it on demand.
     */
    private static final File appConfigDir = new File(App.initComponents().getFilesDir(), "appConfig");

    private static final File iconDir = new File(appConfigDir, "icon");

    private static final File configFile = new File(appConfigDir, "config.json");

    /**
     * Set together with config in loadConfig. True means loadBitmap opens icon names as asset
     * paths, and false means it opens them as files under appConfigDir.
     */
    private static boolean loadedFromAssets;

    /**
     * Null until the first getConfig or reloadConfig. A failed file read keeps the previous value,
     * so the asset fallback only runs while this is still null.
     */
    private static AppConfig config;

    /**
     * Besides re-reading the config, this empties both bitmap caches, so markers built from the
     * old icons are not reused.
     */
    public static void reloadConfig() {
        loadConfig();
    }

    private static void loadConfig() {
        Reader reader = null;
        try {
            reader = new FileReader(configFile);
            // Gson returns null for an empty file, which sends control to the asset fallback
            // below.
            config = new Gson().fromJson(reader, AppConfig.class);
            loadedFromAssets = false;
        } catch (Exception e) {
            LogUtils.log(e);
        } finally {
            de.greenrobot.common.io.IoUtils.safeClose(reader);
        }

        // Only reached when no config has been loaded from either source yet. If the file fails on
        // a reload, the old config and its source flag stay in place.
        if (config == null) {
            try {
                reader = new InputStreamReader(App.initComponents().getAssets().open("config.json"));
                config = App.getGson().fromJson(reader, AppConfig.class);
                loadedFromAssets = true;
            } catch (IOException e) {
                LogUtils.log(e);
            } finally {
                de.greenrobot.common.io.IoUtils.safeClose(reader);
            }
        }
        // Runs on every load, even when nothing could be parsed.
        clusterBitmapCache.clear();
        annotationBitmapCache.clear();
    }

    public static File getConfigFile() {
        return configFile;
    }

    public static Bitmap getSpotBitmap(Context context, Spot spot) {
        FileUtils.prepare();

        // Both images depend on the operate type only; reloadConfig clears this cache.
        String key = "spot" + spot.getOperateType();
        Bitmap bitmap = annotationBitmapCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        // Both helpers throw IllegalArgumentException when the spot's operate type is absent from
        // the config, and nothing is cached in that case.
        Bitmap backgroundBitmap = createBackgroundBitmap(context, spot);
        Bitmap annotationBitmap = createAnnotationBitmap(context, spot);

        bitmap = composeBitmaps(backgroundBitmap, annotationBitmap);
        annotationBitmapCache.put(key, bitmap);
        return bitmap;
    }

    /**
     * Fixed marker canvas size; these sizes are computed once from App.initComponents() when the
     * class loads.
     */
    private static final int markerWidth = FileUtils.dpToPx(App.initComponents(), 44);

    private static final int markerHeight = FileUtils.dpToPx(App.initComponents(), 40);

    private static final int clusterSize = FileUtils.dpToPx(App.initComponents(), 30);

    private static final int iconSize = FileUtils.dpToPx(App.initComponents(), 20);

    private static final int iconPadding = FileUtils.dpToPx(App.initComponents(), 10);

    /**
     * Height of the band at the top of the marker in which the icon is vertically centred.
     */
    private static final int canvasHeight = FileUtils.dpToPx(App.initComponents(), 31);

    public static int getClusterSize() {
        return clusterSize;
    }

    /**
     * Draws the background scaled to the full marker height with its aspect ratio kept and centred
     * horizontally. It then draws the icon into an iconSize square centred in markerWidth and in
     * the top canvasHeight band. Example with markerWidth 88, markerHeight 80, iconSize 40 and
     * canvasHeight 62: a 60x100 background becomes 48 wide at left 20, and the icon lands at left
     * 24, top 11.
     */
    private static Bitmap composeBitmaps(Bitmap backgroundBitmap, Bitmap annotationBitmap) {
        Bitmap composed = Bitmap.createBitmap(markerWidth, markerHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(composed);
        Rect bgRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        // A background that is wider than the marker after scaling gets a negative left and is cut
        // off on both sides.
        int bgWidth = (int) (1.f * markerHeight / backgroundBitmap.getHeight() * backgroundBitmap.getWidth());
        int bgLeft = (markerWidth - bgWidth) / 2;
        Rect bgDstRect = new Rect(bgLeft, 0, bgLeft + bgWidth, markerHeight);
        canvas.drawBitmap(backgroundBitmap, bgRect, bgDstRect, null);

        Rect annotationRect = new Rect(0, 0, annotationBitmap.getWidth(),
                annotationBitmap.getHeight());
        int annotationHeight = (int) (1.f * iconSize / annotationBitmap.getHeight() * annotationBitmap.getHeight());
        int annotationLeft = (markerWidth - iconSize) / 2;
        int annotationTop = (canvasHeight - iconSize) / 2;
        Rect annotationDstRect = new Rect(annotationLeft, annotationTop, annotationLeft + iconSize,
                annotationTop + annotationHeight);
        canvas.drawBitmap(annotationBitmap, annotationRect, annotationDstRect, null);

        return composed;
    }

    private static Bitmap createBackgroundBitmap(Context context, Spot spot) {
        SpotOperationTypeInfo type = findOperationType(spot);
        return loadBitmap(context, type.getAnnotationBackgroundImage());
    }

    public static Bitmap createAnnotationBitmap(Context context, Spot spot) {
        SpotOperationTypeInfo type = findOperationType(spot);
        return loadBitmap(context, type.getAnnotationImage());
    }

    /**
     * Creates the directory on first use, so callers can build file paths under it right away.
     */
    public static File getConfigDir() {
        if (!appConfigDir.exists()) {
            appConfigDir.mkdirs();
        }
        return appConfigDir;
    }

    /**
     * 图标缓存目录
     */
    public static File getIconDir() {
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
        return iconDir;
    }

    /**
     * Cluster images depend only on the point count, so the count is the cache key, e.g. 25 points
     * give "cluster25". A null rendering is not cached and is retried on the next call.
     */
    public static Bitmap getClusterBitmap(ChargerPoint chargerPoint, Context context) {
        String key = "cluster" + chargerPoint.getCount();
        Bitmap bitmap = clusterBitmapCache.get(key);
        if (bitmap == null) {
            View clusterView = createClusterView(context, chargerPoint.getCount());
            bitmap = viewToBitmap(clusterView);
            if (bitmap != null) {
                clusterBitmapCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Static fields initialize in textual order, so nothing initialized above this line may call
     * loadConfig, which clears these caches. Both caches hold values by soft reference, so entries
     * can vanish under memory pressure and are rebuilt on the next miss.
     */
    private static final de.greenrobot.common.ObjectCache<String, Bitmap> clusterBitmapCache =
            new de.greenrobot.common.ObjectCache<>(de.greenrobot.common.ObjectCache.ReferenceType.SOFT, 10, 0L);
    private static final de.greenrobot.common.ObjectCache<String, Bitmap> annotationBitmapCache =
            new de.greenrobot.common.ObjectCache<>(de.greenrobot.common.ObjectCache.ReferenceType.SOFT, 10, 0L);

    /**
     * Relies on createClusterView having enabled the drawing cache on the view.
     */
    private static Bitmap viewToBitmap(View addViewContent) {
        addViewContent.destroyDrawingCache();
        // UNSPECIFIED lets the view take its natural size from its text, padding and background.
        int measureSpecDimen = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        addViewContent.measure(measureSpecDimen, measureSpecDimen);
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());
        // The copy is needed because the drawing-cache bitmap belongs to the view and is released
        // by destroyDrawingCache just below.
        Bitmap clusterIconBitmap = addViewContent.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        addViewContent.destroyDrawingCache();
        return clusterIconBitmap;
    }

    private static View createClusterView(Context context, int count) {
        String text = String.valueOf(count);
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        int textColor = ResourcesCompat.getColor(resources, R.color.textColor, theme);

        TextView countTv = new TextView(context);
        countTv.setBackgroundResource(R.drawable.ic_bg_point_all);
        countTv.setGravity(Gravity.CENTER);
        countTv.setTextColor(textColor);
        // Counts of 10000 and above are drawn at 8sp instead of 10sp; for example, 12345 gets 8sp.
        countTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, count < 10000 ? 10 : 8);
        // Padding is in pixels, and the large bottom value pushes the centred number toward the
        // top of the background.
        countTv.setPadding(5, 5, 6, 34);
        countTv.setText(text);
        countTv.setHorizontallyScrolling(false);

        FrameLayout clusterView = new FrameLayout(context);
        clusterView.addView(countTv,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        clusterView.setDrawingCacheEnabled(true);
        return clusterView;
    }

    /**
     * Splits spots into rows to upsert and rows to delete and writes them in transactions of about
     * 100 spots. It changes the given Spot objects, so passing the same list twice wraps the list
     * fields in commas again.
     */
    public static void saveSpots(Context context, List<Spot> spots) {
        if (spots == null || spots.size() == 0) {
            return;
        }

        int length = spots.size();

        List<Spot> spotSaveList = new ArrayList<>();
        List<Spot> spotDeleteList = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            Spot spot = spots.get(i);

            // Zero means the spot is live; any other value sends it to the delete list, matched by
            // entity.
            if (spot.getDeleted() == 0) {
                // 处理CodeBitList
                if (!TextUtils.isEmpty(spot.getCodeBitList())) {
                    // For example, "1,2" becomes ",1,2,", so every item, the first and last
                    // included, sits between commas.
                    spot.setCodeBitList("," + spot.getCodeBitList() + ",");
                }

                // 处理OperatorTypes
                if (!TextUtils.isEmpty(spot.getOperatorTypes())) {
                    spot.setOperatorTypes("," + spot.getOperatorTypes() + ",");
                }

                // 处理地区编码
                String cityCode = spot.getCityCode();
                if (!TextUtils.isEmpty(cityCode) && cityCode.length() > 0) {
                    // A six-character code is split into province, city and district codes through
                    // CityRepository.
                    if (cityCode.length() == 6) {
                        spot.setProvince(CityRepository.toProvinceCode(cityCode));
                        spot.setCity(CityRepository.toCityCode(cityCode));
                        spot.setDistrict(CityRepository.normalizeCode(cityCode));
                    } else {
                        // A non-empty code of any other length drops the spot entirely, neither
                        // saved nor deleted, and also skips the flush check below for this index.
                        continue;
                    }
                }

                // 存数据库
                spotSaveList.add(spot);
            } else {
                spotDeleteList.add(spot);
            }

            // Because && binds tighter than ||, a batch is written at indices 100, 200 and so on,
            // and at the last index. For 250 spots, flushes happen at 100 (indices 0 to 100), at
            // 200, and at 249.
            if (i % 100 == 0 && i != 0 || i == length - 1) {
                // 将拆出来的电桩存入数据库
                DaoManager.getInstance(context).getDaoSession().getSpotDao()
                        .insertOrReplaceInTx(spotSaveList);

                // 从数据库删除已删除的电桩
                DaoManager.getInstance(context).getDaoSession().getSpotDao()
                        .deleteInTx(spotDeleteList);

                spotSaveList.clear();
                spotDeleteList.clear();
            }
        }

        // 最后一个电桩被跳过时，保存剩余的电桩
        if (!spotSaveList.isEmpty() || !spotDeleteList.isEmpty()) {
            DaoManager.getInstance(context).getDaoSession().getSpotDao()
                    .insertOrReplaceInTx(spotSaveList);
            DaoManager.getInstance(context).getDaoSession().getSpotDao()
                    .deleteInTx(spotDeleteList);
        }
    }


    /**
     * Reuses the operation-type table by carrying the plug type as the operate type of a throwaway
     * Spot.
     */
    public static Bitmap createPlugBitmap(Context context, CollectAndShareData data) {
        Spot spot = new Spot();
        spot.setOperateType(data.getPlugType());
        return SpotUtils.createAnnotationBitmap(context, spot);
    }

    public static Bitmap createSpotTypeBitmap(Context context, int spotType) {
        Spot spot = new Spot();
        // createAnnotationBitmap reads the type as the operate type
        spot.setOperateType(spotType);
        return SpotUtils.createAnnotationBitmap(context, spot);
    }

    public static String getPlugTypeShortName(CollectAndShareData data) {
        return getSpotTypeShortName(data.getPlugType());
    }

    /**
     * Linear scan over the config's spot types; a type with no match gets a fixed placeholder
     * name.
     */
    public static String getSpotTypeShortName(int spoType) {
        List<SpotTypeInfo> types = getConfig().getSpotTypes();
        for (SpotTypeInfo type : types) {
            if (spoType == type.getType()) {
                return type.getShortName();
            }
        }
        return "未知";
    }

    /**
     * Lazy loader that the other lookups go through instead of reading config directly.
     */
    public static AppConfig getConfig() {
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    public static String getSpotShortName(Spot spot) {
        return getSpotTypeShortName(spot.getSpotType());
    }

    public static String getOperateName(Spot spot) {
        return getOperateTypeName(spot.getOperateType());
    }

    /**
     * An operate type that is not in the config gets a fixed fallback name.
     */
    public static String getOperateTypeName(int operateType) {
        List<SpotOperationTypeInfo> types = getConfig().getSpotOperationTypes();
        for (SpotOperationTypeInfo type : types) {
            if (operateType == type.getType()) {
                return type.getName();
            }
        }
        return "专用";
    }

    public static String getQuantityText(Spot spot) {
        // The fixed locale keeps the number formatting independent of the device locale.
        return String.format(Locale.CHINA, "%d个电桩", spot.getQuantity());
    }

    /**
     * Runs the clearing on the io scheduler and delivers the single null item to action1 on the
     * main thread. Any exception goes to HttpHelper.ignoreError() instead, so action1 is not
     * called in that case.
     */
    public static void clearCachedData(final Action1<? super Void> action1) {

        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    FileUtils.clearCache();
                    // Removes the stored spot timestamp and package keys along with the table rows
                    // deleted below.
                    CacheStore.remove(PrefKeys.SPOTS_TIME_KEY);
                    CacheStore.remove(PrefKeys.SPOTS_PACKAGES_KEY);
                    DaoManager.getInstance(App.initComponents()).getDaoSession().getSpotDao()
                            .deleteAll();
                    BusProvider.getInstance().post(new ListItem(420));
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, HttpHelper.ignoreError());
    }

    /**
     * Matches the spot's operate type against the config's operation types. It throws
     * IllegalArgumentException when none matches, and both icon helpers pass that on to their
     * callers.
     */
    private static SpotOperationTypeInfo findOperationType(Spot spot) {
        int type = spot.getOperateType();
        List<SpotOperationTypeInfo> types = getConfig().getSpotOperationTypes();
        for (SpotOperationTypeInfo temp : types) {
            if (temp.getType() == type) {
                return temp;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns null when the image cannot be opened or decoded.
     */
    private static Bitmap loadBitmap(Context context, String fileName) {

        InputStream is = null;
        Bitmap bitmap = null;
        try {
            if (loadedFromAssets) {
                is = context.getResources().getAssets().open(fileName);
                bitmap = BitmapFactory.decodeStream(is);
            } else {
                File file = new File(appConfigDir, fileName);
                // decodeFile returns null for a missing or undecodable file without throwing.
                bitmap = BitmapFactory.decodeFile(file.getPath());
            }
        } catch (IOException e) {
            // 加载失败时返回已有结果
        } finally {
            de.greenrobot.common.io.IoUtils.safeClose(is);
        }
        return bitmap;
    }
}
