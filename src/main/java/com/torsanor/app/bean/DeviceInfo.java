/*
 * Describes one charging device being collected: identity text, the interface fields shared
 * through DeviceInterfaceSpec, a list of interfaces, fixed photo slots and a free list of extra
 * photos. Every field has a getter and a setter. The setters store the given list or Resource as
 * is, so the caller and the bean share it. clone gives an editable copy with its own lists and its
 * own interface copies, but the photo Resources are shared. Replacing a photo on the copy leaves
 * the original untouched, while changes inside a shared Resource show in both.
 */
package com.torsanor.app.bean;

import com.obvezo.appbase.mediapicker.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * A charging device being described for collection (AddDeviceFragment): its type (1 DC, 2 AC,
 * 3 industrial socket), model, maker, charger id and production date, its limits (voltage,
 * current, power as entered), its interface type and standard, its interfaces and its photos
 * (local files until uploaded).
 */
public class DeviceInfo extends DeviceInterfaceSpec implements Cloneable {
    /**
     * Any int is accepted; the setter does not check it against the three known types.
     */
    private int deviceType;
    private String deviceName;
    private String deviceProductor;
    private String deviceDescription;
    private String deviceChargerId;
    /**
     * Kept as the entered text, not parsed as a date.
     */
    private String deviceProductDate;
    /**
     * May be null; in that case clone leaves the copy's list null too.
     */
    private List<DeviceInterface> deviceInterfaces;
    /**
     * Each photo slot holds one Resource or null, and clone shares these objects with the copy.
     */
    private Resource frontViewImage;
    private Resource sideViewImage;
    private Resource degreesViewImage;
    private Resource nameplateViewImage;
    private Resource chargerViewImage;
    private Resource chargerLogoImage;
    private Resource emergencyStopImage;
    private Resource chargingImage;
    /**
     * Extra photos beyond the fixed slots. clone gives the copy its own list holding the same
     * Resources.
     */
    private List<Resource> othersImage;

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

    public String getDeviceProductor() {
        return deviceProductor;
    }

    public void setDeviceProductor(String deviceProductor) {
        this.deviceProductor = deviceProductor;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }

    public void setDeviceDescription(String deviceDescription) {
        this.deviceDescription = deviceDescription;
    }

    public String getDeviceChargerId() {
        return deviceChargerId;
    }

    public void setDeviceChargerId(String deviceChargerId) {
        this.deviceChargerId = deviceChargerId;
    }

    public String getDeviceProductDate() {
        return deviceProductDate;
    }

    public void setDeviceProductDate(String deviceProductDate) {
        this.deviceProductDate = deviceProductDate;
    }

    public List<DeviceInterface> getDeviceInterfaces() {
        return deviceInterfaces;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show here.
     */
    public void setDeviceInterfaces(List<DeviceInterface> deviceInterfaces) {
        this.deviceInterfaces = deviceInterfaces;
    }

    public Resource getFrontViewImage() {
        return frontViewImage;
    }

    public void setFrontViewImage(Resource frontViewImage) {
        this.frontViewImage = frontViewImage;
    }

    public Resource getSideViewImage() {
        return sideViewImage;
    }

    public void setSideViewImage(Resource sideViewImage) {
        this.sideViewImage = sideViewImage;
    }

    public Resource getDegreesViewImage() {
        return degreesViewImage;
    }

    public void setDegreesViewImage(Resource degreesViewImage) {
        this.degreesViewImage = degreesViewImage;
    }

    public Resource getNameplateViewImage() {
        return nameplateViewImage;
    }

    public void setNameplateViewImage(Resource nameplateViewImage) {
        this.nameplateViewImage = nameplateViewImage;
    }

    public Resource getChargerViewImage() {
        return chargerViewImage;
    }

    public void setChargerViewImage(Resource chargerViewImage) {
        this.chargerViewImage = chargerViewImage;
    }

    public Resource getChargerLogoImage() {
        return chargerLogoImage;
    }

    public void setChargerLogoImage(Resource chargerLogoImage) {
        this.chargerLogoImage = chargerLogoImage;
    }

    public Resource getEmergencyStopImage() {
        return emergencyStopImage;
    }

    public void setEmergencyStopImage(Resource emergencyStopImage) {
        this.emergencyStopImage = emergencyStopImage;
    }

    public Resource getChargingImage() {
        return chargingImage;
    }

    public void setChargingImage(Resource chargingImage) {
        this.chargingImage = chargingImage;
    }

    public List<Resource> getOthersImage() {
        return othersImage;
    }

    /**
     * Stores the given list itself rather than a copy.
     */
    public void setOthersImage(List<Resource> othersImage) {
        this.othersImage = othersImage;
    }

    /**
     * A copy whose interface list and photo list are new lists (interfaces copied too), so
     * editing the copy leaves this device as it is.
     */
    @Override
    public DeviceInfo clone() {
        try {
            // Object.clone first copies every field: the ints and Strings can be shared, but both
            // lists still point at this device's lists until they are replaced below.
            DeviceInfo copy = (DeviceInfo) super.clone();
            if (deviceInterfaces != null) {
                // Presized to the source size. Null entries stay null so positions match, for
                // example [a, null, b] becomes [a', null, b'].
                copy.deviceInterfaces = new ArrayList<>(deviceInterfaces.size());
                for (DeviceInterface deviceInterface : deviceInterfaces) {
                    // Each interface gets its own copy. Its fields are only ints and Strings, so a
                    // shallow clone keeps the two independent.
                    copy.deviceInterfaces.add(deviceInterface == null ? null : deviceInterface.clone());
                }
            }
            if (othersImage != null) {
                // A shallow copy: adding or removing photos on the copy leaves this list alone,
                // but the Resource objects are the same.
                copy.othersImage = new ArrayList<>(othersImage);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable, so the exception is wrapped in
            // an AssertionError instead of being declared.
            throw new AssertionError(e);
        }
    }

    /**
     * One charging interface of the device: its type and standard and its limits.
     */
    public static class DeviceInterface extends DeviceInterfaceSpec implements Cloneable {
        /**
         * Only ints and Strings come from DeviceInterfaceSpec, so the shallow copy from
         * Object.clone is already independent.
         */
        @Override
        public DeviceInterface clone() {
            try {
                return (DeviceInterface) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
