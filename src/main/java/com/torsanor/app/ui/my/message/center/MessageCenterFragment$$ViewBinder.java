package com.torsanor.app.ui.my.message.center;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class MessageCenterFragment$$ViewBinder<T extends MessageCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.plug_notify_num, "field 'mPlugNotifyNum'");
    target.mPlugNotifyNum = finder.castView(view, R.id.plug_notify_num, "field 'mPlugNotifyNum'");
    view = finder.findRequiredView(source, R.id.system_notify_num, "field 'mSystemNotifyNum'");
    target.mSystemNotifyNum = finder.castView(view, R.id.system_notify_num, "field 'mSystemNotifyNum'");
    view = finder.findRequiredView(source, R.id.concern_notify_num, "field 'mConcernNotifyNum'");
    target.mConcernNotifyNum = finder.castView(view, R.id.concern_notify_num, "field 'mConcernNotifyNum'");
    view = finder.findRequiredView(source, R.id.dynamic_notify_num, "field 'mDynamicNotifyNum'");
    target.mDynamicNotifyNum = finder.castView(view, R.id.dynamic_notify_num, "field 'mDynamicNotifyNum'");
    view = finder.findRequiredView(source, R.id.system_notify, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.plug_notify, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.concern_notify, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dynamic_notify, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mPlugNotifyNum = null;
    target.mSystemNotifyNum = null;
    target.mConcernNotifyNum = null;
    target.mDynamicNotifyNum = null;
  }
}
