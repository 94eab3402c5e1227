/*
 * Reuses the nickname editor's screen, save button and result handling; only the title and the
 * profile field that carries the typed text differ.
 */
package com.torsanor.app.ui.my;

import com.torsanor.app.api.ApiFactory;

import rx.Observable;

/**
 * Sets the charging number (eid) of the profile; opened only while it is empty.
 */
public class EditChargerNumberFragment extends EditNickFragment {

    @Override
    protected String getPageName() {
        return "设置充电号";
    }

    @Override
    protected Observable<MyApi.Account> save(String text) {
        // The text goes in as the sixth argument of updateDetailProfile, with every other argument
        // null.
        return ApiFactory.myApi().updateDetailProfile(null, null, null, null, null, text, null);
    }
}
