/*
 * Shows a side dialog listing vehicle brands under a master switch, and keeps the switch and the
 * per-brand checks in step. The constructor sizes, shows and reads the dialog's views. setupList
 * then installs the dividers, a FilteringBrandAdapter over the brands list and the switch
 * listener, and markMyCars flags and re-sorts the brands that match the caller's own brands.
 * Switch changes go to the adapter's selectBrands. Brand checks come back through the adapter's
 * callback into syncSwitch, which checks the switch only when every brand is checked.
 */
package com.torsanor.app.ui.charging.filter;

import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.VehicleBrand;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.dialog.RightDialog;
import com.obvezo.appbase.view.switchbutton.SwitchButton;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.obvezo.view.recyclerView.decoration.StickyHeaderDecoration;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.Collections;
import java.util.List;

public class BrandFilterPopup {

    private final RightDialog dialog;
    private TextView titleView;
    private SwitchButton switchButton;
    private RecyclerView listView;
    private Fragment fragment;
    private List<VehicleBrand> brands;
    private List<VehicleBrand> myBrands;
    private View root;

    public BrandFilterPopup(Fragment fragment,
                            List<VehicleBrand> vehicleBrands, List<VehicleBrand> myBrands,
                            com.orhanobut.dialogplus.OnDismissListener listener) {
        this.fragment = fragment;
        this.brands = vehicleBrands;
        this.myBrands = myBrands;
        // Two thirds of the screen width, capped at 250 dp, and the integer division runs first: a
        // 1000 px screen gives 1000 / 3 * 2 = 666, and if 250 dp converts to 750 px the smaller
        // value, 666, is passed to setHeight.
        int wh = FileUtils.getScreenWidth(fragment.getActivity()) / 3 * 2;
        int maxDialogWidth = FileUtils.dpToPx(fragment.getContext(), 250.0f);
        int w = Math.min(wh, maxDialogWidth);
        dialog = new RightDialog.Builder(fragment.getActivity())
                .setContentLayout(R.layout.popup_filtering_list)
                .setHeight(w)
                .setListener(listener)
                .build().show();
        // This local shadows the field, because the views live in the DialogPlus wrapped by the
        // RightDialog, so every lookup goes through it.
        DialogPlus dialog = this.dialog.getDialog();
        root = dialog.findViewById(R.id.root);
        AppUtil.setDialogStatusBar(dialog, root, true);
        switchButton = (SwitchButton) dialog.findViewById(R.id.switch_btn);
        titleView = (TextView) dialog.findViewById(R.id.name);
        listView = (RecyclerView) dialog.findViewById(R.id.list);
        // setupList must run before markMyCars, which calls listView.getAdapter() and would get
        // null before an adapter is set.
        setupList();
        markMyCars();
    }

    private void setupList() {
        listView.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
        // Left inset of every divider, converted from 54 dp once and shared by all rows; the right
        // inset below is 0.
        final int dividerSize = FileUtils.dpToPx(fragment.getContext(), 54.0f);
        DividerDecoration.Provider dividerProvider = new DividerDecoration.Provider() {
            @Override
            public int getDividerLeftMargin(int position, RecyclerView parent) {
                return dividerSize;
            }

            @Override
            public int getDividerRightMargin(int position, RecyclerView parent) {
                return 0;
            }
        };
        listView.addItemDecoration(new DividerDecoration(
                new DividerDecoration.PaintProvider() {
                    @Override
                    public int getStrokeWidth(int position, RecyclerView parent) {
                        return 1;
                    }

                    @Override
                    public Paint getPaint(int position, RecyclerView parent) {
                        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                        p.setColor(fragment.getResources().getColor(R.color.dividerX1));
                        return p;
                    }
                }, dividerProvider));
        // A newly checked brand may complete the set, so the switch is re-derived by a full scan;
        // an unchecked brand means not all are checked, so the switch is cleared directly without
        // scanning.
        FilteringBrandAdapter adapter = new FilteringBrandAdapter(fragment, brands, new FilteringBrandAdapter.OnBrandCheckedListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                if (checked) {
                    syncSwitch();
                } else {
                    switchButton.setChecked(false, false);
                }
            }
        });
        listView.setAdapter(adapter);
        // The same adapter is also passed to StickyHeaderDecoration.
        listView.addItemDecoration(new StickyHeaderDecoration(adapter));
        titleView.setText("全部品牌");
        // The switch drives all brands at once through selectBrands; the cast holds because the
        // adapter set above is a FilteringBrandAdapter.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((FilteringBrandAdapter) listView.getAdapter()).selectBrands(isChecked);
            }
        });
        syncSwitch();
    }

    private void markMyCars() {
        // With no own brands there is nothing to mark, so the sort and redraw are skipped as well.
        if (myBrands.size() == 0) return;
        for (VehicleBrand myBrand : myBrands) {
            for (VehicleBrand brand : brands) {
                // Commas are stripped from both code strings before comparing, so "1,2" matches
                // "12"; a null code bit on either side throws. A match only sets the flag and
                // never clears it.
                if (brand.getCodeBit().replace(",","").equals(myBrand.getCodeBit().replace(",",""))) {
                    brand.setMyCar(true);
                }
            }
        }
        // Sorts the same brands list handed to the adapter in setupList, using VehicleBrand's own
        // ordering, then redraws so the new order and flags show.
        Collections.sort(brands);
        listView.getAdapter().notifyDataSetChanged();
    }

    private void syncSwitch() {
        // 如果item都是选中状态，则Switch选中
        List<VehicleBrand> list = ((FilteringBrandAdapter) listView.getAdapter()).getBrands();
        // Stops at the first unchecked brand; an empty list leaves the loop at once and the switch
        // ends checked.
        for (VehicleBrand brand : list) {
            if (!brand.isChecked()) {
                switchButton.setChecked(false);
                return;
            }
        }
        switchButton.setChecked(true);
    }
}
