/*
 * Declares Retrofit endpoints for favorites and activity registration, each returning an rx
 * Observable of a BaseModel-derived response. POSTs send form-encoded fields and GETs send query
 * parameters. The two list calls page by a pageTime value and a pageSize rather than by a page
 * number. The nested classes carry the list payloads: timeline items with a Pager, or SocialModel
 * topics.
 */
package com.torsanor.app.ui.my.collect;

import com.torsanor.app.bean.Pager;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.TimelineModel;
import com.obvezo.appbase.http.BaseModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface MyCollectApi {
    @FormUrlEncoded
    @POST("/social/activityRegistation")
    Observable<BaseModel> registerActivity(@Field("topicId") String topicId, @Field("addressId") String addressId, @Field("remark") String remark);

    @GET("/account/getFavoriteTopicList")
    Observable<SocialTopicModel> getFavoriteTopics(@Query("type") int type, @Query("pageTime") long pageTime, @Query("pageSize") int pageSize);

    @GET("/account/getFavoriteTimelineList")
    Observable<DynamicNewsOrPosts> getFavoriteTimelines(@Query("pageTime") long pageTime, @Query("pageSize") int pageSize);


    @FormUrlEncoded
    @POST("/forumAuthor/delFavoriteSpecial")
    Observable<BaseModel> deleteFavoriteTopic(@Field("pid") String pid);


    /**
     * Response of getFavoriteTimelines; data holds the timeline items, and pager holds the paging
     * details returned with them.
     */
    class DynamicNewsOrPosts extends BaseModel {
        private Pager pager;
        private List<TimelineModel> data;

        public Pager getPager() {
            return pager;
        }

        public void setPager(Pager pager) {
            this.pager = pager;
        }

        public List<TimelineModel> getData() {
            return data;
        }

        public void setData(List<TimelineModel> data) {
            this.data = data;
        }
    }

    /**
     * Response of getFavoriteTopics, holding only the topic list.
     */
    class SocialTopicModel extends BaseModel {
        private List<SocialModel> data;

        public List<SocialModel> getData() {
            return data;
        }

        public void setData(List<SocialModel> data) {
            this.data = data;
        }
    }
}
