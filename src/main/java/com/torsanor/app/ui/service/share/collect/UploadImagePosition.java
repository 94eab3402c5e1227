/*
 * Holds one tile's state for the photo grid: a fixed hint and a replaceable image, one slot per
 * instance.
 */
package com.torsanor.app.ui.service.share.collect;

import com.obvezo.appbase.mediapicker.Resource;

import java.io.Serializable;

/**
 * One tile of the device photo grid: the hint naming the photo it asks for, and the image put in
 * it (null while the tile is empty).
 */
public class UploadImagePosition implements Serializable {

    private String hint;
    private Resource resource;

    /**
     * An empty slot asking for a particular photo.
     */
    public UploadImagePosition(String hint) {
        this.hint = hint;
    }

    /**
     * A slot that starts filled and has a null hint, so its tile shows no hint text.
     */
    public UploadImagePosition(Resource resource) {
        this.resource = resource;
    }

    public String getHint() {
        return hint;
    }

    public Resource getResource() {
        return resource;
    }

    /**
     * Passing null empties the tile again, and the grid then shows its hint.
     */
    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
