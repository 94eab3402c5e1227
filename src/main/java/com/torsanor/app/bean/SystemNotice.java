/*
 * Read-only system notice with getters only, so its fields come from parsed data. Any field
 * missing there stays at 0, 0L or null.
 */
package com.torsanor.app.bean;

public class SystemNotice extends BaseBean {
    private int type;
    private String title;
    private String content;
    private String icon;
    private String url;
    private long ctime;
    private int isDel;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public long getCtime() {
        return ctime;
    }

    public int getIsDel() {
        return isDel;
    }
}
