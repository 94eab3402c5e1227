/*
 * Lets the user pick a topic. On start the tab presenter loads the topic lists, filtered by the
 * brand from the arguments if one is given, and showTabs keeps them in tabs under "actions" and
 * "hot". After that the tab labels only switch which stored list the shared adapter shows. A
 * keyword search goes through a second presenter, attached in onCreate and detached in onDestroy,
 * whose result arrives in the same showTopics. Those callbacks drive the page status: loading,
 * empty, normal or error.
 */
package com.torsanor.app.ui.community.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.ui.BaseStatusFragment;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import butterknife.Bind;
import butterknife.OnClick;

/**
 * 选择话题: the "活动" and "热门" topic lists, or the topics matching a search. A tap returns the
 * topic as "data" with RESULT_OK.
 */
public class TopicSelectFragment extends BaseStatusFragment<TopicTabsPresenter>
        implements TopicTabsContract.TopicTabsView, TopicListContract.TopicListView {

    @Bind(R.id.search) EditText mSearch;
    @Bind(R.id.tab_actions) TextView mTabActions;
    @Bind(R.id.tab_hot) TextView mTabHot;
    @Bind(R.id.list) RecyclerView mList;

    /**
     * Serves keyword searches; it shares this view with the main presenter, so both deliver lists
     * through showTopics.
     */
    private TopicListPresenter searchPresenter;
    private TopicItemAdapter adapter;
    /**
     * Topic lists by tab key, null until the first load succeeds; onTabClick uses null to reload
     * instead of switching.
     */
    private Map<String, List<SocialModel>> tabs;
    private VehicleBrand carBrand;

    @Override
    public TopicTabsPresenter createPresenter() {
        return new TopicTabsPresenter(getHandler());
    }

    @Override
    protected Status getDefaultStatus() {
        return Status.STATUS_LOADING;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic_select;
    }

    @Override
    protected String getPageName() {
        return "选择话题";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // getArguments() must be set, though "carBrand" may be absent, giving a null brand and
        // unfiltered queries.
        carBrand = (VehicleBrand) getArguments().getSerializable("carBrand");
        searchPresenter = new TopicListPresenter(getHandler());
        searchPresenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        searchPresenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void initView(View view) {
        AppUtil.setStatusBarDark(this, true);
        Toolbar toolbar = getToolbar();
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        adapter = new TopicItemAdapter(new ArrayList<SocialModel>());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent();
                intent.putExtra("data", adapter.getItem(position));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.setAdapter(adapter);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; returning false for other
                // actions leaves them to the widget's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(Status.STATUS_LOADING);
                loadTabs();
            }
        });
        loadTabs();
    }

    /**
     * Each request starts from a fresh query carrying just the brand id, if a brand was given.
     */
    private TopicQuery newQuery() {
        TopicQuery query = new TopicQuery();
        if (carBrand != null) {
            query.brandId = carBrand.getId();
        }
        return query;
    }

    private void loadTabs() {
        presenter.loadTabs(newQuery());
    }

    private void search(String keyword) {
        FileUtils.hideSoftKeyboard(getActivity(), mSearch);
        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword leaves search mode: the stored list of the selected tab is shown
            // again with no request. If the actions tab is not selected, this falls to "hot".
            showTab(mTabActions.isSelected() ? "actions" : "hot");
            return;
        }
        TopicQuery query = newQuery();
        query.topicId = keyword;
        setStatus(Status.STATUS_LOADING);
        searchPresenter.loadTopics(query);
    }

    @OnClick({R.id.tab_actions, R.id.tab_hot})
    public void onTabClick(View v) {
        // Before the lists arrive, whether still loading or failed, a tap on either tab reloads
        // them rather than showing an empty tab.
        if (tabs == null) {
            setStatus(Status.STATUS_LOADING);
            loadTabs();
        } else {
            showTab(v.getId() == R.id.tab_actions ? "actions" : "hot");
        }
    }

    private void showTab(String key) {
        // The selected flags set here are what search and showTabs later read to know the current
        // tab.
        mTabActions.setSelected("actions".equals(key));
        mTabHot.setSelected("hot".equals(key));
        // A key missing from the map gives null, which showTopics turns into the empty status.
        showTopics(tabs == null ? null : tabs.get(key));
    }

    @Override
    public void showTabs(Map<String, List<SocialModel>> topicTabs) {
        tabs = topicTabs;
        // Unless "hot" is already selected, the "actions" tab is chosen, so a reload keeps an
        // earlier "hot" choice.
        showTab(mTabHot.isSelected() ? "hot" : "actions");
    }

    @Override
    public void showTopics(List<SocialModel> topics) {
        adapter.replaceData(topics);
        // Null and an empty list both give the empty status.
        setStatus(topics == null || topics.isEmpty() ? Status.STATUS_EMPTY : Status.STATUS_NORMAL);
    }

    @Override
    public void showError(String error) {
        Toaster.showMessage(error);
        // An error replaces the list area with the error status; its retry reloads the tabs, not a
        // search.
        setStatus(Status.STATUS_ERROR);
    }

    @Override
    public void showActionsError(String error) {
        // This error only shows a message and leaves the page status as it is.
        Toaster.showMessage(error);
    }
}
