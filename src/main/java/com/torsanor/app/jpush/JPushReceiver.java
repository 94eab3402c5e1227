/*
 * Receives broadcasts from the JPush SDK and routes them by action: a registration id goes to
 * JPushRegistrar to be bound on the server, a custom message is parsed from JSON into Message and
 * acted on, and the other actions are only logged. A parsed message does nothing unless push is
 * enabled in App. In the foreground, cmd 2 refreshes the account and opens a certification dialog,
 * and cmd 1 with a foreground url opens that link. In the background a system notification is
 * posted instead. Its tag comes from the kind of url, so a new message of the same kind replaces
 * the earlier one rather than stacking.
 */
package com.torsanor.app.jpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.BaseBean;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.main.MainActivity;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.other.CarCertificationFragment;
import com.torsanor.app.utils.AppNavigator;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.utils.LogUtils;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtils.debug("[JPushReceiver] 接收Registration Id : " + regId);
            // The id is bound on the server asynchronously; this receiver does not wait for or see
            // the result.
            JPushRegistrar.registerJPushId(regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.debug("[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Passes the raw JSON text on; parsing and every decision about what to show happen in
            // handlePushMessage.
            handlePushMessage(context, bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.debug("[JPushReceiver] 接收到推送下来的通知");
            LogUtils.debug("[JPushReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.debug("[JPushReceiver] 用户点击打开了通知");

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            LogUtils.debug("[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Reads false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtils.debug("[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            LogUtils.debug("[JPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void handlePushMessage(Context context, String payload) {
        Message msg;
        try {
            // Uses the app-wide Gson, so any type adapters registered there apply to the message
            // fields. A JsonSyntaxException drops the message after it is logged.
            msg = App.getGson().fromJson(payload, Message.class);
        } catch (JsonSyntaxException e) {
            LogUtils.error("收到的推送数据不符合格式:" + payload);
            return;
        }

        // When push is disabled the message is parsed but otherwise ignored.
        if (App.isPushEnabled()) {
            // Foreground state is read once here so all three branches test the same value. A
            // foreground message with cmd 0, or with cmd 1 and an empty fgUrl, matches no branch
            // and is dropped.
            boolean isAppRunningForeground = App.isForeground();
            if (isAppRunningForeground && msg.getCmd() == 2) {
                loadAccountAndNavigate(msg);
            } else if (isAppRunningForeground && msg.getCmd() == 1 && !TextUtils.isEmpty(msg.getFgUrl())) {
                // Opens fgUrl from the current activity, with the message title passed along to
                // AppNavigator.
                AppNavigator.handleLinkWithFallback(App.getInstance().getCurrentActivity(), msg.getFgUrl(), msg.getTitle(), true);
            } else if (!isAppRunningForeground) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // 不同类型的通知作为单例
                String notificationType = resolveTargetType(pickImageUrl(msg));
                // Android replaces a notification that has the same tag and id. With the fixed id
                // 10000, each tag keeps only its newest notification, and all messages whose url
                // gives a null tag share one slot.
                manager.notify(notificationType, 10000, buildNotification(context, msg));
            }
        }
    }

    private String resolveTargetType(String fallbackUrl) {
        String msgType = null;
        if (!TextUtils.isEmpty(fallbackUrl)) {
            if (fallbackUrl.contains("cl://msg/systemNotice")) {
                msgType = "sysMsg";
            } else if (fallbackUrl.contains("cl://payment/detail")) {
                msgType = "orderDetail";
            } else if (fallbackUrl.contains("cl://msg/timeline")) {
                msgType = "myDynamic";
            } else if (fallbackUrl.contains("cl://msg/atMe")) {
                msgType = "atMe";
            } else if (fallbackUrl.contains("cl://user/chat")) {
                msgType = Uri.parse(fallbackUrl).getQueryParameter("uid");

            }
        }
        return msgType;
    }

    /**
     * Every cmd opens MainActivity in a new task. Cmd 1 and 2 also attach the url chosen by
     * pickImageUrl. Cmd 0 and any unlisted value fall into the first case and attach nothing.
     */
    private Notification buildNotification(Context context, Message msg) {
        Intent intent;
        switch (msg.getCmd()) {
            default:
            case 0:
                intent = createLaunchIntent(context, MainActivity.class);
                break;

            case 1:
                intent = createLaunchIntent(context, MainActivity.class);
                // The "data" extra carries the url into MainActivity when the notification is
                // tapped.
                intent.putExtra("data", pickImageUrl(msg));
                break;

            case 2:
                intent = createLaunchIntent(context, MainActivity.class);
                intent.putExtra("data", pickImageUrl(msg));
                break;
        }

        // Android matches PendingIntents without comparing extras, so each notification takes
        // its own request code (the time it is built) and keeps its own link.
        // FLAG_ONE_SHOT lets it fire once.
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
        // Title and description come straight from the message and may be null.
        NotificationCompat.Builder mBuilder = buildNotificationBuilder(context, msg.getTitle(), msg.getContent(), contentIntent);

        return mBuilder.build();
    }

    /**
     * Chooses the url from the foreground state at the moment of the call, not at the moment the
     * message arrived.
     */
    private String pickImageUrl(Message msg) {
        return App.isForeground() ? msg.getFgUrl() : msg.getBgUrl();
    }

    private Intent createLaunchIntent(Context context, Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        // FLAG_ACTIVITY_NEW_TASK is needed because these intents start from a notification or
        // receiver context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private NotificationCompat.Builder buildNotificationBuilder(Context context, String title, String text, PendingIntent intent) {
        // Decodes the launcher icon for the large image each time a notification is built.
        Bitmap btm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        // setDefaults(-1) turns on all default sound, vibration and lights, and auto-cancel
        // removes the notification when it is tapped. The description serves as both the content
        // text and the ticker.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher_small)
                .setLargeIcon(btm)
                .setDefaults(-1)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(intent);
        return mBuilder;
    }

    /**
     * Starts two independent tasks. One is an account refresh on the io scheduler, retried as
     * HttpHelper.shouldRetry decides. The other is the dialog launch, posted through
     * App.getHandler(). The dialog does not wait for the refresh to finish.
     */
    private void loadAccountAndNavigate(final Message msg) {
        ApiFactory.myApi()
                .getAccountInfo()
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.<MyApi.Account>shouldRetry())
                .subscribe(new Action1<MyApi.Account>() {
                    @Override
                    public void call(MyApi.Account account) {
                        // Only a successful response with non-null data replaces the stored user
                        // and posts a ListItem on the event bus; ignoreError swallows request
                        // errors.
                        if (account.isSuccess()) {
                            AccountUser user = account.getData();
                            if (user != null) {
                                App.setAccountUser(user);
                                BusProvider.getInstance().post(new ListItem(214, user));
                            }
                        }
                    }
                }, HttpHelper.ignoreError());

        App.getHandler().execute(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // The message description, not its title, becomes the certificationTips argument
                // of the dialog.
                bundle.putString("certificationTips", msg.getContent());
                AppNavigator.startDialogActivity(App.getInstance().getApplicationContext(), CarCertificationFragment.class, bundle);
            }
        });
    }

    // 用于接受和解析
    /**
     * {
     * "cmd": 1,
     * "title": "标题",
     * "url_fg": "http://fgimage.png",
     * "url_bg": "http://fgimage.png",
     * "description": "你真帅啊！"
     * }
     */
    public static class Message extends BaseBean {
        /**
         * In the foreground, 2 opens the certification dialog and 1 opens fgUrl. In the
         * background, every value posts a notification, and only 1 and 2 attach a url.
         */
        private int cmd;
        private String title;
        /**
         * The JSON names differ from the field names: url_fg, url_bg and description fill fgUrl,
         * bgUrl and content.
         */
        @SerializedName("url_fg")
        private String fgUrl;
        @SerializedName("url_bg")
        private String bgUrl;
        @SerializedName("description")
        private String content;

        public int getCmd() {
            return cmd;
        }

        public void setCmd(int cmd) {
            this.cmd = cmd;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFgUrl() {
            return fgUrl;
        }

        public void setFgUrl(String fgUrl) {
            this.fgUrl = fgUrl;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public void setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
