/*
 * An abstract, package-private base that both a device and each of its interfaces extend, so the
 * eight shared fields and their accessors live in one place. The limits keep the text the user
 * typed, and the bean does no parsing or range check, so an empty or non-numeric value is stored
 * as given. deviceStatnard keeps its spelling. Renaming it changes the accessor names and the
 * field name that Java serialization records.
 */
package com.torsanor.app.bean;

/**
 * The interface type, standard (1 China, 2 Europe) and limits (voltage, current, power as
 * entered) that a charging device and each of its interfaces (DeviceInfo,
 * DeviceInfo.DeviceInterface) carry under the same names.
 */
abstract class DeviceInterfaceSpec extends BaseBean {
    /**
     * An int code for the interface type; no values are checked here.
     */
    private int deviceInterfaceType;
    /**
     * 0 when never set, which is neither known standard.
     */
    private int deviceStatnard;
    /**
     * Each min and max pair is independent: nothing checks that min is at most max, so "500" and
     * "200" are stored as given.
     */
    private String deviceMinVoltage;
    private String deviceMaxVoltage;
    private String deviceMinElectricCurrent;
    private String deviceMaxElectricCurrent;
    /**
     * Power limits as entered; null until set.
     */
    private String deviceMinPower;
    private String deviceMaxPower;

    public int getDeviceInterfaceType() {
        return deviceInterfaceType;
    }

    public void setDeviceInterfaceType(int deviceInterfaceType) {
        this.deviceInterfaceType = deviceInterfaceType;
    }

    public int getDeviceStatnard() {
        return deviceStatnard;
    }

    public void setDeviceStatnard(int deviceStatnard) {
        this.deviceStatnard = deviceStatnard;
    }

    public String getDeviceMinVoltage() {
        return deviceMinVoltage;
    }

    public void setDeviceMinVoltage(String deviceMinVoltage) {
        this.deviceMinVoltage = deviceMinVoltage;
    }

    public String getDeviceMaxVoltage() {
        return deviceMaxVoltage;
    }

    public void setDeviceMaxVoltage(String deviceMaxVoltage) {
        this.deviceMaxVoltage = deviceMaxVoltage;
    }

    public String getDeviceMinElectricCurrent() {
        return deviceMinElectricCurrent;
    }

    public void setDeviceMinElectricCurrent(String deviceMinElectricCurrent) {
        this.deviceMinElectricCurrent = deviceMinElectricCurrent;
    }

    public String getDeviceMaxElectricCurrent() {
        return deviceMaxElectricCurrent;
    }

    public void setDeviceMaxElectricCurrent(String deviceMaxElectricCurrent) {
        this.deviceMaxElectricCurrent = deviceMaxElectricCurrent;
    }

    public String getDeviceMinPower() {
        return deviceMinPower;
    }

    public void setDeviceMinPower(String deviceMinPower) {
        this.deviceMinPower = deviceMinPower;
    }

    public String getDeviceMaxPower() {
        return deviceMaxPower;
    }

    public void setDeviceMaxPower(String deviceMaxPower) {
        this.deviceMaxPower = deviceMaxPower;
    }
}
