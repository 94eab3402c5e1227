/*
 * Fills an image-choice row's icon and close views from its layout, failing if either id is
 * missing, and clears both on unbind. No listeners are attached here; DataHolder sets them each
 * time it binds a row.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class ImageChooseAdapter$DataHolder$$ViewBinder<T extends ImageChooseAdapter.DataHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T holder, Object source) {
        holder.mIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon, "field 'mIcon'"), R.id.icon, "field 'mIcon'");
        holder.mClose = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.close, "field 'mClose'"), R.id.close, "field 'mClose'");
    }

    @Override
    public void unbind(T holder) {
        holder.mIcon = null;
        holder.mClose = null;
    }
}
