/*
 * Shows a bottom sheet offering a single save option for a fragment and reports a tap on it to the
 * caller's listener. show builds a BottomDialog from a list layout and a footer, fills the list
 * through OptionAdapter, and hooks the footer's cancel view to dismiss the sheet. The adapter
 * dismisses the sheet itself after passing a tapped item on.
 */
package com.torsanor.app.ui.my.setting;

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
import com.obvezo.appbase.dialog.BottomDialog;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

public class SaveQrDialog {

    public static void show(Fragment fragment, OnItemClickListener itemListener) {
        // The option list holds one string, so the listener always receives position 0 and that
        // string as its item.
        List<String> data = new ArrayList<>();
        data.add("保存");
        Activity activity = fragment.getActivity();
        BottomDialog dialog = new BottomDialog.Builder(activity).
                setFooterLayout(R.layout.dialog_bottom_footer)
                .setContentLayout(R.layout.dialog_content_list).build();
        final DialogPlus dialogPlus = dialog.getDialog();
        OptionAdapter adapter = new OptionAdapter(activity, data, dialogPlus, itemListener);
        RecyclerView recyclerView = (RecyclerView) dialogPlus.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The divider drawable is resolved against the activity's theme and drawn between rows by
        // DividerDecoration.
        recyclerView.addItemDecoration(new DividerDecoration(ResourcesCompat.getDrawable(fragment.getResources(), R.drawable.divider, activity.getTheme())));
        recyclerView.setAdapter(adapter);
        dialogPlus.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPlus.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Holder for one text row; ButterKnife.bind fills mContent from the item view, so
     * item_text_center must contain a view with id content.
     */
    static class DataHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.content)
        TextView mContent;

        DataHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adapter over the option strings that keeps the dialog so a row tap can dismiss it after
     * notifying the listener.
     */
    private static class OptionAdapter extends RecyclerViewAdapter<String, RecyclerView.ViewHolder> {

        private OnItemClickListener itemListener;
        private DialogPlus dialog;

        public OptionAdapter(Activity context, List<String> data, DialogPlus dialog,
                             OnItemClickListener itemClickListener) {
            super(context, data);
            itemListener = itemClickListener;
            this.dialog = dialog;
        }

        /**
         * Every row uses type 1 and onCreateViewHolder throws for any other type, so a new row
         * type has to be added in both methods.
         */
        @Override
        public int getItemViewType(int position) {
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
            int type = getItemViewType(position);
            switch (type) {
                case 1:
                    final String data = getItem(position);
                    DataHolder dataHolder = (DataHolder) holder;
                    dataHolder.mContent.setText(data);

                    // The listener is set on every bind, replacing the one from a recycled row; it
                    // calls the caller's listener first and only then dismisses, so the listener
                    // still sees the dialog open.
                    dataHolder.mContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.onItemClick(dialog, data, v, position);
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }
    }
}
