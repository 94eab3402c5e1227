/*
 * Stand-in for the WeChat open SDK (wechat-sdk-android-without-mta 6.6.4, served, but its classes
 * carry no stack map frames and fail bytecode verification when Robolectric loads them on JDK 17,
 * so the AAR is left out of the build). Only what the app calls: the pay request and response,
 * the API object with isWXAppInstalled, sendReq and handleIntent. WeChat counts as installed when
 * the package com.tencent.mm is (on a test phone: only when a test installs it); sendReq then hands
 * the request to WeChat by an intent, and WeChat answers by an intent to the app that handleIntent
 * reads (under test, the test plays WeChat; nothing is ever paid unless that answer says so).
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/** WeChat's answer: errCode 0 done, -2 cancelled by the user, -1 failed. */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putInt("_wxapi_baseresp_errcode", errCode);
        bundle.putString("_wxapi_baseresp_errstr", errStr);
        bundle.putString("_wxapi_baseresp_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
        errStr = bundle.getString("_wxapi_baseresp_errstr");
        transaction = bundle.getString("_wxapi_baseresp_transaction");
    }
}
