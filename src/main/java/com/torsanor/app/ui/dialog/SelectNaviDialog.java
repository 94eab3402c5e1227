/*
 * Shows a bottom-sheet list of three fixed navigation choices with a cancel footer. When a
 * destination description is given, a header shows it. A private adapter draws each label with a
 * single row type. A tap passes the label and its position to the caller's OnItemClickListener and
 * then dismisses the dialog.
 */
package com.torsanor.app.ui.dialog;

import android.app.Activity;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.obvezo.appbase.dialog.BottomDialog;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectNaviDialog {

    public static void show(Activity activity, String description, OnItemClickListener listener) {
        // The labels are fixed, and their order sets the positions the listener receives, 0 to 2.
        List<String> navis = new ArrayList<>(2);
        navis.add("语音导航");
        navis.add("高德地图");
        navis.add("百度地图");

        BottomDialog.Builder builder = new BottomDialog.Builder(activity)
                .setFooterLayout(R.layout.dialog_bottom_footer)
                .setContentLayout(R.layout.dialog_content_list);
        // The second header layout is added only for a non-empty description. The title and
        // description views below are looked up under the same condition, so they are only read
        // when that header is part of the dialog.
        if (!TextUtils.isEmpty(description)) {
            builder.setHeaderLayout(R.layout.dialog_bottom_header2);
        }
        BottomDialog bottomDialog = builder.build();

        final DialogPlus dialog = bottomDialog.getDialog();
        SelectNaviAdapter adapter = new SelectNaviAdapter(activity, navis, dialog, listener);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerDecoration(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.divider, activity.getTheme())));
        recyclerView.setAdapter(adapter);

        if (!TextUtils.isEmpty(description)) {
            TextView mTitle = (TextView) dialog.findViewById(R.id.title);
            // The title text is fixed; only the description comes from the caller.
            mTitle.setText("您将导航至:");

            TextView mDescription = (TextView) dialog.findViewById(R.id.description);
            mDescription.setText(description);
        }

        View mCancel = dialog.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bottomDialog.show();
    }

    /**
     * Keeps the dialog and the listener so that each row's click can report to the caller and then
     * close the dialog.
     */
    private static class SelectNaviAdapter extends RecyclerViewAdapter<String, RecyclerView.ViewHolder> {

        private DialogPlus dialog;
        private OnItemClickListener listener;

        public SelectNaviAdapter(Activity context, List<String> data, DialogPlus dialog, OnItemClickListener listener) {
            super(context, data);
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses view type 1, the only type onCreateViewHolder accepts; any other
            // value throws.
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 1:
                    return new DataHolder(inflater.inflate(R.layout.item_text_center, parent, false));
                default:
                    throw new RuntimeException();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case 1:
                    final String text = getItem(position);
                    DataHolder dataHolder = (DataHolder) holder;
                    dataHolder.mContent.setText(text);
                    // The click handler captures the text and position at bind time and calls the
                    // listener before dismissing.
                    dataHolder.mContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(dialog, text, v, position);
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Row holder whose content TextView is filled by ButterKnife from the centred-text row layout.
     */
    static class DataHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.content)
        TextView mContent;

        public DataHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
