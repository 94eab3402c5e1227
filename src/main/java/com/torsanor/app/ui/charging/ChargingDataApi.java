package com.torsanor.app.ui.charging;

import com.torsanor.app.bean.Spot;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 站点数据包下载接口: the reply is a zip holding spots.json, read by ZipGsonConverterFactory.
 */
public interface ChargingDataApi {

    /**
     * Downloads one spot package; the full address is built from a path pushed over MQTT.
     */
    @GET
    Observable<List<Spot>> getSpots(@Url String url);
}
