/*
 * Test page that shows a bare TextView and stores the request code, result code and intent of the
 * last result delivered to it, so a test can check that a result reached the fragment that asked.
 */
package com.obvezo.appbase.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A page that asks another page for a result (test helper). */
public class AskingFragment extends BaseFragment {
    int requestCode;
    int resultCode;
    Intent data;

    @Override
    protected String getPageName() {
        return "asking";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextView(inflater.getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each delivery overwrites all three fields. Until one arrives they hold their defaults of
        // 0, 0 and null.
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
