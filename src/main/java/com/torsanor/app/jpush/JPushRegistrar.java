/*
 * Binds a JPush registration id on the server through bindPush with the provider name "jpush", on
 * the io scheduler, retrying as HttpHelper.shouldRetry decides. The response is discarded and
 * errors are swallowed, so the caller gets no sign of success or failure.
 */
package com.torsanor.app.jpush;

import com.torsanor.app.api.ApiFactory;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class JPushRegistrar {


    public static void registerJPushId(String id) {
        ApiFactory.myApi()
                .bindPush(id, "jpush")
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .subscribe(new Action1<BaseModel>() {
                    @Override
                    public void call(BaseModel baseModel) {
                        // 无需处理返回结果
                    }
                }, HttpHelper.ignoreError());
    }
}
