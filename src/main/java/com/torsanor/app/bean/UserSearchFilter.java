/*
 * The user's saved spot filter: the boxed choices, the comma-joined id strings and the option
 * lists. When no list came from the server, each list getter builds one once from its joined
 * string through ids and caches it in the field.
 */
package com.torsanor.app.bean;

import com.torsanor.app.ui.charging.filter.FilteringOperator;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's saved spot filter; the lists are the choices the server offers.
 */
public class UserSearchFilter extends BaseBean {
    /**
     * Boxed, so null stays distinct from 0; unboxing a null one into an int throws
     * NullPointerException.
     */
    private Integer free;
    private Integer spotType;
    private Integer operateType;
    /**
     * Comma-joined ids, read by the list getters only when their list is still null.
     */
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

    /** The chosen brands; without a list from the server, the ones codeBitList names. */
    public List<VehicleBrand> getVehicleBrandList() {
        // Built once and cached: a later setCodeBitList does not rebuild it, and every caller gets
        // and may edit this same list.
        if (vehicleBrandList == null) {
            vehicleBrandList = new ArrayList<>();
            for (String id : ids(codeBitList)) {
                VehicleBrand brand = new VehicleBrand();
                brand.setCodeBit(id);
                vehicleBrandList.add(brand);
            }
        }
        return vehicleBrandList;
    }

    /** The chosen operators; without a list from the server, the ones operatorKeys names. */
    public List<FilteringOperator> getOperatorList() {
        if (operatorList == null) {
            operatorList = new ArrayList<>();
            for (String id : ids(operatorKeys)) {
                FilteringOperator operator = new FilteringOperator();
                operator.setOperatorKey(id);
                operatorList.add(operator);
            }
        }
        return operatorList;
    }

    /** The chosen tags; without a list from the server, the ones tags names. */
    public List<SpotTag> getTagList() {
        if (tagList == null) {
            tagList = new ArrayList<>();
            for (String id : ids(tags)) {
                // Each id must parse as an integer. An entry like "x" makes Integer.parseInt throw
                // NumberFormatException, and tagList then keeps the entries added before it.
                tagList.add(new SpotTag(Integer.parseInt(id)));
            }
        }
        return tagList;
    }

    /**
     * Splits on commas and trims: " 3, ,5 " gives ["3","5"]; null or "" gives an empty list.
     */
    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        if (joined != null) {
            for (String id : joined.split(",")) {
                if (id.trim().length() > 0) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }
}
