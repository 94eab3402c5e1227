/*
 * Wires ScanFragment's annotated fields to its layout. bind looks up fourteen views by id in
 * source and casts each into the matching fragment field. Four of them (the flashlight row, the
 * switch-to-input row, the switch-to-scan row and the submit button) also get a click listener
 * that forwards to the fragment's single onClick. unbind nulls the same fourteen fields. The field
 * names and view ids here must stay in step with the @Bind declarations in ScanFragment and with
 * its content_scan layout.
 */
package com.torsanor.app.ui.charging.scan;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class ScanFragment$$ViewBinder<T extends ScanFragment>
    implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an exception naming the quoted description if the id is absent
   * from source, so every listed view must exist in the inflated layout. castView then casts the
   * view to the declared field type, and a type mismatch also fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for each lookup, because every view is assigned to its field right
    // after it is found.
    View view;
    view = finder.findRequiredView(source, R.id.scan_view, "field 'mScanView'");
    target.mScanView = finder.castView(view, R.id.scan_view, "field 'mScanView'");
    view = finder.findRequiredView(source, R.id.notify_layout, "field 'mNotifyLayout'");
    target.mNotifyLayout = finder.castView(view, R.id.notify_layout, "field 'mNotifyLayout'");
    view = finder.findRequiredView(source, R.id.mask, "field 'mMask'");
    target.mMask = finder.castView(view, R.id.mask, "field 'mMask'");
    view = finder.findRequiredView(source, R.id.scan_notify, "field 'mScanNotify'");
    target.mScanNotify = finder.castView(view, R.id.scan_notify, "field 'mScanNotify'");
    view = finder.findRequiredView(source, R.id.flashlight_button, "field 'mFlashlightButton'");
    target.mFlashlightButton = finder.castView(view, R.id.flashlight_button, "field 'mFlashlightButton'");
    view = finder.findRequiredView(source, R.id.capture_flashlight_layout, "field 'mCaptureFlashlightLayout' and method 'onClick'");
    target.mCaptureFlashlightLayout = finder.castView(view, R.id.capture_flashlight_layout, "field 'mCaptureFlashlightLayout'");
    // ButterKnife's DebouncingOnClickListener drops further clicks that arrive in quick
    // succession, so a double tap does not run onClick twice, for example opening the result
    // screen twice from the submit button.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          // All four listeners call the same target.onClick, which tells the views apart by
          // v.getId().
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.capture_bottom_hint, "field 'mCaptureBottomHint'");
    target.mCaptureBottomHint = finder.castView(view, R.id.capture_bottom_hint, "field 'mCaptureBottomHint'");
    view = finder.findRequiredView(source, R.id.switch_input_layout, "field 'mSwitchInputLayout' and method 'onClick'");
    target.mSwitchInputLayout = finder.castView(view, R.id.switch_input_layout, "field 'mSwitchInputLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.input_text, "field 'mInputText'");
    target.mInputText = finder.castView(view, R.id.input_text, "field 'mInputText'");
    view = finder.findRequiredView(source, R.id.delete, "field 'mDelete'");
    target.mDelete = finder.castView(view, R.id.delete, "field 'mDelete'");
    view = finder.findRequiredView(source, R.id.switch_to_scan, "field 'mSwitchToScan' and method 'onClick'");
    target.mSwitchToScan = finder.castView(view, R.id.switch_to_scan, "field 'mSwitchToScan'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.submit_code, "field 'mSubmitCode' and method 'onClick'");
    target.mSubmitCode = finder.castView(view, R.id.submit_code, "field 'mSubmitCode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.input_code_layout, "field 'mInputCodeLayout'");
    target.mInputCodeLayout = finder.castView(view, R.id.input_code_layout, "field 'mInputCodeLayout'");
    view = finder.findRequiredView(source, R.id.capture_frame, "field 'mCaptureFrame'");
    target.mCaptureFrame = finder.castView(view, R.id.capture_frame, "field 'mCaptureFrame'");
  }

  /**
   * Clears every bound view reference so the fragment no longer holds views after its view
   * hierarchy goes away. The click listeners set in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mScanView = null;
    target.mNotifyLayout = null;
    target.mMask = null;
    target.mScanNotify = null;
    target.mFlashlightButton = null;
    target.mCaptureFlashlightLayout = null;
    target.mCaptureBottomHint = null;
    target.mSwitchInputLayout = null;
    target.mInputText = null;
    target.mDelete = null;
    target.mSwitchToScan = null;
    target.mSubmitCode = null;
    target.mInputCodeLayout = null;
    target.mCaptureFrame = null;
  }
}
