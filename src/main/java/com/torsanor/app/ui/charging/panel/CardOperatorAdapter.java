/*
 * Lists charging operators as tappable labels, where a tap leaves exactly one shown as selected.
 * Each bound label carries its ChargingOperator as the view tag. A tap clears the selected flag on
 * every item and sets it on the tapped one. It then asks the owning PanelFragment to show that
 * operator's charge info and redraws the whole list.
 */
package com.torsanor.app.ui.charging.panel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.ChargingOperator;

import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

public class CardOperatorAdapter extends RecyclerViewAdapter<ChargingOperator, RecyclerView.ViewHolder>
        implements View.OnClickListener {

    /**
     * Owner whose showChargeInfo receives the tapped operator. It also supplies the activity used
     * as the base adapter's context.
     */
    private PanelFragment panelFragment;

    static class OperatorViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.card_operator)
        TextView mCardOperator;

        OperatorViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public CardOperatorAdapter(PanelFragment panelFragment, List<ChargingOperator> data) {
        super(panelFragment.getActivity(), data);
        this.panelFragment = panelFragment;
    }

    public OperatorViewHolder createOperatorViewHolder(ViewGroup parent, int viewType) {
        return new OperatorViewHolder(inflater.inflate(R.layout.item_card_operator, parent, false));
    }

    public void bindOperatorViewHolder(OperatorViewHolder holder, int position) {
        ChargingOperator operator = getItem(position);
        holder.mCardOperator.setText(operator.getOperatorDetail().getName());
        holder.mCardOperator.setSelected(operator.isSelected());
        // The tag is reset on every bind, so a recycled view always points at the item it
        // currently shows, which onClick relies on.
        holder.mCardOperator.setTag(operator);
        holder.mCardOperator.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Example: with three operators and the first selected, tapping the third clears all three
        // flags and then sets only the third.
        for (ChargingOperator operator : items) {
            operator.setSelected(false);
        }

        ChargingOperator operator = (ChargingOperator) v.getTag();
        operator.setSelected(true);
        panelFragment.showChargeInfo(operator);
        // A full refresh is needed because the row that was selected before may be anywhere in the
        // list.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOperatorViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindOperatorViewHolder((OperatorViewHolder) viewHolder, position);
    }
}
