/*
 * Wraps a row view that needs no binding, so an adapter can return it as is.
 */
package com.obvezo.view.recyclerView.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row with nothing to bind, e.g. a spacer or a placeholder footer.
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
