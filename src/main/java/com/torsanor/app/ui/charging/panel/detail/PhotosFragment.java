/*
 * Shows every photo of a charging station in a three-column grid, titled with the station's name.
 * The Spot comes from the fragment arguments in onCreate. onViewCreated then wires the toolbar,
 * the grid layout, the spacing and a PhotosAdapter over the Spot's image list.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.bean.Spot;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.GridSpacingItemDecoration;

public class PhotosFragment extends BaseFragment {

    /**
     * Both the GridLayoutManager and the spacing decoration use this value, so the column count
     * and the spacing stay in step.
     */
    private final int spanCount = 3;
    @Bind(R.id.list)
    RecyclerView mList;

    private Spot spot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requires a Spot stored under "spot" in the arguments. Unlike in PayInfoFragment, it is
        // read before super.onCreate, and it must be present before onViewCreated reads its name
        // and images.
        spot = (Spot) getArguments().getSerializable("spot");
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected String getPageName() {
        return "图片浏览";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_photos, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        AppUtil.setStatusBarDark(this, true);

        final Toolbar toolbar = getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the hosting activity directly rather than going through
                // onBackPressed.
                getActivity().finish();
            }
        });
        AppUtil.addTitleView(getActivity(), toolbar, spot.getName());

        mList.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        mList.addItemDecoration(new GridSpacingItemDecoration(spanCount, FileUtils.dpToPx(getActivity(), 5), true));
        mList.setAdapter(new PhotosAdapter(this, spot.getDetailInfo().getImages()));
    }
}
