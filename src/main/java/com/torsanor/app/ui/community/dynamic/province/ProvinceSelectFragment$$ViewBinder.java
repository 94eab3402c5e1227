/*
 * Wires the four views of a ProvinceSelectFragment layout into its fields and clears them again.
 * bind looks each id up in the source and casts the view to the field's type. unbind nulls the
 * same four fields, so the fragment holds no views once its layout is gone.
 */
package com.torsanor.app.ui.community.dynamic.province;

import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;

/**
 * Binds the 4 @Bind fields of ProvinceSelectFragment; every id is required.
 */
public class ProvinceSelectFragment$$ViewBinder<T extends ProvinceSelectFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // mCurrentLayout is a plain View, so unlike the other three fields it is stored without a
        // castView type check.
        view = finder.findRequiredView(source, R.id.current_location, "field 'mCurrentLayout'");
        target.mCurrentLayout = view;
        view = finder.findRequiredView(source, R.id.location_province, "field 'mLocationProvince'");
        target.mLocationProvince = finder.castView(view, R.id.location_province, "field 'mLocationProvince'");
        view = finder.findRequiredView(source, R.id.count, "field 'mCount'");
        target.mCount = finder.castView(view, R.id.count, "field 'mCount'");
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.mCurrentLayout = null;
        target.mLocationProvince = null;
        target.mCount = null;
        target.mRecyclerView = null;
    }
}
