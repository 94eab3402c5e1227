/*
 * Binds a spot comment chat row. After the base binder fills the shared header fields, it resolves
 * eleven views by id: the spot picture layout, picture and count badge, the spot name and address,
 * the rating bar, a validation block with model and status text, the comment text and a tag icon.
 * unbind clears the base fields and then the same eleven.
 */
package com.torsanor.app.ui.my.message.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ChatAdapter$PlugCommentHolder$$ViewBinder<T extends ChatAdapter.PlugCommentHolder> extends ChatAdapter$ChatBaseHolder$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.plug_icon_layout, "field 'mPlugIconLayout'");
    // The icon layout and the validation layout are plain View fields, so they are stored as
    // found. ChatAdapter toggles the validation layout's visibility according to the comment's
    // social model type.
    target.mPlugIconLayout = view;
    view = finder.findRequiredView(source, R.id.plug_icon, "field 'mPlugIcon'");
    target.mPlugIcon = finder.castView(view, R.id.plug_icon, "field 'mPlugIcon'");
    view = finder.findRequiredView(source, R.id.plug_icon_count, "field 'mPlugIconCount'");
    target.mPlugIconCount = finder.castView(view, R.id.plug_icon_count, "field 'mPlugIconCount'");
    view = finder.findRequiredView(source, R.id.company, "field 'mCompany'");
    target.mCompany = finder.castView(view, R.id.company, "field 'mCompany'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
    // The layout id rating feeds the field mRatingbar. The description string names the Java
    // field, not the id, so a failed lookup or cast is reported against mRatingbar.
    view = finder.findRequiredView(source, R.id.rating, "field 'mRatingbar'");
    target.mRatingbar = finder.castView(view, R.id.rating, "field 'mRatingbar'");
    view = finder.findRequiredView(source, R.id.validation_layout, "field 'mValidationLayout'");
    target.mValidationLayout = view;
    view = finder.findRequiredView(source, R.id.model, "field 'mModel'");
    target.mModel = finder.castView(view, R.id.model, "field 'mModel'");
    view = finder.findRequiredView(source, R.id.status, "field 'mStatus'");
    target.mStatus = finder.castView(view, R.id.status, "field 'mStatus'");
    view = finder.findRequiredView(source, R.id.comment, "field 'mComment'");
    target.mComment = finder.castView(view, R.id.comment, "field 'mComment'");
    view = finder.findRequiredView(source, R.id.plug_tag, "field 'mPlugTag'");
    target.mPlugTag = finder.castView(view, R.id.plug_tag, "field 'mPlugTag'");
  }

  @Override public void unbind(T target) {
    // The base fields are cleared before this row's fields, in the same order bind filled them.
    super.unbind(target);

    target.mPlugIconLayout = null;
    target.mPlugIcon = null;
    target.mPlugIconCount = null;
    target.mCompany = null;
    target.mAddress = null;
    target.mRatingbar = null;
    target.mValidationLayout = null;
    target.mModel = null;
    target.mStatus = null;
    target.mComment = null;
    target.mPlugTag = null;
  }
}
