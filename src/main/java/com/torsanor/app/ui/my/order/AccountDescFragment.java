/*
 * Shows a titled page reached from the payment screen's account discount text. It uses a
 * translucent status bar, dark status bar icons and a toolbar whose back arrow calls the
 * activity's onBackPressed. It builds on NetListFragment but supplies no observable or adapter and
 * turns paging off, so its list machinery has nothing to fetch.
 */
package com.torsanor.app.ui.my.order;

import android.os.Bundle;
import android.view.View;

import com.torsanor.app.R;
import com.torsanor.app.ui.NetListFragment;
import com.torsanor.app.ui.view.recycler.BaseListAdapter;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;

import java.util.List;

import rx.Observable;

public class AccountDescFragment extends NetListFragment {

    @Override
    protected String getPageName() {
        return "账号等级说明";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the view exists, so it acts on the hosting activity's window
        // rather than on this fragment's views.
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtil.setStatusBarDark(this, true);
        // The toolbar title comes from getPageName, so editing that string changes both the page
        // name and the visible title.
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackClick(v);
            }
        });
    }

    void onBackClick(View view) {
        getActivity().onBackPressed();
    }

    @Override
    protected Observable<List> createObservable() {
        return null;
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return null;
    }

    @Override
    protected boolean isPagingEnabled() {
        return false;
    }

}
