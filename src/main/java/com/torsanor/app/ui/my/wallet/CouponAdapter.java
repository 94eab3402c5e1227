/*
 * Binds coupon beans to coupon list rows, styling every row from one status code fixed for the
 * whole adapter. Status 1 rows get a plain background or a flag showing remaining days, depending
 * on the bean's end type. Status 2 and 3 rows get a greyed background with a fixed flag text, and
 * any other status leaves the styling untouched. In selectable mode each row shows a checkbox,
 * pre-checked for the row whose id matches the selected id, and a shared click listener toggles
 * it.
 */
package com.torsanor.app.ui.my.wallet;

import android.text.TextUtils;
import android.view.View;

import com.torsanor.app.R;
import com.torsanor.app.databinding.ItemMyCouponsBinding;
import com.torsanor.app.bean.CouponBean;
import com.torsanor.app.ui.view.recycler.BindingViewHolder;
import com.torsanor.app.ui.view.recycler.DataBindingAdapter;
import com.torsanor.app.utils.FormatUtils;
import com.obvezo.appbase.app.BaseApplication;

import java.util.List;

public class CouponAdapter extends DataBindingAdapter<ItemMyCouponsBinding, CouponBean> {
    /**
     * Set once at construction and applied to every row; only the values 1, 2 and 3 change the
     * styling in onBindItem.
     */
    private int status;
    /**
     * True only when built through the constructor that takes a selected id; it turns on the
     * checkbox and the toggle listener.
     */
    private boolean selectable;
    /**
     * Compared with TextUtils.equals, so a null here checks only rows whose bean id is also null.
     */
    private String selectedId;

    /**
     * Read-only list: no checkbox is shown and no click listener is added.
     */
    public CouponAdapter(List<CouponBean> items, int status) {
        this(items, false, null, status);
    }

    /**
     * Selection list: the row whose id equals selectedId starts checked.
     */
    public CouponAdapter(List<CouponBean> items, String selectedId, int status) {
        this(items, true, selectedId, status);
    }

    private CouponAdapter(List<CouponBean> items, boolean selectable, String selectedId, int status) {
        super(R.layout.item_my_coupons);
        this.selectable = selectable;
        this.selectedId = selectedId;
        this.status = status;
        // The listener is a shared singleton, so every selectable adapter registers the same
        // instance.
        if (selectable)
            addOnItemClickListener(CouponCheckListener.getInstance());
        setItems(items);
    }

    @Override
    public void onBindItem(BindingViewHolder<ItemMyCouponsBinding, CouponBean> holder, ItemMyCouponsBinding binding, int position, CouponBean bean) {
        super.onBindItem(holder, binding, position, bean);
        // A null bean skips all of the styling and text below.
        if (bean != null) {
            switch (status) {
                case 1:
                    // End type 0 hides the flag; any other end type shows it, filled from
                    // getEndDays through the remaining-days string.
                    if (bean.getEndType() == 0) {
                        binding.ivBg.setBackgroundResource(R.drawable.bg_coupon_not_use);
                        binding.tvTitle.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.textColor));
                        binding.tvFlag.setVisibility(View.GONE);
                    } else {
                        binding.ivBg.setBackgroundResource(R.drawable.bg_coupon_will_overdue);
                        binding.tvTitle.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.textColor));
                        binding.tvFlag.setBackgroundResource(R.drawable.bg_flag_will_overdue);
                        binding.tvFlag.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.yellow));
                        binding.tvFlag.setText(BaseApplication.getInstance().getString(R.string.remaining_day, bean.getEndDays()));
                        binding.tvFlag.setVisibility(View.VISIBLE);
                    }
                    break;
                // Cases 2 and 3 share the same background, colours and flag style and differ only
                // in the flag text.
                case 2:
                    binding.ivBg.setBackgroundResource(R.drawable.bg_coupon_overdue);
                    binding.tvTitle.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.textColorHint));
                    binding.tvFlag.setBackgroundResource(R.drawable.bg_flag_overdue);
                    binding.tvFlag.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.textColorHint));
                    binding.tvFlag.setText("已使用");
                    binding.tvFlag.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    binding.ivBg.setBackgroundResource(R.drawable.bg_coupon_overdue);
                    binding.tvTitle.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.textColorHint));
                    binding.tvFlag.setBackgroundResource(R.drawable.bg_flag_overdue);
                    binding.tvFlag.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.textColorHint));
                    binding.tvFlag.setText("已过期");
                    binding.tvFlag.setVisibility(View.VISIBLE);
                    break;
                // Other status values leave the background, title colour and flag as they already
                // were.
                default:
                    break;
            }
            // The amount is shown through String.valueOf, with no currency or decimal formatting
            // applied here.
            binding.tvAmount.setText(String.valueOf(bean.getDiscountAmount()));
            // The end time is parsed in yyyy-MM-dd form and rendered again in yyyy.MM.dd form
            // before it is put into the deadline string.
            String date = FormatUtils.formatMillis(FormatUtils.parseTimeMillis(bean.getEndTime(), "yyyy-MM-dd"), "yyyy.MM.dd");
            binding.tvExpiryDate.setText(BaseApplication.getInstance().getString(R.string.deadline, date));
            // Rows that are not selectable never touch the checkbox or line here, so those views
            // keep the visibility the layout gives them.
            if (selectable) {
                // The checked state is recomputed from selectedId on every bind, and a toggle made
                // by the click listener does not change selectedId.
                binding.cbCheckbox.setChecked(TextUtils.equals(bean.getId(), selectedId));
                binding.line.setVisibility(View.VISIBLE);
                binding.cbCheckbox.setVisibility(View.VISIBLE);
            }
        }
    }
}
