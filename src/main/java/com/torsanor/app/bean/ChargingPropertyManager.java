/*
 * Read-only details of the site's manager: text fields for name, description, phone and online
 * channels, plus a list of picture strings. The class offers no way to change them.
 */
package com.torsanor.app.bean;

import java.util.List;

/**
 * The property manager of a spot's site.
 */
public class ChargingPropertyManager extends BaseBean {
    private String name;
    private String desc;
    private String phone;
    private String website;
    private String webchat;
    private String blog;
    private List<String> pictures;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getWebchat() {
        return webchat;
    }

    public String getBlog() {
        return blog;
    }

    public List<String> getPictures() {
        return pictures;
    }
}
