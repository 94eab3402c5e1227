/*
 * RecyclerView adapter that shows a PathPlan as an itinerary. Row 0 is the origin, the last row is
 * the destination, and each row between shows one via spot. Each row from 1 onward reads its leg
 * distance from the plan's distance list at position - 1. Via-spot rows choose an icon from the
 * spot type, summarise charging-post counts, and let the holder fill in operator, fee and payment
 * text.
 */
package com.torsanor.app.ui.route;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.ChargingOperator;
import com.torsanor.app.bean.ChargingOperatorDetail;
import com.torsanor.app.bean.PathPlan;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.utils.ChargingOperatorMap;
import com.torsanor.app.utils.FormatUtils;
import com.obvezo.appbase.app.BaseFragment;

import java.util.List;
import java.util.Map;

public class SelectedPlugAdapter extends RecyclerView.Adapter {

    /**
     * Row roles; getItemViewType picks one from the position alone.
     */
    private static final int VIEW_TYPE_START = 1;
    private static final int VIEW_TYPE_MID = 2;
    private static final int VIEW_TYPE_END = 3;
    private final BaseFragment fragment;
    private PathPlan pathPlan;

    public SelectedPlugAdapter(BaseFragment fragment, PathPlan pathPlan) {
        this.fragment = fragment;
        this.pathPlan = pathPlan;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unrecognised view type falls back to the via-spot holder.
        switch (viewType) {
            case VIEW_TYPE_MID:
                return new VHSelectedPlug(fragment.getActivity().getLayoutInflater().inflate(R.layout.item_navigation_route_selected_plug, parent, false), fragment);
            case VIEW_TYPE_START:
                return new VHStart(fragment.getActivity().getLayoutInflater().inflate(R.layout.item_navigation_route_start, parent, false));
            case VIEW_TYPE_END:
                return new VHEnd(fragment.getActivity().getLayoutInflater().inflate(R.layout.item_navigation_route_end, parent, false));
        }
        return new VHSelectedPlug(fragment.getActivity().getLayoutInflater().inflate(R.layout.item_navigation_route_selected_plug, parent, false), fragment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_END:
                // With n via spots, the end row is position n+1 and reads distance index n, so the
                // list needs n+1 entries. A null or empty list leaves the end row unbound.
                List<Integer> distancesList = pathPlan.getDistansList();
                if (distancesList != null && distancesList.size() > 0) {
                    double total = 0;
                    for (Integer integer : distancesList) {
                        total += integer;
                    }
                    bindEnd((VHEnd) holder, distancesList.get(position - 1), pathPlan.getDistance());
                }
                break;
            case VIEW_TYPE_MID:
                List<Integer> distansList = pathPlan.getDistansList();
                if (distansList != null && distansList.size() > 0) {
                    // Only the first via-spot row (position 1) hides its connector line.
                    bindSelectedPlug((VHSelectedPlug) holder, pathPlan.getViaSpots().get(position - 1), pathPlan.getDistansList().get(position - 1), 1 == position);
                }
                break;
            case VIEW_TYPE_START:
                bindStart((VHStart) holder);
                break;
        }
    }

    private void bindStart(VHStart holder) {
        holder.address.setText(pathPlan.getOrigin().getAddress());
    }

    private void bindSelectedPlug(VHSelectedPlug holder, Spot spot, double distance, boolean isFristLane) {
        holder.line.setVisibility(isFristLane ? View.GONE : View.VISIBLE);
        holder.distance.setText(FormatUtils.formatDistance(distance, true).toString());
        holder.company.setText(spot.getName());
        // Types 1, 2 and 4 map to slow, fast and super icons, and a spot under repair shows the
        // maintenance icon instead. Any other type leaves whatever icon the recycled holder last
        // showed.
        switch (spot.getSpotType()) {
            case 1://慢充桩
                holder.icon.setImageResource(spot.isRepair() ? R.drawable.ic_share_maintenance : R.drawable.ic_share_slow);
                break;
            case 2://快充桩
                holder.icon.setImageResource(spot.isRepair() ? R.drawable.ic_share_maintenance : R.drawable.ic_share_fast);
                break;
            case 4://超级桩
                holder.icon.setImageResource(spot.isRepair() ? R.drawable.ic_share_maintenance : R.drawable.ic_share_supper);
                break;
        }
        holder.type.setText(describeChargingPosts(spot));
        holder.bindOperate(spot);
    }

    /**
     * Joins nonzero counts for post types 4, 2 and 1 in that order, separated by '|'. For example,
     * {1:3, 4:2} gives "超速2个|慢速3个". Missing info or a missing map gives "".
     */
    private String describeChargingPosts(Spot spot) {
        Spot.SpotSimpleInfo simpleInfo = spot.getSimpleInfo();
        if (null == simpleInfo) return "";
        Map<Integer, Integer> chargingPostTypeNum = simpleInfo.getChargingPostTypeNum();
        if (null == chargingPostTypeNum) return "";
        StringBuilder builder = new StringBuilder();
        Integer superCount = chargingPostTypeNum.get(4);
        if (superCount != null && superCount > 0) {
            builder.append(String.format("超速%s个", superCount));
        }
        Integer fastCount = chargingPostTypeNum.get(2);
        if (fastCount != null && fastCount > 0) {
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(String.format("快速%s个", fastCount));
        }
        Integer slowCount = chargingPostTypeNum.get(1);
        if (slowCount != null && slowCount > 0) {
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append(String.format("慢速%s个", slowCount));
        }
        return builder.toString();
    }

    /**
     * The destination name is prefixed unless the address already starts with it. Name "A" with
     * address "A-North" shows "A-North"; with address "B-1" it shows "AB-1".
     */
    private void bindEnd(VHEnd holder, double distance, double totalDistance) {
        holder.distance.setText(FormatUtils.formatDistance(distance, true).toString());
        holder.address.setText(String.format("%s%s", pathPlan.getDestination().getAddress().startsWith(pathPlan.getDestination().getName()) ? "" : pathPlan.getDestination().getName(), pathPlan.getDestination().getAddress()));
        holder.kilometer.setText(String.format("终点 | 全程%s", FormatUtils.formatDistance(totalDistance, false).toString()));
    }

    @Override
    public int getItemViewType(int position) {
        // With no via spots there are two rows: position 0 is the start and position 1 is the end.
        return position == 0 ? VIEW_TYPE_START : position == getItemCount() - 1 ? VIEW_TYPE_END : VIEW_TYPE_MID;
    }

    @Override
    public int getItemCount() {
        // Null via spots are treated as empty, leaving the start and end rows only.
        return (pathPlan.getViaSpots() == null) ? 2 : pathPlan.getViaSpots().size() + 2;
    }

    static class VHStart extends RecyclerView.ViewHolder {
        @Bind(R.id.address)
        TextView address;

        VHStart(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class VHSelectedPlug extends RecyclerView.ViewHolder {
        @Bind(R.id.line)
        View line;
        @Bind(R.id.distance)
        TextView distance;
        @Bind(R.id.icon)
        ImageView icon;
        @Bind(R.id.company)
        TextView company;
        @Bind(R.id.type)
        TextView type;
        @Bind(R.id.charger_types)
        TextView mChargerTypes;
        @Bind(R.id.charges)
        TextView mCharges;
        @Bind(R.id.operator)
        TextView mOperator;
        @Bind(R.id.list)
        RecyclerView mList;

        private final BaseFragment fragment;

        VHSelectedPlug(View itemView, BaseFragment fragment) {
            super(itemView);
            this.fragment = fragment;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Type 1 is bound as personal, and types 2 and 4 as operator. Other types leave these
         * views as they were last bound.
         */
        private void bindOperate(Spot spot) {
            switch (spot.getOperateType()) {
                case 1:
                    //个人桩
                    bindPersonal(spot);
                    break;
                case 2:
                case 4:
                    //运营桩
                    bindOperators(spot);
                    break;
            }

        }

        private void bindOperators(Spot spot) {
            // Views are reset first because holders are recycled and may still show a previous
            // spot's data.
            mOperator.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);

            mOperator.setText("");
            mCharges.setText("");
            mChargerTypes.setText("");

            List<ChargingOperator> operators = spot.getSimpleInfo().getOperators();
            if (operators != null && operators.size() > 0) {
                ChargingOperator chargingOperator = operators.get(0);
                // Marks the first operator as selected on the model object itself.
                chargingOperator.setSelected(true);
                // For a single operator, a missing or blank detail name is replaced by a lookup on
                // its operator key, and the resulting name is shown.
                if (operators.size() == 1) {
                    //单运营商
                    if (chargingOperator.getOperatorDetail() == null ||
                            chargingOperator.getOperatorDetail().getName() == null ||
                            TextUtils.isEmpty(chargingOperator.getOperatorDetail().getName().trim())) {
                        chargingOperator.setOperatorDetail(ChargingOperatorMap.getOperatorDetail(chargingOperator.getOperatorKey()));
                    }
                    ChargingOperatorDetail operatorDetail = chargingOperator.getOperatorDetail();
                    mOperator.setText(operatorDetail.getName() == null ? "" : operatorDetail.getName());
                } else {
                    // With several operators, a nested list replaces the single name. Fee and
                    // payment text still come from the first operator.
                    mList.setVisibility(View.VISIBLE);
                    mOperator.setVisibility(View.GONE);
                    CardOperatorAdapter cardOperatorAdapter = new CardOperatorAdapter(fragment, operators);
                    mList.setAdapter(cardOperatorAdapter);
                }
                String chargingFeeDesc = chargingOperator.getChargingFeeDesc();
                if (!TextUtils.isEmpty(chargingFeeDesc)) {
                    mCharges.setText(chargingFeeDesc);
                }
                String payTypeDesc = chargingOperator.getPayTypeDesc();
                // An empty payment description is shown as "未知".
                if (TextUtils.isEmpty(payTypeDesc)) {
                    payTypeDesc = "未知";
                }
                mChargerTypes.setText(payTypeDesc);
            }
        }

        private void bindPersonal(Spot spot) {
            mList.setVisibility(View.GONE);
            mOperator.setVisibility(View.VISIBLE);
            mOperator.setText("个人");
            // Personal spots show a default fee note when none is given. Their payment text comes
            // from the first operator if there is one, otherwise "未知".
            mCharges.setText(TextUtils.isEmpty(spot.getSimpleInfo().getChargingFeeDesc()) ? "以运营商实际收费为准" : spot.getSimpleInfo().getChargingFeeDesc());
            mChargerTypes.setText("未知");
            List<ChargingOperator> operators = spot.getSimpleInfo().getOperators();
            if (operators != null && operators.size() > 0) {
                ChargingOperator chargingOperator = operators.get(0);
                String payTypeDesc = chargingOperator.getPayTypeDesc();
                if (TextUtils.isEmpty(payTypeDesc)) {
                    payTypeDesc = "未知";
                }
                mChargerTypes.setText(payTypeDesc);
            }
        }
    }

    static class VHEnd extends RecyclerView.ViewHolder {
        @Bind(R.id.kilometer)
        TextView kilometer;
        @Bind(R.id.distance)
        TextView distance;
        @Bind(R.id.address)
        TextView address;

        VHEnd(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
