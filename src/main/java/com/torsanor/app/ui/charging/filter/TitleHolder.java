/*
 * View holder for a filter section header, whose layout, title and add views Butter Knife fills in
 * the constructor.
 */
package com.torsanor.app.ui.charging.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;

public class TitleHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.filter_title_layout)
    RelativeLayout layout;
    @Bind(R.id.filtering_title)
    TextView title;
    @Bind(R.id.filtering_add)
    TextView add;

    public TitleHolder(View itemView) {
        super(itemView);
        // Runs the binder, so each bound view id must exist in itemView.
        ButterKnife.bind(this, itemView);
    }
}
