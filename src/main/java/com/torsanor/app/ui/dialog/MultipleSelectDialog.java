/*
 * Holds only a RecyclerView holder for a row with a checkbox and text. Its constructor lets
 * ButterKnife fill the three annotated views from the row view.
 */
package com.torsanor.app.ui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;

public class MultipleSelectDialog {

    static class MultipleSelectHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.root)
        LinearLayout mContainer;
        @Bind(R.id.selected)
        CheckBox mSelected;
        @Bind(R.id.item_content)
        TextView mContent;

        protected MultipleSelectHolder(View itemView) {
            super(itemView);
            // The annotated fields stay null until this bind runs, so it must happen before any
            // adapter reads them.
            ButterKnife.bind(this, itemView);
        }
    }
}
