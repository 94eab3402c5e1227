/*
 * Reuses the shared spot-comment list page for verification records (type 13) and re-declares
 * onNotify with Otto's Subscribe annotation, delegating to the base class.
 */
package com.torsanor.app.ui.my.site;

import com.obvezo.appbase.bus.BusEvent;

public class VerifyCommentFragment extends BaseSpotCommentFragment {

    @Override
    protected String getPageName() {
        return "验证";
    }

    @Override
    public int getCommentType() {
        return 13;
    }

    @com.squareup.otto.Subscribe
    @Override
    public void onNotify(BusEvent event) {
     super.onNotify(event);
    }
}
