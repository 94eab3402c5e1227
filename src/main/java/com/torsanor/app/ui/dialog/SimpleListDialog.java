/*
 * Wraps a bottom-sheet dialog that lists caller-supplied strings above a cancel footer. The
 * constructor builds everything once and keeps the inner DialogPlus, so show and dismiss can be
 * called repeatedly on the same instance. Item taps go straight to the caller's listener and
 * nothing here closes the dialog after one, so the caller uses dismiss.
 */
package com.torsanor.app.ui.dialog;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torsanor.app.R;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;
import com.obvezo.appbase.dialog.BottomDialog;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.List;

public class SimpleListDialog {

    /**
     * Taken from the BottomDialog so that show and dismiss act on the same dialog the constructor
     * filled.
     */
    private DialogPlus dialog;
    private SimpleStringAdapter adapter;

    public SimpleListDialog(Context context, List<String> data, BaseRecyclerAdapter.OnItemClickListener listener) {
        BottomDialog bottomDialog = new BottomDialog.Builder(context)
                .setFooterLayout(R.layout.dialog_bottom_footer)
                .setContentLayout(R.layout.dialog_content_list)
                .build();

        dialog = bottomDialog.getDialog();

        View mCancel = dialog.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration(ResourcesCompat.getDrawable(context.getResources(), R.drawable.divider, context.getTheme())));
        adapter = new SimpleStringAdapter(data);
        adapter.setOnItemClickListener(listener);
        recyclerView.setAdapter(adapter);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Binds each string to the content view of the simple string row; no other view in the row is
     * set.
     */
    private static class SimpleStringAdapter extends BaseRecyclerAdapter<String> {

        SimpleStringAdapter(List<String> data) {
            super(R.layout.item_list_simple_string, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.content, item);
        }
    }
}
