package com.obvezo.appbase.http;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.obvezo.CacheStore;
import com.obvezo.appbase.mediapicker.Resource;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.ImageSize;
import com.obvezo.utils.LogUtils;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.OnErrorThrowable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class HttpHelper {

    /**
     * Creates a text/plain {@link RequestBody} from a String object
     *
     * @param desc
     * @return the request body, or null if desc is null
     */
    public static RequestBody createTextBody(String desc) {
        RequestBody req = null;
        if (desc != null) {
            // Null text gives a null body, not an empty one.
            req = RequestBody.create(MediaType.parse("text/plain"), desc);
        }
        return req;
    }

    public static MultipartBody.Part createImagePart(String key, File file, ImageSize compressRatio) {
        // Always sent as image/jpeg under the file's own name; the image is compressed to
        // compressRatio when written.
        return MultipartBody.Part.createFormData(key, file.getName(), new FileRequestBody(MediaType.parse("image/jpeg"), file, compressRatio));
    }

    public static MultipartBody.Part createResourcePart(String key, Resource resource) {
        MultipartBody.Part req = null;
        if (resource != null && resource.getFilePath() != null) {
            // Images are capped at 2048×2048; a null resource or path yields null.
            req = createImagePart(key, new File(resource.getFilePath()), new ImageSize(2048, 2048));
        }
        return req;
    }

    /**
     * Convert picture to multipart form
     *
     * @param resourceList
     * @return the part of the picture at the given index, or null
     */
    public static MultipartBody.Part createPicturePart(List<Resource> resourceList, int key) {
        MultipartBody.Part body = null;
        // Index 2 gives the field "picture[2]"; an out-of-range index or any other failure yields
        // null.
        try {
            body = resourceList == null ? null :
                    createResourcePart(String.format("picture[%s]", key), resourceList.get(key));
        } catch (Throwable ignored) {
        }
        return body;
    }

    /**
     * Load response from {@link com.obvezo.CacheStore}
     *
     * @param key cache key
     * @param <T> response model
     * @return observable emitting the cached response if it exists, otherwise null
     */
    public static <T extends BaseModel> Observable<T> loadFromCache(final String key) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // Emits exactly one item, then completes; on a cache miss that item is null.
                FileUtils.ensureCacheDir();
                T cache = (T) CacheStore.get(key);
                if (cache != null) {
                    // Marks cached data as intermediate, so saveToCache never writes it back.
                    cache.setIntermediate(true);
                }
                subscriber.onNext(cache);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Save response to {@link com.obvezo.CacheStore}
     *
     * @param key cache key
     * @param <T> response model
     * @return action that caches responses which are not intermediate
     */
    public static <T extends BaseModel> Action1<T> saveToCache(final String key) {
        return new Action1<T>() {
            @Override
            public void call(T cache) {
                FileUtils.ensureCacheDir();
                // Null and intermediate values are skipped, so only fresh responses are stored.
                if (cache != null && !cache.isIntermediate()) {
                    CacheStore.put(key, cache);
                }
            }
        };
    }

    /**
     * Check if result is not empty, so we can request remote data while local cache is empty
     */
    public static <T> Func1<T, Boolean> isNotNull() {
        return new Func1<T, Boolean>() {
            @Override
            public Boolean call(T object) {
                // Use as a filter to drop the null that loadFromCache emits on a miss.
                return object != null;
            }
        };
    }

    public static Func2<Integer, Throwable, Boolean> shouldRetry() {
        return new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer integer, Throwable throwable) {
                LogUtils.logException(throwable);
                // An OnErrorThrowable is checked by its cause instead.
                Throwable cause = throwable instanceof OnErrorThrowable ? throwable.getCause() : throwable;
                // Retries only socket timeouts, and only while the attempt count is below 3; every
                // failure is logged either way.
                return cause instanceof SocketTimeoutException && integer < 3;
            }
        };
    }

    /**
     * Applied with compose() to a request's observable: retries it on a socket timeout, up to the
     * attempts shouldRetry allows.
     */
    public static <T> Observable.Transformer<T, T> responseTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.retry(shouldRetry());
            }
        };
    }

    public static Action1<Throwable> ignoreError() {
        // Discards errors; use only where a failure needs no handling.
        return (Action1<Throwable>) new Action1<Throwable>() {
            @Override
            public void call(Throwable it) {
            }
        };
    }
}
