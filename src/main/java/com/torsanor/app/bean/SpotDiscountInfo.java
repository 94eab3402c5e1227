/*
 * Read-only discount entry for a spot: an icon, a title and a url, with getters only and no
 * setters.
 */
package com.torsanor.app.bean;

public class SpotDiscountInfo extends BaseBean {
    private String icon;
    private String title;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
