/*
 * Shows a side dialog of charging operators under a master switch, built the same way as the brand
 * popup. The constructor sizes, shows and reads the dialog, and setupList attaches an
 * OperatorListAdapter that also supplies its own dividers. The switch sets or clears every
 * operator through selectAll. Each row tap returns through the adapter's listener to syncSwitch,
 * which checks the switch only when all operators are checked.
 */
package com.torsanor.app.ui.charging.filter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torsanor.app.R;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.dialog.RightDialog;
import com.obvezo.appbase.view.switchbutton.SwitchButton;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.List;

public class OperatorPopup {
    private final RightDialog dialog;
    private TextView titleView;
    private SwitchButton switchButton;
    private RecyclerView listView;
    private Fragment fragment;
    private final List<FilteringOperator> operators;
    private View root;

    public OperatorPopup(Fragment fragment, List<FilteringOperator> operators, com.orhanobut.dialogplus.OnDismissListener listener) {
        this.fragment = fragment;
        this.operators = operators;
        // Two thirds of the screen width, capped at 250 dp, with the integer division first: a
        // 1080 px screen gives 720, and if 250 dp converts to 750 px, 720 is used.
        int wh = FileUtils.getScreenWidth(fragment.getActivity()) / 3 * 2;
        int maxDialogWidth = FileUtils.dpToPx(fragment.getContext(), 250.0f);
        int w = Math.min(wh, maxDialogWidth);
        dialog = new RightDialog.Builder(fragment.getActivity())
                .setContentLayout(R.layout.popup_filtering_list)
                .setHeight(w)
                .setListener(listener)
                .build().show();
        // The views belong to the DialogPlus inside RightDialog, so the lookups go through this
        // local.
        DialogPlus dialog = this.dialog.getDialog();
        root = dialog.findViewById(R.id.root);
        AppUtil.setDialogStatusBar(dialog, root, true);
        switchButton = (SwitchButton) dialog.findViewById(R.id.switch_btn);
        titleView = (TextView) dialog.findViewById(R.id.name);
        listView = (RecyclerView) dialog.findViewById(R.id.list);
        setupList();
    }

    private void setupList() {
        listView.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
        OperatorListAdapter adapter = new OperatorListAdapter(fragment, operators);
        // The adapter itself serves as the DividerDecoration.Provider, so the divider drawable,
        // type and margins come from OperatorListAdapter.
        listView.addItemDecoration(new DividerDecoration(adapter));
        listView.setAdapter(adapter);
        titleView.setText("全部运营商");
        // The cast holds because OperatorListAdapter extends FilteringOperatorAdapter.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((FilteringOperatorAdapter) listView.getAdapter()).selectAll(isChecked);
            }
        });
        // This must come after setAdapter, since syncSwitch reads the operators through
        // listView.getAdapter().
        syncSwitch();
    }

    /**
     * Declared as an inner class rather than a static one, so its listener can reach the popup's
     * syncSwitch and switchButton.
     */
    class OperatorListAdapter extends FilteringOperatorAdapter
            implements DividerDecoration.Provider {

        private Drawable divider;
        private int dividerSize;

        OperatorListAdapter(Fragment fragment, List<FilteringOperator> operators) {
            super(fragment, operators, new FilteringOperatorAdapter.OnSelectionChangeListener() {
                @Override
                public void onSelectionChanged(boolean selected) {
                    // A new check may complete the set, so the switch is re-derived by a scan; an
                    // uncheck means not all are checked, so the switch is cleared without
                    // scanning.
                    if (selected) {
                        syncSwitch();
                    } else {
                        switchButton.setChecked(false, false);
                    }
                }
            });
            // The drawable is loaded once with the activity theme and shared by every row; the
            // left margin is 40 dp converted to pixels, and the right margin is 0.
            divider = ResourcesCompat.getDrawable(fragment.getResources(), R.drawable.divider, fragment.getActivity().getTheme());
            dividerSize = FileUtils.dpToPx(fragment.getContext(), 40.0f);
        }

        @Override
        public Drawable getDivider(int position, RecyclerView parent) {
            return divider;
        }

        @Override
        public int getDividerType(int position, RecyclerView parent) {
            return 1;
        }

        @Override
        public int getDividerLeftMargin(int position, RecyclerView parent) {
            return dividerSize;
        }

        @Override
        public int getDividerRightMargin(int position, RecyclerView parent) {
            return 0;
        }
    }

    private void syncSwitch() {
        // 如果item都是选中状态，则Switch选中
        List<FilteringOperator> list = ((FilteringOperatorAdapter) listView.getAdapter()).getOperators();
        // Stops at the first unchecked operator; an empty list leaves the switch checked, and both
        // outcomes use the two-argument setChecked.
        for (FilteringOperator operator : list) {
            if (!operator.isChecked()) {
                switchButton.setChecked(false, false);
                return;
            }
        }
        switchButton.setChecked(true, false);
    }
}
