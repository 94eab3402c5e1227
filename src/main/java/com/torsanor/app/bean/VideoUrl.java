/*
 * Public fields with matching getters, so callers can read the values either way.
 */
package com.torsanor.app.bean;

/**
 * An uploaded video: its url, the url of its cover picture and its size in pixels.
 */
public class VideoUrl extends BaseBean {
    public String videoUrl;
    public String imageUrl;
    public int width;
    public int height;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
