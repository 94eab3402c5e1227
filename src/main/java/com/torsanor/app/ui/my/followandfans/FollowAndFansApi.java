/*
 * Retrofit endpoint definitions for paged lists of a user's fans and of the users they follow,
 * each emitted as an Rx Observable of a Users wrapper.
 */
package com.torsanor.app.ui.my.followandfans;

import com.torsanor.app.bean.AccountUser;
import com.obvezo.appbase.http.BaseModel;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface FollowAndFansApi {

    /**
     * Response body: the base model fields plus the user list in data.
     */
    class Users extends BaseModel {
        private List<AccountUser> data;

        public List<AccountUser> getData() {
            return data;
        }

        public void setData(List<AccountUser> data) {
            this.data = data;
        }
    }

    @GET("/account/fansList")
    Observable<Users> fansList(@Query("userId") String uid, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("/account/followList")
    Observable<Users> followList(@Query("userId") String uid, @Query("page") int page, @Query("pageSize") int pageSize);
}
