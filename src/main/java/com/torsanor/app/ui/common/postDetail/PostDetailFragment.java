/*
 * Full post detail screen built on the shared base fragment, creating its own
 * PostDetailPresenterImpl.
 */
package com.torsanor.app.ui.common.postDetail;

import com.torsanor.app.ui.BasePresenter;
import com.obvezo.appbase.bus.BusEvent;
import com.squareup.otto.Subscribe;

public class PostDetailFragment extends BasePostDetailFragment implements PostDetailContract.PostDetailContractView {

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public PostDetailContract.BasePostDetailPresenter newPresenter() {
        return new PostDetailPresenterImpl(getHandler());
    }

    @Override
    @Subscribe
    public void onNotify(BusEvent event) {
        super.onNotify(event);
    }
}
