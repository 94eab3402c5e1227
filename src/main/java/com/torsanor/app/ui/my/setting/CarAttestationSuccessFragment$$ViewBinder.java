/*
 * Puts the views of a CarAttestationSuccessFragment layout into the fragment's fields, and clears
 * those fields again later. bind looks up each id in the given source, casts the view to the
 * field's declared type and assigns it. unbind nulls every field that bind set. Only the picture
 * row gets a click handler, and it forwards to the fragment's own onClick, so the fragment's
 * expand/collapse toggle is driven through this binder.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class CarAttestationSuccessFragment$$ViewBinder<T extends CarAttestationSuccessFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. The quoted description names the field, and the method where there
   * is one, that the finder reports when an id is absent from source. A layout missing any of
   * these twelve ids therefore fails here instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brand_name, "field 'mBrandName'");
    target.mBrandName = finder.castView(view, R.id.brand_name, "field 'mBrandName'");
    view = finder.findRequiredView(source, R.id.car_type, "field 'mCarType'");
    target.mCarType = finder.castView(view, R.id.car_type, "field 'mCarType'");
    view = finder.findRequiredView(source, R.id.car_no, "field 'mCarNo'");
    target.mCarNo = finder.castView(view, R.id.car_no, "field 'mCarNo'");
    view = finder.findRequiredView(source, R.id.select_provice, "field 'mSelectProvice'");
    target.mSelectProvice = finder.castView(view, R.id.select_provice, "field 'mSelectProvice'");
    view = finder.findRequiredView(source, R.id.vin_no, "field 'mVinNo'");
    target.mVinNo = finder.castView(view, R.id.vin_no, "field 'mVinNo'");
    view = finder.findRequiredView(source, R.id.engine_no, "field 'mEngineNo'");
    target.mEngineNo = finder.castView(view, R.id.engine_no, "field 'mEngineNo'");
    view = finder.findRequiredView(source, R.id.status_layout, "field 'mStatusLayout'");
    target.mStatusLayout = finder.castView(view, R.id.status_layout, "field 'mStatusLayout'");
    view = finder.findRequiredView(source, R.id.picture_name, "field 'mPictureName'");
    target.mPictureName = finder.castView(view, R.id.picture_name, "field 'mPictureName'");
    // One view serves as both the mClickPicture field and the click target, which is why its
    // description mentions both.
    view = finder.findRequiredView(source, R.id.click_picture_layout, "field 'mClickPicture' and method 'onClick'");
    target.mClickPicture = finder.castView(view, R.id.click_picture_layout, "field 'mClickPicture'");
    // DebouncingOnClickListener collapses rapid repeat taps, so one double tap does not flip the
    // photo toggle in onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.iamge_layout, "field 'mIamgeLayout'");
    target.mIamgeLayout = finder.castView(view, R.id.iamge_layout, "field 'mIamgeLayout'");
    view = finder.findRequiredView(source, R.id.click_icon, "field 'mClickIcon'");
    target.mClickIcon = finder.castView(view, R.id.click_icon, "field 'mClickIcon'");
  }

  /**
   * Clears every field bound above so the fragment no longer holds these views. The click listener
   * stays attached to the view itself.
   */
  @Override public void unbind(T target) {
    target.mBrandName = null;
    target.mCarType = null;
    target.mCarNo = null;
    target.mSelectProvice = null;
    target.mVinNo = null;
    target.mEngineNo = null;
    target.mStatusLayout = null;
    target.mPictureName = null;
    target.mClickPicture = null;
    target.mImage = null;
    target.mIamgeLayout = null;
    target.mClickIcon = null;
  }
}
