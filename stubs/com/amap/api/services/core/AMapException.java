/*
 * Stand-in for AMap search SDK's AMapException (com.amap.api.services.core): the SDK asks AMap's
 * servers, which can't be reached here. Thrown by the stand-in's searches for invalid queries.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
