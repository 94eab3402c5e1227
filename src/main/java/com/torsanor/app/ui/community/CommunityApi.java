/*
 * Declares the Retrofit endpoints of the community feature: banners, topics, timelines, posts,
 * comments, likes-style actions, reports and sharing callbacks. Each method returns an rx
 * Observable of a response type, and most response types are nested here as BaseModel subclasses
 * that carry the payload in a data field. Paged lists use page and pageSize, except the timeline,
 * which pages by a pageTime value and returns a Pager alongside its items. The paths start with a
 * slash, so Retrofit resolves them from the root of the base URL's host. A null @Query or @Field
 * argument is left out of the request by Retrofit.
 */
package com.torsanor.app.ui.community;

import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.AtUsers;
import com.torsanor.app.bean.Banner;
import com.torsanor.app.bean.GroupSpecial;
import com.torsanor.app.bean.Pager;
import com.torsanor.app.bean.ProvinceCategory;
import com.torsanor.app.bean.SocialAction;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.TimelineCategory;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.bean.VideoUrl;
import com.obvezo.appbase.http.BaseModel;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CommunityApi {

    /**
     * Reports a finished share to the server as form fields; the response body is just the common
     * BaseModel.
     */
    @FormUrlEncoded
    @POST("/system/shareCallBack")
    rx.Observable<BaseModel> shareCallBack(@Field("shareType") int shareType, @Field("contentType") int contentType, @Field("shareUrl") String shareUrl, @Field("shareModelId") String shareModelId);

    /**
     * A page of GroupSpecial entries with the server's total count, so callers can tell whether
     * more pages remain by comparing it with what they hold.
     */
    class ListData extends BaseModel {

        private List<GroupSpecial> list;
        private int total;

        public List<GroupSpecial> getList() {
            return list;
        }

        public void setList(List<GroupSpecial> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Wraps a ListData under data, giving the nesting data.list and data.total in the response
     * body.
     */
    class Data extends BaseModel {
        private ListData data;

        public ListData getData() {
            return data;
        }

        public void setData(ListData data) {
            this.data = data;
        }
    }

    class Banners extends BaseModel {
        public List<Banner> data;
    }

    @GET("/system/banner")
    rx.Observable<Banners> getBanners(@Query("type") int type, @Query("brandId") String brandId);

    /**
     * Carries the URL of an uploaded video under the key videoURL rather than data.
     */
    class UploadVideo extends BaseModel {
        public VideoUrl videoURL;
    }

    @FormUrlEncoded
    @POST("/timeline/ignore")
    rx.Observable<BaseModel> ignoreTimeline(@Field("type") int type, @Field("topicId") String topicId, @Field("timelineId") String timelineId);

    class Topic extends BaseModel {
        public List<SocialModel> data;
    }

    /**
     * type, brandId, userId and keyword act as filters, and a null String filter is dropped from
     * the query; page and pageSize are always sent.
     */
    @GET("/topic/list")
    rx.Observable<Topic> getTopicList(@Query("type") int type, @Query("brandId") String brandId, @Query("userId") String userId, @Query("keyword") String keyword, @Query("page") int page, @Query("pageSize") int pageSize);

    class PublishResult extends BaseModel {
        public SocialModel data;
    }

    @FormUrlEncoded
    @POST("/social/publishPost")
    rx.Observable<PublishResult> publishPost(@Field("type") int type, @Field("content") String content, @Field("brandId") String brandId, @Field("topicId[]") String topicId, @Field("cityCode") String cityCode, @FieldMap TreeMap<String, String> atUserIds, @FieldMap TreeMap<String, String> uploadedFileIds);

    /**
     * Same endpoint as publishPost, but it ties the post to a spot by spotId and sends no brand,
     * topic or city fields.
     */
    @FormUrlEncoded
    @POST("/social/publishPost")
    rx.Observable<PublishResult> publishSpotPost(@Field("type") int type, @Field("content") String content, @FieldMap Map<String, String> atUserIds, @FieldMap Map<String, String> uploadedFileIds, @Field("spotId") String spotId);

    /**
     * Also posts to publishPost, adding the overall score under the form key score, three
     * sub-scores and the orderId being reviewed.
     */
    @FormUrlEncoded
    @POST("/social/publishPost")
    rx.Observable<PublishResult> publishSpotReview(@Field("type") int type, @Field("content") String content, @FieldMap Map<String, String> atUserIds, @FieldMap Map<String, String> uploadedFileIds, @Field("spotId") String spotId, @Field("score") int scoreTotal, @Field("scoreEnvironment") int scoreEnvironment, @Field("scoreService") int scoreService, @Field("scorePrice") int scorePrice, @Field("orderId") String orderId);

    class CityCategory extends BaseModel {
        public ProvinceCategory data;
    }

    @GET("/timeline/getCityCategoryList")
    rx.Observable<CityCategory> getCityCategories(@Query("brandId") String brandId);

    class SocialDetail extends BaseModel {
        public SocialModel data;
    }

    @GET("/social/detail")
    rx.Observable<SocialDetail> getSocialDetail(@Query("modelId") String modelId, @Query("modelType") int modelType);

    class IdolsResult extends BaseModel {
        public List<AccountUser> data;
    }

    @GET("/topic/getIdols")
    rx.Observable<IdolsResult> getIdols(@Query("topicId") String topicId, @Query("page") int page, @Query("pageSize") int pageSize);

    class AdorablesResult extends BaseModel {
        public List<AccountUser> data;
    }

    @GET("/social/getAdorables")
    rx.Observable<AdorablesResult> getAdorables(@Query("modelId") String modelId, @Query("modelType") int modelType, @Query("page") int page, @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/social/publishComment")
    rx.Observable<PublishResult> publishComment(@Field("modelId") String modelId, @Field("modelType") int modelType, @Field("content") String content);

    class Category extends BaseModel {
        public List<TimelineCategory> data;
    }

    /**
     * The city code is sent as localCategoryCityCode. A null value leaves it out, which allows the
     * categories to be requested without a city.
     */
    @GET("/timeline/getCategoryList")
    rx.Observable<Category> getCategories(@Query("brandId") String brandId, @Query("localCategoryCityCode") String cityCode);

    @FormUrlEncoded
    @POST("/social/activityRegistation")
    rx.Observable<BaseModel> registerActivity(@Field("topicId") String topicId, @Field("addressId") String addressId, @Field("remark") String remark);

    /**
     * Besides the items, it returns a Pager, which callers need in order to request the following
     * page.
     */
    class SocialTimeline extends BaseModel {
        public List<TimelineModel> data;
        public Pager pager;
    }

    /**
     * Pages by time, not by index: pageTime marks where the next page starts, together with filter
     * and the optional brand, category, city and topic.
     */
    @GET("/timeline/timelineList")
    rx.Observable<SocialTimeline> getTimelineList(@Query("brandId") String brandId, @Query("categoryId") String category, @Query("categoryCityCode") String cityCode, @Query("topicId") String topic, @Query("filter") int filter, @Query("pageTime") long pageTime, @Query("pageSize") int pageSize);

    class Users extends BaseModel {
        public AtUsers data;
    }

    @GET("/social/getAtUserList")
    rx.Observable<Users> getAtUsers(@Query("type") int type, @Query("spotId") String spotId);

    @FormUrlEncoded
    @POST("/social/cancelIgnore")
    rx.Observable<BaseModel> cancelIgnore(@Field("topicId") String topicId);

    /**
     * Unlike most responses here, it keeps its list private behind a getter and setter.
     */
    class SocialComment extends BaseModel {

        private List<SocialModel> data;

        public List<SocialModel> getData() {
            return data;
        }

        public void setData(List<SocialModel> data) {
            this.data = data;
        }
    }

    @GET("/social/getCommentList")
    rx.Observable<SocialComment> getComments(@Query("modelId") String modelId, @Query("modelType") int modelType);

    class TimelineDetail extends BaseModel {
        public TimelineModel data;
    }

    class ActionResult extends BaseModel {
        public SocialAction data;
    }

    /**
     * The id goes under the form key modelIds, and action picks which social action the server
     * applies to the model of the given modelType.
     */
    @FormUrlEncoded
    @POST("/social/action")
    rx.Observable<ActionResult> performAction(@Field("modelIds") String id, @Field("modelType") int type, @Field("action") int action);

    /**
     * reason is an integer code chosen by the caller; the response only reports success or failure
     * through BaseModel.
     */
    @FormUrlEncoded
    @POST("/social/report")
    rx.Observable<BaseModel> reportContent(@Field("modelId") String id, @Field("modelType") int type, @Field("reason") int reason);

}
