/*
 * Pushes a post's comment list and reply-positioning values into the RecyclerView's adapter, or
 * hides the list when there is no post.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsanor.app.bean.SocialModel;

class CommentListBinder {
    static void bind(CommentListFragment fragment, RecyclerView recyclerView, SocialModel socialModel, int touchY
            , int chargeItemY
    ) {
        if (socialModel == null) {
            recyclerView.setVisibility(View.GONE);
            return;
        }

        // The cast requires a RawCommentListAdapter, and setData must come before setSocialModel
        // because that setter reads the new item count.
        RawCommentListAdapter adapter = (RawCommentListAdapter) recyclerView
                .getAdapter();
        adapter.setData(socialModel.getCommentInfo().commentList);
        adapter.setSocialModel(socialModel);
        adapter.setTouchY(touchY);
        adapter.setAnchorY(chargeItemY);
        adapter.setFragment(fragment);

        recyclerView.requestLayout();
    }
}
