/*
 * Carries one map query result: a type code together with either a spot list or a cluster result.
 * queryByFilter picks a DAO query from the type and wraps it in an Observable that emits one
 * result and completes. Every branch asserts a background thread, so callers must subscribe on a
 * background scheduler. ratingToStep turns a rating into the grid step used by the grid cluster
 * query.
 */
package com.torsanor.app.ui.charging.map;

import com.torsanor.app.App;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.dao.SpotDao;
import com.torsanor.app.ui.charging.FilterItem;
import com.obvezo.utils.FileUtils;

import rx.Observable;
import rx.Subscriber;

/**
 * 查询结果
 */
public class QueryResult {

    /**
     * The type echoes the query type, so subscribers can tell whether data is a spot list or a
     * ClusterResult.
     */
    private int type;
    private Object data;

    public QueryResult(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public static Observable<QueryResult> queryByFilter(final int type, final float rating, final FilterItem filter, final boolean auto) {
        // The DAO is looked up when queryByFilter is called, not when the Observable is
        // subscribed.
        final SpotDao dao = DaoManager.getInstance(App.initComponents()).getDaoSession().getSpotDao();
        if (type == 3) {
            return Observable.create(new Observable.OnSubscribe<QueryResult>() {
                @Override
                public void call(Subscriber<? super QueryResult> subscriber) {
                    FileUtils.assertBackgroundThread();
                    subscriber.onNext(new QueryResult(type, dao.loadSpotsByFilter(filter, auto)));
                    subscriber.onCompleted();
                }
            });
        } else if (type == 0 || type == 2) {
            return Observable.create(new Observable.OnSubscribe<QueryResult>() {
                @Override
                public void call(Subscriber<? super QueryResult> subscriber) {
                    FileUtils.assertBackgroundThread();
                    MapContract.ClusterContract.ClusterResult result = dao.loadCityClusters(type, filter, auto);
                    subscriber.onNext(new QueryResult(type, result));
                    subscriber.onCompleted();
                }
            });
        } else {
            // Any type other than 0, 2 or 3 runs a grid cluster query, with a step derived from
            // the rating.
            return Observable.create(new Observable.OnSubscribe<QueryResult>() {
                @Override
                public void call(Subscriber<? super QueryResult> subscriber) {
                    FileUtils.assertBackgroundThread();
                    MapContract.ClusterContract.ClusterResult result = dao.loadGridClusters(ratingToStep(rating), filter, auto);
                    subscriber.onNext(new QueryResult(type, result));
                    subscriber.onCompleted();
                }
            });
        }
    }

    /**
     * Thresholds are checked from high to low: 6.0 and up gives 1.5, 5.2 gives 3.0, 4.0 gives 5.0,
     * and below 4.0 the step stays 0.
     */
    public static float ratingToStep(float rating) {
        float step = 0.0f;
        if (rating >= 6.0f) {
            step = 1.5f;
        } else if (rating >= 5.5f) {
            step = 2.0f;
        } else if (rating >= 5.0f) {
            step = 3.0f;
        } else if (rating >= 4.5f) {
            step = 4.0f;
        } else if (rating >= 4.0) {
            step = 5.0f;
        }
        return step;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

}
