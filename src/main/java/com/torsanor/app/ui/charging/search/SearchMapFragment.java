/*
 * Map of spots for the search screen that reuses the base map but hides the nearby tab, keeps the
 * bottom panel at a fixed 280 dp and not draggable, and has the parent save the word after a
 * filter reset. The parent supplies the panel controller, so it is assigned before base creation.
 */
package com.torsanor.app.ui.charging.search;

import android.os.Bundle;
import android.view.View;

import com.torsanor.app.ui.charging.map.PlugsMapFragment;
import com.torsanor.app.ui.charging.panel.PanelFragment;
import com.obvezo.utils.FileUtils;

public class SearchMapFragment extends PlugsMapFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the reference is in place when the base creation runs. The
        // parent must implement PanelController, as SearchFragment does.
        panelController = (PanelFragment.PanelController) getParentFragment();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super so the base view setup has already run.
        filterLayout.setTabVisibility("nearby", View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getPanelHeight() {
        return FileUtils.dpToPx(getContext(), 280);
    }

    @Override
    protected boolean isPanelDraggable() {
        return false;
    }

    @Override
    public void onFilterReset() {
        // The base reset and the parent's saveWord run together through the handler, reset first.
        getHandler().execute(new Runnable() {
            @Override
            public void run() {
                SearchMapFragment.super.onFilterReset();
                ((SearchFragment) getParentFragment()).saveWord();
            }
        });
    }
}
