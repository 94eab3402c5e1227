/*
 * Lists the coupons usable on one order and returns the one the user taps to the calling activity.
 * The order id and current coupon id come from the fragment arguments in onCreate.
 * createObservable loads the whole list in one request through the order API, and createAdapter
 * marks the current coupon. A tap packs the chosen CouponBean into the result intent and finishes
 * the activity, so the caller must have started it for a result.
 */
package com.torsanor.app.ui.my.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.databinding.ItemMyCouponsBinding;
import com.torsanor.app.bean.CouponBean;
import com.torsanor.app.bean.CouponListBean;
import com.torsanor.app.rx.BeanTransformer;
import com.torsanor.app.ui.NetListFragment;
import com.torsanor.app.ui.my.wallet.CouponAdapter;
import com.torsanor.app.ui.view.recycler.BaseListAdapter;
import com.torsanor.app.ui.view.recycler.DataBindingAdapter;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.http.HttpHelper;

import java.util.List;

/**
 * 优惠券选择
 */
public class CouponSelectFragment extends NetListFragment<CouponBean> implements DataBindingAdapter.OnItemClickListener<ItemMyCouponsBinding, CouponBean> {

    private String orderId;
    private String couponId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        Bundle args = getArguments();
        // The arguments must be set before onCreate, because orderId feeds createObservable and
        // couponId feeds createAdapter, so both are read here ahead of any loading.
        orderId = args.getString("orderId");
        couponId = args.getString("KEY_COUPON_ID");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        AppUtil.addTitleView(getActivity(), getToolbar(), getPageName());
        getToolbar().setNavigationIcon(R.drawable.ic_toolbar_back_black);
        getToolbar().setNavigationOnClickListener(BackClickListener.create(this));

        // Adds an always-visible "使用规则" action that only shows the coming-soon toast when tapped.
        MenuItem ruleItem = getToolbar().getMenu().add("使用规则");
        ruleItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        ruleItem.setOnMenuItemClickListener(ComingSoonMenuListener.getInstance());
    }

    @Override
    protected String getPageName() {
        return "优惠券选择";
    }

    void onBackClick(View v) {
        getActivity().onBackPressed();
    }

    @Override
    protected BaseListAdapter<CouponBean> createAdapter() {
        CouponAdapter adapter = new CouponAdapter(items, couponId, 1);
        adapter.addOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected rx.Observable<List<CouponBean>> createObservable() {
        // Requests coupons for the logged-in user and this order and retries as
        // HttpHelper.shouldRetry decides. RecordsMapper then turns the CouponListBean into its
        // records list, or into null when the bean is null.
        return ApiFactory.orderApiSecondary()
                .getCanUseCoupon(App.getAccountUser().getId(), orderId)
                .retry(HttpHelper.shouldRetry())
                .compose(new BeanTransformer<CouponListBean>())
                .map(RecordsMapper.getInstance());
    }

    @Override
    public void showEmptyView(boolean scrollTop) {
        // Reuses the base empty view but swaps in the coupon icon and tip text.
        super.showEmptyView(scrollTop);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_mine_no_coupon);
        ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无优惠券");
    }

    @Override
    protected boolean isPagingEnabled() {
        // Paging is off, so the single request above must return every usable coupon.
        return false;
    }

    @Override
    public void onItemClick(ItemMyCouponsBinding binding, int position, CouponBean data) {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the chosen coupon back from the "couponData" extra together with
        // RESULT_OK.
        bundle.putSerializable("couponData", data);
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }
}
