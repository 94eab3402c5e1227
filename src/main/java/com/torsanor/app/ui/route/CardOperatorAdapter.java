/*
 * Lists charging operators as selectable labels. Each bound label carries its ChargingOperator as
 * its view tag and uses the adapter itself as its click listener. A click clears the selected flag
 * on every item, sets it on the tapped operator, and redraws the whole list. After any click,
 * exactly one operator is selected.
 */
package com.torsanor.app.ui.route;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.ChargingOperator;
import com.obvezo.appbase.app.BaseFragment;

import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

public class CardOperatorAdapter extends RecyclerViewAdapter<ChargingOperator, RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private BaseFragment fragment;

    public CardOperatorAdapter(BaseFragment fragment, List<ChargingOperator> operators) {
        super(fragment.getActivity(), operators);
        this.fragment = fragment;
    }

    @Override
    public OperatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OperatorViewHolder(inflater.inflate(R.layout.item_card_operator1, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChargingOperator operator = getItem(position);
        OperatorViewHolder hd = (OperatorViewHolder) holder;
        hd.mCardOperator.setText(operator.getOperatorDetail().getName());
        hd.mCardOperator.setSelected(operator.isSelected());
        // The listener is shared by all rows, so the tag is how onClick finds which operator was
        // tapped.
        hd.mCardOperator.setTag(operator);
        hd.mCardOperator.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        for (ChargingOperator operator : items) {
            operator.setSelected(false);
        }
        ChargingOperator target = (ChargingOperator) v.getTag();
        target.setSelected(true);
        // A full refresh is needed because the row that was selected before, wherever it sits,
        // must also redraw as unselected.
        CardOperatorAdapter.this.notifyDataSetChanged();
    }

    static class OperatorViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.card_operator)
        TextView mCardOperator;

        OperatorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
