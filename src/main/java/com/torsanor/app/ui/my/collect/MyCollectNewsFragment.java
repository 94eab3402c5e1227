/*
 * Lists the user's saved activity and news items page by page and lets them be removed in bulk.
 * loadData fetches pages keyed by the last item's favorite time, onDataLoaded replaces or extends
 * models and updates the parent's edit button, and updateView redraws the list. In edit mode the
 * adapter's radio buttons call updateSelection, which rebuilds the count and id string the delete
 * button uses. Confirming the dialog runs deleteSelected, which then reloads and leaves edit mode.
 * setParentFragment must be called before the view is created, since onViewCreated and the load
 * callbacks call into the parent.
 */
package com.torsanor.app.ui.my.collect;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.SocialModel;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.LoadMoreScrollListener;

public class MyCollectNewsFragment extends ListFragment<MyCollectApi.SocialTopicModel>
        implements SelectionListener
{

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.cancel_collect)
    TextView mCancelCollect;
    @Bind(R.id.ll_btns)
    LinearLayout mLlBtns;

    @Override
    protected String getPageName()
    {
        return "活动/资讯";
    }

    private final int pageSize = 10;
    private MyCollectApi api;
    private List<SocialModel> models = new ArrayList<>();
    /**
     * Read from the selectMode argument; a value of 1 puts the adapter into pick mode.
     */
    private int selectMode;
    private boolean editMode = false;
    private MyCollectFragment parentFragment;
    /**
     * Rebuilt by updateSelection; checkedIds holds the selected model ids joined with commas and
     * is what deleteSelected sends.
     */
    private int checkedCount = 0;
    private String checkedIds = "";

    public MyCollectNewsFragment()
    {
    }

    public void setParentFragment(MyCollectFragment parentFragment)
    {
        this.parentFragment = parentFragment;
    }

    /**
     * Needs the view and adapter to exist. Leaving edit mode through the adapter also clears every
     * check, and the delete button is reset to its disabled default text either way.
     */
    public void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
        ((MyCollectNewsAdapter) mRecyclerView.getAdapter()).setCheckMode(this.editMode);
        mLlBtns.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
        mCancelCollect.setEnabled(false);
        mCancelCollect.setText("删除选中收藏");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            selectMode = getArguments().getInt("selectMode");
        }

        // Starts the first fetch before the view exists; results are delivered on the fragment's
        // handler.
        loadData(LoadType.New);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.content_colecte_news_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Syncs the parent's edit button now, using whatever data may already have arrived from
        // the load started in onCreate.
        parentFragment.updateEditButton(editMode, isDataLoaded());
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color_normal));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                MyCollectNewsFragment.this.loadData(LoadType.Refresh);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The fragment serves as the adapter's selection listener, owner and load-more callbacks,
        // and pick mode is chosen when selectMode is 1.
        mRecyclerView.setAdapter(new MyCollectNewsAdapter(this, this, models, selectMode == 1, this));
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

        mLlBtns.setVisibility(View.GONE);
        mCancelCollect.setEnabled(false);
        mCancelCollect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The confirmation only appears when at least one item is checked.
                if (!TextUtils.isEmpty(checkedIds))
                    updateLoadingState();
            }
        });
    }

    @Override
    public boolean isLoadMoreEnabled()
    {
        // Paging is suppressed while a pull-to-refresh is in progress so the two loads don't run
        // together.
        return !AppUtil.isSwipeRefreshing(mSwipeRefreshLayout);
    }

    @Override
    protected boolean isDataLoaded()
    {
        return models.size() > 0;
    }

    @Override
    protected void loadData(final LoadType loadType)
    {
        // Ignores requests while a load is running, so repeated scroll or refresh triggers start
        // at most one request.
        if (isLoading()) return;

        super.loadData(loadType);

        // A More load passes the favorite time of the last loaded item as a cursor; other load
        // types pass 0.
        long lastModelTime = 0;
        if (loadType == LoadType.More && models != null && models.size() > 0)
        {
            lastModelTime = models.get(models.size() - 1).getFavoriteStatus().getFavoriteTime();
        }
        if (api == null)
        {
            api = ApiFactory.myCollectApi();
        }
        // Runs the request on the io scheduler, retries according to HttpHelper's rule, and
        // delivers results on the fragment handler.
        addSubscription(
                api.getFavoriteTopics(0, lastModelTime, pageSize)
                        .subscribeOn(Schedulers.io())
                        .retry(HttpHelper.shouldRetry())
                        .observeOn(HandlerScheduler.of(getHandler()))
                        .subscribe(new Action1<MyCollectApi.SocialTopicModel>()
                        {
                            @Override
                            public void call(MyCollectApi.SocialTopicModel topicModel)
                            {
                                topicModel.setLoadType(loadType);
                                onDataLoaded(topicModel);
                            }
                        }, new Action1<Throwable>()
                        {
                            @Override
                            public void call(Throwable e)
                            {
                                // On failure the list is left as it is, and the parent's edit
                                // button is refreshed from the current data.
                                Toaster.showNetworkError();
                                onLoadError(e);
                                parentFragment.updateEditButton(editMode, isDataLoaded());
                            }
                        }));

    }


    @Override
    protected void onDataLoaded(final MyCollectApi.SocialTopicModel response)
    {
        if (response.isSuccess())
        {
            // Only a full page signals more data. With pageSize 10, a page of 10 sets hasMore,
            // while a page of 7 or a null page clears it and removes the footer row.
            hasMore = response.getData() != null && response.getData().size() == pageSize;
            if (response.getData() != null)
            {
                // Appended pages extend the list; any other load replaces it, and a null data list
                // empties it.
                if (response.isMore())
                {
                    models.addAll(response.getData());
                }
                else
                {
                    models.clear();
                    models.addAll(response.getData());
                }
            }
            else
            {
                models.clear();
            }
            // When a non-appended load arrives during edit mode, the parent's edit button is
            // clicked programmatically, running whatever that button does in its current state.
            if(editMode && !response.isMore()){
                parentFragment.editButton.performClick();
            }
        }
        else
        {
            Toaster.showMessage(response.getMessage());
        }
        // Runs for success and failure alike, passing 0 as the last argument, so the parent's edit
        // button reflects whether any items are loaded.
        parentFragment.updateEditButtonForTab(editMode, isDataLoaded(), 0);
        super.onDataLoaded(response);
    }

    @Override
    public void updateView()
    {
        super.updateView();
        // The refresh spinner is stopped only once no load is pending.
        if (!isLoading())
            mSwipeRefreshLayout.setRefreshing(false);
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void updateSelection()
    {
        // Recounts from scratch over all models. For example, with items a and b checked the
        // result is a count of 2 and ids "a,b", after the trailing comma is trimmed below.
        checkedCount = 0;
        checkedIds = "";
        StringBuilder stringBuilder = new StringBuilder();
        for (SocialModel model:models)
        {
            if(model.isChecked()){
                checkedCount++;
                stringBuilder.append(model.getModelId()).append(",");
            }
        }

        checkedIds = stringBuilder.toString();
        if(checkedIds.endsWith(",")){
            checkedIds = checkedIds.substring(0, checkedIds.length() -1);
        }

        // The delete button is enabled only when something is checked, and its label embeds the
        // count.
        if(checkedCount > 0){
            mCancelCollect.setEnabled(true);
            mCancelCollect.setText(new StringBuilder().append("删除").append(checkedCount).append("个选中收藏").toString());
        }else{
            mCancelCollect.setEnabled(false);
            mCancelCollect.setText("删除选中收藏");
        }

    }

    private void updateLoadingState()
    {
        // Asks for confirmation with the checked count. Only the confirm button calls
        // deleteSelected, and both buttons dismiss the dialog.
        String content = new StringBuilder().append("确认删除这").append(checkedCount).append("个选中收藏?").toString();

        ConfirmDialog.showDialog(getActivity(), null, content, "取消", new DialogListeners.DialogClickListener()
        {
            @Override
            public void onClick(DialogPlus dialog, View view)
            {
                dialog.dismiss();
            }
        }, "确定", new DialogListeners.DialogClickListener()
        {
            @Override
            public void onClick(DialogPlus dialog, View view)
            {
                deleteSelected();
                dialog.dismiss();
            }
        }).show();
    }
    private void deleteSelected(){

        // A loading dialog stays up until the request succeeds or fails; both outcomes dismiss it.
        final DialogPlus loadingDialog = BaseDialog.create(getActivity())
                .show()
                .getDialog();

        addSubscription(ApiFactory.communityApi().performAction(checkedIds, 20, 7)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<BaseModel>()
                {
                    @Override
                    public void call(BaseModel response)
                    {
                        loadingDialog.dismiss();
                        if (response.isSuccess())
                        {
                            // On success the list is reloaded and edit mode ends, which clears the
                            // checks and hides the button bar. The parent's edit button is then
                            // updated as if data were present.
                            loadData(LoadType.Refresh);
                            MyCollectNewsFragment.this.setEditMode(false);
                            MyCollectNewsFragment.this.mCancelCollect.setEnabled(false);
                            mLlBtns.setVisibility(View.GONE);
                            parentFragment.updateEditButton(editMode, true);
                        }
                        else
                        {
                            Toaster.showMessage(response.getMessage());
                        }
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable e)
                    {
                        loadingDialog.dismiss();
                        // A failed request keeps edit mode and the current selection, so the user
                        // can try again.
                        Toaster.showMessage("取消收藏失败,请检查网络连接是否正常。");
                    }
                }));
    }
    @Override
    public void showEmptyView(boolean show)
    {
        // Replaces the default empty-view icon and tip text with ones for this list.
        super.showEmptyView(show);
        ((ImageView) emptyView.findViewById(R.id.icon))
                .setImageResource(R.drawable.ic_me_no_news);
        ((TextView) emptyView.findViewById(R.id.tips))
                .setText("还没有收藏活动/资讯");
    }
}
