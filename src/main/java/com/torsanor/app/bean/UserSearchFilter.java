package com.torsanor.app.bean;

import com.torsanor.app.ui.charging.filter.FilteringOperator;
import java.util.List;

/**
 * The signed-in user's saved spot filter; the lists are the choices the server offers.
 */
public class UserSearchFilter extends BaseBean {
    private Integer free;
    private Integer spotType;
    private Integer operateType;
    private String codeBitList;
    private String operatorKeys;
    private String tags;
    private List<VehicleBrand> vehicleBrandList;
    private List<FilteringOperator> operatorList;
    private List<SpotTag> tagList;

    public Integer getFree() {
        return free;
    }

    public void setFree(Integer free) {
        this.free = free;
    }

    public Integer getSpotType() {
        return spotType;
    }

    public void setSpotType(Integer spotType) {
        this.spotType = spotType;
    }

    public Integer getOperateType() {
        return operateType;
    }

    public void setOperateType(Integer operateType) {
        this.operateType = operateType;
    }

    public String getCodeBitList() {
        return codeBitList;
    }

    public void setCodeBitList(String codeBitList) {
        this.codeBitList = codeBitList;
    }

    public String getOperatorKeys() {
        return operatorKeys;
    }

    public void setOperatorKeys(String operatorKeys) {
        this.operatorKeys = operatorKeys;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public List<VehicleBrand> getVehicleBrandList() {
        return vehicleBrandList;
    }

    public List<FilteringOperator> getOperatorList() {
        return operatorList;
    }

    public List<SpotTag> getTagList() {
        return tagList;
    }
}
