/*
 * Shows the user's points total and a screen-sized slice of bonus records. loadData runs the
 * balance request and getBonusRecord(0L, 10) together with RxJava zip and folds both replies into
 * one ScoreData. The result is delivered on the fragment's handler to onDataLoaded, which stores
 * it in scoreData. updateView reads that stored value to set the total and passes the records to
 * showScoreDetails. showScoreDetails trims the list to what fits on screen and shows the more
 * button whenever it does not show every row outright.
 */
package com.torsanor.app.ui.my.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Balance;
import com.torsanor.app.bean.UserBonusRecord;
import com.torsanor.app.ui.my.MyApi;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class MyIntegralFragment extends ListFragment<MyIntegralFragment.ScoreData> implements View.OnClickListener {

    @Bind(R.id.score)
    TextView mScores;
    @Bind(R.id.list)
    RecyclerView mRecyclerView;
    @Bind(R.id.more)
    View mMoreBtn;

    /**
     * Created in onViewCreated, so it is null until the view exists.
     */
    private MyScoreDetailAdapter scoreAdapter;
    /**
     * Holds the latest result, whether it succeeded or failed; it stays null only until the first
     * delivery.
     */
    private ScoreData scoreData;

    private final int requestCode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Loading starts here, before onCreateContentView and onViewCreated have run.
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName() {
        return "我的积分";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_my_score, container, false);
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
        // Starts with an empty list, so the adapter shows its single empty row until records
        // arrive.
        scoreAdapter = new MyScoreDetailAdapter(this, new ArrayList<UserBonusRecord>(0));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(scoreAdapter);
        mRecyclerView.addItemDecoration(new DividerDecoration(scoreAdapter));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result with request code 1 triggers a refresh; any other code or a
        // cancelled result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    loadData(LoadType.Refresh);
                    break;
            }
        }
    }


    @Override
    protected boolean isDataLoaded() {
        // A failed load also counts as loaded, because onDataLoaded stores the failure ScoreData
        // as well.
        return scoreData != null;
    }

    @Override
    protected void loadData(final LoadType loadType) {
        super.loadData(loadType);
        // zip emits one ScoreData only after both requests have emitted. Each request retries
        // according to HttpHelper.shouldRetry. An error that remains after retries goes to the
        // error action and never reaches the combiner.
        addSubscription(rx.Observable.zip(
                // balance
                ApiFactory.myApi().getUserBalance()
                        .retry(HttpHelper.shouldRetry()),
                // score list
                ApiFactory.myApi().getBonusRecord(0L, 10).subscribeOn(Schedulers.io())
                        .retry(HttpHelper.shouldRetry()),
                new rx.functions.Func2<MyApi.MyBalance, MyApi.MyIntegralDetail, ScoreData>() {

                    @Override
                    public ScoreData call(MyApi.MyBalance balance, MyApi.MyIntegralDetail integralDetail) {
                        ScoreData scoreData;
                        // Both replies must succeed. If either fails, the result is an empty
                        // ScoreData with code -1 and a fixed message, so a balance is never paired
                        // with a failed record list.
                        if (balance.isSuccess() && integralDetail.isSuccess()) {
                            scoreData = new ScoreData(balance.getData(), integralDetail.getData());
                            scoreData.setCode(0);
                        } else {
                            scoreData = new ScoreData();
                            scoreData.setCode(-1);
                            scoreData.setMessage("获取积分数据失败");
                        }
                        return scoreData;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleData((ScoreData) o);
                    }

                    // Runs on the handler's thread because of observeOn. It copies the loadType
                    // captured from this loadData call onto the result before handing it on.
                    public void handleData(ScoreData data) {
                        data.setLoadType(loadType);
                        onDataLoaded(data);
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    // Network failures end here, and onLoadError then shows a network-error toast.
                    public void handleError(Throwable e) {
                        onLoadError(e);
                    }
                }));

    }

    @Override
    protected void onDataLoaded(ScoreData data) {
        // Stored before the success check, so a failure replaces earlier data. For a failure,
        // updateView finds a null balance and leaves the total unchanged, and it finds a null
        // list, which shows as the empty row.
        this.scoreData = data;
        if (!data.isSuccess()) {
            Toaster.showMessage(data.getMessage());
        }
        super.onDataLoaded(data);
    }

    @OnClick({R.id.more, R.id.earn_score, R.id.btn_exchange})
    @Override
    public void onClick(View v) {
        // The more view opens the detail screen; the exchange and earn-score views only toast a
        // fixed message.
        switch (v.getId()) {
            case R.id.more:
                ActivityNavigator.startActivity(getActivity(), MyIntegralDetailFragment.class);
                break;
            case R.id.earn_score:
            case R.id.btn_exchange:
                Toaster.showMessage("功能正在逐步开放");
                break;
        }
    }

    @Override
    protected void onLoadError(Throwable e) {
        super.onLoadError(e);
        Toaster.showNetworkError();
    }

    @Override
    protected void updateView() {
        super.updateView();
        // Guards the case where updateView runs before any load has delivered.
        if (scoreData != null) {
            Balance balance = scoreData.getBalance();
            if (balance != null) {
                mScores.setText(String.valueOf(balance.getIntegration()));
            }

            List<UserBonusRecord> scoreDetailList = scoreData.getScoreDetailList();
            // A null list becomes empty so the size check in showScoreDetails still works; with no
            // records the adapter falls back to its empty row.
            if (scoreDetailList == null) {
                scoreDetailList = new ArrayList<>();
            }
            showScoreDetails(scoreDetailList);
        }
    }

    private void showScoreDetails(List<UserBonusRecord> scoreDetailList) {
        // Height left for the list rows on screen
        int viewHeight = FileUtils.getScreenHeight(getContext()) - getStatusBarHeight()
                - FileUtils.dpToPx(getContext(), 225.0F)
                - FileUtils.dpToPx(getContext(), 41.0F)
                - getNavigationBarHeight() - getBottomBarHeight();
        // Example, in dp: a viewHeight of 490 and an itemHeight of 70 give 490/70 = 7 rows. With 6
        // records, 7 > 6, so all six show and the more button is hidden. With 7 records the test
        // fails, so moreSize = ceil((490-50)/70) = 7: all seven show and more is still visible.
        int itemHeight = FileUtils.dpToPx(getContext(), 70.0F);
        // Integer division, so only whole rows count toward the fit.
        if (viewHeight / itemHeight > scoreDetailList.size()) {
            scoreAdapter.setData(scoreDetailList);
            mMoreBtn.setVisibility(View.GONE);
        } else {
            // 预留出加载更多的空间
            int moreSize = (int) Math.ceil(((float) (viewHeight - FileUtils.dpToPx(getContext(), 50.0F))) / itemHeight);
            // Caps the slice at the list size so subList never asks past the end.
            moreSize = Math.min(moreSize, scoreDetailList.size());
            List<UserBonusRecord> userScoreList = scoreDetailList.subList(0, moreSize);
            scoreAdapter.setData(userScoreList);
            mMoreBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Inner class that carries both replies. The combiner sets code 0 on success and -1 on
     * failure, and onDataLoaded reads that through isSuccess.
     */
    class ScoreData extends BaseModel {
        private Balance balance;
        private List<UserBonusRecord> scoreDetailList;

        /**
         * Used only for failures, so balance and scoreDetailList stay null.
         */
        public ScoreData() {

        }

        public ScoreData(Balance balance, List<UserBonusRecord> scoreDetailList) {
            this.balance = balance;
            this.scoreDetailList = scoreDetailList;
        }

        public Balance getBalance() {
            return balance;
        }

        public List<UserBonusRecord> getScoreDetailList() {
            return scoreDetailList;
        }
    }
}
