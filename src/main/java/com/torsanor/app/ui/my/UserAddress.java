/*
 * One address record with read-only getters and no constructor or setters of its own. Being
 * Serializable, it can be passed in a Bundle or Intent extra.
 */
package com.torsanor.app.ui.my;

import java.io.Serializable;

/**
 * A delivery address of the user, as /account/getAddressList and /account/updateAddress answer it.
 * cityCode is the 6-digit code of the address's smallest area.
 */
public class UserAddress implements Serializable {
    private String addressId;
    private String name;
    private String phone;
    private String cityCode;
    private String address;
    /**
     * 1 for the default address, as updateAddress sends it.
     */
    private int isDefault;

    public String getAddressId() {
        return addressId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Any value other than exactly 1 reads as not default, including the int default of 0 when the
     * field was never set.
     */
    public boolean isDefault() {
        return isDefault == 1;
    }
}
