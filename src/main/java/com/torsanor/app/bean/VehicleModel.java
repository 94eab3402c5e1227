package com.torsanor.app.bean;

/**
 * Read-only car model with id and name, both filled from parsed data.
 */
public class VehicleModel extends BaseBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
