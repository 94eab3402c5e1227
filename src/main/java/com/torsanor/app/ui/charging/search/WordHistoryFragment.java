/*
 * Shows the stored search words, which the word DAO returns sorted by time, in a list with sticky
 * headers. A search box opens the search page for a typed word. A toolbar button deletes every
 * stored word after a confirmation and then finishes the activity. Both DAO calls run on the io
 * scheduler and deliver on the fragment's handler. Their subscriptions are passed to
 * addSubscription.
 */
package com.torsanor.app.ui.charging.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.dao.Word;
import com.torsanor.app.ui.my.DialogUtils;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.view.recyclerView.decoration.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WordHistoryFragment extends BaseFragment {

    @Bind(R.id.list)
    RecyclerView mList;

    /**
     * Starts empty and is handed to the adapter. Loaded results go to the adapter through setData,
     * not through this list.
     */
    private List<Word> historyWords = new ArrayList<>();

    private TextView deleteButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Loading starts in onCreate, before the list exists. The result is delivered on the
        // handler, reaches the adapter through mList, and so depends on onViewCreated having set
        // the adapter.
        loadHistory();
    }

    @Override
    protected String getPageName() {
        return "历史搜索";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_search_plugs_history, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Inflating with the toolbar as parent gives the view Toolbar.LayoutParams, which makes
        // the cast below valid and places the button at the end.
        deleteButton = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.header_my_setting, getToolbar(), false);
        deleteButton.setText("删除");
        deleteButton.setTextSize(16);
        ((Toolbar.LayoutParams) deleteButton.getLayoutParams()).gravity = Gravity.END;
        getToolbar().addView(deleteButton);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearHistory();
            }
        });

        // 输入关键字, 搜索键打开搜索页
        final EditText queryInput = (EditText) view.findViewById(R.id.edit_query);
        queryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = queryInput.getText().toString().trim();
                // Returning false leaves the event unhandled when the action is not search or the
                // trimmed text is empty. For example, "  " trims to "" and opens nothing.
                if (actionId != EditorInfo.IME_ACTION_SEARCH || TextUtils.isEmpty(text)) {
                    return false;
                }
                AppNavigator.openSearch(WordHistoryFragment.this, new Word(text));
                return true;
            }
        });

        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        WordHistoryAdapter adapter = new WordHistoryAdapter(this, historyWords);
        mList.addItemDecoration(new StickyHeaderDecoration(adapter));
        mList.setAdapter(adapter);
    }

    private void loadHistory() {
        // Reads every stored word on the io thread. An exception goes to onError, and onError is
        // handled by HttpHelper.ignoreError(), so a failed read leaves the list as it was.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<List<Word>>() {
            @Override
            public void call(Subscriber<? super List<Word>> subscriber) {
                try {
                    subscriber.onNext(DaoManager.getInstance(getActivity()).getDaoSession()
                            .getWordDao().loadAllSortByTime());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<List<Word>>() {
                    @Override
                    public void call(List<Word> list) {
                        ((WordHistoryAdapter) mList.getAdapter()).setData(list);
                    }
                }, HttpHelper.ignoreError());
        addSubscription(subscription);
    }

    private void confirmClearHistory() {
        // Nothing is deleted unless the user confirms in the dialog.
        DialogUtils.showConfirmDialog(getActivity(), "是否清除所有搜索历史?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A BaseDialog is shown before the deletion starts, and the activity is finished
                // once the deletion completes.
                BaseDialog.create(getActivity()).show().getDialog();
                Subscription subscription = Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        try {
                            DaoManager.getInstance(getActivity()).getDaoSession().getWordDao().deleteAll();
                            // The emitted null only signals completion. On success the
                            // handler-side callback finishes the activity; a failure goes to
                            // ignoreError and the activity stays open.
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(HandlerScheduler.of(getHandler()))
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String msg) {
                                getActivity().finish();
                            }
                        }, HttpHelper.ignoreError());
                addSubscription(subscription);
            }
        });
    }
}
