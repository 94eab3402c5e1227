/*
 * Shows vehicle brands in a RecyclerView with section headers and lets the user tick brands on and
 * off. The brand list is shared by reference with the caller. A click flips the row's selected
 * state, writes it into the matching VehicleBrand and reports the new state to the
 * OnBrandCheckedListener. selectBrands checks or unchecks every brand at once and redraws. Headers
 * split the user's own cars from all other brands, and views are inflated through the owning
 * fragment's activity, so the fragment must be attached.
 */
package com.torsanor.app.ui.charging.filter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.utils.ImageLoader;
import com.obvezo.view.recyclerView.sticky.StickyHeaderAdapter;

import java.util.List;

class FilteringBrandAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {

    private Fragment fragment;

    private List<VehicleBrand> brands;

    private OnBrandCheckedListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBrandHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBrandHolder((CarBrandHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeaderHolder((HeaderHolder) holder, position);
    }

    FilteringBrandAdapter(Fragment fragment, List<VehicleBrand> brands, OnBrandCheckedListener listener) {
        this.fragment = fragment;
        this.brands = brands;
        this.listener = listener;
    }

    public CarBrandHolder createBrandHolder(ViewGroup parent, int viewType) {
        final Activity activity = fragment.getActivity();
        return new CarBrandHolder(
                activity.getLayoutInflater().inflate(R.layout.item_filter_brand, parent, false));
    }

    /**
     * Fills a row from brands at the given position and stores that position in the layout's tag,
     * so the shared click handler can find its brand.
     */
    public void bindBrandHolder(CarBrandHolder holder, int position) {
        ImageLoader.load(holder.mIcon, brands.get(position).getIcon());
        holder.mName.setText(brands.get(position).getName());
        holder.mBrandItemLayout.setSelected(brands.get(position).isChecked());
        holder.mBrandItemLayout.setTag(Integer.valueOf(position));
        holder.mBrandItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final RelativeLayout brandItemLayout = (RelativeLayout) view;
                final int position = (int) view.getTag();
                // The view is toggled first and its state is then copied into the model, so the
                // view and the brand stay in step and the listener gets the state after the click;
                // a brand shown unselected becomes checked and the listener receives true.
                brandItemLayout.setSelected(!brandItemLayout.isSelected());
                brands.get(position).setChecked(brandItemLayout.isSelected());
                listener.onCheckedChanged(brandItemLayout.isSelected());
            }
        });
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    /**
     * Marks all brands checked when brandSelected is true and unchecked otherwise, then rebinds
     * every row so the selected states match.
     */
    void selectBrands(boolean brandSelected) {
        if (brandSelected) {
            CheckableUtils.checkAll(brands);
        } else {
            CheckableUtils.uncheckAll(brands);
        }
        notifyDataSetChanged();
    }

    List<VehicleBrand> getBrands() {
        return brands;
    }

    /**
     * Returns 1 for brands marked as the user's car and 2 for the rest; bindHeaderHolder picks the
     * header text from this same id.
     */
    @Override
    public long getHeaderId(int position) {
        return brands.get(position).isMyCar() ? 1 : 2;
    }

    public HeaderHolder createHeaderHolder(ViewGroup parent) {
        return new HeaderHolder(fragment.getActivity().getLayoutInflater()
                .inflate(R.layout.item_car_brand_header, parent, false));
    }

    public void bindHeaderHolder(HeaderHolder holder, int position) {
        if (1 == getHeaderId(position)) {
            holder.header.setText("我的爱车");
        } else {
            holder.header.setText("所有品牌");
        }
    }

    static class CarBrandHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.brand_icon)
        ImageView mIcon;

        @Bind(R.id.brand_name)
        TextView mName;

        @Bind(R.id.brand_layout)
        RelativeLayout mBrandItemLayout;

        CarBrandHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public boolean isStickyHeader(int position) {
        return false;
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.header)
        TextView header;

        HeaderHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Called after each row click with the brand's new checked state; selectBrands does not call
     * it.
     */
    interface OnBrandCheckedListener {
        void onCheckedChanged(boolean checked);
    }
}
