/*
 * Builds a bottom DialogPlus, shows it and returns it. Its list holds one string-resource delete
 * label and its footer holds a cancel view; the caller's listener alone reacts to the item, and
 * cancel only closes the dialog.
 */
package com.torsanor.app.ui.my.mainpage;

import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.torsanor.app.R;
import com.obvezo.appbase.app.BaseFragment;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

/**
 * Bottom list with the single item "删除" and a cancel footer; the caller deletes on the item
 * click. cancelable says whether a tap outside the list closes it.
 */
public class DeleteDialog {

    public static DialogPlus show(BaseFragment fragment, OnItemClickListener listener, boolean cancelable) {
        final DialogPlus dialog = DialogPlus.newDialog(fragment.getActivity())
                .setContentHolder(new ListHolder())
                .setFooter(R.layout.dialog_bottom_footer)
                .setAdapter(new ArrayAdapter<>(fragment.getActivity(), R.layout.item_dialog_list_text,
                        new String[]{fragment.getString(R.string.community_delete)}))
                .setOnItemClickListener(listener)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(cancelable)
                .create();
        // The cancel view lives in the footer layout, so it can be looked up only after create()
        // has built the dialog. It dismisses without calling the item listener.
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Returned already showing, so the caller keeps a handle it can dismiss.
        return dialog;
    }
}
