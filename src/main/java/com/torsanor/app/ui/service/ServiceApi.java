/*
 * Declares Retrofit calls for the service module, each returning an RxJava Observable that emits
 * the parsed response, together with response types that wrap a data payload inside BaseModel.
 * getServiceList feeds ServiceFragment, whose onDataLoaded copies official into its official list
 * and other into its third-party list. The remaining calls cover station info, collect detail and
 * equipment search and creation.
 */
package com.torsanor.app.ui.service;

import okhttp3.RequestBody;

import com.torsanor.app.bean.BaseBean;
import com.torsanor.app.bean.DeviceFactory;
import com.torsanor.app.bean.ServiceData;
import com.torsanor.app.bean.StationInfo;
import com.obvezo.appbase.http.BaseModel;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ServiceApi {

    /**
     * A path starting with a slash resolves against the host root of Retrofit's base URL, not
     * against any path the base URL has.
     */
    @GET("/thirdService/serviceList")
    Observable<Service> getServiceList();

    class Service extends BaseModel {
        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * Either list may be null in a response; ServiceFragment then keeps its previous list for
         * that section.
         */
        class Data extends BaseBean {
            private List<ServiceData> official, other;

            public List<ServiceData> getOfficial() {
                return official;
            }

            public void setOfficial(List<ServiceData> official) {
                this.official = official;
            }

            public List<ServiceData> getOther() {
                return other;
            }

            public void setOther(List<ServiceData> other) {
                this.other = other;
            }
        }
    }

    @POST("/api/station/submitStationInfo")
    Observable<BaseModel> submitStationInfo(@Body RequestBody requestBody);

    @GET("/plug/collectDetail")
    Observable<BaseStationInfo> getCollectDetail(@Query("id") String id, @Query("plugId") String plugId);

    /**
     * Retrofit leaves out a query parameter whose value is null, so any of the three filters can
     * be omitted.
     */
    @GET("/api/equipment/search")
    Observable<DeviceFactoryList> searchDeviceFactory(@Query("type") String type, @Query("keyword") String keyword, @Query("developCompany") String developCompany);

    @POST("/api/equipment/addEquipment")
    Observable<DeviceFactoryData> addEquipment(@Body RequestBody requestBody);

    /**
     * Carries a list of DeviceFactory under data, whereas DeviceFactoryData carries the single one
     * returned by addEquipment.
     */
    class DeviceFactoryList extends BaseModel {
        private List<DeviceFactory> data;

        public List<DeviceFactory> getData() {
            return data;
        }

        public void setData(List<DeviceFactory> data) {
            this.data = data;
        }
    }


    class BaseStationInfo extends BaseModel {
        private StationInfo data;

        public StationInfo getData() {
            return data;
        }

        public void setData(StationInfo data) {
            this.data = data;
        }
    }

    class DeviceFactoryData extends BaseModel {
        private DeviceFactory data;

        public DeviceFactory getData() {
            return data;
        }

        public void setData(DeviceFactory data) {
            this.data = data;
        }
    }
}
