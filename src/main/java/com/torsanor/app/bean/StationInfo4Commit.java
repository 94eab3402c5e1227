/*
 * Holds one collected station in the shape it is sent when committed. Every field is plain state
 * that its setter stores and its getter returns unchanged, with no checks, so any field may be
 * null and isCollectStaff stays 0 until set. The setters keep the caller's objects by reference,
 * so the StationInfo sections and lists passed in stay shared with the caller. Changing them after
 * setting changes what this object carries.
 */
package com.torsanor.app.bean;

import java.util.List;

/**
 * A collected station as submitted (StationInfo.covertToCommit): its sections, the photos already
 * online (image) and, until they are sent as file parts, the local ones (localImage); who
 * collected it and whether that is collection staff (1).
 */
public class StationInfo4Commit extends BaseBean {
    private String id;
    private String name;
    private StationInfo.Location location;
    private StationInfo.Service service;
    private StationInfo.OpenTime openTime;
    private StationInfo.Contact contact;
    private StationInfo.Payment payment;
    private StationInfo.Operator operator;
    /**
     * Property types as strings; the list passed in is stored itself, so the caller's later edits
     * show up here.
     */
    private List<String> propertyType;
    private StationInfo.InuseInfo inuseInfo;
    private String remark;
    /**
     * Parking entries; null and an empty list stay distinct, since the setter stores whatever it
     * gets.
     */
    private List<StationInfo.Park> park;
    private StationInfo.Image.ImageList image;
    /**
     * Kept apart from image: replacing one list never touches the other, and each is read on its
     * own.
     */
    private StationInfo.Image.ImageList localImage;
    /**
     * Collector's identifier, read together with isCollectStaff; neither is checked against the
     * other.
     */
    private String collectUser;
    private int isCollectStaff;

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

    public StationInfo.Location getLocation() {
        return location;
    }

    public void setLocation(StationInfo.Location location) {
        this.location = location;
    }

    public StationInfo.Service getService() {
        return service;
    }

    public void setService(StationInfo.Service service) {
        this.service = service;
    }

    public StationInfo.OpenTime getOpenTime() {
        return openTime;
    }

    public void setOpenTime(StationInfo.OpenTime openTime) {
        this.openTime = openTime;
    }

    public StationInfo.Contact getContact() {
        return contact;
    }

    public void setContact(StationInfo.Contact contact) {
        this.contact = contact;
    }

    public StationInfo.Payment getPayment() {
        return payment;
    }

    public void setPayment(StationInfo.Payment payment) {
        this.payment = payment;
    }

    public StationInfo.Operator getOperator() {
        return operator;
    }

    public void setOperator(StationInfo.Operator operator) {
        this.operator = operator;
    }

    public List<String> getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(List<String> propertyType) {
        this.propertyType = propertyType;
    }

    public StationInfo.InuseInfo getInuseInfo() {
        return inuseInfo;
    }

    public void setInuseInfo(StationInfo.InuseInfo inuseInfo) {
        this.inuseInfo = inuseInfo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<StationInfo.Park> getPark() {
        return park;
    }

    public void setPark(List<StationInfo.Park> park) {
        this.park = park;
    }

    public StationInfo.Image.ImageList getImage() {
        return image;
    }

    public void setImage(StationInfo.Image.ImageList image) {
        this.image = image;
    }

    public StationInfo.Image.ImageList getLocalImage() {
        return localImage;
    }

    public void setLocalImage(StationInfo.Image.ImageList localImage) {
        this.localImage = localImage;
    }

    public String getCollectUser() {
        return collectUser;
    }

    public void setCollectUser(String collectUser) {
        this.collectUser = collectUser;
    }

    public int getIsCollectStaff() {
        return isCollectStaff;
    }

    public void setIsCollectStaff(int isCollectStaff) {
        this.isCollectStaff = isCollectStaff;
    }
}
