/*
 * Retrofit POST endpoints taking a prebuilt body, createH5Order and saveSuperOrder, each emitting
 * the raw response as a String.
 */
package com.torsanor.app.ui.browse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface OrderApi2 {

    @POST("/order/h5")
    Observable<String> createH5Order(@Body RequestBody body);

    @POST("/order/savesuper")
    Observable<String> saveSuperOrder(@Body RequestBody body);
}
