/*
 * Read-only record of one of the user's certified cars, with getters only. It holds the car's
 * identifiers, the two certification photos with their upload ids and the rejection reason. status
 * gates spot verification, and hasFetchCar tells which photo pair the certification used.
 */
package com.torsanor.app.bean;

public class UserVehicleRecord extends BaseBean {
    /** 1 when the car's certification passed; only such cars can verify a spot. */
    private int status;
    private String brandId;
    /** The car model's id, looked up with VehicleMap.getModelById. */
    private String vehicleId;
    /**
     * Id of this record, separate from vehicleId (the car model) and brandId.
     */
    private String id;
    private String carNo;
    private String vin;
    /** The engine number's last six characters. */
    private String engine;
    /** true: certified by the driving licence (licence photo, plate, VIN, engine); false: by the purchase invoice. */
    private boolean hasFetchCar;
    /** Invoice photo: its URL and its uploaded image's id. */
    private String snImage;
    private String snImageId;
    /** Driving-licence photo: its URL and its uploaded image's id. */
    private String driveImage;
    private String driveImageId;
    /** Why a certification was rejected. */
    private String reason;

    public int getStatus() {
        return status;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getId() {
        return id;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getVin() {
        return vin;
    }

    public String getEngine() {
        return engine;
    }

    public boolean isHasFetchCar() {
        return hasFetchCar;
    }

    public String getSnImage() {
        return snImage;
    }

    public String getSnImageId() {
        return snImageId;
    }

    public String getDriveImage() {
        return driveImage;
    }

    public String getDriveImageId() {
        return driveImageId;
    }

    public String getReason() {
        return reason;
    }
}
