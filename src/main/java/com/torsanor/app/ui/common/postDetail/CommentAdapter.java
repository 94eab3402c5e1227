/*
 * Binds each comment SocialModel into an item_comment_all row of a RecyclerView: the author's
 * round avatar, name and badges, a relative time, the comment text with clickable links and
 * emojis, and a nested list of child comments. The adapter itself listens for clicks, long clicks
 * and touches on the row, the text and the avatar, and reads the model and list position back from
 * view tags. A touch down stores a y coordinate in touchY, and the click that follows passes it
 * with the model to the CommentActionListener. Long presses open a copy dialog for the text.
 */
package com.torsanor.app.ui.common.postDetail;

import android.app.Activity;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.charging.panel.comment.Dialogs;
import com.torsanor.app.ui.my.mainpage.SocialContentHelper;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.utils.text.SpanClickListener;
import com.obvezo.utils.text.SpanUtils;
import com.rockerhieu.emojicon.EmojiconHandler;

import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CommentAdapter extends BaseRecyclerAdapter<SocialModel> implements View.OnClickListener,
        View.OnLongClickListener,
        View.OnTouchListener {

    /**
     * Implemented by the host screen to start a reply. reply is null for a top-level comment and
     * is the child comment itself for a nested one. touchY is the last recorded y coordinate, and
     * position is the data index.
     */
    public interface CommentActionListener {
        void onReply(SocialModel socialModel, SocialModel reply, int touchY, int position, boolean scrollTop);
    }

    /**
     * Supplies the activity for dialogs, user pages and link handling; getActivity() is read each
     * time a row is bound or clicked.
     */
    private BaseFragment fragment;

    private CommentActionListener listener;

    // Screen y of the last touched comment, reported to the listener with a reply
    private int touchY = 0;

    public CommentAdapter(BaseFragment fragment, List<SocialModel> data) {
        super(R.layout.item_comment_all, data);
        this.fragment = fragment;
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, SocialModel socialModel) {
        // Layout position counts header rows, so subtracting getHeaderCount() gives the data
        // index. With one header, layout position 3 becomes position 2.
        bindComment(viewHolder, socialModel, viewHolder.getLayoutPosition() - getHeaderCount());
    }

    /**
     * Can also be called directly with an explicit position. Holders are recycled, so every view
     * state is reset here: tags and listeners are rebound, the text is cleared and the child
     * comment rows are rebuilt.
     */
    public void bindComment(BaseViewHolder viewHolder, final SocialModel model, final int position) {
        final Activity activity = fragment.getActivity();
        View layout = viewHolder.findView(R.id.comment_layout);
        // The model and position are kept on the view as tags so that the shared onClick and
        // onLongClick handlers can tell which comment was hit without a listener object per row.
        layout.setTag(R.id.content, model);
        layout.setTag(R.id.position, position);
        layout.setOnLongClickListener(this);
        layout.setOnClickListener(this);
        layout.setOnTouchListener(this);

        ImageView icon = (ImageView) viewHolder.findView(R.id.icon);
        icon.setTag(R.id.icon, model);
        Glide.with(context)
                .load(model.getAuthor().getImage())
                .placeholder(R.drawable.ic_head_default)
                .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                .into(icon);
        icon.setOnClickListener(this);

        viewHolder.setText(R.id.name, model.getAuthor().getNickname());
        UserInfoView.showCertifyIcon(model.getAuthor(), (ImageView) viewHolder.findView(R.id.certified));
        UserInfoView.showUserBrands(model.getAuthor().getUserFlag(), (LinearLayout) viewHolder.findView(R.id.user_brand_layout), activity);

        // ctime is treated as seconds; multiplying by 1000L gives milliseconds in long arithmetic
        // for Date.
        viewHolder.setText(R.id.date, FormatUtils.formatRelativeTime(new Date(model.getCtime() * 1000L)));

        TextView contentView = (TextView) viewHolder.findView(R.id.content);
        contentView.setTag(R.id.content, model);
        contentView.setTag(R.id.position, position);
        contentView.setText("");
        contentView.setOnClickListener(this);
        contentView.setOnLongClickListener(this);
        contentView.setOnTouchListener(this);


        SpannableStringBuilder builder = new SpannableStringBuilder();

        final AccountUser replyUser = model.getRawComment() != null ? model.getRawComment().author : null;
        // The reply prefix appears only when the comment answers a user other than its own author.
        // A reply to oneself shows plain content.
        if (replyUser != null && !replyUser.getId().equals(model.getAuthor().getId())) {

            builder.append("回复 ");
            SpannableString s = new SpannableString(replyUser.getNickname() + "：");
            // Tapping the nickname part of the prefix opens that user's page.
            SpanUtils.setClickableSpan(s, 0, s.length(), new SpanClickListener(){
                @Override
                public void onClick(View widget) {
                    UserPageFragment.open(fragment.getActivity(), replyUser);
                }
            });
            builder.append(s);
        }

        SpannableString s = new SpannableString(model.getContent());
        AppUtil.linkifyText(fragment.getActivity(), s);
        EmojiconHandler.addEmojis(context, s, (int) contentView.getTextSize(), (int) contentView.getTextSize());
        builder.append(s);
        contentView.setText(builder);
        // LinkMovementMethod lets the clickable nickname span and the linkified URLs react to
        // taps; without it they are drawn but ignore touches.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        ViewGroup rawCommentLayout = (ViewGroup) viewHolder.findView(R.id.raw_comment_layout);
        if (model.getAppRelated().getChildComments() != null && model.getAppRelated().getChildComments().size() > 0) {
            rawCommentLayout.setVisibility(View.VISIBLE);
            // Clearing first stops a recycled holder from keeping another comment's child rows.
            rawCommentLayout.removeAllViews();
            for (final SocialModel socialModel : model.getAppRelated().getChildComments()) {
                final TextView childView = (TextView) inflater.inflate(R.layout.item_recomment, rawCommentLayout, false);
                SocialContentHelper.bindAuthorLine(activity, socialModel, childView);
                rawCommentLayout.addView(childView);

                childView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Dialogs.showCopyDialog(activity, socialModel.getContent());
                        return true;
                    }
                });
                childView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                            // rawY minus getY gives the child view's top on screen, and adding
                            // lineCount times lineHeight estimates its bottom. For rawY 800, y 20
                            // and 2 lines of 40, this gives 780 + 80 = 860.
                            touchY = (int) (motionEvent.getRawY() - motionEvent.getY() + childView.getLineCount() * childView.getLineHeight());
                        }
                        // Returning false lets the click and long-click listeners still receive
                        // the gesture after touchY is set.
                        return false;
                    }
                });
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The child comment is passed as both the target and the reply, with
                            // the position of its parent row.
                            listener.onReply(socialModel, socialModel, touchY, position, false);
                        }
                    }
                });
            }
        } else {
            rawCommentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // touchY was set by onTouch on the ACTION_DOWN of this same gesture, so it belongs to the
        // tapped row or text.
        switch (v.getId()) {
            case R.id.content:
            case R.id.comment_layout:
                SocialModel socialModel = (SocialModel) v.getTag(R.id.content);
                // The position tag was stored as an Integer in bindComment and is unboxed here.
                int position = (int) v.getTag(R.id.position);
                if (listener != null && socialModel != null) {
                    listener.onReply(socialModel, null, touchY, position, false);
                }
                break;
            case R.id.icon:
                // The avatar carries the whole model under its own R.id.icon key, so author is the
                // comment, and getAuthor() yields the user to open.
                SocialModel author = (SocialModel) v.getTag(R.id.icon);
                UserPageFragment.open(fragment.getActivity(), author.getAuthor());
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.content:
            case R.id.comment_layout:
                SocialModel socialModel = (SocialModel) v.getTag(R.id.content);
                if (socialModel != null) {
                    String content = socialModel.getContent();
                    Dialogs.showCopyDialog(fragment.getActivity(), content);
                }
                break;
        }
        // Always consuming the long press stops a click from following it, including for views
        // whose id matches no case.
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            // The bottom of the view's visible area in global coordinates, which marks where the
            // touched comment ends.
            touchY = rect.bottom;
        }
        return false;
    }
}
