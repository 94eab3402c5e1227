/*
 * Click callbacks for DialogPlus dialogs, one for any view and one that also carries a typed item.
 */
package com.obvezo.appbase.dialog;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;

public interface DialogListeners {

    public interface DialogClickListener {
        void onClick(DialogPlus dialog, View view);
    }

    public interface DialogItemClickListener<T> {
        void onItemClick(DialogPlus dialog, View view, T item);
    }
}
