/*
 * A stateless item-click listener, shared by all selectable coupon adapters, that flips the
 * clicked row's checkbox. It casts the binding to the coupon row binding, so it works only on rows
 * built from that layout, and it ignores the position and the item.
 */
package com.torsanor.app.ui.my.wallet;

import com.torsanor.app.databinding.ItemMyCouponsBinding;
import com.torsanor.app.ui.view.recycler.DataBindingAdapter;

final class CouponCheckListener implements DataBindingAdapter.OnItemClickListener {

    private static final CouponCheckListener INSTANCE = new CouponCheckListener();

    private CouponCheckListener() {
    }

    public static DataBindingAdapter.OnItemClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onItemClick(android.databinding.ViewDataBinding binding, int position, Object item) {

        ItemMyCouponsBinding couponsBinding = (ItemMyCouponsBinding) binding;
        couponsBinding.cbCheckbox.setChecked(!couponsBinding.cbCheckbox.isChecked());
    }
}
