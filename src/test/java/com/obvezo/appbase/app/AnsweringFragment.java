/*
 * A minimal BaseFragment for tests, with a fixed page name and a content view that is a single
 * TextView holding the "word" argument.
 */
package com.obvezo.appbase.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A page that shows its "word" argument (test helper). */
public class AnsweringFragment extends BaseFragment {
    @Override
    protected String getPageName() {
        return "answering";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        // Arguments must be set before the view is created, since getArguments is null otherwise
        // and this line throws; a missing "word" only leaves the text empty.
        text.setText(getArguments().getString("word"));
        return text;
    }
}
