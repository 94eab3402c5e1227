/*
 * Stand-in for the ShareSDK share and sign-in SDK, which no package registry serves. It reaches no
 * share platform; it keeps the application context the SDK is set up with and one Platform object
 * per platform name (see Platform for what they do).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/**
 * Platforms are made on first request and cached in a static map for the life of the process;
 * initSDK only keeps the context and loads no app key or platform settings, which ShareSDK's setup
 * reads.
 */
public class ShareSDK {
    private static Context appContext;
    private static final Map<String, Platform> platforms = new HashMap<>();

    /**
     * Sets the SDK up once per process; later calls keep the first context.
     */
    public static synchronized void initSDK(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * The platform of that name (Wechat.NAME, QQ.NAME ...), the same object on every call; null for
     * a name no platform has.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }
}
