package com.torsanor.app.ui.route;

import com.obvezo.appbase.http.BaseModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 行程规划接口
 */
public interface RouteApi {

    /**
     * Uploads the planned trips (a JSON list of PathPlan) cached since the last upload.
     */
    @FormUrlEncoded
    @POST("/route/uploadPathPlans")
    Observable<BaseModel> uploadPathPlans(@Field("pathPlans") String json);
}
