/*
 * Binds the six filter controls shared by the filter panel into FilteringFragmentSelectorBase
 * fields: the free-parking switch and five RecyclerViews for brand, operator, speed, operation
 * type and tag. Each view is cast to its declared type. findRequiredView makes every id mandatory,
 * so a layout without one of them fails during bind. unbind nulls the same fields so the target
 * holds no views after its layout is gone. The subclass binder calls this one first.
 */
package com.torsanor.app.ui.charging.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.obvezo.appbase.view.switchbutton.SwitchButton;

public class FilteringFragmentSelectorBase$$ViewBinder<T extends FilteringFragmentSelectorBase> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // castView checks the widget type and names the field in its error, so a wrong widget type
        // in the layout is reported by field name.
        target.mCheckboxParkingFree = (SwitchButton) finder.castView((View) finder.findRequiredView(source, R.id.checkbox_parking_free, "field 'mCheckboxParkingFree'"), R.id.checkbox_parking_free, "field 'mCheckboxParkingFree'");
        target.mRecyclerViewBrand = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView_brand, "field 'mRecyclerViewBrand'"), R.id.recyclerView_brand, "field 'mRecyclerViewBrand'");
        target.mRecyclerViewOperator = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView_operator, "field 'mRecyclerViewOperator'"), R.id.recyclerView_operator, "field 'mRecyclerViewOperator'");
        target.mRecyclerViewSpeed = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView_speed, "field 'mRecyclerViewSpeed'"), R.id.recyclerView_speed, "field 'mRecyclerViewSpeed'");
        target.mRecyclerViewType = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView_type, "field 'mRecyclerViewType'"), R.id.recyclerView_type, "field 'mRecyclerViewType'");
        target.mRecyclerViewTag = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView_tag, "field 'mRecyclerViewTag'"), R.id.recyclerView_tag, "field 'mRecyclerViewTag'");
    }

    @Override
    public void unbind(T target) {
        target.mCheckboxParkingFree = null;
        target.mRecyclerViewBrand = null;
        target.mRecyclerViewOperator = null;
        target.mRecyclerViewSpeed = null;
        target.mRecyclerViewType = null;
        target.mRecyclerViewTag = null;
    }
}
