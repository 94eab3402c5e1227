/*
 * Shows a bottom-sheet list of areas, each written as "name (+code)". Tapping a row passes the
 * chosen Area to the caller's listener and closes the sheet. show builds the BottomDialog from a
 * list content layout and a footer layout, fills its RecyclerView through AreaAdapter, and wires
 * the cancel button. The adapter keeps the dialog so that each row can hand it to the listener and
 * dismiss it.
 */
package com.torsanor.app.ui.my.login;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.Area;
import com.obvezo.appbase.dialog.BottomDialog;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

public class SelectAreaDialog {

    /**
     * fragment must be attached, because its activity is used for the builder, the layout manager
     * and the theme of the divider drawable.
     */
    public static void show(Fragment fragment, List<Area> areaList, OnItemClickListener listener) {
        Activity activity = fragment.getActivity();
        BottomDialog bottomDialog = new BottomDialog.Builder(activity)
                .setFooterLayout(R.layout.dialog_bottom_footer)
                .setContentLayout(R.layout.dialog_content_list)
                .build();
        final DialogPlus dialog = bottomDialog.getDialog();
        AreaAdapter adapter = new AreaAdapter(activity, areaList, dialog, listener);

        // The list id comes from the content layout and the cancel id from the footer layout, both
        // set on the builder above.
        RecyclerView listView = (RecyclerView) dialog.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.addItemDecoration(new DividerDecoration(ResourcesCompat.getDrawable(fragment.getResources(),
                R.drawable.divider, activity.getTheme())));
        listView.setAdapter(adapter);

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bottomDialog.show();
    }

    /**
     * Holds the listener and the dialog so that a row tap can report and then close.
     */
    private static class AreaAdapter extends RecyclerViewAdapter<Area, RecyclerView.ViewHolder> {
        private OnItemClickListener itemClickListener;
        private DialogPlus dialog;

        public AreaAdapter(Activity activity,
                           List<Area> data,
                           DialogPlus dialog,
                           OnItemClickListener listener) {
            super(activity, data);
            itemClickListener = listener;
            this.dialog = dialog;
        }

        /**
         * Every row uses view type 1, so the exception in onCreateViewHolder is never reached with
         * this adapter.
         */
        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            switch (i) {
                case 1:
                    // inflater is provided by RecyclerViewAdapter from the activity passed to
                    // super.
                    return new DataHolder(inflater.inflate(R.layout.item_text_center, viewGroup, false));
                default:
                    throw new RuntimeException();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case 1:
                    final Area area = getItem(position);
                    DataHolder dataHolder = (DataHolder) holder;
                    // For example, an area named Y with code 44 shows "Y (+44)".
                    dataHolder.mContent.setText(area.getName() + " (+" + area.getCode() + ")");
                    dataHolder.mContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener runs before the dismiss and receives the dialog, the
                            // Area and the position captured when the row was bound.
                            itemClickListener.onItemClick(dialog, area, v, position);
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Row holder whose mContent is filled by ButterKnife in the constructor.
     */
    static class DataHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.content)
        TextView mContent;

        DataHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
