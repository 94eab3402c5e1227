/*
 * Searches users by a typed keyword and shows the matches in up to five sections: friends,
 * messages, car numbers, VINs and charger numbers. Each section is a two-row ListView preview with
 * an optional link to the full list. onViewCreated builds the search header in the toolbar and
 * loads recommended-user avatars, and onActivityCreated wires the header so that Enter in the
 * query field calls search. search hides every section, then routes each response group by its
 * type code to a show method, which builds that section's adapter and sizes its list. When the
 * arguments carry chatShareMedia, screens opened from here start for result with code 124, and an
 * OK result closes this screen.
 */
package com.torsanor.app.ui.my.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.UserChatMessage;
import com.torsanor.app.bean.UserChatSession;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.ui.my.message.chat.ChatFragment;
import com.torsanor.app.ui.my.setting.AddCarAttestationFragment;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.app.utils.FormatUtils;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;

import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SearchFragment extends BaseFragment {

    private ProgressBar progressBar;

    /**
     * Taken from the toolbar header in onViewCreated rather than from the content layout. Its
     * click finishes the whole hosting activity.
     */
    private TextView cancelView;

    @Bind(R.id.refresh_layout)
    ScrollView mRefreshLayout;

    /**
     * Placeholder shown before any search and after a failed request, through setEmptyState(true).
     */
    @Bind(R.id.no_message_content)
    View mNoMessageContent;

    /**
     * Shown only when a successful search returns no groups at all.
     */
    @Bind(R.id.search_empty_layout)
    View mNoSearchResultLayout;

    /**
     * Each section has a layout, a list and a "more" link. search hides all five layouts, and only
     * the show methods that receive users make theirs visible again.
     */
    @Bind(R.id.message_layout)
    View mMessageLayout;

    @Bind(R.id.message_list)
    ListView mMessageListView;

    @Bind(R.id.message_more)
    View mMessageMore;

    @Bind(R.id.friend_list)
    ListView mFriedtListView;

    @Bind(R.id.friend_more)
    View mFriendMore;

    @Bind(R.id.friend_layout)
    View mFriendLayout;

    @Bind(R.id.car_no_list)
    ListView mCarNoListView;

    @Bind(R.id.car_no_more)
    View mCarNoMore;

    @Bind(R.id.car_no_layout)
    View mCarNoLayout;

    @Bind(R.id.vin_list)
    ListView mVinListView;

    @Bind(R.id.vin_more)
    View mVinMore;

    @Bind(R.id.vin_layout)
    View mVinLayout;

    /**
     * noVerifyLayout and submitCar form the VIN section's prompt for an account with no certified
     * car. showVinResults shows the prompt in place of the list.
     */
    @Bind(R.id.no_verify_layout)
    View noVerifyLayout;

    @Bind(R.id.submit_car)
    View submitCar;

    @Bind(R.id.charger_number_list)
    ListView mChargerNumberListView;

    @Bind(R.id.charger_number_more)
    View mChargerNumberMore;

    @Bind(R.id.charger_number_layout)
    View mChargerNumberLayout;

    /**
     * Banner toggled in onResume from the account's certified count.
     */
    @Bind(R.id.un_authentication_layout)
    View mUnAuthenticationLayout;

    /**
     * Opens AddCarAttestationFragment for result with requestCode, the same action as submitCar.
     */
    @Bind(R.id.add_car)
    View mAddcar;

    /**
     * Row of recommended-user avatars, refilled by loadRecommendedUsers.
     */
    @Bind(R.id.users)
    LinearLayout mUsers;

    /**
     * Tapping it opens RecommendFriendFragment, for result with code 124 when sharing.
     */
    @Bind(R.id.users_layout)
    View users_layout;

    /**
     * queryEdit and deleteView also come from the toolbar header, so they are null until
     * onViewCreated has run.
     */
    private EditText queryEdit;

    private View headerView;

    /**
     * Used only to delay showing the soft keyboard by 200 ms after focus is requested.
     */
    private Handler handler = new Handler();

    private ImageView deleteView;

    /**
     * Last non-empty query given to search, null until the first search. The adapters use it for
     * highlighting, and the "more" links pass it on as searchKeyword.
     */
    private String keyword;
    /**
     * Media being shared into a chat, read from the "chatShareData" argument, and null for a plain
     * search. When it is set, opening a chat from a row finishes the activity with RESULT_OK, and
     * detail screens are started for result.
     */
    private UserChatMessage.Media chatShareMedia;
    /**
     * Request code for AddCarAttestationFragment. onActivityResult has no case for 11; the banner
     * is re-evaluated in onResume instead.
     */
    private final int requestCode = 11;

    /**
     * Kept public and empty so the framework can recreate the fragment. All input arrives through
     * the arguments bundle.
     */
    public SearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Expects an arguments bundle, because getArguments() is dereferenced without a null
        // check. Only the share media inside it is optional.
        if (getArguments().containsKey("chatShareData")) {
            chatShareMedia = (UserChatMessage.Media) getArguments().getSerializable("chatShareData");
        }
        // ADJUST_PAN makes the window pan instead of resizing when the keyboard opens, so the
        // result layout keeps its size.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against container for its layout params but not attached. The returned view
        // becomes this fragment's content.
        return inflater.inflate(R.layout.content_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtil.setStatusBarDark(this, true);
        Toolbar toolbar = getToolbar();
        // Inflating with the toolbar as parent, but without attaching, gives appBar
        // Toolbar.LayoutParams. That is what makes the cast on the next line valid before the
        // header is added centered.
        View appBar = getActivity().getLayoutInflater().inflate(R.layout.layout_header_friends_search, toolbar, false);
        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) appBar.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        toolbar.addView(appBar, layoutParams);
        // These lookups must finish before onActivityCreated, which attaches listeners to
        // cancelView, deleteView and queryEdit.
        headerView = appBar.findViewById(R.id.header);
        queryEdit = (EditText) appBar.findViewById(R.id.edit_query);
        deleteView = (ImageView) appBar.findViewById(R.id.delete);
        progressBar = (ProgressBar) appBar.findViewById(R.id.search_progressBar);
        cancelView = (TextView) appBar.findViewById(R.id.cancel);

        mAddcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startFragmentForResult(SearchFragment.this, AddCarAttestationFragment.class, requestCode);
            }
        });

        // The request starts as soon as the view exists. Its callback checks isViewValid before
        // touching mUsers.
        loadRecommendedUsers();

        users_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // When sharing, the recommended list is started for result with code 124, so a
                // share completed there can close this screen through onActivityResult. Otherwise
                // it is opened with a plain start.
                if (chatShareMedia != null) {
                    args.putSerializable("chatShareData", chatShareMedia);
                    ActivityNavigator.startFragmentForResult(SearchFragment.this, RecommendFriendFragment.class, args, 124);
                } else {
                    ActivityNavigator.startFragment(SearchFragment.this, RecommendFriendFragment.class);
                }
            }
        });

        queryEdit.requestFocus();
        // Focus is requested at once, but the keyboard is shown 200 ms later from the handler; the
        // delete button repeats this sequence.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FileUtils.showSoftKeyboard(getContext(), queryEdit);
            }
        }, 200);
    }

    private void loadRecommendedUsers() {
        // The request runs on Schedulers.io(), passes through HttpHelper's response transformer,
        // and is observed on a scheduler over the fragment's handler, where the callbacks update
        // views. The subscription is registered through addSubscription.
        addSubscription(ApiFactory.searchApi().getRecommendUsers("2", 1, 5).subscribeOn(Schedulers.io())
                .compose(HttpHelper.<SearchApi.Friends>responseTransformer())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<SearchApi.Friends>() {
                    @Override
                    public void call(SearchApi.Friends friends) {
                        if (friends.isSuccess()) {
                            // The response can arrive after the view is gone, so this return stops
                            // before mUsers is touched. A failed response still shows its message,
                            // because that branch does not check the view.
                            if (!isViewValid()) {
                                return;
                            }
                            if (friends.getData() != null) {
                                // Existing avatars are cleared first, so a second load replaces
                                // the row instead of appending to it.
                                mUsers.removeAllViews();
                                if (friends.getData() != null) {
                                    int i = 0;
                                    for (AccountUser user : friends.getData()) {
                                        i++;
                                        // Each avatar is inflated with mUsers as parent for its
                                        // layout params and added. Glide then center-crops it,
                                        // cuts it to a circle, and shows the default head while
                                        // loading.
                                        ImageView imageView = (ImageView) getLayoutInflater(null).inflate(R.layout.item_user_header, mUsers, false);
                                        mUsers.addView(imageView);

                                        Glide.with(getActivity())
                                                .load(user.getImage())
                                                .bitmapTransform(new Transformation[]{new CenterCrop(getContext()), new CropCircleTransformation(Glide.get(getContext()).getBitmapPool())})
                                                .placeholder(R.drawable.ic_head_default)
                                                .into(imageView);

                                        // At most five avatars are shown
                                        if (i >= 5) {
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            Toaster.showMessage(friends.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error shows the generic network toast and is logged, and mUsers
                        // keeps whatever it already held.
                        Toaster.showNetworkError();
                        LogUtils.error(throwable);
                    }
                }));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onActivityCreated runs after onViewCreated, so the header views used by
        // setupHeaderListeners are already set. setEmptyState(true) then shows the placeholder
        // before any search.
        super.onActivityCreated(savedInstanceState);
        setupHeaderListeners();
        setEmptyState(true);
        // Each of the three touch listeners hides the keyboard and returns false, so the touch
        // still reaches the view and scrolling keeps working. Results, placeholder and no-result
        // areas are each covered.
        mRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FileUtils.hideSoftKeyboard(getContext(), queryEdit);
                return false;
            }
        });
        mNoMessageContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FileUtils.hideSoftKeyboard(getContext(), queryEdit);
                return false;
            }
        });
        mNoSearchResultLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FileUtils.hideSoftKeyboard(getContext(), queryEdit);
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner shows only when the user and account info both exist and the certified count
        // is 0; a null anywhere in the chain hides it. Because this runs on every resume,
        // returning from the add-car screen updates it.
        if (App.getAccountUser() != null && App.getAccountUser().getAccountInfo() != null && App.getAccountUser().getAccountInfo().getCertifiedNum() == 0) {
            mUnAuthenticationLayout.setVisibility(View.VISIBLE);
        } else {
            mUnAuthenticationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the placeholder and the result scroll view. Both branches hide the
     * no-result layout, which only search shows, and the sections inside the scroll view are left
     * as they are.
     */
    public void setEmptyState(boolean empty) {
        if (empty) {
            mRefreshLayout.setVisibility(View.GONE);
            mNoMessageContent.setVisibility(View.VISIBLE);
            mNoSearchResultLayout.setVisibility(View.GONE);
        } else {
            mNoMessageContent.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            mNoSearchResultLayout.setVisibility(View.GONE);
        }
    }

    private void setupHeaderListeners() {
        // finish() closes the hosting activity, not just this fragment.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        setupSearchInput();
    }

    private void setupSearchInput() {
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the delete icon. Focus and
                // the delayed keyboard then restore the same state as at startup.
                queryEdit.setText("");
                queryEdit.requestFocus();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.showSoftKeyboard(getContext(), queryEdit);
                    }
                }, 200);
            }
        });

        queryEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ENTER's ACTION_UP starts a search, so one key press sends one request. The
                // text is trimmed, so "  abc " searches "abc" and "   " becomes empty, which
                // search ignores. Returning true consumes that event, while other keys and ENTER's
                // down event go on to the EditText.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    String query = queryEdit.getText().toString().trim();
                    search(query);
                    return true;
                }
                return false;
            }
        });
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon follows the text length. INVISIBLE keeps its space in the
                // header, so the field does not shift when the icon appears.
                deleteView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        queryEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (queryEdit != null && deleteView != null) {
                    // The icon shows only while the field is focused and non-empty. The null
                    // checks cover the two header views the listener reads.
                    deleteView.setVisibility(hasFocus && queryEdit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with code 124 is acted on. The recipient picked in a screen opened while
        // sharing becomes this activity's OK result, and the activity closes, ending the share
        // flow. Code 11 and any other code fall through with no effect.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 124:
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
            }
        }
    }

    private void search(String name) {
        // A null or empty name returns at once: no request is sent and keyword keeps its old
        // value.
        if (name != null && !name.equals("")) {
            keyword = name;
            // clearFocus fires the focus listener, which makes deleteView INVISIBLE. Setting it
            // VISIBLE afterwards keeps the clear button available on the results screen.
            queryEdit.clearFocus();
            deleteView.setVisibility(View.VISIBLE);
            FileUtils.hideSoftKeyboard(getContext(), queryEdit);
            // A progress dialog covers the request, and both callbacks dismiss it first.
            final com.orhanobut.dialogplus.DialogPlus dialog = BaseDialog.create(getActivity()).show().getDialog();
            // Same threading as loadRecommendedUsers: the request runs on an IO thread and the
            // callback on the fragment's handler.
            addSubscription(ApiFactory.searchApi().search(name, "0", 1, 10).subscribeOn(Schedulers.io())
                    .compose(HttpHelper.<SearchApi.SearchResult>responseTransformer())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<SearchApi.SearchResult>() {
                        @Override
                        public void call(SearchApi.SearchResult result) {
                            dialog.dismiss();
                            if (result.isSuccess()) {
                                if (result.getData() != null && result.getData().size() > 0) {
                                    // All five sections are hidden before the groups are applied,
                                    // so a section missing from this response does not keep
                                    // results from the previous search.
                                    mFriendLayout.setVisibility(View.GONE);
                                    mMessageLayout.setVisibility(View.GONE);
                                    mCarNoLayout.setVisibility(View.GONE);
                                    mVinLayout.setVisibility(View.GONE);
                                    mChargerNumberLayout.setVisibility(View.GONE);
                                    for (SearchApi.SearchResult.SearchData data : result.getData()) {
                                        // Type codes map 1 to friends, 2 to messages, 3 to car
                                        // numbers, 4 to VINs and 5 to the charger-number section.
                                        // An unknown code is skipped, and onOnClick sends the same
                                        // codes as searchType. If a type appeared twice, the later
                                        // group's adapter would replace the earlier one.
                                        switch (data.getType()) {
                                            case 1:
                                                showFriendResults(data.getUserList());
                                                break;
                                            case 2:
                                                showMessageResults(data);
                                                break;
                                            case 3:
                                                showCarNoResults(data.getUserList());
                                                break;
                                            case 4:
                                                showVinResults(data.getUserList());
                                                break;
                                            case 5:
                                                showEidResults(data.getUserList());
                                                break;
                                        }
                                    }
                                    // Any non-empty response shows the scroll view. If every group
                                    // had an empty user list, all sections stay hidden inside it.
                                    mNoMessageContent.setVisibility(View.GONE);
                                    mRefreshLayout.setVisibility(View.VISIBLE);
                                    mNoSearchResultLayout.setVisibility(View.GONE);
                                } else {
                                    // A null or empty data list switches to the no-result layout
                                    // instead.
                                    mNoMessageContent.setVisibility(View.GONE);
                                    mRefreshLayout.setVisibility(View.GONE);
                                    mNoSearchResultLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A failed response only shows its message, and earlier results
                                // stay on screen.
                                Toaster.showMessage(result.getMessage());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On an error, the placeholder replaces whatever results were shown.
                            dialog.dismiss();
                            Toaster.showNetworkError();
                            setEmptyState(true);
                            LogUtils.error(throwable);
                        }
                    }));


        }
    }

    @OnClick({R.id.message_more, R.id.friend_more, R.id.car_no_more, R.id.vin_more, R.id.charger_number_more})
    public void onOnClick(View view) {
        // One handler serves all five "more" links through the binder's debouncing listeners. Each
        // case sends keyword as searchKeyword and its section's type code as searchType to
        // SearchDetailFragment. For example, tapping vin_more after searching "abc" sends "abc"
        // with type 4.
        Bundle args = new Bundle();
        args.putString("searchKeyword", keyword);
        switch (view.getId()) {
            case R.id.message_more:
                args.putInt("searchType", 2);
                // When sharing, the detail screen is started for result with code 124, so a share
                // completed there closes this screen through onActivityResult. Every case below
                // follows the same pattern.
                if (chatShareMedia != null) {
                    args.putSerializable("chatShareData", chatShareMedia);
                    ActivityNavigator.startFragmentForResult(this, SearchDetailFragment.class, args, 124);
                } else {
                    ActivityNavigator.startFragmentWithArgs(this, SearchDetailFragment.class, args);
                }
                break;
            case R.id.friend_more:
                args.putInt("searchType", 1);
                if (chatShareMedia != null) {
                    args.putSerializable("chatShareData", chatShareMedia);
                    ActivityNavigator.startFragmentForResult(this, SearchDetailFragment.class, args, 124);
                } else {
                    ActivityNavigator.startFragmentWithArgs(this, SearchDetailFragment.class, args);
                }
                break;
            case R.id.car_no_more:
                args.putInt("searchType", 3);
                if (chatShareMedia != null) {
                    args.putSerializable("chatShareData", chatShareMedia);
                    ActivityNavigator.startFragmentForResult(this, SearchDetailFragment.class, args, 124);
                } else {
                    ActivityNavigator.startFragmentWithArgs(this, SearchDetailFragment.class, args);
                }
                break;
            case R.id.vin_more:
                args.putInt("searchType", 4);
                if (chatShareMedia != null) {
                    args.putSerializable("chatShareData", chatShareMedia);
                    ActivityNavigator.startFragmentForResult(this, SearchDetailFragment.class, args, 124);
                } else {
                    ActivityNavigator.startFragmentWithArgs(this, SearchDetailFragment.class, args);
                }
                break;
            case R.id.charger_number_more:
                args.putInt("searchType", 5);
                if (chatShareMedia != null) {
                    args.putSerializable("chatShareData", chatShareMedia);
                    ActivityNavigator.startFragmentForResult(this, SearchDetailFragment.class, args, 124);
                } else {
                    ActivityNavigator.startFragmentWithArgs(this, SearchDetailFragment.class, args);
                }
                break;
        }
    }

    private void showVinResults(List<AccountUser> users) {
        // An empty or null list hides the whole VIN section.
        if (users == null || users.size() == 0) {
            mVinLayout.setVisibility(View.GONE);
        } else {
            // Assumes a logged-in user with account info, since both are dereferenced here. When
            // the certified count is 0, the section shows the verification prompt instead of the
            // list and "more" link. submitCar then opens the add-car screen with code 11.
            if (App.getAccountUser().getAccountInfo().getCertifiedNum() == 0) {
                mVinLayout.setVisibility(View.VISIBLE);
                noVerifyLayout.setVisibility(View.VISIBLE);
                mVinMore.setVisibility(View.GONE);
                mVinListView.setVisibility(View.GONE);
                submitCar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.startFragmentForResult(SearchFragment.this, AddCarAttestationFragment.class, requestCode);
                    }
                });
            } else {
                // On the certified path the prompt is hidden, so a prompt from an earlier search
                // does not linger.
                noVerifyLayout.setVisibility(View.GONE);
                if (users == null || users.size() == 0) {
                    mVinLayout.setVisibility(View.GONE);
                } else {
                    mVinLayout.setVisibility(View.VISIBLE);
                    mVinListView.setVisibility(View.VISIBLE);
                    // The adapter shows at most two rows, and the link appears from three results
                    // on. Five results give two rows plus "more"; two results give two rows and no
                    // link.
                    if (users.size() >= 3) {
                        mVinMore.setVisibility(View.VISIBLE);
                    } else {
                        mVinMore.setVisibility(View.GONE);
                    }
                    VinAdapter adapter = new VinAdapter(getActivity(), this, getActivity().getLayoutInflater(), users, keyword, chatShareMedia);
                    mVinListView.setAdapter(adapter);
                    // Sizing has to follow setAdapter, because adjustListViewHeight reads the
                    // list's current adapter.
                    adjustListViewHeight(mVinListView);
                }
            }
        }
    }

    /**
     * Same pattern as the VIN section, without the certification gate: hide when empty, otherwise
     * show the list with "more" from three users on.
     */
    private void showFriendResults(List<AccountUser> users) {
        if (users == null || users.size() == 0) {
            mFriendLayout.setVisibility(View.GONE);
        } else {
            mFriendLayout.setVisibility(View.VISIBLE);
            if (users.size() >= 3) {
                mFriendMore.setVisibility(View.VISIBLE);
            } else {
                mFriendMore.setVisibility(View.GONE);
            }
            FriendAdapter adapter = new FriendAdapter(getActivity(), this, getActivity().getLayoutInflater(), users, keyword, chatShareMedia);
            mFriedtListView.setAdapter(adapter);
            adjustListViewHeight(mFriedtListView);
        }
    }

    /**
     * The whole group is passed, not just its users, because ChatAdapter also reads the group's
     * total.
     */
    private void showMessageResults(SearchApi.SearchResult.SearchData data) {
        List<AccountUser> users = data.getUserList();
        if (users == null || users.size() == 0) {
            mMessageLayout.setVisibility(View.GONE);
        } else {
            mMessageLayout.setVisibility(View.VISIBLE);
            if (users.size() >= 3) {
                mMessageMore.setVisibility(View.VISIBLE);
            } else {
                mMessageMore.setVisibility(View.GONE);
            }
            ChatAdapter adapter = new ChatAdapter(getActivity(), this, getActivity().getLayoutInflater(), data, keyword, chatShareMedia);
            mMessageListView.setAdapter(adapter);
            adjustListViewHeight(mMessageListView);
        }
    }

    /**
     * Fills the charger-number section with an EidAdapter, hiding it when the list is empty.
     */
    private void showEidResults(List<AccountUser> users) {
        if (users == null || users.size() == 0) {
            mChargerNumberLayout.setVisibility(View.GONE);
        } else {
            mChargerNumberLayout.setVisibility(View.VISIBLE);
            if (users.size() >= 3) {
                mChargerNumberMore.setVisibility(View.VISIBLE);
            } else {
                mChargerNumberMore.setVisibility(View.GONE);
            }
            EidAdapter adapter = new EidAdapter(getActivity(), this, getActivity().getLayoutInflater(), users, keyword, chatShareMedia);
            mChargerNumberListView.setAdapter(adapter);
            adjustListViewHeight(mChargerNumberListView);
        }
    }

    /**
     * Fills the car-number section with a CarNoAdapter under the same empty and "more" rules.
     */
    private void showCarNoResults(List<AccountUser> users) {
        if (users == null || users.size() == 0) {
            mCarNoLayout.setVisibility(View.GONE);
        } else {
            mCarNoLayout.setVisibility(View.VISIBLE);
            if (users.size() >= 3) {
                mCarNoMore.setVisibility(View.VISIBLE);
            } else {
                mCarNoMore.setVisibility(View.GONE);
            }
            CarNoAdapter adapter = new CarNoAdapter(getActivity(), this, getActivity().getLayoutInflater(), users, keyword, chatShareMedia);
            mCarNoListView.setAdapter(adapter);
            adjustListViewHeight(mCarNoListView);
        }
    }

    // Sizes the list to the height of all its rows so it can sit inside the scroll view
    public void adjustListViewHeight(ListView list) {
        // Each row is built through getView without a recycled view and measured with measure(0,
        // 0), which is an unspecified spec, so it reports its natural height. Dividers add (count
        // - 1) times the divider height; two rows of 80 px with a 2 px divider give 80 + 80 + 2 =
        // 162. Counts here are 1 or 2, because adapters are only built for non-empty lists and cap
        // at two. With no adapter, the height is left unchanged.
        ListAdapter adapter = list.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listitem = adapter.getView(i, null, list);
                listitem.measure(0, 0);
                totalHeight += listitem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = list.getLayoutParams();
            params.height = totalHeight + list.getDividerHeight() * (adapter.getCount() - 1);
            list.setLayoutParams(params);
        }
    }

    @Override
    protected String getPageName() {
        return "搜索车友";
    }

    /**
     * Two-row preview of message matches. Each row shows a user's avatar, highlighted name and
     * highlighted message text, the group's total count, and the message time. It keeps the whole
     * SearchData so getView can read getTotal.
     */
    static class ChatAdapter extends BaseAdapter {

        private final UserChatMessage.Media chatShareData;
        private SearchApi.SearchResult.SearchData searchData;
        private List<AccountUser> users;
        private final LayoutInflater inflater;
        private final Activity activity;
        private final BaseFragment fragment;
        private String keyword;
        /**
         * Scratch builder rebuilt for each highlighted field in getView. It carries nothing from
         * one row to the next.
         */
        private SpannableStringBuilder highlightedText;

        public ChatAdapter(Activity activity, BaseFragment fragment, LayoutInflater inflater, SearchApi.SearchResult.SearchData searchData, String keyword, UserChatMessage.Media media) {
            this.searchData = searchData;
            this.users = this.searchData.getUserList();
            this.activity = activity;
            this.fragment = fragment;
            this.inflater = inflater;
            this.chatShareData = media;
            // The keyword is lowercased once here. A null keyword stays null, and rows then show
            // plain text.
            if (keyword != null) {
                this.keyword = keyword.toLowerCase();
            }
        }

        // The preview shows at most two rows
        @Override
        public int getCount() {
            // A null user list gives an empty list view rather than an exception.
            if (users == null) {
                return 0;
            } else {
                return users.size() > 2 ? 2 : users.size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Indexes the list directly, so callers must stay within getCount.
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the tagged ViewHolder. Every field below must be set on
            // every call, or a reused row would show the previous user's data.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_search_message, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AccountUser user = users.get(position);
            Glide.with(activity).load(user.getImage()).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(activity).getBitmapPool())}).placeholder(R.drawable.ic_head_default).into(holder.mIcon);
            // Matching is case-insensitive: indexOf runs on the lowercased field against the
            // keyword lowercased in the constructor, and the span goes on the original text. With
            // keyword "tom" and nickname "MyTOMcat", the index is 2 and the red span covers 2 to
            // 5, which is "TOM". Only the first occurrence is marked, and a whitespace-only
            // keyword takes the plain branch.
            if (keyword != null && !keyword.trim().equals("")) {
                highlightedText = new SpannableStringBuilder(user.getReasonContent());
                int index = user.getReasonContent().toLowerCase().indexOf(keyword);
                if (index >= 0) {
                    highlightedText.setSpan(new ForegroundColorSpan(Color.RED), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.mContent.setText(highlightedText);
                highlightedText = new SpannableStringBuilder(user.getNickname());
                index = user.getNickname().toLowerCase().indexOf(keyword);
                if (index >= 0) {
                    highlightedText.setSpan(new ForegroundColorSpan(Color.RED), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.mName.setText(highlightedText);
            } else {
                holder.mName.setText(user.getNickname());
                holder.mContent.setText(user.getReasonContent());
            }
            // Every row shows the same group total, not a count per user.
            if (searchData.getTotal() > 0) {
                holder.unredCount.setVisibility(View.VISIBLE);
                holder.unredCount.setText("[" + searchData.getTotal() + "条私信]");
            } else {
                holder.unredCount.setVisibility(View.GONE);
            }
            // reasonDate is treated as seconds and multiplied by 1000L for Date's milliseconds.
            // The long literal keeps the product in long arithmetic.
            holder.mDate.setText(FormatUtils.formatRelativeTime(new Date(user.getReasonDate() * 1000L)));

            // Listeners are replaced on each bind, so they capture this row's user. The current
            // user's row opens their own profile, and any other row opens a chat. When sharing,
            // the activity then finishes with RESULT_OK.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user.equals(App.getAccountUser())) {
                        UserPageFragment.open(fragment, user, chatShareData);
                    } else {
                        Bundle args = new Bundle();
                        if (chatShareData != null) {
                            args.putSerializable("chatShareData", chatShareData);
                        }
                        UserChatSession session = new UserChatSession();
                        session.setTargetUser(user);
                        args.putSerializable("chatData", session);
                        ActivityNavigator.startActivityWithArgs(activity, ChatFragment.class, args);
                        if (chatShareData != null) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                }
            });
            // The avatar opens the profile even for the current user.
            holder.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageFragment.open(fragment, user, chatShareData);
                }
            });
            return convertView;
        }

        /**
         * The constructor binds these fields through ButterKnife, which fails if the row layout
         * lacks any of the ids.
         */
        static class ViewHolder {
            @Bind(R.id.icon)
            ImageView mIcon;
            @Bind(R.id.name)
            TextView mName;
            @Bind(R.id.content)
            TextView mContent;
            @Bind(R.id.date)
            TextView mDate;
            @Bind(R.id.unredcount)
            TextView unredCount;
            @Bind(R.id.user_certify_icon)
            ImageView mUserCertifyIcon;
            @Bind(R.id.root)
            View root;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Two-row preview of user matches by name. Each row shows the avatar, the certify icon, the
     * highlighted nickname, the signature when present, and a chat button hidden for the current
     * user.
     */
    static class FriendAdapter extends BaseAdapter {

        private final UserChatMessage.Media chatShareData;
        private final Activity activity;
        private final BaseFragment fragment;
        private List<AccountUser> users;
        private final LayoutInflater inflater;
        private String keyword;
        /**
         * Scratch builder for the highlighted nickname, rebuilt on every getView call.
         */
        private SpannableStringBuilder highlightedText;

        public FriendAdapter(Activity activity, BaseFragment fragment, LayoutInflater inflater, List<AccountUser> users, String keyword, UserChatMessage.Media media) {
            this.users = users;
            this.activity = activity;
            this.fragment = fragment;
            this.inflater = inflater;
            this.chatShareData = media;
            if (keyword != null) {
                // Lowercased once here so getView can match case-insensitively.
                this.keyword = keyword.toLowerCase();
            }
        }

        @Override
        public int getCount() {
            if (users == null) {
                return 0;
            } else {
                // Capped at two rows. showFriendResults shows the "more" link from three users on.
                return users.size() > 2 ? 2 : users.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A new row is inflated and tagged only when no recycled view is supplied;
                // otherwise the tagged holder is reused.
                convertView = inflater.inflate(R.layout.item_search_friend, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AccountUser user = users.get(position);
            // The chat button is hidden on the current user's own row, and its click handler
            // repeats the check.
            if (user.equals(App.getAccountUser())) {
                holder.mMessage.setVisibility(View.GONE);
            } else {
                holder.mMessage.setVisibility(View.VISIBLE);
            }
            // An empty or null signature hides the line; the text is set first anyway. A recycled
            // row gets its visibility restored in the other branch.
            if (TextUtils.isEmpty(user.getSignature())) {
                holder.eid.setText("暂无签名");
                holder.eid.setVisibility(View.GONE);
            } else {
                holder.eid.setVisibility(View.VISIBLE);
                holder.eid.setText(user.getSignature());
            }
            UserInfoView.showCertifyIcon(user, holder.mUserCertifyIcon);
            Glide.with(activity).load(user.getImage()).placeholder(R.drawable.ic_head_default).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(activity).getBitmapPool())}).into(holder.mIcon);

            // Same case-insensitive first-match highlight as ChatAdapter, applied to the nickname
            // only.
            if (keyword != null && !keyword.trim().equals("")) {
                highlightedText = new SpannableStringBuilder(user.getNickname());
                int index = user.getNickname().toLowerCase().indexOf(keyword);
                if (index >= 0) {
                    highlightedText.setSpan(new ForegroundColorSpan(Color.RED), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.mName.setText(highlightedText);
            } else {
                holder.mName.setText(user.getNickname());
            }

            // Starts a chat session with this user. When sharing, the activity finishes with
            // RESULT_OK right after starting the chat.
            holder.mMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!user.equals(App.getAccountUser())) {
                        Bundle args = new Bundle();
                        if (chatShareData != null) {
                            args.putSerializable("chatShareData", chatShareData);
                        }
                        UserChatSession session = new UserChatSession();
                        session.setTargetUser(user);
                        args.putSerializable("chatData", session);
                        ActivityNavigator.startActivityWithArgs(activity, ChatFragment.class, args);
                        if (chatShareData != null) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                }
            });
            holder.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageFragment.open(fragment, user, chatShareData);
                }
            });
            // Tapping anywhere on the row opens the user's profile, the same as tapping the
            // avatar.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageFragment.open(fragment, user, chatShareData);
                }
            });
            return convertView;
        }

        /**
         * Bound through ButterKnife. Every id must exist in the friend row layout.
         */
        static class ViewHolder {
            @Bind(R.id.icon)
            ImageView mIcon;
            @Bind(R.id.name)
            TextView mName;
            @Bind(R.id.eid)
            TextView eid;
            @Bind(R.id.message)
            View mMessage;
            @Bind(R.id.user_certify_icon)
            ImageView mUserCertifyIcon;
            @Bind(R.id.root)
            View root;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Two-row preview of VIN matches. The nickname is shown plain, and the matched text is
     * highlighted character by character rather than as one substring.
     */
    static class VinAdapter extends BaseAdapter {

        private final UserChatMessage.Media chatShareData;
        private final BaseFragment fragment;
        private List<AccountUser> users;
        private final LayoutInflater inflater;
        private final Activity activity;
        private String keyword;
        /**
         * Scratch builder for the highlighted text, rebuilt per row.
         */
        private SpannableStringBuilder highlightedText;

        public VinAdapter(Activity activity, BaseFragment fragment, LayoutInflater inflater, List<AccountUser> users, String keyword, UserChatMessage.Media media) {
            this.users = users;
            this.fragment = fragment;
            this.activity = activity;
            this.inflater = inflater;
            this.chatShareData = media;
            if (keyword != null) {
                // Lowercased once so the per-character search below is case-insensitive.
                this.keyword = keyword.toLowerCase();
            }
        }

        @Override
        public int getCount() {
            if (users == null) {
                return 0;
            } else {
                // Capped at two rows, matching the other previews.
                return users.size() > 2 ? 2 : users.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_search_vin, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AccountUser user = users.get(position);
            // The chat button is hidden for the current user, and the click handler repeats the
            // check.
            if (user.equals(App.getAccountUser())) {
                holder.mMessage.setVisibility(View.GONE);
            } else {
                holder.mMessage.setVisibility(View.VISIBLE);
            }

            UserInfoView.showCertifyIcon(user, holder.mUserCertifyIcon);
            Glide.with(activity).load(user.getImage()).placeholder(R.drawable.ic_head_default).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(activity).getBitmapPool())}).into(holder.mIcon);
            // The nickname is not highlighted here, unlike in the friend, message and
            // charger-number rows.
            holder.mName.setText(user.getNickname());

            if (keyword != null && !keyword.trim().equals("")) {
                highlightedText = new SpannableStringBuilder(user.getReasonContent());
                String reasonContent = user.getReasonContent().toLowerCase();
                int index = -1;
                // Highlights the first occurrence of each keyword character
                for (int i = 0; i < keyword.length(); i++) {
                    // Keyword "ab1" against content "1xab" marks 'a' at 2, 'b' at 3 and '1' at 0
                    // as three one-character spans. A repeated keyword character lands on the same
                    // first position, and a missing character adds nothing.
                    index = reasonContent.indexOf(keyword.charAt(i));
                    if (index >= 0) {
                        highlightedText.setSpan(new ForegroundColorSpan(Color.RED), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.mContent.setText(highlightedText);
            } else {
                holder.mContent.setText(user.getReasonContent());
            }
            // Opens a chat with this user, and when sharing finishes the activity with RESULT_OK.
            holder.mMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!user.equals(App.getAccountUser())) {
                        Bundle args = new Bundle();
                        if (chatShareData != null) {
                            args.putSerializable("chatShareData", chatShareData);
                        }
                        UserChatSession session = new UserChatSession();
                        session.setTargetUser(user);
                        args.putSerializable("chatData", session);
                        ActivityNavigator.startActivityWithArgs(activity, ChatFragment.class, args);
                        if (chatShareData != null) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                }
            });
            holder.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageFragment.open(fragment, user, chatShareData);
                }
            });
            // The row and the avatar both open the user's profile.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageFragment.open(fragment, user, chatShareData);
                }
            });
            return convertView;
        }

        /**
         * Bound through ButterKnife. The VIN row layout must define each of these ids.
         */
        static class ViewHolder {
            @Bind(R.id.icon)
            ImageView mIcon;
            @Bind(R.id.name)
            TextView mName;
            @Bind(R.id.content)
            TextView mContent;
            @Bind(R.id.message)
            View mMessage;
            @Bind(R.id.user_certify_icon)
            ImageView mUserCertifyIcon;
            @Bind(R.id.root)
            View root;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Two-row preview of charger-number matches. It shows the nickname and the prefixed number,
     * both highlighted case-insensitively, with a chat button hidden for the current user.
     */
    static class EidAdapter extends BaseAdapter {

        private final UserChatMessage.Media chatShareData;
        private final BaseFragment fragment;
        private List<AccountUser> users;
        private final LayoutInflater inflater;
        private final Activity activity;
        private String keyword;
        /**
         * Scratch builder reused for the number line and then for the nickname in each getView
         * call.
         */
        private SpannableStringBuilder highlightedText;

        public EidAdapter(Activity activity, BaseFragment fragment, LayoutInflater inflater, List<AccountUser> users, String keyword, UserChatMessage.Media media) {
            this.users = users;
            this.activity = activity;
            this.inflater = inflater;
            this.fragment = fragment;
            this.chatShareData = media;
            if (keyword != null) {
                // Lowercased once here. A null keyword leaves every row unhighlighted.
                this.keyword = keyword.toLowerCase();
            }
        }

        @Override
        public int getCount() {
            if (users == null) {
                return 0;
            } else {
                // Capped at two rows. The charger-number "more" link appears from three users on.
                return users.size() > 2 ? 2 : users.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_search_eid, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AccountUser user = users.get(position);
            // The chat button is hidden for the current user's own row.
            if (user.equals(App.getAccountUser())) {
                holder.mMessage.setVisibility(View.GONE);
            } else {
                holder.mMessage.setVisibility(View.VISIBLE);
            }
            UserInfoView.showCertifyIcon(user, holder.mUserCertifyIcon);

            Glide.with(activity).load(user.getImage()).placeholder(R.drawable.ic_head_default).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(activity).getBitmapPool())}).into(holder.mIcon);

            if (keyword != null && !keyword.trim().equals("")) {
                // With a keyword, the label is built from the lowercased content, so the number is
                // shown in lower case. Because indexOf runs on the prefixed string, the index
                // already counts the prefix and the span lands on the matching characters. Without
                // a keyword, the content keeps its case.
                String reasonContent = "充电号:" + user.getReasonContent().toLowerCase();
                highlightedText = new SpannableStringBuilder(reasonContent);
                int index = reasonContent.indexOf(keyword);
                if (index >= 0) {
                    highlightedText.setSpan(new ForegroundColorSpan(Color.RED), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.eid.setText(highlightedText);
                // The nickname gets the same first-match highlight, using an index computed on its
                // own lowercased copy.
                highlightedText = new SpannableStringBuilder(user.getNickname());
                index = user.getNickname().toLowerCase().indexOf(keyword);
                if (index >= 0) {
                    highlightedText.setSpan(new ForegroundColorSpan(Color.RED), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.mName.setText(highlightedText);
            } else {
                holder.eid.setText("充电号:" + user.getReasonContent());
                holder.mName.setText(user.getNickname());
            }
            // Opens a chat with this user, and when sharing finishes the activity with RESULT_OK.
            holder.mMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!user.equals(App.getAccountUser())) {
                        Bundle args = new Bundle();
                        if (chatShareData != null) {
                            args.putSerializable("chatShareData", chatShareData);
                        }
                        UserChatSession session = new UserChatSession();
                        session.setTargetUser(user);
                        args.putSerializable("chatData", session);
                        ActivityNavigator.startActivityWithArgs(activity, ChatFragment.class, args);
                        if (chatShareData != null) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                }
            });
            holder.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageFragment.open(fragment, user, chatShareData);
                }
            });
            // The row and the avatar both open the user's profile.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageFragment.open(fragment, user, chatShareData);
                }
            });
            return convertView;
        }

        /**
         * Bound through ButterKnife. The charger-number row layout must contain every id.
         */
        static class ViewHolder {
            @Bind(R.id.icon)
            ImageView mIcon;
            @Bind(R.id.name)
            TextView mName;
            @Bind(R.id.eid)
            TextView eid;
            @Bind(R.id.message)
            View mMessage;
            @Bind(R.id.user_certify_icon)
            ImageView mUserCertifyIcon;
            @Bind(R.id.root)
            View root;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Two-row preview of car-number matches. It shows the nickname and a prefixed plate line that
     * is highlighted when a keyword is set and hidden when the row has no content.
     */
    static class CarNoAdapter extends BaseAdapter {
        private final UserChatMessage.Media chatShareData;
        private List<AccountUser> users;
        private final LayoutInflater inflater;
        private final Activity activity;
        private final BaseFragment fragment;
        private String keyword;
        /**
         * Scratch builder for the plate line, rebuilt per row.
         */
        private SpannableStringBuilder highlightedText;

        public CarNoAdapter(Activity activity, BaseFragment fragment, LayoutInflater inflater, List<AccountUser> users,
                            String keyword, UserChatMessage.Media media) {
            this.users = users;
            this.fragment = fragment;
            this.activity = activity;
            this.inflater = inflater;
            this.chatShareData = media;
            if (keyword != null) {
                // Lowercased once so the plate search is case-insensitive.
                this.keyword = keyword.toLowerCase();
            }
        }

        @Override
        public int getCount() {
            if (users == null) {
                return 0;
            } else {
                // Capped at two rows. showCarNoResults shows "more" from three users on.
                return users.size() > 2 ? 2 : users.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_search_car_no, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AccountUser user = users.get(position);

            // The chat button is hidden for the current user, and the click handler repeats the
            // check.
            if (user.equals(App.getAccountUser())) {
                holder.mMessage.setVisibility(View.GONE);
            } else {
                holder.mMessage.setVisibility(View.VISIBLE);
            }

            holder.mName.setText(user.getNickname());
            UserInfoView.showCertifyIcon(user, holder.mUserCertifyIcon);
            Glide.with(activity).load(user.getImage()).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(activity).getBitmapPool())}).placeholder(R.drawable.ic_head_default).into(holder.mIcon);

            // There are three cases: keyword and content give a highlighted line; empty content
            // clears and hides the line, even with a keyword; otherwise the plain prefixed line is
            // shown. Visibility is set in every branch because rows are recycled.
            if (keyword != null && !keyword.trim().equals("") && !TextUtils.isEmpty(user.getReasonContent())) {
                String eid = "车牌号:" + user.getReasonContent();
                holder.eid.setVisibility(View.VISIBLE);
                highlightedText = new SpannableStringBuilder(eid);
                // The shown text keeps its original case, while indexOf runs on the same prefix
                // plus lowercased content, so the index maps straight onto eid. With content
                // "AB123" and keyword "b12", the match starts one character past the prefix.
                String lowerCase = ("车牌号:" + user.getReasonContent().toLowerCase());
                int index = lowerCase.indexOf(keyword);
                if (index >= 0) {
                    highlightedText.setSpan(new ForegroundColorSpan(Color.RED), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.eid.setText(highlightedText);
            } else if (TextUtils.isEmpty(user.getReasonContent())) {
                holder.eid.setText("");
                holder.eid.setVisibility(View.GONE);
            } else {
                holder.eid.setVisibility(View.VISIBLE);
                holder.eid.setText("车牌号:" + user.getReasonContent());
            }

            // Opens a chat with this user, and when sharing finishes the activity with RESULT_OK.
            holder.mMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!user.equals(App.getAccountUser())) {
                        Bundle args = new Bundle();
                        if (chatShareData != null) {
                            args.putSerializable("chatShareData", chatShareData);
                        }
                        UserChatSession session = new UserChatSession();
                        session.setTargetUser(user);
                        args.putSerializable("chatData", session);
                        ActivityNavigator.startActivityWithArgs(activity, ChatFragment.class, args);
                        if (chatShareData != null) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                }
            });
            holder.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageFragment.open(fragment, user, chatShareData);
                }
            });
            // The row and the avatar both open the user's profile.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageFragment.open(fragment, user, chatShareData);
                }
            });
            return convertView;
        }

        /**
         * Bound through ButterKnife. The car-number row layout must define all six ids.
         */
        static class ViewHolder {
            @Bind(R.id.icon)
            ImageView mIcon;
            @Bind(R.id.name)
            TextView mName;
            @Bind(R.id.eid)
            TextView eid;
            @Bind(R.id.message)
            View mMessage;
            @Bind(R.id.user_certify_icon)
            ImageView mUserCertifyIcon;
            @Bind(R.id.root)
            View root;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
