package com.torsanor.app.bean;

public class UserVehicleRecord extends BaseBean {
    /** 1 when the car's certification passed; only such cars can verify a spot. */
    private int status;
    private String brandId;
    /** The car model's id, looked up with VehicleMap.getModelById. */
    private String vehicleId;

    public int getStatus() {
        return status;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getVehicleId() {
        return vehicleId;
    }
}
