/*
 * Binds comment rows. Each row shows the author's name, then " 回复 " and the replied-to author when
 * that is a different user, then " : " and the comment body with links and emoji. A failed comment
 * gets a red prefix with an icon and grey names; otherwise each name is tappable and opens that
 * user's page. A touch listener stores the row's on-screen bottom edge in scrollY. The click
 * handler passes that value and the comment to the ReplyListener, and a long press offers to copy
 * the body.
 */
package com.torsanor.app.ui.community.dynamic.category;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.charging.panel.comment.CenteredImageSpan;
import com.torsanor.app.ui.charging.panel.comment.Dialogs;
import com.torsanor.app.ui.community.reply.CommentReplyInfo;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.task.PostStatus;
import com.obvezo.utils.text.SpanUtils;
import com.obvezo.utils.span.TextClickSpan;
import com.rockerhieu.emojicon.EmojiconHandler;

import java.util.List;

/**
 * 评论列表Adapter
 */

public class CommentAdapter extends BaseRecyclerAdapter<SocialModel> {

    /**
     * Used as the context for dialogs, spans, navigation and emoji sizing.
     */
    private Activity activity;
    /**
     * One value is shared by all rows and holds the last touched row's edge. This works because a
     * view's touch events arrive before the click they produce.
     */
    private int scrollY;
    /**
     * Must be set through setReplyListener before any logged-in tap, because onClick calls it
     * without a null check.
     */
    private ReplyListener replyListener;

    public CommentAdapter(Activity activity, List<SocialModel> data) {
        super(R.layout.item_dynamic_comment, data);
        this.activity = activity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SocialModel model) {
        // Listeners are set again on each bind, so a recycled view acts on the current model and
        // holder.
        final TextView textView = helper.findView(R.id.content);
        //设置最大行数
        textView.setMaxLines(100);
        //长按事件
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the reply click does not also fire.
                Dialogs.showCopyDialog(activity, model.content);
                return true;
            }
        });
        //获得控件对于屏幕的位置 方便dialog显示位置
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (textView.getLineCount() > 1) {
                        scrollY = (int) (event.getRawY() - event.getY() + textView.getLineHeight() * (textView.getLineCount() - 1));
                    } else {
                        scrollY = (int) (event.getRawY() - event.getY());
                    }
                }
                // On every touch event scrollY ends up as the bottom of the view's visible
                // rectangle in screen coordinates, and that is the value the click handler reads.
                Rect rect = new Rect();
                textView.getGlobalVisibleRect(rect);
                scrollY = rect.bottom;
                // Returning false leaves the event to the TextView, so link spans, clicks and long
                // presses keep working.
                return false;
            }
        });
        //点击事件
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to register or log in (passing -1), and no reply opens.
                if (!App.isLoggedIn()) {
                    AppNavigator.openRegisterOrLoginFromActivity(activity, -1);
                    return;
                }
                CommentReplyInfo info = new CommentReplyInfo();
                info.type = 3;
                info.replyUser = null;
                info.comment = model;
                info.y = scrollY;
                info.x = 0;
                // offset is the comment's index in the data list, which is the adapter position
                // minus the header rows; position 3 with one header gives 2.
                info.offset = helper.getAdapterPosition() - getHeaderCount();
                replyListener.onReply(info);
            }
        });

        // POSTING and SUCCESS use the same normal binding. Any other status sets no text here.
        if (model.getAppRelated().getPostStatus() == PostStatus.FAIL) {
            bindFailedContent(activity, model, textView);
        } else if (model.getAppRelated().getPostStatus() == PostStatus.POSTING) {
            bindContent(activity, model, textView);
        } else if (model.getAppRelated().getPostStatus() == PostStatus.SUCCESS){
            bindContent(activity, model, textView);
        }
    }

    /**
     * Binds nothing when author is null. Names get only grey colour spans and no click targets,
     * and the body's link listener is set to null, so only the layout matches bindContent.
     */
    private static void bindFailedContent(Activity activity, SocialModel socialModel, TextView textView) {
        final AccountUser user = socialModel.author;
        AccountUser rawAuthor;
        if (user != null) {
            CenteredImageSpan fail = new CenteredImageSpan(activity, R.drawable.ic_community_newest_news, 1);
            // The first two characters are replaced by the icon span (indices 0 to 2), and the red
            // colour span covers the whole prefix.
            Spannable spFail = new SpannableString("占位 发送失败  ");
            ForegroundColorSpan colorSpanFail = new ForegroundColorSpan(0xfff6324a);
            SpanUtils.setSpan(spFail, 0, spFail.length(), colorSpanFail);
            spFail.setSpan(fail, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // setText starts the text over; every later piece is appended, so the order of these
            // calls is the display order.
            textView.setText(spFail);

            String msg = user.getNickname();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffc0c7cf);
            if (msg == null)
                msg = "";
            SpannableStringBuilder spUserName = new SpannableStringBuilder(msg);
            SpanUtils.setSpan(spUserName, 0, msg.length(), colorSpan);
            textView.append(spUserName);
            if (socialModel.rawComment != null) {
                rawAuthor = socialModel.rawComment.author;
                // The second name appears only for a different user, as judged by
                // AccountUser.equals; replying to yourself shows a single name.
                if (rawAuthor != null && !user.equals(rawAuthor)) {
                    textView.append(" 回复 ");
                    msg = rawAuthor.getNickname();
                    if (msg == null)
                        msg = "";
                    Spannable sp = new SpannableString(msg);
                    SpanUtils.setSpan(sp, 0, msg.length(), colorSpan);
                    textView.append(sp);
                }
            }
            textView.append(" : ");
            msg = socialModel.content;
            // content is expected to be non-null here, since SpannableString cannot wrap null.
            Spannable sp = new SpannableString(msg);
            AppUtil.linkifyText(activity, sp);
            SpanUtils.setLinkListener(sp, null);
            // Emoji images are sized to the current text size in pixels, with the float cast to
            // int.
            EmojiconHandler.addEmojis(activity, sp, (int) textView.getTextSize(), (int) textView.getTextSize());
            textView.append(sp);
            // LinkMovementMethod is what makes the clickable and link spans respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Names get TextClickSpan targets that open the user's page. The users are captured in final
     * locals, so each span keeps its own user.
     */
    private static void bindContent(final Activity activity, SocialModel model, TextView textView) {
        final AccountUser user = model.author;
        AccountUser rawAuthor;
        if (user != null) {
            String msg = user.getNickname();
            if (msg == null)
                msg = "";
            SpannableStringBuilder spUserName = new SpannableStringBuilder(msg);
            SpanUtils.setSpan(spUserName, 0, msg.length(), new TextClickSpan() {
                @Override
                public void onClick(View widget) {
                    UserPageFragment.open(activity, user);
                }
            });
            textView.setText(spUserName);
            if (model.rawComment != null) {
                rawAuthor = model.rawComment.author;
                if (rawAuthor != null && !user.equals(rawAuthor)) {
                    textView.append(" 回复 ");
                    msg = rawAuthor.getNickname();
                    if (msg == null)
                        msg = "";
                    final AccountUser finalRawAuthor = rawAuthor;
                    Spannable sp = new SpannableString(msg);
                    SpanUtils.setSpan(sp, 0, msg.length(), new TextClickSpan() {
                        @Override
                        public void onClick(View widget) {
                            UserPageFragment.open(activity, finalRawAuthor);
                        }
                    });
                    textView.append(sp);
                }
            }
            textView.append(" : ");
            msg = model.content;
            Spannable sp = new SpannableString(msg);
            AppUtil.linkifyText(activity, sp);
            EmojiconHandler.addEmojis(activity, sp, (int) textView.getTextSize(), (int) textView.getTextSize());
            textView.append(sp);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Gets the tapped comment, the stored screen Y, and the comment's index in the data list.
     */
    public interface ReplyListener{
        void onReply(CommentReplyInfo info);
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }
}
