/*
 * Loads the address list when the view is created, on pull-to-refresh, after an add or edit
 * returns RESULT_OK, and after a successful delete. Every request runs on the io scheduler,
 * delivers on the fragment's handler and is registered through addSubscription. The adapter is
 * built over the addresses list, and each load hands it the whole reply through replaceData
 * instead of appending.
 */
package com.torsanor.app.ui.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.ui.my.MyApi;
import com.torsanor.app.ui.my.UserAddress;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The user's delivery addresses (/account/getAddressList). A tap edits the address and the toolbar
 * adds one (both in AddAddressFragment); a long press deletes it after a confirmation.
 */
public class AddressListFragment extends BaseFragment {
    /**
     * One request code serves both add and edit, since either outcome only needs the list
     * reloaded.
     */
    private static final int REQUEST_EDIT = 1;

    private SwipeRefreshLayout mRefreshLayout;
    private BaseRecyclerAdapter<UserAddress> adapter;
    /**
     * Handed to the adapter at construction; it stays empty until the first load returns.
     */
    private final List<UserAddress> addresses = new ArrayList<>();

    @Override
    protected String getPageName() {
        return "收货地址";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies to the whole activity, not only this fragment's view.
        TranslucentStatusBar.setTranslucent(getActivity());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses content_balance_detail, which supplies the list and refresh_layout ids looked up
        // below.
        return inflater.inflate(R.layout.content_balance_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Inflated with the toolbar as parent but not attached, so it gets Toolbar.LayoutParams,
        // which can be cast and given END gravity before addView.
        TextView add = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.header_my_setting, toolbar, false);
        add.setText("新增");
        ((Toolbar.LayoutParams) add.getLayoutParams()).gravity = Gravity.END;
        toolbar.addView(add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddAddressFragment reads its arguments, so it always gets a bundle; no "data" means add.
                ActivityNavigator.startFragmentForResult(AddressListFragment.this, AddAddressFragment.class, new Bundle(), REQUEST_EDIT);
            }
        });

        adapter = new BaseRecyclerAdapter<UserAddress>(R.layout.item_user_address, addresses) {
            @Override
            protected void convert(BaseViewHolder helper, final UserAddress item) {
                // Set inside convert, so each bound row deletes the item it shows now; returning
                // true consumes the press, so no ordinary click follows the long press.
                helper.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        deleteAddress(item);
                        return true;
                    }
                });
                helper.setText(R.id.name, item.getName());
                helper.setText(R.id.phone, item.getPhone());
                helper.setText(R.id.address, item.getAddress());
                // Set from isDefault on every bind, so a recycled row shows the flag for its own
                // address.
                helper.setVisible(R.id.default_flag, item.isDefault());
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Bundle args = new Bundle();
                // getItem(position) is read when the tap happens, so it reflects the list after
                // any reload.
                args.putSerializable("data", adapter.getItem(position));
                ActivityNavigator.startFragmentForResult(AddressListFragment.this, AddAddressFragment.class, args, REQUEST_EDIT);
            }
        });
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        // The spinner is started by hand because setRefreshing(true) does not fire the refresh
        // listener, so load is called directly.
        mRefreshLayout.setRefreshing(true);
        load();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled edit, leaves the list untouched.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            load();
        }
    }

    private void load() {
        // Each load fetches the whole list. retry resends it while HttpHelper.shouldRetry allows,
        // and replies arrive on the handler, so views can be changed.
        addSubscription(ApiFactory.myApi().getAddressList(null)
                .subscribeOn(Schedulers.io())
                .retry(HttpHelper.shouldRetry())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<MyApi.AddressList>() {
                    @Override
                    public void call(MyApi.AddressList result) {
                        // Stopped in both callbacks, whether the spinner was started by a pull or
                        // by onViewCreated.
                        mRefreshLayout.setRefreshing(false);
                        if (result.isSuccess()) {
                            // A null data list becomes an empty one, so old rows are cleared and
                            // the adapter never gets null.
                            adapter.replaceData(result.getData() != null ? result.getData() : new ArrayList<UserAddress>());
                        } else {
                            Toaster.showMessage(result.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mRefreshLayout.setRefreshing(false);
                        // A failed request only logs and shows a message; the current rows stay.
                        LogUtils.error(throwable);
                        Toaster.showNetworkError();
                    }
                }));
    }

    /**
     * Deletes address after the user confirms, then reloads the list.
     */
    void deleteAddress(final UserAddress address) {
        // The request is made only inside the listener passed to showConfirmDialog.
        MyDialogs.showConfirmDialog(getActivity(), "确定删除该地址吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike load, there is no retry or spinner; on success the list is fetched again
                // rather than the row being removed locally.
                addSubscription(ApiFactory.myApi().deleteAddress(address.getAddressId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(HandlerScheduler.of(getHandler()))
                        .subscribe(new Action1<BaseModel>() {
                            @Override
                            public void call(BaseModel result) {
                                if (result.isSuccess()) {
                                    load();
                                } else {
                                    Toaster.showMessage(result.getMessage());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtils.error(throwable);
                                Toaster.showNetworkError();
                            }
                        }));
            }
        });
    }
}
