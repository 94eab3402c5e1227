/*
 * Small view helpers for list screens. They colour part of a string, add load-more footers to a
 * BaseRecyclerAdapter, estimate a RecyclerView's scroll position, inflate an empty-state view and
 * stop a refresh spinner.
 */
package com.torsanor.app.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;

public class ViewUtils {

    /**
     * color is a color resource id, resolved here. The span runs from start to start+length with
     * the end excluded, and indices outside the text make setSpan throw.
     */
    public static SpannableString highlightText(Context context, String text, int start, int length, int color) {
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(color));
        ss.setSpan(span, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Both footers are inflated against recyclerView without being attached to it. Tapping the
     * failure footer calls adapter.clearLoadEnd().
     */
    public static void setupLoadMore(final BaseRecyclerAdapter adapter, RecyclerView recyclerView) {
        LayoutInflater inflater = LayoutInflater.from(recyclerView.getContext());
        adapter.setLoadingView(inflater.inflate(R.layout.item_load_more, recyclerView, false));
        View loadFailure = inflater.inflate(R.layout.item_load_more_failure, recyclerView, false);
        loadFailure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clearLoadEnd();
            }});
        adapter.setLoadEndView(loadFailure);
    }

    /**
     * Requires a LinearLayoutManager and assumes every row has the first visible child's height.
     * Example: position 3, height 100 and top -40 give 340 pixels.
     */
    public static int getScrollOffset(RecyclerView recyclerView) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = manager.findFirstVisibleItemPosition();
        View child = manager.findViewByPosition(position);
        return position * child.getHeight() - child.getTop();
    }

    public static View createEmptyView(LayoutInflater inflater, ViewGroup parent, String desc, int drawableId) {
        View emptyView = inflater.inflate(R.layout.view_empty, parent, false);
        TextView textViewDesc = (TextView) emptyView.findViewById(R.id.desc);
        textViewDesc.setText(desc);
        ImageView imageViewEmpty = (ImageView) emptyView.findViewById(R.id.empty);
        imageViewEmpty.setImageResource(drawableId);
        return emptyView;
    }

    /**
     * Accepts null, and calls setRefreshing(false) only while a refresh is showing.
     */
    public static void hideRefresh(SwipeRefreshLayout refreshLayout) {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
