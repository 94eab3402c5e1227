/*
 * Lists charging spots within a chosen radius of a destination, using the filter owned by the
 * parent search fragment. Loading starts in onCreate, before any view exists. A seek bar over six
 * fixed radii writes the chosen radius into the filter's address while the user drags it. A reload
 * runs only when a drag ends on a different step. The private loading flag records which loads
 * this class started, and updateView uses it to decide whether the pull-to-refresh spinner is
 * shown.
 */
package com.torsanor.app.ui.charging.search;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.charging.list.BasePlugsListFragment;
import com.torsanor.app.ui.community.ListItemDecoration;
import com.obvezo.appbase.app.BaseActivity;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DestinationPlugsListFragment extends BasePlugsListFragment {

    private LinearLayout distanceLayout;
    private ViewStub distanceStub;
    private SeekBar distanceSeekBar;
    /**
     * Selectable radii in the order of the seek bar's steps. Step 0 is 1 and step 5 is 100.
     */
    private final List<Integer> distanceOptions = new ArrayList<>(6);
    private int selectedDistance = 3;
    private TextView distanceText;
    /**
     * Total from the last successful response's pager. The seek bar shows it again while the
     * radius changes, until a new load replaces it.
     */
    private int totalCount;
    /**
     * Set before each load this class starts and cleared when data or an error arrives. updateView
     * reads it to choose whether to show the refresh spinner.
     */
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills distanceOptions, which the seek bar setup in onViewStateRestored depends on.
        updateLoadingState();
        loading = true;
        location = App.getLocation().getLatLng();
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName() {
        return "目的地列表";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_dest_plugs_list_layout, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarEnabled(false);
        // The destination address already fixes the search centre, so the filter bar's "nearby"
        // tab is hidden.
        mFilterLayout.setTabVisibility("nearby", View.GONE);

        distanceStub = (ViewStub) getContentView().findViewById(R.id.distance_select_stub);
        // The distance bar is inflated from the stub for each new view and is also handed to the
        // sticky-header decoration below.
        distanceLayout = (LinearLayout) distanceStub.inflate();
        distanceText = (TextView) distanceLayout.findViewById(R.id.distance_tv);
        distanceSeekBar = (SeekBar) distanceLayout.findViewById(R.id.seekBar);


        View header = getLayoutInflater(savedInstanceState).inflate(R.layout.item_dest_plugs_header, mList, false);
        adapter.setHeaderView(header);
        adapter.setListMode(11);

        // The same 90 dp offset positions the refresh spinner and the sticky distance header.
        int offset = FileUtils.dpToPx(getActivity(), 90.0F);
        mRefreshLayout.setProgressViewOffset(false, 0, offset);

        ListItemDecoration itemDecoration = new ListItemDecoration();
        ListItemDecoration.StickyHeaderConfig config =
                new ListItemDecoration.StickyHeaderConfig(distanceLayout, offset, 2, 0, 300);
        itemDecoration.addStickyHeader(config);

        mList.addItemDecoration(itemDecoration);
        mRefreshLayout.measure(16777215, 16);

        // If the filter changed while this view was gone, the flag is cleared and a refresh is
        // started.
        if (getFilterItem().isChanged()) {
            getFilterItem().setChanged(false);
            loading = true;
            loadData(LoadType.Refresh);
        }
    }

    /**
     * Returns true whatever the load state, so updateView always takes the showContent branch.
     */
    @Override
    protected boolean isDataLoaded() {
        return true;
    }

    @Override
    protected void onDataLoaded(ChargingApi.Spots spots) {
        loading = false;
        if (spots.isSuccess()) {
            // The summary only changes on success. The base handling runs in both cases.
            totalCount = spots.getPager().getTotal();
            showDistanceSummary(getFilterItem().getAddress().getDistance(), totalCount);
        }
        super.onDataLoaded(spots);
    }

    @Override
    public void onFilterReset() {
        // The reset runs on a later pass of the handler's queue. loading is set first so the
        // spinner shows for the reload that the reset triggers.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                loading = true;
                DestinationPlugsListFragment.super.onFilterReset();
            }
        });
    }

    /**
     * Builds the summary line with only the radius part in bold dark gray. For example, distance 3
     * and count 12 give "找到目的地", then a bold "3公里内", then "的充点电12个".
     */
    private void showDistanceSummary(int distance, int count) {
        SpannableString span = new SpannableString(distance + "公里内");
        span.setSpan(new ForegroundColorSpan(0xFF333333), 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        distanceText.setText("找到目的地");
        distanceText.append(span);
        distanceText.append("的充点电" + count + "个");
    }

    private void updateLoadingState() {
        distanceOptions.add(1);
        distanceOptions.add(3);
        distanceOptions.add(10);
        distanceOptions.add(30);
        distanceOptions.add(50);
        distanceOptions.add(100);
    }

    /**
     * Runs on each view restore and reads the radius from the filter, so the bar matches the
     * radius that was last chosen.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        int distance = filterItem.getAddress().getDistance();

        distanceSeekBar.setMax(distanceOptions.size() - 1);
        // For the default radius 3 this gives step 1. indexOf returns -1 for a radius that is not
        // one of the six options.
        int progress = indexOfDistance(distance);
        distanceSeekBar.setProgress(progress);
        showDistanceSummary(distance, totalCount);

        // The listener is attached after setProgress, so setting the initial position does not
        // write to the filter.
        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private int startProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progress = seekBar.getProgress();
                // For example, dragging to step 4 gives distanceAt(4) = 50. The filter and the
                // label update on every change, but no load starts yet.
                selectedDistance = distanceAt(progress);
                showDistanceSummary(selectedDistance, totalCount);
                filterItem.getAddress().setDistance(selectedDistance);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int endProgress = seekBar.getProgress();
                // A drag that ends on the step it started from does not reload.
                if (endProgress != startProgress) {
                    loading = true;
                    loadData(LoadType.Refresh);
                }
            }
        });
    }


    private int indexOfDistance(int distance) {
        return distanceOptions.indexOf(distance);
    }

    private int distanceAt(int index) {
        if (index >= 0 && index < distanceOptions.size()) {
            return distanceOptions.get(index);
        }
        // Returns -1 for an index outside 0 to 5.
        return -1;
    }

    @Override
    protected void onLoadError(Throwable e) {
        loading = false;
        super.onLoadError(e);
    }

    @Override
    protected void updateView() {
        if (isDataLoaded()) {
            showContent();
        } else if (isLoading() || location == null) {
            showLoading(false);
        } else {
            if (isErrorState()) {
                showError();
            } else {
                showEmpty();
            }
        }

        // The spinner is hidden whenever the base reports no load. It is only turned on for loads
        // this class flagged, so other loads leave it as it is.
        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        } else if (loading) {
            mRefreshLayout.setRefreshing(true);
        }

        mList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Drops the destroyed view's widgets so the fragment does not keep them until the next
        // onViewCreated.
        distanceLayout = null;
        distanceStub = null;
        distanceSeekBar = null;
        distanceText = null;
        super.onDestroyView();
    }
}
