/*
 * Hosts a fragment like BaseActivity, then switches the window's soft input mode to pan once
 * super.onCreate has built the content.
 */
package com.obvezo.app;

import android.os.Bundle;
import android.view.WindowManager;

import com.obvezo.appbase.app.BaseActivity;

/**
 * A container like BaseActivity for input screens: the soft keyboard pans the window instead of
 * resizing it.
 */
public class CommonPanActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
