package com.torsanor.backend;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.InterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The MQTT side of the backend stand-in: a Moquette broker on 127.0.0.1 (in memory, anonymous)
 * that the app's push service connects to as its device id. The stand-in publishes through it the
 * push messages PushMessageDispatcher reads (Base {cmd, payload}), each after the matching change
 * in the store: on /mobile/broadcast spot status (cmd 11) and changed spot details (cmd 12); on
 * each of a user's devices' /mobile/{device}/sub order status (cmd 41), private-message (cmd 21)
 * and red-dot counts (cmd 31); to one device clear-cache (cmd 1) and restart (cmd 2), and the
 * question who is signed in on it (cmd 51). It also answers what the app reports on
 * /mobile/{device}/pub: the user of the connection (cmd 51, remembered for the user's messages)
 * and the time of its spot data (cmd 13, answered with the areas whose spot packages changed
 * since, which the app then downloads).
 * <p>
 * Publishing API for the other endpoints: {@link #publishOrderStatus} when an order opens, changes
 * or closes; {@link #publishPrivateMessage} when a chat message is stored for a user;
 * {@link #publishRedDot} when the user's unread counts change; {@link #publishSpotStatus} and
 * {@link #publishSpotChange} when a spot changes.
 */
public final class PushBroker {

    private static final Pattern PUB_TOPIC = Pattern.compile("^/mobile/([^/]+)/pub$");
    private static final String CLIENT_ID = "backend-stand-in";

    private final Store store;
    private final Server server;
    private int port;

    private PushBroker(Store store, Server server) {
        this.store = store;
        this.server = server;
    }

    static PushBroker start(Store store, int port) throws IOException {
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        Server server = new Server();
        PushBroker broker = new PushBroker(store, server);
        List<? extends InterceptHandler> handlers = Collections.singletonList(broker.new Reports());
        server.startServer(new MemoryConfig(props), handlers);
        // the broker notes its port when the socket is bound, just after startServer returns
        long deadline = System.currentTimeMillis() + 10000;
        while ((broker.port = server.getPort()) == 0) {
            if (System.currentTimeMillis() > deadline) {
                server.stopServer();
                throw new IOException("MQTT broker did not bind 127.0.0.1:" + port);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
        return broker;
    }

    public int port() {
        return port;
    }

    /** tcp://127.0.0.1:PORT, the form of AppConfig2.tcpUrl. */
    public String url() {
        return "tcp://127.0.0.1:" + port();
    }

    public void stop() {
        server.stopServer();
    }

    /** Publishes Base {cmd, body} on the topic (QoS 1, not retained). */
    void publish(String topic, int cmd, byte[] body) {
        try {
            byte[] payload = PushCodec.base(cmd, body);
            server.internalPublish(MqttMessageBuilders.publish()
                    .topicName(topic)
                    .retained(false)
                    .qos(MqttQoS.AT_LEAST_ONCE)
                    .payload(Unpooled.copiedBuffer(payload))
                    .build(), CLIENT_ID);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets a spot's status in the store (0 in service, -9999 under repair) and broadcasts it
     * (cmd 11, StationStatus); false for an unknown spot.
     */
    public boolean publishSpotStatus(String spotId, int status) {
        if (!store.setSpotStatus(spotId, status)) {
            return false;
        }
        try {
            publish("/mobile/broadcast", PushCodec.CMD_STATION_STATUS, PushCodec.stationStatus(spotId, status));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /**
     * Tells every device connected for the account that a private message arrived (cmd 21,
     * PrivateMessage with the unread letter count); returns how many devices it went to.
     */
    public int publishPrivateMessage(String accountId, int letter) {
        List<String> devices = store.devicesOf(accountId);
        try {
            byte[] body = PushCodec.privateMessage(letter);
            for (String device : devices) {
                publish("/mobile/" + device + "/sub", PushCodec.CMD_PRIVATE_MESSAGE, body);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return devices.size();
    }

    /**
     * Sends the message centre's unread counts (cmd 31, RedDot) to every device connected for the
     * account; returns how many devices it went to.
     */
    public int publishRedDot(String accountId, int system, int newSpot, int fans, int timeline, int atme, int coupon) {
        List<String> devices = store.devicesOf(accountId);
        try {
            byte[] body = PushCodec.redDot(system, newSpot, fans, timeline, atme, coupon);
            for (String device : devices) {
                publish("/mobile/" + device + "/sub", PushCodec.CMD_RED_DOT, body);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return devices.size();
    }

    /**
     * Sends an order's status (cmd 41, OrderStatus) to every device connected for the account (as
     * its cmd 51 report said); returns how many devices it went to. An empty orderId tells the app
     * the user has no current order.
     */
    public int publishOrderStatus(String accountId, String orderId, int status, int calcFeeIng, long mtime,
                                  String spotId, String chargerId, String timeoutTip) {
        List<String> devices = store.devicesOf(accountId);
        try {
            byte[] body = PushCodec.orderStatus(orderId, status, calcFeeIng, mtime, spotId, chargerId, timeoutTip);
            for (String device : devices) {
                publish("/mobile/" + device + "/sub", PushCodec.CMD_ORDER_STATUS, body);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return devices.size();
    }

    /**
     * Sets a field of a spot's details in the store (e.g. "name") and broadcasts that spot details
     * changed (cmd 12, StationInfo2); the apps then report their spot data's time (cmd 13) and are
     * answered with the areas to download. False for an unknown spot.
     */
    public boolean publishSpotChange(String spotId, String field, String value) {
        if (!store.setSpotField(spotId, field, value)) {
            return false;
        }
        publish("/mobile/broadcast", PushCodec.CMD_STATION_INFO, new byte[0]);
        return true;
    }

    /** Tells the device to clear its cached spot data (cmd 1, ClearCacheBody). */
    public void publishClearCache(String deviceId) {
        publish("/mobile/" + deviceId + "/sub", PushCodec.CMD_CLEAR_CACHE, new byte[0]);
    }

    /** Tells the device to restart the app (cmd 2, RestartBody). */
    public void publishRestart(String deviceId) {
        publish("/mobile/" + deviceId + "/sub", PushCodec.CMD_RESTART, new byte[0]);
    }

    /** Asks the device who is signed in on it (cmd 51); its answer binds it to that account. */
    public void askUser(String deviceId) {
        publish("/mobile/" + deviceId + "/sub", PushCodec.CMD_USER_LOGIN, new byte[0]);
    }

    /** Whether the device's connection is open (it reported its user since connecting). */
    public boolean isConnected(String deviceId) {
        return store.isDeviceBound(deviceId);
    }

    /** The app's reports on its pub topic, and its connection ending. */
    private final class Reports extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "backend-stand-in-reports";
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            Matcher m = PUB_TOPIC.matcher(msg.getTopicName());
            if (!m.matches()) {
                return;
            }
            String device = m.group(1);
            ByteBuf buf = msg.getPayload();
            byte[] bytes = new byte[buf.readableBytes()];
            buf.getBytes(buf.readerIndex(), bytes);
            try {
                PushCodec.Fields base = PushCodec.Fields.parse(bytes);
                PushCodec.Fields body = PushCodec.Fields.parse(base.bytes(2).toByteArray());
                switch ((int) base.number(1)) {
                    case PushCodec.CMD_USER_LOGIN: // UserLoginBody {token = 1; device = 2}
                        store.bindDevice(device, body.string(1));
                        break;
                    case PushCodec.CMD_LAST_UPDATE_REPORT: {
                        List<String> areas = store.areasChangedSince(body.number(2));
                        if (!areas.isEmpty()) {
                            publish("/mobile/" + device + "/sub", PushCodec.CMD_LAST_UPDATE_REPORT,
                                    PushCodec.lastUpdateReport(SpotEndpoints.PACKAGE_PATH + "/", store.lastSpotChange(), areas));
                        }
                        break;
                    }
                    case PushCodec.CMD_WILL:
                        store.unbindDevice(device);
                        break;
                    default:
                        break;
                }
            } catch (IOException e) {
                // not a push message: nothing to answer
            }
        }

        @Override
        public void onDisconnect(InterceptDisconnectMessage msg) {
            store.unbindDevice(msg.getClientID());
        }

        @Override
        public void onConnectionLost(InterceptConnectionLostMessage msg) {
            store.unbindDevice(msg.getClientID());
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            error.printStackTrace();
        }
    }
}
