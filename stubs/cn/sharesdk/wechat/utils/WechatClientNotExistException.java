/*
 * Stand-in for ShareSDK's WechatClientNotExistException (the SDK is served by no package registry):
 * what a WeChat share or sign-in reports when the WeChat app is not installed.
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {

    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
