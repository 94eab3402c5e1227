/*
 * Describes a device entry: id, type code, name, description, images, a total kept as text, a
 * producer and developer, and a cached DeviceInfo. clone makes a deep copy of the image list and
 * the cached info, so a copy can be edited without touching the original's nested objects.
 * Identity is the deviceId alone: equals and hashCode ignore every other field, so two entries
 * with the same id count as one device in sets and maps.
 */
package com.torsanor.app.bean;

import com.obvezo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceFactory extends BaseBean implements Cloneable {

    private String deviceId;

    private int deviceType;

    private String deviceName;

    private String deviceDesc;

    private List<StationInfo.Image> images;

    private String total;

    /**
     * Cached detail object; clone copies it through DeviceInfo.clone rather than sharing the
     * reference.
     */
    private DeviceInfo deviceInfoCache;

    private String deviceProductor;

    private String developCompany;

    @Override
    public DeviceFactory clone() {
        DeviceFactory object = null;
        try {
            object = (DeviceFactory) super.clone();
            if (deviceInfoCache != null) {
                object.deviceInfoCache = deviceInfoCache.clone();
            } else {
                object.deviceInfoCache = null;
            }
            if (this.images != null) {
                object.images = new ArrayList<>(images.size());
                for (StationInfo.Image image : this.images) {
                    // Each image is copied with its own clone method, so editing a copy's images
                    // leaves the source list's Image objects unchanged.
                    object.images.add(image.clone());
                }
            } else {
                object.images = new ArrayList<>(0);
            }

        } catch (CloneNotSupportedException e) {
            // On CloneNotSupportedException the error is logged and a new empty DeviceFactory is
            // returned, so callers get a non-null object but with none of the source's data.
            LogUtils.error(e);
            object = new DeviceFactory();
        }
        return object;
    }

    public DeviceInfo getDeviceInfoCache() {
        return deviceInfoCache;
    }

    public void setDeviceInfoCache(DeviceInfo deviceInfoCache) {
        this.deviceInfoCache = deviceInfoCache;
    }

    public String getDevelopCompany() {
        // Falls back to deviceProductor when no developer is set; an empty string is not null and
        // is returned as is.
        return developCompany == null ? deviceProductor : developCompany;
    }

    public void setDevelopCompany(String developCompany) {
        this.developCompany = developCompany;
    }

    public String getDeviceProductor() {
        return deviceProductor;
    }

    public void setDeviceProductor(String deviceProductor) {
        this.deviceProductor = deviceProductor;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceDesc() {
        return deviceDesc;
    }

    public void setDeviceDesc(String deviceDesc) {
        this.deviceDesc = deviceDesc;
    }

    public List<StationInfo.Image> getImages() {
        return images;
    }

    public void setImages(List<StationInfo.Image> images) {
        this.images = images;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a DeviceFactory; two objects
        // whose ids are both null are equal.
        if (o == null || getClass() != o.getClass()) return false;

        DeviceFactory that = (DeviceFactory) o;

        return deviceId != null ? deviceId.equals(that.deviceId) : that.deviceId == null;

    }

    @Override
    public int hashCode() {
        // Matches equals: the same deviceId gives the same hash, and a null id hashes to 0.
        return deviceId != null ? deviceId.hashCode() : 0;
    }
}
