/*
 * Search screen for charging spots that keeps one Word, with its text, filter and time, as its
 * state and switches between a list child and a map child. In list mode the toolbar header holds
 * an editable query, and in map mode a title. Typed text is debounced, and both typing and the IME
 * search key pass the text to the list child's search. The location listener is attached only
 * while resumed and forwards good fixes to the current child. An info panel under "info_panel" is
 * added, reused and removed through the PanelController calls.
 */
package com.torsanor.app.ui.charging.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.Location;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.dao.Word;
import com.torsanor.app.location.LocationManager;
import com.torsanor.app.ui.charging.FilterItem;
import com.torsanor.app.ui.charging.FilterProvider;
import com.torsanor.app.ui.charging.panel.PanelFragment;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent;
import com.obvezo.app.FragmentSwitcher;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Search screen that hosts a "list" and a "map" child through FragmentSwitcher. Children read the
 * search word's filter from here, and the spot info panel is hosted here too.
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener, FilterProvider, PanelFragment.PanelController {

    /**
     * Holds the "map" and "list" children. Its current tag decides the header mode, the menu label
     * and where back presses and location fixes go.
     */
    private FragmentSwitcher fragmentSwitcher;

    /**
     * Looked up again by tag before each use, so it refers to whichever list child is attached at
     * that moment.
     */
    private SearchListFragment listFragment;

    /**
     * The shared search state. saveWord stores it, onSaveInstanceState keeps it across recreation,
     * and each search replaces its text.
     */
    private Word word;

    private EditText queryInput;

    private TextView titleView;

    private View titleLayout;

    private View searchLayout;
    
    /**
     * Set by bindPanel and cleared by onPanelHidden2. onBackPressed uses it to close an open
     * panel.
     */
    private PanelFragment.PanelHost panelCallback;

    /**
     * Kept so that onDestroyView can stop the debounced text chain.
     */
    private Subscription queryTextSubscription;

    /**
     * Key for the Word in both the arguments and the saved state.
     */
    private final String wordKey = "word";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After recreation the word comes from saved state. Otherwise the arguments must carry a
        // Word under "word", because later code calls word.getText() without a null check.
        if (savedInstanceState != null) {
            word = (Word) savedInstanceState.getSerializable(wordKey);
        } else {
            Bundle arguments = getArguments();
            word = (Word) arguments.getSerializable(wordKey);
        }
        // Runs on every creation, including recreation, so the stored word's time is refreshed
        // each time the screen is rebuilt.
        saveWord();
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // The children live in this fragment's child manager inside plugs_container, so they
        // belong to this fragment's view.
        fragmentSwitcher = new FragmentSwitcher(getActivity(), getChildFragmentManager(), R.id.plugs_container);
        fragmentSwitcher.add("map", SearchMapFragment.class, null)
                .add("list", SearchListFragment.class, null);
        // Only a fresh screen starts in list mode. After recreation, onViewCreated restores the
        // previous mode from the bundle.
        if (savedInstanceState == null) {
            fragmentSwitcher.switchTo("list");
        }
    }

    @Override
    public void onResume() {
        // The location listener is active only while resumed; onPause removes it again.
        registerLocation();
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterLocation();
        super.onPause();
    }

    @Override
    protected String getPageName() {
        return "充电站搜索";
    }

    public void unregisterLocation() {
        LocationManager.getInstance(getContext()).removeListener(this);
    }

    public void registerLocation() {
        LocationManager.getInstance(getContext()).addListener(this);
    }

    /**
     * Stores the word with the current time via insertOrReplace, so a row with the same key is
     * overwritten rather than duplicated. No scheduler is applied, so the write runs on the
     * calling thread. Errors are dropped through HttpHelper.ignoreError. The list and map children
     * also call this after a filter reset.
     */
    public void saveWord() {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    // The time is set just before the write so the stored row carries the moment
                    // of this save.
                    word.setTime(System.currentTimeMillis());
                    DaoManager.getInstance(App.initComponents()).getDaoSession().getWordDao()
                            .insertOrReplace(word);
                    // onNext(null) only signals that the write finished, and the action receiving
                    // it does nothing.
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

            }
        }, HttpHelper.ignoreError());
    }

    /**
     * Inflates the info layout without attaching it; the caller decides where it goes.
     */
    protected View inflateMapPlugInfo(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_plug_info, container, false);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_charging_search, container, false);
    }

    /**
     * An open info panel gets the back press first; if the panel does not consume it, the panel is
     * closed through its host. This path always returns true. Without a panel, the current child
     * decides, then the base class.
     */
    @Override
    public boolean onBackPressed() {
        boolean res = true;
        // Uses the same tag that bindPanel gives the panel.
        Fragment panelFramgent = getChildFragmentManager().findFragmentByTag("info_panel");
        if (panelFramgent != null && panelFramgent instanceof BaseFragment) {
            if (!((BaseFragment) panelFramgent).onBackPressed() && panelCallback != null) {
                panelCallback.closePanel();
            }
        } else {
            // Without a panel, the current child's answer is returned unchanged.
            Fragment fragment = fragmentSwitcher.getCurrentFragment();
            if (fragment != null && fragment instanceof BaseFragment) {
                res = ((BaseFragment) fragment).onBackPressed();
            } else {
                // Reached only when no child is current or the current child is not a
                // BaseFragment.
                res = super.onBackPressed();
            }
        }
        return res;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        // Must run before the menu label and initViewMode below, because both read the current
        // tag, which onCreate left unset on recreation.
        if (savedInstanceState != null) {
            fragmentSwitcher.restoreState(savedInstanceState);
        }
        // Starts with the keyboard hidden even though the query field requests focus below.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Toolbar toolbar = getToolbar();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View headerView = inflater.inflate(R.layout.header_search_word_plugs, toolbar, false);
        // -1 for width and height is MATCH_PARENT, so the header fills the toolbar.
        toolbar.addView(headerView, new Toolbar.LayoutParams(-1, -1));

        titleView = (TextView) headerView.findViewById(R.id.title);
        // Back and menu taps both go to onClick, which tells them apart by view id.
        headerView.findViewById(R.id.back).setOnClickListener(this);
        TextView menuButton = (TextView) headerView.findViewById(R.id.menu);
        menuButton.setOnClickListener(this);
        // The label names the mode the button switches to: in list mode it offers the map ("地图"),
        // otherwise the list ("列表").
        menuButton.setText("list".equals(fragmentSwitcher.getCurrentTag()) ? "地图" : "列表");
        titleLayout = headerView.findViewById(R.id.title_layout);
        searchLayout = headerView.findViewById(R.id.search_layout);
        initViewMode();
        queryInput = (EditText) headerView.findViewById(R.id.edit_query);
        queryInput.setHint("输入关键字查找");
        // word.getText must not be null here, because the next line uses its length for the
        // cursor.
        queryInput.setText(word.getText());
        // Places the cursor after the preset query text.
        queryInput.setSelection(word.getText().length());
        queryInput.requestFocus();
        ImageView deleteButton = (ImageView) headerView.findViewById(R.id.delete);
        deleteButton.setVisibility(View.VISIBLE);
        AppUtil.bindClearButton(queryInput, deleteButton);
        // The title starts with the same text, so map mode shows the query from the start.
        titleView.setText(word.getText());
        // Bound after setText, so the preset text is the first emission, the one skip(1) drops.
        bindQueryInput();
    }

    /**
     * The editable search field appears only in list mode. Map mode shows the title, which holds
     * the last searched text.
     */
    private void initViewMode() {
        boolean showSearch = "list".equals(fragmentSwitcher.getCurrentTag());
        titleLayout.setVisibility(showSearch ? View.GONE : View.VISIBLE);
        searchLayout.setVisibility(showSearch ? View.VISIBLE : View.GONE);
    }

    /**
     * skip(1) drops the current text that textChanges emits on subscribe, so the preset word is
     * not searched again. debounce(300 ms) turns fast typing into one search per pause. Blank or
     * whitespace-only text triggers no search; the list is only switched to its cleared state.
     * Every search looks up the list child by tag "list".
     */
    private void bindQueryInput() {
        // Subscribing and observing both use the fragment's handler. textChanges must be
        // subscribed on the view's thread, and debounce hands items to its own timer thread, so
        // observeOn brings them back before views are touched.
        queryTextSubscription = RxTextView.textChanges(queryInput)
                .subscribeOn(HandlerScheduler.of(getHandler()))
                .skip(1)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(HandlerScheduler.of(getHandler()))
                .filter(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence charSequence) {
                        // Returning false ends the chain for this text, so no search runs and the
                        // title and word keep their previous text.
                        boolean res = true;
                        if (charSequence.toString().trim().length() == 0) {
                            listFragment = (SearchListFragment) getChildFragmentManager()
                                    .findFragmentByTag("list");
                            listFragment.updateLoadingState();
                            res = false;
                        }
                        return res;
                    }
                })
                .flatMap(new Func1<CharSequence, Observable<CharSequence>>() {
                    @Override
                    public Observable<CharSequence> call(final CharSequence text) {
                        // Each text is emitted unchanged on the io scheduler and handed back to
                        // the UI handler below.
                        return Observable.create(new Observable.OnSubscribe<CharSequence>() {
                            @Override
                            public void call(Subscriber<? super CharSequence> subscriber) {
                                subscriber.onNext(text);
                            }
                        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends CharSequence>>() {
                            @Override
                            public Observable<? extends CharSequence> call(Throwable throwable) {
                                return Observable.<CharSequence>just(null);
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        // The title serves map mode, the word text feeds getQuery and saved state,
                        // and the list child then runs the search.
                        titleView.setText(charSequence.toString());
                        word.setText(charSequence.toString());
                        listFragment = (SearchListFragment) getChildFragmentManager()
                                .findFragmentByTag("list");
                        // For example, typing "abc" quickly sends one search for "abc" 300 ms
                        // after the last keystroke. The text is not trimmed, and the title and
                        // word hold the same string.
                        listFragment.search(charSequence.toString());
                    }
                });
        // Only the IME search action with non-blank text passes, and the keyboard is hidden for
        // it. Any other action, or the search key on blank text, is not consumed here.
        RxTextView.editorActionEvents(queryInput, new Func1<TextViewEditorActionEvent, Boolean>() {
            @Override
            public Boolean call(TextViewEditorActionEvent textViewEditorActionEvent) {
                boolean res = textViewEditorActionEvent.actionId() == EditorInfo.IME_ACTION_SEARCH;
                if (res) { // 判断是否是搜索键
                    // Local variable; it shadows the field word only inside this check.
                    String word = queryInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(word)) {
                        FileUtils.hideSoftKeyboard(getActivity(), queryInput);
                    } else {
                        res = false;
                    }
                }
                return res;
            }
        }).observeOn(Schedulers.io())
                .map(new Func1<TextViewEditorActionEvent, Word>() {
                    @Override
                    public Word call(TextViewEditorActionEvent event) {
                        // The text is read again and trimmed. This Word only carries that text
                        // back to the handler.
                        String text = queryInput.getText().toString().trim();
                        return new Word(text);
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<Word>() {
                    @Override
                    public void call(Word word) {
                        // Only the text is copied, so the field's filter item and time stay as
                        // they were, and the word is not saved again here.
                        SearchFragment.this.word.setText(word.getText());
                        listFragment = (SearchListFragment) getChildFragmentManager()
                                .findFragmentByTag("list");
                        listFragment.search(word.getText());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops debounced searches from reaching views of the destroyed layout.
        if (queryTextSubscription != null) {
            queryTextSubscription.unsubscribe();
            queryTextSubscription = null;
        }
        titleView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved tag and word are what onCreate and onViewCreated read back after recreation.
        fragmentSwitcher.saveState(outState);
        outState.putSerializable(wordKey, word);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back finishes the whole activity rather than popping a fragment.
                getActivity().finish();
                break;
            case R.id.menu:
                // Switching between list and map requires a non-blank query; otherwise a toast is
                // shown and nothing changes.
                if (TextUtils.isEmpty(queryInput.getText().toString().trim())) {
                    Toaster.showMessage("请先输入关键字搜索");
                    return;
                }
                Fragment currentFragment = fragmentSwitcher.getCurrentFragment();
                if (currentFragment != null && currentFragment instanceof BaseFragment) {
                    ((BaseFragment) currentFragment).onCameraPermitted();
                }
                // For example, from "list" the tag becomes "map". The button then reads 列表,
                // because the current tag is no longer "list".
                String tag = "list".equals(fragmentSwitcher.getCurrentTag()) ?
                        "map" : "list";
                fragmentSwitcher.switchTo(tag);
                ((TextView) v).setText("list".equals(fragmentSwitcher.getCurrentTag()) ? "地图" : "列表");
                // The header follows the new tag, so map mode hides the search field and shows the
                // title.
                initViewMode();
                break;
        }
    }

    public void hideKeyboard() {
        FileUtils.hideSoftKeyboard(getActivity(), queryInput);
    }

    /**
     * Returns the last text given to a search, or the initial word's text if no search has run
     * yet.
     */
    public String getQuery() {
        return word.getText();
    }

    @Override
    public FilterItem getFilterItem() {
        // Delegates to the current Word, so the filter is the one that word was created or
        // restored with.
        return word.getFilterItem();
    }

    /**
     * Only fixes with error code 0 are accepted. The fix is stored app-wide, then forwarded to the
     * current child only if that child listens for locations.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if(aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            App.setLocation(new Location(aMapLocation));
            Fragment fragment = fragmentSwitcher.getCurrentFragment();
            if (fragment != null && fragment instanceof AMapLocationListener) {
                ((AMapLocationListener) fragment).onLocationChanged(aMapLocation);
            }
        }
    }

    /**
     * Keeps a single panel under the tag "info_panel": an existing panel is reused, otherwise a
     * new one is created. The host is stored so that back presses can close the panel.
     */
    @Override
    public void bindPanel(PanelFragment.PanelHost panelCallback, Spot spot) {
        this.panelCallback = panelCallback;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The slide-in applies both when a panel is added and when a hidden one is shown; no exit
        // animation is set.
        transaction.setCustomAnimations(R.anim.slide_in_bottom_panel, 0);
        PanelFragment fragment = (PanelFragment) fragmentManager.findFragmentByTag("info_panel");
        if (fragment == null) {
            fragment = new PanelFragment();
            transaction.add(R.id.plug_info_panel, fragment, "info_panel");
        } else {
            transaction.show(fragment);
        }
        // Host and spot are set on every call, so a reused panel receives the new spot.
        fragment.setPanelHost(panelCallback);
        fragment.setSpot(spot);
        // commit only schedules the transaction, so a newly added panel can be found by tag only
        // after it has run.
        transaction.commit();
    }

    @Override
    public void onPanelShown2() {
        PanelFragment panelFragment = (PanelFragment) getChildFragmentManager().findFragmentByTag("info_panel");
        if (panelFragment != null) {
            // Calls the panel's own argument-less onLocationChanged; nothing happens when no panel
            // is attached.
            panelFragment.onLocationChanged();
        }
    }

    /**
     * Clearing the host first means a back press will not call closePanel on a host whose panel is
     * already gone.
     */
    @Override
    public void onPanelHidden2() {
        this.panelCallback = null;
        FragmentManager fragmentManager = getChildFragmentManager();
        PanelFragment fragment = (PanelFragment) fragmentManager.findFragmentByTag("info_panel");
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Only the exit slide is set, for the removal.
            transaction.setCustomAnimations(0, R.anim.slide_out_bottom_panel);
            transaction.remove(fragment);
            transaction.commit();
        }
    }
}
