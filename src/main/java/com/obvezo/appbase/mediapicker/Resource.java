/*
 * Describes one image or video by path, type and pixel size, and carries its selected flag across
 * screens through Java serialization. When no type is given, it is worked out from the file
 * extension on each call and never stored. Identity rests on the path alone, which lets selections
 * be matched between lists made of different copies.
 */
package com.obvezo.appbase.mediapicker;

import android.webkit.MimeTypeMap;

import java.io.Serializable;
import java.util.Locale;

/**
 * One picked image or video: its file, its type and size, and whether it is selected in the
 * picker. Travels in Bundles and Intents as the picker's result.
 */
public class Resource implements Serializable {
    private String filePath;
    /**
     * A name the file is known by elsewhere, e.g. once uploaded; null until someone sets it.
     */
    private String filename;
    private String mimeType;
    private int width;
    private int height;
    private boolean selected;

    /**
     * Leaves every field at its default, so a path must be set before the type or equality means
     * anything.
     */
    public Resource() {
    }

    /**
     * The type is taken from the file's extension.
     */
    public Resource(String filePath) {
        this(filePath, null);
    }

    /**
     * @param mimeType the type as the media store gives it; null takes it from the extension
     */
    Resource(String filePath, String mimeType) {
        this.filePath = filePath;
        this.mimeType = mimeType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * The given type, or the one the file's extension stands for; null when neither is known.
     */
    public String getMimeType() {
        // For "/sdcard/a.JPG" the extension becomes "jpg" and MimeTypeMap gives image/jpeg. A path
        // with no dot or ending in a dot, such as "photo.", skips the lookup and returns the
        // stored null.
        if (mimeType == null && filePath != null) {
            int dot = filePath.lastIndexOf('.');
            if (dot >= 0 && dot < filePath.length() - 1) {
                String extension = filePath.substring(dot + 1).toLowerCase(Locale.US);
                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        return mimeType;
    }

    public boolean isVideo() {
        String type = getMimeType();
        // An unknown type counts as not a video.
        return type != null && type.startsWith("video/");
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Two resources are the same when they name the same file, so a selection made on one list
     * finds its items in another.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Resource)) {
            return false;
        }
        Resource other = (Resource) o;
        // Only the path is compared: the selected flag, size and type are ignored, and two
        // resources without a path are equal.
        return filePath != null ? filePath.equals(other.filePath) : other.filePath == null;
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal resources always hash alike in sets and
        // maps.
        return filePath != null ? filePath.hashCode() : 0;
    }
}
