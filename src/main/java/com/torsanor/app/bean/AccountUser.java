/*
 * Holds one user record: the profile fields, an AccountInfo with the signed-in account's state and
 * a DetailInfo with personal details, each nested object reached through its getter. Identity
 * rests on id alone through equals and hashCode, so two objects for the same user match in lists
 * and sets. The transient postStatus carries the state of a follow request alongside the other
 * data.
 */
package com.torsanor.app.bean;

import com.obvezo.appbase.task.PostStatus;

import java.util.List;

/**
 * An app user: the signed-in account or another user shown in lists and posts. Two users are equal when their ids are.
 */
public class AccountUser extends BaseBean {
    /**
     * Changing the id through setId while the object is in a HashSet or is a HashMap key changes
     * its hash, and the collection can then no longer find it.
     */
    private String id;
    private String nickname;
    private String image;
    private String signature;
    /**
     * Stored as an int; isFollowed treats only 1 as followed, so any other value, including the
     * default 0, reads as not followed.
     */
    private int isFollow;
    private String reasonContent;
    private long reasonDate;
    private List<UserFlag> userFlag;
    private AccountInfo accountInfo;
    private DetailInfo detailInfo;
    /** The state of a follow request sent for this user from a list; not part of the JSON. */
    private transient PostStatus postStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public String getSignature() {
        return signature;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getReasonContent() {
        return reasonContent;
    }

    public long getReasonDate() {
        return reasonDate;
    }

    public List<UserFlag> getUserFlag() {
        // Returns the list itself, not a copy, so changes made through it show in this user.
        return userFlag;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public PostStatus getPostStatus() {
        // Null until setPostStatus is called.
        return postStatus;
    }

    public void setPostStatus(PostStatus postStatus) {
        this.postStatus = postStatus;
    }

    public DetailInfo getDetailInfo() {
        return detailInfo;
    }

    /**
     * True when the current user follows this user (isFollow is 1).
     */
    public boolean isFollowed() {
        return isFollow == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Classes are compared, not tested with instanceof, so a subclass instance never equals a
        // plain AccountUser, even with the same id.
        if (o == null || getClass() != o.getClass()) return false;
        AccountUser that = (AccountUser) o;
        // Two users whose ids are both null are equal, and both hash to 0 in hashCode.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Account state of the signed-in user.
     */
    public static class AccountInfo extends BaseBean {
        private String token;
        private int accountStatus;
        private int bindCode;
        private String bindingPhone;
        private String cardId;
        private int certified;
        private int certifiedNum;
        private String codeBitList;
        private int loginPlatform;
        private String myCarBrands;
        private int myCarsNum;
        private UserSearchFilter plugSearchFilter;
        private int pwdSet;
        private String QRCode;
        private boolean admin;
        private boolean allowOperator;
        private boolean bloc;
        private boolean collect;
        private boolean couponUser;
        private boolean firstLogin;
        private boolean fillSign;
        private boolean setToMovePhone;
        private boolean supportBTCharge;

        public String getToken() {
            return token;
        }

        public int getAccountStatus() {
            return accountStatus;
        }

        public int getBindCode() {
            return bindCode;
        }

        /**
         * Only bindCode, bindingPhone, codeBitList, plugSearchFilter and couponUser have setters.
         * To change any other value, put a new AccountInfo in with setAccountInfo.
         */
        public void setBindCode(int bindCode) {
            this.bindCode = bindCode;
        }

        public String getBindingPhone() {
            return bindingPhone;
        }

        public void setBindingPhone(String bindingPhone) {
            this.bindingPhone = bindingPhone;
        }

        public String getCardId() {
            return cardId;
        }

        public int getCertified() {
            return certified;
        }

        public int getCertifiedNum() {
            return certifiedNum;
        }

        public String getCodeBitList() {
            return codeBitList;
        }

        public void setCodeBitList(String codeBitList) {
            this.codeBitList = codeBitList;
        }

        public int getLoginPlatform() {
            return loginPlatform;
        }

        public String getMyCarBrands() {
            return myCarBrands;
        }

        public int getMyCarsNum() {
            return myCarsNum;
        }

        public UserSearchFilter getPlugSearchFilter() {
            return plugSearchFilter;
        }

        public void setPlugSearchFilter(UserSearchFilter plugSearchFilter) {
            this.plugSearchFilter = plugSearchFilter;
        }

        public int getPwdSet() {
            return pwdSet;
        }

        public String getQRCode() {
            return QRCode;
        }

        public boolean isAdmin() {
            return admin;
        }

        public boolean isAllowOperator() {
            return allowOperator;
        }

        public boolean isBloc() {
            return bloc;
        }

        public boolean isCollect() {
            return collect;
        }

        public boolean isCouponUser() {
            return couponUser;
        }

        public void setCouponUser(boolean couponUser) {
            this.couponUser = couponUser;
        }

        public boolean isFirstLogin() {
            return firstLogin;
        }

        public boolean isFillSign() {
            return fillSign;
        }

        public boolean isSetToMovePhone() {
            return setToMovePhone;
        }

        public boolean isSupportBTCharge() {
            return supportBTCharge;
        }
    }

    /**
     * Has getters only, so its values cannot be changed through this class.
     */
    public static class DetailInfo extends BaseBean {
        private String movePhone;
        private String eid;
        private long registerTime;
        /** 1 male, 2 female, 0 not set. */
        private int sex;
        /** 6-digit code of the user's area. */
        private String cityCode;

        public int getSex() {
            return sex;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getMovePhone() {
            return movePhone;
        }

        public String getEid() {
            return eid;
        }

        public long getRegisterTime() {
            return registerTime;
        }
    }
}
