/*
 * Shows a post's comments as rows, collapsed to three comments plus a "more" row when there are
 * four or more, and otherwise expanded to every comment. The expand flag lives on the shared
 * SocialModel, so getItemCount, getItemViewType and getComment all read it and must stay in
 * agreement; the model has to be set before the list lays out. Each comment row links author names
 * to user pages. Other users' comments open a reply through the fragment with recorded screen
 * positions, and the user's own comment can be deleted through a dialog that updates both the
 * model and the list.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.SocialModelSummary;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.utils.text.SpanClickListener;
import com.obvezo.utils.text.SpanUtils;
import com.rockerhieu.emojicon.EmojiconHandler;

import java.util.ArrayList;

import rx.functions.Action1;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

class RawCommentListAdapter extends RecyclerViewAdapter<SocialModel,
        RecyclerView.ViewHolder> {

    /**
     * Post whose expand flag and comment counters are read and changed here; null until
     * setSocialModel runs.
     */
    private SocialModel socialModel;
    private CommentListFragment fragment;
    /**
     * Screen Y passed to replyTo, set by setTouchY and overwritten on each ACTION_DOWN in a
     * comment row.
     */
    private int touchY;
    /**
     * Anchor Y from the binder, passed unchanged to replyTo.
     */
    private int anchorY;

    RawCommentListAdapter(Activity activity) {
        super(activity, new ArrayList<SocialModel>());
    }

    public void setAnchorY(int anchorY) {
        this.anchorY = anchorY;
    }

    /**
     * The expand decision reads items.size(), so setData has to run first; 3 items leave the list
     * expanded, while 4 start it collapsed.
     */
    public void setSocialModel(SocialModel socialModel) {
        this.socialModel = socialModel;
        // collapse the list when there are at least 4 comments
        this.socialModel.getAppRelated().setExpand(items.size() < 4);

    }

    void setFragment(CommentListFragment fragment) {
        this.fragment =  fragment;
    }


    public void setTouchY(int touchY) {
        this.touchY = touchY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View type 1 is a comment row and 2 the "more" row; any other type leaves holder null.
        switch (viewType) {
            case 1:
                holder = new DataHolder(inflater.inflate(R.layout.item_comment_item, parent, false));
                break;
            case 2:
                holder = new MoreHolder(inflater.inflate(R.layout.item_comment_more, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                bindCommentItem((DataHolder) holder, position);
                break;
            case 2:
                // Tapping "more" expands the shared model and rebinds everything, so getItemCount
                // switches to items.size().
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        socialModel.getAppRelated().setExpand(true);
                        notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (socialModel.getAppRelated().isExpand()) {
            return 1;
        } else {
            // While collapsed the count is 4, so positions 0 to 2 are comments and position 3 is
            // the "more" row.
            if (position < getItemCount() - 1) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    private void bindCommentItem(DataHolder holder, int position) {
        // getComment returns null for the "more" position, which has no comment to show.
        if (null == getComment(position)) {
            return;
        }
        final SocialModel comment = getComment(position);
        SocialModelSummary commentReference = comment.getRootComment();
        if (commentReference == null) {
            String sender = comment.getAuthor().getNickname();
            // For a top-level comment the prefix is the sender name plus a full-width colon, and
            // only the name is clickable.
            SpannableStringBuilder ssb = new SpannableStringBuilder(sender + "：");
            SpanUtils.setClickableSpan(ssb, 0, sender.length(), new SpanClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageFragment.open(context, comment.getAuthor());
                }
            });
            holder.rawCommentText.setText(ssb);
        }else {
            final SocialModelSummary rootComment = commentReference;
            String ssbCommentAuthorNickName = comment.getAuthor().getNickname();
            String commentAuthorNickName = rootComment.author.getNickname();
            // For a reply the prefix is the sender, a four-character separator (space, two
            // characters, space), the replied-to name and a colon.
            SpannableStringBuilder ssb = new SpannableStringBuilder(String.format("%s 回复 %s：", ssbCommentAuthorNickName, commentAuthorNickName));

            SpanUtils.setClickableSpan(ssb, 0, ssbCommentAuthorNickName.length(), new SpanClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageFragment.open(context, comment.getAuthor());
                }
            });

            // The second name starts after the sender name and the separator; with sender "Amy"
            // and target "Bo" the span covers 7 to 9.
            SpanUtils.setClickableSpan(ssb, 0 + ssbCommentAuthorNickName.length() + 4, 0 + ssbCommentAuthorNickName.length() + 4 + commentAuthorNickName.length(), new SpanClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageFragment.open(context, rootComment.author);
                }
            });
            holder.rawCommentText.setText(ssb);
        }

        // The body is appended after the prefix set above, so a recycled row does not keep its old
        // text; it gets grey styling, links and emoji sized to the text.
        final String content = comment.getContent();
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        SpanUtils.applyStyle(ssb, 0, content.length(), 0, 0xff666666);

        AppUtil.linkifyText(context, ssb);
        EmojiconHandler.addEmojis(context, ssb, (int)holder.rawCommentText.getTextSize(), (int)holder.rawCommentText.getTextSize());
        holder.rawCommentText.append(ssb);
        // Without a movement method the clickable name spans and links would not react to taps.
        holder.rawCommentText.setMovementMethod(LinkMovementMethod.getInstance());


        holder.rawCommentText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Dialogs.showCopyDialog(context, content);
              return true;
            }
        });


        // rawY minus y is the row's top on screen; returning false lets the tap and long-press
        // listeners still fire.
        holder.rawCommentText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchY = (int) (event.getRawY() - event.getY());
                }
                return false;
            }
        });

        holder.rawCommentText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View clickView) {
                // Another user's comment opens a reply, and the user's own comment opens a delete
                // confirmation instead.
                AccountUser accountUser = App.getAccountUser();

                if(!comment.getAuthor().getId().equals(accountUser.getId())){
                    fragment.replyTo(comment, anchorY, touchY);
                }else {

                    final BaseDialog dialog = BaseDialog.create(context);
                    Dialogs.showDeleteDialog(context, fragment,comment.getModelId(),"您确定要删除该条回复么？",dialog, new Action1<BaseModel>() {
                        @Override
                        public void call(BaseModel baseModel) {
                            // On success the comment is removed from the model's list and the
                            // adapter items, the count drops by one, and falling below 4 items
                            // forces expanded mode so no "more" row is left.
                            if(baseModel.isSuccess()) {
                                socialModel.getCommentInfo().commentList.remove(comment);
                                socialModel.getCommentInfo().commentNumber = socialModel.getCommentInfo().commentNumber - 1;
                                items.remove(comment);
                                if (items.size() < 4) {
                                    socialModel.getAppRelated().setExpand(true);
                                }
                                notifyDataSetChanged();

                                dialog.dismiss();
                                Toaster.showMessage("删除成功！");
                            }else {

                                dialog.dismiss();
                                Toaster.showMessage("删除失败！");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the tapped view is set clickable and the dialog closes
                            // without changing any data.
                            clickView.setClickable(true);
                            dialog.dismiss();
                            Toaster.showNetworkError();
                        }
                    });

                }

            }

        });

    }


    /**
     * Mirrors getItemViewType: every position is a comment when expanded, while in collapsed mode
     * the last of the 4 positions returns null.
     */
    public SocialModel getComment(int position) {
        if (socialModel.getAppRelated().isExpand()) {
            return items.get(position);
        } else if (position < getItemCount() - 1) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        if (socialModel.getAppRelated().isExpand()) {
            return items.size();
        } else {
            // setSocialModel collapses only with 4 or more items, so three comment rows plus the
            // "more" row fit in this count.
            return 4;
        }
    }

    @Override
    public SocialModel getItem(int position) {
        // Routed through getComment so callers of getItem get null for the "more" row.
        return getComment(position);
    }

    static class MoreHolder extends RecyclerView.ViewHolder {

        public MoreHolder(View itemView) {
            super(itemView);
        }
    }

    static class DataHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.raw_comment_text)
        TextView rawCommentText;

        public DataHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
