/*
 * Uploads picture resources one at a time and turns the replies into an indexed form-style map,
 * and regroups a flat comment list into root comments with their replies. The upload chain runs on
 * the Rx io scheduler: each resource becomes one multipart body, bodies are posted in sequence,
 * replies are collected into one list, then mapped to keys.
 */
package com.torsanor.app.ui.common;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import android.graphics.Point;

import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.ImageURL;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.community.topic.RequestFailedException;
import com.torsanor.app.ui.my.message.chat.ChatFragment;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.mediapicker.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CommonUtils {

    /**
     * Emits a single ImageMap once all uploads finish; an empty list yields an empty map, and any
     * failed size read, request or unsuccessful reply ends the stream with onError instead.
     */
    public static Observable<CommonApi.ImageMap> uploadImages(final List<Resource> resources) {
        return Observable.create(new Observable.OnSubscribe<MultipartBody>() {
                         @Override
                         public void call(Subscriber<? super MultipartBody> subscriber) {
                             try {
                                 //noinspection Convert2streamapi
                                 for (Resource r : resources) {
                                     // A fresh builder per resource, so each request carries
                                     // exactly one part.
                                     MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                                     multipartBuilder.setType(MediaType.parse("multipart/form-data"));
                                     Point point = new Point(r.getWidth(), r.getHeight());
                                     // A zero width or height is treated as unknown; for example
                                     // 0x480 triggers reading the file's real dimensions.
                                     if (point.x == 0 || point.y == 0) {
                                         // 没有宽高属性，使用图片的实际宽高
                                         point = ChatFragment.readImageSize(r.getFilePath());
                                     }
                                     // Writes the final size back onto the caller's Resource
                                     // objects, changing them as a side effect.
                                     r.setWidth(point.x);
                                     r.setHeight(point.y);
                                     multipartBuilder.addPart(HttpHelper.createResourcePart("data", r));
                                     subscriber.onNext(multipartBuilder.build());
                                 }
                                 subscriber.onCompleted();
                             } catch (Exception e) {
                                 subscriber.onError(e);
                             }
                         }
                     }
        ).concatMap(new Func1<MultipartBody, Observable<CommonApi.PictureData>>() {
                   @Override
                   public Observable<CommonApi.PictureData> call(MultipartBody multipartBody) {
                       // Runs once per body; concatMap waits for each upload before starting the
                       // next, so replies keep the resources' order, which the index below relies
                       // on.
                       return ApiFactory.commonApi().uploadImage(multipartBody);
                   }
               }

        ).toList().subscribeOn(Schedulers.io()).map(new Func1<List<CommonApi.PictureData>, CommonApi.ImageMap>() {
                                                       @Override
                                                       public CommonApi.ImageMap call(List<CommonApi.PictureData> pictureDatas) {
                                                           // TreeMap orders keys as strings, so with ten or
                                                           // more images imageUrl[10][...] sorts before
                                                           // imageUrl[2][...]; for one successful image the
                                                           // keys are imageUrl[0][height], [id], [url] and
                                                           // [width].
                                                           final TreeMap<String, String> map = new TreeMap<>();
                                                           for (int i = 0; i < pictureDatas.size(); i++) {
                                                               CommonApi.PictureData pictureData = pictureDatas.get(i);
                                                               // Every reply must report success; the first failure
                                                               // aborts the whole result, since an exception thrown
                                                               // inside map reaches the subscriber as onError.
                                                               if (pictureData.isSuccess()) {
                                                                   // The index is the reply's list position, equal to
                                                                   // the resource's position since uploads run in
                                                                   // order.
                                                                   String id = String.format(
                                                                           Locale.CHINA, "imageUrl[%d][id]", i);
                                                                   ImageURL imageURL = pictureData.getData();
                                                                   map.put(
                                                                           id,
                                                                           imageURL.imageId
                                                                   );
                                                                   map.put(
                                                                           String.format(Locale.CHINA,
                                                                                   "imageUrl[%d][url]", i),
                                                                           imageURL.imageUrl
                                                                   );
                                                                   map.put(
                                                                           String.format(Locale.CHINA,
                                                                                   "imageUrl[%d][height]", i),
                                                                           String.valueOf(imageURL.height)
                                                                   );
                                                                   map.put(
                                                                           String.format(Locale.CHINA,
                                                                                   "imageUrl[%d][width]", i),
                                                                           String.valueOf(imageURL.width)
                                                                   );
                                                               } else {
                                                                   throw new RequestFailedException(pictureData.getMessage());
                                                               }
                                                           }
                                                           return new CommonApi.ImageMap(map);
                                                       }
                                                   }
        );
    }

    /**
     * 评论列表转换为评论树.
     */
    public static List<SocialModel> buildCommentTree(List<SocialModel> comments) {
        // Sorts the caller's list in place by ctime, oldest first; equal times keep their input
        // order because Collections.sort is stable.
        Collections.sort(comments, new Comparator<SocialModel>() {
            @Override
            public int compare(SocialModel lhs, SocialModel rhs) {
                // Three-way comparison, so no difference of ctime values is cast to int.
                return lhs.ctime < rhs.ctime ? -1 : (lhs.ctime == rhs.ctime ? 0 : 1);
            }
        });
        List<SocialModel> rootList = new ArrayList<>();
        final int size = comments.size();
        Map<String, SocialModel> commentMap = new HashMap<>();
        for (int i = 0; i < size; i++) {
            SocialModel comment = comments.get(i);
            // Each comment is registered before it is linked, so later replies can find it by
            // modelId.
            commentMap.put(comment.modelId, comment);
            if (comment.rootComment != null) {
                // Replies hang under their rootComment, not the comment they answered, so the tree
                // is two levels deep; the root must appear earlier in the sorted list for this
                // lookup to find it.
                SocialModel parent = commentMap.get(comment.rootComment.modelId);
                SocialModel.AppRelated appRelated = parent.getAppRelated();
                List<SocialModel> childList = appRelated.getChildComments();
                // Creates the child list lazily and appends to any list already present.
                if (childList == null) {
                    childList = new ArrayList<>();
                    appRelated.setChildComments(childList);
                }
                childList.add(comment);
            } else {
                rootList.add(comment);
            }
        }
        // Example: root A at ctime 1, root C at 2, reply B to A at 3 gives [A, C], with B in A's
        // child list.
        return rootList;
    }
}
