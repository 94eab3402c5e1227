/*
 * Shows a paged network list of the current user's coupons for one status, which arrives in the
 * arguments and drives both the request and the row styling. The base list fragment loads pages
 * through createObservable and shows rows from createAdapter. Each page request asks for 20
 * coupons, retries by the shared HTTP retry rule, unwraps the response and keeps only its records.
 * Tapping a row opens the coupon plugs screen with that coupon's id.
 */
package com.torsanor.app.ui.my.wallet;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.CouponBean;
import com.torsanor.app.rx.BeanTransformer;
import com.torsanor.app.ui.NetListFragment;
import com.torsanor.app.databinding.ItemMyCouponsBinding;
import com.torsanor.app.ui.view.recycler.BaseListAdapter;
import com.torsanor.app.ui.view.recycler.DataBindingAdapter;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.http.HttpHelper;

import java.util.List;

public class CouponsFragment extends NetListFragment<CouponBean> {

    private int status;

    /**
     * Build the fragment through this factory: onCreate reads status from the arguments and needs
     * them to be present.
     */
    public static CouponsFragment newInstance(int status) {
        CouponsFragment fragment = new CouponsFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // Read once here; a missing key gives 0, which CouponAdapter matches with none of its
        // styling cases.
        status = getArguments().getInt("status");
    }

    @Override
    protected String getPageName() {
        return "我的优惠券";
    }

    @Override
    protected BaseListAdapter<CouponBean> createAdapter() {
        // The read-only constructor is used, so rows show no checkbox.
        CouponAdapter adapter = new CouponAdapter(items, status);
        // a coupon's row lists the spots where it can be used
        adapter.addOnItemClickListener(new DataBindingAdapter.OnItemClickListener<ItemMyCouponsBinding, CouponBean>() {
            @Override
            public void onItemClick(ItemMyCouponsBinding binding, int position, CouponBean item) {
                Bundle args = new Bundle();
                // The coupon's id travels under the key spotId.
                args.putString("spotId", item.getId());
                ActivityNavigator.startFragmentWithArgs(CouponsFragment.this, MyCouponsPlugsFragment.class, args);
            }
        });
        return adapter;
    }

    /**
     * Called by the base class for each page with its page field; App.getAccountUser must return a
     * user, or getId cannot be called.
     */
    @Override
    protected rx.Observable<List<CouponBean>> createObservable() {
        // page size of 20
        return ApiFactory.myApiSecondary().getCoupons(App.getAccountUser().getId(), status, 20, page)
                .retry(HttpHelper.shouldRetry())
                .compose(new BeanTransformer())
                .map(CouponRecordsFunc.getInstance());
    }

    @Override
    public void showEmptyView(boolean error) {
        // The base empty view is prepared first, then its icon and tips text are replaced, for
        // both the error and the no-data case.
        super.showEmptyView(error);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_mine_no_coupon);
        ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无优惠券");
    }

}
