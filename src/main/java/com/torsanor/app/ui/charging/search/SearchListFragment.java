/*
 * Shows charging spots matching the parent SearchFragment's keyword, with a dismissible banner
 * giving the total match count and an entry that opens the by-word destination search. Loading
 * starts in onCreate from the current location; onDataLoaded stores the pager total and shows the
 * banner, and updateView picks the state view and the refresh spinner. The parent drives it
 * through search(query), which sets the keyword and reloads, and updateLoadingState(), which hides
 * the banner and entry and empties the list until the next search. The flags refreshPending,
 * initialLoad, tipsDismissed and hidden carry state between these calls and view recreation.
 */
package com.torsanor.app.ui.charging.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.dao.Word;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.charging.list.BasePlugsListFragment;
import com.torsanor.app.ui.charging.list.SpotsAdapter;
import com.jakewharton.rxbinding.view.RxView;
import com.obvezo.appbase.animation.HeightAnimation;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.LoadType;
import com.orhanobut.dialogplus.SimpleAnimationListener;

import rx.functions.Func1;

/**
 * Spot list for the parent's query. The parent must be a SearchFragment, since it is cast in
 * several places.
 */
public class SearchListFragment extends BasePlugsListFragment implements View.OnClickListener {

    /**
     * Set when a load is started here, cleared when it ends or fails; updateView turns the refresh
     * spinner on only while this is set.
     */
    private boolean refreshPending;

    protected TextView tipsView;

    private int plugCount;

    private ViewStub plugCountStub;

    private ImageView closeButton;

    private LinearLayout tipsLayout;

    private LinearLayout searchEntry;

    private ViewStub destWordStub;

    private TextView descriptionView;

    /**
     * True from onCreate until the first onViewCreated, so the first view does not show a count
     * before any data arrives.
     */
    private boolean initialLoad = false;

    /**
     * Set by the close button; keeps a recreated view from showing the banner again.
     */
    private boolean tipsDismissed = false;

    /**
     * While set, updateView hides the banner and clears the adapter; search() resets it.
     */
    private boolean hidden = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshPending = true;
        // The location is taken before loadData; updateView shows loading while it is null.
        location = App.getLocation().getLatLng();
        initialLoad = true;
        loadData(LoadType.New);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        plugCountStub = (ViewStub) getRootView().findViewById(R.id.plug_count_stub);
        View plugCountView = plugCountStub.inflate();
        tipsLayout = (LinearLayout) plugCountView.findViewById(R.id.tips_layout);
        tipsLayout.setVisibility(View.GONE);
        tipsView = (TextView) plugCountView.findViewById(R.id.tips);
        closeButton = (ImageView) plugCountView.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        // On a later view recreation the count saved in plugCount is shown again, unless the user
        // closed the banner.
        if (!initialLoad && !tipsDismissed) {
            showPlugCount(plugCount);
        }
        initialLoad = false;
        destWordStub = (ViewStub) getRootView().findViewById(R.id.dest_word_stub);
        View destWordView = destWordStub.inflate();
        descriptionView = (TextView) destWordView.findViewById(R.id.description);
        showDestinationHint(((SearchFragment) getParentFragment()).getQuery());
        searchEntry = (LinearLayout) destWordView.findViewById(R.id.search_layout);
        searchEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Word word = new Word(((SearchFragment) getParentFragment()).getQuery());
                Bundle bundle = new Bundle();
                bundle.putSerializable("word", word);
                // Request code 1 is the one onActivityResult checks to finish the host activity.
                ActivityNavigator.startFragmentForResult(SearchListFragment.this, SearchPlugsByWordFragment.class, bundle, 1);
            }
        });
        mFilterLayout.setTabVisibility("nearby", View.GONE);
        mRefreshLayout.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT);
        // A filter change made while the view was gone is applied here as a refresh, and the flag
        // is cleared so it is not applied twice.
        if(getFilterItem().isChanged()) {
            getFilterItem().setChanged(false);
            refreshPending = true;
            loadData(LoadType.Refresh);
        }
        RxView.touches(mList, new Func1<MotionEvent, Boolean>() {
            @Override
            public Boolean call(MotionEvent motionEvent) {
                ((SearchFragment) getParentFragment()).hideKeyboard();
                // Returning false leaves the touch unconsumed, so the list still scrolls; the
                // keyboard is hidden on each touch.
                return false;
            }
        }).subscribe();
    }

    /**
     * Also reopens the banner and clears tipsDismissed, so each successful load shows it again.
     */
    private void showPlugCount(int plugCount) {
        String query = ((SearchFragment) getParentFragment()).getQuery();
        tipsView.setText(String.format("找到符合关键词\"%s\"的充点电%s个", query, String.valueOf(plugCount)));
        tipsLayout.setVisibility(View.VISIBLE);
        tipsDismissed = false;
    }

    private void showDestinationHint(String query) {
        // Queries longer than five characters are cut: "abcdefghi" is shown as "abcde..." inside
        // the quotes.
        if (query.length() > 5) {
            descriptionView.setText("查看关键词“" + query.subSequence(0,5) + "...”的目的地");
        } else {
            descriptionView.setText("查看关键词“" + query + "”的目的地");
        }
    }

    @Override
    protected boolean isDataLoaded() {
        // Always reports loaded, so updateView always takes the showContent branch.
        return true;
    }

    @Override
    protected void onDataLoaded(ChargingApi.Spots data) {
        refreshPending = false;
        if(data.isSuccess()) {
            // The total comes from the pager, not the size of this page, so it counts all matches.
            plugCount = data.getPager().getTotal();
            showPlugCount(plugCount);
        }
        super.onDataLoaded(data);
    }

    @Override
    public void onFilterReset() {
        getHandler().execute(new Runnable() {
            @Override
            public void run() {
                // Set before the base reset so the load it starts shows the spinner; the parent
                // then saves the word.
                refreshPending = true;
                SearchListFragment.super.onFilterReset();
                ((SearchFragment) getParentFragment()).saveWord();
            }
        });
    }

    /**
     * Needs a created view, since searchEntry is used directly.
     */
    public void search(String query) {
        hidden = false;
        searchEntry.setVisibility(View.VISIBLE);
        showDestinationHint(query);
        filterItem.setKeyWord(query);
        loadData(LoadType.New);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                Animation collapseAnimation = new HeightAnimation(tipsLayout, tipsLayout.getHeight(), 0);
                collapseAnimation.setDuration(300);
                collapseAnimation.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tipsLayout.setVisibility(View.GONE);
                    }
                });
                tipsLayout.startAnimation(collapseAnimation);
                tipsDismissed = true;
                break;
        }
    }

    /**
     * Needs a created view; the list stays empty until search() clears hidden.
     */
    public void updateLoadingState() {
        tipsLayout.setVisibility(View.GONE);
        searchEntry.setVisibility(View.GONE);
        hidden = true;
        updateView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Code 1 with RESULT_OK means the by-word search picked a result, so the whole search
            // activity closes.
            getParentFragment().getActivity().finish();
        }
    }

    @Override
    protected void onLoadError(Throwable e) {
        // Cleared on failure too, so a later load does not show the spinner unless flagged again.
        refreshPending = false;
        super.onLoadError(e);
    }

    @Override
    protected void updateView() {
        if(isDataLoaded()) {
            showContent();
        } else if(isLoading() || location == null) {
            showLoading(false);
        } else if(isErrorState()) {
            showError();
        } else {
            showEmpty();
        }

        if (!isLoading()) {
            mRefreshLayout.setRefreshing(false);
        } else if(refreshPending) {
            mRefreshLayout.setRefreshing(true);
        }
        if (hidden) {
            tipsLayout.setVisibility(View.GONE);
            ((SpotsAdapter)mList.getAdapter()).clear();
        }
        mList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Drops view references; onViewCreated inflates the stubs and sets them again.
        plugCountStub = null;
        closeButton = null;
        tipsView = null;
        tipsLayout = null;
        descriptionView = null;
        destWordStub = null;
        searchEntry = null;
        super.onDestroyView();
    }

}
