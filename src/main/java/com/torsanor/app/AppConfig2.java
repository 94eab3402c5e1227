/*
 * Holds server addresses and page links, computed once when the class is initialized.
 * isProduction() returns true, so each ternary picks its first operand and the other branch is
 * never used. apiUrl, cloudUrl, tcpUrl, h5Url and fileServiceUrl can still be replaced through
 * system properties via setting(). H5Urls builds its links by concatenation from h5Url, except
 * integralMallUrl and termsUrl, which start from apiUrl, so overriding either base moves the links
 * built on it. The sharing links hold one %s for an id; for example, formatting postShareUrl with
 * 42 gives h5Url followed by /share/post?postId=42.
 */
package com.torsanor.app;

/**
 * 一些配置
 * <p>
 */
public class AppConfig2 {

    /**
     * 真实环境
     */
    public static boolean isProduction() {
        // Being a method rather than a constant, its result is not folded into the fields at
        // compile time.
        return true;
    }

    /**
     * Mutable and not final; App.logout sets it back to false.
     */
    public static boolean debugEnabled;

    /**
     * A server address: the system property "torsanor.&lt;name&gt;" when set (e.g. -Dtorsanor.apiUrl=http://127.0.0.1:8080),
     * else the given value.
     */
    private static String setting(String name, String value) {
        // Read only during static initialization, so setting the property after the class has
        // loaded changes nothing.
        return System.getProperty("torsanor." + name, value);
    }

    /**
     * app接口
     */
    public static final String apiUrl = setting("apiUrl", isProduction() ? "http://app-api.alpha.example" : "http://test.api.staging.beta.example");

    /**
     * 云平台接口
     */
    public static final String cloudUrl = setting("cloudUrl", isProduction() ? "http://test-cloud.alpha.example:8889" : "http://test-cloud.alpha.example:8889");

    /**
     * tcp接口
     */
    public static final String tcpUrl = setting("tcpUrl", isProduction() ? "tcp://203.0.113.10:1884" : "tcp://test.api.beta.example:1884");

    /**
     * appScheme and appKey take no override, and both are empty when isProduction() is false.
     */
    public static final String appScheme = isProduction() ? "app" : "";
    public static final String appKey = isProduction() ? "YOUR_APP_KEY" : "";

    /**
     * h5的url链接
     */
    public static final String h5Url = setting("h5Url", isProduction() ? "http://app-h5.gamma.example" : "http://appshare.platform.gamma.example");

    /**
     * 文件服务模块url
     */
    public static final String fileServiceUrl = setting("fileServiceUrl", isProduction() ? "http://fdfs.gamma.example" : "http://test.fileservice.gamma.example");

    /**
     * 跳转到h5的链接
     */
    public static class H5Urls {

        /**
         * 个人二维码分享链接
         */
        public static final String userQrCodeUrl = h5Url + "/share/userqrcode?userqrcodeId=%s";

        /**
         * 文章分享地址
         */
        public static final String postShareUrl = h5Url + "/share/post?postId=%s";

        /**
         * 站点分享链接
         */
        public static final String siteShareUrl = h5Url + "/share/site?id=%s";

        /**
         * 话题分享地址
         */
        public static final String topicShareUrl = h5Url + "/share/topic?topicId=%s";

        /**
         * 二手车
         */
        public static final String usedCarUrl = h5Url + "/service/usedcar/";

        /**
         * 商城
         */
        public static final String mallUrl = h5Url + "/service/mall/mall.html";

        /**
         * 预约试驾
         */
        public static final String testDriveUrl = h5Url + "/service/testdrive/homePage.html";

        /**
         * 平安快赔
         */
        public static final String pinganUrl = h5Url + "/service/pingan/index.html";

        /**
         * 快保车险
         */
        public static final String carInsureUrl = h5Url + "/service/carinsure/";

        /**
         * 自动驾驶首页
         */
        public static final String selfDrivingUrl = h5Url + "/service/self-driving/";

        /**
         * 车型易
         */
        public static final String chexingyiUrl = h5Url + "/service/chexingyi/chexingyi.html";

        /**
         * 紧急电话
         */
        public static final String emergencyTelUrl = h5Url + "/service/emergency-tel/emergency-tel.html";

        /**
         * 积分商城
         */
        public static final String integralMallUrl = apiUrl + "/integralMall/index";

        /**
         * 赚取积分
         */
        public static final String earnIntegralUrl = h5Url + "/ucenter/wallet/earn-integral.html";

        /**
         * 积分
         */
        public static final String integralUrl = h5Url + "/ucenter/wallet/integral.html";

        //服务合约
        public static final String termsUrl = apiUrl + "/terms.html";
        //充电注意事项
        public static final String chargeNoticeUrl = h5Url + "/protocol/chargeNotice.html";
    }
}
