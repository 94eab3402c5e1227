/*
 * Feeds a RecyclerView with a user's timeline, turning each TimelineModel into one of several row
 * layouts. After the data it appends a join-date row and, while more pages exist, a load-more
 * footer. getItemCount, getItemViewType and getTimeline share one index rule, so the last one or
 * two positions carry no data and getTimeline returns null there. onCreateViewHolder picks a
 * holder for each view type, and onBindViewHolder routes each row to a bind method that fills
 * text, counters, images, video and click handlers from its SocialModel. Expanded-text states and
 * one video manager are shared by all rows.
 */
package com.torsanor.app.ui.my.mainpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.ConfigCityInfo;
import com.torsanor.app.bean.ImageURL;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.bean.VideoUrl;
import com.torsanor.app.ui.charging.panel.comment.CenteredImageSpan;
import com.torsanor.app.ui.charging.panel.comment.SpotCommentDetailFragment;
import com.torsanor.app.ui.common.postDetail.PostDetailFragment;
import com.torsanor.app.ui.community.topic.detail.TopicDetailFragment;
import com.torsanor.app.ui.view.VideoView;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.FormatUtils;
import com.torsanor.app.utils.SpotUtils;
import com.torsanor.app.utils.link.TopicLinkParser;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.view.ExpandableTextView;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.text.LinkTouchMovementMethod;
import com.obvezo.utils.text.SpanUtils;
import com.obvezo.view.recyclerView.LoadMoreViewHolder;
import com.obvezo.view.recyclerView.decoration.DividerDecoration;
import com.obvezo.view.recyclerView.holder.SimpleViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;
import rx.schedulers.Schedulers;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.LoadMoreAdapter;

/**
 * The adapter also acts as the divider provider for a DividerDecoration, giving every row the same
 * color drawable and the itemMargin gap.
 */
public class UserDynamicAdapter extends RecyclerViewAdapter implements DividerDecoration.Provider {

    /**
     * Maps the keys built from a spot's six-character city code to region names, for the province
     * and city text of spot rows. It stays null until setCityInfoMap is called; while null, no
     * location text is written.
     */
    private Map<String, ConfigCityInfo> cityInfoMap;
    private Drawable divider;
    /**
     * The profile owner. It is compared with App.getAccountUser() to decide owner-only behavior,
     * and the join row reads its registration time from it.
     */
    private AccountUser user;
    private Activity activity;
    /**
     * The hosting fragment. It supplies the handler that delete results are observed on, receives
     * the resulting subscriptions, and starts the detail screens.
     */
    private BaseFragment fragment;
    /**
     * The current year as four digits, taken once at construction. Timestamps have the text
     * year-plus-dash removed, so rows from this year show only month, day and time.
     */
    private String year;
    /**
     * Divider thickness in pixels: 10 dp converted using the fragment's activity.
     */
    private int itemMargin;
    /**
     * Screen width in pixels at construction. Together with spaceLarge, it sizes the topic banner
     * image in bindTopic.
     */
    private final int screenWidth;
    private final int spaceLarge;

    /**
     * Delegates to getTimeline, so the join and load-more positions return null instead of
     * reaching the base list.
     */
    @Override public Object getItem(int position) {
        return getTimeline(position);
    }

    /**
     * The activity is kept for ArticleHolder image grids and for resources. fragment.getActivity()
     * is used only for the margin conversion, while context supplies the rest.
     */
    public UserDynamicAdapter(Activity context, List<TimelineModel> data, AccountUser user,
            LoadMoreAdapter.LoadMoreCallbacks loadMoreCallback, BaseFragment fragment) {
        super(context, data, loadMoreCallback);

        this.user = user;
        this.activity = context;
        this.fragment = fragment;
        year = FormatUtils.formatDate(new Date(), "yyyy");

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The default display's width is read once here, so a rotation after construction does not
        // change the banner width.
        screenWidth = wm.getDefaultDisplay().getWidth();
        spaceLarge = context.getResources().getDimensionPixelSize(R.dimen.space_large);

        itemMargin = FileUtils.dpToPx(fragment.getActivity(), 10);
        // The divider is the bgH1 color resource, loaded as a drawable under the activity's theme.
        divider = android.support.v4.content.res.ResourcesCompat.getDrawable(context.getResources(), R.color.bgH1, context.getTheme());
    }


    /**
     * Replaces the region lookup. Rows bound afterwards can show province and city; rows already
     * on screen keep their text until they are rebound, since no refresh is triggered here.
     */
    public void setCityInfoMap(Map<String, ConfigCityInfo> cityInfoMap) {
        this.cityInfoMap = cityInfoMap;
    }

    /**
     * Swaps the profile owner. The owner check and the join date read this field at bind time;
     * nothing is refreshed here.
     */
    public void setUser(AccountUser user) {
        this.user = user;
    }

    /**
     * View type ids returned by getItemViewType. onCreateViewHolder has a case for each id from 2
     * to 9 and for 11; INVALID falls to the default case and becomes an empty Space row.
     */
    private static final int VIEW_TYPE_INVALID = 0;
    private static final int VIEW_TYPE_ARTICLE = 2;
    private static final int VIEW_TYPE_LOAD_MORE = 3;
    private static final int VIEW_TYPE_LOAD_TOP = 4;
    private static final int VIEW_TYPE_VIDEO = 5;
    private static final int VIEW_TYPE_ACTIVITY = 6;
    private static final int VIEW_TYPE_COMMENT = 7;
    private static final int VIEW_TYPE_VERIFY = 8;
    private static final int VIEW_TYPE_QUESTION = 9;
    private static final int VIEW_TYPE_JOIN = 11;


    /**
     * Decides in order: footer, join row, any post with at least one video, and only then the
     * model type. So a video attached to a comment-type model still renders as a video row.
     * Example with 5 posts and hasMore true: the count is 7, position 6 is LOAD_MORE, position 5
     * is JOIN, and positions 0 to 4 are data rows. Without more pages the count is 6 and position
     * 5 is JOIN.
     */
    @Override public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_ARTICLE;
        // hasMore is read here and again inside getItemCount. Both reads must agree for the footer
        // and join positions to line up.
        boolean hasMore = loadMoreCallback.hasMore();
        // the load-more footer (when present) is last, the join-time row comes right before it
        if (hasMore && position == getItemCount() - 1) {
            viewType = VIEW_TYPE_LOAD_MORE;
        } else if(position == getItemCount() - (hasMore ? 2 : 1)) {
            viewType = VIEW_TYPE_JOIN;
        } else {
            // The two extra positions were handled above, so getTimeline returns a real item here.
            SocialModel modelData = getTimeline(position).getModelData();
            if (modelData != null && modelData.getVideos() != null && modelData.getVideos()
                    .size() > 0) {
                viewType = VIEW_TYPE_VIDEO;
            } else {
                // Model types map as follows: 2 to article, 11 to comment, 12 to question, 13 to
                // verify, and 20 to 23 to activity. Any other value yields INVALID, giving an
                // empty row that onBindViewHolder leaves unbound.
                switch (modelData.getModelType()) {
                    case 2:
                        viewType = VIEW_TYPE_ARTICLE;
                        break;
                    case 11:
                        viewType = VIEW_TYPE_COMMENT;
                        break;
                    case 13:
                        viewType = VIEW_TYPE_VERIFY;
                        break;
                    case 12:
                        viewType = VIEW_TYPE_QUESTION;
                        break;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        viewType = VIEW_TYPE_ACTIVITY;
                        break;
                    default:
                        viewType = VIEW_TYPE_INVALID;
                        break;
                }
            }
        }
        return viewType;
    }

    /**
     * getItemViewType and getTimeline derive the join and footer positions from this count, so any
     * change here must be mirrored in both.
     */
    @Override public int getItemCount() {
        // data rows plus the join-time row, plus the load-more footer when more pages exist
        return super.getItemCount() + 1 + (loadMoreCallback.hasMore() ? 1 : 0);
    }

    /**
     * Comment, verify and question rows inflate the same item_comment layout; they differ only in
     * holder class and in which sections their bind methods show. Article holders also receive the
     * activity and fragment to build their image grid adapter.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case VIEW_TYPE_ARTICLE:
                holder = new ArticleHolder(
                        inflater.inflate(R.layout.item_user_dyanmic_article, parent, false),
                        activity, fragment);
                break;
            case VIEW_TYPE_ACTIVITY:
                holder = new TopicHolder(
                        inflater.inflate(R.layout.item_user_dynamic_topic, parent, false));
                break;
            case VIEW_TYPE_LOAD_MORE:
                // The footer holder gets loadMoreCallback, the same object whose hasMore() shapes
                // the item count.
                holder = new LoadMoreViewHolder(inflater.inflate(R.layout.listview_more, parent, false), loadMoreCallback);
                break;
            case VIEW_TYPE_LOAD_TOP:
                Space space = new Space(context);
                ViewGroup.LayoutParams lp = space.getLayoutParams();
                lp.height = FileUtils.dpToPx(context, 60);
                space.setLayoutParams(lp);
                holder = new SimpleViewHolder(space);
                break;
            case VIEW_TYPE_VIDEO:
                holder = new VideoHolder(
                        inflater.inflate(R.layout.item_user_dyanmic_video, parent, false));
                break;
            case VIEW_TYPE_COMMENT:
                holder = new CommentHolder(inflater.inflate(R.layout.item_comment, parent, false));
                break;
            case VIEW_TYPE_VERIFY:
                holder = new VerifyHolder(inflater.inflate(R.layout.item_comment, parent, false));
                break;
            case VIEW_TYPE_QUESTION:
                holder = new QuestionHolder(inflater.inflate(R.layout.item_comment, parent, false));
                break;
            case VIEW_TYPE_JOIN:
                holder = new JoinHolder(inflater.inflate(R.layout.item_join_time, parent, false));
                break;
            // Unknown model types get an empty Space, so the list can still lay out a row for
            // them.
            default:
                holder = new SimpleViewHolder(new Space(context));
                break;
        }
        return holder;
    }

    /**
     * Recomputes the view type from the position instead of reading it from the holder, and casts
     * the holder to the class onCreateViewHolder built for that type. INVALID rows have no case
     * and are left untouched.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ARTICLE:
                bindArticle((ArticleHolder) holder, position);
                break;
            case VIEW_TYPE_ACTIVITY:
                bindTopic((TopicHolder) holder, position);
                break;
            case VIEW_TYPE_LOAD_MORE:
                bindLoadMore(holder);
                break;
            case VIEW_TYPE_VIDEO:
                bindVideo((VideoHolder) holder, position);
                break;
            case VIEW_TYPE_COMMENT:
                // Comment, verify and question binders receive the SocialModel directly. The
                // comment and question binders still need the position as the key into
                // expandStates.
                bindComment((CommentHolder) holder, getTimeline(position).getModelData(), position);
                break;
            case VIEW_TYPE_VERIFY:
                bindVerify((VerifyHolder) holder, getTimeline(position).getModelData(), position);
                break;
            case VIEW_TYPE_QUESTION:
                bindQuestion((QuestionHolder) holder, getTimeline(position).getModelData(), position);
                break;
            case VIEW_TYPE_JOIN:
                // The date is written only when detail info exists and registerTime is positive;
                // otherwise the text view keeps whatever it already shows. The value is in seconds
                // and is multiplied by 1000 for a millisecond Date, so 1,700,000,000 becomes
                // 1,700,000,000,000.
                if(user.getDetailInfo() != null && user.getDetailInfo().getRegisterTime() > 0){
                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                    java.sql.Date currentTime = new java.sql.Date(user.getDetailInfo().getRegisterTime() * 1000L);
                    String date = timeFormat.format(currentTime) + " 加入示例应用";
                    JoinHolder joinHolder = (JoinHolder) holder;
                    joinHolder.joinTime.setText(date);
                    // On the viewer's own profile the method returns before the padding is
                    // applied. For anyone else's profile the row gets 10 px top and 150 px bottom
                    // padding.
                    if(App.getAccountUser() != null && App.getAccountUser().equals(user)){
                        return;
                    }
                    joinHolder.joinTime.setPadding(0, 10, 0, 150);
                }
                break;
        }
    }

    /**
     * Returns null for the footer and the join row; otherwise it returns the base list item at the
     * same index, since both extra rows come after all data. Example: with 3 posts and no more
     * pages the count is 4, so position 3 gives null and positions 0 to 2 give the posts.
     */
    public TimelineModel getTimeline(int position) {
        boolean hasMore = loadMoreCallback.hasMore();
        return (hasMore && position == getItemCount() - 1) || position == getItemCount() - (
                hasMore ? 2
                        : 1) ? null : (TimelineModel) super.getItem(position);
    }

    /**
     * Builds the post text in three passes on one builder. First, topic links are replaced with
     * the parser's output. Next, emoji spans are sized to the text view's font size. Last, all
     * links are made clickable. The text is then set with expandStates keyed by position, so a
     * recycled row restores whether it was expanded.
     */
    private void bindArticle(ArticleHolder holder, int position) {
        // The grid is made visible on each bind, and the post's images are then passed to
        // SocialContentHelper.bindImageGrid.
        holder.listview.setVisibility(View.VISIBLE);
        final SocialModel model = getTimeline(position).getModelData();

        // The same parser instance that produced the replaced text is passed on to linkifyAll
        // below.
        String content = model.getContent();
        TopicLinkParser topicLinkParser = new TopicLinkParser(content);
        SpannableStringBuilder builder = new SpannableStringBuilder(
                topicLinkParser.replaceLinks());
        com.rockerhieu.emojicon.EmojiconHandler.addEmojis(context, builder,
                (int) holder.contentText.textView.getTextSize(),
                (int) holder.contentText.textView.getTextSize());
        SocialContentHelper.linkifyAll(context, builder, topicLinkParser);
        holder.contentText.setText(builder,
                expandStates, position);
        holder.contentText.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        holder.contentText.setOnExpandStateChangeListener(
                new ExpandableTextView.OnExpandStateChangeListener() {
                    // The second text view is the expand toggle. Its label switches between 收起
                    // (collapse) and 查看全文 (read full text).
                    @Override
                    public void onExpandStateChanged(TextView textView,TextView textView1, boolean isExpanded) {
                        if (isExpanded) {
                            textView1.setText("收起");
                        } else {
                            textView1.setText("查看全文");
                        }
                    }
                });
        // ctime is in seconds. Removing the year-plus-dash text turns a timestamp from this year
        // from yyyy-MM-dd HH:mm into MM-dd HH:mm; older timestamps keep their year.
        holder.time.setText(FormatUtils.formatMillis(model.getCtime() * 1000L,
                "yyyy-MM-dd HH:mm").replace(year + "-", ""));
        // A null or empty city string hides the address view. Otherwise the address is shown, so a
        // recycled row gets an explicit visibility either way.
        if (TextUtils.isEmpty(model.getAppRelated().getCityStr())) {
            holder.address.setVisibility(View.GONE);
        } else {
            holder.address.setText(model.getAppRelated().getCityStr());
            holder.address.setVisibility(View.VISIBLE);
        }
        SocialContentHelper
                .bindImageGrid(fragment, holder.listview, model.getImages(),
                        false);

        // Counts above 99 show as 99+: 100 becomes 99+, while 99 stays 99. The comment count below
        // uses the same cap.
        if (model.getAdorableStatus().adoredNumber > 99) {
            holder.mLikeCount.setText("99+");
        } else {
            holder.mLikeCount.setText("" + model.getAdorableStatus().adoredNumber);
        }

        if (model.getCommentInfo().commentNumber > 99) {
            holder.mCommentCount.setText("99+");
        } else {
            holder.mCommentCount.setText("" + model.getCommentInfo().commentNumber);
        }

        // One listener handles three ids. The root and the content text open PostDetailFragment
        // for a result, with request code 11 and the model under the key data. Delete asks for
        // confirmation first.
        OnClickListener onClickListener = new OnClickListener() {
            @Override public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.root:
                    case R.id.content_text:
                        Bundle bundle = new Bundle();
                        // The whole SocialModel is passed as a Serializable rather than only its
                        // id.
                        bundle.putSerializable("data", model);
                        ActivityNavigator.startFragmentForResult(fragment, PostDetailFragment.class,
                                bundle,
                                11);
                        break;
                    case R.id.delete:
                        ConfirmDialog.showDialog(context, null, "请确认是否删除?", "取消",
                                new DialogListeners.DialogClickListener() {
                                    @Override public void onClick(com.orhanobut.dialogplus.DialogPlus dialog, View view) {
                                        dialog.dismiss();
                                    }
                                }, "确定", new DialogListeners.DialogClickListener() {
                                    @Override
                                    public void onClick(com.orhanobut.dialogplus.DialogPlus dialog, View view) {
                                        // On confirm, performAction runs on the io scheduler,
                                        // retries as HttpHelper.shouldRetry allows, and delivers
                                        // results on the fragment's handler, so remove and Toaster
                                        // run on that handler's thread. A successful reply removes
                                        // the item; a failed one shows the server message, and an
                                        // error shows a network toast.
                                        Subscription subscription = ApiFactory.communityApi()
                                                .performAction(model.getModelId(), 2, 8)
                                                .subscribeOn(Schedulers.io())
                                                .retry(HttpHelper.shouldRetry())
                                                .observeOn(HandlerScheduler.of(fragment.getHandler()))
                                                .subscribe(new rx.functions.Action1<BaseModel>() {
                                                    @Override public void call(BaseModel result) {
                                                        if (result.isSuccess()) {
                                                            // The item to remove is looked up at reply time
                                                            // through getTimeline, using the position the row
                                                            // was bound with.
                                                            remove(getTimeline(position));
                                                        } else {
                                                            Toaster.showMessage(result.getMessage());
                                                        }
                                                    }
                                                }, new rx.functions.Action1<Throwable>() {
                                                    @Override public void call(Throwable throwable) {
                                                        Toaster.showNetworkError();
                                                    }
                                                });
                                        // The subscription is handed to the fragment through
                                        // addSubscription. The dialog is dismissed right away,
                                        // without waiting for the reply.
                                        fragment.addSubscription(subscription);
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        break;
                }
            }
        };
        // The listener goes on the inner text view rather than the ExpandableTextView wrapper, so
        // taps on the text itself open the post.
        holder.contentText.textView.setOnClickListener(onClickListener);

        holder.root.setOnClickListener(onClickListener);

        // Only the profile owner gets the delete listener, but both branches hide mDelete and
        // mDivide. The else branch also clears any listener a recycled holder may still carry.
        if (App.getAccountUser() != null && App.getAccountUser().equals(user)){
            holder.mDelete.setOnClickListener(onClickListener);
            holder.mDivide.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.GONE);
        } else {
            holder.mDivide.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.GONE);
            holder.mDelete.setOnClickListener(null);
        }
    }

    /**
     * The banner image is sized to the screen width minus spaceLarge on each side. Its height is
     * 40 percent of that width, truncated to int: a 1080 px screen with 32 px spacing gives 1016
     * by 406.
     */
    private void bindTopic(TopicHolder holder, int position) {
        int width = screenWidth - spaceLarge * 2;
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        lp.width = width;
        int round = (int) (width * 0.4f);
        lp.height = round;
        holder.imageView.setLayoutParams(lp);

        final SocialModel model = getTimeline(position).getModelData();
        holder.mTxtActivityTitle.setText(model.getTitle());
        // Model type 22 gets the information icon; the other activity types, 20, 21 and 23, get
        // the activity icon. Both are placed left of the title.
        if (model.getModelType() == 22) {
            holder.mTxtActivityTitle.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_community_information, 0, 0, 0);
        } else {
            holder.mTxtActivityTitle
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_community_activity, 0, 0,
                            0);
        }

        // LinkTouchMovementMethod is set on this plain TextView so its linkified spans respond to
        // touch.
        holder.contentText.setMovementMethod(LinkTouchMovementMethod.getInstance());
        // The body shows the title again, not the content. The whole string is colored with
        // textColor through SpanUtils, then links are detected by AppUtil.linkifyText.
        String cont = model.getTitle();
        SpannableString span = new SpannableString(cont);
        SpanUtils.applyStyle(span, 0, cont.length(), 0,
                context.getResources().getColor(R.color.textColor));
        AppUtil.linkifyText(context, span);
        holder.contentText.setText(span);
        holder.time.setText(FormatUtils.formatMillis(model.getCtime() * 1000L,
                "yyyy-MM-dd HH:mm").replace(year + "-", ""));
        // Here a city string of only spaces also counts as empty, unlike the article and video
        // rows, which use TextUtils.isEmpty.
        if (model.getAppRelated().getCityStr() == null ||
                model.getAppRelated().getCityStr().trim().equals("")) {
            holder.address.setVisibility(View.GONE);
        } else {
            holder.address.setText(model.getAppRelated().getCityStr());
            holder.address.setVisibility(View.VISIBLE);
        }

        // A tap opens TopicDetailFragment with the model id under "topicModelId"; no result is expected.
        OnClickListener onClickListener = new OnClickListener() {
            @Override public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("topicModelId", model.getModelId());
                ActivityNavigator.startActivityWithArgs(context, TopicDetailFragment.class, bundle);
            }
        };

        // The listener is set on the text view as well as the root, so taps on the text also open
        // the topic.
        holder.root.setOnClickListener(onClickListener);

        holder.contentText.setOnClickListener(onClickListener);

        // Both branches hide the delete controls. The delete listener below is attached whatever
        // the viewer.
        if (App.getAccountUser() != null && App.getAccountUser().equals(user)){
            holder.mDivide.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.GONE);
        } else {
            holder.mDivide.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.GONE);
        }
        holder.mDelete.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                ConfirmDialog.showDialog(context, null, "请确认是否删除?", "取消",
                        new DialogListeners.DialogClickListener() {
                            @Override public void onClick(com.orhanobut.dialogplus.DialogPlus dialog, View view) {
                                dialog.dismiss();
                            }
                        }, "确定", new DialogListeners.DialogClickListener() {
                            @Override
                            public void onClick(com.orhanobut.dialogplus.DialogPlus dialog, View view) {
                                // The same confirm-then-performAction flow as articles, with 20 as
                                // the second argument instead of 2. On success the row's item is
                                // removed; otherwise the server message or a network toast is
                                // shown.
                                Subscription subscription = ApiFactory.communityApi()
                                        .performAction(model.getModelId(),
                                                20,
                                                8)
                                        .subscribeOn(Schedulers.io())
                                        .retry(HttpHelper.shouldRetry())
                                        .observeOn(HandlerScheduler.of(fragment.getHandler()))
                                        .subscribe(new rx.functions.Action1<BaseModel>() {
                                            @Override public void call(BaseModel result) {
                                                if (result.isSuccess()) {
                                                    remove(getTimeline(position));
                                                } else {
                                                    Toaster.showMessage(result.getMessage());
                                                }
                                            }
                                        }, new rx.functions.Action1<Throwable>() {
                                            @Override public void call(Throwable throwable) {
                                                Toaster.showNetworkError();
                                            }
                                        });
                                fragment.addSubscription(subscription);
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        // Like and comment counts use the same 99+ cap as the article row.
        if (model.getAdorableStatus().adoredNumber > 99) {
            holder.mLikeCount.setText("99+");
        } else {
            holder.mLikeCount.setText("" + model.getAdorableStatus().adoredNumber);
        }

        if (model.getCommentInfo().commentNumber > 99) {
            holder.mCommentCount.setText("99+");
        } else {
            holder.mCommentCount.setText("" + model.getCommentInfo().commentNumber);
        }
    }

    /**
     * Mirrors bindArticle for the text, time, address, counters, click handling and delete flow,
     * then hands the first video to the row's VideoView along with the shared videoManager.
     * getItemViewType returns VIDEO only when getVideos() is non-empty, so get(0) has an element.
     */
    private void bindVideo(VideoHolder holder, int position) {
        final SocialModel model = getTimeline(position).getModelData();

        String content = model.getContent();
        TopicLinkParser topicLinkParser = new TopicLinkParser(content);
        SpannableStringBuilder builder = new SpannableStringBuilder(
                topicLinkParser.replaceLinks());
        com.rockerhieu.emojicon.EmojiconHandler.addEmojis(context, builder,
                (int) holder.contentText.textView.getTextSize(),
                (int) holder.contentText.textView.getTextSize());
        SocialContentHelper.linkifyAll(context, builder, topicLinkParser);
        holder.contentText.setText(builder,
                expandStates, position);
        holder.contentText.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        holder.contentText.setOnExpandStateChangeListener(
                new ExpandableTextView.OnExpandStateChangeListener() {
                    @Override
                    public void onExpandStateChanged(TextView textView, TextView textView1, boolean isExpanded) {
                        if (isExpanded) {
                            textView1.setText("收起");
                        } else {
                            textView1.setText("查看全文");
                        }
                    }
                });
        // The time and address follow the same rules as bindArticle, including the removal of the
        // current year.
        holder.time.setText(FormatUtils.formatMillis(model.getCtime() * 1000L,
                "yyyy-MM-dd HH:mm").replace(year + "-", ""));
        if (TextUtils.isEmpty(model.getAppRelated().getCityStr())) {
            holder.address.setVisibility(View.GONE);
        } else {
            holder.address.setText(model.getAppRelated().getCityStr());
            holder.address.setVisibility(View.VISIBLE);
        }

        if (model.getAdorableStatus().adoredNumber > 99) {
            holder.mLikeCount.setText("99+");
        } else {
            holder.mLikeCount.setText("" + model.getAdorableStatus().adoredNumber);
        }

        if (model.getCommentInfo().commentNumber > 99) {
            holder.mCommentCount.setText("99+");
        } else {
            holder.mCommentCount.setText("" + model.getCommentInfo().commentNumber);
        }

        OnClickListener onClickListener = new OnClickListener() {
            @Override public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.root:
                    case R.id.content_text:
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", model);
                        ActivityNavigator
                                .startFragmentForResult(fragment, PostDetailFragment.class, bundle,
                                        11);
                        break;
                    case R.id.delete:
                        ConfirmDialog.showDialog(context, null, "请确认是否删除?", "取消",
                                new DialogListeners.DialogClickListener() {
                                    @Override public void onClick(com.orhanobut.dialogplus.DialogPlus dialog, View view) {
                                        dialog.dismiss();
                                    }
                                }, "确定", new DialogListeners.DialogClickListener() {
                                    @Override
                                    public void onClick(com.orhanobut.dialogplus.DialogPlus dialog, View view) {
                                        Subscription subscription = ApiFactory.communityApi()
                                                .performAction(model.getModelId(), 2, 8)
                                                .subscribeOn(Schedulers.io())
                                                .retry(HttpHelper.shouldRetry())
                                                .observeOn(HandlerScheduler.of(fragment.getHandler()))
                                                .subscribe(new rx.functions.Action1<BaseModel>() {
                                                    @Override public void call(BaseModel result) {
                                                        if (result.isSuccess()) {
                                                            remove(getTimeline(position));
                                                        } else {
                                                            Toaster.showMessage(result.getMessage());
                                                        }
                                                    }
                                                }, new rx.functions.Action1<Throwable>() {
                                                    @Override public void call(Throwable throwable) {
                                                        Toaster.showNetworkError();
                                                    }
                                                });
                                        fragment.addSubscription(subscription);
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        break;
                }
            }
        };
        holder.contentText.textView.setOnClickListener(onClickListener);

        holder.root.setOnClickListener(onClickListener);

        // As in bindArticle, the owner gets the delete listener while both branches hide the
        // delete controls.
        if (App.getAccountUser() != null && App.getAccountUser().equals(user)){
            holder.mDelete.setOnClickListener(onClickListener);
            holder.mDivide.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.GONE);
        } else {
            holder.mDivide.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.GONE);
            holder.mDelete.setOnClickListener(null);
        }

        // Only the first video is shown, even when the post has several.
        VideoUrl videoUrl = model.getVideos().get(0);
        holder.mVideoView.bind(fragment, videoManager, videoUrl);
    }

    /**
     * The shared item_comment layout has verify, question, comment, content and photo sections, so
     * each bind sets their visibility first. Here verify, question and photos are hidden, and
     * comment and content are shown. bindImages makes the photos visible again only when the model
     * has images, so a recycled row does not show pictures left from another item.
     */
    private void bindComment(CommentHolder holder, final SocialModel model, int position) {
        holder.mVerifyLayout.setVisibility(View.GONE);
        holder.mQuestionContent.setVisibility(View.GONE);
        holder.mPhotosLayout.setVisibility(View.GONE);
        holder.mCommentLayout.setVisibility(View.VISIBLE);
        holder.mContent.setVisibility(View.VISIBLE);
        // Links are applied before emoji spans here, the reverse of the article row; both work on
        // the same SpannableString.
        TopicLinkParser parser = new TopicLinkParser(model.getContent());
        SpannableString content = new SpannableString(parser.replaceLinks());
        SocialContentHelper.linkifyAll(fragment.getActivity(), content, parser);
        com.rockerhieu.emojicon.EmojiconHandler.addEmojis(
                fragment.getActivity(),
                content,
                (int) holder.mContent.textView.getTextSize(),
                (int) holder.mContent.textView.getTextSize());
        holder.mContent.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        // The content goes into mContent, which is bound to comment_title, with expandStates keyed
        // by position.
        holder.mContent.setText(content, expandStates, position);
        holder.mContent.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override public void onExpandStateChanged(TextView textView, TextView textViewMore, boolean isExpanded) {
                if (isExpanded) {
                    textViewMore.setText("收起");
                } else {
                    textViewMore.setText("查看全文");
                }
            }
        });
        // The score is shown as 打分: followed by the value and 分; a score of 4 reads 打分:4分.
        holder.mCommentScore.setText("打分:" + model.getScore() + "分");

        // Comment rows include seconds, so times from this year read MM-dd HH:mm:ss.
        holder.mTime.setText(FormatUtils.formatMillis(model.getCtime() * 1000L,
                "yyyy-MM-dd HH:mm:ss").replace(year + "-", ""));
        holder.bindImages(holder, model);
        // Tapping anywhere on the item opens SpotCommentDetailFragment with the model under data;
        // no result is requested.
        holder.mItemLayout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", model);
                ActivityNavigator
                        .startFragmentWithArgs(fragment, SpotCommentDetailFragment.class, bundle);
            }
        });

        // The spot details are filled only when the model has a spot; with none, the spot views
        // are not touched.
        Spot spot = model.spot;
        if (spot != null) {
            model.spot = spot;
            Bitmap spotBitmap = SpotUtils.getSpotBitmap(fragment.getActivity(), spot);
            holder.mPlugTypeImage.setImageBitmap(spotBitmap);
            holder.mRating.setRating(spot.getScore());
            holder.mPlugName.setText(spot.getName());

            if (cityInfoMap != null) {
                String cityCode = spot.getCityCode();
                // A six-character city code is split into province and city keys by zeroing its
                // tail: 440305 gives the province key 440000 and the city key 440300. Both keys
                // must be in cityInfoMap, or mLocation is not written.
                if (cityCode != null && cityCode.length() == 6) {
                    String provinceCode = cityCode.substring(0, 2) + "0000";
                    String cityKey = cityCode.substring(0, 4) + "00";
                    ConfigCityInfo province = cityInfoMap.get(provinceCode);
                    ConfigCityInfo city = cityInfoMap.get(cityKey);
                    if (province != null && city != null) {
                        holder.mLocation.setText(province.getName() + " " + city.getName());
                    }
                }
            }
            holder.mPlugType.setText(SpotUtils.getSpotShortName(spot));
            holder.mOperatorType.setText(SpotUtils.getOperateName(spot));
            holder.mPlugState.setText(SpotUtils.getQuantityText(spot));

            // A serviceCode of 0 shows the in-service icon. Otherwise, a status of -9999 shows the
            // maintenance icon, and any other combination hides the icon.
            boolean serviceStatus = spot.getServiceCode() == 0;

            if (serviceStatus || -9999 == spot.getStatus()) {
                holder.mPlugStateIcon.setImageResource(serviceStatus
                        ? R.drawable.ic_charger_detail_innerservice
                        : R.drawable.ic_charger_detail_maintain);
                holder.mPlugStateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mPlugStateIcon.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Shows only the question text section; bindImages turns the photo strip back on when there
     * are images. The text starts with a two-character placeholder and two spaces. Characters 0 to
     * 2 are then covered by a CenteredImageSpan of the ask icon, so the icon replaces the
     * placeholder and the spaces separate it from the question.
     */
    private void bindQuestion(QuestionHolder holder, final SocialModel model, int position) {
        holder.mCommentLayout.setVisibility(View.GONE);
        holder.mVerifyLayout.setVisibility(View.GONE);
        holder.mPhotosLayout.setVisibility(View.GONE);
        holder.mContent.setVisibility(View.GONE);
        holder.mQuestionContent.setVisibility(View.VISIBLE);
        String content = "占位  " + model.getContent();
        // The icon span at 0 to 2 relies on replaceLinks keeping the placeholder at the start of
        // its output.
        TopicLinkParser parser = new TopicLinkParser(content.toString());
        SpannableString span = new SpannableString(parser.replaceLinks());
        CenteredImageSpan imgSpanLeft = new CenteredImageSpan(fragment.getActivity(),
                R.drawable.ic_btn_ask , 1);
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at index 0 would join the icon span, while
        // text inserted at index 2 would not.
        span.setSpan(imgSpanLeft, 0, 2, android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SocialContentHelper.linkifyAll(context, span, parser);
        com.rockerhieu.emojicon.EmojiconHandler.addEmojis(context, span,
                (int) holder.mQuestionContent.textView.getTextSize(),
                (int) holder.mQuestionContent.textView.getTextSize());
        holder.mQuestionContent.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        holder.mQuestionContent.setText(span, expandStates, position);
        holder.mQuestionContent.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, TextView textViewMore, boolean isExpanded) {
                if (isExpanded) {
                    textViewMore.setText("收起");
                } else {
                    textViewMore.setText("查看全文");
                }
            }
        });
        holder.bindImages(holder, model);
        // Question rows also show seconds; times from this year read MM-dd HH:mm:ss.
        holder.mTime.setText(FormatUtils.formatMillis(model.getCtime() * 1000L,
                "yyyy-MM-dd HH:mm:ss").replace(year + "-", ""));

        holder.mItemLayout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", model);
                ActivityNavigator
                        .startFragmentWithArgs(fragment, SpotCommentDetailFragment.class, bundle);
            }
        });
        // The spot fields follow the same rules as bindComment: region keys come from the
        // six-character city code, and the icon depends on the service code or the -9999 status.
        Spot spot = model.spot;
        if (spot != null) {
            model.spot = spot;
            Bitmap spotBitmap = SpotUtils.getSpotBitmap(fragment.getActivity(), spot);
            holder.mPlugTypeImage.setImageBitmap(spotBitmap);
            holder.mRating.setRating(spot.getScore());
            holder.mPlugName.setText(spot.getName());

            if (cityInfoMap != null) {
                String cityCode = spot.getCityCode();
                if (cityCode != null && cityCode.length() == 6) {
                    String provinceCode = cityCode.substring(0, 2) + "0000";
                    String cityKey = cityCode.substring(0, 4) + "00";
                    ConfigCityInfo province = cityInfoMap.get(provinceCode);
                    ConfigCityInfo city = cityInfoMap.get(cityKey);
                    if (province != null && city != null) {
                        holder.mLocation.setText(province.getName() + " " + city.getName());
                    }
                }
            }
            holder.mPlugType.setText(SpotUtils.getSpotShortName(spot));
            holder.mOperatorType.setText(SpotUtils.getOperateName(spot));
            holder.mPlugState.setText(SpotUtils.getQuantityText(spot));

            boolean serviceStatus = spot.getServiceCode() == 0;

            if (serviceStatus || -9999 == spot.getStatus()) {
                holder.mPlugStateIcon.setImageResource(serviceStatus
                        ? R.drawable.ic_charger_detail_innerservice
                        : R.drawable.ic_charger_detail_maintain);
                holder.mPlugStateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mPlugStateIcon.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows only the verify section. A verificationResult of 1 sets the status to 充电成功 (charging
     * succeeded) with selected true. Any other value, including 0, sets 充电失败 (charging failed)
     * with selected false. Timestamps include seconds, as in the comment rows.
     */
    private void bindVerify(VerifyHolder holder, final SocialModel model, int position) {
        holder.mQuestionContent.setVisibility(View.GONE);
        holder.mCommentLayout.setVisibility(View.GONE);
        holder.mPhotosLayout.setVisibility(View.GONE);
        holder.mContent.setVisibility(View.GONE);
        holder.mVerifyLayout.setVisibility(View.VISIBLE);

        if (model.getVerificationResult() == 1) {
            holder.mVerifyStatus.setText("充电成功");
            holder.mVerifyStatus.setSelected(true);
        } else {
            holder.mVerifyStatus.setText("充电失败");
            holder.mVerifyStatus.setSelected(false);
        }

        holder.mTime.setText(FormatUtils.formatMillis(model.getCtime() * 1000L,
                "yyyy-MM-dd HH:mm:ss").replace(year + "-", ""));
        holder.mItemLayout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", model);
                ActivityNavigator.startFragmentWithArgs(fragment, SpotCommentDetailFragment.class,
                        bundle);
            }
        });

        // Unlike the comment and question rows, the linkified model content goes into mVerifyName,
        // and it is set only when a spot exists.
        Spot spot = model.spot;
        if (spot != null) {
            model.spot = spot;
            TopicLinkParser parser = new TopicLinkParser(model.getContent());
            SpannableString span = new SpannableString(parser.replaceLinks());
            SocialContentHelper.linkifyAll(fragment.getActivity(), span, parser);
            holder.mVerifyName.setText(span);
            holder.mVerifyName.setMovementMethod(LinkTouchMovementMethod.getInstance());

            holder.mRating.setRating(spot.getScore());
            holder.mPlugName.setText(spot.getName());

            // The same region-key rule as bindComment: both the province and city keys must
            // resolve before mLocation is written.
            if (cityInfoMap != null) {
                String cityCode = spot.getCityCode();
                if (cityCode != null && cityCode.length() == 6) {
                    String provinceCode = cityCode.substring(0, 2) + "0000";
                    String cityKey = cityCode.substring(0, 4) + "00";
                    ConfigCityInfo province = cityInfoMap.get(provinceCode);
                    ConfigCityInfo city = cityInfoMap.get(cityKey);
                    if (province != null && city != null) {
                        holder.mLocation.setText(province.getName() + " " + city.getName());
                    }
                }
            }

            Bitmap spotBitmap = SpotUtils.getSpotBitmap(fragment.getActivity(), spot);
            holder.mPlugTypeImage.setImageBitmap(spotBitmap);
            holder.mPlugType.setText(SpotUtils.getSpotShortName(spot));
            holder.mOperatorType.setText(SpotUtils.getOperateName(spot));
            holder.mPlugState.setText(SpotUtils.getQuantityText(spot));

            boolean serviceStatus = spot.getServiceCode() == 0;

            if (serviceStatus || -9999 == spot.getStatus()) {
                holder.mPlugStateIcon.setImageResource(serviceStatus
                        ? R.drawable.ic_charger_detail_innerservice
                        : R.drawable.ic_charger_detail_maintain);
                holder.mPlugStateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mPlugStateIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every position gets the same bgH1 drawable.
     */
    @Override
    public Drawable getDivider(int position, RecyclerView parent) {
        return divider;
    }

    /**
     * Returns 0 only when the position equals getItemCount(); otherwise it returns itemMargin, the
     * 10 dp value converted in the constructor.
     */
    @Override
    public int getDividerSize(int position, RecyclerView parent) {
        return position == getItemCount() ? 0 : itemMargin;
    }


    /**
     * Static, so it holds no adapter reference; the activity and fragment it needs arrive through
     * the constructor.
     */
    static class ArticleHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.root) LinearLayout root;

        @Bind(R.id.content_text) ExpandableTextView contentText;

        @Bind(R.id.listview) GridView listview;

        @Bind(R.id.delete_divide) View mDivide;
        @Bind(R.id.delete) View mDelete;

        @Bind(R.id.time) TextView time;

        @Bind(R.id.address) TextView address;

        @Bind(R.id.location) TextView location;

        @Bind(R.id.like_count) TextView mLikeCount;

        @Bind(R.id.comment_count) TextView mCommentCount;

        /**
         * ButterKnife.bind must run first, so listview and contentText are set before the grid
         * adapter and movement method are attached. The ImageGridAdapter is created once per
         * holder and reused across binds.
         */
        ArticleHolder(View view, Context context, Fragment fragment) {
            super(view);
            ButterKnife.bind(this, view);
            ImageGridAdapter imageGridAdapter = new ImageGridAdapter(context, fragment);
            listview.setAdapter(imageGridAdapter);
            contentText.textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        }
    }

    /**
     * contentText is a plain TextView here, unlike the ExpandableTextView of the article and video
     * rows, so topic text gets no expand toggle.
     */
    static class TopicHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.root) LinearLayout root;

        @Bind(R.id.delete_divide) View mDivide;
        @Bind(R.id.delete) View mDelete;

        @Bind(R.id.content_text) TextView contentText;
        @Bind(R.id.post_image) ImageView imageView;

        @Bind(R.id.title_layout) View mTitleLayout;
        @Bind(R.id.title) TextView mTxtActivityTitle;

        @Bind(R.id.time) TextView time;

        @Bind(R.id.address) TextView address;

        @Bind(R.id.location) TextView location;

        @Bind(R.id.like_count) TextView mLikeCount;

        @Bind(R.id.comment_count) TextView mCommentCount;

        TopicHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Has the same text, time, counter and delete fields as ArticleHolder, with a VideoView in
     * place of the image grid.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.root) LinearLayout root;
        @Bind(R.id.content_text) ExpandableTextView contentText;
        @Bind(R.id.delete_divide) View mDivide;
        @Bind(R.id.delete) View mDelete;
        @Bind(R.id.time) TextView time;
        @Bind(R.id.address) TextView address;
        @Bind(R.id.location) TextView location;
        @Bind(R.id.video_view) VideoView mVideoView;

        @Bind(R.id.like_count) TextView mLikeCount;

        @Bind(R.id.comment_count) TextView mCommentCount;

        VideoHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * An inner, non-static class, because bindImages uses the adapter's fragment for inflation,
     * Glide and the photo viewer.
     */
    class CommentHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.item_layout) LinearLayout mItemLayout;
        @Bind(R.id.comment_score) TextView mCommentScore;
        @Bind(R.id.comment_layout) LinearLayout mCommentLayout;
        @Bind(R.id.verify_name) TextView mVerifyName;
        @Bind(R.id.verify_layout) View mVerifyLayout;
        @Bind(R.id.question_content) ExpandableTextView mQuestionContent;
        @Bind(R.id.comment_title) ExpandableTextView mContent;
        @Bind(R.id.comment_photos) LinearLayout mPhotosLayout;
        @Bind(R.id.plug_type_image) ImageView mPlugTypeImage;
        @Bind(R.id.rating) RatingBar mRating;
        @Bind(R.id.plug_name) TextView mPlugName;
        @Bind(R.id.plug_type) TextView mPlugType;
        @Bind(R.id.operator_type) TextView mOperatorType;
        @Bind(R.id.plug_size) TextView mPlugSize;
        @Bind(R.id.plug_state) TextView mPlugState;
        @Bind(R.id.plug_parameter_layout) LinearLayout mPlugParameterLayout;
        @Bind(R.id.plug_layout) RelativeLayout mPlugLayout;
        @Bind(R.id.plug_state_icon) ImageView mPlugStateIcon;
        @Bind(R.id.date) TextView mTime;
        @Bind(R.id.location) TextView mLocation;

        /**
         * Collects every image URL for the photo viewer but inflates at most three thumbnails. The
         * last thumbnail shown is labelled with the total count when there is more than one image.
         * So 5 images give three thumbnails with 5张 on the third, 2 images give two with 2张 on the
         * second, and 1 image gives one with no label.
         */
        private void bindImages(CommentHolder commentHolder, final SocialModel model) {
            List<ImageURL> images = model.getImages();
            // With no images it returns before touching the strip, so the caller's earlier GONE
            // stays in effect.
            if (images == null || images.size() == 0) {
                return;
            }

            final List<String> urls = new ArrayList<>();
            for (ImageURL imageURL : images) {
                urls.add(imageURL.getImageUrl());
            }

            commentHolder.mPhotosLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps a recycled holder from accumulating thumbnails from earlier
            // binds.
            commentHolder.mPhotosLayout.removeAllViews();
            int maxSize = 3;
            for (int i = 0, size = images.size() > maxSize ? maxSize : images.size();
                 i < size; i++) {
                // Inflating with a null parent means the root layout params of item_comment_image
                // are not applied.
                View imageContainer = LayoutInflater.from(fragment.getActivity())
                        .inflate(R.layout.item_comment_image, null);

                ImageView imgCommentPhoto = (ImageView) imageContainer.findViewById(R.id.image);
                Glide.with(fragment).load(images.get(i).getImageUrl())
                        .placeholder(R.drawable.ic_default_image)
                        .centerCrop()
                        .into(imgCommentPhoto);

                // finali captures the loop index, so each thumbnail opens the viewer at its own
                // image within the full URL list.
                final int finali = i;
                imageContainer.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        AppNavigator.openPhotoViewer(fragment, urls, finali);
                    }
                });

                // i == size - 1 picks the last thumbnail drawn, which is index 2 whenever there
                // are three or more images.
                if (i == size - 1 && images.size() != 1) {
                    TextView txtSize = (TextView) imageContainer.findViewById(R.id.image_size);
                    txtSize.setVisibility(View.VISIBLE);
                    // The label shows the total number of images, not just those left out of the
                    // strip.
                    txtSize.setText(images.size() + "张");
                }

                commentHolder.mPhotosLayout.addView(imageContainer);
            }
        }

        public CommentHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Has the same fields as CommentHolder plus mVerifyStatus, and its own bindImages typed for
     * this holder.
     */
    class QuestionHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.item_layout) LinearLayout mItemLayout;
        @Bind(R.id.comment_score) TextView mCommentScore;
        @Bind(R.id.comment_layout) LinearLayout mCommentLayout;
        @Bind(R.id.verify_name) TextView mVerifyName;
        @Bind(R.id.verify_status) TextView mVerifyStatus;
        @Bind(R.id.verify_layout) View mVerifyLayout;
        @Bind(R.id.question_content) ExpandableTextView mQuestionContent;
        @Bind(R.id.comment_title) ExpandableTextView mContent;
        @Bind(R.id.comment_photos) LinearLayout mPhotosLayout;
        @Bind(R.id.plug_type_image) ImageView mPlugTypeImage;
        @Bind(R.id.rating) RatingBar mRating;
        @Bind(R.id.plug_name) TextView mPlugName;
        @Bind(R.id.plug_type) TextView mPlugType;
        @Bind(R.id.operator_type) TextView mOperatorType;
        @Bind(R.id.plug_size) TextView mPlugSize;
        @Bind(R.id.plug_state) TextView mPlugState;
        @Bind(R.id.plug_parameter_layout) LinearLayout mPlugParameterLayout;
        @Bind(R.id.plug_layout) RelativeLayout mPlugLayout;
        @Bind(R.id.plug_state_icon) ImageView mPlugStateIcon;
        @Bind(R.id.date) TextView mTime;
        @Bind(R.id.location) TextView mLocation;

        /**
         * Uses the same three-thumbnail logic as CommentHolder.bindImages: all URLs go to the
         * viewer, up to three thumbnails are inflated, and the last one shown gets the total count
         * when there are two or more images.
         */
        private void bindImages(QuestionHolder commentHolder, final SocialModel model) {
            List<ImageURL> images = model.getImages();
            if (images == null || images.size() == 0) {
                return;
            }

            final List<String> urls = new ArrayList<>();
            for (ImageURL imageURL : images) {
                urls.add(imageURL.getImageUrl());
            }

            commentHolder.mPhotosLayout.setVisibility(View.VISIBLE);
            commentHolder.mPhotosLayout.removeAllViews();
            int maxSize = 3;
            for (int i = 0, size = images.size() > maxSize ? maxSize : images.size();
                 i < size; i++) {
                View imageContainer = LayoutInflater.from(fragment.getActivity())
                        .inflate(R.layout.item_comment_image, null);

                ImageView imgCommentPhoto = (ImageView) imageContainer.findViewById(R.id.image);
                Glide.with(fragment).load(images.get(i).getImageUrl())
                        .placeholder(R.drawable.ic_default_image)
                        .centerCrop()
                        .into(imgCommentPhoto);

                final int finali = i;
                imageContainer.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        AppNavigator.openPhotoViewer(fragment, urls, finali);
                    }
                });

                if (i == size - 1 && images.size() != 1) {
                    TextView txtSize = (TextView) imageContainer.findViewById(R.id.image_size);
                    txtSize.setVisibility(View.VISIBLE);
                    txtSize.setText(images.size() + "张");
                }

                commentHolder.mPhotosLayout.addView(imageContainer);
            }
        }

        public QuestionHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Has no bindImages, so bindVerify leaves the photo strip hidden.
     */
    class VerifyHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.item_layout) LinearLayout mItemLayout;
        @Bind(R.id.comment_score) TextView mCommentScore;
        @Bind(R.id.comment_layout) LinearLayout mCommentLayout;
        @Bind(R.id.verify_name) TextView mVerifyName;
        @Bind(R.id.verify_status) TextView mVerifyStatus;
        @Bind(R.id.verify_layout) View mVerifyLayout;
        @Bind(R.id.question_content) ExpandableTextView mQuestionContent;
        @Bind(R.id.comment_title) ExpandableTextView mContent;
        @Bind(R.id.comment_photos) LinearLayout mPhotosLayout;
        @Bind(R.id.plug_type_image) ImageView mPlugTypeImage;
        @Bind(R.id.rating) RatingBar mRating;
        @Bind(R.id.plug_name) TextView mPlugName;
        @Bind(R.id.plug_type) TextView mPlugType;
        @Bind(R.id.operator_type) TextView mOperatorType;
        @Bind(R.id.plug_size) TextView mPlugSize;
        @Bind(R.id.plug_state) TextView mPlugState;
        @Bind(R.id.plug_parameter_layout) LinearLayout mPlugParameterLayout;
        @Bind(R.id.plug_layout) RelativeLayout mPlugLayout;
        @Bind(R.id.plug_state_icon) ImageView mPlugStateIcon;
        @Bind(R.id.date) TextView mTime;
        @Bind(R.id.location) TextView mLocation;


        public VerifyHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds only the text view for the registration line, shown just before the footer.
     */
    static class JoinHolder extends RecyclerView.ViewHolder{
        @Bind(R.id.join_time) TextView joinTime;

        JoinHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * A single manager instance is passed to every VideoHolder's VideoView in bindVideo, so all
     * video rows share it.
     */
    private com.volokh.danylo.video_player_manager.manager.VideoPlayerManager<com.volokh.danylo.video_player_manager.meta.MetaData> videoManager =
            new com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager(
            new com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener() {
                @Override
                public void onPlayerItemChanged(com.volokh.danylo.video_player_manager.meta.MetaData currentItemMetaData) {
                    // nothing to do when the playing item changes
                }
            });

    /**
     * Expanded flags keyed by adapter position. Article, video, comment and question rows all
     * share them through ExpandableTextView.setText, so the state outlives holder recycling.
     */
    private final SparseBooleanArray expandStates = new SparseBooleanArray();
}
