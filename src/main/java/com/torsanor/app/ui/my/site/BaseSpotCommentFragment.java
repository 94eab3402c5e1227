/*
 * Subclasses supply only the type code; this class owns the list, the refresh spinner and the
 * paging cursor. The first view and each pull-to-refresh load the newest page. The adapter's
 * load-more callback appends the next page, one request at a time under the loading flag. Each
 * successful reply also hands the total to the parent's MyCommentPagerAdapter through setCount.
 */
package com.torsanor.app.ui.my.site;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.utils.CityRepository;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One tab of "my reviews" (MyCommentFragment): the signed-in user's spot posts of one type
 * (getCommentType: 11 review, 12 question, 13 verification), newest first, paged by the ctime of
 * the last post held. The total goes into the tab's title.
 */
public abstract class BaseSpotCommentFragment extends BaseFragment {

    /**
     * Sent as the page size and compared with the size of each reply to decide whether load-more
     * stays on.
     */
    private final int pageSize = 20;

    private final List<SocialModel> comments = new ArrayList<>();
    private SpotCommentAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * 0 asks for the newest page; afterwards the ctime of the last post held.
     */
    private long pageTime = 0;
    /**
     * Blocks overlapping requests; it is set before each request and cleared in both callbacks.
     */
    private boolean loading;

    /**
     * @return 11 review, 12 question, 13 verification
     */
    public abstract int getCommentType();

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_spot_comment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarEnabled(false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(false);
            }
        });
        // Built over comments, the same list a refresh clears.
        adapter = new SpotCommentAdapter(this, comments, getCommentType());
        // Built once when the view is created and handed to the adapter.
        adapter.setCityInfos(CityRepository.buildCityMap());
        adapter.setLoadMoreListener(new BaseRecyclerAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                load(true);
            }
        });
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        // The first load is a refresh, so pageTime 0 is sent.
        load(false);
    }

    /**
     * @param more true appends the page after the last post held; false reloads the newest page
     */
    private void load(final boolean more) {
        // A pull or scroll while a request is out is dropped; a pulled spinner then stops when the
        // running request's reply arrives.
        if (loading) {
            return;
        }
        loading = true;
        // A refresh always sends 0, even though pageTime still holds the old cursor; only more
        // sends the ctime saved from the last page.
        addSubscription(ApiFactory.myApi().getSpotCommentList(getCommentType(), more ? pageTime : 0, pageSize)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.MyPlugComment>() {
                    @Override
                    public void call(MyApi.MyPlugComment result) {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        if (!result.isSuccess()) {
                            Toaster.showMessage(result.getMessage());
                            return;
                        }
                        // page stays null when data or its list is missing, and pageTime is then
                        // left unchanged.
                        List<SocialModel> page = result.getData() == null ? null : result.getData().getSpotCommentlist();
                        if (!more) {
                            // Cleared only after a successful reply, so the old rows stay on
                            // screen if a refresh fails.
                            comments.clear();
                        }
                        if (page != null && page.size() > 0) {
                            // The cursor moves only on a non-empty page, so an empty reply keeps
                            // the previous one.
                            pageTime = page.get(page.size() - 1).getCtime();
                        }
                        // A full page means another may follow.
                        adapter.addMoreData(page != null && page.size() == pageSize, page);
                        // The tab count updates only when this fragment is hosted inside
                        // MyCommentFragment; elsewhere the total is ignored.
                        if (result.getData() != null && getParentFragment() instanceof MyCommentFragment) {
                            MyCommentFragment parent = (MyCommentFragment) getParentFragment();
                            ((MyCommentPagerAdapter) parent.mPager.getAdapter()).setCount(result.getData().getTotal(), getCommentType());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Clearing loading on error too lets the next pull or scroll try again.
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        LogUtils.logException(throwable);
                        Toaster.showNetworkError();
                    }
                }));
    }
}
