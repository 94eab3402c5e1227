/*
 * Declares the two Retrofit GET endpoints that WelcomeActivity calls for launch notices and
 * banners, both sized by the screen's width and height. Each returns an Observable of a BaseModel
 * subclass; the activity checks isSuccess and then reads the list in data.
 */
package com.torsanor.app.ui.welcome;

import com.torsanor.app.bean.Advertisement;
import com.torsanor.app.bean.AppNotify;
import com.obvezo.appbase.http.BaseModel;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface WelcomeApi {

    @GET("/system/notice")
    Observable<NoticeInfo> getNoticeInfo(@Query("screenWidth") int screenWidth,
                                         @Query("screenHeight") int screenHeight);

    /**
     * The type query parameter chooses the category of advertisement list; WelcomeActivity uses
     * only the first entry of the result.
     */
    @GET("/system/getAdvertisementList")
    Observable<BannerInfo> getBannerInfo(@Query("type") int type,
                                         @Query("screenWidth") int screenWidth,
                                         @Query("screenHeight") int screenHeight);

    /**
     * getData may return null, which WelcomeActivity handles the same way as an empty list.
     */
    class NoticeInfo extends BaseModel {
        private List<AppNotify> data;

        public List<AppNotify> getData() {
            return data;
        }

        public void setData(List<AppNotify> data) {
            this.data = data;
        }
    }

    /**
     * An empty or null list here leads WelcomeActivity to remove its cached banner.
     */
    class BannerInfo extends BaseModel {
        private List<Advertisement> data;

        public List<Advertisement> getData() {
            return data;
        }

        public void setData(List<Advertisement> data) {
            this.data = data;
        }
    }
}
