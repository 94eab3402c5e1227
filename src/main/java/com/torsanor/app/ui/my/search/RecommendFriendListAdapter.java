/*
 * Shows recommended users in a RecyclerView, with an extra load-more row at the end while the
 * load-more callback reports more data. Each user row shows the avatar, nickname and certify icon,
 * a description whose text depends on the list type given at construction, a message button and a
 * row click. When a share item is present, the message button opens a chat carrying it and then
 * finishes the host activity with RESULT_OK. In that case the row click opens the user page
 * through UserPageFragment.open.
 */
package com.torsanor.app.ui.my.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.UserChatMessage;
import com.torsanor.app.bean.UserChatSession;
import com.torsanor.app.ui.my.followandfans.MyFriendsFragment;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.ui.my.message.chat.ChatFragment;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.app.utils.FormatUtils;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;

import java.util.Date;
import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;

public class RecommendFriendListAdapter extends RecyclerViewAdapter {

    private final BaseFragment fragment;
    /**
     * Picks the description format in bindUser: 1 and 2 show a relative time before the reason, 3
     * shows the reason alone, and anything else leaves the text empty.
     */
    private final int type;
    /**
     * May be null; when set, taps share this item instead of navigating plainly.
     */
    private final UserChatMessage.Media shareMedia;

    @Override
    public Object getItem(int position) {
        // Goes through getUser, which calls super.getItem, because calling getItem there would
        // recurse forever.
        return getUser(position);
    }

    public RecommendFriendListAdapter(Activity context, BaseFragment fragment, UserChatMessage.Media shareMedia, List<AccountUser> list, LoadMoreAdapter.LoadMoreCallbacks loadMoreCallback, int type) {
        super(context, list, loadMoreCallback);
        this.type = type;
        this.fragment = fragment;
        this.shareMedia = shareMedia;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever yields types 2 and 4, so these two holders cover every row.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 2:
                holder = new DataHolder(inflater.inflate(R.layout.item_search_friend, parent, false));
                break;

            case 4:
                holder = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 2:
                // Type 2 rows were built as DataHolder in onCreateViewHolder, and this cast relies
                // on that.
                bindUser((DataHolder) holder, getUser(position));
                break;

            case 4:
                bindLoadMore(holder);
                break;
        }
    }

    private void bindUser(DataHolder dataHolder, final AccountUser user) {

        // Loads the avatar center-cropped and then cut to a circle, showing the default head while
        // loading.
        Glide.with(context)
                .load(user.getImage())
                .bitmapTransform(new Transformation[]{
                        new CenterCrop(context),
                        new CropCircleTransformation(Glide.get(context).getBitmapPool())
                })
                .placeholder(R.drawable.ic_head_default)
                .into(dataHolder.mIcon);
        dataHolder.mName.setText(user.getNickname());
        switch (type) {
            case 1:
            case 2:
                // The text is cleared first because rows are recycled and would otherwise keep the
                // previous user's description.
                dataHolder.mDescription.setText("");
                dataHolder.mDescription.setVisibility(View.VISIBLE);
                // Both a nonzero reason date and nonempty content are needed; otherwise the line
                // is hidden.
                if (user.getReasonDate() != 0 && !TextUtils.isEmpty(user.getReasonContent())) {
                    // reasonDate is in seconds, so 90, for example, becomes 90000 milliseconds for
                    // Date.
                    Date date = new Date(user.getReasonDate() * 1000L);
                    String content = FormatUtils.formatRelativeTime(date).toString();
                    // The relative time and the reason are joined with no separator.
                    content += user.getReasonContent();
                    dataHolder.mDescription.setText(content);

                } else {
                    dataHolder.mDescription.setVisibility(View.GONE);

                }
                break;
            case 3:
                dataHolder.mDescription.setText("");
                // Type 3 ignores the reason date.
                if (!TextUtils.isEmpty(user.getReasonContent())) {
                    dataHolder.mDescription.setVisibility(View.VISIBLE);
                    dataHolder.mDescription.setText(user.getReasonContent());
                } else {
                    dataHolder.mDescription.setVisibility(View.GONE);
                }

                break;
            default:
                // Visibility is left as the recycled row had it.
                dataHolder.mDescription.setText("");
                break;
        }


        UserInfoView.showCertifyIcon(user, dataHolder.mUserCertifyIcon);
        // The message button is hidden on the user's own row, and while logged out its visibility
        // is not touched.
        if (App.isLoggedIn()) {
            if (App.getAccountUser().equals(user)) {
                dataHolder.mMessage.setVisibility(View.GONE);
            } else {
                dataHolder.mMessage.setVisibility(View.VISIBLE);
            }
        }
        dataHolder.mMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chat opens only for another user, so tapping the account user's own row does
                // nothing.
                if (!user.equals(App.getAccountUser())) {
                    Bundle bundle = new Bundle();
                    if (shareMedia != null) {
                        bundle.putSerializable("chatShareData", shareMedia);
                    }
                    // A new session is built with the tapped user as target and passed as
                    // "chatData".
                    UserChatSession chatSession = new UserChatSession();
                    chatSession.setTargetUser(user);
                    bundle.putSerializable("chatData", chatSession);
                    ActivityNavigator.startActivityWithArgs(context, ChatFragment.class, bundle);
                    // Finishing after starting the chat returns RESULT_OK to whoever opened this
                    // list.
                    if (shareMedia != null) {
                        // 分享的情况下，关闭当前页面
                        context.setResult(Activity.RESULT_OK);
                        context.finish();
                    }
                }
            }
        });
        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareMedia != null) {
                    UserPageFragment.open(fragment, user, shareMedia);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    // Without a share item, the user page opens with the user and
                    // MyFriendsFragment's simple name as the "action" argument.
                    bundle.putString("action", MyFriendsFragment.class.getSimpleName());
                    ActivityNavigator.startActivityWithArgs(context, UserPageFragment.class, bundle);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra slot follows the users while more can load. For example, super.getItemCount() of 10 gives
        // 11 slots, and position 10 is the load-more row.
        return super.getItemCount() + (loadMoreCallback.hasMore() ? 1 : 0);
    }

    public AccountUser getUser(int position) {
        // Casts the stored item, so the list must hold AccountUser objects.
        return (AccountUser) super.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount(): the load-more type applies only to the last slot, and only when
        // hasMore.
        if (loadMoreCallback.hasMore() && position == getItemCount() - 1) {
            return 4;
        }
        return 2;
    }


    static class DataHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.icon)
        ImageView mIcon;
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.user_certify_icon)
        ImageView mUserCertifyIcon;
        @Bind(R.id.eid)
        TextView mDescription;
        @Bind(R.id.message)
        View mMessage;

        public DataHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind assigns the @Bind fields through the matching ViewBinder, which is
            // why they are package-private rather than private.
            ButterKnife.bind(this, itemView);
        }
    }
}
