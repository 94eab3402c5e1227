/*
 * View holder that keeps a data binding for its item view, and inflates the layout itself when
 * given a parent and a layout id.
 */
package com.torsanor.app.ui.view.recycler;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BindingViewHolder<B extends ViewDataBinding, D> extends RecyclerView.ViewHolder {

    private B binding;

    public BindingViewHolder(View itemView) {
        super(itemView);
        this.binding = DataBindingUtil.bind(itemView);
    }

    public BindingViewHolder(ViewGroup parent, int layoutId) {
        // Inflates without attaching to the parent, because RecyclerView adds the view itself.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public B getBinding() {
        return binding;
    }


    /**
     * Hook for subclasses, called first on each bind; the default does nothing.
     */
    public void bind(D item) {
        // do nothing.
    }
}
