/*
 * Stand-in for AMap 3D map SDK's AMapException (native map SDK, can't run on the JVM).
 */
package com.amap.api.maps;

public class AMapException extends Exception {
    public static final String ERROR_NOT_AVAILABLE = "移动设备上未安装高德地图或高德地图版本较旧";

    private final String errorMessage;

    public AMapException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
