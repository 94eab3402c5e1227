/*
 * Wraps a community item so a multi-type list can show it: the list asks getItemType, which hands
 * back the item's own model type. Alongside it sit a send status and a selection flag that live
 * only on the client.
 */
package com.torsanor.app.bean;

import com.obvezo.appbase.task.PostStatus;
import com.torsanor.lib.recyclerview.MultiTypeItem;

/**
 * A timeline entry wrapping a community item; its item type is the item's model type.
 */
public class TimelineModel extends BaseBean implements MultiTypeItem {
    public String timelineId;
    private long timelineTime;
    public SocialModel modelData;
    /** An entry read from the server is stored there; a post being sent is marked otherwise. */
    public PostStatus postStatus = PostStatus.SUCCESS;
    /**
     * Client-side selection flag; it starts false and only setChecked changes it.
     */
    private boolean checked;

    public long getTimelineTime() {
        return timelineTime;
    }

    public SocialModel getModelData() {
        return modelData;
    }

    @Override
    public int getItemType() {
        // A missing modelData gives type 0, so an entry without its item still gets a view type
        // instead of throwing NullPointerException.
        return modelData == null ? 0 : modelData.modelType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
