/*
 * Records one charging session's order: connector, card and parking spot, start and end times,
 * meter readings, status flags and a list of Price entries. The price list can be set directly or
 * from a JSON string, which setPrice_json parses into List<Price> with App.getGson().
 * getPrice_json turns the list back into JSON, so the two methods form a round trip for keeping
 * prices as text. The Integer status fields may be null, and their getters report null as 0.
 */
package com.torsanor.app.bean;

import com.torsanor.app.App;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BtOrderBook extends BaseBean {

    /**
     * Status codes read through getStatus(); because a null status reads as 0, an order with no
     * status looks the same as CHARGER_STATUS_CHARGING.
     */
    public static final int CHARGER_STATUS_CHARGING = 0;// 充电中
    public static final int CHARGER_STATUS_END = 1;
    public static final int CHARGER_STATUS_PAID = 2;

    private String connectorId;
    private String pin_code;
    private String cardId;
    private String park_no;
    private Long startTime;
    private Long endTime;
    private Long startElectricity;
    private Long endElectricity;
    private Integer status;
    private String transaction_idtag;
    private String cpid;
    private String user_id;
    private String transactionId;
    /**
     * Kept as parsed objects; the JSON text form exists only through getPrice_json and
     * setPrice_json.
     */
    private List<Price> price;
    private Integer submitStatus;


    public BtOrderBook() {
    }

    /**
     * Builds an order known only by its transaction id, leaving every other field null, so
     * getStatus() and getSubmitStatus() return 0.
     */
    public BtOrderBook(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Takes price as a JSON array string rather than a list; it is parsed in setPrice_json, and a
     * null string leaves price null.
     */
    public BtOrderBook(String transactionId, String connectorId, String pin_code, String cardId, String park_no,
        Long startTime, Long endTime,
        Long startElectricity, Long endElectricity, Integer status, String transaction_idtag, String cpid,
        String price,
        String user_id, Integer submitStatus) {


        this.connectorId = connectorId;
        this.pin_code = pin_code;
        this.cardId = cardId;
        this.park_no = park_no;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startElectricity = startElectricity;
        this.endElectricity = endElectricity;
        this.status = status;
        this.transactionId = transactionId;
        this.transaction_idtag = transaction_idtag;
        this.cpid = cpid;
        // A string that Gson cannot parse throws from here, before user_id and submitStatus are
        // assigned.
        setPrice_json(price);
        this.user_id = user_id;
        this.submitStatus = submitStatus;
    }

    /**
     * A null submitStatus is reported as 0, so callers never see null from this getter.
     */
    public Integer getSubmitStatus() {
        return submitStatus == null ? 0 : submitStatus;
    }

    public void setSubmitStatus(Integer submitStatus) {
        this.submitStatus = submitStatus;
    }

    public String getConnectorId() {
        return connectorId;
    }

    public void setConnectorId(String connectorId) {
        this.connectorId = connectorId;
    }

    public String getPin_code() {
        return pin_code;
    }

    public void setPin_code(String pin_code) {
        this.pin_code = pin_code;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getPark_no() {
        return park_no;
    }

    public void setPark_no(String park_no) {
        this.park_no = park_no;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getStartElectricity() {
        return startElectricity;
    }

    public void setStartElectricity(Long startElectricity) {
        this.startElectricity = startElectricity;
    }

    public Long getEndElectricity() {
        return endElectricity;
    }

    public void setEndElectricity(Long endElectricity) {
        this.endElectricity = endElectricity;
    }

    /**
     * Returns int, so the null check is needed: without it a null status would throw
     * NullPointerException on auto-unboxing.
     */
    public int getStatus() {
        return status == null ? 0 : status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransaction_idtag() {
        return transaction_idtag;
    }

    public void setTransaction_idtag(String transaction_idtag) {
        this.transaction_idtag = transaction_idtag;
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Serializes the whole list on each call; an empty list gives "[]" while a null list gives
     * null, so callers can tell the two apart.
     */
    public String getPrice_json() {
        return price == null ? null : App.getGson().toJson(price);
    }

    /**
     * A null argument is ignored and keeps the current list instead of clearing it; setPrice(null)
     * is the way to clear it.
     */
    public void setPrice_json(String price_json) {
        if (price_json != null) {
            // The anonymous TypeToken subclass keeps the generic type List<Price> at runtime, so
            // Gson builds Price objects rather than generic maps.
            price = App.getGson().fromJson(price_json, new TypeToken<List<Price>>() {

            }.getType());
        }
    }

    public List<Price> getPrice() {
        return price;
    }

    public void setPrice(List<Price> price) {
        this.price = price;
    }
}
