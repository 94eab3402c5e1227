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

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** WeChat's answer to a pay request (command type 5), naming the prepay order. */
public class PayResp extends BaseResp {
    public String prepayId;

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_wxapi_payresp_prepayid", prepayId);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        super.fromBundle(bundle);
        prepayId = bundle.getString("_wxapi_payresp_prepayid");
    }
}
