package com.torsanor.app.ui.charging;

import com.torsanor.app.bean.AppConfig;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 应用配置接口: the reply is a zip of config files (json plus icons), unpacked by
 * ConfigZipResponseConverter, which answers no object of its own.
 */
public interface ChargingInfoApi {

    /**
     * Asks for the config changed since updateTime, the time of the config held locally.
     */
    @GET("/system/getAppConfig")
    Observable<AppConfig> getAppConfig(@Query("updateTime") long updateTime);
}
