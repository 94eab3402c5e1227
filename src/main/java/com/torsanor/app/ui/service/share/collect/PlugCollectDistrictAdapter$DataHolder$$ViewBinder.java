/*
 * Fills and clears the three views of a district row holder. bind finds the district checkbox, the
 * parking-number field and the count label by id in the row and casts each one to its field's
 * type. unbind sets the same three fields back to null.
 */
package com.torsanor.app.ui.service.share.collect;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsanor.app.R;

public class PlugCollectDistrictAdapter$DataHolder$$ViewBinder<T extends PlugCollectDistrictAdapter.DataHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // The field description passed with each id is used to name the field in the error raised
        // when the row lacks that view.
        target.district = finder.castView((View) finder.findRequiredView(source, R.id.district, "field 'district'"), R.id.district, "field 'district'");
        target.parkNo = finder.castView((View) finder.findRequiredView(source, R.id.parkNo, "field 'parkNo'"), R.id.parkNo, "field 'parkNo'");
        target.districtNum = finder.castView((View) finder.findRequiredView(source, R.id.districtNum, "field 'districtNum'"), R.id.districtNum, "field 'districtNum'");
    }

    @Override
    public void unbind(T target) {
        target.district = null;
        target.parkNo = null;
        target.districtNum = null;
    }
}
