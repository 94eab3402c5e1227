/*
 * Generic envelope for a reply, where T is the payload type, such as RootBean<Order> for one
 * order.
 */
package com.torsanor.app.bean;

/**
 * A reply of the cloud platform: code 0 is success, message the reason, data the payload.
 */
public class RootBean<T> extends BaseBean {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // Any nonzero code, negative or positive, counts as failure, and data may then be null.
        return code == 0;
    }
}
