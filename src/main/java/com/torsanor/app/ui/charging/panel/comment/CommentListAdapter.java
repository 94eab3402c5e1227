/*
 * Shows a place's comments as one RecyclerView list, where each top-level comment can open up its
 * follow-up comments right under it. When the adapter gets a full data-change notice, it copies
 * the base list of top-level comments into a flat row list, and every row lookup reads that flat
 * list. A comment row is drawn one of three ways (rated remark, question or verification) and
 * looks different for a follow-up. The like button sends its change to the community API, updates
 * the model once the server says yes, and redraws that row. Touch listeners save a screen offset
 * that is passed to the fragment when someone replies.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.ImageURL;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.app.ui.my.mainpage.SocialContentHelper;
import com.torsanor.app.ui.my.mainpage.UserPageFragment;
import com.torsanor.app.ui.view.AdorableView;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.link.TopicLinkParser;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.view.ExpandableTextView;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.text.LinkTouchMovementMethod;
import com.obvezo.view.NoScrollerGridView;
import com.rockerhieu.emojicon.EmojiconHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;

/**
 * The items list from the base class holds only the top-level comments. The rows actually shown
 * come from socialModels, plus one empty row or one trailing load-more row. The divider provider
 * callbacks read the same flat positions.
 */
class CommentListAdapter extends RecyclerViewAdapter<SocialModel, RecyclerView.ViewHolder> implements com.obvezo.view.recyclerView.decoration.DividerDecoration.Provider {
    /**
     * Row view types that onCreateViewHolder and onBindViewHolder switch on.
     */
    private static final int ITEM_VIEW_TYPE_EMPTY = 1;
    private static final int ITEM_VIEW_TYPE_COMMENT = 2;
    private static final int ITEM_VIEW_TYPE_LOAD_MORE = 3;
    /**
     * Model type codes that SocialModel.getModelType() is compared against. Any code other than
     * question or verify is drawn as a rated remark.
     */
    private static final int MODEL_TYPE_COMMENT_POINT = 11;
    private static final int MODEL_TYPE_COMMENT_QUESTION = 12;
    private static final int MODEL_TYPE_COMMENT_VERIFY = 13;
    /**
     * Action codes sent to performAction, one to add the current user's like and one to take it
     * back.
     */
    private static final int ADORE = 2;
    private static final int RETRACT_ADORE = 3;

    private final Drawable divider;
    private final int dividerHeight;
    /**
     * Flat rows built by rebuildItems: each top-level comment, followed by its follow-ups when
     * that comment is expanded.
     */
    private final List<SocialModel> socialModels = new ArrayList<>();
    /**
     * Flat row indexes of the top-level comments, kept in step with socialModels.
     */
    private final List<Integer> mainCommentPositions;
    /**
     * Flat row indexes of follow-up rows, used to pick their divider type and margins.
     */
    private final HashSet<Integer> otherCommentPositions = new HashSet<>();

    /**
     * Screen Y offset saved on the last ACTION_DOWN. It is handed to fragment.replyTo and to
     * CommentListBinder so the reply input can be placed next to the touched row.
     */
    private int touchOffsetY;
    private CommentListFragment fragment;

    private Spot spot;

    @Override
    public SocialModel getItem(int position) {
        return getModel(position);
    }

    /**
     * Converts the divider margin from 8 dp to pixels once, so later divider callbacks just return
     * the stored value.
     */
    CommentListAdapter(CommentListFragment fragment, List<SocialModel> list, Spot spot) {
        super(fragment.getActivity(), list, fragment);
        this.dividerHeight = FileUtils.dpToPx(fragment.getActivity(), 8.0F);
        mainCommentPositions = new ArrayList<>();
        divider = fragment.getResources().getDrawable(R.drawable.divider);
        this.fragment = fragment;
        this.spot = spot;
        // The flat rows are rebuilt only on a full change notice (onChanged). Item-level notices
        // such as notifyItemChanged do not rebuild, so callers that add, remove or expand comments
        // must call notifyDataSetChanged.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebuildItems();
            }
        });
    }

    /**
     * Puts a comment at the given place among the thread heads; the full change notice rebuilds
     * the flattened rows.
     */
    void addItem(int position, SocialModel model) {
        items.add(position, model);
        notifyDataSetChanged();
    }

    // Flattens the top-level comments and the expanded follow-up comments into one list
    private void rebuildItems() {
        // All three collections are cleared first so that a rebuild never keeps rows from the
        // previous pass.
        socialModels.clear();
        mainCommentPositions.clear();
        otherCommentPositions.clear();
        for (SocialModel model : items) {
            socialModels.add(model);
            mainCommentPositions.add(socialModels.size() - 1);
            // A collapsed comment adds only its own row. Example: items [A shown with 2
            // follow-ups, B hidden] gives rows [A, a1, a2, B], mainCommentPositions [0, 3] and
            // otherCommentPositions {1, 2}.
            if (model.getAppRelated().isShow()) {
                for (SocialModel social : model.getAppRelated().getOtherComments()) {
                    socialModels.add(social);
                    otherCommentPositions.add(socialModels.size() - 1);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // itemView stays null for a view type not handled below; getItemViewType only returns the
        // three listed types.
        RecyclerView.ViewHolder itemView = null;
        switch (viewType) {
            case ITEM_VIEW_TYPE_COMMENT:
                itemView = new DataHolder(inflater.inflate(R.layout.item_comment_list, parent, false), context);
                break;
            case ITEM_VIEW_TYPE_EMPTY:
                // The empty placeholder needs no binding, so an anonymous subclass of the abstract
                // ViewHolder is enough.
                itemView = new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_comment_list_empty, parent, false)) {
                };
                break;
            case ITEM_VIEW_TYPE_LOAD_MORE:
                // The load-more holder gets the base class's callback, which also decides through
                // hasMore() whether this row exists at all.
                itemView = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
            default:

        }
        return itemView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty row is left unbound because its layout has no data to fill in.
        switch (getItemViewType(position)) {
            case ITEM_VIEW_TYPE_COMMENT:
                bindComment((DataHolder) holder, position);
                break;
            case ITEM_VIEW_TYPE_LOAD_MORE:
                bindLoadMore(holder);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The empty test uses the base count of top-level comments, not the flat size. The
        // load-more row is always the last position when hasMore() is true. Example: 4 flat rows
        // plus more to load gives a count of 5, so position 4 is load-more and positions 0 to 3
        // are comments.
        return super.getItemCount() == 0 ? ITEM_VIEW_TYPE_EMPTY : loadMoreCallback.hasMore() && getItemCount() - 1 == position ? ITEM_VIEW_TYPE_LOAD_MORE : ITEM_VIEW_TYPE_COMMENT;
    }

    /**
     * Returns null for the empty and load-more rows. A comment position indexes straight into the
     * flat list, so it may return a follow-up as well as a top-level comment.
     */
    public SocialModel getModel(int position) {
        int viewType = getItemViewType(position);
        SocialModel model = null;
        switch (viewType) {
            case ITEM_VIEW_TYPE_COMMENT:
                model = socialModels.get(position);
                break;
            case ITEM_VIEW_TYPE_EMPTY:
                break;
            case ITEM_VIEW_TYPE_LOAD_MORE:
                break;
            default:
                break;
        }

        return model;
    }

    @Override
    public int getItemCount() {
        // Always reports at least one row, so the empty placeholder shows when there are no
        // top-level comments.
        return super.getItemCount() == 0 ? 1 : socialModels.size() + (loadMoreCallback.hasMore() ? 1 : 0);
    }

    @Override
    public Drawable getDivider(int position, RecyclerView parent) {
        return divider;
    }

    @Override
    public int getDividerType(int position, RecyclerView parent) {
        // The first row gets type 0, follow-up rows get type 2, and every other row gets type 26.
        return position == 0 || position == getItemCount() ? 0 : otherCommentPositions.contains(position) ? 2 : 26;
    }

    @Override
    public int getDividerLeftMargin(int position, RecyclerView parent) {
        // Only follow-up rows get the 8 dp inset, on both the left and right sides, so their
        // dividers look indented under the comment they follow.
        return otherCommentPositions.contains(position) ? dividerHeight : 0;
    }

    @Override
    public int getDividerRightMargin(int position, RecyclerView parent) {
        return otherCommentPositions.contains(position) ? dividerHeight : 0;
    }

    /**
     * Fills one comment row. Click targets are set first, then the text content and header, then a
     * section for the model type, then likes, nested replies, pictures, the follow-up toggle and
     * the score. Every visibility is set on every path, because holders are reused for different
     * comments.
     */
    private void bindComment(final DataHolder holder, final int position) {
        final SocialModel model = getModel(position);
        holder.mBody.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The model is set as the bundle value, and spot is set on the same model
                        // just before the detail fragment starts, under request code 3.
                        bundle.putSerializable("data", model);
                        model.spot = spot;
                        ActivityNavigator.startFragmentForResult(fragment, SpotCommentDetailFragment.class, bundle, 3);
                    }
                }
        );
        holder.mIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserPageFragment.open(context, model.getAuthor());
                    }
                }
        );
        holder.mName.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserPageFragment.open(context, model.getAuthor());
                    }
                }
        );
        holder.mSignature.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserPageFragment.open(context, model.getAuthor());
                    }
                }
        );
        // getCtime() is in seconds, and Date needs milliseconds; for example, 1,000 becomes
        // 1,000,000 ms. The same relative time fills both the signature and time fields, and the
        // branch below shows only one of them.
        holder.mSignature.setText(FormatUtils.formatRelativeTime(new Date(model.getCtime() * 1000L)));
        holder.mTime.setText(FormatUtils.formatRelativeTime(new Date(model.getCtime() * 1000L)));
        // Topic links are replaced first, so the link spans and emoji images are added to the text
        // that will actually be shown.
        TopicLinkParser parser = new TopicLinkParser(model.content);
        SpannableStringBuilder sb = new SpannableStringBuilder(parser.replaceLinks());
        SocialContentHelper.linkifyAll(context, sb, parser);
        // Emoji images are sized to the text size of the content view, so they match the text size
        // of the content.
        EmojiconHandler.addEmojis(context, sb, (int) holder.mContent.textView.getTextSize(), (int) holder.mContent.textView.getTextSize());
        holder.mContent.setText(sb, new SparseBooleanArray(), position);
        holder.mContent.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        holder.mContent.setOnExpandStateChangeListener(
                new ExpandableTextView.OnExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(TextView textView, TextView button, boolean isExpanded) {
                        if (isExpanded) {
                            button.setText("收起");
                        } else {
                            button.setText("查看全文");
                        }
                    }
                }
        );
        // A positive follow-up index marks a follow-up row. It hides the header and signature,
        // shows the time and the "n-th" tip, and keeps the brand area as INVISIBLE so it still
        // takes up space.
        if (model.getAppRelated().getOtherCommentIndex() > 0) {
            holder.mTime.setVisibility(View.VISIBLE);
            holder.mSignature.setVisibility(View.GONE);
            holder.mHeaderLayout.setVisibility(View.GONE);
            holder.mUserBrandLayout.setVisibility(View.INVISIBLE);
            holder.mOtherCommentTips.setVisibility(View.VISIBLE);
            holder.mLabelComment.setVisibility(View.VISIBLE);
            holder.mLabelVerify.setVisibility(View.VISIBLE);
            String nickName = model.getAuthor().getNickname();
            // Nicknames longer than 12 characters are cut to 12 and get three dots; a 15-character
            // name is shown as its first 12 plus "...". A follow-up row reads getAuthor() without
            // the null check the other branch uses.
            if (!TextUtils.isEmpty(nickName) && nickName.length() > 12) {
                nickName = nickName.substring(0, 12) + "...";
            }
            holder.mName.setText(nickName);
        } else {
            holder.mTime.setVisibility(View.GONE);
            holder.mSignature.setVisibility(View.VISIBLE);
            holder.mHeaderLayout.setVisibility(View.VISIBLE);
            holder.mUserBrandLayout.setVisibility(View.VISIBLE);
            holder.mOtherCommentTips.setVisibility(View.GONE);
            holder.mLabelComment.setVisibility(View.VISIBLE);
            holder.mLabelVerify.setVisibility(View.VISIBLE);
            AccountUser user = model.getAuthor();
            String nickName = "";
            // The nickname stays empty when there is no author, and the brand and avatar loads are skipped.
            if (user != null) {
                UserInfoView.showUserBrands(user.getUserFlag(), holder.mUserBrandLayout, context);
                nickName = user.getNickname();
            }
            if (!TextUtils.isEmpty(nickName) && nickName.length() > 12) {
                nickName = nickName.substring(0, 12) + "...";
            }
            holder.mName.setText(nickName);
            if (user != null) {
                Glide.with(fragment).load(user.getImage())
                        .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(fragment.getActivity()).getBitmapPool())})
                        .placeholder(R.drawable.ic_head_default)
                        .into(holder.mIcon);
            }
        }
        // label is the word for the comment kind, reused later in the follow-up toggle text.
        String label;
        switch (model.getModelType()) {
            case MODEL_TYPE_COMMENT_QUESTION: {
                label = "提问";
                // The tip shows the follow-up index; an index of 2 puts 2 into the %d slot of the
                // tip text.
                holder.mOtherCommentTips.setText(String.format(Locale.CHINA, "的第%d次%s", model.getAppRelated().getOtherCommentIndex(), "提问"));
                holder.mScoreLayout.setVisibility(View.GONE);
                holder.mContent.setVisibility(View.GONE);
                holder.mAskLayout.setVisibility(View.VISIBLE);
                holder.mVerifyLayout.setVisibility(View.GONE);
                // A two-character prefix is added in front of the question so the icon span below
                // has characters to cover.
                SpannableStringBuilder builder = new SpannableStringBuilder("占位  " + model.getContent());
                final TopicLinkParser askParser = new TopicLinkParser(builder.toString());
                SpannableStringBuilder askBuilder = new SpannableStringBuilder(askParser.replaceLinks());
                // The icon span covers characters 0 to 2, so the prefix is replaced by the
                // question icon before links and emojis are added.
                askBuilder.setSpan(new CenteredImageSpan(context, R.drawable.ic_btn_ask, 1), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                SocialContentHelper.linkifyAll(context, askBuilder, askParser);
                EmojiconHandler.addEmojis(context, askBuilder, (int) holder.mAskText.textView.getTextSize(), (int) holder.mAskText.textView.getTextSize());
                holder.mAskText.setText(askBuilder);
                holder.mAskText.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
                holder.mAskText.setOnExpandStateChangeListener(
                        new ExpandableTextView.OnExpandStateChangeListener() {
                            @Override
                            public void onExpandStateChanged(TextView textView, TextView button, boolean isExpanded) {
                                if (isExpanded) {
                                    button.setText("收起");
                                } else {
                                    button.setText("查看全文");
                                }
                            }
                        }
                );
                break;
            }
            case MODEL_TYPE_COMMENT_VERIFY: {
                label = "验证";
                holder.mOtherCommentTips.setText(String.format(Locale.CHINA, "的第%d次%s", model.getAppRelated().getOtherCommentIndex(), "验证"));
                holder.mScoreLayout.setVisibility(View.GONE);
                holder.mContent.setVisibility(View.GONE);
                holder.mAskLayout.setVisibility(View.GONE);
                holder.mVerifyLayout.setVisibility(View.VISIBLE);
                String extra = "";
                // Only a verification result of 1 picks the first result suffix; any other value,
                // including 0, picks the second one.
                if (model.getVerificationResult() == 1) {
                    extra = "[充电成功]";
                } else {
                    extra = "[充电失败]";
                }
                // The suffix goes on after the content and before link parsing, so it is part of
                // the shown verification text.
                TopicLinkParser verifyParser = new TopicLinkParser(String.format("%s %s", model.getContent(), extra));
                SpannableStringBuilder verifyBuilder = new SpannableStringBuilder(verifyParser.replaceLinks());
                SocialContentHelper.linkifyAll(context, verifyBuilder, verifyParser);
                holder.mVerifyText.setText(verifyBuilder);
                holder.mVerifyText.setMovementMethod(LinkTouchMovementMethod.getInstance());
                break;
            }
            default: {
                label = "点评";
                holder.mOtherCommentTips.setText(String.format(Locale.CHINA, "的第%d次%s", model.getAppRelated().getOtherCommentIndex(), "点评"));
                holder.mScoreLayout.setVisibility(View.VISIBLE);
                holder.mContent.setVisibility(View.VISIBLE);
                holder.mAskLayout.setVisibility(View.GONE);
                holder.mVerifyLayout.setVisibility(View.GONE);

                break;
            }
        }
        // A long press offers a copy dialog only for rated remarks. It returns false for other
        // types so the press is not consumed.
        holder.mContent.textView.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        boolean result = false;
                        switch (model.getModelType()) {
                            case MODEL_TYPE_COMMENT_POINT:
                                Dialogs.showCopyDialog(context, model.content);
                                result = true;
                                break;
                            default:
                                break;
                        }
                        return result;
                    }
                }
        );
        // Each touch listener below returns false, so it only records the touch offset and never
        // blocks scrolling or clicks.
        holder.mContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // rawY minus y is the screen Y of the touched view's top edge.
                    touchOffsetY = (int) (event.getRawY() - event.getY());
                }
                return false;
            }
        });
        // Likes, adorers and nested replies are bound after the type section, and use the same
        // model and position.
        bindLikeButton(holder, position);
        bindAdorable(holder, model);
        bindRawComments(holder, model, position);

        // The shared area for adorers and replies is shown if either of them has entries, and
        // hidden only when both are zero.
        if (model.getCommentInfo().commentNumber > 0 || model.getAdorableStatus().adoredNumber > 0) {
            holder.mAdorableCommentLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mAdorableCommentLayout.setVisibility(View.GONE);
        }

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // For a touch anywhere on the row, the offset is moved down by the content
                    // view's current height.
                    touchOffsetY = (int) (event.getRawY() - event.getY() + holder.mContent.getHeight());
                }
                return false;
            }
        });

        holder.mReplyComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchOffsetY = (int) (event.getRawY() - event.getY());
                }
                return false;
            }
        });
        // The reply click sends touchOffsetY as it stands at click time, which is the value set by
        // the ACTION_DOWN that came just before it.
        holder.mReplyComment.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.replyTo(model, position, touchOffsetY);
                    }
                }
        );

        List<ImageURL> pictureUrls = model.getImages();
        // A new picture adapter is made on every bind with images. A null or empty list hides the
        // grid.
        if (pictureUrls != null && pictureUrls.size() > 0) {
            holder.mContentPictureList.setVisibility(View.VISIBLE);
            holder.pictureAdapter = new PicturePreviewAdapter(context, fragment, pictureUrls);
            holder.mContentPictureList.setAdapter(holder.pictureAdapter);
        } else {
            holder.mContentPictureList.setVisibility(View.GONE);
        }
        if (model.getAppRelated().getOtherComments() != null && model.getAppRelated().getOtherComments().size() > 0) {
            // The toggle text names the action ("hide" or "view"), the follow-up count and the
            // label. The count goes inside an HTML font tag so Html.fromHtml can style it.
            holder.mOtherComment.setText(Html.fromHtml(String.format(Locale.CHINA, "%s其余 <font color='%d'>%d</font> 条%s"
                    , model.getAppRelated().isShow() ? "隐藏" : "查看"
                    , 5729173
                    , model.getAppRelated().getOtherComments().size()
                    , label)));
            holder.mOtherCommentImage.setImageResource(model.getAppRelated().isShow() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
            holder.mOtherComment.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The shown flag is flipped on the model, and notifyDataSetChanged
                            // rebuilds the flat rows through the onChanged observer, so the
                            // follow-ups are added or removed.
                            model.getAppRelated().setShow(!model.getAppRelated().isShow());
                            notifyDataSetChanged();
                        }
                    }
            );
            holder.mOtherCommentLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mOtherCommentLayout.setVisibility(View.GONE);
        }
        // A score of -1 or 0 counts as no score: only the text is shown and the rating bar is
        // hidden.
        if (model.getScore() == -1 || model.getScore() == 0) {
            holder.mScoreCountText.setVisibility(View.VISIBLE);
            holder.mScoreCountText.setText("暂无打分");
            holder.mRatedBar.setVisibility(View.GONE);
        } else {
            holder.mScoreCountText.setVisibility(View.VISIBLE);
            // The text shows the score cut down to a whole number (4.5 shows as 4), while the
            // rating bar gets the unrounded value.
            holder.mScoreCountText.setText((int) model.getScore() + "分");
            holder.mRatedBar.setVisibility(View.VISIBLE);
            holder.mRatedBar.setRating(model.getScore());
        }

    }


    /**
     * The nested reply list is hidden when the comment has no replies. Otherwise CommentListBinder
     * fills it and gets the touch offset as it is at bind time.
     */
    private void bindRawComments(DataHolder holder, SocialModel model, int position) {
        if (model.getCommentInfo().commentNumber == 0) {
            holder.mRawCommentRecyclerView.setVisibility(View.GONE);
        } else {
            holder.mRawCommentRecyclerView.setVisibility(View.VISIBLE);
            CommentListBinder.bind(fragment, holder.mRawCommentRecyclerView, model, touchOffsetY, position);
        }
    }

    /**
     * The adorer view is bound only when the status exists and the count is not zero, and is set
     * to GONE otherwise.
     */
    private void bindAdorable(DataHolder holder, SocialModel model) {
        if (model.getAdorableStatus() != null && model.getAdorableStatus().adoredNumber != 0) {
            holder.mAdorableView.bind(fragment, model);
        } else {
            holder.mAdorableView.setVisibility(View.GONE);
        }
    }

    /**
     * The like state shown comes from adorableStatus.adored on the model. A click sends an add or
     * remove action depending on that flag, not on the view's selected state.
     */
    private void bindLikeButton(final DataHolder holder, final int position) {
        final SocialModel model = getModel(position);
        holder.mLikePlug.setSelected(model.adorableStatus.adored);
        holder.mLikePlug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to register or log in, and no request is
                // made.
                if (!App.isLoggedIn()) {
                    AppNavigator.openRegisterOrLogin(fragment);
                    return;
                }
                Subscription subscription;
                // The request runs on the io scheduler, and its result is handled on the
                // fragment's handler so the model and views are changed on that thread.
                if (!model.getAdorableStatus().adored) {
                    subscription = ApiFactory.communityApi().performAction(model.getModelId(), model.getModelType(), ADORE)
                            .subscribeOn(Schedulers.io())
                            .observeOn(HandlerScheduler.of(fragment.getHandler()))
                            .subscribe(new Action1<CommunityApi.ActionResult>() {
                                @Override
                                public void call(CommunityApi.ActionResult result) {
                                    onActionResult(result);
                                }

                                public void onActionResult(CommunityApi.ActionResult result) {
                                    // The model count, flag and user list change only after the
                                    // server reports success, so a failed request leaves the
                                    // displayed state unchanged. notifyItemChanged uses the
                                    // position captured at bind time.
                                    if (result.isSuccess()) {
                                        model.getAdorableStatus().adoredNumber++;
                                        model.getAdorableStatus().adored = true;
                                        model.getAdorableStatus().adoredUserList.add(App.getAccountUser());
                                        notifyItemChanged(position);
                                    } else {
                                        Toaster.showMessage(result.getMessage());
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    onActionError(throwable);
                                }

                                public void onActionError(Throwable throwable) {
                                    Toaster.showNetworkError();

                                }
                            });
                } else {
                    // Mirrors the adore branch: on success the count goes down, the flag is
                    // cleared, and the current user is removed from the list.
                    subscription = ApiFactory.communityApi().performAction(model.getModelId(), model.getModelType(), RETRACT_ADORE)
                            .subscribeOn(Schedulers.io())
                            .observeOn(HandlerScheduler.of(fragment.getHandler()))
                            .subscribe(new Action1<CommunityApi.ActionResult>() {
                                @Override
                                public void call(CommunityApi.ActionResult result) {
                                    onActionResult(result);
                                }

                                public void onActionResult(CommunityApi.ActionResult result) {
                                    if (result.isSuccess()) {
                                        model.getAdorableStatus().adoredNumber--;
                                        model.getAdorableStatus().adored = false;
                                        model.getAdorableStatus().adoredUserList.remove(App.getAccountUser());
                                        notifyItemChanged(position);
                                    } else {
                                        Toaster.showMessage(result.getMessage());
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    onActionError(throwable);
                                }

                                public void onActionError(Throwable throwable) {
                                    Toaster.showNetworkError();

                                }
                            });
                }
                // The fragment keeps the subscription, so the request can be ended together with
                // the fragment.
                fragment.addSubscription(subscription);
            }
        });
    }

    /**
     * Holds the views of one comment row. The fields are filled by the ButterKnife binder in the
     * constructor and reused across binds.
     */
    static class DataHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.like_plug)
        TextView mLikePlug;
        @Bind(R.id.adorable_comment_layout)
        View mAdorableCommentLayout;
        @Bind(R.id.adorable_layout)
        AdorableView mAdorableView;
        @Bind(R.id.content_picture_list)
        NoScrollerGridView mContentPictureList;
        @Bind(R.id.user_brand_layout)
        LinearLayout mUserBrandLayout;
        @Bind(R.id.certified)
        ImageView mCertified;
        @Bind(R.id.rated_bar)
        RatingBar mRatedBar;
        @Bind(R.id.score_count_text)
        TextView mScoreCountText;
        @Bind(R.id.other_comment_layout)
        View mOtherCommentLayout;
        @Bind(R.id.reply_comment)
        TextView mReplyComment;
        @Bind(R.id.signature)
        TextView mSignature;
        @Bind(R.id.time1)
        TextView mTime;
        @Bind(R.id.index_of_other_comment)
        TextView mOtherCommentTips;
        @Bind(R.id.name)
        TextView mName;
        @Bind(R.id.icon)
        ImageView mIcon;
        @Bind(R.id.user_info_layout)
        View mUserInfoLayout;
        @Bind(R.id.body)
        View mBody;
        @Bind(R.id.raw_comment_recyclerview)
        RecyclerView mRawCommentRecyclerView;
        @Bind(R.id.content)
        ExpandableTextView mContent;
        @Bind(R.id.ask_text)
        ExpandableTextView mAskText;
        @Bind(R.id.other_comment)
        TextView mOtherComment;
        @Bind(R.id.other_comment_image)
        ImageView mOtherCommentImage;
        /**
         * Set by bindComment whenever the comment has pictures, replacing the grid's previous
         * adapter.
         */
        PicturePreviewAdapter pictureAdapter;
        @Bind(R.id.ask_layout)
        View mAskLayout;
        @Bind(R.id.verify_layout)
        View mVerifyLayout;
        @Bind(R.id.verify_text)
        TextView mVerifyText;
        @Bind(R.id.header_layout)
        View mHeaderLayout;
        @Bind(R.id.score_layout)
        View mScoreLayout;
        @Bind(R.id.label_comment)
        View mLabelComment;
        @Bind(R.id.label_verify)
        View mLabelVerify;

        DataHolder(View itemView, Activity activity) {
            super(itemView);
            // Binding must happen first, because the next line uses mRawCommentRecyclerView. Each
            // holder gets its own vertical layout manager and nested reply adapter.
            ButterKnife.bind(this, itemView);
            mRawCommentRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            RawCommentListAdapter adapter = new RawCommentListAdapter(activity);
            mRawCommentRecyclerView.setAdapter(adapter);
        }
    }
}
