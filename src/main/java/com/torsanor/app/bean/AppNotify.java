/*
 * A per-tab notice with a locally stored image copy and a shown flag, both set by the app. equals
 * compares only image, launch type and url, so two notices that differ only in filePath or isShow
 * are equal. hashCode uses image and launch type, a subset of what equals compares, so equal
 * notices always hash alike.
 */
package com.torsanor.app.bean;

import android.text.TextUtils;

/**
 * A one-off notice image shown per tab (launchType "1", "2" or "3"). Equal when image, launch type and url are.
 */
public class AppNotify extends BaseBean {
    private String image;
    private String launchType;
    private String url;
    private String filePath;
    private boolean isShow;

    public String getImage() {
        return image;
    }

    public String getLaunchType() {
        return launchType;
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

    public boolean getIsShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // AppNotify.
        if (o == null || getClass() != o.getClass()) return false;
        AppNotify that = (AppNotify) o;
        return TextUtils.equals(image, that.image) && TextUtils.equals(launchType, that.launchType) && TextUtils.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        // For example, a null image with launchType "1" hashes to 0 * 31 + "1".hashCode().
        return (image != null ? image.hashCode() : 0) * 31 + (launchType != null ? launchType.hashCode() : 0);
    }
}
