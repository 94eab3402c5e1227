/*
 * One service entry with a title, an image, a link and an isnew int flag, all read-only once
 * filled.
 */
package com.torsanor.app.bean;

public class ServiceData extends BaseBean {
    private String title;
    private String img;
    private String link;
    private int isnew;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public int getIsnew() {
        return isnew;
    }
}
