/*
 * Shows a bottom-sheet dialog that asks which region code, +852 or +853, a given phone number
 * belongs to. showAreaDialog builds two row labels from the number, places them in a RecyclerView
 * inside the dialog's content layout and gives the dialog and the caller's listener to
 * AreaAdapter. Tapping a row reports the bare code to the listener and then dismisses the dialog.
 * The cancel view only dismisses it.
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
import com.obvezo.appbase.dialog.BottomDialog;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

public class CheckAreaDialog {

    public static void showAreaDialog(Fragment fragment, String number, OnItemClickListener listener) {
        // The fragment's activity supplies the context for the builder, the layout manager and the
        // theme used for the divider drawable, so the fragment should be attached when this is
        // called.
        Activity activity = fragment.getActivity();
        // Row order here fixes the mapping in AreaAdapter, where index 0 reports "852" and index 1
        // reports "853". For example, the number "61234567" gives "( 香港 ) +852 61234567" at index
        // 0, so both places must be reordered together.
        List<String> items = new ArrayList(2);
        items.add("( 香港 ) +852 " + number);
        items.add("( 澳门 ) +853 " + number);

        final BottomDialog dialogBuilder = new BottomDialog.Builder(activity)
                .setFooterLayout(R.layout.dialog_bottom_footer)
                .setHeaderLayout(R.layout.dialog_bottom_header1)
                .setContentLayout(R.layout.dialog_content_list).build();
        // The list, title and cancel views are found on this DialogPlus, so they come from the
        // layouts given to the builder, and they are wired before show is called.
        final DialogPlus dialog = dialogBuilder.getDialog();

        // The adapter gets this same dialog instance so a row tap can pass it to the listener and
        // dismiss it.
        final AreaAdapter adapter = new AreaAdapter(activity, items, dialog, listener);

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new DividerDecoration(ResourcesCompat.getDrawable(fragment.getResources(), R.drawable.divider, activity.getTheme())));
        list.setAdapter(adapter);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("请选择号码归属地");

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    private static class AreaAdapter extends RecyclerViewAdapter<String, RecyclerView.ViewHolder> {
        private DialogPlus dialog;
        private OnItemClickListener clickListener;

        public AreaAdapter(Activity activity, List<String> objects, DialogPlus dialog, OnItemClickListener clickListener) {
            super(activity, objects);
            this.dialog = dialog;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses view type 1, and onCreateViewHolder throws for any other value, so a
            // new type needs a case there and in onBindViewHolder.
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;

            switch (viewType) {
                case 1:
                    viewHolder = new DataHolder(inflater.inflate(R.layout.item_text_center, parent, false));
                    break;

                default:
                    throw new RuntimeException();
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 1:
                    final String data = getItem(position);
                    DataHolder dHolder = (DataHolder) holder;

                    dHolder.mContent.setText(data);

                    dHolder.mContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Row order matches the list: first +852, second +853
                            if (position == 0) {
                                // The listener receives the code without the plus sign as its item
                                // argument, not the row text. Positions past 1 report nothing but
                                // still dismiss.
                                clickListener.onItemClick(dialog, "852", v, position);
                            } else if (position == 1) {
                                clickListener.onItemClick(dialog, "853", v, position);
                            }
                            // Dismissal runs after the listener call, so the listener still sees
                            // the dialog open.
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * ButterKnife fills mContent from R.id.content when the holder is constructed.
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
