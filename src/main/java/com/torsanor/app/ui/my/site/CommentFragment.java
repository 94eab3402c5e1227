/*
 * A spot-comment page that reports comment type 11 and its page name to the shared base fragment
 * and otherwise keeps the base behaviour.
 */
package com.torsanor.app.ui.my.site;

import com.obvezo.appbase.bus.BusEvent;
import com.squareup.otto.Subscribe;

public class CommentFragment extends BaseSpotCommentFragment {

    /**
     * 点评对应的评论类型
     *
     * @return int
     */
    @Override
    public int getCommentType() {
        return 11;
    }

    @Override
    protected String getPageName() {
        return "点评";
    }

    @Override
    @Subscribe
    public void onNotify(BusEvent event) {
        super.onNotify(event);
    }
}
