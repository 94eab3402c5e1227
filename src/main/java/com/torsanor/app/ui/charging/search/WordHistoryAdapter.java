/*
 * Binds a list of Word items into single-text rows and adds one sticky header over all of them.
 * Tapping a row asks AppNavigator to open the search for that word, with the owning fragment as
 * the starting point. Rows and the header use separate holder classes, and each finds its one text
 * view when it is created.
 */
package com.torsanor.app.ui.charging.search;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.dao.Word;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.sticky.StickyHeaderAdapter;
import com.obvezo.view.recyclerView.sticky.StickyHeaderAdapter;

import java.util.List;

/**
 * The saved search words, newest first, under one sticky header. Tapping a word searches for it
 * again.
 */
class WordHistoryAdapter extends RecyclerViewAdapter<Word, RecyclerView.ViewHolder> implements StickyHeaderAdapter {

    /**
     * Kept so that a row tap can navigate from this fragment.
     */
    private final Fragment fragment;

    WordHistoryAdapter(Fragment fragment, List<Word> words) {
        // The fragment must already be attached to an activity here, because its activity is
        // passed to the base adapter.
        super(fragment.getActivity(), words);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WordHolder(inflater.inflate(R.layout.item_word_history, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The word is final so the click listener can capture it. The listener is set again on
        // every bind, so a recycled row always opens the word it currently shows.
        final Word word = getItem(position);
        ((WordHolder) holder).name.setText(word.getText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openSearch(fragment, word);
            }
        });
    }

    /**
     * Every word is in the same group, so one header stays on top of the list.
     */
    @Override
    public long getHeaderId(int position) {
        return 0;
    }

    /**
     * The position is ignored: every header shows the same text, which fits the single header id.
     */
    public String getHeaderText(int position) {
        return "历史搜索";
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // HeaderHolder casts the root of this layout to a TextView, so the root of
        // item_word_history_header must be a TextView or a ClassCastException follows.
        return new HeaderHolder(inflater.inflate(R.layout.item_word_history_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HeaderHolder) holder).title.setText(getHeaderText(position));
    }

    static class WordHolder extends RecyclerView.ViewHolder {
        final TextView name;

        WordHolder(View itemView) {
            super(itemView);
            // The row layout must contain a TextView with id name, otherwise binding a row fails.
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView;
        }
    }
}
