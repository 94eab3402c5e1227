/*
 * Declares the Retrofit endpoints for parking data. It lists a site's charging parking spots by
 * site and parking-area id through a query GET, and submits a charger repair request as a
 * form-encoded POST. Both return RxJava Observables, and ChargingParkList adds the response's data
 * field, a ChargingParkingArea, to BaseModel.
 */
package com.torsanor.app.ui.charging.panel.parking;

import com.torsanor.app.bean.ChargingParkingArea;
import com.obvezo.appbase.http.BaseModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ParkingApi {
    @GET("/spot/getChargingParkList")
    Observable<ChargingParkList> getChargingParkList(@Query("spotId") String spotId,@Query("parkingAreaId")String parkingAreaId);

    @FormUrlEncoded
    @POST("/spot/submitRepairRequest")
    Observable<BaseModel> submitRepair(@Field("chargerId") String chargerId);

    class ChargingParkList extends BaseModel {
        private ChargingParkingArea data;

        public ChargingParkingArea getData() {
            return data;
        }

        public void setData(ChargingParkingArea data) {
            this.data = data;
        }
    }

}
