/*
 * Declares the Retrofit endpoints for charging spots and sessions, each returning an RxJava
 * Observable that emits the parsed response. Every response type extends BaseModel and adds only a
 * payload with getters and setters for the JSON mapper. Retrofit omits a field or query whose
 * boxed value is null, so unset filters are left out of the request. A charging session runs
 * through startCharge, whose returned orderId is then passed to stopCharge.
 */
package com.torsanor.app.ui.charging;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.torsanor.app.bean.BaseBean;
import com.torsanor.app.bean.ChargingParkingSpot;
import com.torsanor.app.bean.Pager;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.SpotVerification;
import com.obvezo.appbase.http.BaseModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

public interface ChargingApi {

    /**
     * Searches spots around a coordinate. Bracketed userFilter[...] names send each filter as a
     * nested form key. The boxed Integer and String filters are optional and dropped when null,
     * while sort, page and limit are primitives and always sent; operatorKeys, codeBitList and
     * tags each travel as a single string.
     */
    @POST("/spot/searchSpot")
    @FormUrlEncoded
    Observable<Spots> searchSpots(@Field("latitude") Double latitude, @Field("longitude") Double longitude,
                            @Field("userFilter[maintain]") Integer maintain,
                            @Field("userFilter[link]") Integer link,
                            @Field("userFilter[free]") Integer free,
                            @Field("userFilter[certifiedCharger]") Integer certifiedCharger,
                            @Field("userFilter[currentType]") Integer currentType,
                            @Field("userFilter[operatorKeys]") String operatorKeys,
                            @Field("userFilter[codeBitList]") String codeBitList,
                            @Field("userFilter[spotType]") Integer spotType,
                            @Field("userFilter[operateType]") Integer operateType,
                            @Field("userFilter[tags]") String tags,
                            @Field("cityCode") Integer cityCode,
                            @Field("sort") int sort, @Field("keyword") String keyword,
                            @Field("distance") Integer distance, @Field("page") int page,
                            @Field("limit") int limit);

    /**
     * One page of search results: list and data both map a list of Spot, and pager holds the
     * paging info.
     */
    class Spots extends BaseModel {
        private List<Spot> list;
        private List<Spot> data;
        private Pager pager;

        public List<Spot> getList() {
            return list;
        }

        public void setList(List<Spot> list) {
            this.list = list;
        }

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

    /**
     * Starts charging at a spot with the given start code; the response carries the order id that
     * stopCharge needs.
     */
    @FormUrlEncoded
    @POST("/charging/startCharge")
    Observable<StartChargeResponse> startCharge(@Field("spotId") String spotId, @Field("startChargingCode") String startChargingCode);

    class StartChargeResponse extends BaseModel {
        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * Order id of the session just started.
         */
        public static class Data extends BaseBean {
            private String orderId;

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }
        }

    }

    /**
     * Stops the session started by startCharge, identified by its order id.
     */
    @FormUrlEncoded
    @POST("/charging/stopCharge")
    Observable<BaseModel> stopCharge(@Field("orderId") String orderId);

    @GET("/spot/getSpot")
    Observable<SpotDetail> getSpot(@Query("spotId") String spotId);

    /**
     * Wraps one Spot under data; shared by getSpot and getSpotDetail, which differ only in path.
     */
    class SpotDetail extends BaseModel {

        private Spot data;

        public Spot getData() {
            return data;
        }

        public void setData(Spot data) {
            this.data = data;
        }
    }

    @GET("/spot/getSpotDetail")
    Observable<ChargingApi.SpotDetail> getSpotDetail(@Query("spotId") String spotId);

    /**
     * Looks up a charging post from a scanned code; the Data payload pairs the post with the Spot
     * it belongs to.
     */
    @GET("/spot/getChargingPostInfo")
    Observable<ChargingApi.ChargingPostInfo> getChargingPostInfo(@Query("scanCode") String scanCode, @Query("requestType") int requestType);

    class ChargingPostInfo extends BaseModel {

        public static class Data extends BaseBean {
            private Spot spot;
            private ChargingParkingSpot chargingPost;

            public Spot getSpot() {
                return spot;
            }

            public void setSpot(Spot spot) {
                this.spot = spot;
            }

            public ChargingParkingSpot getChargingPost() {
                return chargingPost;
            }

            public void setChargingPost(ChargingParkingSpot chargingPost) {
                this.chargingPost = chargingPost;
            }

        }

        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

    }

    /**
     * Multipart upload: plugId and input are named RequestBody parts, while the remaining
     * parameters are MultipartBody.Part values that carry their own names and bodies.
     */
    @POST("/plug/collectparkfee")
    @Multipart
    @Deprecated
    Observable<BaseModel> collectParkingFee(@Part("plugId") RequestBody plugId,
                                                         @Part("input") RequestBody input,
                                                         @Part MultipartBody.Part electricityBill,
                                                         @Part MultipartBody.Part fee,
                                                         @Part MultipartBody.Part frontshot,
                                                         @Part MultipartBody.Part receipt,
                                                         @Part MultipartBody.Part parkingReceipt,
                                                         @Part MultipartBody.Part verifyCode,
                                                         @Part MultipartBody.Part parkingRecord,
                                                         @Part MultipartBody.Part cteate_time,
                                                         @Part MultipartBody.Part ex);
    /**
     * Sends a verification for a spot with the car brand, model and an int status.
     */
    @FormUrlEncoded
    @POST("/spot/submitSpotVerification")
    Observable<RespSpotVerification> submitSpotVerification(@Field("spotId") String spotId,
                                                                           @Field("brand") String brand,
                                                                           @Field("model") String model,
                                                                           @Field("status") int status);

    /**
     * Has no payload of its own; only the BaseModel fields are read.
     */
    class RespSpotVerification extends BaseModel {}

    /**
     * Sets the lock with lockId on a spot to the given int status.
     */
    @FormUrlEncoded
    @POST("/charging/lockControl")
    Observable<BaseModel> lockControl(@Field("spotId") String spotId,
                                                  @Field("lockId") String lockId, @Field("status") int status);

    /**
     * Lists spot verifications, paged by pageTime and pageSize; every parameter is boxed, so any
     * that is null is left out of the query.
     */
    @GET("/spot/getSpotVerificationList")
    Observable<CheckInList> getSpotVerifications(@Query("type") Integer type,
                                               @Query("spotId") String spotId,
                                               @Query("brandId") String brandId,
                                               @Query("pageTime") Long pageTime, @Query("pageSize") Integer pageSize);

    /**
     * One page of verifications under data, plus an int count in nums.
     */
    class CheckInList extends BaseModel {
        private List<SpotVerification> data;
        private int nums;

        public List<SpotVerification> getData() {
            return data;
        }

        public void setData(List<SpotVerification> data) {
            this.data = data;
        }

        public int getNums() {
            return nums;
        }

        public void setNums(int nums) {
            this.nums = nums;
        }
    }

}
