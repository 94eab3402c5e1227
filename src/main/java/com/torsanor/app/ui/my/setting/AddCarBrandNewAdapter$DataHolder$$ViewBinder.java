/*
 * Finds the four views of a brand or model row by id, stores them in the row holder's fields, and
 * sets those fields back to null on unbind.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class AddCarBrandNewAdapter$DataHolder$$ViewBinder<T extends com.torsanor.app
        .ui.my.setting.AddCarBrandNewAdapter.DataHolder> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target,
                     Object source) {

        // findRequiredView fails, using the quoted field description, when the id is not in the
        // inflated row. castView then casts the found view to the field's declared type.
        target.mIcon = finder.castView((View) finder.findRequiredView(source, R.id.icon,
                "field 'mIcon'"), R.id.icon, "field 'mIcon'");
        target.mName = finder.castView((View) finder.findRequiredView(source, R.id.name,
                "field 'mName'"), R.id.name, "field 'mName'");
        target.mBrandItemLayout = finder.castView((View) finder.findRequiredView(source, R.id
                        .brand_item_layout,
                "field 'mBrandItemLayout'"), R.id.brand_item_layout, "field 'mBrandItemLayout'");
        target.mBackIcon = finder.castView((View) finder.findRequiredView(source, R.id.back_icon,
                "field 'mBackIcon'"), R.id.back_icon, "field 'mBackIcon'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every field on unbind means the holder no longer refers to the row's views.
        target.mIcon = null;
        target.mName = null;
        target.mBrandItemLayout = null;
        target.mBackIcon = null;
    }
}
