/*
 * Shows a bottom sheet offering resend, delete and cancel for a chat message, and reports the
 * choice through ResendActionListener. show builds the sheet from the fragment's activity,
 * attaches one shared click listener to all three buttons and dispatches on view id. Resend and
 * delete call the listener before dismissing; cancel only dismisses.
 */
package com.torsanor.app.ui.my.message.chat.dialog;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.obvezo.appbase.dialog.BottomDialog;
import com.orhanobut.dialogplus.DialogPlus;

public class ReSendMessageDialog {

    public static void show(Fragment fragment, final ResendActionListener listener) {
        // The fragment must be attached to an activity, since the sheet is built from it.
        FragmentActivity activity = fragment.getActivity();
        BottomDialog dialog = new BottomDialog.Builder(activity)
                .setFooterLayout(R.layout.dialog_bottom_footer)
                .setContentLayout(R.layout.dialog_resend_message)
                .build();
        final DialogPlus dl = dialog.getDialog();
        View.OnClickListener OnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.send:
                        // With a null listener, resend and delete do nothing, not even close the
                        // sheet; only cancel closes it then.
                        if (listener != null) {
                            listener.onResend();
                            dl.dismiss();
                        }
                        break;
                    case R.id.delete:
                        if (listener != null) {
                            listener.onDelete();
                            dl.dismiss();
                        }
                        break;
                    case R.id.cancel:
                        dl.dismiss();
                }
            }
        };
        dl.findViewById(R.id.cancel).setOnClickListener(OnClickListener);
        dl.findViewById(R.id.send).setOnClickListener(OnClickListener);
        dl.findViewById(R.id.delete).setOnClickListener(OnClickListener);
        dialog.show();
    }

    public interface ResendActionListener {
        void onResend();
        void onDelete();
    }

    /**
     * Binds its content view in the constructor, so mContent is set as soon as the holder exists.
     */
    static class DataHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.content)
        TextView mContent;

        protected DataHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
