/*
 * Shows system notices as a RecyclerView list with a load-more footer, sharing one
 * List<SystemNotice> with MessageSystemFragment, which fills that list and calls
 * notifyDataSetChanged. getItemViewType picks one of three row kinds per position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder routes to bindTopic,
 * bindData or the footer binding. Each notice row with a link opens it through AppNavigator on
 * tap. As a DividerDecoration.Provider, the adapter also supplies the gap drawn between rows.
 */
package com.torsanor.app.ui.my.message.center;

import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.torsanor.app.bean.SystemNotice;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.FormatUtils;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;

import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;

public class MessageSystemAdapter extends RecyclerViewAdapter
        implements DividerDecoration.Provider {

    private int itemSpacing;
    private Drawable divider;
    private MessageSystemFragment fragment;
    private List<SystemNotice> notices;

    private SparseArray<Boolean> selection = new SparseArray<>();

    public MessageSystemAdapter(MessageSystemFragment fragment, List<SystemNotice> items,
                                LoadMoreAdapter.LoadMoreCallbacks l) {
        super(fragment.getActivity(), items, l);

        this.fragment = fragment;
        this.notices = items;
        // Row gap in pixels for 10dp, handed to DividerDecoration through getDividerSize.
        itemSpacing = FileUtils.dpToPx(fragment.getActivity(), 10.0F);
        // A color resource loaded as a drawable, so the gap is painted as a solid fill.
        divider = ResourcesCompat.getDrawable(context.getResources(), R.color.bgH1, context.getTheme());
    }

    @Override
    public Object getItem(int position) {
        return getNotice(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View types come from getItemViewType: 0 is a topic notice, 1 a plain notice and 2 the
        // footer; only the footer holder is given loadMoreCallback.
        switch (viewType) {
            case 0:
                holder = new TopicHolder(inflater.inflate(R.layout.item_message_system_topic, parent, false));
                break;
            case 1:
                holder = new DataHolder(inflater.inflate(R.layout.item_message_system, parent, false));
                break;
            case 2:
                holder = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
                holder.itemView.setBackgroundResource(R.drawable.bg_plug_item);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                bindTopic((TopicHolder) holder, notices.get(position));
                break;
            case 1:
                bindData((DataHolder) holder, notices.get(position), position);
                break;
            case 2:
                bindLoadMore(holder);
                break;
        }
    }

    @Override
    public Drawable getDivider(int position, RecyclerView view) {
        return divider;
    }

    @Override
    public int getDividerSize(int position, RecyclerView view) {
        // Position 0, and a position equal to the item count, get a zero-size divider; every other
        // position gets itemSpacing.
        return (position == 0 || position == getItemCount()) ? 0 : itemSpacing;
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the footer while more pages exist: with a parent count of
        // 20 and hasMore true, the list has 21 rows.
        return super.getItemCount() + (loadMoreCallback.hasMore() ? 1 : 0);
    }

    public SystemNotice getNotice(int position) {
        // Returns null for the footer position, so callers must rule that position out first;
        // getItemViewType only reaches it for non-footer rows.
        return (loadMoreCallback.hasMore() && position == getItemCount() - 1) ? null : (SystemNotice) super.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 1;
        // The last row is the footer only while hasMore is true; otherwise it is an ordinary
        // notice.
        if (loadMoreCallback.hasMore() && position == getItemCount() - 1)
            viewType = 2;
        else {
            // Notice type 2 maps to the topic layout (0); every other notice type keeps the plain
            // layout (1).
            switch (getNotice(position).getType()) {
                case 2:
                    viewType = 0;
                    break;
            }
        }
        return viewType;
    }

    private void bindTopic(TopicHolder holder, final SystemNotice notice) {
        holder.mTitle.setText(notice.getTitle());
        // ctime is in seconds, so it is scaled by 1000 to milliseconds before formatting.
        holder.mDate.setText(FormatUtils.formatMillis(notice.getCtime() * 1000L, "yyyy-MM-dd HH:mm"));
        holder.mContent.setText(notice.getContent());
        // A deleted notice (isDel 1) shows the flag, and tapping it shows a toast instead of
        // following the link.
        holder.mDeleteFlag.setVisibility(notice.getIsDel() == 1 ? View.VISIBLE : View.GONE);
        // Glide.with(fragment) ties the image request to the fragment's lifecycle; the placeholder
        // shows until the icon loads.
        Glide.with(fragment)
                .load(notice.getIcon())
                .placeholder(R.drawable.ic_default_image)
                .centerCrop()
                .into(holder.mIcon);

        holder.mTopicItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notice.getIsDel() == 1) {
                    Toaster.showMessage("相关内容已删除");
                } else {
                    AppNavigator.handleLink(context, notice.getUrl(), notice.getTitle());
                }
            }
        });
    }

    private void bindData(DataHolder holder, final SystemNotice notice, int position) {
        holder.mTitle.setText(notice.getTitle());
        holder.mDate.setText(FormatUtils.formatMillis(notice.getCtime() * 1000L, "yyyy-MM-dd HH:mm"));
        holder.mContent.setText(notice.getContent());
        if (TextUtils.isEmpty(notice.getUrl())) {
            holder.mIcNext.setVisibility(View.GONE);
            // Clearing the listener matters because holders are recycled: a row that earlier
            // showed a linked notice would otherwise keep opening that notice's link.
            holder.mItemLayout.setOnClickListener(null);
        } else {
            holder.mIcNext.setVisibility(View.VISIBLE);
            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.handleLink(context, notice.getUrl(), notice.getTitle());
                }
            });
        }
        if (!TextUtils.isEmpty(notice.getIcon())) {
            Glide.with(fragment)
                    .load(notice.getIcon())
                    .placeholder(R.drawable.ic_default_image)
                    .centerCrop()
                    .into(holder.mIcon);
        } else {
            // Setting the launcher icon explicitly keeps a recycled row from showing the previous
            // notice's image.
            holder.mIcon.setImageResource(R.mipmap.ic_launcher);
        }
    }

    /**
     * Holder for plain notices; its fields are filled by
     * MessageSystemAdapter$DataHolder$$ViewBinder when ButterKnife.bind runs in the constructor.
     */
    static class DataHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.ic_next)
        ImageView mIcNext;
        @Bind(R.id.icon)
        ImageView mIcon;
        @Bind(R.id.title)
        TextView mTitle;
        @Bind(R.id.date)
        TextView mDate;
        @Bind(R.id.title_layout)
        RelativeLayout mTitleLayout;
        @Bind(R.id.content)
        TextView mContent;
        @Bind(R.id.delete_flag)
        ImageView mDeleteFlag;
        @Bind(R.id.item_layout)
        View mItemLayout;

        public DataHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Holder for topic notices (type 2), bound the same way through
     * MessageSystemAdapter$TopicHolder$$ViewBinder.
     */
    static class TopicHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.icon)
        ImageView mIcon;
        @Bind(R.id.title)
        TextView mTitle;
        @Bind(R.id.date)
        TextView mDate;
        @Bind(R.id.content)
        TextView mContent;
        @Bind(R.id.content_layout)
        LinearLayout mContentLayout;
        @Bind(R.id.delete_flag)
        ImageView mDeleteFlag;
        @Bind(R.id.topic_item_layout)
        View mTopicItemLayout;

        public TopicHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
