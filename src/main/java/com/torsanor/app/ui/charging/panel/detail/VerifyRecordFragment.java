/*
 * Shows a spot's verification records as a paged, pull-to-refresh list and lets the user submit a
 * new verification. onCreate reads the spot and type arguments and starts the first load. loadData
 * requests a page off the main thread, onDataLoaded appends to or replaces the verifications list
 * that VerifyRecordAdapter renders, and updateView redraws the list. The empty view is decorated
 * once per view lifetime by onUserVisible, which runs from whichever of setUserVisibleHint and
 * showEmptyView happens second. Type 0 shows the submit controls; a completed verification sets
 * the activity result to OK and reloads the list.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.SpotVerification;
import com.torsanor.app.ui.charging.ChargingApi;
import com.torsanor.app.ui.charging.panel.VerifyDialog;
import com.obvezo.appbase.app.ListFragment;
import com.obvezo.appbase.app.LoadType;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VerifyRecordFragment extends ListFragment<ChargingApi.CheckInList> implements View.OnClickListener
{

    /**
     * Mode taken from the arguments. A value of 0 shows the submit controls and the empty-view
     * button. The request sends 0 when this is 1, and 1 for any other value.
     */
    private int type;
    /**
     * Shared with the adapter, which reads it directly; only onDataLoaded changes it.
     */
    private List<SpotVerification> verifications = new ArrayList<>();

    @Bind(R.id.list)
    RecyclerView mList;
    @Bind(R.id.submit_verify)
    TextView mSubmitVerify;

    /**
     * True once the empty view has been decorated. It is reset in onDestroyView because a new view
     * needs decorating again.
     */
    private boolean loaded;

    private Spot spot;

    /**
     * The spot goes into the argument bundle as a Serializable, and onCreate reads both values
     * back.
     */
    public static Fragment newInstance(Spot spot, int type)
    {
        VerifyRecordFragment fragment = new VerifyRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("spot", spot);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Arguments are read before super.onCreate and before loadData, which needs spot and type
        // to build the request.
        spot = (Spot) getArguments().getSerializable("spot");
        type = getArguments().getInt("type");
        super.onCreate(savedInstanceState);
        // The first request starts as soon as the fragment is created, not when its view is built.
        loadData(LoadType.New);
    }

    @Override
    protected String getPageName()
    {
        return "车主";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.content_plug_verify, parent, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager turns pages through the visibility hint; the empty view exists only once shown.
        if (isVisibleToUser && emptyView != null)
        {
            onUserVisible(true);
        }
    }

    @Override
    public void showEmptyView(boolean show)
    {
        super.showEmptyView(show);
        // The empty view is made on its first showing, so the page in sight decorates it then.
        if (show && getUserVisibleHint())
        {
            onUserVisible(true);
        }
    }

    public void onUserVisible(boolean visible)
    {
        // Stops a second submit button from being added each time the page becomes visible or the
        // empty view is shown again.
        if (!loaded)
        {
            loaded = true;
            ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_verify_empty);
            ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无验证记录");
            // Only type 0 gets the extra button, and its clicks go to this fragment's onClick.
            if (type == 0)
            {
                // Inflating with emptyView as parent gives the button emptyView's layout params,
                // which the next lines cast to LinearLayout.LayoutParams to add a 20dp top margin.
                TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.sub_submit_button, emptyView, false);
                view.setOnClickListener(this);
                ((LinearLayout.LayoutParams) view.getLayoutParams()).setMargins(0, FileUtils.dpToPx(getActivity(), 20.0F), 0, 0);
                view.setText("提交验证结果");
                emptyView.addView(view);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment is passed as the load-more callback, so the adapter asks it whether a
        // footer row is needed.
        VerifyRecordAdapter adapter = new VerifyRecordAdapter(this, verifications, this);
        // The decoration reads its divider settings from the adapter through
        // DividerDecoration.Provider.
        mList.addItemDecoration(new DividerDecoration(adapter));
        mList.setAdapter(adapter);

        // Hidden until a successful response arrives; that callback shows it only for type 0.
        mSubmitVerify.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        loaded = false;
    }

    @OnClick(R.id.submit_verify)
    @Override
    public void onClick(View v)
    {
        // Both submit_verify and submit_button open the same dialog.
        switch (v.getId())
        {
            case R.id.submit_button:
            case R.id.submit_verify:
                // The dialog gets the spot and the signed-in account's code bit list. A successful
                // verification sets the activity result to OK and reloads the list from its first
                // page.
                VerifyDialog.show(this, spot, App.getAccountUser().getAccountInfo().getCodeBitList(), new VerifyDialog.VerifyCallback()
                {
                    @Override
                    public void onVerified()
                    {
                        getActivity().setResult(Activity.RESULT_OK);
                        loadData(LoadType.Refresh);
                    }
                });
                break;
        }
    }

    public boolean isPullToRefreshEnabled()
    {
        // Pull-to-refresh is always on for this list.
        return true;
    }

    @Override
    protected boolean isDataLoaded()
    {
        // Counts as loaded once at least one record is held; an empty response leaves this false.
        return verifications.size() > 0;
    }

    @Override
    protected void loadData(final LoadType loadType)
    {
        // A request already in flight blocks a new one, so repeated pull or scroll triggers never
        // overlap.
        if (!isLoading())
        {
            super.loadData(loadType);
            // Null means start from the first page, which New and Refresh loads and a More load on
            // an empty list all send.
            Long since = null;
            if (verifications.size() != 0)
            {
                if (loadType == LoadType.More)
                {
                    // For More, the cursor is the verify time of the last record held; for
                    // example, a last record with time 1700 sends since 1700.
                    since = verifications.get(verifications.size() - 1).getVerifyTime();
                }
            }

            // Retried as HttpHelper.shouldRetry decides; results come back on the fragment's
            // handler so they can update views.
            addSubscription(ApiFactory.chargingApi().getSpotVerifications(type == 1 ? 0 : 1, spot.getId(), null, since, null)
                    .subscribeOn(Schedulers.io()).retry(HttpHelper.shouldRetry())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<ChargingApi.CheckInList>()
                    {
                        @Override
                        public void call(ChargingApi.CheckInList pagedList)
                        {
                            mSubmitVerify.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
                            // The load type is stored on the page so later handling knows which
                            // kind of load produced it.
                            pagedList.setLoadType(loadType);
                            onDataLoaded(pagedList);
                        }
                    }, new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable throwable)
                        {
                            onLoadError(throwable);
                        }
                    }));
        }
    }

    @Override
    protected void onDataLoaded(ChargingApi.CheckInList pagedList)
    {
        if (pagedList.isSuccess())
        {
            // Reset first, so a response with no data list ends paging.
            hasMore = false;
            if (pagedList.getData() != null)
            {
                // hasMore (more pages may follow) is set when the page came back full. For example, 7
                // items with getNums() 10 means no further page.
                hasMore = pagedList.getData().size() >= pagedList.getNums();
                // A page marked as more is appended after the existing records; any other page
                // replaces them, so a refresh drops the old rows.
                if (pagedList.isMore())
                {
                    verifications.addAll(pagedList.getData());
                }
                else
                {
                    verifications.clear();
                    verifications.addAll(pagedList.getData());
                }
            }
        }
        else
        {
            // A server failure leaves the list and hasMore as they were and shows the server's
            // message.
            Toaster.showMessage(pagedList.getMessage());
        }
        // Always passed on to the base class, whether or not the response succeeded.
        super.onDataLoaded(pagedList);
    }

    @Override
    protected void onLoadError(Throwable e)
    {
        // Every load error shows the same network message before the base class handles the error.
        Toaster.showNetworkError();
        super.onLoadError(e);
    }

    @Override
    protected void updateView()
    {
        super.updateView();
        // The adapter holds this same list, so a full notify is enough to show appended or
        // replaced records.
        mList.getAdapter().notifyDataSetChanged();
    }
}
