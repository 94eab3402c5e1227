/*
 * Static helper that builds and shows a bottom list of the retry actions with the given message as
 * its title, and returns the dialog so the caller can close it. The caller's listener gets the
 * picked position directly. Only the cancel footer dismisses the dialog here, so the listener must
 * close it on a pick.
 */
package com.torsanor.app.ui.community;

import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torsanor.app.R;
import com.obvezo.appbase.app.BaseFragment;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

/**
 * Bottom list shown for a post or comment that failed to send: item 0 sends it again, item 1
 * drops it. The message explains the failure above the items; the footer cancels.
 */
public class RetryDialog {

    public static DialogPlus show(BaseFragment fragment, OnItemClickListener listener, String message) {
        // The header gets no parent, and its title is whatever failure text the caller passes.
        View header = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_list_header, null);
        ((TextView) header.findViewById(R.id.title)).setText(message);
        final DialogPlus dialog = DialogPlus.newDialog(fragment.getActivity())
                .setContentHolder(new ListHolder())
                .setHeader(header)
                .setFooter(R.layout.dialog_bottom_footer)
                .setAdapter(new ArrayAdapter<>(fragment.getActivity(), R.layout.item_dialog_list_text,
                        fragment.getResources().getStringArray(R.array.retry_actions)))
                .setOnItemClickListener(listener)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .create();
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown at once, before the dialog is returned to the caller.
        dialog.show();
        return dialog;
    }
}
