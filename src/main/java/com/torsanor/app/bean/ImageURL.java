/*
 * An image's id, url and pixel size, held in public fields with matching getters; width and height
 * stay 0 if never set.
 */
package com.torsanor.app.bean;

/**
 * An uploaded image: its id on the server, its url and size in pixels.
 */
public class ImageURL extends BaseBean {
    public String imageId;
    public String imageUrl;
    public int width;
    public int height;

    public String getImageId() {
        return imageId;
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
