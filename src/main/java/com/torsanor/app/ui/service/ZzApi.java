/*
 * Declares Retrofit calls that return RxJava Observables: a GET for the myShare list and two
 * form-encoded posts to the same applyForCharger path with different sets of fields, the second
 * adding location and request details.
 */
package com.torsanor.app.ui.service;

import com.torsanor.app.bean.CollectAndShareData;
import com.obvezo.appbase.http.BaseModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ZzApi {

    @GET("/plug/myShare")
    Observable<CollectAndShareDataList> getMyShareList(@Query("limit") int limit, @Query("time") long time);

    @FormUrlEncoded
    @POST("/api/applyForCharger")
    Observable<BaseModel> applyForCharger(@Field("id") String id, @Field("username") String username, @Field("email") String email, @Field("phone") String phone, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("/api/applyForCharger")
    Observable<BaseModel> applyForChargerWithLocation(@Field("id") String id, @Field("lat") String lat, @Field("lng") String lng, @Field("province") String province, @Field("city") String city,
                                                      @Field("district") String district, @Field("address") String address, @Field("addressExt") String addressExt, @Field("quantity") String quantity,
                                                      @Field("carType") String carType, @Field("uid") String uid, @Field("username") String username, @Field("areaOtherRequirement") String areaOtherRequirement, @Field("email") String email, @Field("phone") String phone);

    /**
     * Response wrapper whose payload is named list, so the JSON key must be list for it to be
     * filled.
     */
    class CollectAndShareDataList extends BaseModel {
        private List<CollectAndShareData> list;

        public List<CollectAndShareData> getList() {
            return list;
        }

        public void setList(List<CollectAndShareData> list) {
            this.list = list;
        }
    }
}
