/*
 * Binds each view field of a DataHolder to the view with the matching id inside the holder's
 * inflated row, and clears those fields again. `bind` runs when the DataHolder constructor calls
 * ButterKnife.bind, which finds this class by its generated name. It fills the fields in a fixed
 * order: look up a required view by id, then cast it to the field's declared type. `unbind` sets
 * to null the same 22 fields that `bind` assigns.
 */
package com.torsanor.app.ui.my.message.center;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

/**
 * Generic over any DataHolder subtype, so the same binder also serves subclasses that keep these
 * fields.
 */
public class MessageDynamicAdapter$DataHolder$$ViewBinder<T extends MessageDynamicAdapter.DataHolder> implements ButterKnife.ViewBinder<T> {

   @Override
   public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      // findRequiredView throws when the id is missing, and the quoted field name appears in that
      // error. mRoot is typed View, so no cast step is needed.
      target.mRoot = (View)finder.findRequiredView(source, R.id.root, "field \'mRoot\'");
      // One local `view` is reused for each lookup; it is only a hand-off between the find and
      // cast steps.
      View view = (View)finder.findRequiredView(source, R.id.icon, "field \'mIcon\'");
      // castView throws naming the field if the found view is not an ImageView, so a layout/type
      // mismatch fails at bind time instead of on first use.
      target.mIcon = (ImageView)finder.castView(view, R.id.icon, "field \'mIcon\'");
      view = (View)finder.findRequiredView(source, R.id.name, "field \'mName\'");
      target.mName = (TextView)finder.castView(view, R.id.name, "field \'mName\'");
      view = (View)finder.findRequiredView(source, R.id.date, "field \'mDate\'");
      target.mDate = (TextView)finder.castView(view, R.id.date, "field \'mDate\'");
      view = (View)finder.findRequiredView(source, R.id.des, "field \'mDes\'");
      target.mDes = (TextView)finder.castView(view, R.id.des, "field \'mDes\'");
      view = (View)finder.findRequiredView(source, R.id.content_layout, "field \'mContentLayout\'");
      // content_layout and article_layout are cast to FrameLayout, so the layout must declare them
      // as FrameLayout or a subclass of it.
      target.mContentLayout = (FrameLayout)finder.castView(view, R.id.content_layout, "field \'mContentLayout\'");
      view = (View)finder.findRequiredView(source, R.id.article_layout, "field \'mArticleLayout\'");
      target.mArticleLayout = (FrameLayout)finder.castView(view, R.id.article_layout, "field \'mArticleLayout\'");
      view = (View)finder.findRequiredView(source, R.id.like_image, "field \'mLikeImage\'");
      target.mLikeImage = (ImageView)finder.castView(view, R.id.like_image, "field \'mLikeImage\'");
      view = (View)finder.findRequiredView(source, R.id.content, "field \'mContent\'");
      target.mContent = (TextView)finder.castView(view, R.id.content, "field \'mContent\'");
      view = (View)finder.findRequiredView(source, R.id.article_image, "field \'mArticleImage\'");
      target.mArticleImage = (ImageView)finder.castView(view, R.id.article_image, "field \'mArticleImage\'");
      view = (View)finder.findRequiredView(source, R.id.video_image, "field \'mVideoImage\'");
      target.mVideoImage = (ImageView)finder.castView(view, R.id.video_image, "field \'mVideoImage\'");
      view = (View)finder.findRequiredView(source, R.id.image_count, "field \'mImageCount\'");
      target.mImageCount = (TextView)finder.castView(view, R.id.image_count, "field \'mImageCount\'");
      view = (View)finder.findRequiredView(source, R.id.article_content, "field \'mArticleContent\'");
      target.mArticleContent = (TextView)finder.castView(view, R.id.article_content, "field \'mArticleContent\'");
      view = (View)finder.findRequiredView(source, R.id.plug_type_image, "field \'mPlugTypeImage\'");
      target.mPlugTypeImage = (ImageView)finder.castView(view, R.id.plug_type_image, "field \'mPlugTypeImage\'");
      view = (View)finder.findRequiredView(source, R.id.plug_name, "field \'mPlugName\'");
      target.mPlugName = (TextView)finder.castView(view, R.id.plug_name, "field \'mPlugName\'");
      view = (View)finder.findRequiredView(source, R.id.plug_type, "field \'mPlugType\'");
      target.mPlugType = (TextView)finder.castView(view, R.id.plug_type, "field \'mPlugType\'");
      view = (View)finder.findRequiredView(source, R.id.operator_type, "field \'mOperatorType\'");
      target.mOperatorType = (TextView)finder.castView(view, R.id.operator_type, "field \'mOperatorType\'");
      view = (View)finder.findRequiredView(source, R.id.plug_size, "field \'mPlugSize\'");
      target.mPlugSize = (TextView)finder.castView(view, R.id.plug_size, "field \'mPlugSize\'");
      view = (View)finder.findRequiredView(source, R.id.plug_state, "field \'mPlugState\'");
      target.mPlugState = (TextView)finder.castView(view, R.id.plug_state, "field \'mPlugState\'");
      view = (View)finder.findRequiredView(source, R.id.plug_state_icon, "field \'mPlugStateIcon\'");
      target.mPlugStateIcon = (ImageView)finder.castView(view, R.id.plug_state_icon, "field \'mPlugStateIcon\'");
      view = (View)finder.findRequiredView(source, R.id.message_plug_layout, "field \'mMessagePlugLayout\'");
      // The two panel fields are plain View, so the found view is assigned directly with no
      // castView check.
      target.mMessagePlugLayout = (View)view;
      view = (View)finder.findRequiredView(source, R.id.message_article_layout, "field \'mMessageArticleLayout\'");
      target.mMessageArticleLayout = (View)view;
   }

   @Override
   public void unbind(T target) {
      target.mRoot = null;
      target.mIcon = null;
      target.mName = null;
      target.mDate = null;
      target.mDes = null;
      target.mContentLayout = null;
      target.mArticleLayout = null;
      target.mLikeImage = null;
      target.mContent = null;
      target.mArticleImage = null;
      target.mVideoImage = null;
      target.mImageCount = null;
      target.mArticleContent = null;
      target.mPlugTypeImage = null;
      target.mPlugName = null;
      target.mPlugType = null;
      target.mOperatorType = null;
      target.mPlugSize = null;
      target.mPlugState = null;
      target.mPlugStateIcon = null;
      target.mMessagePlugLayout = null;
      target.mMessageArticleLayout = null;
   }
}
