/*
 * Stand-in for the WeChat open SDK (wechat-sdk-android-without-mta 6.6.4, served, but its classes
 * carry no stack map frames and fail bytecode verification when Robolectric loads them on JDK 17,
 * so the AAR is left out of the build). Only what the app calls: the pay request and response,
 * the API object with isWXAppInstalled, sendReq and handleIntent. WeChat counts as installed when
 * the package com.tencent.mm is (on a test phone: only when a test installs it); sendReq then hands
 * the request to WeChat by an intent, and WeChat answers by an intent to the app that handleIntent
 * reads (under test, the test plays WeChat; nothing is ever paid unless that answer says so).
 */
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** A pay request (command type 5) for a prepay order the merchant's server made. */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(prepayId)
                && !TextUtils.isEmpty(nonceStr) && !TextUtils.isEmpty(timeStamp) && !TextUtils.isEmpty(packageValue)
                && !TextUtils.isEmpty(sign);
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_wxapi_payreq_appid", appId);
        bundle.putString("_wxapi_payreq_partnerid", partnerId);
        bundle.putString("_wxapi_payreq_prepayid", prepayId);
        bundle.putString("_wxapi_payreq_noncestr", nonceStr);
        bundle.putString("_wxapi_payreq_timestamp", timeStamp);
        bundle.putString("_wxapi_payreq_packagevalue", packageValue);
        bundle.putString("_wxapi_payreq_sign", sign);
    }
}
