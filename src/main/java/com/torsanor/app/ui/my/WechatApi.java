/*
 * A Retrofit service interface: getWechatUserInfo sends the access token and openid as query
 * parameters and emits the parsed WechatUserInfo.
 */
package com.torsanor.app.ui.my;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * WeChat's open API (api.weixin.qq.com): the signed-in user's profile, which carries the unionid
 * shared by the maker's apps.
 */
public interface WechatApi {

    @GET("/sns/userinfo")
    Observable<WechatUserInfo> getWechatUserInfo(@Query("access_token") String accessToken, @Query("openid") String openId);

    /**
     * The profile answer; a failure carries errcode (non-zero) and errmsg instead.
     */
    class WechatUserInfo {
        private int errcode;
        private String errmsg;
        private String openid;
        private String unionid;

        /**
         * errcode keeps its int default of 0 when the answer has no such field, so an answer
         * without errcode counts as success.
         */
        public boolean isSuccess() {
            return errcode == 0;
        }

        public String getUnionid() {
            return unionid;
        }
    }
}
