/*
 * Base of the charging-spot filter panel. In onCreate it loads the choices for brand, operator,
 * speed, operation type and tag into lists. In onViewCreated it shows each list in a three-column
 * grid. writeToItem turns the checked entries into id strings and bit masks on the FilterItem from
 * getFilterItem. applyFilterItem goes the other way: it converts the item into a UserSearchFilter
 * and re-checks every list from it. requestSpots sends the item's values to the server and stores
 * the returned filter on the logged-in account.
 */
package com.torsanor.app.ui.charging.filter;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.ChargingOperatorDetail;
import com.torsanor.app.bean.SpotOperationTypeInfo;
import com.torsanor.app.bean.SpotTag;
import com.torsanor.app.bean.SpotTypeInfo;
import com.torsanor.app.bean.UserSearchFilter;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.ui.charging.FilterItem;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.ChargingOperatorMap;
import com.torsanor.app.utils.SpotUtils;
import com.torsanor.app.utils.VehicleMap;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.view.switchbutton.SwitchButton;
import com.obvezo.utils.FileUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class FilteringFragmentSelectorBase extends FilterActivity {
    /**
     * Column count for the operator, speed and tag grids, and the modulus in the spacing
     * decoration; the brand and type grids pass 3 directly.
     */
    private final int spanCount = 3;
    @Bind(R.id.checkbox_parking_free)
    SwitchButton mCheckboxParkingFree;
    @Bind(R.id.recyclerView_brand)
    RecyclerView mRecyclerViewBrand;
    @Bind(R.id.recyclerView_operator)
    RecyclerView mRecyclerViewOperator;
    @Bind(R.id.recyclerView_speed)
    RecyclerView mRecyclerViewSpeed;
    @Bind(R.id.recyclerView_type)
    RecyclerView mRecyclerViewType;
    @Bind(R.id.recyclerView_tag)
    RecyclerView mRecyclerViewTag;
    /**
     * Holds every selectable brand. selectedBrands holds the user's own car brands from
     * loadMyCarBrands, which carry only their codes, and is handed to the brand popup.
     */
    protected List<VehicleBrand> brandList = new ArrayList<>();
    protected List<VehicleBrand> selectedBrands = new ArrayList<>();
    protected List<FilteringOperator> operatorList = new ArrayList<>();
    protected List<SpotTypeInfo> speedTypes = new ArrayList<>(3);
    protected List<SpotOperationTypeInfo> operationTypes = new ArrayList<>();
    protected List<SpotTag> tags = new ArrayList<>();

    public FilteringFragmentSelectorBase() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are filled here, before onViewCreated hands them to the adapters, so each
        // adapter starts with its full set of choices.
        loadBrands();
        loadOperators();
        loadSpeedTypes();
        loadOperationTypes();
        loadTags();
    }

    @Override
    protected void setupViews() {
        // A logged-out user is sent to sign in. Otherwise the brand popup opens over all brands
        // and the user's own brands, and the brand grid refreshes when the popup is dismissed.
        if (!App.isLoggedIn()) {
            AppNavigator.openRegisterOrLogin(FilteringFragmentSelectorBase.this);
        } else {
            new BrandFilterPopup(FilteringFragmentSelectorBase.this, brandList, selectedBrands, new com.orhanobut.dialogplus.OnDismissListener() {
                @Override
                public void onDismiss(DialogPlus dialog) {
                    ((FilteringLabelAdapterBrand) mRecyclerViewBrand.getAdapter()).notifyChanged();
                }
            });
        }

    }

    @Override
    protected void loadData() {
        // Opens the operator popup over operatorList and refreshes the operator grid when it is
        // dismissed, so checks made in the popup show in the grid.
        new OperatorPopup(FilteringFragmentSelectorBase.this, operatorList, new com.orhanobut.dialogplus.OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                ((FilteringLabelAdapterOperator) mRecyclerViewOperator.getAdapter()).notifyChanged();
            }
        });
    }

    protected void loadBrands() {
        // Clearing first makes a repeated call replace the brand list instead of appending to it.
        brandList.clear();
        brandList.addAll(VehicleMap.getBrands());
    }

    private void loadOperators() {
        // A null result is treated as an empty list, and every operator starts unchecked.
        List<ChargingOperatorDetail> operators = ChargingOperatorMap.getOperators();
        if (operators == null) {
            operators = new ArrayList<>();
        }
        operatorList.addAll(FilteringOperator.toCheckable(operators));
        for (FilteringOperator operator : operatorList) {
            operator.setChecked(false);
        }
    }

    private void loadSpeedTypes() {
        speedTypes.clear();
        List<SpotTypeInfo> typeInfoList = SpotUtils.getConfig().getSpotTypes();
        if (typeInfoList != null && typeInfoList.size() > 0) {
            for (SpotTypeInfo type : typeInfoList) {
                // Type 0 is left out because in restoreSpeedTypes (0 & mask) == 0 holds for any
                // mask, so such an entry would always show as checked.
                if (type.getType() != 0)
                    speedTypes.add(type);
            }
        } else {
            // Without configured types, three defaults are used with types 4, 2 and 1. Each is a
            // separate bit, so any combination fits in one mask; for example, 4 and 1 together
            // give 5.
            SpotTypeInfo typeInfo = new SpotTypeInfo();
            typeInfo.setType(4);
            typeInfo.setShortName("超速");
            speedTypes.add(typeInfo);
            typeInfo = new SpotTypeInfo();
            typeInfo.setType(2);
            typeInfo.setShortName("快速");
            speedTypes.add(typeInfo);
            typeInfo = new SpotTypeInfo();
            typeInfo.setType(1);
            typeInfo.setShortName("慢速");
            speedTypes.add(typeInfo);
        }
        // Every speed type starts unchecked; the saved state is applied later through
        // applyFilterItem.
        for (SpotTypeInfo type : speedTypes) {
            type.setChecked(false);
        }
    }

    private void loadOperationTypes() {
        // A null config list becomes empty, and every operation type starts unchecked.
        List<SpotOperationTypeInfo> types = SpotUtils.getConfig().getSpotOperationTypes();
        if (null == types) {
            types = new ArrayList<>();
        }
        operationTypes.addAll(types);
        for (SpotOperationTypeInfo type : operationTypes) {
            type.setChecked(false);
        }
    }

    private void loadTags() {
        tags.clear();
        tags.addAll(SpotUtils.getConfig().getSpotFilterTags());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Brand grid with three columns; the toggle listener below can make item 0 span the whole
        // row.
        final NonScrollGridLayoutManager layoutManager_brand = new NonScrollGridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mRecyclerViewBrand.setLayoutManager(layoutManager_brand);
        FilteringLabelAdapterBrand adapter = new FilteringLabelAdapterBrand(this, brandList) {
            @Override
            protected void onSelectionChanged() {
            }
        };
        mRecyclerViewBrand.setAdapter(adapter);
        adapter.setListener(new FilterToggleListener() {
            @Override
            public void onToggle(final boolean shrink) {
                layoutManager_brand.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // When shrink is true, position 0 takes all 3 spans and every other item
                        // takes 1; when false, every item takes 1. Each toggle replaces the
                        // previous lookup.
                        return shrink && position == 0 ? layoutManager_brand.getSpanCount() : 1;
                    }
                });
            }
        });
        adapter.notifyChanged();

        // The operator grid is set up like the brand grid, with spanCount columns.
        final NonScrollGridLayoutManager operatorLayoutManager = new NonScrollGridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false);
        mRecyclerViewOperator.setLayoutManager(operatorLayoutManager);

        FilteringLabelAdapterOperator operatorAdapter = new FilteringLabelAdapterOperator(this, operatorList) {
            @Override
            protected void onSelectionChanged() {
            }
        };
        mRecyclerViewOperator.setAdapter(operatorAdapter);
        operatorAdapter.setListener(new FilterToggleListener() {
            @Override
            public void onToggle(final boolean shrink) {
                operatorLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return shrink && position == 0 ? operatorLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        });
        operatorAdapter.notifyChanged();

        // One spacing decoration is shared by the speed, type and tag grids; the brand and
        // operator grids get none.
        RecyclerView.ItemDecoration spaceDecoration = new RecyclerView.ItemDecoration() {
            // Converted once from 12 dp to pixels when the decoration is created.
            private final int spacing = FileUtils.dpToPx(getActivity(), 12.0F);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childPosition = parent.getChildAdapterPosition(view);
                // exclude the first item
                if (childPosition != 0) {
                    // The column is counted from position 1 because position 0 gets no offsets.
                    // With s as 12dp in pixels: position 1 gets left = s, position 2 gets s/2 on
                    // each side, position 3 gets right = s, and position 4 starts again at column
                    // 0.
                    int column = (childPosition - 1) % spanCount;
                    switch (column) {
                        case 0:
                            outRect.left = spacing;
                            break;
                        case 1:
                            outRect.left = spacing / 2;
                            outRect.right = spacing / 2;
                            break;
                        default:
                            outRect.right = spacing;
                            break;
                    }
                }
            }
        };
        final NonScrollGridLayoutManager layoutManager_speed = new NonScrollGridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false);
        mRecyclerViewSpeed.setLayoutManager(layoutManager_speed);

        SpotTypeAdapter speedAdapter = new SpotTypeAdapter(getActivity(), speedTypes) {
            @Override
            protected void onSelectionChanged() {
            }
        };
        speedAdapter.setListener(new FilterToggleListener() {
            @Override
            public void onToggle(final boolean shrink) {
                layoutManager_speed.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return shrink && position == 0 ? layoutManager_speed.getSpanCount() : 1;
                    }
                });
            }
        });
        mRecyclerViewSpeed.setAdapter(speedAdapter);
        mRecyclerViewSpeed.addItemDecoration(spaceDecoration);
        speedAdapter.notifyLabelChanged();

        final NonScrollGridLayoutManager layoutManager_type = new NonScrollGridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mRecyclerViewType.setLayoutManager(layoutManager_type);
        SpotOperationTypeAdapter typeAdapter = new SpotOperationTypeAdapter(getActivity(), operationTypes) {
            @Override
            protected void onSelectionChanged() {
            }
        };
        typeAdapter.setListener(new FilterToggleListener() {
            @Override
            public void onToggle(final boolean shrink) {
                layoutManager_type.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return shrink && position == 0 ? layoutManager_type.getSpanCount() : 1;
                    }
                });
            }
        });
        mRecyclerViewType.setAdapter(typeAdapter);
        mRecyclerViewType.addItemDecoration(spaceDecoration);
        typeAdapter.notifyLabelChanged();

        final NonScrollGridLayoutManager layoutManager_tag = new NonScrollGridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false);
        mRecyclerViewTag.setLayoutManager(layoutManager_tag);
        // The tag adapter is used as it is, with no onSelectionChanged override.
        SpotTagAdapter tagAdapter = new SpotTagAdapter(getActivity(), tags);
        tagAdapter.setListener(new FilterToggleListener() {
            @Override
            public void onToggle(final boolean shrink) {
                layoutManager_tag.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return shrink && position == 0 ? layoutManager_tag.getSpanCount() : 1;
                    }
                });
            }
        });
        mRecyclerViewTag.setAdapter(tagAdapter);
        mRecyclerViewTag.addItemDecoration(spaceDecoration);
        tagAdapter.notifyLabelChanged();

        // Runs after the grids exist; it only fills selectedBrands, which the brand popup in
        // setupViews reads.
        loadMyCarBrands();
    }

    private void loadMyCarBrands() {
        if (App.isLoggedIn()) {
            List<VehicleBrand> brands = new ArrayList<>();
            String myCarBrands = App.getAccountUser().getAccountInfo().getMyCarBrands();
            if (myCarBrands != null) {
                // Commas are added on both ends so a single code and a list split the same way,
                // and empty pieces are skipped below. For example, "A,B" becomes ",A,B,", which
                // splits to ["", "A", "B"] and yields brands A and B. An empty string becomes
                // ",,", which splits to a zero-length array.
                String[] myBrands = ("," + myCarBrands.trim() + ",").split(",");
                if (myBrands.length != 0) {
                    for (String myBrand : myBrands) {
                        if (!TextUtils.isEmpty(myBrand)) {
                            // Only the code is set on these brand objects; they carry no other
                            // data.
                            VehicleBrand brand = new VehicleBrand();
                            brand.setCodeBit(myBrand);
                            brands.add(brand);
                        }
                    }
                }
            }
            // Replaced only when logged in; for a logged-out user, selectedBrands keeps its
            // previous contents.
            selectedBrands.clear();
            selectedBrands.addAll(brands);

        }
    }

    protected void writeToItem() {
        FilterItem filterItem = getFilterItem();

        // The free-parking flag is stored as 1 when on and as null when off, never as 0.
        boolean freeOnly = mCheckboxParkingFree.isChecked();
        Integer parkingFree = freeOnly ? Integer.valueOf(1) : null;
        filterItem.setParkFree(parkingFree);

        // Brands, operators and tags are stored as joined ids of their checked entries; speed and
        // operation types are stored as a single Integer built from their checked type bits.
        String vehicleBrandList = CheckableUtils.joinCheckedIds(brandList);
        filterItem.setCodeBitList(vehicleBrandList);

        String operatorList = CheckableUtils.joinCheckedIds(this.operatorList);
        filterItem.setOperatorTypes(operatorList);

        Integer plugType = CheckableUtils.bitwiseOrChecked(speedTypes);
        filterItem.setPlugType(plugType);

        Integer operatorType = CheckableUtils.bitwiseOrChecked(operationTypes);
        filterItem.setOperaType(operatorType);

        String tags = CheckableUtils.joinCheckedIds(this.tags);
        filterItem.setTags(tags);
    }

    /**
     * Nulls in the item are sent as 0 for numbers and as the empty string for text, so the request
     * always carries all six values.
     */
    protected void requestSpots(FilterItem filterItem, Action1<FilterApi.SpotSearchFilter> onWriteResult) {
        Integer parkFree = filterItem.getParkFree();
        String brands = filterItem.getCodeBitList();
        String operators = filterItem.getOperatorTypes();
        Integer speedBit = filterItem.getPlugType();
        Integer typeBit = filterItem.getOperaType();
        String tags = filterItem.getTags();
        // The progress dialog is hidden only on completion or error, so onWriteResult runs while
        // the dialog is still showing.
        showProgress();
        addSubscription(ApiFactory.filterApi()
                .submitSpotSearchFilter(parkFree == null ? 0 : parkFree,
                        brands == null ? "" : brands,
                        operators == null ? "" : operators,
                        speedBit == null ? 0 : speedBit,
                        typeBit == null ? 0 : typeBit,
                        tags == null ? "" : tags)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<FilterApi.SpotSearchFilter>() {
                    // doOnNext comes before observeOn, so the account update runs on the io thread
                    // and is finished before onWriteResult runs on the handler thread.
                    @Override
                    public void call(FilterApi.SpotSearchFilter searchFilter) {
                        handleSearchResult(searchFilter);
                    }

                    public void handleSearchResult(FilterApi.SpotSearchFilter searchFilter) {
                        if (searchFilter.isSuccess()) {
                            AccountUser user = App.getAccountUser();
                            // Only a successful result is stored. The returned filter becomes the
                            // account's saved filter, and the user is written back through
                            // setAccountUser.
                            user.getAccountInfo().setPlugSearchFilter(searchFilter.getData());
                            App.setAccountUser(user);
                        }
                    }
                })
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(onWriteResult
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError(throwable);
                            }

                            // A failed request hides the progress dialog and shows a network error
                            // toast; onWriteResult is not called.
                            public void handleError(Throwable e) {
                                hideProgress();
                                Toaster.showNetworkError();
                            }
                        },
                        new Action0() {
                            @Override
                            public void call() {
                                hideProgress();
                            }
                        }
                )
        );
    }

    /**
     * Created on first use and reused by later requests.
     */
    private DialogPlus progressDialog = null;

    private void showProgress() {
        if (null == progressDialog)
            progressDialog = BaseDialog.create(getActivity()).getDialog();
        // Shown only if it is not already showing, so overlapping requests share one dialog.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog == null)
            progressDialog = BaseDialog.create(getActivity()).getDialog();
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The filter is read from the account when this method is called, because Observable.just
     * takes the value that was already fetched; onReadResult then receives it on the handler
     * thread.
     */
    protected void readSavedFilter(Action1<UserSearchFilter> onReadResult) {
        AccountUser user = App.getAccountUser();
        UserSearchFilter filter = user.getAccountInfo().getPlugSearchFilter();
        addSubscription(Observable.just(filter)
                .subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(onReadResult
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError(throwable);
                            }

                            public void handleError(Throwable e) {
                                hideProgress();
                            }
                        },
                        new Action0() {
                            @Override
                            public void call() {
                                hideProgress();
                            }
                        }
                )
        );
    }

    protected void resetFilter() {
        // Resets the shared item and redraws every control from it, so the item and the views
        // match.
        getFilterItem().setDefault();
        applyFilterItem(getFilterItem());
    }

    protected void applyFilterItem(FilterItem filterItem) {
        // The item is converted to the same UserSearchFilter type that requestSpots stores from
        // the server, so one set of restore methods serves both.
        UserSearchFilter filter = toSearchFilter(filterItem).getData();
        applyFilter(filter);
    }

    private FilterApi.SpotSearchFilter toSearchFilter(FilterItem filterItem) {
        FilterApi.SpotSearchFilter searchFilter = new FilterApi.SpotSearchFilter();
        UserSearchFilter filter = new UserSearchFilter();
        filter.setFree(filterItem.getParkFree());
        filter.setCodeBitList(filterItem.getCodeBitList());
        filter.setOperatorKeys(filterItem.getOperatorTypes());
        filter.setSpotType(filterItem.getPlugType());
        filter.setOperateType(filterItem.getOperaType());
        filter.setTags(filterItem.getTags());
        searchFilter.setData(filter);
        return searchFilter;
    }

    protected void applyFilter(UserSearchFilter resultFilter) {
        // Each step sets one group's checked states and then refreshes its own grid; the steps
        // touch separate lists, so their order does not change the result.
        restoreParkingFree(resultFilter);
        restoreBrands(resultFilter);
        restoreOperators(resultFilter);
        restoreSpeedTypes(resultFilter);
        restoreOperationTypes(resultFilter);
        restoreTags(resultFilter);
    }

    private void restoreParkingFree(UserSearchFilter resultFilter) {
        // Only a value of exactly 1 turns the switch on; null or any other number leaves it off.
        boolean free = resultFilter.getFree() != null && 1 == resultFilter.getFree().intValue();
        mCheckboxParkingFree.setChecked(free);
    }

    private void restoreBrands(UserSearchFilter resultFilter) {
        // contains uses equals, so a brand is checked when an equal entry is in the filter's list,
        // and an empty list unchecks every brand.
        List<VehicleBrand> filterBrands = resultFilter.getVehicleBrandList();
        for (int j = 0, len = brandList.size(); j < len; j++) {
            VehicleBrand brand = brandList.get(j);
            brand.setChecked(filterBrands.contains(brand));
        }
        ((FilteringLabelAdapterBrand) mRecyclerViewBrand.getAdapter()).notifyChanged();
    }

    private void restoreOperators(UserSearchFilter resultFilter) {
        List<FilteringOperator> filterOperators = resultFilter.getOperatorList();
        for (int j = 0, len = operatorList.size(); j < len; j++) {
            FilteringOperator operator = operatorList.get(j);
            operator.setChecked(filterOperators.contains(operator));
        }
        ((FilteringLabelAdapterOperator) mRecyclerViewOperator.getAdapter()).notifyChanged();
    }

    private void restoreSpeedTypes(UserSearchFilter resultFilter) {
        // A null mask counts as 0, which unchecks every speed type with a nonzero type. With mask
        // 6: type 4 gives 4 & 6 = 4, checked; type 2 gives 2 & 6 = 2, checked; type 1 gives 1 & 6
        // = 0, unchecked.
        int speedBit = resultFilter.getSpotType() == null ? 0 : resultFilter.getSpotType();
        for (SpotTypeInfo type : speedTypes) {
            boolean checked = (type.getType() & speedBit) == type.getType();
            type.setChecked(checked);
        }
        mRecyclerViewSpeed.getAdapter().notifyDataSetChanged();
    }

    private void restoreOperationTypes(UserSearchFilter resultFilter) {
        // Uses the same bit test as the speed types: an entry is checked when every bit of its
        // type is set in the mask.
        int operationBit = resultFilter.getOperateType() == null ? 0 : resultFilter.getOperateType();
        for (SpotOperationTypeInfo type : operationTypes) {
            boolean checked = (type.getType() & operationBit) == type.getType();
            type.setChecked(checked);
        }
        mRecyclerViewType.getAdapter().notifyDataSetChanged();
    }

    private void restoreTags(UserSearchFilter resultFilter) {
        // Tags follow the same rule as brands: an entry is checked when an equal tag is in the
        // filter's list.
        List<SpotTag> filterTags = resultFilter.getTagList();
        for (int j = 0, len = tags.size(); j < len; j++) {
            SpotTag brand = tags.get(j);
            brand.setChecked(filterTags.contains(brand));
        }
        mRecyclerViewTag.getAdapter().notifyDataSetChanged();
    }
}
