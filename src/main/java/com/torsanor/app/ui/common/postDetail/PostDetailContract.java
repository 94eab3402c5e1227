/*
 * Ties the detail presenter to PostDetailContractView, giving fragments and presenters one shared
 * view type and a base presenter built from a MainHandler.
 */
package com.torsanor.app.ui.common.postDetail;

import com.obvezo.MainHandler;

public interface PostDetailContract {

    interface PostDetailContractView extends PostDetailView {

    }

    abstract class BasePostDetailPresenter extends PostDetailPresenter<PostDetailContractView> {

        public BasePostDetailPresenter(MainHandler handler) {
            super(handler);
        }

    }
}
