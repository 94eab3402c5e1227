/*
 * Shows the service list as at most two sections, official and third-party, each a title over a
 * grid. The two lists are held by reference, so the owner refills them in place and calls
 * notifyDataSetChanged; the count and view type are worked out from their current sizes. Each bind
 * gives the section's grid a new ServiceDataAdapter over the matching list.
 */
package com.torsanor.app.ui.service;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.ServiceData;
import com.torsanor.app.ui.view.ServiceGridView;
import com.obvezo.appbase.app.BaseFragment;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter {
    /**
     * View type ids; they choose the item layout in onCreateViewHolder and the bind method in
     * onBindViewHolder.
     */
    private final int TYPE_OFFICIAL = 1;
    private final int TYPE_THIRD = 2;
    private LayoutInflater inflater;
    private List<ServiceData> thirdServices, officialServices;
    private BaseFragment fragment;
    private Activity activity;

    public ServiceAdapter(BaseFragment fragment, List<ServiceData> officialServices, List<ServiceData> thirdServices) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.officialServices = officialServices;
        this.thirdServices = thirdServices;
        this.inflater = fragment.getActivity().getLayoutInflater();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SpecialHolder holder = null;
        // Both types use the same holder class and differ only in layout.
        switch (viewType) {
            case TYPE_OFFICIAL:
                holder = new SpecialHolder(inflater.inflate(R.layout.item_service_official, parent, false));
                break;
            case TYPE_THIRD:
                holder = new SpecialHolder(inflater.inflate(R.layout.item_service_third, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the position and current list sizes, not from the holder.
        switch (getItemViewType(position)) {
            case TYPE_OFFICIAL:
                bindOfficialHolder((SpecialHolder) holder);
                break;
            case TYPE_THIRD:
                bindThirdHolder((SpecialHolder) holder);
                break;
        }
    }


    private void bindOfficialHolder(SpecialHolder holder) {
        holder.teamTitles.setText("官方服务");
        // A null or empty list is skipped; getItemCount does not count such a section.
        if (officialServices != null && officialServices.size() > 0) {
            // A new grid adapter is made on every bind, so each notifyDataSetChanged here rebuilds
            // the grid adapters too.
            ServiceDataAdapter singleAdapter = new ServiceDataAdapter(fragment);
            singleAdapter.setServices(officialServices);
            holder.postGridView.setAdapter(singleAdapter);
        }
    }

    private void bindThirdHolder(SpecialHolder holder) {
        holder.teamTitles.setText("第三方服务");
        if (thirdServices != null && thirdServices.size() > 0) {
            ServiceDataAdapter singleAdapter = new ServiceDataAdapter(fragment);
            singleAdapter.setServices(thirdServices);
            holder.postGridView.setAdapter(singleAdapter);
        }
    }


    @Override
    public int getItemCount() {
        // One row per non-empty list, so 0, 1 or 2; an empty official list and three third-party
        // services give 1.
        int count = 0;
        if (officialServices != null && officialServices.size() > 0) {
            count++;
        }
        if (thirdServices != null && thirdServices.size() > 0) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty official list, position 0 maps to TYPE_THIRD, so a lone third-party
        // section sits at the top.
        int viewType = isOfficialPosition(position) ? TYPE_OFFICIAL : TYPE_THIRD;
        return viewType;
    }

    /**
     * Position 0 is official whenever the official list has services, and every other position is
     * third-party. With both lists filled, 0 is official and 1 is third-party.
     */
    private boolean isOfficialPosition(int position) {
        return officialServices != null && officialServices.size() > 0 && position == 0;
    }

    /**
     * Holds one section's title and grid; ButterKnife fills both fields in the constructor.
     */
    static class SpecialHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.service)
        ServiceGridView postGridView;
        @Bind(R.id.txt_service_title)
        TextView teamTitles;

        public SpecialHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
