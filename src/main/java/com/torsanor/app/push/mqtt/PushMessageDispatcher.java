/*
 * Decodes a raw MQTT payload as a protobuf Base envelope and routes it to one MessageListener
 * callback. Routing depends first on the topic (the shared broadcast topic or the owner's sub
 * topic from Topics) and then on the envelope's cmd number. For most commands the envelope's
 * payload bytes are parsed a second time into a command-specific message, and both forms are
 * logged through MessageFormatter before the callback runs. The class holds no state, so each call
 * is independent and runs the listener synchronously on the caller's thread.
 */
package com.torsanor.app.push.mqtt;

import com.torsanor.app.App;
import com.torsanor.app.push.mqtt.message.MessageFormatter;
import com.torsanor.app.push.protobuf.PushInfo.Base;
import com.torsanor.app.push.protobuf.PushInfo.ClearCache.ClearCacheBody;
import com.torsanor.app.push.protobuf.PushInfo.ConfigFile.ConfigChange;
import com.torsanor.app.push.protobuf.PushInfo.LastUpdateReport;
import com.torsanor.app.push.protobuf.PushInfo.OrderStatus;
import com.torsanor.app.push.protobuf.PushInfo.PrivateMessage;
import com.torsanor.app.push.protobuf.PushInfo.RedDot;
import com.torsanor.app.push.protobuf.PushInfo.Restart.RestartBody;
import com.torsanor.app.push.protobuf.PushInfo.StationInfo2;
import com.torsanor.app.push.protobuf.PushInfo.StationStatus;
import com.torsanor.app.push.protobuf.PushInfo.UserLogin.UserLoginBody;
import com.google.protobuf.MessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.obvezo.utils.LogUtils;

class PushMessageDispatcher {

    /**
     * Returns the decoded envelope whenever it parses, even when the topic or cmd matches nothing,
     * and returns null only when the bytes are not a valid Base. A listener is needed for every
     * known cmd, because it is called unconditionally in those branches.
     */
    static Base dispatch(String ownerId, String topic, byte[] message, MessageListener listener) {
        Base basePushInfo = null;
        StationStatus statusPushInfo = null;
        LastUpdateReport attachInfo = null;
        PrivateMessage secretMessage = null;
        RedDot redDot = null;
        OrderStatus orderStatus = null;
        // realMessage holds whichever body was decoded and is used only for logging. If the body
        // parse fails it stays null, and Gson renders null as the text "null", which the formatter
        // then splices into the log line.
        MessageLite realMessage = null;

        try {
            basePushInfo = Base.parseFrom(message);
        } catch (InvalidProtocolBufferException e) {
            log(e.getMessage());
        }
        // Protobuf parseFrom throws rather than returning null, so this is reached only after the
        // catch above has logged a decode error.
        if (basePushInfo == null) {
            return null; // not a push message: nothing to hand on
        }

        // The whole envelope is serialized once here. MessageFormatter then swaps the first nested
        // brace pair in this JSON for the JSON of the decoded body, so the log shows readable body
        // fields in place of the raw payload.
        String json = App.getGson().toJson(basePushInfo);

        // Topics are compared by exact string equality, with the broadcast topic checked first. A
        // command arriving on the wrong topic falls to that switch's default. For example, cmd 41
        // on the broadcast topic is logged as unknown and no callback runs.
        if (Topics.broadcastTopic().equals(topic)) {
            log("广播主题");
            switch (basePushInfo.getCmd()) {
                case 11: // station status changed
                    try {
                        statusPushInfo = StationStatus.parseFrom(basePushInfo.getPayload());
                        realMessage = statusPushInfo;
                    } catch (InvalidProtocolBufferException e) {
                        log(e.getMessage());
                    }
                    log("Message arrived @" + topic + ": \n" + MessageFormatter.formatMessage(basePushInfo.getCmd(), json, App.getGson().toJson(realMessage)));
                    // If StationStatus failed to parse, the callback still runs, but it receives
                    // null.
                    listener.onStationStatusChanged(statusPushInfo);
                    break;
                case 12: // station info changed
                    try {
                        // The decoded StationInfo2 feeds only the log; onStationInfoChanged takes
                        // no arguments. The same holds for ConfigChange below.
                        realMessage = StationInfo2.parseFrom(basePushInfo.getPayload());
                    } catch (InvalidProtocolBufferException e) {
                        log(e.getMessage());
                    }
                    log("Message arrived @" + topic + ": \n" + MessageFormatter.formatMessage(basePushInfo.getCmd(), json, App.getGson().toJson(realMessage)));
                    listener.onStationInfoChanged();
                    break;
                case 61: // config file changed
                    try {
                        realMessage = ConfigChange.parseFrom(basePushInfo.getPayload());
                    } catch (InvalidProtocolBufferException e) {
                        log(e.getMessage());
                    }
                    log("Message arrived @" + topic + ": \n" + MessageFormatter.formatMessage(basePushInfo.getCmd(), json, App.getGson().toJson(realMessage)));
                    listener.onConfigFileChanged();
                    break;
                default:
                    log("Message arrived with unknown type.");
                    break;
            }
        } else if (Topics.subTopic(ownerId).equals(topic)) {
            log("接收主题");
            switch (basePushInfo.getCmd()) {
                case 0: // service occupied
                    // Service-occupied carries no body to decode, so an empty JSON object stands
                    // in for the detail in the log.
                    log("Message arrived @" + topic + ": \n" + MessageFormatter.formatMessage(basePushInfo.getCmd(), json, "{}"));
                    listener.onServiceOccupied();
                    break;
                case 2: // restart app
                    try {
                        realMessage = RestartBody.parseFrom(basePushInfo.getPayload());
                    } catch (InvalidProtocolBufferException e) {
                        log(e.getMessage());
                    }
                    log("Message arrived @" + topic + ": \n" + MessageFormatter.formatMessage(basePushInfo.getCmd(), json, App.getGson().toJson(realMessage)));
                    listener.onRestartApp();
                    break;
                case 1: // clear local cache
                    try {
                        realMessage = ClearCacheBody.parseFrom(basePushInfo.getPayload());
                    } catch (InvalidProtocolBufferException e) {
                        log(e.getMessage());
                    }
                    log("Message arrived @" + topic + ": \n" + MessageFormatter.formatMessage(basePushInfo.getCmd(), json, App.getGson().toJson(realMessage)));
                    listener.onClearLocalCache();
                    break;
                case 13: // station last update report
                    try {
                        attachInfo = LastUpdateReport.parseFrom(basePushInfo.getPayload());
                        realMessage = attachInfo;
                    } catch (InvalidProtocolBufferException e) {
                        log(e.getMessage());
                    }
                    log("Message arrived @" + topic + ": \n" + MessageFormatter.formatMessage(basePushInfo.getCmd(), json, App.getGson().toJson(realMessage)));
                    // Both the envelope and the decoded report are handed on; the report is null
                    // if its parse failed.
                    listener.onLastUpdateReport(basePushInfo, attachInfo);
                    break;
                case 21: // private message
                    try {
                        secretMessage = PrivateMessage.parseFrom(basePushInfo.getPayload());
                        realMessage = secretMessage;
                    } catch (InvalidProtocolBufferException e) {
                        log(e.getMessage());
                    }
                    log("Message arrived @" + topic + ": \n" + MessageFormatter.formatMessage(basePushInfo.getCmd(), json, App.getGson().toJson(realMessage)));
                    // Like the other body-carrying callbacks, this gets null when PrivateMessage
                    // parsing fails. RedDot and OrderStatus below behave the same way.
                    listener.onPrivateMessage(secretMessage);
                    break;
                case 31: // red dot
                    try {
                        redDot = RedDot.parseFrom(basePushInfo.getPayload());
                        realMessage = redDot;
                    } catch (InvalidProtocolBufferException e) {
                        log(e.getMessage());
                    }
                    log("Message arrived @" + topic + ": \n" + MessageFormatter.formatMessage(basePushInfo.getCmd(), json, App.getGson().toJson(realMessage)));
                    listener.onRedDotReceived(redDot);
                    break;
                case 41: // order status changed
                    try {
                        orderStatus = OrderStatus.parseFrom(basePushInfo.getPayload());
                        realMessage = orderStatus;
                    } catch (InvalidProtocolBufferException e) {
                        log(e.getMessage());
                    }
                    log("Message arrived @" + topic + ": \n" + MessageFormatter.formatMessage(basePushInfo.getCmd(), json, App.getGson().toJson(realMessage)));
                    listener.onOrderStatusChanged(orderStatus);
                    break;
                case 51: // user login report
                    try {
                        realMessage = UserLoginBody.parseFrom(basePushInfo.getPayload());
                    } catch (InvalidProtocolBufferException e) {
                        log(e.getMessage());
                    }

                    log("Message arrived @" + topic + ": \n" + MessageFormatter.formatMessage(basePushInfo.getCmd(), json, App.getGson().toJson(realMessage)));
                    // Only the envelope is passed on; the decoded UserLoginBody is used solely for
                    // logging.
                    listener.onUserLoginReport(basePushInfo);
                    break;
                default:
                    log("Message arrived with unknown type.");
                    break;
            }
        } else {
            // A topic that is neither broadcast nor this owner's sub topic triggers no callback,
            // but the envelope is still returned.
            log("未知主题");
        }
        return basePushInfo;
    }

    /**
     * Every dispatcher log line carries the same prefix, so MQTT traffic can be filtered out of
     * the debug log.
     */
    private static void log(String message) {
        LogUtils.debug("[mqtt] " + message);
    }

    /**
     * Each method corresponds to one cmd on one topic. Four of them take no arguments, and the
     * rest receive the envelope and/or the decoded body as the switch above chooses.
     */
    interface MessageListener {

        void onStationInfoChanged();

        void onUserLoginReport(Base message);

        void onLastUpdateReport(Base message, LastUpdateReport attachInfo);

        void onPrivateMessage(PrivateMessage secretMessage);

        void onRestartApp();

        void onOrderStatusChanged(OrderStatus orderStatus);

        void onRedDotReceived(RedDot dot);

        void onStationStatusChanged(StationStatus statusPushInfo);

        void onConfigFileChanged();

        void onServiceOccupied();

        void onClearLocalCache();


    }
}
