/*
 * Declares the account, wallet, vehicle, notice and station-sharing HTTP endpoints as Retrofit
 * methods returning RxJava 1 Observables, together with the response models they parse into. Each
 * request runs only when its Observable is subscribed. The JSON reply is mapped onto the nested
 * BaseModel subclasses, whose data field usually carries the payload. FormUrlEncoded methods send
 * their Field parameters as a form body, Query parameters go in the URL, and Body methods send a
 * caller-built RequestBody. Classes nested in an interface are implicitly public and static, so
 * they are used as MyApi.Account and similar without any MyApi instance.
 */
package com.torsanor.app.ui.my;

import okhttp3.RequestBody;

import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.Balance;
import com.torsanor.app.bean.BalanceRecord;
import com.torsanor.app.bean.BaseBean;
import com.torsanor.app.bean.ChargeModel;
import com.torsanor.app.bean.CouponListBean;
import com.torsanor.app.bean.FollowNotice;
import com.torsanor.app.bean.MarginRecord;
import com.torsanor.app.bean.Pager;
import com.torsanor.app.bean.PayProduct;
import com.torsanor.app.bean.PlugShare;
import com.torsanor.app.bean.PropertyType;
import com.torsanor.app.bean.RootBean;
import com.torsanor.app.bean.ShareStationInfo;
import com.torsanor.app.bean.SnsBind;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.SystemNotice;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.bean.TimelineNotice;
import com.torsanor.app.bean.UpdateData;
import com.torsanor.app.bean.UserBonusRecord;
import com.torsanor.app.bean.UserVehicleRecord;
import com.obvezo.appbase.http.BaseModel;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface MyApi {

    /**
     * There are no parameters and no body, so the POST goes out with an empty body and the reply
     * is only the BaseModel status.
     */
    @POST("/account/logout")
    Observable<BaseModel> logout();

    @GET("/api/myBindSns")
    Observable<Bind> getMyBindSns();

    /**
     * Retrofit rejects Field parameters on a method lacking FormUrlEncoded, so this annotation
     * must stay on every Field-based method.
     */
    @FormUrlEncoded
    @POST("/account/unbindSns")
    Observable<BaseModel> unbindSns(@Field("platform") int type);

    /**
     * There is no leading slash, so Retrofit resolves this path against the base URL's path, while
     * slash-prefixed paths resolve from the host root. The two reach the same place only when the
     * base URL has no path segment.
     */
    @GET("account/blockList")
    Observable<BlackList> getBlackList(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * The argument order is pageSize then page, the reverse of getBlackList, and page is a long. A
     * swapped pair of ints still compiles, because an int widens silently to long.
     */
    @GET("/account/getFavoriteSpotList")
    Observable<FavoriteSpotList> getFavoriteSpotList(@Query("pageSize") int pageSize, @Query("page") long page);

    /**
     * The Java names differ from the wire names: page is sent as pageTime, and pageSize is a long.
     */
    @GET("/account/getSpotCommentList")
    Observable<MyPlugComment> getSpotCommentList(@Query("type") int type, @Query("pageTime") long page, @Query("pageSize") long pageSize);

    @FormUrlEncoded
    @POST("/account/submitFavoriteSpot")
    Observable<BaseModel> submitFavoriteSpot(@Field("favorite") int favorite, @Field("spotId") String spotId);

    @GET("/plug/myPlugs")
    Observable<PlugManager> getMyPlugs(@Query("time") long time, @Query("limit") int limit);

    /**
     * Retrofit omits a Query parameter whose value is null, so passing a null limit sends no limit
     * at all.
     */
    @GET("/plug/myShare")
    Observable<MyPlugShare> getMyShare(@Query("time") long time, @Query("limit") Integer limit);

    /**
     * The caller builds the whole RequestBody, including its content type, and Retrofit sends it
     * as given.
     */
    @POST("/api/pubPlug")
    Observable<BaseModel> publishPlug(@Body RequestBody data);

    /**
     * A null defaultOnly is left out of the URL, and any non-null value is sent unchanged.
     */
    @GET("/account/getAddressList")
    Observable<AddressList> getAddressList(@Query("defaultOnly") Integer defaultOnly);

    /**
     * A null page, limit or couponId is each dropped from the query on its own.
     */
    @GET("/account/getMyCouponSpotInfo")
    Observable<MyCouponsForPlug> getMyCouponSpotInfo(@Query("page") Integer page, @Query("limit") Integer limit,
                                               @Query("couponId") String couponId);

    @GET("/account/info")
    Observable<Account> getUserInfo(@Query("userId") String userId);

    /**
     * block travels as an int form field. The path has no leading slash; see getBlackList.
     */
    @FormUrlEncoded
    @POST("account/block")
    Observable<BaseModel> blockUser(@Field("userId") String userId, @Field("block") int block);

    @GET("/account/timelineList")
    Observable<UserDynamicData> getUserTimeline(@Query("userId") String userId, @Query("pageTime") long pageTime, @Query("pageSize") int pageSize);

    /**
     * Although this is a POST, every argument goes in the URL query and the body is empty. size
     * and index are sent as _size and _index, and the reply is wrapped in RootBean rather than a
     * BaseModel subclass.
     */
    @POST("/api/activity/getCoupon")
    Observable<RootBean<CouponListBean>> getCoupons(@Query("userId") String userId, @Query("status") Integer status, @Query("_size") Integer size, @Query("_index") Integer index);

    @FormUrlEncoded
    @POST("/account/bindPush")
    Observable<BaseModel> bindPush(@Field("registrationID") String registrationID, @Field("serviceName") String serviceName);

    /**
     * The reply's vcode is decrypted during parsing by EncryptedStringAdapter, so subscribers see
     * plain text.
     */
    @FormUrlEncoded
    @POST("/account/getPhoneVerificationCode")
    Observable<VerifyCode> getPhoneVerificationCode(@Field("phone") String phoneNumber, @Field("nationalCode") String nationalCode, @Field("type") int type);

    /**
     * balance_use and bloc_use are int form fields sent under those exact names. The reply's
     * payInfo is a string-to-string map.
     */
    @FormUrlEncoded
    @POST("/pingpp/PaymentChargeCreate")
    Observable<PaymentChargeCreateResponse> createPaymentCharge(@Field("order_id") String orderId, @Field("channel") String channel,
                                                         @Field("balance_use") int balance_use, @Field("bloc_use") int bloc_use, @Field("couponId") String couponId);

    @FormUrlEncoded
    @POST("/account/smsLogin")
    Observable<Account> smsLogin(@Field("phone") String phone, @Field("verifyCode") String verifyCode, @Field("nationalCode") String nationalCode);

    @FormUrlEncoded
    @POST("/account/phoneCertified")
    Observable<BaseModel> phoneCertified(@Field("phone") String phone, @Field("verifyCode") String verifyCode, @Field("nationalCode") String nationalCode, @Field("password") String password);

    /**
     * nickname is sent under the key username, and any null argument is left out of the form.
     */
    @FormUrlEncoded
    @POST("/account/bindSns")
    Observable<BindResult> bindSns(@Field("usid") String usid, @Field("platform") String platform, @Field("expirationTime") String expirationTime,
                                @Field("accessToken") String accessToken, @Field("username") String nickname,
                                @Field("avatar") String avatar);

    /**
     * Takes the same fields as bindSns plus unionid, but the reply is an Account carrying the user
     * rather than a bind result.
     */
    @FormUrlEncoded
    @POST("/account/snsLogin")
    Observable<Account> snsLogin(@Field("unionid") String unionid, @Field("usid") String usid, @Field("platform") String platform, @Field("expirationTime") String expirationTime,
                              @Field("accessToken") String accessToken, @Field("username") String nickname,
                              @Field("avatar") String avatar);

    /**
     * userName is sent as name, and a null addressId or isDefault drops that field from the form.
     */
    @FormUrlEncoded
    @POST("/account/updateAddress")
    Observable<AddressData> updateAddress(@Field("addressId") String addressId, @Field("name") String userName, @Field("provinceCode") String provinceCode,
                                    @Field("cityCode") String cityCode, @Field("districtCode") String districtCode,
                                    @Field("address") String address, @Field("phone") String phone, @Field("addressTag") String addressTag,
                                    @Field("isDefault") Integer isDefault);

    @GET("/account/accountInfo")
    Observable<Account> getAccountInfo();

    /**
     * Shares the updateSetting path with updateAllowOperator. Each request carries only its own
     * field.
     */
    @FormUrlEncoded
    @POST("/account/updateSetting")
    Observable<UserProfile> updateMovePhoneSetting(@Field("setToMovePhone") int enable);

    /**
     * A POST form for a paged list, unlike the GET-based lists. The path has no leading slash.
     */
    @FormUrlEncoded
    @POST("account/getMoneyRecord")
    Observable<WalletData> getMoneyRecord(@Field("page") int page, @Field("pageSize") int pageSize);

    /**
     * The argument order is pageSize then pageTime, the reverse of getBonusRecord. Two swapped
     * ints still compile, because the int widens silently into the long pageTime.
     */
    @GET("/account/myFansNotice")
    Observable<MyFollow> getFansNotice(@Query("pageSize") int pageSize, @Query("pageTime") long pageTime);

    @GET("/account/getBonusRecord")
    Observable<MyIntegralDetail> getBonusRecord(@Query("pageTime") long pageTime, @Query("pageSize") int pageSize);

    /**
     * Returns the same MyPlugShare model as getMyShare, and a null limit is omitted.
     */
    @GET("/plug/myCollect")
    Observable<MyPlugShare> getCollectedPlugs(@Query("time") long time, @Query("limit") Integer limit);

    /**
     * Sends a caller-built body as publishPlug does. The reply is VehicleData, whose getVehicle
     * prefers the verification record.
     */
    @POST("/account/appendVehicle")
    Observable<VehicleData> appendVehicle(@Body RequestBody data);

    @FormUrlEncoded
    @POST("/account/deleteAddress")
    Observable<BaseModel> deleteAddress(@Field("addressId") String addressId);

    @FormUrlEncoded
    @POST("/account/getEmailVerificationCode")
    Observable<BaseModel> getEmailVerificationCode(@Field("email")String email, @Field("type")int type);

    @FormUrlEncoded
    @POST("/api/resetPwd")
    Observable<BaseModel> resetPwd(@Field("originPwd") String originPwd, @Field("password") String password);

    /**
     * type is an int form field sent alongside the id and uid strings.
     */
    @FormUrlEncoded
    @POST("/api/station/cancelHomePlug")
    Observable<BaseModel> cancelHomePlug(@Field("id") String id, @Field("uid") String uid, @Field("type") int type);

    @FormUrlEncoded
    @POST("/account/pwdLogin")
    Observable<Account> pwdLogin(@Field("account") String account, @Field("password") String password, @Field("nationalCode") String nationalCode);

    @FormUrlEncoded
    @POST("/account/smsLoginPwdSetting")
    Observable<BaseModel> smsLoginPwdSetting(@Field("phone") String phone, @Field("password") String password, @Field("verifyCode") String verifyCode, @Field("nationalCode") String nationalCode);

    /**
     * The Java names differ from the keys: photoUrl goes as avatar, userName as username, userSex
     * as usersex, city as cityCode, sign as signature, eId as eid and movePhoneNum as movePhone.
     * Null arguments are left out of the form.
     */
    @FormUrlEncoded
    @POST("/account/updateDetailProfile")
    Observable<Account> updateDetailProfile(@Field("avatar") String photoUrl, @Field("username") String userName, @Field("usersex") String userSex, @Field("cityCode") String city, @Field("signature") String sign, @Field("eid") String eId, @Field("movePhone") String movePhoneNum);

    /**
     * A POST with no arguments, so an empty body is sent.
     */
    @POST("/pingpp/withdraw")
    Observable<BaseModel> withdraw();

    /**
     * Uses the same path as updateMovePhoneSetting but sends only allowOperator.
     */
    @FormUrlEncoded
    @POST("/account/updateSetting")
    Observable<UserProfile> updateAllowOperator(@Field("allowOperator") int enable);

    @GET("/pingpp/listMarginFlow")
    Observable<MarginData> listMarginFlow(@Query("page") int page, @Query("pageSize") int pageSize);

    @GET("/account/getTimelineNoticeList")
    Observable<MyDynamicNotify> getTimelineNotices(@Query("pageSize") int pageSize, @Query("pageTime") long pageTime);

    @GET("/account/myNewSpots")
    Observable<MyNewPlug> getMyNewSpots(@Query("pageTime") long time, @Query("pageSize") int pageSize);

    /**
     * type here is a String, not an int as in most other type parameters of this interface.
     */
    @GET("/pingpp/productList")
    Observable<ProductList> getProductList(@Query("type") String type);

    /**
     * The parameter named type is sent as product_id.
     */
    @FormUrlEncoded
    @POST("/pingpp/ChargeCreate")
    Observable<ChargeCreateResponse> createCharge(@Field("product_id") String type, @Field("channel") String channel);

    @FormUrlEncoded
    @POST("/account/emailResetPwd")
    Observable<BaseModel> emailResetPwd(@Field("email") String email, @Field("verifyCode") String code, @Field("pwd") String pwd);

    @FormUrlEncoded
    @POST("/account/phoneResetPwd")
    Observable<BaseModel> phoneResetPwd(@Field("phone") String phone, @Field("verifyCode") String code, @Field("nationalCode") String nationalCode, @Field("pwd") String pwd);

    @GET("/pingpp/myMargin")
    Observable<MyMarginInfo> getMyMargin();

    /**
     * The parameter named type is sent as pageTime.
     */
    @GET("/system/systemNotices")
    Observable<MySystemNotify> getSystemNotices(@Query("pageSize") int pageSize, @Query("pageTime") long type);

    @GET("/account/getAtMeTimelineList")
    Observable<AtMe> getAtMeTimelines(@Query("pageSize") int pageSize, @Query("pageTime") long pageTime);

    /**
     * The userId goes in the query of an otherwise empty POST. The reply is a RootBean with an
     * untyped Object payload.
     */
    @POST("/api/user/updateRefundsFailReasonstStatus")
    Observable<RootBean<Object>> updateRefundsFailReasons(@Query("userId") String userId);

    @GET("/api/station/propertyTypes")
    Observable<PropertyTypes> getPropertyTypes();

    /**
     * plug is sent under the key plugId.
     */
    @GET("/plug/collectDetail")
    Observable<ShareInfo> getCollectDetail(@Query("id") String id, @Query("plugId") String plug);

    @GET("/account/getUserBalance")
    Observable<MyBalance> getUserBalance();

    @FormUrlEncoded
    @POST("/account/addMyVehicle")
    Observable<VehicleData> addMyVehicle(@Field("vehicleId") String vehicleId);

    /**
     * advice_contact is sent under the key phone.
     */
    @FormUrlEncoded
    @POST("/account/feedback")
    Observable<BaseModel> sendFeedback(@Field("content") String content, @Field("phone") String advice_contact);

    @GET("/system/checkUpdate")
    Observable<Update> checkUpdate();

    /**
     * There is no leading slash; see getBlackList.
     */
    @FormUrlEncoded
    @POST("account/dropVehicle")
    Observable<BaseModel> dropVehicle(@Field("id") String id);

    @GET("/account/getMyVehicleList")
    Observable<MyCerCar> getMyVehicleList();

    /**
     * Balance and com.torsanor.app.bean.Balance name the same imported class; only the spelling
     * differs.
     */
    class MyBalance extends BaseModel {
        private com.torsanor.app.bean.Balance data;

        public Balance getData() {
            return data;
        }

        public void setData(Balance data) {
            this.data = data;
        }
    }

    /**
     * The payload is a top-level int named bind rather than a nested data object.
     */
    class Bind extends BaseModel {

        private int bind;

        public int getBind() {
            return bind;
        }

        public void setBind(int bind) {
            this.bind = bind;
        }
    }

    /**
     * The list lives in a field named list, so field-based mapping such as Gson's fills it from
     * the JSON key list. setData writes that same field despite its name.
     */
    class PlugManager extends BaseModel {

        private List<PlugShare> list;

        public List<PlugShare> getList() {
            return list;
        }

        public void setData(List<PlugShare> data) {
            this.list = data;
        }
    }

    class ShareInfo extends BaseModel {

        private ShareStationInfo data;

        public ShareStationInfo getData() {
            return data;
        }

        public void setData(ShareStationInfo data) {
            this.data = data;
        }
    }

    class PropertyTypes extends BaseModel {

        private PropertyType.Data data;

        public PropertyType.Data getData() {
            return data;
        }

        public void setData(PropertyType.Data data) {
            this.data = data;
        }
    }

    /**
     * The accessors are named getUpdate and setUpdate but wrap the field data, which is the key
     * that field-based mapping reads.
     */
    class Update extends BaseModel {

        private UpdateData data;

        public UpdateData getUpdate() {
            return data;
        }

        public void setUpdate(UpdateData data) {
            this.data = data;
        }
    }

    /**
     * Same shape as PlugManager: getList reads and setData writes the list field.
     */
    class MyPlugShare extends BaseModel {

        private List<PlugShare> list;

        public List<PlugShare> getList() {
            return list;
        }

        public void setData(List<PlugShare> data) {
            this.list = data;
        }
    }

    class MyCouponsForPlug extends BaseModel {

        private List<Spot> data;

        public List<Spot> getData() {
            return data;
        }

        public void setData(List<Spot> data) {
            this.data = data;
        }
    }

    class AddressList extends BaseModel {

        private List<UserAddress> data;

        public List<UserAddress> getData() {
            return data;
        }

        public void setData(List<UserAddress> data) {
            this.data = data;
        }

    }

    class AddressData extends BaseModel {

        private UserAddress data;

        public UserAddress getData() {
            return data;
        }

        public void setData(UserAddress data) {
            this.data = data;
        }

    }

    class BlackList extends BaseModel {

        private List<AccountUser> data;

        public List<AccountUser> getData() {
            return data;
        }

        public void setData(List<AccountUser> data) {
            this.data = data;
        }

    }

    /**
     * Besides the data list, it carries a Pager. It is the only model here with a separate paging
     * object.
     */
    class FavoriteSpotList extends BaseModel {

        private List<Spot> data;
        private Pager pager;

        public List<Spot> getData() {
            return data;
        }

        public void setData(List<Spot> data) {
            this.data = data;
        }

        public Pager getPager() {
            return pager;
        }

        public void setPager(Pager pager) {
            this.pager = pager;
        }
    }

    class PaymentChargeCreateResponse extends BaseModel {

        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * payInfo holds string pairs only, and balance is a whole-number long.
         */
        public static class Data extends BaseBean {
            private Map<String, String> payInfo;
            private long balance;

            public Map<String, String> getPayInfo() {
                return payInfo;
            }

            public void setPayInfo(Map<String, String> payInfo) {
                this.payInfo = payInfo;
            }

            public long getBalance() {
                return balance;
            }

            public void setBalance(long balance) {
                this.balance = balance;
            }
        }
    }

    class MyIntegralDetail extends BaseModel {

        private List<UserBonusRecord> data;

        public List<UserBonusRecord> getData() {
            return data;
        }

        public void setData(List<UserBonusRecord> data) {
            this.data = data;
        }

    }

    class VerifyCode extends BaseModel {
        // The code arrives Base64-encoded and encrypted.
        @com.google.gson.annotations.JsonAdapter(EncryptedStringAdapter.class)
        private String vcode;

        /**
         * Returns the already-decrypted code, because the adapter ran during parsing.
         */
        public String getVcode() {
            return vcode;
        }

        public void setVcode(String vcode) {
            this.vcode = vcode;
        }
    }

    class MyPlugComment extends BaseModel {
        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * total is an int count kept beside the page of comments. The list field is spelled
         * spotCommentlist with a lowercase l, and field-based mapping needs that exact key.
         */
        public static class Data extends BaseBean {

            private int total;
            private List<SocialModel> spotCommentlist;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public List<SocialModel> getSpotCommentlist() {
                return spotCommentlist;
            }

            public void setSpotCommentlist(List<SocialModel> spotCommentlist) {
                this.spotCommentlist = spotCommentlist;
            }
        }
    }

    class ProductList extends BaseModel {
        private List<PayProduct> data;

        public List<PayProduct> getData() {
            return data;
        }

        public void setData(List<PayProduct> data) {
            this.data = data;
        }
    }

    class ChargeCreateResponse extends BaseModel {
        private ChargeModel data;

        public ChargeModel getData() {
            return data;
        }

        public void setData(ChargeModel data) {
            this.data = data;
        }
    }

    class MarginData extends BaseModel {
        private List<MarginRecord> data;

        public List<MarginRecord> getData() {
            return data;
        }

        public void setData(List<MarginRecord> data) {
            this.data = data;
        }
    }

    class WalletData extends BaseModel {

        /**
         * The field has no access modifier, so code in this package can read it directly,
         * bypassing getData.
         */
        List<BalanceRecord> data;

        public List<BalanceRecord> getData() {
            return data;
        }

        public void setData(List<BalanceRecord> data) {
            this.data = data;
        }

    }

    /**
     * Exposes its payload only as a public field, with no accessors.
     */
    class BindResult extends BaseModel {
        public SnsBind data;
    }

    /**
     * Account and UserProfile have the same shape, an AccountUser under data, and differ only in
     * which endpoints return them.
     */
    class Account extends BaseModel {
        private AccountUser data;

        public AccountUser getData() {
            return data;
        }

        public void setData(AccountUser data) {
            this.data = data;
        }
    }

    class UserProfile extends BaseModel {
        private AccountUser data;

        public AccountUser getData() {
            return data;
        }

        public void setData(AccountUser data) {
            this.data = data;
        }
    }

    class MyNewPlug extends BaseModel {
        private List<Spot> data;

        public List<Spot> getData() {
            return data;
        }

        public void setData(List<Spot> data) {
            this.data = data;
        }

    }

    class MyDynamicNotify extends BaseModel {

        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public static class Data extends BaseBean {

            private int total;
            private List<TimelineNotice> noticeList;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public List<TimelineNotice> getNoticeList() {
                return noticeList;
            }

            public void setNoticeList(List<TimelineNotice> noticeList) {
                this.noticeList = noticeList;
            }

        }
    }

    class MyFollow extends BaseModel {
        private List<FollowNotice> data;

        public List<FollowNotice> getData() {
            return data;
        }

        public void setData(List<FollowNotice> data) {
            this.data = data;
        }
    }

    class MySystemNotify extends BaseModel {
        private List<SystemNotice> data;

        public List<SystemNotice> getData() {
            return data;
        }

        public void setData(List<SystemNotice> data) {
            this.data = data;
        }
    }

    class UserDynamicData extends BaseModel {
        private UserDynamicData.Data data;

        public UserDynamicData.Data getData() {
            return data;
        }

        public void setData(UserDynamicData.Data data) {
            this.data = data;
        }

        public static class Data extends BaseBean {

            private int total;
            /**
             * regTime is a long kept beside the int total and the timeline page.
             */
            private long regTime;
            private List<TimelineModel> list;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public long getRegTime() {
                return regTime;
            }

            public void setRegTime(long regTime) {
                this.regTime = regTime;
            }

            public List<TimelineModel> getList() {
                return list;
            }

            public void setList(List<TimelineModel> list) {
                this.list = list;
            }

        }
    }

    /**
     * Uses public fields only. The nested data holds timelineList and total, where other paged
     * models use getters.
     */
    class AtMe extends BaseModel {
        public AtMe.AtMeData data;

        public static class AtMeData extends BaseBean {
            public List<TimelineModel> timelineList;
            public int total;
        }
    }

    /**
     * The field is package-private, as in WalletData.
     */
    class MyCerCar extends BaseModel {
        List<UserVehicleRecord> data;

        public List<UserVehicleRecord> getData() {
            return data;
        }

        public void setData(List<UserVehicleRecord> data) {
            this.data = data;
        }

    }

    class MyMarginInfo extends BaseModel {
        private com.torsanor.app.bean.MarginInfo data;

        public com.torsanor.app.bean.MarginInfo getData() {
            return data;
        }

        public void setData(com.torsanor.app.bean.MarginInfo data) {
            this.data = data;
        }
    }

    class VehicleData extends BaseModel {
        private VehicleData.Data data;

        public VehicleData.Data getData() {
            return data;
        }

        public void setData(VehicleData.Data data) {
            this.data = data;
        }

        public static class Data extends BaseBean {

            private AccountUser accountUser;
            private UserVehicleRecord vehicle;
            /**
             * Has no setter, so only parsing can fill it.
             */
            private UserVehicleRecord vehicleVerification;

            public AccountUser getAccountUser() {
                return accountUser;
            }

            public void setAccountUser(AccountUser accountUser) {
                this.accountUser = accountUser;
            }

            // The pending verification record, when present, takes precedence.
            public UserVehicleRecord getVehicle() {
                // For example, with vehicle A and vehicleVerification B this returns B, and with B
                // null it returns A. setVehicle(C) changes the result only while B is null.
                return vehicleVerification != null ? vehicleVerification : vehicle;
            }

            public void setVehicle(UserVehicleRecord vehicle) {
                this.vehicle = vehicle;
            }

        }
    }

}
