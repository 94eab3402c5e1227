/*
 * Declares the Retrofit call that fetches a spot's comments as an RxJava Observable, with a page
 * size, and its response type, a BaseModel whose data field carries the list of comment models.
 */
package com.torsanor.app.ui.charging.panel.comment;

import com.torsanor.app.bean.SocialModel;
import com.obvezo.appbase.http.BaseModel;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface CommentApi {

    @GET("/spot/getSpotCommentList")
    Observable<SpotCommentList> fetchSpotComments(@Query("spotId") String id, @Query("pageSize") int pageSize);

    class SpotCommentList extends BaseModel {

        private List<SocialModel> data;

        public List<SocialModel> getData() {
            return data;
        }

        public void setData(List<SocialModel> data) {
            this.data = data;
        }
    }

}
