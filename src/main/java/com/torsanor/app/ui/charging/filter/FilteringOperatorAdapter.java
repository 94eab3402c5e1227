/*
 * Lists operators with icon and name, and each row's selected state mirrors the operator's checked
 * flag. Tapping a row flips both and tells the listener the new state. selectAll sets every flag
 * and rebinds all rows without calling the listener. getOperators exposes the same list the rows
 * edit, so callers see clicks at once.
 */
package com.torsanor.app.ui.charging.filter;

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
import com.torsanor.app.utils.ImageLoader;

import java.util.List;

class FilteringOperatorAdapter extends RecyclerView.Adapter<FilteringOperatorAdapter.OperatorHolder> {
    private Fragment fragment;
    private List<FilteringOperator> operators;
    private OnSelectionChangeListener listener;

    FilteringOperatorAdapter(Fragment fragment, List<FilteringOperator> operators, OnSelectionChangeListener listener) {
        this.fragment = fragment;
        this.operators = operators;
        this.listener = listener;
    }

    @Override
    public OperatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OperatorHolder(
                fragment.getActivity().getLayoutInflater().inflate(
                        R.layout.item_filter_operator, parent, false));
    }

    @Override
    public void onBindViewHolder(OperatorHolder h, int pos) {
        ImageLoader.loadWithRadius(h.mIcon, operators.get(pos).getIcon(), 0x80666666);
        h.mName.setText(operators.get(pos).getName());
        h.mLayout.setSelected(operators.get(pos).isChecked());
        // The position is stored on the row view at each bind, so a recycled row always reports
        // the position it was last bound to.
        h.mLayout.setTag(pos);
        h.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout v = (RelativeLayout) view;
                int pos = (int) view.getTag();
                // The view's new selected state is the source here: it is written into the model
                // and passed to the listener, which must be non-null.
                v.setSelected(!v.isSelected());
                operators.get(pos).setChecked(v.isSelected());
                listener.onSelectionChanged(v.isSelected());
            }
        });
    }

    @Override
    public int getItemCount() {
        return operators.size();
    }

    /**
     * true checks every operator and false clears them all; the whole list is then redrawn, and
     * the selection listener is not called.
     */
    void selectAll(boolean b) {
        if (b) {
            CheckableUtils.checkAll(operators);
        } else {
            CheckableUtils.uncheckAll(operators);
        }
        notifyDataSetChanged();
    }

    List<FilteringOperator> getOperators() {
        return operators;
    }

    interface OnSelectionChangeListener {
        void onSelectionChanged(boolean selected);
    }

    static class OperatorHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.operator_icon)
        ImageView mIcon;
        @Bind(R.id.operator_name)
        TextView mName;
        @Bind(R.id.operator_layout)
        RelativeLayout mLayout;

        OperatorHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
