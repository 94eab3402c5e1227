/*
 * Declares a Retrofit POST endpoint that uploads an image body and emits the parsed reply, plus
 * holders for that reply's image details and for a sorted map of upload results.
 */
package com.torsanor.app.ui.common;

import okhttp3.RequestBody;

import com.torsanor.app.bean.ImageURL;
import com.obvezo.appbase.http.BaseModel;

import java.util.TreeMap;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 常用接口
 */
public interface CommonApi {

    /**
     * 上传图片.
     */
    @POST("/common/uploadImg")
    Observable<PictureData> uploadImage(@Body RequestBody multipartBody);

    class PictureData extends BaseModel {
        private ImageURL data;

        public ImageURL getData() {
            return data;
        }

        public void setData(ImageURL data) {
            this.data = data;
        }
    }

    /**
     * Wraps the TreeMap built by CommonUtils.uploadImages, keyed like imageUrl[0][url], storing
     * the reference without copying it.
     */
    class ImageMap {
        private TreeMap<String, String> map;

        public ImageMap(TreeMap<String, String> map) {
            this.map = map;
        }

        public TreeMap<String, String> getMap() {
            return map;
        }
    }
}
