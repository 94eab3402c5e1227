/*
 * Binds the fragment's views by id onto its fields and wires the three action buttons to the
 * fragment's onClick, then clears those fields again on unbind. Every lookup uses
 * findRequiredView, so bind must run against the inflated layout. unbind nulls exactly the fields
 * bind set, so the fragment must not touch them afterwards.
 */
package com.torsanor.app.ui.charging.charger;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class ChargerInfoFragmentBT$$ViewBinder<T extends ChargerInfoFragmentBT>
  implements ButterKnife.ViewBinder<T>
{
  /**
   * Each field is resolved with findRequiredView and then castView, so an absent id or a view of
   * another type stops binding with an error that names the field.
   */
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    target.mTextToll = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.text_toll, "field 'mTextToll'"), R.id.text_toll, "field 'mTextToll'"));
    target.mLayoutPayment = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_payment, "field 'mLayoutPayment'"), R.id.layout_payment, "field 'mLayoutPayment'"));
    target.mTextExtra = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.text_extra, "field 'mTextExtra'"), R.id.text_extra, "field 'mTextExtra'"));
    target.mLayoutExtra = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.layout_extra, "field 'mLayoutExtra'"), R.id.layout_extra, "field 'mLayoutExtra'"));
    target.mTextUnlockHint = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.text_unlock_hint, "field 'mTextUnlockHint'"), R.id.text_unlock_hint, "field 'mTextUnlockHint'"));
    target.mScrollView = ((ScrollView)finder.castView((View)finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'"), R.id.scrollView, "field 'mScrollView'"));
    // The found view is kept in view so that the same instance gets both the field assignment and
    // the click listener; view is reassigned for each button.
    Object view = (View)finder.findRequiredView(source, R.id.btn_unlock, "field 'mBtnUnlock' and method 'onClick'");
    target.mBtnUnlock = ((TextView)finder.castView((View)view, R.id.btn_unlock, "field 'mBtnUnlock'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap on a button
      // reaches target.onClick once.
      public void doClick(View clicked)
      {
        target.onClick(clicked);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.btn_charge, "field 'mBtnCharge' and method 'onClick'");
    target.mBtnCharge = ((TextView)finder.castView((View)view, R.id.btn_charge, "field 'mBtnCharge'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clicked)
      {
        target.onClick(clicked);
      }
    });
    view = (View)finder.findRequiredView(source, R.id.btn_stop, "field 'mBtnStop' and method 'onClick'");
    target.mBtnStop = ((TextView)finder.castView((View)view, R.id.btn_stop, "field 'mBtnStop'"));
    ((View)view).setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clicked)
      {
        target.onClick(clicked);
      }
    });
    target.mBottom = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.bottom, "field 'mBottom'"), R.id.bottom, "field 'mBottom'"));
  }
  
  /**
   * Clears every field that bind assigned; the click listeners stay on the views, and those
   * listeners still hold a reference to target.
   */
  public void unbind(T target)
  {
    target.mTextToll = null;
    target.mLayoutPayment = null;
    target.mTextExtra = null;
    target.mLayoutExtra = null;
    target.mTextUnlockHint = null;
    target.mScrollView = null;
    target.mBtnUnlock = null;
    target.mBtnCharge = null;
    target.mBtnStop = null;
    target.mBottom = null;
  }
}
