/*
 * Shows a growing list of AccountUser rows, plus an optional footer as the last row, and
 * highlights the keyword in names and second lines without regard to case. The fragment passes in
 * keyword and total through setters, and callbacks reports whether a page request is running. A
 * tap on the avatar or the row opens the user's page, and the message button opens a chat; both
 * pass shareMedia along. When sharing, the chat tap also closes this screen with RESULT_OK.
 */
package com.torsanor.app.ui.my.search;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.UserChatMessage;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.view.recyclerView.LoadMoreAdapter;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * All users found for one keyword in one search type (SearchDetailFragment): avatar, name with the
 * keyword in red, signature (or the matched plate, VIN or charger number) and a message button; a
 * footer row while the next page loads.
 */
public class SearchDetailAdapter extends RecyclerViewAdapter<AccountUser, RecyclerView.ViewHolder> {

    private static final int TYPE_USER = 0;
    private static final int TYPE_FOOTER = 1;

    private final SearchDetailFragment fragment;
    private final Activity activity;
    private final UserChatMessage.Media shareMedia;
    /**
     * Kept here as well as passed to super: positions below its size are user rows, and any
     * position past it is the footer.
     */
    private final List<AccountUser> users;
    private final int searchType;
    private final LoadMoreAdapter.LoadMoreCallbacks callbacks;
    private String keyword;
    /**
     * How many users the search found in all; the footer shows only while fewer are held.
     */
    private int total;

    public SearchDetailAdapter(SearchDetailFragment fragment, Activity activity, UserChatMessage.Media shareMedia,
                               List<AccountUser> users, int searchType, LoadMoreAdapter.LoadMoreCallbacks callbacks) {
        super(activity, users);
        this.fragment = fragment;
        this.activity = activity;
        this.shareMedia = shareMedia;
        this.users = users;
        this.searchType = searchType;
        this.callbacks = callbacks;
    }

    public void setKeyword(String keyword) {
        // Lowercased once here, so highlight can search a lowercased copy of each text without
        // lowercasing the keyword again.
        this.keyword = keyword == null ? null : keyword.toLowerCase();
    }

    public void setTotal(int total) {
        this.total = total;
    }

    private boolean showFooter() {
        // Both parts must hold: with every user held, no footer shows even during a load; with
        // total 45 and 20 held, it shows only while isLoading is true.
        return users.size() < total && callbacks.isLoading();
    }

    @Override
    public int getItemCount() {
        // The count follows isLoading, so the footer appears or disappears only when RecyclerView
        // next asks for the count after a notify call.
        return super.getItemCount() + (showFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < users.size() ? TYPE_USER : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.listview_more, parent, false));
        }
        return new UserHolder(inflater.inflate(R.layout.item_search_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserHolder) {
            // The footer holder has nothing to bind, so only user rows are filled.
            bindUser((UserHolder) holder, users.get(position));
        }
    }

    private void bindUser(UserHolder holder, final AccountUser user) {
        // Hides the message button on the signed-in user's own row, as decided by
        // AccountUser.equals.
        holder.message.setVisibility(user.equals(App.getAccountUser()) ? View.GONE : View.VISIBLE);
        // Friends and messages show the signature; plate, VIN and charger number the matched text.
        String second = searchType == 1 || searchType == 2 ? user.getSignature() : user.getReasonContent();
        // Visibility is set in both branches because holders are recycled and may arrive hidden
        // from an earlier row.
        if (TextUtils.isEmpty(second)) {
            holder.eid.setVisibility(View.GONE);
        } else {
            holder.eid.setVisibility(View.VISIBLE);
            holder.eid.setText(highlight(second));
        }
        holder.name.setText(highlight(user.getNickname()));
        UserInfoView.showCertifyIcon(user, holder.certifyIcon);
        Glide.with(activity).load(user.getImage()).placeholder(R.drawable.ic_head_default)
                .bitmapTransform(new CropCircleTransformation(Glide.get(activity).getBitmapPool())).into(holder.icon);

        // Listeners are set on every bind, so a recycled holder acts on its current user and not
        // the one it showed before.
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openChatWithMedia(fragment, user, shareMedia);
                // Without media the chat opens over this screen; only when sharing does this
                // screen close, returning RESULT_OK to its caller.
                if (shareMedia != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
        View.OnClickListener openPage = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageFragment.open(fragment, user, shareMedia);
            }
        };
        // The avatar and the row share one listener; the message button has its own, so a tap on
        // it opens a chat instead.
        holder.icon.setOnClickListener(openPage);
        holder.root.setOnClickListener(openPage);
    }

    private CharSequence highlight(String text) {
        // A null text or an empty keyword comes back unchanged, with no span.
        if (text == null || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Only the first match is coloured: keyword "ab" in "xABy" matches the lowercased "xaby"
        // at index 1, so the span from 1 to 3 covers "AB".
        int index = text.toLowerCase().indexOf(keyword);
        if (index >= 0) {
            builder.setSpan(new ForegroundColorSpan(Color.RED), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        final View root;
        final ImageView icon;
        final TextView name;
        final TextView eid;
        final View message;
        final ImageView certifyIcon;

        UserHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            eid = (TextView) view.findViewById(R.id.eid);
            message = view.findViewById(R.id.message);
            certifyIcon = (ImageView) view.findViewById(R.id.user_certify_icon);
        }
    }

    /**
     * Holds the inflated loading row; nothing in it is bound.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View view) {
            super(view);
        }
    }
}
