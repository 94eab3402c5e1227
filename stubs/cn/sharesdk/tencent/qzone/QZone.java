/*
 * Stand-in for ShareSDK's QZone platform (the SDK is served by no package registry); see
 * cn.sharesdk.framework.Platform for what it does here.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
