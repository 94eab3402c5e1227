/*
 * Map page of the destination search: it takes its panel controller from the parent fragment, uses
 * a fixed 280 dp peek height with a panel that cannot be dragged, and defers each refresh to the
 * handler's queue.
 */
package com.torsanor.app.ui.charging.search;

import android.os.Bundle;
import android.view.View;

import com.torsanor.app.ui.charging.map.BaseMapFragment;
import com.torsanor.app.ui.charging.panel.PanelFragment;
import com.obvezo.utils.FileUtils;

public class DestinationMapFragment extends BaseMapFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent fragment must implement PanelFragment.PanelController or this cast throws. It
        // is assigned before super.onCreate, so the field is already set while the base onCreate
        // runs.
        panelController = (PanelFragment.PanelController) getParentFragment();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getPeekHeight() {
        return FileUtils.dpToPx(getContext(), 280.0F);
    }

    @Override
    protected boolean isPanelDraggable() {
        return false;
    }


    @Override
    public void refresh() {
        // The base refresh runs on a later pass of the handler's queue, not inside the caller.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                DestinationMapFragment.super.refresh();
            }
        });
    }

}
