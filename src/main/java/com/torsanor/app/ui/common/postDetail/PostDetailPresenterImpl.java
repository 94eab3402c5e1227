/*
 * Concrete presenter with no behaviour of its own, which lets fragments instantiate the abstract
 * detail presenter.
 */
package com.torsanor.app.ui.common.postDetail;

import com.obvezo.MainHandler;

public class PostDetailPresenterImpl extends PostDetailContract.BasePostDetailPresenter {

    public PostDetailPresenterImpl(MainHandler handler) {
        super(handler);
    }
}
