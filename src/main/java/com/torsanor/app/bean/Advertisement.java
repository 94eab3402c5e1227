/*
 * Read-only advert data apart from filePath, the one field the app fills in itself through a
 * setter.
 */
package com.torsanor.app.bean;

/**
 * A launch-screen advert; dates are unix seconds, filePath is the local copy of the image.
 */
public class Advertisement extends BaseBean {
    private String image;
    private long startDate;
    private long endDate;
    private int allowSkip;
    private long duration;
    private String url;
    /**
     * The only mutable field; every other value stays as it was when the object was populated.
     */
    private String filePath;

    public String getImage() {
        return image;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getAllowSkip() {
        return allowSkip;
    }

    public long getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
