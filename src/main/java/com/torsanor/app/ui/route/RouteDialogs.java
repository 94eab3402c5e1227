/*
 * Provides two dialog helpers built on ConfirmDialog and DialogPlus: a distance input box and a
 * non-cancelable loading animation. On confirm, the input dialog dismisses itself, hides the
 * keyboard, and passes its text view to the caller's listener. showLoading returns the
 * ConfirmDialog so the caller can close it later.
 */
package com.torsanor.app.ui.route;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsanor.app.R;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.orhanobut.dialogplus.DialogPlus;

public class RouteDialogs {

    public static void showDistanceInput(final Fragment fragment, final View.OnClickListener onClickListener) {
        final DialogPlus dialog = new ConfirmDialog.Builder(fragment.getActivity())
                .setContentLayout(R.layout.dialog_distance_input)
                .setMargin(0, 0, 0, 200)
                .build()
                .getDialog();
        final TextView input = (TextView) dialog.findViewById(R.id.content);
        // Strips every '.' from each inserted chunk, so no decimal point can be entered. For
        // example, pasting "12.5" inserts "125". The length filter then caps the text at 4
        // characters.
        input.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String s = source.toString();
                return s.replace(".", "");
            }
        }, new InputFilter.LengthFilter(4)});
        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                if (null != onClickListener) {
                    // The listener receives the input view rather than the button, so it can read
                    // the typed text from its argument.
                    onClickListener.onClick(input);
                }
            }
        });
        // Focus and the keyboard request run 200 ms later, after dialog.show() below has already
        // been called.
        input.postDelayed(new Runnable() {
            @Override
            public void run() {
                input.requestFocus();
                //显示软键盘
                InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInputFromInputMethod(input.getWindowToken(), 0);
            }
        }, 200);
        dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static ConfirmDialog showLoading(Fragment fragment) {
        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(fragment.getActivity())
                .setContentLayout(R.layout.dialog_route_loading)
                .setCancelable(false)
                .build();
        DialogPlus dialog = confirmDialog.getDialog();
        ImageView loadingView = (ImageView) dialog.findViewById(R.id.image);
        // The layout's image must hold an AnimationDrawable or this cast fails. The animation
        // starts before the dialog shows.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getDrawable();
        animationDrawable.start();
        dialog.show();
        return confirmDialog;
    }
}
