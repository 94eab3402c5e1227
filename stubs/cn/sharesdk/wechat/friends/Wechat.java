/*
 * Stand-in for ShareSDK's WeChat platform (the SDK is served by no package registry); see
 * cn.sharesdk.framework.Platform for what it does here.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable clientMissing() {
        return new WechatClientNotExistException();
    }

    @Override
    protected Throwable signInError() {
        return new WechatClientNotExistException();
    }
}
