/*
 * Roots the beans in Serializable and gives subclasses idHash for hash codes built from ids.
 */
package com.torsanor.app.bean;

import java.io.Serializable;

/**
 * Base of the app's data classes: serializable, since beans travel in Bundles and the cache.
 */
public class BaseBean implements Serializable {

    /**
     * The hash code of an id sent to the server as a number: the number itself when the id is
     * numeric ("12" gives 12), else the string's hash code; 0 for null.
     */
    static int idHash(String id) {
        if (id == null) {
            return 0;
        }
        try {
            // Trimming lets " 12 " give 12. A number beyond int range throws and falls back to the
            // string hash.
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return id.hashCode();
        }
    }
}
