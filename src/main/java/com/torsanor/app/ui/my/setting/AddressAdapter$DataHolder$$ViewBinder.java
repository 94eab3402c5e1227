/*
 * Finds the name text and its clickable container in an address row, requiring both ids, and
 * clears both fields on unbind.
 */
package com.torsanor.app.ui.my.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class AddressAdapter$DataHolder$$ViewBinder<T extends com.torsanor.app
        .ui.my.setting.AddressAdapter.DataHolder> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // A missing id makes the lookup fail, naming the field in the message. The found view is
        // then cast to the field's type.
        target.nameText = finder.castView((View) finder.findRequiredView(source, R.id.name_text,
                "field 'nameText'"), R.id.name_text, "field 'nameText'");
        target.nameLayout = finder.castView((View) finder.findRequiredView(source, R.id
                        .name_layout,
                "field 'nameLayout'"), R.id.name_layout, "field 'nameLayout'");
    }

    @Override
    public void unbind(T target) {
        target.nameText = null;
        target.nameLayout = null;
    }
}
