/*
 * Declares the Retrofit endpoints that read and save the user's charging spot search filter. Both
 * return RxJava Observables that emit a SpotSearchFilter, whose data field holds the
 * UserSearchFilter.
 */
package com.torsanor.app.ui.charging.filter;

import com.torsanor.app.bean.UserSearchFilter;
import com.obvezo.appbase.http.BaseModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

public interface FilterApi {

    /**
     * Takes no parameters and emits the stored filter wrapped in SpotSearchFilter, the same type
     * the submit call emits.
     */
    @GET("/account/getSpotSearchFilter")
    Observable<SpotSearchFilter> getSpotSearchFilter();

    /**
     * 提交搜索过滤选项
     */
    @FormUrlEncoded
    @POST("/account/submitSpotSearchFilter")
    Observable<SpotSearchFilter> submitSpotSearchFilter(
            @Field("free") Integer free,
            @Field("codeBitList") String codeBits,
            @Field("operatorKeys") String keys,
            @Field("spotType") Integer spotType,
            @Field("operateType") Integer operateType,
            @Field("tags") String tags);

    /**
     * Response type for both endpoints; callers read the filter through getData.
     */
    class SpotSearchFilter extends BaseModel {
        private UserSearchFilter data;

        public UserSearchFilter getData() {
            return data;
        }

        public void setData(UserSearchFilter data) {
            this.data = data;
        }
    }
}
