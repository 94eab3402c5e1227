/*
 * Binds the coupon row's icon, title text and tappable container by id, throwing through the
 * finder when a view is missing or has another type. unbind sets all three back to null so the
 * holder lets go of the views.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class DetailAdapter$CouponHolder$$ViewBinder<T extends DetailAdapter.CouponHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.mIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon, "field 'mIcon'"), R.id.icon, "field 'mIcon'");
        target.mText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.text, "field 'mText'"), R.id.text, "field 'mText'");
        // The container is the click target for the coupon link, so the coupon layout must hold a
        // LinearLayout at this id.
        target.mCouponLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.coupon_layout, "field 'mCouponLayout'"), R.id.coupon_layout, "field 'mCouponLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mIcon = null;
        target.mText = null;
        target.mCouponLayout = null;
    }
}
