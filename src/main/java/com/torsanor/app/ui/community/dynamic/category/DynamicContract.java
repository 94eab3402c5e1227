/*
 * Pairs a view that receives a page of timeline entries or an error message with an abstract
 * presenter built on a MainHandler. The presenter loads either a filtered timeline or the @-me
 * timeline, each from a DynamicQuery.
 */
package com.torsanor.app.ui.community.dynamic.category;

import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.ui.BasePresenter;
import com.obvezo.MainHandler;

import java.util.List;

/**
 * 动态页Contract
 */

interface DynamicContract {

    interface DynamicView {

        void showList(List<TimelineModel> list);

        void showError(String message);

    }

    abstract class DynamicPresenter extends BasePresenter<DynamicView> {

        public DynamicPresenter(MainHandler mainHandler) {
            super(mainHandler);
        }

        public abstract void loadTimeline(DynamicQuery query);

        public abstract void loadAtMe(DynamicQuery query);

    }
}
