package com.torsanor.app.ui.browse;

import a.aa;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public interface OrderApi2 {

    @POST("/order/h5")
    Observable<String> createH5Order(@Body aa body);

    @POST("/order/savesuper")
    Observable<String> saveSuperOrder(@Body aa body);
}
