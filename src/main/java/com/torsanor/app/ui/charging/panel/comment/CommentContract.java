/*
 * Declares a view interface that can show a loaded Spot or an error message, and an abstract
 * presenter built on the shared post-detail base types that adds one spot-loading call.
 */
package com.torsanor.app.ui.charging.panel.comment;

import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.common.postDetail.PostDetailPresenter;
import com.torsanor.app.ui.common.postDetail.PostDetailView;
import com.obvezo.MainHandler;

interface CommentContract {

    interface CommentView extends PostDetailView<CommentPresenter> {

        public void showSpot(Spot spot);
        public void showError2(String errorMsg);

    }

    abstract class CommentPresenter extends PostDetailPresenter<CommentView> {

        CommentPresenter(MainHandler handler) {
            super(handler);
        }

        public abstract void loadSpot(String spotId);

    }

}
