/*
 * Stand-in for ShareSDK's Sina Weibo platform (the SDK is served by no package registry); see
 * cn.sharesdk.framework.Platform for what it does here.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
