/*
 * Runs a place search for the word passed in the "word" argument, and hands a picked place on to
 * the destination page. The search and its result list come from SearchAddressFragment; this class
 * only starts the first search and decides what a pick does.
 */
package com.torsanor.app.ui.charging.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.torsanor.app.dao.Word;
import com.torsanor.app.ui.searchAddress.SearchAddressFragment;
import com.obvezo.appbase.app.ActivityNavigator;

/**
 * 目的地搜索: the places matching the search word. Picking one opens the spots around it
 * (DestinationSearchFragment) and reports RESULT_OK, so the keyword search closes too.
 */
public class SearchPlugsByWordFragment extends SearchAddressFragment {

    @Override
    protected String getPageName() {
        return "搜索目的地";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be given arguments, because getArguments() is used here without a null
        // check; a missing "word" only skips the search.
        Word word = (Word) getArguments().getSerializable("word");
        // Searching only when there is no saved state keeps a recreated page from running the same
        // search again.
        if (savedInstanceState == null && word != null) {
            search(word.getText());
        }
    }

    @Override
    public void onPoiSelected(PoiItem poiItem) {
        Bundle args = new Bundle();
        args.putParcelable("poi", poiItem);
        // The next page is started from this fragment before its activity is finished, so the
        // place is handed over first.
        ActivityNavigator.startFragmentWithArgs(this, DestinationSearchFragment.class, args);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
