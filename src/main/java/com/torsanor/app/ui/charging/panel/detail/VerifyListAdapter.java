/*
 * Shows a short preview of a spot's verifications, capped at five rows. Each row shows a pass or
 * unpass status icon, plus the icon of the vehicle brand looked up through VehicleMap, with
 * ic_default_image given as the fallback image.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.SpotVerification;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.app.utils.VehicleMap;

import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

public class VerifyListAdapter extends RecyclerViewAdapter<SpotVerification, RecyclerView.ViewHolder>
{

    /**
     * Stored from the constructor; the binding code here reads only the activity taken from it.
     */
    private Fragment fragment;

    public VerifyListAdapter(Fragment fragment, List<SpotVerification> list)
    {
        super(fragment.getActivity(), list);
        this.fragment = fragment;
    }

    @Override
    public int getItemCount()
    {
        // Caps the row count at five: a list of 8 shows 5 rows, and a list of 3 shows 3.
        return Math.min(super.getItemCount(), 5);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every row uses the same layout and holder, so no view type is needed.
        return new DataHolder(inflater.inflate(R.layout.item_detail_support_car, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ((DataHolder) holder).bind(getItem(position));
    }

    static class DataHolder extends RecyclerView.ViewHolder
    {
        @Bind(R.id.image)
        ImageView mImage;
        @Bind(R.id.status)
        ImageView mStatus;

        public DataHolder(final View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(SpotVerification verification)
        {
            // Only an isSucceed() value of 1 shows the pass icon; 0 or any other value shows the
            // unpass icon.
            mStatus.setImageResource(verification.isSucceed() == 1 ? R.drawable.ic_verify_pass : R.drawable.ic_verify_unpass);
            // The brand is looked up by id on each bind, so the icon follows whatever VehicleMap
            // currently returns for that id.
            VehicleBrand brand = VehicleMap.getBrandById(verification.getBrandId());
            ImageLoader.loadOrDefault(mImage, R.drawable.ic_default_image, brand.getIcon());
        }
    }
}
