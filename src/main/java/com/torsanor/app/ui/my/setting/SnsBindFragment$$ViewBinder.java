/*
 * Binds SnsBindFragment's three status TextViews to their fields and attaches a debouncing
 * listener to each of the three platform rows, each listener calling target.onClick. The rows that
 * take taps and the status labels are separate views. The labels are stored for display only, and
 * the rows are looked up only to get a listener. unbind nulls the three label fields and leaves
 * the listeners in place.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsanor.app.R;

public class SnsBindFragment$$ViewBinder<T extends SnsBindFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails at bind time if the layout lacks this id, so layout ids and
        // fragment ids must change together.
        target.mSnsBindQqStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sns_bind_qq_status, "field 'mSnsBindQqStatus'"), R.id.sns_bind_qq_status, "field 'mSnsBindQqStatus'");
        target.mSnsBindWechatStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sns_bind_wechat_status, "field 'mSnsBindWechatStatus'"), R.id.sns_bind_wechat_status, "field 'mSnsBindWechatStatus'");
        target.mSnsBindWeiboStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sns_bind_weibo_status, "field 'mSnsBindWeiboStatus'"), R.id.sns_bind_weibo_status, "field 'mSnsBindWeiboStatus'");
        // The row, not the status label, receives the click.
        view = (View) finder.findRequiredView(source, R.id.sns_bind_qq, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.sns_bind_wechat, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.sns_bind_weibo, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mSnsBindQqStatus = null;
        target.mSnsBindWechatStatus = null;
        target.mSnsBindWeiboStatus = null;
    }
}
