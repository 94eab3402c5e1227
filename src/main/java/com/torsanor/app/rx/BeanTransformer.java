/*
 * Applied with compose. observeOn comes before map, so the unwrapping and the throw run on the
 * main thread, and the request itself runs on io.
 */
package com.torsanor.app.rx;

import com.torsanor.app.bean.RootBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * For a cloud request: runs it on the io scheduler, delivers on the main thread and unwraps the
 * reply to its data; a failed reply becomes an {@link ApiException} with the server's message.
 */
public class BeanTransformer<T> implements Observable.Transformer<RootBean<T>, T> {

    @Override
    public Observable<T> call(Observable<RootBean<T>> observable) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<RootBean<T>, T>() {
                    @Override
                    public T call(RootBean<T> bean) {
                        // The throw ends the stream through onError, so the subscriber never sees
                        // the bean; a successful reply with null data passes the null on.
                        if (!bean.isSuccess()) {
                            throw new ApiException(bean.getMessage());
                        }
                        return bean.getData();
                    }
                });
    }
}
