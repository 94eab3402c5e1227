/*
 * Stand-in for ShareSDK's QQ platform (the SDK is served by no package registry); see
 * cn.sharesdk.framework.Platform for what it does here.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
