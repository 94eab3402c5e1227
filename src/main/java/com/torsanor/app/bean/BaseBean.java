package com.torsanor.app.bean;

import java.io.Serializable;

/**
 * Base of the app's data classes: serializable, since beans travel in Bundles and the cache.
 */
public class BaseBean implements Serializable {
}
