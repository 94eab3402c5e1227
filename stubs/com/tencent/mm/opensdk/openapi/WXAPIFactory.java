/*
 * Stand-in for the WeChat open SDK (wechat-sdk-android-without-mta 6.6.4, served, but its classes
 * carry no stack map frames and fail bytecode verification when Robolectric loads them on JDK 17,
 * so the AAR is left out of the build). Only what the app calls: the pay request and response,
 * the API object with isWXAppInstalled, sendReq and handleIntent. WeChat counts as installed when
 * the package com.tencent.mm is (on a test phone: only when a test installs it); sendReq then hands
 * the request to WeChat by an intent, and WeChat answers by an intent to the app that handleIntent
 * reads (under test, the test plays WeChat; nothing is ever paid unless that answer says so, and
 * then WeChat Pay's paid notice is posted to the merchant, see WXPayOrders).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    /** WeChat's package. */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The screen of WeChat that takes requests from other apps. */
    public static final String WECHAT_ENTRY = "com.tencent.mm.plugin.base.stub.WXEntryActivity";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private final String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled() || req == null || !req.checkArgs()) {
                return false;
            }
            Bundle extras = new Bundle();
            req.toBundle(extras);
            extras.putString("_mmessage_appPackage", context.getPackageName());
            extras.putString("_wxapi_appid", appId);
            Intent intent = new Intent().setClassName(WECHAT_PACKAGE, WECHAT_ENTRY).putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("_wxapi_command_type") || !extras.containsKey("_wxapi_baseresp_errcode")) {
                return false;
            }
            // Only pay answers (command type 5) reach the handler here, and onReq is never called;
            // the SDK's handleIntent also decodes requests from WeChat and other answer types.
            if (extras.getInt("_wxapi_command_type") == 5) {
                PayResp resp = new PayResp();
                resp.fromBundle(extras);
                // Calling WXPayOrders.paid is this stub's own step; the SDK's handleIntent only
                // decodes the answer and hands it to the handler.
                if (resp.errCode == 0) {
                    WXPayOrders.paid(resp.prepayId);
                }
                handler.onResp(resp);
                return true;
            }
            return false;
        }
    }
}
