/*
 * A plain holder with two public lists that keep the two groups apart.
 */
package com.torsanor.app.bean;

import java.util.List;

/**
 * Users that can be mentioned with @: official accounts and the user's own contacts.
 */
public class AtUsers extends BaseBean {
    public List<AccountUser> officialUserList;
    public List<AccountUser> userList;
}
