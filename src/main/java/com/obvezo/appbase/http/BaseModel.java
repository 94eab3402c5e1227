/*
 * Holds the fields every server reply shares: a result code tested against two fixed values, and a
 * message. Two client-side flags ride along for list loading, marking a cached reply and the load
 * type it answers.
 */
package com.obvezo.appbase.http;

import com.obvezo.appbase.app.LoadType;

import java.io.Serializable;

/**
 * Base of every server reply. The JSON carries a result code and a message:
 * {"code": 0, "message": "...", ...}; subclasses add their payload fields.
 *
 * Besides the parsed fields a reply carries two marks set on the client: intermediate (the value
 * came from the local cache and a fresh one may follow) and the load type of the list page it
 * answers. Neither is sent or parsed, nor stored with the cached value.
 */
public class BaseModel implements Serializable {
    /**
     * The request was carried out.
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * The session is no longer valid, because the account signed in on another device.
     */
    public static final int CODE_EXPIRE = 100001;

    private int code;
    private String message;

    /**
     * transient keeps both marks out of Java serialization, so a reply read back from a serialized
     * copy has intermediate false and loadType null.
     */
    private transient boolean intermediate;
    private transient LoadType loadType;

    /**
     * Any code other than 0, including CODE_EXPIRE, counts as failure here.
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public boolean isExpire() {
        return code == CODE_EXPIRE;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isIntermediate() {
        return intermediate;
    }

    public void setIntermediate(boolean intermediate) {
        this.intermediate = intermediate;
    }

    public LoadType getLoadType() {
        return loadType;
    }

    public void setLoadType(LoadType loadType) {
        this.loadType = loadType;
    }

    /**
     * True for a reply to a request for the next page, whose items are appended to the list.
     */
    public boolean isMore() {
        // A null load type is never More, so a reply with no load type set counts as a first load.
        return loadType == LoadType.More;
    }
}
