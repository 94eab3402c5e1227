/*
 * Shows the dynamic-content list for content type 4, clears the at-me unread flag once the view is
 * built, and cancels the status-bar notification posted under tag "atMe" and id 10000.
 */
package com.torsanor.app.ui.my.message.center;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torsanor.app.ui.community.dynamic.category.BaseDynamicContentFragment;

public class AtMeFragment extends BaseDynamicContentFragment {

    @Override
    protected int getContentType() {
        return 4;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        MessageHelper.setAtMeUnread(false);
    }

    /**
     * 清除消息栏通知
     */
    @Override
    protected void clearNotification() {
        // The base class clears its own notifications first; cancel only removes a notification
        // posted with this exact tag and id pair, so both must match whatever posted it.
        super.clearNotification();
        ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel("atMe", 10000);
    }
}
