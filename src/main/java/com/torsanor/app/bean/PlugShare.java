/*
 * Plain record of one shared or collected spot, with its creation times and review codes. Only
 * plugType can be changed after the record is filled.
 */
package com.torsanor.app.bean;

/**
 * A spot the user shared or collected, with its review state.
 */
public class PlugShare extends BaseBean {
    private String id;
    private String name;
    private int plugType;
    /**
     * ctime and created_at are two separate fields returned independently; nothing here picks one
     * or fills one from the other.
     */
    private long ctime;
    private long created_at;
    /**
     * status, editStatus and applyChargerStatus are independent int codes. Of the three, only
     * applyChargerStatus has a matching time, applyChargerTime.
     */
    private int status;
    private int editStatus;
    private long applyChargerTime;
    private int applyChargerStatus;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPlugType() {
        return plugType;
    }

    public void setPlugType(int plugType) {
        this.plugType = plugType;
    }

    public long getCtime() {
        return ctime;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getStatus() {
        return status;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public long getApplyChargerTime() {
        return applyChargerTime;
    }

    public int getApplyChargerStatus() {
        return applyChargerStatus;
    }
}
