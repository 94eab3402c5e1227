/*
 * Represents a charging spot both as a local table row and as a server reply, with plain getters
 * and setters for most fields. Identity is the id alone: equals and hashCode ignore every other
 * field, so the same spot from the map and from a detail reply match in sets and maps. update
 * copies every field from another spot in one go, so a held instance takes the newest data while
 * callers keep their reference. getLatLng builds a fresh map coordinate from latitude and
 * longitude on each call.
 */
package com.torsanor.app.bean;

import com.amap.api.maps.model.LatLng;
import java.util.List;
import java.util.Map;

/**
 * A charging spot. The greenDAO entity of table SPOT (the columns are the fields up to supportChargingType); simpleInfo and detailInfo come from the server only. Two spots are equal when their ids are.
 */
public class Spot extends BaseBean {
    /**
     * The only field identity rests on; equals, hashCode and update all depend on it.
     */
    private String id;
    /**
     * Degrees, handed to LatLng in latitude, longitude order.
     */
    private double latitude;
    private double longitude;
    private String phone;
    private String address;
    private int serviceCode;
    private int status;
    private int link;
    private int spotType;
    private int currentType;
    private int propertyType;
    private float score;
    private String codeBitList;
    /**
     * operatorTypes, tags and codeBitList are kept as single strings, as stored. Nothing here
     * splits or parses them.
     */
    private String operatorTypes;
    private int operateType;
    private String tags;
    private String province;
    private String city;
    private String district;
    private int quantity;
    private String name;
    /**
     * An int, not a boolean, as the row stores it.
     */
    private int deleted;
    private int supportChargingType;
    /**
     * From here on the fields are not columns, so a spot read back from the table has them at
     * their defaults until a server reply or update fills them.
     */
    private String cityCode;
    private String provinceCNName;
    private String cityCNName;
    private long ctime;
    /**
     * A double filled per reply and not stored in the table. It is read-only here and changes only
     * through update.
     */
    private double distance;
    private int favorite;
    private boolean repair;
    private int chargerCount;
    private int acFreeCount;
    private int dcFreeCount;
    private AccountUser owner;
    private SocialModel lastComment;
    /**
     * Created eagerly, so a new spot never returns null from getSimpleInfo or getDetailInfo.
     * update can still replace both with whatever the other spot holds, null included.
     */
    private SpotSimpleInfo simpleInfo = new SpotSimpleInfo();
    private SpotDetailInfo detailInfo = new SpotDetailInfo();
    /**
     * App-side selection state. update leaves it untouched, so a selection survives a refresh.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(int serviceCode) {
        this.serviceCode = serviceCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLink() {
        return link;
    }

    public void setLink(int link) {
        this.link = link;
    }

    public int getSpotType() {
        return spotType;
    }

    public void setSpotType(int spotType) {
        this.spotType = spotType;
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public int getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(int propertyType) {
        this.propertyType = propertyType;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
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

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getSupportChargingType() {
        return supportChargingType;
    }

    public void setSupportChargingType(int supportChargingType) {
        this.supportChargingType = supportChargingType;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getProvinceCNName() {
        return provinceCNName;
    }

    public String getCityCNName() {
        return cityCNName;
    }

    public long getCtime() {
        return ctime;
    }

    public double getDistance() {
        return distance;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public boolean isRepair() {
        return repair;
    }

    public int getChargerCount() {
        return chargerCount;
    }

    public int getAcFreeCount() {
        return acFreeCount;
    }

    public int getDcFreeCount() {
        return dcFreeCount;
    }

    public AccountUser getOwner() {
        return owner;
    }

    public SocialModel getLastComment() {
        return lastComment;
    }

    public void setLastComment(SocialModel lastComment) {
        this.lastComment = lastComment;
    }

    public SpotSimpleInfo getSimpleInfo() {
        return simpleInfo;
    }

    public SpotDetailInfo getDetailInfo() {
        return detailInfo;
    }

    /**
     * A new LatLng on every call with no cache, so a changed latitude shows up immediately.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Takes over every value of the given spot (e.g. the server's detail of this spot).
     */
    public void update(Spot spot) {
        // The argument must be non-null, or the first read throws NullPointerException. id is
        // copied too, so given a spot with another id this one becomes that spot and its hashCode
        // changes. Update a spot held in a hashed collection only with data of the same id.
        this.id = spot.id;
        this.latitude = spot.latitude;
        this.longitude = spot.longitude;
        this.phone = spot.phone;
        this.address = spot.address;
        this.serviceCode = spot.serviceCode;
        this.status = spot.status;
        this.link = spot.link;
        this.spotType = spot.spotType;
        this.currentType = spot.currentType;
        this.propertyType = spot.propertyType;
        this.score = spot.score;
        this.codeBitList = spot.codeBitList;
        this.operatorTypes = spot.operatorTypes;
        this.operateType = spot.operateType;
        this.tags = spot.tags;
        this.province = spot.province;
        this.city = spot.city;
        this.district = spot.district;
        this.quantity = spot.quantity;
        this.name = spot.name;
        this.deleted = spot.deleted;
        this.supportChargingType = spot.supportChargingType;
        this.cityCode = spot.cityCode;
        this.provinceCNName = spot.provinceCNName;
        this.cityCNName = spot.cityCNName;
        this.ctime = spot.ctime;
        this.distance = spot.distance;
        this.favorite = spot.favorite;
        this.repair = spot.repair;
        this.chargerCount = spot.chargerCount;
        this.acFreeCount = spot.acFreeCount;
        this.dcFreeCount = spot.dcFreeCount;
        // owner and lastComment are shared by reference, not copied.
        this.owner = spot.owner;
        this.lastComment = spot.lastComment;
        // simpleInfo and detailInfo are shared, not copied. Both spots then point at the same
        // inner objects, so a later change through one shows in the other.
        this.simpleInfo = spot.simpleInfo;
        this.detailInfo = spot.detailInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain Spot,
        // even with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        Spot spot = (Spot) o;
        // Null ids compare equal: two spots that both lack an id are equal to each other.
        return id != null ? id.equals(spot.id) : spot.id == null;
    }

    @Override
    public int hashCode() {
        // 0 for a null id. This matches equals, which treats two null ids as equal.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * What a spot list shows: fees, operators, counts per plug type and current type, comments, banners.
     */
    public static class SpotSimpleInfo extends BaseBean {
        /**
         * Fee and pay texts are shown as they arrive; nothing here formats them.
         */
        private String chargingFeeDesc;
        private String payTypeDesc;
        private int numOfComments;
        private List<ChargingOperator> operators;
        /**
         * A ChargingOperator, unrelated to Spot's own owner field, which is an AccountUser.
         */
        private ChargingOperator owner;
        private List<Banner> advertiseBanner;
        /**
         * Each map runs from a type code to a count, so {1: 4, 2: 2} means four of type 1 and two
         * of type 2. Either map is null when the reply omits it.
         */
        private Map<Integer, Integer> chargingPostTypeNum;
        private Map<Integer, Integer> currentTypeNum;

        public String getChargingFeeDesc() {
            return chargingFeeDesc;
        }

        public void setChargingFeeDesc(String chargingFeeDesc) {
            this.chargingFeeDesc = chargingFeeDesc;
        }

        public String getPayTypeDesc() {
            return payTypeDesc;
        }

        public int getNumOfComments() {
            return numOfComments;
        }

        public void setNumOfComments(int numOfComments) {
            this.numOfComments = numOfComments;
        }

        public List<ChargingOperator> getOperators() {
            return operators;
        }

        public ChargingOperator getOwner() {
            return owner;
        }

        public List<Banner> getAdvertiseBanner() {
            return advertiseBanner;
        }

        public Map<Integer, Integer> getChargingPostTypeNum() {
            return chargingPostTypeNum;
        }

        public Map<Integer, Integer> getCurrentTypeNum() {
            return currentTypeNum;
        }
    }

    /**
     * What a spot's detail page shows.
     */
    public static class SpotDetailInfo extends BaseBean {
        /**
         * A separate field from SpotSimpleInfo's payTypeDesc: setting one leaves the other as it
         * was.
         */
        private String payTypeDesc;
        private String businessTime;
        private String serviceDesc;
        private String spotNotice;
        /**
         * The fee is text, while parkingFeeType carries the kind as an int code.
         */
        private String parkingFee;
        private int parkingFeeType;
        /**
         * Read through getSupportCharge rather than an is-prefixed getter.
         */
        private boolean supportCharge;
        /**
         * The only flag in SpotDetailInfo with a setter, so a submission can be marked locally
         * without refetching the spot.
         */
        private boolean didSubmitVerification;
        /**
         * Images as plain strings, null when the reply has none.
         */
        private List<String> images;
        private List<SpotDiscountInfo> couponList;
        private List<ChargingParkingArea> parks;
        private ChargingPropertyManager propertyInfo;
        /**
         * Null when the reply has none. Like the other lists here, it has no setter.
         */
        private List<SpotVerification> verificationList;

        public String getPayTypeDesc() {
            return payTypeDesc;
        }

        public void setPayTypeDesc(String payTypeDesc) {
            this.payTypeDesc = payTypeDesc;
        }

        public String getBusinessTime() {
            return businessTime;
        }

        public void setBusinessTime(String businessTime) {
            this.businessTime = businessTime;
        }

        public String getServiceDesc() {
            return serviceDesc;
        }

        public void setServiceDesc(String serviceDesc) {
            this.serviceDesc = serviceDesc;
        }

        public String getSpotNotice() {
            return spotNotice;
        }

        public void setSpotNotice(String spotNotice) {
            this.spotNotice = spotNotice;
        }

        public String getParkingFee() {
            return parkingFee;
        }

        public int getParkingFeeType() {
            return parkingFeeType;
        }

        public boolean getSupportCharge() {
            return supportCharge;
        }

        public boolean isDidSubmitVerification() {
            return didSubmitVerification;
        }

        public void setDidSubmitVerification(boolean didSubmitVerification) {
            this.didSubmitVerification = didSubmitVerification;
        }

        public List<String> getImages() {
            return images;
        }

        public List<SpotDiscountInfo> getCouponList() {
            return couponList;
        }

        public List<ChargingParkingArea> getParks() {
            return parks;
        }

        public ChargingPropertyManager getPropertyInfo() {
            return propertyInfo;
        }

        public List<SpotVerification> getVerificationList() {
            return verificationList;
        }
    }
}
