/*
 * Fields are public and also have getters, so callers may read either way.
 */
package com.torsanor.app.bean;

public class Banner extends BaseBean {
    public String image;
    public String title;
    public String url;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
