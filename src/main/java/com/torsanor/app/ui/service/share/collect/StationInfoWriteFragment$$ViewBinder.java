/*
 * Connects StationInfoWriteFragment to its inflated layout. bind looks up each view by resource id
 * inside source, casts it to the target field's type and stores it in the fragment, then wires
 * click handling; unbind clears those references again. Four views get debounced listeners that
 * all forward to the fragment's single onClick, which dispatches on the view id: the position
 * button, the workday and weekend time rows, and the background view. bind must run after the
 * layout exists and before the fragment reads any bound field, and after unbind every field it set
 * is null.
 */
package com.torsanor.app.ui.service.share.collect;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

/**
 * Generic over T so the same binder serves the fragment or any subclass of it, writing straight
 * into its package-visible fields.
 */
public class StationInfoWriteFragment$$ViewBinder<T extends com.torsanor.app.ui.service.share.collect.StationInfoWriteFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local view variable is reused for every lookup. findRequiredView throws an exception
    // carrying the quoted description when the id is absent from source, so a layout missing any
    // of these ids stops binding at that point.
    View view;
    view = finder.findRequiredView(source, R.id.plug_name, "field 'mPlugName'");
    // castView does the cast to the field's declared type, EditText here, and reports the id and
    // description if the view is of another type.
    target.mPlugName = finder.castView(view, R.id.plug_name, "field 'mPlugName'");
    view = finder.findRequiredView(source, R.id.latitude, "field 'mLatitude'");
    target.mLatitude = finder.castView(view, R.id.latitude, "field 'mLatitude'");
    view = finder.findRequiredView(source, R.id.longitude, "field 'mLongitude'");
    target.mLongitude = finder.castView(view, R.id.longitude, "field 'mLongitude'");
    view = finder.findRequiredView(source, R.id.address, "field 'mCurrAddress'");
    target.mCurrAddress = finder.castView(view, R.id.address, "field 'mCurrAddress'");
    view = finder.findRequiredView(source, R.id.detailAddress, "field 'mAddressDetail'");
    target.mAddressDetail = finder.castView(view, R.id.detailAddress, "field 'mAddressDetail'");
    view = finder.findRequiredView(source, R.id.otherAddress, "field 'mOtherAddress'");
    target.mOtherAddress = finder.castView(view, R.id.otherAddress, "field 'mOtherAddress'");
    // The description names both the field and onClick because this view is stored and also gets a
    // listener.
    view = finder.findRequiredView(source, R.id.positionBtn, "field 'mPositionBtn' and method 'onClick'");
    target.mPositionBtn = finder.castView(view, R.id.positionBtn, "field 'mPositionBtn'");
    // DebouncingOnClickListener drops a click that arrives right after another accepted click, so
    // a quick double tap reaches the fragment only once. doClick passes the clicked view so
    // onClick can switch on its id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.group_open_type, "field 'mOpenTypeGroup'");
    target.mOpenTypeGroup = finder.castView(view, R.id.group_open_type, "field 'mOpenTypeGroup'");
    view = finder.findRequiredView(source, R.id.openRemarkInfo, "field 'mOpenTypeRemark'");
    target.mOpenTypeRemark = finder.castView(view, R.id.openRemarkInfo, "field 'mOpenTypeRemark'");
    view = finder.findRequiredView(source, R.id.select_all_time, "field 'mOpenAllTimeBtn'");
    target.mOpenAllTimeBtn = finder.castView(view, R.id.select_all_time, "field 'mOpenAllTimeBtn'");
    view = finder.findRequiredView(source, R.id.openTimeWorkdayLayout, "field 'mOpenTimeWorkdayView' and method 'onClick'");
    // The field is declared as a plain View, so the found view is stored without castView.
    target.mOpenTimeWorkdayView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.openTimeWeekendLayout, "field 'mOpenTimeWeekendView' and method 'onClick'");
    target.mOpenTimeWeekendView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.openTimeWorkday, "field 'mWorkdayOpenTime'");
    target.mWorkdayOpenTime = finder.castView(view, R.id.openTimeWorkday, "field 'mWorkdayOpenTime'");
    view = finder.findRequiredView(source, R.id.closeTimeWorkday, "field 'mWorkdayCloseTime'");
    target.mWorkdayCloseTime = finder.castView(view, R.id.closeTimeWorkday, "field 'mWorkdayCloseTime'");
    view = finder.findRequiredView(source, R.id.openTimeWeekend, "field 'mWeekendOpenTime'");
    target.mWeekendOpenTime = finder.castView(view, R.id.openTimeWeekend, "field 'mWeekendOpenTime'");
    view = finder.findRequiredView(source, R.id.closeTimeWeekend, "field 'mWeekendCloseTime'");
    target.mWeekendCloseTime = finder.castView(view, R.id.closeTimeWeekend, "field 'mWeekendCloseTime'");
    view = finder.findRequiredView(source, R.id.telephoneNum, "field 'mTelephoneNum'");
    target.mTelephoneNum = finder.castView(view, R.id.telephoneNum, "field 'mTelephoneNum'");
    view = finder.findRequiredView(source, R.id.select_cost, "field 'mCostBtn'");
    target.mCostBtn = finder.castView(view, R.id.select_cost, "field 'mCostBtn'");
    view = finder.findRequiredView(source, R.id.cost_info_layout, "field 'mCostInfoStub'");
    target.mCostInfoStub = finder.castView(view, R.id.cost_info_layout, "field 'mCostInfoStub'");
    view = finder.findRequiredView(source, R.id.select_operator, "field 'mOperatorBtn'");
    target.mOperatorBtn = finder.castView(view, R.id.select_operator, "field 'mOperatorBtn'");
    view = finder.findRequiredView(source, R.id.operator_layout, "field 'mOperatorStub'");
    target.mOperatorStub = finder.castView(view, R.id.operator_layout, "field 'mOperatorStub'");
    view = finder.findRequiredView(source, R.id.properties, "field 'mPropertiesGrid'");
    target.mPropertiesGrid = finder.castView(view, R.id.properties, "field 'mPropertiesGrid'");
    view = finder.findRequiredView(source, R.id.group_plug_status, "field 'mPlugStatusGroup'");
    target.mPlugStatusGroup = finder.castView(view, R.id.group_plug_status, "field 'mPlugStatusGroup'");
    view = finder.findRequiredView(source, R.id.targetStatus, "field 'mInuseTime'");
    target.mInuseTime = finder.castView(view, R.id.targetStatus, "field 'mInuseTime'");
    view = finder.findRequiredView(source, R.id.upload_pic_tips, "field 'mCollectPhotoTips'");
    target.mCollectPhotoTips = finder.castView(view, R.id.upload_pic_tips, "field 'mCollectPhotoTips'");
    view = finder.findRequiredView(source, R.id.list_collect_plug_photo, "field 'mPlugPhotoGrid'");
    target.mPlugPhotoGrid = finder.castView(view, R.id.list_collect_plug_photo, "field 'mPlugPhotoGrid'");
    view = finder.findRequiredView(source, R.id.remarkInfo, "field 'mRemarkInfo'");
    target.mRemarkInfo = finder.castView(view, R.id.remarkInfo, "field 'mRemarkInfo'");
    view = finder.findRequiredView(source, R.id.noEditView, "field 'mNoEditStub'");
    target.mNoEditStub = finder.castView(view, R.id.noEditView, "field 'mNoEditStub'");
    view = finder.findRequiredView(source, R.id.refuseView, "field 'mRefuseStub'");
    target.mRefuseStub = finder.castView(view, R.id.refuseView, "field 'mRefuseStub'");
    // The background view only gets a listener and is not stored; the fragment uses this click to
    // hide the soft keyboard.
    view = finder.findRequiredView(source, R.id.bg_view, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind assigned, 29 in all, so the fragment stops holding these views.
    // The click listeners set on the views are not removed here. Views in the lazily inflated cost
    // and operator sections are not touched, because bind never set them.
    target.mPlugName = null;
    target.mLatitude = null;
    target.mLongitude = null;
    target.mCurrAddress = null;
    target.mAddressDetail = null;
    target.mOtherAddress = null;
    target.mPositionBtn = null;
    target.mOpenTypeGroup = null;
    target.mOpenTypeRemark = null;
    target.mOpenAllTimeBtn = null;
    target.mOpenTimeWorkdayView = null;
    target.mOpenTimeWeekendView = null;
    target.mWorkdayOpenTime = null;
    target.mWorkdayCloseTime = null;
    target.mWeekendOpenTime = null;
    target.mWeekendCloseTime = null;
    target.mTelephoneNum = null;
    target.mCostBtn = null;
    target.mCostInfoStub = null;
    target.mOperatorBtn = null;
    target.mOperatorStub = null;
    target.mPropertiesGrid = null;
    target.mPlugStatusGroup = null;
    target.mInuseTime = null;
    target.mCollectPhotoTips = null;
    target.mPlugPhotoGrid = null;
    target.mRemarkInfo = null;
    target.mNoEditStub = null;
    target.mRefuseStub = null;
  }
}
