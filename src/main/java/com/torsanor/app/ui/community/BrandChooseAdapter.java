/*
 * Shows vehicle brands as rows with an icon and a name, highlights the row equal to the brand
 * given at construction, and reports a tapped brand to a BrandSelectListener. Each bound row keeps
 * its brand as the view tag and sends its clicks to this adapter, and onClick reads the tag back.
 */
package com.torsanor.app.ui.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsanor.app.R;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;

import java.util.List;

class BrandChooseAdapter extends BaseRecyclerAdapter<VehicleBrand> implements View.OnClickListener {

    /**
     * Set only in the constructor, so a tap never changes which row is highlighted here.
     */
    private VehicleBrand selectedBrand;
    private BrandSelectListener listener;

    public BrandChooseAdapter(BrandSelectListener listener, List<VehicleBrand> dataset, VehicleBrand selectedBrand) {
        super(R.layout.item_car_brand_choose, dataset);
        this.listener = listener;
        this.selectedBrand = selectedBrand;
    }

    @Override
    protected void convert(BaseViewHolder holder, VehicleBrand vehicleBrand) {
        LinearLayout layout = ((LinearLayout) holder.rootView.findViewById(R.id.brand_item_layout));
        // VehicleBrand's equals decides the match.
        layout.setSelected(vehicleBrand.equals(selectedBrand));
        // The click handler receives only the view, so the tag carries the bound brand to onClick;
        // it is rewritten on every bind because rows are recycled.
        layout.setTag(vehicleBrand);
        holder.setText(R.id.name, vehicleBrand.getName());
        layout.setOnClickListener(this);
        ImageLoader.load((ImageView) holder.rootView.findViewById(R.id.icon), vehicleBrand.getIcon());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.brand_item_layout:
                VehicleBrand vehicleBrand = (VehicleBrand) v.getTag();
                listener.onBrandSelected(vehicleBrand);
                break;
        }
    }
}
