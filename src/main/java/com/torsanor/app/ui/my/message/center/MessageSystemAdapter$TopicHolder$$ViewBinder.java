/*
 * Wires the row views of a topic-style notice into a MessageSystemAdapter.TopicHolder: bind finds
 * each view by resource id and casts it into its field, and unbind nulls every field it set. It
 * runs from TopicHolder's constructor, so the fields are filled before bindTopic reads them.
 */
package com.torsanor.app.ui.my.message.center;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.torsanor.app.R;

public class MessageSystemAdapter$TopicHolder$$ViewBinder<T extends MessageSystemAdapter.TopicHolder> implements ViewBinder<T> {
    @Override
    public void bind(Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
        target.mIcon = finder.castView(view, R.id.icon, "field 'mIcon'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
        target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
        view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
        target.mContent = finder.castView(view, R.id.content, "field 'mContent'");
        // The view is cast to the field's declared type, a LinearLayout in TopicHolder; a view of
        // another type at this id makes the cast fail with this description.
        view = finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
        target.mContentLayout = finder.castView(view, R.id.content_layout, "field 'mContentLayout'");
        view = finder.findRequiredView(source, R.id.delete_flag, "field 'mDeleteFlag'");
        target.mDeleteFlag = finder.castView(view, R.id.delete_flag, "field 'mDeleteFlag'");
        // Kept as a plain View because only its click listener is set.
        view = finder.findRequiredView(source, R.id.topic_item_layout, "field 'mTopicItemLayout'");
        target.mTopicItemLayout = view;
    }

    @Override
    public void unbind(T target) {
        target.mIcon = null;
        target.mTitle = null;
        target.mDate = null;
        target.mContent = null;
        target.mContentLayout = null;
        target.mDeleteFlag = null;
        target.mTopicItemLayout = null;
    }
}
