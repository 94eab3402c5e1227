/*
 * Plain id, name and address of one shared point. Every field has a getter and setter, so it can
 * be filled in code as well as from a reply.
 */
package com.torsanor.app.bean;

/**
 * A charging point the user shared (GET /plug/collectDetail): its id, name and address.
 */
public class ShareStationInfo extends BaseBean {

    private String id;
    private String name;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
