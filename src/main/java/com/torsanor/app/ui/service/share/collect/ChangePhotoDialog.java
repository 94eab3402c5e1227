/*
 * Shows a bottom sheet offering cancel, take photo and pick from album, and reports the tapped
 * choice to a PhotoChoiceListener. show builds the dialog from a content layout and a footer
 * layout, and attaches one click handler to each of the three buttons. Each handler calls its
 * listener method first and then dismisses the dialog.
 */
package com.torsanor.app.ui.service.share.collect;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.torsanor.app.R;
import com.obvezo.appbase.dialog.BottomDialog;
import com.orhanobut.dialogplus.DialogPlus;

public class ChangePhotoDialog {

    public static void show(Fragment fragment, final PhotoChoiceListener listener) {
        FragmentActivity context = fragment.getActivity();
        BottomDialog bottomDialog = new BottomDialog.Builder(context)
                .setFooterLayout(R.layout.dialog_bottom_footer)
                .setContentLayout(R.layout.dialog_change_photo).build();
        // The buttons are looked up through the DialogPlus instance, so the cancel, take_photo and
        // select_from_album ids must be present in one of the two layouts.
        final DialogPlus dialog = bottomDialog.getDialog();

        View child = dialog.findViewById(R.id.cancel);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dialog.dismiss();
            }
        });

        child = dialog.findViewById(R.id.take_photo);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTakePhoto();
                dialog.dismiss();
            }
        });

        child = dialog.findViewById(R.id.select_from_album);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPickFromAlbum();
                dialog.dismiss();
            }
        });
        // The dialog is shown only after all three handlers are attached, so every button has a
        // handler from the first frame.
        bottomDialog.show();
    }

    /**
     * Only the three button taps wired in show call these methods, and each tap makes exactly one
     * call.
     */
    public interface PhotoChoiceListener {
        void onTakePhoto();

        void onPickFromAlbum();

        void onCancel();
    }
}
