/*
 * Declares the Retrofit calls for plug feedback and station corrections. Each method issues a GET
 * with its arguments as query parameters and returns an RxJava Observable of the parsed response.
 * The four submit methods share one endpoint and differ only in the fields they send, with type
 * telling the server which kind of correction it is. PayInfoFragment sends type 1 through
 * submitPayInfoUpdate.
 */
package com.torsanor.app.ui.charging.panel.detail;

import com.obvezo.appbase.http.BaseModel;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface PlugAdviceApi {
    @GET("/system/send")
    Observable<PlugAdvice> sendAdvice(@Query("type") String type, @Query("classify") String classify, @Query("content") String content,
                               @Query("plugId") String plugId);

    /**
     * The third argument is sent as collectUser, whatever its Java name. Retrofit leaves a query
     * parameter out of the URL when its value is null, so optional fields such as parkingCharge
     * can be passed as null.
     */
    @GET("/api/station/SubmitUpdateError")
    Observable<BaseModel> submitPayInfoUpdate(@Query("id") String stationId, @Query("type") String type, @Query("collectUser") String chargeMode,
                                     @Query("chargeDetail") String billingDescription, @Query("parkingCharge") String parkingCharge,
                                     @Query("payType") String payType);

    @GET("/api/station/SubmitUpdateError")
    Observable<BaseModel> submitAddressUpdate(@Query("id") String stationId, @Query("type") String type, @Query("collectUser") String chargeMode,
                                     @Query("address") String address, @Query("addressSupplement") String addressSupplement,
                                     @Query("latitude") String latitude, @Query("longtitude") String longtitude);

    @GET("/api/station/SubmitUpdateError")
    Observable<BaseModel> submitServiceUpdate(@Query("id") String stationId, @Query("type") String type, @Query("collectUser") String chargeMode,
                                     @Query("isNeedOrder") String isNeedOrder, @Query("serviceCode") String serviceCode,
                                     @Query("serviceSupplement") String serviceSupplement, @Query("businessHours") String businessHours,
                                     @Query("phone") String phone);

    @GET("/api/station/SubmitUpdateError")
    Observable<BaseModel> submitParkingUpdate(@Query("id") String stationId, @Query("type") String type, @Query("collectUser") String chargeMode,
                                     @Query("parkingAreas") String parkingAreas);

    /**
     * Response of sendAdvice: BaseModel's fields plus a serviceUid.
     */
    class PlugAdvice extends BaseModel {
        private String serviceUid;

        public String getServiceUid() {
            return serviceUid;
        }

        public void setServiceUid(String serviceUid) {
            this.serviceUid = serviceUid;
        }
    }
}
