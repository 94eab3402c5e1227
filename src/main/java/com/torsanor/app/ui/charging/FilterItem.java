/*
 * The mutable query state that list and map pages share and pass around as Serializable.
 * updateSetting and setDefault rewrite the attribute fields and raise changed. The plain setters
 * leave changed alone, so their callers raise it when a re-query is needed. The get...Sql methods
 * turn the bit masks into value lists through bitsToSql. setBounds orders two corners into a
 * rectangle, and getTitleSort maps the sort index to its tab label.
 */
package com.torsanor.app.ui.charging;

import com.amap.api.maps.model.LatLng;
import com.torsanor.app.bean.UserSearchFilter;

import java.io.Serializable;
import java.util.List;

/**
 * 充电站查询条件: where to look (an address with a radius, several route addresses, a city or the
 * map's viewport), the user's attribute settings (free parking, brands, operators, speed,
 * operation type, tags), the keyword and the sort. Lists and maps re-query when it is marked as
 * changed.
 */
public class FilterItem implements Serializable {

    /**
     * Indexed by sort; getTitleSort falls back to index 0 for values outside 0 to 3.
     */
    private static final String[] SORT_TITLES = {"智能排序", "距离最近", "评分最高", "价格最低"};

    /**
     * Raised only by updateSetting and setDefault; lowered only through setChanged.
     */
    private boolean changed;

    /** A single centre with a radius; takes precedence over the addresses. */
    private Address address;
    /** Several centres, e.g. points along a route. */
    private List<Address> addresses;
    private Integer cityCode;
    /**
     * The label shown before any city or place is chosen.
     */
    private String titleNearby = "全国";

    /** Viewport bounds of the map, all null when not limited to a viewport. */
    private Double fromLat;
    private Double fromLng;
    private Double toLat;
    private Double toLng;

    private Integer parkFree;
    private String codeBitList;
    private String operatorTypes;
    /** Bit mask of speed types (1 slow, 2 fast, 4 super). */
    private Integer plugType;
    /** Bit mask of operation types. */
    private Integer operaType;
    /** Bit mask of property types. */
    private Integer propertyType;
    private String tags;

    /** 0 smart, 1 distance, 2 score, 3 price low to high. */
    private int sort;
    private String keyWord;

    /**
     * Takes over the attribute settings the user saved to the account.
     */
    public void updateSetting(UserSearchFilter filter) {
        // A value of 0 is stored as null, so 0 and absent read the same. For example, 1 stays 1.
        parkFree = filter.getFree() != null && filter.getFree() != 0 ? filter.getFree() : null;
        codeBitList = emptyToNull(filter.getCodeBitList());
        operatorTypes = emptyToNull(filter.getOperatorKeys());
        plugType = filter.getSpotType() != null && filter.getSpotType() != 0 ? filter.getSpotType() : null;
        operaType = filter.getOperateType() != null && filter.getOperateType() != 0 ? filter.getOperateType() : null;
        // propertyType is not part of the saved setting and keeps its value here, although
        // setDefault clears it.
        tags = emptyToNull(filter.getTags());
        changed = true;
    }

    /**
     * Clears the attribute settings; where to look, keyword and sort stay.
     */
    public void setDefault() {
        parkFree = null;
        codeBitList = null;
        operatorTypes = null;
        plugType = null;
        operaType = null;
        propertyType = null;
        tags = null;
        changed = true;
    }

    private static String emptyToNull(String s) {
        return s == null || s.length() == 0 ? null : s;
    }

    /**
     * The set bits of a mask as a comma-separated SQL value list, e.g. 5 gives "1,4"; null for no
     * mask.
     */
    private static String bitsToSql(Integer mask) {
        // 0 is treated like null, so an empty mask never yields an empty list.
        if (mask == null || mask == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // For mask 5, bit 1 gives "1", bit 2 is clear, bit 4 gives "1,4", and bit 8 exceeds 5 and
        // stops the loop. bit != 0 ends the loop once the bit shifts out of the int. A negative
        // mask fails bit <= mask at once and gives an empty string.
        for (int bit = 1; bit != 0 && bit <= mask; bit <<= 1) {
            if ((mask & bit) != 0) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(bit);
            }
        }
        return sb.toString();
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public Integer getCityCode() {
        return cityCode;
    }

    public void setCityCode(Integer cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Limits the query to the rectangle spanned by two opposite corners; nulls remove the limit.
     */
    public void setBounds(LatLng corner, LatLng opposite) {
        if (corner == null || opposite == null) {
            // All four are cleared together, so the bounds are either complete or absent.
            fromLat = fromLng = toLat = toLng = null;
        } else {
            // min and max order the corners, so opposite corners given in either order make the
            // same rectangle. For example, (30,121) and (31,120) give latitude 30 to 31 and
            // longitude 120 to 121.
            fromLat = Math.min(corner.latitude, opposite.latitude);
            toLat = Math.max(corner.latitude, opposite.latitude);
            fromLng = Math.min(corner.longitude, opposite.longitude);
            toLng = Math.max(corner.longitude, opposite.longitude);
        }
    }

    public Double getFromLat() {
        return fromLat;
    }

    public Double getFromLng() {
        return fromLng;
    }

    public Double getToLat() {
        return toLat;
    }

    public Double getToLng() {
        return toLng;
    }

    public Integer getParkFree() {
        return parkFree;
    }

    public void setParkFree(Integer parkFree) {
        this.parkFree = parkFree;
    }

    public String getCodeBitList() {
        return codeBitList;
    }

    public void setCodeBitList(String codeBitList) {
        this.codeBitList = codeBitList;
    }

    public String getOperatorTypes() {
        return operatorTypes;
    }

    public void setOperatorTypes(String operatorTypes) {
        this.operatorTypes = operatorTypes;
    }

    public Integer getPlugType() {
        return plugType;
    }

    public void setPlugType(Integer plugType) {
        this.plugType = plugType;
    }

    public String getPlugTypeSql() {
        // For example, plugType 3 gives "1,2", slow and fast.
        return bitsToSql(plugType);
    }

    public Integer getOperaType() {
        return operaType;
    }

    public void setOperaType(Integer operaType) {
        this.operaType = operaType;
    }

    public String getOperaTypeSql() {
        return bitsToSql(operaType);
    }

    public void setPropertyType(Integer propertyType) {
        this.propertyType = propertyType;
    }

    public String getPropertyTypeSql() {
        return bitsToSql(propertyType);
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        // Any int is kept here; only getTitleSort guards the range.
        this.sort = sort;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getTitleNearby() {
        return titleNearby;
    }

    public void setTitleNearby(String titleNearby) {
        this.titleNearby = titleNearby;
    }

    /**
     * The sort's name, shown on the sort tab.
     */
    public String getTitleSort() {
        // For example, sort 2 gives 评分最高, and sort 7 falls back to 智能排序.
        return sort >= 0 && sort < SORT_TITLES.length ? SORT_TITLES[sort] : SORT_TITLES[0];
    }
}
