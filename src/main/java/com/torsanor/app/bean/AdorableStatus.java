/*
 * A plain holder whose public fields are read and written directly, with no getters or setters.
 */
package com.torsanor.app.bean;

import java.util.List;

/**
 * Likes of an item: whether the current user liked it, the count and who liked it.
 */
public class AdorableStatus extends BaseBean {
    public boolean adored;
    public int adoredNumber;
    public List<AccountUser> adoredUserList;
}
