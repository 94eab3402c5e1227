/*
 * A spot-comment page that reports comment type 12 and its own page name to the shared base
 * fragment.
 */
package com.torsanor.app.ui.my.site;

import com.obvezo.appbase.bus.BusEvent;
import com.squareup.otto.Subscribe;

public class QuestionFragment extends BaseSpotCommentFragment {
    @Override
    public int getCommentType() {
        return 12;
    }

    @Override
    protected String getPageName() {
        return "提问";
    }

    @Override
    @Subscribe
    public void onNotify(BusEvent event) {
        super.onNotify(event);
    }
}
