/*
 * Shows a right-side dialog for picking a vehicle brand and then a model. show copies VehicleMap's
 * brands and builds the dialog, which displays itself from the constructor. setupViews hands a
 * copy of that list to AddCarBrandNewAdapter, which reports selections to the caller's listener.
 * When the adapter signals its brand step, the title switches to model selection. The toolbar's
 * navigation click restores the brand title and the full brand list.
 */
package com.torsanor.app.ui.my.setting;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.torsanor.app.R;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.utils.VehicleMap;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.dialog.RightDialog;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.List;

public class CarBrandSelectDialog {

    private final BaseFragment fragment;
    /**
     * Kept unchanged as the master brand list. Each list given to the adapter is a fresh copy, so
     * the back action can always restore the full set.
     */
    private final List<Object> brands;
    private final AddCarBrandNewAdapter.OnModelSelectListener listener;
    @Bind(R.id.sub_header)
    Toolbar mSubHeader;
    @Bind(R.id.list)
    RecyclerView mList;
    private final RightDialog dialog;
    private LinearLayout root;


    /**
     * The new instance shows its dialog from the constructor, so nothing needs to be returned to
     * the caller.
     */
    public static void show(BaseFragment fragment, AddCarBrandNewAdapter.OnModelSelectListener listener) {
        List<Object> brand = new ArrayList<>();
        for (VehicleBrand vehicleBrand : VehicleMap.getBrands()) {
            brand.add(vehicleBrand);
        }
        new CarBrandSelectDialog(fragment, brand, listener);
    }


    private CarBrandSelectDialog(BaseFragment fragment, List<Object> brands, AddCarBrandNewAdapter.OnModelSelectListener listener) {
        this.listener = listener;
        this.fragment = fragment;
        this.brands = brands;
        // Height is the smaller of two thirds of the screen and 250dp, with the integer division
        // done first. A 1920px screen gives 1920/3*2 = 1280, and if 250dp converts to 750px the
        // dialog is 750px tall.
        int height = Math.min((FileUtils.getScreenHeight(fragment.getActivity()) / 3 * 2), FileUtils.dpToPx(fragment.getContext(), 250.0F));
        dialog = new RightDialog.Builder(fragment.getActivity())
                .setContentLayout(R.layout.popup_car_brand)
                .setHeight(height)
                .build()
                .show();
        DialogPlus dialogPlus = dialog.getDialog();
        // The root, toolbar and list are looked up in the shown dialog's content. The dialog must
        // therefore be built and shown before these lines and before setupViews runs.
        root = (LinearLayout) dialogPlus.findViewById(R.id.root);
        AppUtil.setDialogStatusBar(dialogPlus, root, true);
        mSubHeader = (Toolbar) dialogPlus.findViewById(R.id.sub_header);
        mList = (RecyclerView) dialogPlus.findViewById(R.id.list);
        setupViews();
    }

    private void setupViews() {
        List<Object> brands = new ArrayList<>();
        brands.addAll(this.brands);
        final AddCarBrandNewAdapter adapter = new AddCarBrandNewAdapter(fragment, dialog.getDialog(), brands);
        adapter.setModelListener(listener);
        // The step value is ignored. On this signal the title switches to model selection and the
        // back arrow appears.
        adapter.setBrandListener(new AddCarBrandNewAdapter.OnBrandStepListener() {
            @Override
            public void onBrandStep(int step) {
                // Clearing the toolbar's child views first keeps the new title from stacking on
                // the previous one.
                mSubHeader.removeAllViews();
                AppUtil.addTitleView(fragment.getActivity(), mSubHeader, "选择车型");
                mSubHeader.setNavigationIcon(R.drawable.ic_toolbar_back_black);
            }
        });
        mList.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        mList.addItemDecoration(new DividerDecoration(adapter));
        mList.setItemAnimator(new DefaultItemAnimator());
        mList.setAdapter(adapter);

        AppUtil.addTitleView(fragment.getActivity(), mSubHeader, "选择品牌");
        // Going back resets to brand selection: the brand title is restored and the adapter is
        // reloaded with a fresh copy of the full brand list.
        mSubHeader.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSubHeader.removeAllViews();
                AppUtil.addTitleView(fragment.getActivity(), mSubHeader, "选择品牌");
                List<Object> brands = new ArrayList<>();
                brands.addAll(CarBrandSelectDialog.this.brands);
                adapter.setData(brands);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
