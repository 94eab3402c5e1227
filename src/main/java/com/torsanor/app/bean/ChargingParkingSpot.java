/*
 * Describes one charging parking spot: identifiers for the spot, charger and lock, lock and
 * connector status codes, a nested fee description, the operator, the charging user and several
 * flags. Nearly all members are plain getters and setters. The one derived value is
 * getConnectorStatusText, which turns the numeric connectorStatus into a display label, reusing
 * the lock status constants for some of its codes. lockStatus and status are read from JSON
 * through IntegerTypeAdapter instead of Gson's default int handling.
 */
package com.torsanor.app.bean;

import com.torsanor.app.json.IntegerTypeAdapter;
import com.google.gson.annotations.JsonAdapter;

public class ChargingParkingSpot extends BaseBean {


    //车位锁状态
    public static final int LOCKSTATUS_ERROR = -200;
    /**
     * Lock status codes; negative values are fault states, and getConnectorStatusText also
     * compares connectorStatus against these same numbers.
     */
    public static final int LOCKSTATUS_REPAIRING = -100;
    public static final int LOCKSTATUS_UNACTIVED = 0;
    public static final int LOCKSTATUS_UNLOCKED = 10;
    public static final int LOCKSTATUS_LOCKED = 70;

    private String parkingSpotId;//车位ID
    private String parkNo;//车位编号
    private String chargerId;//充电桩编号
    private String lockId;//车位锁编号
    /**
     * The adapter controls how the JSON value becomes this int; the codes expected here are the
     * LOCKSTATUS_* constants listed above.
     */
    @JsonAdapter(IntegerTypeAdapter.class)
    private int lockStatus;//车位锁状态 -200 出错了 -100:维修中 0:未激活 10:未锁定 70:已锁定
    private String chargeNoticeUrl;
    private ChargingDevice chargerModel;
    /**
     * Uses the same adapter as lockStatus; no constant in this class defines its values.
     */
    @JsonAdapter(IntegerTypeAdapter.class)
    private int status;
    private String parkingAreaName;
    private String chargingFeeDesc;//充电费用描述
    private String payTypeDesc;//支付方式描述
    private String operatorDesc;//运营商描述
    private String discountDesc;
    private AccountUser chargingUser;//充电用户
    private boolean link;//桩连接状态
    private String startChargingCode;//启动充电代码

    /**
     * Kept as int flags rather than booleans; this class reads no particular value from them.
     */
    private int supportCableLock;
    private int supportCharge;
    private FeesInfo feesInfo;//费用信息

    private int currentType;
    private int bond;
    /**
     * Raw connector status code; getConnectorStatusText derives a label from it, while
     * connectorStatusDesc holds a separately supplied text that the method does not use.
     */
    private int connectorStatus;
    private String connectorStatusDesc;
    private String deviceName;

    private int isInternal;
    private ChargingOperator operator;

    /**
     * Checks the codes in turn and returns the first match; -200, -100, 0, 12, 70, 100, 140 and
     * 150 each have a label, and any other value, including 10 (LOCKSTATUS_UNLOCKED), falls
     * through to the idle label. Example: connectorStatus 70 matches LOCKSTATUS_LOCKED and returns
     * the occupied label, while 110 matches nothing and returns the idle one.
     */
    public String getConnectorStatusText() {
        if (connectorStatus == LOCKSTATUS_ERROR) {
            return "出错了";
        }
        if (connectorStatus == LOCKSTATUS_REPAIRING) {
            return "维修中";
        }
        if (connectorStatus == LOCKSTATUS_UNACTIVED) {
            return "未激活";
        }
        // 12 has no named constant; it labels a spot that is occupied without charging.
        if (connectorStatus == 12) {
            return "空占";
        }
        if (connectorStatus == LOCKSTATUS_LOCKED) {
            return "占用";
        }
        // 100, 140 and 150 are charging-phase codes with no named constants: charging, charging
        // stopped, and charging finished.
        if (connectorStatus == 100) {
            return "充电中";
        }
        if (connectorStatus == 140) {
            return "停止充电";
        }
        if (connectorStatus == 150) {
            return "充电完成";
        }
        // Default for every unlisted code, so a code not handled above is shown as idle.
        return "空闲";
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public int getConnectorStatus() {
        return connectorStatus;
    }

    public void setConnectorStatus(int connectorStatus) {
        this.connectorStatus = connectorStatus;
    }

    public String getConnectorStatusDesc() {
        return connectorStatusDesc;
    }

    public void setConnectorStatusDesc(String connectorStatusDesc) {
        this.connectorStatusDesc = connectorStatusDesc;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public FeesInfo getFeesInfo() {
        return feesInfo;
    }

    public void setFeesInfo(FeesInfo feesInfo) {
        this.feesInfo = feesInfo;
    }

    public int getBond() {
        return bond;
    }

    public void setBond(int bond) {
        this.bond = bond;
    }

    public String getChargeNoticeUrl() {
        return chargeNoticeUrl;
    }

    public void setChargeNoticeUrl(String chargeNoticeUrl) {
        this.chargeNoticeUrl = chargeNoticeUrl;
    }

    public String getParkingSpotId() {
        return parkingSpotId;
    }

    public void setParkingSpotId(String parkingSpotId) {
        this.parkingSpotId = parkingSpotId;
    }

    public String getChargerId() {
        return chargerId;
    }

    public void setChargerId(String chargerId) {
        this.chargerId = chargerId;
    }

    public String getLockId() {
        return lockId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ChargingDevice getChargerModel() {
        return chargerModel;
    }

    public void setChargerModel(ChargingDevice chargerModel) {
        this.chargerModel = chargerModel;
    }

    public AccountUser getChargingUser() {
        return chargingUser;
    }

    public void setChargingUser(AccountUser chargingUser) {
        this.chargingUser = chargingUser;
    }

    public String getChargingFeeDesc() {
        return chargingFeeDesc;
    }

    public void setChargingFeeDesc(String chargingFeeDesc) {
        this.chargingFeeDesc = chargingFeeDesc;
    }

    public String getPayTypeDesc() {
        return payTypeDesc;
    }

    public void setPayTypeDesc(String payTypeDesc) {
        this.payTypeDesc = payTypeDesc;
    }

    public String getOperatorDesc() {
        return operatorDesc;
    }

    public void setOperatorDesc(String operatorDesc) {
        this.operatorDesc = operatorDesc;
    }

    public boolean isLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
    }

    public String getParkingAreaName() {
        return parkingAreaName;
    }

    public void setParkingAreaName(String parkingAreaName) {
        this.parkingAreaName = parkingAreaName;
    }

    public String getStartChargingCode() {
        return startChargingCode;
    }

    public void setStartChargingCode(String startChargingCode) {
        this.startChargingCode = startChargingCode;
    }

    public int getSupportCableLock() {
        return supportCableLock;
    }

    public void setSupportCableLock(int supportCableLock) {
        this.supportCableLock = supportCableLock;
    }

    public int getSupportCharge() {
        return supportCharge;
    }

    public void setSupportCharge(int supportCharge) {
        this.supportCharge = supportCharge;
    }

    public int getIsInternal() {
        return isInternal;
    }

    public void setIsInternal(int isInternal) {
        this.isInternal = isInternal;
    }

    public ChargingOperator getOperator() {
        return operator;
    }

    public void setOperator(ChargingOperator operator) {
        this.operator = operator;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }

    /**
     * Fee details for the spot; only the electricity fee is modelled.
     */
    public static class FeesInfo extends BaseBean {

        private Elec elec;

        public Elec getElec() {
            return elec;
        }

        public void setElec(Elec elec) {
            this.elec = elec;
        }

        public static class Elec extends BaseBean {

            /**
             * Kept as a String, so the amount is passed on as received and never parsed into a
             * number here; unit is held separately.
             */
            private String charge;
            private String name;
            private String unit;

            public String getCharge() {
                return charge;
            }

            public void setCharge(String charge) {
                this.charge = charge;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }
        }
    }
}
