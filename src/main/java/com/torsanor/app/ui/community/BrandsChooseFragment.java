/*
 * Shows a four-column grid of vehicle brands from which the user picks one to enter its community.
 * initView sets up the grid and an adapter over an empty list, then loadBrands fetches the brands
 * on an io thread and delivers them on the fragment's handler. The page starts in the loading
 * status and moves to normal with the data, or to error if the load fails. The fragment is handed
 * to the adapter and implements BrandSelectListener, and onBrandSelected passes the chosen brand
 * up to the parent BrandContainerFragment.
 */
package com.torsanor.app.ui.community;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.ui.BasePresenter;
import com.torsanor.app.ui.BaseStatusFragment;
import com.torsanor.app.utils.VehicleBrandLoader;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BrandsChooseFragment extends BaseStatusFragment implements BrandSelectListener {

    @Bind(R.id.list) RecyclerView mList;

    @Override
    protected String getPageName() {
        return "请选择品牌进入社区";
    }

    @Override
    protected Status getDefaultStatus() {
        // Starting in loading keeps the page on its loading status until loadBrands calls back
        // with either the list or an error.
        return Status.STATUS_LOADING;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used, because the brand list is loaded directly in loadBrands.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_community_brand_choose;
    }

    @Override
    protected void initView(View view) {
        AppUtil.setStatusBarDark(this, true);
        Toolbar toolbar = getToolbar();
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        mList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mList.addItemDecoration(new GridSpacingItemDecoration(4, FileUtils.dpToPx(getActivity(), 15.0F), true));
        // The brands field stays empty: the callback parameter of the same name shadows it, and
        // showBrands hands the loaded list straight to replaceData.
        adapter = new BrandChooseAdapter(this, brands, null);
        mList.setAdapter(adapter);
        loadBrands();
    }

    private BrandChooseAdapter adapter;
    private List<VehicleBrand> brands = new ArrayList<>();

    private void loadBrands() {
        // observeOn the fragment's handler makes showBrands and showErrorStatus, which touch
        // status and adapter views, run on that handler's thread rather than on the io thread.
        addSubscription(VehicleBrandLoader.loadBrands()
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<List<VehicleBrand>>() {
                    @Override
                    public void call(List<VehicleBrand> brands) {
                        showBrands(brands);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showErrorStatus();
                    }
                }));
    }

    private void showBrands(List<VehicleBrand> brands) {
        setStatus(Status.STATUS_NORMAL);
        adapter.replaceData(brands);
    }

    private void showErrorStatus() {
        setStatus(Status.STATUS_ERROR);
    }

    @Override
    public void onBrandSelected(VehicleBrand brand) {
        // The cast requires this fragment to be nested in a BrandContainerFragment; any other
        // parent throws ClassCastException, and having no parent gives a NullPointerException.
        BrandContainerFragment containerFragment = (BrandContainerFragment) getParentFragment();
        containerFragment.onBrandSelected(brand);
    }
}
