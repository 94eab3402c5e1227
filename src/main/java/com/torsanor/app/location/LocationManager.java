/*
 * Shares one AMap location client among many listeners. The first listener added starts the
 * client, removing the last one stops it, and each changed fix is passed on to every live
 * listener. Listeners are held by weak references keyed by hashCode, so a collected listener is
 * dropped the next time a changed fix arrives. The latest successful fix is cached and handed at
 * once to each newly added listener. Adding and removing listeners, and the start and stop they
 * trigger, lock on the LocationManager class.
 */
package com.torsanor.app.location;

import android.content.Context;
import android.util.SparseArray;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obvezo.utils.LogUtils;

import java.lang.ref.WeakReference;

public class LocationManager implements AMapLocationListener {

    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static LocationManager instance;

    /**
     * Keyed by listener hashCode. Two listeners with equal hash codes share one slot, and the
     * later add replaces the earlier one.
     */
    private SparseArray<WeakReference<AMapLocationListener>> listeners;

    private AMapLocationClient client;
    /**
     * The last successful fix whose coordinates differed from the one before it; replayed to each
     * new listener.
     */
    private AMapLocation lastLocation;

    /**
     * The application context, so the singleton holds no activity.
     */
    private Context appContext;

    private LocationManager(Context context) {
        appContext = context.getApplicationContext();
        listeners = new SparseArray<WeakReference<AMapLocationListener>>();
    }

    /**
     * The context is used only on first creation; later calls ignore it.
     */
    public static LocationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager(context);
                }
            }
        }
        return instance;
    }

    public void addListener(AMapLocationListener listener) {
        if (listener == null) {
            throw new RuntimeException("OnLocatedListener cannot be null");
        }

        synchronized (LocationManager.class) {
            listeners.put(listener.hashCode(), new WeakReference<AMapLocationListener>(listener));
            // A size of 1 after the put means this is the first listener, so the client starts.
            // startClient does nothing if a client already exists.
            if (listeners.size() == 1) {
                startClient(appContext);
            }
            if (lastLocation != null) {
                // Replays the cached fix synchronously on the caller's thread while the lock is
                // held.
                listener.onLocationChanged(lastLocation);
            }
        }
    }

    public void removeListener(AMapLocationListener listener) {
        if (listener == null) {
            throw new RuntimeException("OnLocatedListener cannot be null");
        }

        removeListenerByKey(listener.hashCode());
    }

    private void removeListenerByKey(Integer key) {
        synchronized (LocationManager.class) {
            listeners.remove(key);
            // Removing the last listener stops and destroys the client; a later add creates a new
            // one.
            if (listeners.size() == 0) {
                stopClient();
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A non-zero error code is only logged. Such a fix neither updates the cache nor reaches
        // listeners.
        if(aMapLocation.getErrorCode() == 0) {
            // Only a change in latitude or longitude notifies listeners. A fix at identical
            // coordinates is ignored even if its other fields differ.
            if (lastLocation == null
                    || lastLocation.getLatitude() != aMapLocation.getLatitude()
                    || lastLocation.getLongitude() != aMapLocation.getLongitude()) {
                lastLocation = aMapLocation;
                LogUtils.info("当前位置改变: lat = " + aMapLocation.getLatitude() + " ,lon = " + aMapLocation.getLongitude());

                // The loop runs on a copy, so a listener may leave (or be pruned) during the call.
                SparseArray<WeakReference<AMapLocationListener>> current = listeners.clone();
                for (int i = 0; i < current.size(); i++) {
                    AMapLocationListener listener = current.valueAt(i).get();
                    if (listener != null) {
                        listener.onLocationChanged(aMapLocation);
                    } else {
                        // Listeners whose referents were collected are pruned during the loop.
                        // Pruning the last listener stops the client.
                        removeListenerByKey(current.keyAt(i));
                    }
                }
            }
        } else {
            LogUtils.error(aMapLocation.getErrorInfo());
        }
    }

    protected void startClient(Context context) {
        // Repeated starts reuse the running client. A new client reports to this instance's
        // onLocationChanged in high-accuracy mode.
        if (client == null) {
            //初始化定位
            client = new AMapLocationClient(context.getApplicationContext());
            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            client.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            client.setLocationOption(mLocationOption);
            //启动定位
            client.startLocation();
        }
    }

    /**
     * 停止定位
     */
    protected void stopClient() {
        if (client != null) {
            //停止定位
            client.stopLocation();
            //反注册定位监听
            client.unRegisterLocationListener(this);
            //销毁
            client.onDestroy();
        }
        // Reset to null so the next first listener builds a fresh client.
        client = null;
    }
}
