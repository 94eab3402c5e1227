/*
 * Shows a bottom-sheet wheel for choosing one entry from a string array and reports the chosen
 * index through SelectListener on confirm. The wheel is set up once in the constructor, and show
 * reuses the same dialog.
 */
package com.torsanor.app.ui.dialog;

import android.content.Context;
import android.view.View;

import com.torsanor.app.R;
import com.obvezo.appbase.dialog.BottomDialog;
import com.obvezo.appbase.view.wheelview.ScrollWheelView;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.Arrays;

public class SingleWheelDialog {

    private BottomDialog dialog;
    private ScrollWheelView wheelView;

    public SingleWheelDialog(Context context, String[] options, int index, final SelectListener listener) {
        dialog = new BottomDialog.Builder(context)
                .setContentLayout(R.layout.dialog_content_select_single)
                .setHeaderLayout(R.layout.dialog_bottom_header)
                .build();

        final DialogPlus innerDialog = dialog.getDialog();
        wheelView = (ScrollWheelView) innerDialog.findViewById(R.id.wheel_view);
        wheelView.setOffset(1);
        // index is a position in options: 2 starts on the third option.
        wheelView.setSeletion(index);
        wheelView.setItems(Arrays.asList(options));

        View mCancel = innerDialog.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                innerDialog.dismiss();
            }
        });


        View mSure = innerDialog.findViewById(R.id.sure);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read from the wheel at the moment confirm is tapped and passed on
                // before the dismiss. Cancel reports nothing.
                listener.onSelected(wheelView.getSeletedIndex());
                innerDialog.dismiss();
            }
        });
    }

    public void show() {
        // Calls made while the dialog is already visible are ignored.
        if (!dialog.getDialog().isShowing()) {
            dialog.show();
        }
    }

    public interface SelectListener {
        void onSelected(int index);
    }
}
