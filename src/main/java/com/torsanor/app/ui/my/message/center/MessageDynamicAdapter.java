/*
 * Shows a list of timeline notices as RecyclerView rows, plus one trailing load-more row while the
 * load-more callback reports more data. getItemCount, getItemViewType and getNotice all apply the
 * same rule: when `hasMore()` is true, the last position is the extra row (type 2) and every other
 * position is a notice (type 1). onBindViewHolder sends notice rows to bindNotice. bindNotice
 * fills the shared header (avatar, name, relative time), then picks a helper by the root model's
 * type and the notice's action type. The helpers switch between the article panel and the plug
 * panel, fill them and attach click navigation through the owning fragment. The adapter also acts
 * as a DividerDecoration.Provider, supplying one drawable and a spacing value.
 */
package com.torsanor.app.ui.my.message.center;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.SocialModelSummary;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.TimelineNotice;
import com.torsanor.app.dao.DaoManager;
import com.torsanor.app.ui.activities.UsedCarFragment;
import com.torsanor.app.ui.charging.panel.comment.SpotCommentDetailFragment;
import com.torsanor.app.ui.common.postDetail.PostDetailFragment;
import com.torsanor.app.ui.my.followandfans.UserFriendsFragment;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.SpotUtils;
import com.torsanor.app.utils.link.TopicLinkParser;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.rockerhieu.emojicon.EmojiconHandler;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;

public class MessageDynamicAdapter extends RecyclerViewAdapter implements DividerDecoration.Provider {
    /**
     * Owning fragment: its activity supplies the context for lookups, and it is the host passed to
     * the navigation calls.
     */
    private MessageDynamicFragment fragment;
    /**
     * The same list is handed to the base adapter. Notice rows read it directly by adapter
     * position, so positions line up with list indexes.
     */
    private List<TimelineNotice> notices;
    private Drawable divider;
    /**
     * Gap between rows in pixels, converted from 10dp once in the constructor.
     */
    private int itemSpacing;

    /**
     * A single row layout holds both the article panel and the plug panel; each bind helper shows
     * one, hides the other and toggles the inner views it needs.
     */
    static class DataHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.root)
        View mRoot;
        @Bind(R.id.icon)
        ImageView mIcon;
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.date)
        TextView mDate;
        @Bind(R.id.des)
        TextView mDes;
        @Bind(R.id.content_layout)
        FrameLayout mContentLayout;
        @Bind(R.id.article_layout)
        FrameLayout mArticleLayout;
        @Bind(R.id.like_image)
        ImageView mLikeImage;
        @Bind(R.id.content)
        TextView mContent;
        @Bind(R.id.article_image)
        ImageView mArticleImage;
        @Bind(R.id.video_image)
        ImageView mVideoImage;
        @Bind(R.id.image_count)
        TextView mImageCount;
        @Bind(R.id.article_content)
        TextView mArticleContent;
        @Bind(R.id.plug_type_image)
        ImageView mPlugTypeImage;
        @Bind(R.id.plug_name)
        TextView mPlugName;
        @Bind(R.id.plug_type)
        TextView mPlugType;
        @Bind(R.id.operator_type)
        TextView mOperatorType;
        @Bind(R.id.plug_size)
        TextView mPlugSize;
        @Bind(R.id.plug_state)
        TextView mPlugState;
        @Bind(R.id.plug_state_icon)
        ImageView mPlugStateIcon;
        @Bind(R.id.message_plug_layout)
        View mMessagePlugLayout;
        @Bind(R.id.message_article_layout)
        View mMessageArticleLayout;

        public DataHolder(View view) {
            super(view);
            // Fills the @Bind fields through the generated ViewBinder; a missing or wrongly typed
            // view throws here, when the holder is created.
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns null at the load-more position, because the call goes through getNotice.
        return getNotice(position);
    }

    public MessageDynamicAdapter(MessageDynamicFragment fragment, List<TimelineNotice> noticeList, LoadMoreAdapter.LoadMoreCallbacks l) {
        // The base adapter is given the activity, the list and the callbacks. `context`,
        // `inflater` and `loadMoreCallback` used below are inherited from it, not declared here.
        super(fragment.getActivity(), noticeList, l);
        this.fragment = fragment;
        this.notices = noticeList;
        itemSpacing = FileUtils.dpToPx(fragment.getActivity(), 10.0F);
        // The divider is a color resource loaded as a drawable. It uses the inherited `context`,
        // so it must come after the super call.
        divider = ResourcesCompat.getDrawable(context.getResources(), R.color.bgH1, context.getTheme());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are 1 for a notice row and 2 for the load-more row; any other type leaves
        // `holder` null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new DataHolder(inflater.inflate(R.layout.item_message_dynamic, parent, false));
                break;
            case 2:
                holder = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
                // Gives the load-more row the same background drawable as plug items.
                holder.itemView.setBackgroundResource(R.drawable.bg_plug_item);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the computed type, so `notices.get(position)` is never reached for the
        // extra last position, which has no list entry.
        switch (getItemViewType(position)) {
            case 1:
                bindNotice((DataHolder) holder, notices.get(position));
                break;
            case 2:
                bindLoadMore(holder);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 notices with more to load gives a count of 6, so position 5 is type 2 and
        // positions 0–4 are type 1. With nothing more to load, the count is 5 and every position
        // is type 1.
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? 2 : 1;
    }

    private void bindNotice(DataHolder dataHolder, final TimelineNotice notice) {
        // Both the root model and the author are read without null checks; the header and the type
        // switch below dereference them.
        final SocialModelSummary rootModel = notice.getRootModel();
        final AccountUser user = notice.getAuthor();
        String imageUrl = user.getImage();
        String name = user.getNickname();

        // One listener is shared by the avatar, name, date and description. It opens the author's
        // page for a result (request code 16) and passes the author plus the UserFriendsFragment
        // simple name under "action".
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                bundle.putString("action", UserFriendsFragment.class.getSimpleName());
                ActivityNavigator.startFragmentForResult(fragment, UserPageFragment.class, bundle, 16);
            }
        };
        dataHolder.mIcon.setOnClickListener(listener);
        dataHolder.mName.setOnClickListener(listener);
        dataHolder.mDate.setOnClickListener(listener);
        dataHolder.mDes.setOnClickListener(listener);
        // Holders are recycled. Only the used-car and spot helpers set an itemView listener, so
        // clearing it here stops another row type from keeping an earlier row's handler.
        dataHolder.itemView.setOnClickListener(null);

        // The avatar is loaded through Glide and cropped to a circle using Glide's bitmap pool,
        // with a default head image shown while it loads.
        Glide.with(context).load(imageUrl).placeholder(R.drawable.ic_head_default).bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool())).into(dataHolder.mIcon);
        dataHolder.mName.setText(name);
        // ctime is in seconds. The 1000L literal makes the product a long, so a value like
        // 1500000000 becomes 1500000000000 ms without int overflow.
        dataHolder.mDate.setText(FormatUtils.formatRelativeTime(new Date(notice.getCtime() * 1000L)));

        // Chooses the helper from the root model type plus the action type. Combinations not
        // listed here bind nothing beyond the header.
        switch (rootModel.modelType) {
            case 2:
                //帖子
                if (notice.getActionType() == 1) {
                    //评论帖子
                    bindArticleNotice(notice, dataHolder);
                } else if (notice.getActionType() == 2) {
                    //点赞帖子
                    bindLikeNotice(notice, dataHolder);
                }
                break;
            case 3:
                //bbs 评论
                if (notice.getActionType() == 1) {
                    //评论
                    bindRawCommentNotice(notice, dataHolder);
                }
                break;
            // Action type 1 and 2 go to separate used-car helpers; both helpers also set the row's
            // click listeners.
            case 4:
                //二手车
                if (notice.getActionType() == 1) {
                    bindUsedCarNotice(notice, dataHolder);
                }
                if (notice.getActionType() == 2) {
                    bindUsedCarLikeNotice(notice, dataHolder);
                }
                break;
            // Four model types share one path; bindPlugNotice itself branches on the action type.
            case 10:
            case 11:
            case 12:
            case 13:
                //评论点赞充电站
                bindPlugNotice(notice, dataHolder);
                break;
        }
    }

    /**
     * Comment-style notice: shows the article panel with the quoted comment text and hides the
     * like icon, then fills the referenced root post.
     */
    private void bindArticleNotice(TimelineNotice notice, DataHolder dataHolder) {
        dataHolder.mDes.setText(notice.getNoticeContent());
        dataHolder.mMessagePlugLayout.setVisibility(View.GONE);
        dataHolder.mMessageArticleLayout.setVisibility(View.VISIBLE);
        dataHolder.mContent.setVisibility(View.VISIBLE);
        dataHolder.mLikeImage.setVisibility(View.GONE);
        SocialModel actionModel = notice.getActionModel();
        // The comment is wrapped in spaced curly quotes, then emoji codes are replaced in place
        // with spans sized to the TextView's current text size.
        SpannableStringBuilder content = new SpannableStringBuilder(" \u201c " + actionModel.content + " \u201d ");
        EmojiconHandler.addEmojis(context, content, (int) dataHolder.mContent.getTextSize(), (int) dataHolder.mContent.getTextSize());
        dataHolder.mContent.setText(content);
        bindRootArticle(notice, dataHolder);
    }

    /**
     * Like-style notice: same panel as a comment, but the comment text is hidden and the like icon
     * shown instead.
     */
    private void bindLikeNotice(TimelineNotice notice, DataHolder dataHolder) {
        dataHolder.mDes.setText(notice.getNoticeContent());
        dataHolder.mMessagePlugLayout.setVisibility(View.GONE);
        dataHolder.mMessageArticleLayout.setVisibility(View.VISIBLE);
        dataHolder.mContent.setVisibility(View.GONE);
        dataHolder.mLikeImage.setVisibility(View.VISIBLE);
        bindRootArticle(notice, dataHolder);
    }

    /**
     * Used-car comment: the top half matches bindArticleNotice, but the root panel is filled from
     * the root model's title, image and imageCount instead of through bindRootArticle.
     */
    private void bindUsedCarNotice(final TimelineNotice notice, DataHolder dataHolder) {
        dataHolder.mDes.setText(notice.getNoticeContent());
        dataHolder.mMessagePlugLayout.setVisibility(View.GONE);
        dataHolder.mMessageArticleLayout.setVisibility(View.VISIBLE);
        dataHolder.mContent.setVisibility(View.VISIBLE);
        dataHolder.mLikeImage.setVisibility(View.GONE);
        SocialModel actionModel = notice.getActionModel();
        SpannableStringBuilder content = new SpannableStringBuilder(" \u201c " + actionModel.content + " \u201d ");
        EmojiconHandler.addEmojis(context, content, (int) dataHolder.mContent.getTextSize(), (int) dataHolder.mContent.getTextSize());
        dataHolder.mContent.setText(content);
        final SocialModelSummary rootModel = notice.getRootModel();
        // The video marker is never shown for used-car roots.
        dataHolder.mVideoImage.setVisibility(View.GONE);
        if (notice.getRootDeleted() == 0) {
            dataHolder.mArticleImage.setVisibility(View.VISIBLE);
            dataHolder.mImageCount.setVisibility(View.VISIBLE);
            // The count is shown as a bare number, unlike bindRootArticle, which formats it with a
            // suffix.
            dataHolder.mImageCount.setText("" + rootModel.imageCount);
            // The root title gets the same emoji replacement as comment text, sized to the article
            // text view.
            SpannableStringBuilder builder = new SpannableStringBuilder(rootModel.title);
            // 增加表情的处理
            EmojiconHandler.addEmojis(context, builder, (int) dataHolder.mArticleContent.getTextSize(), (int) dataHolder.mArticleContent.getTextSize());
            dataHolder.mArticleContent.setText(builder);
            Glide.with(context).load(rootModel.image)
                    .bitmapTransform(new CenterCrop(context))
                    .placeholder(R.drawable.ic_default_image)
                    .into(dataHolder.mArticleImage);
        } else {
            // Root removed: a fixed message replaces the title, and the image and count are
            // hidden.
            dataHolder.mArticleContent.setText("\u8be5\u4e8c\u624b\u8f66\u5df2\u7ecf\u88ab\u5220\u9664");
            dataHolder.mArticleImage.setVisibility(View.GONE);
            dataHolder.mImageCount.setVisibility(View.GONE);
        }
        //二手车的点击事件
        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notice.getRootDeleted() == 1) {
                    Toaster.showMessage("\u76f8\u5173\u4e8c\u624b\u8f66\u5df2\u5220\u9664");
                } else {
                    Bundle bundle = new Bundle();
                    String detailId = rootModel.modelId;
                    String url = rootModel.url;
                    // Opens the used-car page with the root model's id and url.
                    UsedCarFragment.start(fragment, detailId, url);
                }
            }
        });
        dataHolder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notice.getRootDeleted() == 1) {
                    Toaster.showMessage("\u76f8\u5173\u4e8c\u624b\u8f66\u5df2\u5220\u9664");
                } else {
                    Bundle bundle = new Bundle();
                    String detailId = rootModel.modelId;
                    String url = rootModel.url;
                    UsedCarFragment.start(fragment, detailId, url);
                }
            }
        });
    }

    /**
     * Used-car like: shows the like icon instead of comment text. It also takes the
     * deleted-message branch when the root model is null, not only when the root is flagged as
     * deleted.
     */
    private void bindUsedCarLikeNotice(final TimelineNotice notice, DataHolder dataHolder) {
        dataHolder.mDes.setText(notice.getNoticeContent());
        dataHolder.mMessagePlugLayout.setVisibility(View.GONE);
        dataHolder.mMessageArticleLayout.setVisibility(View.VISIBLE);
        dataHolder.mContent.setVisibility(View.GONE);
        dataHolder.mLikeImage.setVisibility(View.VISIBLE);
        final SocialModelSummary rootModel = notice.getRootModel();
        dataHolder.mVideoImage.setVisibility(View.GONE);
        if (notice.getRootDeleted() == 0 && rootModel != null) {
            dataHolder.mArticleImage.setVisibility(View.VISIBLE);
            dataHolder.mImageCount.setVisibility(View.VISIBLE);
            dataHolder.mImageCount.setText("" + rootModel.imageCount);
            SpannableStringBuilder builder = new SpannableStringBuilder(rootModel.title);
            // 增加表情的处理
            EmojiconHandler.addEmojis(context, builder, (int) dataHolder.mArticleContent.getTextSize(), (int) dataHolder.mArticleContent.getTextSize());
            dataHolder.mArticleContent.setText(builder);
            Glide.with(context).load(rootModel.image)
                    .bitmapTransform(new CenterCrop(context))
                    .placeholder(R.drawable.ic_default_image)
                    .into(dataHolder.mArticleImage);
        } else {
            dataHolder.mArticleContent.setText("\u8be5\u4e8c\u624b\u8f66\u5df2\u7ecf\u88ab\u5220\u9664");
            dataHolder.mArticleImage.setVisibility(View.GONE);
            dataHolder.mImageCount.setVisibility(View.GONE);
        }
        //二手车的点击事件
        dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notice.getRootDeleted() == 1) {
                    Toaster.showMessage("\u76f8\u5173\u4e8c\u624b\u8f66\u5df2\u5220\u9664");
                } else {
                    Bundle bundle = new Bundle();
                    String detailId = rootModel.modelId;
                    String url = rootModel.url;
                    UsedCarFragment.start(fragment, detailId, url);
                }
            }
        });
        dataHolder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notice.getRootDeleted() == 1) {
                    Toaster.showMessage("\u76f8\u5173\u4e8c\u624b\u8f66\u5df2\u5220\u9664");
                } else {
                    Bundle bundle = new Bundle();
                    String detailId = rootModel.modelId;
                    String url = rootModel.url;
                    UsedCarFragment.start(fragment, detailId, url);
                }
            }
        });
    }

    /**
     * Like bindArticleNotice, but the quoted text comes from the action model's nested rawComment,
     * not from its own content.
     */
    private void bindRawCommentNotice(TimelineNotice notice, DataHolder dataHolder) {
        dataHolder.mDes.setText(notice.getNoticeContent());
        dataHolder.mMessagePlugLayout.setVisibility(View.GONE);
        dataHolder.mMessageArticleLayout.setVisibility(View.VISIBLE);
        dataHolder.mContent.setVisibility(View.VISIBLE);
        dataHolder.mLikeImage.setVisibility(View.GONE);
        SocialModel actionModel = notice.getActionModel();
        SpannableStringBuilder content = new SpannableStringBuilder(" \u201c " + actionModel.rawComment.content + " \u201d ");
        EmojiconHandler.addEmojis(context, content, (int) dataHolder.mContent.getTextSize(), (int) dataHolder.mContent.getTextSize());
        dataHolder.mContent.setText(content);
        bindRootArticle(notice, dataHolder);
    }

    /**
     * Plug notices use the plug panel. Action 1 shows the quoted comment, action 2 shows the like
     * icon, and any other action leaves the panels untouched. bindSpotNotice runs in every case.
     */
    private void bindPlugNotice(TimelineNotice notice, DataHolder dataHolder) {

        if (notice.getActionType() == 1) {
            //评论
            dataHolder.mDes.setText(notice.getNoticeContent());
            dataHolder.mMessageArticleLayout.setVisibility(View.GONE);
            dataHolder.mMessagePlugLayout.setVisibility(View.VISIBLE);
            dataHolder.mLikeImage.setVisibility(View.GONE);
            dataHolder.mContent.setVisibility(View.VISIBLE);
            SocialModel actionModel = notice.getActionModel();
            SpannableStringBuilder content = new SpannableStringBuilder(" \u201c " + actionModel.content + " \u201d ");
            EmojiconHandler.addEmojis(context, content, (int) dataHolder.mContent.getTextSize(), (int) dataHolder.mContent.getTextSize());
            dataHolder.mContent.setText(content);
        } else if (notice.getActionType() == 2) {
            //点赞
            dataHolder.mDes.setText(notice.getNoticeContent());
            dataHolder.mMessagePlugLayout.setVisibility(View.VISIBLE);
            dataHolder.mMessageArticleLayout.setVisibility(View.GONE);
            dataHolder.mContent.setVisibility(View.GONE);
            dataHolder.mLikeImage.setVisibility(View.VISIBLE);
        }

        // Runs after the panel toggles above because it may override them: a deleted root switches
        // back to the article panel, and a missing spot hides the plug panel.
        bindSpotNotice(notice, dataHolder);
    }

    /**
     * Fills the article panel from the root post. The thumbnail is the first image if any exist,
     * else the first video's image with the video marker, else a static text icon.
     */
    private void bindRootArticle(final TimelineNotice notice, DataHolder dataHolder) {
        final SocialModelSummary rootModel = notice.getRootModel();
        if (notice.getRootDeleted() == 0) {
            if (rootModel.images != null && rootModel.images.size() > 0) {
                Glide.with(context)
                        .load(rootModel.images.get(0).getImageUrl())
                        .bitmapTransform(new CenterCrop(context))
                        .placeholder(R.drawable.ic_default_image)
                        .into(dataHolder.mArticleImage);
                dataHolder.mArticleImage.setVisibility(View.VISIBLE);
                dataHolder.mVideoImage.setVisibility(View.GONE);
                dataHolder.mImageCount.setVisibility(View.VISIBLE);
                // The count label is formatted with Locale.CHINA and a fixed suffix. For example,
                // 3 images gives "3" followed by that suffix.
                dataHolder.mImageCount.setText(String.format(Locale.CHINA, "%d\u5f20", rootModel.images.size()));
            } else if (rootModel.videos != null && rootModel.videos.size() > 0) {
                Glide.with(context)
                        .load(rootModel.videos.get(0).getImageUrl())
                        .bitmapTransform(new CenterCrop(context))
                        .placeholder(R.drawable.ic_default_image)
                        .into(dataHolder.mArticleImage);
                dataHolder.mArticleImage.setVisibility(View.VISIBLE);
                dataHolder.mVideoImage.setVisibility(View.VISIBLE);
                dataHolder.mImageCount.setVisibility(View.GONE);
            } else {
                dataHolder.mArticleImage.setVisibility(View.VISIBLE);
                dataHolder.mArticleImage.setImageResource(R.drawable.ic_article_text_gary);
                dataHolder.mVideoImage.setVisibility(View.GONE);
                dataHolder.mImageCount.setVisibility(View.GONE);
            }

            // The author line is written only when the root has an author with a non-empty
            // nickname; otherwise mArticleContent keeps whatever text it had before.
            AccountUser author = rootModel.author;
            if (author != null && !TextUtils.isEmpty(author.getNickname())) {
                String name = author.getNickname() + ":";
                String content = name + " \u201c " + rootModel.content + " \u201d ";
                // The combined "name: quoted content" text goes through
                // TopicLinkParser.replaceLinks before colour and emoji spans are added.
                TopicLinkParser topicLinkParser = new TopicLinkParser(content);
                Spannable spannable = new SpannableStringBuilder(topicLinkParser.replaceLinks());
                ForegroundColorSpan span = new ForegroundColorSpan(0xFF576B95);
                // The colour span covers the nickname plus the colon. For nickname "Ann" the
                // prefix is "Ann:", so the span runs from 0 to 4.
                spannable.setSpan(span, 0, author.getNickname().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                EmojiconHandler.addEmojis(context, spannable, (int) dataHolder.mArticleContent.getTextSize(), (int) dataHolder.mArticleContent.getTextSize());
                dataHolder.mArticleContent.setText(spannable);
            }

        } else {
            // Root deleted: the thumbnail, video marker, count and comment text are all hidden,
            // and only the deleted-post message shows.
            dataHolder.mArticleContent.setText("\u8be5\u5e16\u5b50\u5df2\u7ecf\u88ab\u5220\u9664");
            dataHolder.mArticleImage.setVisibility(View.GONE);
            dataHolder.mVideoImage.setVisibility(View.GONE);
            dataHolder.mImageCount.setVisibility(View.GONE);
            dataHolder.mContent.setVisibility(View.GONE);
        }

        // The click reads the deleted flag at tap time. It opens post detail with the root's
        // modelId as "topicModelId" when the root still exists, else shows a toast.
        dataHolder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notice.getRootDeleted() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topicModelId", rootModel.modelId);
                    ActivityNavigator.startActivityWithArgs(context, PostDetailFragment.class, bundle);
                } else {
                    Toaster.showMessage("\u8be5\u5e16\u5b50\u5df2\u7ecf\u88ab\u5220\u9664");
                }
            }
        });
    }

    /**
     * Fills the plug panel from a Spot record looked up by the root model's spotId. A deleted root
     * instead reuses the article panel to show a deleted message.
     */
    private void bindSpotNotice(final TimelineNotice notice, DataHolder dataHolder) {
        final SocialModelSummary rootModel = notice.getRootModel();
        if (notice.getRootDeleted() != 0) {
            dataHolder.mMessagePlugLayout.setVisibility(View.GONE);
            dataHolder.mMessageArticleLayout.setVisibility(View.VISIBLE);
            dataHolder.mArticleContent.setText("\u8be5\u5145\u7535\u7ad9\u5df2\u7ecf\u88ab\u5220\u9664");
            dataHolder.mArticleImage.setVisibility(View.GONE);
            dataHolder.mVideoImage.setVisibility(View.GONE);
            dataHolder.mImageCount.setVisibility(View.GONE);
            // The deleted case puts its toast handler on the article panel, not on itemView, which
            // bindNotice cleared earlier.
            dataHolder.mMessageArticleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toaster.showMessage("\u8be5\u5145\u7535\u7ad9\u5df2\u88ab\u5220\u9664");
                }
            });

        } else {
            // Reads the spot synchronously from the local DAO session while binding. A spot not
            // stored locally returns null and takes the else branch below.
            Spot spot = DaoManager.getInstance(fragment.getActivity()).getDaoSession().getSpotDao().load(rootModel.spotId);
            if (spot != null) {
                dataHolder.mPlugTypeImage.setImageBitmap(SpotUtils.getSpotBitmap(fragment.getActivity(), spot));
                dataHolder.mPlugName.setText(spot.getName());
                dataHolder.mPlugType.setText(SpotUtils.getSpotShortName(spot));
                dataHolder.mOperatorType.setText(SpotUtils.getOperateName(spot));
                dataHolder.mPlugState.setText(SpotUtils.getQuantityText(spot));

                boolean isInner = spot.getServiceCode() == 0;
                // The state icon shows when the service code is 0 (inner-service drawable) or the
                // status is -9999 (maintain drawable). When both hold, the inner-service drawable
                // wins because isInner is checked first.
                boolean isFailure = isInner || spot.getStatus() == -9999;
                if (isFailure) {
                    dataHolder.mPlugStateIcon.setImageResource(isInner ? R.drawable.ic_charger_detail_innerservice : R.drawable.ic_charger_detail_maintain);
                    dataHolder.mPlugStateIcon.setVisibility(View.VISIBLE);
                } else {
                    dataHolder.mPlugStateIcon.setVisibility(View.GONE);
                }

                dataHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Re-reads the deleted flag at tap time, even though this branch is only
                        // bound for a root that was not deleted.
                        if (notice.getRootDeleted() != 0) {
                            Toaster.showMessage("\u8be5\u5145\u7535\u7ad9\u5df2\u88ab\u5220\u9664");
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("topicModelId", rootModel.modelId);
                            bundle.putInt("topicModelType", rootModel.modelType);
                            // Opens the spot comment detail with both the root's modelId and its
                            // modelType, so the detail view receives which of the plug model types
                            // applies.
                            ActivityNavigator.startFragmentWithArgs(fragment, SpotCommentDetailFragment.class, bundle);
                        }
                    }
                });
            } else {
                // No local spot record: the plug panel is hidden, leaving only the header and
                // description.
                dataHolder.mMessagePlugLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Drawable getDivider(int position, RecyclerView parent) {
        // Every position gets the same drawable; only its size varies.
        return divider;
    }

    @Override
    public int getDividerSize(int position, RecyclerView parent) {
        // Example with 4 rows: position 0 gets 0 and positions 1–3 get itemSpacing.
        return position != 0 && position != getItemCount() ? itemSpacing : 0;
    }

    public TimelineNotice getNotice(int position) {
        // Returns null at the load-more position, which has no list entry; other positions go to
        // the base getItem and are cast to TimelineNotice.
        return loadMoreCallback.hasMore() && position == getItemCount() - 1 ? null : (TimelineNotice) super.getItem(position);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the load-more row only while hasMore() is true; getItemViewType and
        // getNotice rely on this count.
        return super.getItemCount() + (loadMoreCallback.hasMore() ? 1 : 0);
    }
}
