/*
 * Callbacks the detail presenter invokes with request results: one method for each successful
 * outcome, and matching error methods that take the message to show.
 */
package com.torsanor.app.ui.common.postDetail;

import com.torsanor.app.bean.SocialModel;

import java.util.List;

public interface PostDetailView<T> {

    void showDetail(SocialModel detail);

    void showComments(List<SocialModel> list);

    void addComment(SocialModel comment);

    void removeSocial(SocialModel comment);

    void setLiked(boolean like);

    void showError(String error);

    void showCommentError(String message);

    void showLikeError(String message);

    void showDeleteError(String message);

    void showPublishError(String message);
}
