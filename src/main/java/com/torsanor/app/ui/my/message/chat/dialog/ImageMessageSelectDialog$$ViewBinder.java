/*
 * Connects an ImageMessageSelectDialog's fields to views found under a root object and routes
 * button clicks back to the dialog. bind looks up each required id, casts the view to the field's
 * type and stores it, and ButterKnife fails if a required id is absent. Both option buttons
 * forward to target.onClick, so the dialog's switch on view id decides what happens. unbind nulls
 * the same five fields.
 */
package com.torsanor.app.ui.my.message.chat.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class ImageMessageSelectDialog$$ViewBinder<T extends ImageMessageSelectDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mImageList = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.image_list, "field 'mImageList'"), R.id.image_list, "field 'mImageList'");
    // One View reference serves as both the field and the click source; the description names the
    // field and the method so a missing id reports both.
    View view = (View) finder.findRequiredView(source, R.id.teke_picture, "field 'mTekePicture' and method 'onClick'");
    target.mTekePicture = (TextView) finder.castView(view, R.id.teke_picture, "field 'mTekePicture'");
    // DebouncingOnClickListener drops further clicks until the next frame, so a quick double tap
    // does not start the picker twice or send twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.select_from_album, "field 'mSelectFromAlbum' and method 'onClick'");
    target.mSelectFromAlbum = (TextView) finder.castView(view, R.id.select_from_album, "field 'mSelectFromAlbum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSendLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.send_layout, "field 'mSendLayout'"), R.id.send_layout, "field 'mSendLayout'");
    target.mOperatorLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.operator_layout, "field 'mOperatorLayout'"), R.id.operator_layout, "field 'mOperatorLayout'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to the views.
    target.mImageList = null;
    target.mTekePicture = null;
    target.mSelectFromAlbum = null;
    target.mSendLayout = null;
    target.mOperatorLayout = null;
  }
}
