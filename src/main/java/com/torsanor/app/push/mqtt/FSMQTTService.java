/*
 * Keeps one MQTT client connected under the device id and turns each arriving push into local
 * work: spot package downloads, order status, unread counts, spot status rows, config reloads and
 * cache clearing. Connecting and every publish run on a single-thread executor, so attempts and
 * reports never overlap, while the MQTT library calls connectionLost and messageArrived on its own
 * thread. The client reference and the destroyed flag are shared between those threads and touched
 * only inside synchronized(this). onCreate must run first, because it builds the queue, download
 * thread and executor that every other method uses.
 */
package com.torsanor.app.push.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.protobuf.MessageLite;
import com.torsanor.app.App;
import com.torsanor.app.AppConfig2;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.api.CommonParams;
import com.torsanor.app.bean.Message;
import com.torsanor.app.bean.OrderStatusInfo;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.order.OrderManager;
import com.torsanor.app.push.PlugDownloadThread;
import com.torsanor.app.push.PushPathQueue;
import com.torsanor.app.push.protobuf.PushInfo.Base;
import com.torsanor.app.push.protobuf.PushInfo.LastUpdateReport;
import com.torsanor.app.push.protobuf.PushInfo.OrderStatus;
import com.torsanor.app.push.protobuf.PushInfo.PrivateMessage;
import com.torsanor.app.push.protobuf.PushInfo.RedDot;
import com.torsanor.app.push.protobuf.PushInfo.StationStatus;
import com.torsanor.app.push.protobuf.PushInfo.UserLogin.UserLoginBody;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.utils.LogUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * The MQTT push channel (started by the welcome screen, stopped by the main screen). It connects
 * to {@link AppConfig2#tcpUrl} as this device, listens on the device's sub topic and the broadcast
 * topic, and hands every message to {@link PushMessageDispatcher}. On connect it reports the user
 * (cmd 51) and the time of its latest spot data (cmd 13) on the pub topic; the spot packages the
 * server answers with are downloaded by a {@link PlugDownloadThread}. A lost connection is made
 * again after a pause.
 */
public class FSMQTTService extends Service implements PushMessageDispatcher.MessageListener, MqttCallback {

    /**
     * QoS 1 is at-least-once delivery, used for the subscriptions, the will and every publish, so
     * a message may arrive twice.
     */
    private static final int QOS = 1;
    /**
     * Pause in milliseconds between connect attempts, and after a lost connection before trying
     * again.
     */
    private static final long RECONNECT_DELAY = 5000;

    /**
     * Sent as the connection's last will: the broker publishes a Base with cmd 3 on the pub topic
     * if the client goes away without disconnecting.
     */
    private static final int CMD_WILL = 3;
    private static final int CMD_LAST_UPDATE_REPORT = 13;
    private static final int CMD_USER_LOGIN = 51;

    /**
     * The device id is both the MQTT client id and the key of the sub and pub topics.
     */
    private String ownerId;
    private PushPathQueue pathQueue;
    private PlugDownloadThread downloadThread;
    // connects, publishes: one at a time, off the main thread
    private ExecutorService worker;
    private MqttClient client;
    /**
     * Set once in onDestroy and never cleared; checked under the lock so that a connect finishing
     * late does not install its client.
     */
    private boolean destroyed;

    @Override
    public void onCreate() {
        super.onCreate();
        ownerId = CommonParams.deviceId();
        pathQueue = new PushPathQueue();
        downloadThread = new PlugDownloadThread(pathQueue);
        downloadThread.start();
        worker = Executors.newSingleThreadExecutor();
        connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: if the system kills the process, the service is created again and onCreate
        // connects anew.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // started only, never bound
        return null;
    }

    @Override
    public void onDestroy() {
        final MqttClient current;
        // Taking the client out under the lock makes publishNow see null and lets a connect still
        // in progress notice destroyed.
        synchronized (this) {
            destroyed = true;
            current = client;
            client = null;
        }
        // shutdownNow interrupts the worker, which ends connectUntilDone at its loop check or its
        // sleep, and drops queued publishes.
        worker.shutdownNow();
        downloadThread.shutdown();
        if (current != null) {
            // a disconnect talks to the network: not on the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        current.disconnect();
                        current.close();
                    } catch (MqttException e) {
                        log("断开连接失败: " + e.getMessage());
                    }
                }
            }, "MqttDisconnect").start();
        }
        super.onDestroy();
    }

    private void connect() {
        // Queued on the worker, so onCreate returns without waiting for the network.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                connectUntilDone();
            }
        });
    }

    /**
     * Tries again every RECONNECT_DELAY ms until connected or the service is destroyed.
     */
    private void connectUntilDone() {
        while (!Thread.currentThread().isInterrupted()) {
            MqttClient newClient = null;
            try {
                // A fresh client is made for each attempt; MemoryPersistence keeps in-flight
                // messages only in memory, so nothing survives the process.
                newClient = new MqttClient(AppConfig2.tcpUrl, ownerId, new MemoryPersistence());
                newClient.setCallback(this);
                MqttConnectOptions options = new MqttConnectOptions();
                // With a clean session the broker keeps no subscriptions between connections,
                // which is why both topics are subscribed again after every connect.
                options.setCleanSession(true);
                // The will is part of the connect request, so it has to be set in the options
                // before connect.
                options.setWill(Topics.pubTopic(ownerId), Base.newBuilder().setCmd(CMD_WILL).build().toByteArray(), QOS, false);
                newClient.connect(options);
                // Subscribes to both topics in one call; the QoS array is matched to the topic
                // array by position.
                newClient.subscribe(new String[]{Topics.subTopic(ownerId), Topics.broadcastTopic()}, new int[]{QOS, QOS});
                synchronized (this) {
                    // onDestroy ran during the connect and never saw this client, so it is closed
                    // here instead.
                    if (destroyed) {
                        newClient.disconnect();
                        newClient.close();
                        return;
                    }
                    client = newClient;
                }
                log("已连接 " + AppConfig2.tcpUrl);
                // Called directly, not through publish, because this already runs on the worker;
                // the login report goes out first, then the sync report, both ahead of any publish
                // queued meanwhile.
                publishNow(CMD_USER_LOGIN, userLoginBody());
                publishNow(CMD_LAST_UPDATE_REPORT, lastUpdateReport());
                return;
            } catch (MqttException e) {
                log("连接失败: " + e.getMessage());
                // newClient is null when the constructor itself failed; otherwise the half-made
                // client is closed, and any error from closing is ignored.
                if (newClient != null) {
                    try {
                        newClient.close();
                    } catch (MqttException ignored) {
                    }
                }
            }
            try {
                Thread.sleep(RECONNECT_DELAY);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private UserLoginBody userLoginBody() {
        String token = App.getToken();
        // Protobuf builders reject null strings, so a missing token is sent as the empty string.
        return UserLoginBody.newBuilder()
                .setToken(token != null ? token : "")
                .setDevice(CommonParams.buildCommonParams())
                .build();
    }

    private LastUpdateReport lastUpdateReport() {
        return LastUpdateReport.newBuilder().setTimestamp(pathQueue.getLastSyncTime()).build();
    }

    /**
     * Sends a message on the worker (never on the thread of an arriving message).
     */
    private void publish(final int cmd, final MessageLite body) {
        // Once onDestroy has shut the executor down, new work is rejected and the report is only
        // logged.
        try {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    publishNow(cmd, body);
                }
            });
        } catch (java.util.concurrent.RejectedExecutionException e) {
            log("服务已停止, 未发送 " + cmd);
        }
    }

    private void publishNow(int cmd, MessageLite body) {
        MqttClient current;
        // The client is copied under the lock and used outside it, so a slow publish never holds
        // up connectionLost or onDestroy.
        synchronized (this) {
            current = client;
        }
        // A report made while disconnected is dropped, not queued; the next connect sends the
        // login and sync reports again.
        if (current == null || !current.isConnected()) {
            log("未连接, 未发送 " + cmd);
            return;
        }
        // Every outgoing message is a Base envelope: the cmd plus the body's serialized bytes as
        // payload.
        byte[] payload = Base.newBuilder().setCmd(cmd).setPayload(body.toByteString()).build().toByteArray();
        try {
            current.publish(Topics.pubTopic(ownerId), payload, QOS, false);
        } catch (MqttException e) {
            log("发送失败 " + cmd + ": " + e.getMessage());
        }
    }

    // ---- MqttCallback

    @Override
    public void connectionLost(Throwable cause) {
        log("连接断开: " + (cause != null ? cause.getMessage() : ""));
        final MqttClient lost;
        // After onDestroy no reconnect is started; otherwise the lost client is taken out so
        // publishes stop using it.
        synchronized (this) {
            if (destroyed) {
                return;
            }
            lost = client;
            client = null;
        }
        // The close, the pause and the reconnect loop run on the worker, off the library's
        // callback thread.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (lost != null) {
                    try {
                        lost.close();
                    } catch (MqttException ignored) {
                    }
                }
                try {
                    Thread.sleep(RECONNECT_DELAY);
                } catch (InterruptedException e) {
                    return;
                }
                connectUntilDone();
            }
        });
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Runs on the MQTT library's thread; the dispatcher reports each message to the listener
        // methods below, and those that send go through publish, which queues on the worker.
        PushMessageDispatcher.dispatch(ownerId, topic, message.getPayload(), this);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        // nothing waits for a sent report
    }

    // ---- PushMessageDispatcher.MessageListener (bodies are null when they could not be parsed)

    @Override
    public void onStationInfoChanged() {
        // ask for the spot packages changed since the local data
        publish(CMD_LAST_UPDATE_REPORT, lastUpdateReport());
    }

    @Override
    public void onUserLoginReport(Base message) {
        publish(CMD_USER_LOGIN, userLoginBody());
    }

    @Override
    public void onLastUpdateReport(Base message, LastUpdateReport attachInfo) {
        if (attachInfo != null) {
            // Hands the package type, its timestamp and the area codes to the queue that the
            // download thread takes its work from.
            pathQueue.enqueue(attachInfo.getType(), attachInfo.getTimestamp(),
                    attachInfo.getAreaCodesList().toArray(new String[0]));
        }
    }

    @Override
    public void onPrivateMessage(PrivateMessage secretMessage) {
        if (secretMessage != null) {
            Message message = App.getMessage();
            message.setLetter(secretMessage.getLetter());
            // Code 213 carries the Message with its new letter; red dots below post the same code.
            BusProvider.getInstance().post(new ListItem(213, message));
        }
    }

    @Override
    public void onRestartApp() {
        BusProvider.getInstance().post(new ListItem(421));
    }

    @Override
    public void onOrderStatusChanged(OrderStatus orderStatus) {
        OrderStatusInfo info = null;
        if (orderStatus != null) {
            // proto3 sends a missing id as "": that is no order
            info = new OrderStatusInfo(TextUtils.isEmpty(orderStatus.getOrderId()) ? null : orderStatus.getOrderId(),
                    orderStatus.getMtime(), orderStatus.getStatus(), orderStatus.getCalcFeeIng(),
                    orderStatus.getSpotId(), orderStatus.getChargerId(), orderStatus.getTimeoutTip());
        }
        // Called with null when the push could not be parsed.
        OrderManager.getInstance().updateOrderStatusInfo(info);
    }

    @Override
    public void onRedDotReceived(RedDot dot) {
        if (dot != null) {
            Message message = App.getMessage();
            message.setSystem(dot.getSystem());
            message.setNewSpot(dot.getNewSpot());
            message.setFans(dot.getFans());
            message.setTimeline(dot.getTimeline());
            message.setAtme(dot.getAtme());
            message.setCoupon(dot.getCoupon());
            BusProvider.getInstance().post(new ListItem(213, message));
        }
    }

    @Override
    public void onStationStatusChanged(StationStatus statusPushInfo) {
        if (statusPushInfo != null) {
            // The status is written straight into the spot table on the calling thread.
            DaoManager.getInstance(this).getDaoSession().getSpotDao()
                    .updateStatus(statusPushInfo.getId(), statusPushInfo.getStatus());
        }
    }

    @Override
    public void onConfigFileChanged() {
        // the converter stores the new config and tells the app (AppEvent 401)
        ApiFactory.chargingInfoApi().getAppConfig(SpotUtils.getConfig().getUpdateTime())
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), HttpHelper.ignoreError());
    }

    @Override
    public void onServiceOccupied() {
        // another connection took this device's place
        log("服务被占用, 停止推送服务");
        // stopSelf leads to onDestroy, which sets destroyed, so connectionLost starts no reconnect
        // afterwards.
        stopSelf();
    }

    @Override
    public void onClearLocalCache() {
        SpotUtils.clearCachedData(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // the sync time is gone with the data: ask for everything again
                publish(CMD_LAST_UPDATE_REPORT, lastUpdateReport());
            }
        });
    }

    private static void log(String message) {
        LogUtils.debug("[mqtt] " + message);
    }
}
