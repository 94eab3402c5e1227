/*
 * Backs a RecyclerView of brand filter labels on top of CheckableAdapter. onCreateViewHolder picks
 * a title, removable-brand or empty-state layout by view type, and onBindViewHolder fills the
 * matching holder. The title row summarizes the current selection and routes taps by login and car
 * state. A brand row's delete button toggles that brand and then goes through notifyChanged, which
 * refreshes the list and calls the subclass's onSelectionChanged hook. refreshSelection lets
 * callers redraw with or without that hook.
 */
package com.torsanor.app.ui.charging.filter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.ui.my.setting.AddCarAttestationFragment;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.appbase.app.ActivityNavigator;

import java.util.List;
import java.util.Locale;

/**
 * 筛选标签列表适配器（可编辑）
 */
public abstract class FilteringLabelAdapterBrand extends CheckableAdapter {

    /**
     * Owning filter screen, used for resources and for calling setupViews from the title row.
     */
    private FilterActivity fragment;

    public FilteringLabelAdapterBrand(FilterActivity fragment, List<VehicleBrand> data) {
        // CheckableAdapter receives the fragment's activity, so the fragment must already be
        // attached when this adapter is built.
        super(fragment.getActivity(), data);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 is the title, 1 is a removable brand row, and any other value is the
        // empty-state row.
        switch (viewType) {
            case 0:
                holder = new TitleHolder(context.getLayoutInflater().inflate(R.layout.item_filtering_label_title, parent, false));
                break;
            case 1:
                holder = new BrandHolder(context.getLayoutInflater().inflate(R.layout.item_filtering_label_editable, parent, false));
                break;
            default:
                holder = new EmptyHolder(context.getLayoutInflater().inflate(R.layout.item_filtering_label_empty, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int i) {
        switch (getItemViewType(i)) {
            case 0: {
                TitleHolder holder = (TitleHolder) h;
                holder.title.setText("品牌");
                // The superclass count, compared with getTotalCount, picks the summary: zero shows
                // a colored prompt to set brands, equal to the total shows 全部, one shows that
                // brand's name, and anything else shows how many are selected.
                int count = super.getItemCount();
                if (count == 0) {
                    holder.add.setText(Html.fromHtml(String.format(Locale.CHINA,
                            "请在此<font color='%d'>设置品牌车型</font>",
                            fragment.getResources().getColor(R.color.main_color_normal))));

                } else {
                    // Example: with 5 brands in total, 5 selected reads 全部, 1 selected shows its
                    // name, and 3 selected renders 已选3个 with the 3 in the main color.
                    if (getTotalCount() == count) {
                        holder.add.setText("全部");
                        holder.add.setTextColor(context.getResources().getColor(R.color.textColorPrimaryLight));
                    } else if (1 == count) {
                        holder.add.setText(((VehicleBrand) super.getCheckedItem(0)).getName());
                        holder.add.setTextColor(context.getResources().getColor(R.color.textColorPrimaryLight));
                    } else {
                        holder.add.setText(Html.fromHtml(String.format(Locale.CHINA,
                                "已选<font color='%d'>%d</font>个",
                                context.getResources().getColor(R.color.main_color_normal), count)));
                    }
                }

                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (App.isLoggedIn()) {
                            // Logged-in users with at least one car or a saved plug search filter
                            // get the filter views set up again. Logged-in users with neither are
                            // sent to add a car, and anyone not logged in goes to register or log
                            // in.
                            if (App.getAccountUser().getAccountInfo().getMyCarsNum() > 0 || App.getAccountUser().getAccountInfo().getPlugSearchFilter() != null) {
                                fragment.setupViews();
                            } else {
                                ActivityNavigator.startActivity(context, AddCarAttestationFragment.class);
                            }
                        } else {
                            AppNavigator.openRegisterOrLoginFromActivity(context, -1);
                        }
                    }
                });
            }
            break;

            case 1: {
                final VehicleBrand brand = getBrand(i);
                BrandHolder holder = (BrandHolder) h;
                holder.name.setText(brand.getName());
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggle flips the brand's checked state, and notifyChanged then redraws
                        // the list and fires onSelectionChanged.
                        brand.toggle();
                        notifyChanged();
                    }
                });
            }
            break;

            case 2: {
                // Example: in this 17-character text, span 3 to 9 covers 设置品牌车型.
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at
                // either edge.
                SpannableString ss = new SpannableString("可在此设置品牌车型对充电站进行筛选");
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Toast.makeText(context, "跳转设置品牌车型", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Draws the link part in opaque red with no underline.
                        ds.setColor(Color.argb(0xff, 0xff, 0x00, 0x00));
                        ds.setUnderlineText(false);
                    }
                };
                // LinkMovementMethod is what lets the ClickableSpan receive taps; a tap shows a
                // short toast.
                ss.setSpan(clickableSpan, 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((EmptyHolder) h).setting.setText(ss);
                ((EmptyHolder) h).setting.setMovementMethod(LinkMovementMethod.getInstance());
            }
            break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getCheckedItem both resolve through getBrand.
        return getBrand(position);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public Checkable getCheckedItem(int position) {
        return getBrand(position);
    }

    public VehicleBrand getBrand(int position) {
        return null;
    }

    static class BrandHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.name) TextView name;
        @Bind(R.id.delete) View delete;

        BrandHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class EmptyHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.setting) TextView setting;

        EmptyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Hook that subclasses implement; notifyChanged calls it after every refresh, and
     * refreshSelection calls it only on request.
     */
    protected abstract void onSelectionChanged();

    @Override
    public void notifyChanged() {
        super.notifyChanged();
        onSelectionChanged();
    }

    @Override
    protected boolean isSelectionMode() {
        return true;
    }

    /**
     * Redraws every row without going through notifyChanged, so passing false refreshes the list
     * without firing onSelectionChanged.
     */
    public void refreshSelection(boolean notifySelectionChanged) {
        super.notifyDataSetChanged();
        if (notifySelectionChanged) {
            onSelectionChanged();
        }
    }
}
