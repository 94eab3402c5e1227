/*
 * Backs a list or grid of car brands, where each row shows a logo loaded through Glide, the brand
 * name, and a tick whose selected state mirrors the brand's checked flag. The brand list starts
 * empty and getBrands hands it out by reference, so callers fill or change it in place. After such
 * a change they must call notifyDataSetChanged, or use setShowAll or setAllChecked, which both
 * call it. While showAll is false the row count is capped at four.
 */
package com.torsanor.app.ui.my.site;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.torsanor.app.bean.CarBrand;

import java.util.ArrayList;
import java.util.List;

public class CarBrandAdapter extends BaseAdapter {

    private Activity activity;
    private List<CarBrand> brands = new ArrayList<>();
    /**
     * Defaults to false, so a new adapter shows at most four brands.
     */
    private boolean showAll;

    @Override
    public Object getItem(int i) {
        return getBrand(i);
    }

    public CarBrandAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    /**
     * Sets the checked flag on every brand in the shared list, then redraws all rows.
     */
    public void setAllChecked(boolean _checked) {
        if (brands != null) {
            for (CarBrand brand : brands) {
                brand.setChecked(_checked);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        int count;
        if (brands == null) {
            count = 0;
        } else {
            count = brands.size();
        }

        // Example: 7 brands with showAll false gives 4 rows, with showAll true gives 7, and 3
        // brands gives 3 either way.
        if (!showAll && count > 4) {
            return 4;
        } else {
            return count;
        }
    }

    public CarBrand getBrand(int position) {
        // A position outside the list throws from List.get rather than returning null.
        return brands != null ? brands.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final CarBrand brand = getBrand(i);
        ViewHolder viewHolder;
        // The three child views are looked up once per new row and cached in the tag, so a
        // recycled row reads them back instead of searching again.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_car_type_view, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.logo = (ImageView) view.findViewById(R.id.car_logo);
            viewHolder.name = (TextView) view.findViewById(R.id.car_name);
            viewHolder.tick = (ImageView) view.findViewById(R.id.tick);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Glide.with(activity).load(brand.getLogo()).fitCenter().into(viewHolder.logo);
        viewHolder.name.setText(brand.getName());
        // The name colour is set the same way for every brand, so the checked state shows only
        // through the selected state below.
        viewHolder.name.setTextColor(activity.getResources().getColor(R.color.textColorHint));

        // Both selected states are set on every bind, so a recycled row never keeps the previous
        // brand's look.
        viewHolder.tick.setSelected(brand.isChecked());
        viewHolder.name.setSelected(brand.isChecked());
        return view;
    }

    private class ViewHolder {
        private ImageView logo;
        private TextView name;
        private ImageView tick;
    }

    public List<CarBrand> getBrands() {
        return brands;
    }
}
