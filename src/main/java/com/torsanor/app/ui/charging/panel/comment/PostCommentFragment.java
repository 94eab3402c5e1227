/*
 * Lets the user score a charging spot, write a review and publish it, while the bottom input bar
 * switches between the keyboard and an emoji panel. onViewCreated sets up the toolbar publish
 * button, the panel controller, the rating listeners and the image grid; onActivityCreated then
 * adds the text watcher that allows publishing only within a length range. The first change to the
 * total rating sets ratingChanged and reveals the detail ratings. submitComment puts the ratings,
 * the text, the users still mentioned and any uploaded images into one publish request, then
 * starts sharing to the selected platforms and closes the activity. Image picks and mention picks
 * come back through onActivityResult under request codes 11 and 202.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.charging.panel.detail.ImageChooseAdapter;
import com.torsanor.app.ui.common.CommonApi;
import com.torsanor.app.ui.common.CommonUtils;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.app.ui.community.post.HelpFragment;
import com.torsanor.app.ui.dialog.share.ShareModel;
import com.torsanor.app.ui.dialog.share.SocialShareDialog;
import com.torsanor.app.ui.view.edittext.PostEditText;
import com.torsanor.app.utils.HtmlUtils;
import com.torsanor.app.utils.SocialTextUtils;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.animation.HeightAnimation;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.appbase.mediapicker.Resource;
import com.obvezo.appbase.pan.PanelController;
import com.obvezo.appbase.pan.EmojiPanLayout;
import com.obvezo.appbase.pan.PanelStateListener;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Screen for rating a charging spot and posting a text review with optional images, @-mentions and
 * share targets. It implements PanelStateListener so the input-bar icons follow whichever panel is
 * showing.
 */
public class PostCommentFragment extends BaseFragment implements PanelStateListener {

    @Bind(R.id.item_total)
    TextView mItemTotal;
    @Bind(R.id.rating_total)
    RatingBar mRatingTotal;
    @Bind(R.id.text_total)
    TextView mTextTotal;
    @Bind(R.id.triangle_divider)
    ImageView mTriangleDivider;
    @Bind(R.id.rating_price)
    RatingBar mRatingPrice;
    @Bind(R.id.text_price)
    TextView mTextPrice;
    @Bind(R.id.rating_environment)
    RatingBar mRatingEnvironment;
    @Bind(R.id.text_environment)
    TextView mTextEnvironment;
    @Bind(R.id.rating_service)
    RatingBar mRatingService;
    @Bind(R.id.text_service)
    TextView mTextService;
    @Bind(R.id.other_rating)
    LinearLayout mOtherRating;
    @Bind(R.id.ScrollView)
    NestedScrollView mScrollView;
    @Bind(R.id.edit)
    PostEditText mEdit;
    @Bind(R.id.edit_count)
    TextView mEditCount;
    @Bind(R.id.images)
    RecyclerView mImages;
    @Bind(R.id.picture_count)
    TextView mImageCount;
    @Bind(R.id.image_layout)
    LinearLayout mImageLayout;
    @Bind(R.id.wechat)
    ImageView mWechat;
    @Bind(R.id.weibo)
    ImageView mWeibo;
    @Bind(R.id.input_container)
    FrameLayout mInputContainer;
    @Bind(R.id.emoji_pan_layout)
    EmojiPanLayout mEmojiPanLayout;
    @Bind(R.id.keypad)
    ImageView mKeypad;
    @Bind(R.id.emoji)
    ImageView mEmoji;
    @Bind(R.id.input_bar)
    LinearLayout mInputBar;

    /**
     * Shared with the ImageChooseAdapter created in onViewCreated. Its initial capacity of 9
     * matches the adapter's limit, and a non-empty list at submit time selects the upload path.
     */
    private List<Resource> selectedImages = new ArrayList<>(9);
    private List<AccountUser> atUsers = new ArrayList<>();
    /**
     * Read from the arguments in onCreate. onViewCreated, submitComment, showShareDialog and the
     * help click all dereference it, so the arguments must carry a Spot.
     */
    private Spot spot;
    private SocialModel socialModel;
    /**
     * Set by the first change to the total rating, or when the picker returns a non-empty
     * selection. It drives both the reveal of the detail ratings and the discard confirmation in
     * onBackPressed.
     */
    private boolean ratingChanged = false;
    /**
     * Inflated into the toolbar in onViewCreated. It is enabled only while the text is 10 to 300
     * characters long, and it is disabled during a submit until an error enables it again.
     */
    private TextView publishButton;
    /**
     * Switches mEdit between the soft keyboard and the emoji panel and reports the active panel to
     * onPanelStateChanged.
     */
    private PanelController emojiPanHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // The key is the Spot class's fully qualified name, so the caller must store the spot
        // under that exact key.
        spot = (Spot) getArguments().getSerializable(Spot.class.getName());
    }

    @Override
    protected String getPageName() {
        return "\u5199\u8bc4\u8bba";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_post_comment, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // The text is trimmed, so whitespace alone does not prompt. Returning true marks the press
        // as handled while the dialog is open; only the dialog's confirm action finishes the
        // activity. Returning false leaves the press to the caller.
        if (ratingChanged || !TextUtils.isEmpty(mEdit.getText().toString().trim())) {
            Dialogs.showConfirmDialog(getActivity(), new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(com.orhanobut.dialogplus.DialogPlus dialog, View view) {
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);

        // The keyboard starts hidden, and the window resizes when it opens so the bottom input bar
        // stays above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The root fits system windows and the content is padded by the status bar height, because
        // onCreate made the status bar translucent.
        getRootView().setFitsSystemWindows(true);
        getContainerView().setPadding(0, getStatusBarHeight(), 0, 0);
        Toolbar toolbar = getToolbar();
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());

        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Inflating against the toolbar with attachToRoot false gives the button
        // Toolbar.LayoutParams. The gravity is set on those params before addView, so it takes
        // effect when the button is attached.
        publishButton = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.header_community_post_new, toolbar, false);
        Toolbar.LayoutParams params = (Toolbar.LayoutParams) publishButton.getLayoutParams();
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        getToolbar().addView(publishButton);

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });

        // The helper is bound to the edit field, input bar and container before any panel can
        // switch. Switches are reported back through onPanelStateChanged.
        mEmojiPanLayout.setEdit(mEdit);
        emojiPanHelper = new PanelController(getActivity(), mEmojiPanLayout, null);
        emojiPanHelper.setEditText(mEdit);
        emojiPanHelper.setInputLayout(mInputBar);
        emojiPanHelper.setRootView(mInputContainer);
        emojiPanHelper.setPanelStateListener(this);

        socialModel = new SocialModel();
        // Maps the spot's charging type to a name and a model id. Types 1, 2 and 3 each get their
        // own pair, and any other value falls back to the pair for type 1; the model type is 11 in
        // every case.
        switch (spot.getSupportChargingType()) {
            case 1:
                socialModel.setName("\u56fd\u6807\u5145\u7535\u7ad9");
                socialModel.setModelId("100063");
                break;
            case 2:
                socialModel.setName("\u7279\u65af\u62c9\u5145\u7535\u7ad9");
                socialModel.setModelId("100065");
                break;
            case 3:
                socialModel.setName("\u901a\u7528\u5145\u7535\u7ad9");
                socialModel.setModelId("100067");
                break;
            default:
                socialModel.setName("\u56fd\u6807\u5145\u7535\u7ad9");
                socialModel.setModelId("100063");

        }
        socialModel.setModelType(11);

        // Each bar plays a one-time pop animation on its first touch; see bindRatingAnimation.
        bindRatingAnimation(mRatingTotal);
        bindRatingAnimation(mRatingPrice);
        bindRatingAnimation(mRatingEnvironment);
        bindRatingAnimation(mRatingService);

        mRatingTotal.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // %s prints the float unchanged, so a rating of 4 shows as "4.0" before the
                // suffix.
                mTextTotal.setText(String.format("%s\u5206", rating));
                FileUtils.hideSoftKeyboard(getActivity(), mEdit);
                // The flag is set before the visibility check so that updateOtherRating takes its
                // reveal branch. Once mOtherRating is visible, later changes only update the text.
                ratingChanged = true;
                if (mOtherRating.getVisibility() == View.GONE) {
                    updateOtherRating();
                }
            }
        });
        mRatingPrice.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float is cast to int before the lookup, so 3.5 shows the label for 3 and 0
                // shows an empty label.
                mTextPrice.setText(getRatingText((int) rating));
                FileUtils.hideSoftKeyboard(getActivity(), mEdit);
            }
        });

        mRatingEnvironment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mTextEnvironment.setText(getRatingText((int) rating));
                FileUtils.hideSoftKeyboard(getActivity(), mEdit);
            }
        });
        mRatingService.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mTextService.setText(getRatingText((int) rating));
                FileUtils.hideSoftKeyboard(getActivity(), mEdit);
            }
        });

        // A five-column grid with 10dp spacing. The adapter shares selectedImages and caps the
        // selection at 9.
        mImages.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        mImages.addItemDecoration(new GridSpacingItemDecoration(5, FileUtils.dpToPx(getActivity(), 10.0f), true));
        mImages.setAdapter(new ImageChooseAdapter(this, selectedImages, 9));

        // ratingChanged is still false at this point. The call hides the detail ratings and makes
        // the total label and score invisible, though they keep their space, until the first
        // rating.
        updateOtherRating();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Before any typing, the counter shows the full allowance of 300.
        mEditCount.setText(String.format(Locale.CHINA, "%d \u5b57", 300));
        mEdit.setDelete(false);
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                // Both bounds are inclusive: 9 characters keep publish disabled, 10 through 300
                // enable it, and 301 disables it again. The length counts every char of the text,
                // including spaces and mention text.
                if (length >= 10 && length <= 300) {
                    publishButton.setEnabled(true);
                    publishButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    publishButton.setEnabled(false);
                    publishButton.setTextColor(getResources().getColor(R.color.textColorHint));
                }

                // Remaining allowance. For example, 280 typed characters show 20 in gray, and 305
                // show -5 in red.
                int remainCount = 300 - s.length() + 0;
                mEditCount.setText(HtmlUtils.toColoredSpannedRes(getActivity(), String.format(Locale.CHINA, "%d \u5b57", remainCount),
                        remainCount < 0 ? R.color.holo_red_light : R.color.holo_gray_light));
            }
        });
        mEdit.setMaxEms(300);
    }

    private void submitComment() {
        // The total is truncated to whole stars, so any total below 1 counts as 0 and is refused
        // with a prompt.
        final int rating = (int) mRatingTotal.getRating();
        if (rating == 0) {
            Toaster.showMessage("\u8bf7\u7ed9\u5145\u7535\u7ad9\u6253\u5206");
        } else {
            final BaseDialog loading = BaseDialog.create(getActivity());
            loading.show();

            // The button is disabled until the request fails. A response of any kind finishes the
            // activity, so the response path never enables it again.
            publishButton.setEnabled(false);

            final Map<String, String> atUserMap = new HashMap<>();
            // Example: atUsers holds A and B, but the text now contains only "@B". A is removed
            // and the map becomes atUserIds[0] -> B's id. Removal goes through a separate list
            // because the loop is iterating atUsers.
            if (atUsers != null && atUsers.size() > 0) {
                List<AccountUser> remove = new ArrayList<>();
                for (AccountUser atUser : atUsers) {
                    if (!mEdit.getText().toString().trim().contains("@" + atUser.getNickname())) {
                        remove.add(atUser);
                    }
                }
                atUsers.removeAll(remove);

                for (int i = 0; i < atUsers.size(); i++) {
                    atUserMap.put(String.format(Locale.CHINA, "atUserIds[%d]", i), atUsers.get(i).getId());
                }
            }

            // The untrimmed text is sent, whereas the mention check above and onBackPressed use
            // the trimmed text.
            final String comment = mEdit.getText().toString();
            Subscription subscription;
            if (selectedImages != null && selectedImages.size() > 0) {
                // With images, every value that uploadImages emits is turned into a publish call
                // that carries the uploaded image map. The chain runs on the io scheduler and
                // delivers on the fragment's handler, so its callbacks can touch views.
                subscription = CommonUtils.uploadImages(selectedImages)
                        .flatMap(new Func1<CommonApi.ImageMap, Observable<CommunityApi.PublishResult>>() {
                            @Override
                            public Observable<CommunityApi.PublishResult> call(CommonApi.ImageMap image) {
                                // After the spot id come the total, then the environment, service
                                // and price ratings, each truncated to int like the total.
                                return ApiFactory.communityApi().publishSpotReview(
                                        11,
                                        comment,
                                        image.getMap(),
                                        atUserMap,
                                        spot.getId(),
                                        rating,
                                        (int) mRatingEnvironment.getRating(),
                                        (int) mRatingService.getRating(),
                                        (int) mRatingPrice.getRating(), null);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(HandlerScheduler.of(getHandler()))
                        .subscribe(new Action1<CommunityApi.PublishResult>() {
                            @Override
                            public void call(CommunityApi.PublishResult result) {
                                // On success, a hint extra is put on the activity's own intent,
                                // that intent is returned with RESULT_OK, and the share dialog
                                // starts. A failed result only shows its message. Both paths
                                // dismiss the loading dialog and finish.
                                if (result.isSuccess()) {
                                    getActivity().getIntent().putExtra("keyHint", "\u70b9\u8bc4\u6210\u529f");
                                    getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                                    showShareDialog(result);
                                } else {
                                    Toaster.showWarning(result.getMessage());
                                }

                                loading.dismiss();
                                getActivity().finish();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Only errors from the chain itself land here. The button is
                                // enabled again and the screen stays open, so the user can send
                                // again.
                                publishButton.setEnabled(true);
                                loading.dismiss();
                                Toaster.showNetworkError();
                            }
                        });
            } else {
                // Without images, the same request is sent with an empty image map, and the
                // callbacks behave as on the upload path.
                subscription = ApiFactory.communityApi().publishSpotReview(
                        11,
                        comment,
                        new HashMap<String, String>(0),
                        atUserMap,
                        spot.getId(),
                        rating,
                        (int) mRatingEnvironment.getRating(),
                        (int) mRatingService.getRating(),
                        (int) mRatingPrice.getRating(), null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(HandlerScheduler.of(getHandler()))
                        .subscribe(new Action1<CommunityApi.PublishResult>() {
                            @Override
                            public void call(CommunityApi.PublishResult result) {
                                if (result.isSuccess()) {
                                    getActivity().getIntent().putExtra("keyHint", "\u70b9\u8bc4\u6210\u529f");
                                    getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                                    showShareDialog(result);
                                } else {
                                    Toaster.showWarning(result.getMessage());
                                }

                                loading.dismiss();
                                getActivity().finish();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                publishButton.setEnabled(true);
                                loading.dismiss();
                                Toaster.showNetworkError();
                            }
                        });
            }
            // The subscription is handed to the base fragment's addSubscription.
            addSubscription(subscription);
        }
    }

    private void bindRatingAnimation(final RatingBar ratingBar) {
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The tag acts as a played-once flag: null means the bar was never touched, and
                // the empty string set here skips the animation on later touches.
                if (ratingBar.getTag() == null) {
                    ratingBar.setTag("");
                    // The bar scales up to 1.15 over 150 ms, and the end callback scales it back
                    // to 1.0 over another 150 ms, about 300 ms in all.
                    ratingBar.animate().setDuration(150).scaleX(1.15f).scaleY(1.15f).setListener(new EmptyAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ratingBar.animate().setDuration(150).scaleX(1.0f).scaleY(1.0f).start();
                        }
                    }).start();
                }
                // Returning false lets the RatingBar still handle the touch and change its rating.
                return false;
            }
        });
    }

    private void updateOtherRating() {
        if (!ratingChanged) {
            mOtherRating.setVisibility(View.GONE);
        } else {
            // The view is GONE at this point, so it is measured explicitly to get the target
            // height; otherwise its measured height may be zero and nothing would grow.
            FileUtils.measureView(mOtherRating);
            HeightAnimation animation = new HeightAnimation(mOtherRating, 0, mOtherRating.getMeasuredHeight());
            // Fill-after keeps the final height once the 300 ms animation ends. The visibility
            // switches to VISIBLE when the animation starts, so the growth is seen.
            animation.setFillAfter(true);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mOtherRating.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mOtherRating.startAnimation(animation);
        }
        // INVISIBLE, rather than GONE, keeps the row's space reserved before the first rating.
        mItemTotal.setVisibility(ratingChanged ? View.VISIBLE : View.INVISIBLE);
        mTextTotal.setVisibility(ratingChanged ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Maps whole-star ratings 1 to 5 to labels; any other value, including 0, gives an empty
     * string.
     */
    private String getRatingText(int rating) {
        String ratingText = "";
        switch (rating) {
            case 1:
                ratingText = "\u5dee";
                break;
            case 2:
                ratingText = "\u4e00\u822c";
                break;
            case 3:
                ratingText = "\u597d";
                break;
            case 4:
                ratingText = "\u5f88\u597d";
                break;
            case 5:
                ratingText = "\u975e\u5e38\u597d";
                break;
            default:
                break;
        }

        return ratingText;
    }

    private void showShareDialog(CommunityApi.PublishResult result) {
        SocialShareDialog dialog = new SocialShareDialog(this);
        result.data.spot = spot;
        ShareModel shareModel = new ShareModel(result.data, 0);
        dialog.setShareModel(shareModel);

        // The two flags are checked separately, so with both icons selected both shares are
        // started.
        if (mWechat.isSelected()) {
            dialog.shareToWechat();
        }

        if (mWeibo.isSelected()) {
            dialog.shareToWeibo();
        }
    }

    @OnClick({R.id.wechat, R.id.weibo, R.id.help, R.id.emoji, R.id.keypad})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wechat:
                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                // The selection is toggled only when the Wechat client is usable; otherwise the
                // icon stays as it was and a prompt is shown.
                if (!platform.isClientValid()) {
                    Toaster.showMessage("\u8bf7\u5b89\u88c5\u5fae\u4fe1");
                } else {
                    mWechat.setSelected(!mWechat.isSelected());
                }
                break;
            case R.id.weibo:
                // Deselecting needs no check. Selecting happens at once when the stored SinaWeibo
                // authorization is valid; otherwise authorize() starts, and only the listener
                // selects the icon.
                if (mWeibo.isSelected()) {
                    mWeibo.setSelected(false);
                } else {
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    if (weibo.isAuthValid()) {
                        mWeibo.setSelected(true);
                    } else {
                        weibo.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                // Only action code 1 selects the icon. Each callback posts to the
                                // fragment's handler, so the view update and the toasts run there
                                // rather than on the thread that delivered the callback.
                                if (i == 1) {
                                    getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mWeibo.setSelected(true);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toaster.showMessage("\u6388\u6743\u5931\u8d25");
                                    }
                                });
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toaster.showMessage("\u6388\u6743\u5931\u8d25");
                                    }
                                });
                            }
                        });
                        weibo.authorize();
                    }
                }
                break;
            case R.id.help:
                Bundle bundle = new Bundle(1);
                bundle.putString("data", spot.getId());
                // Request code 202 sends the picked user back to onActivityResult, and the spot id
                // travels under the "data" key.
                ActivityNavigator.startFragmentForResult(this, HelpFragment.class, bundle, 202);
                break;
            case R.id.emoji:
                // The controller reports the resulting panel through onPanelStateChanged, which
                // updates both icons.
                emojiPanHelper.showEmojiPanel();
                break;
            case R.id.keypad:
                emojiPanHelper.showKeyboard();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here, and anything else goes to the base class. An OK
        // result with a request code not listed below is dropped.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                    // Request 11 carries the picker's selection under "select_result". The size
                    // check reads selectedImages, so it relies on the adapter updating the list it
                    // was given.
                    ImageChooseAdapter adapter = (ImageChooseAdapter) mImages.getAdapter();
                    adapter.setSelectedResources((Collection<Resource>) data.getSerializableExtra("select_result"));
                    if (selectedImages.size() > 0) {
                        ratingChanged = true;
                    }
                    break;
                case 202:
                    AccountUser user = (AccountUser) data.getSerializableExtra("data");
                    // The user is added to the list even if already present. The mention text is
                    // inserted only when the nickname is not yet in the text.
                    atUsers.add(user);
                    if (!mEdit.getText().toString().contains(user.getNickname())) {
                        SocialTextUtils.insertUserMention(getActivity(), user, mEdit);
                    }

                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnTouch(R.id.ScrollView)
    public boolean onTouch(View v, MotionEvent event) {
        // Only a down event hides the keyboard. Returning true consumes that event, so the scroll
        // view's own touch handling does not receive it; move and up events return false and pass
        // through.
        switch (v.getId()) {
            case R.id.ScrollView:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    FileUtils.hideSoftKeyboard(getActivity(), mEdit);
                    return true;
                }
        }
        return false;
    }

    @Override
    public void onPanelStateChanged(int currentPanel) {
        // Panel 1 selects the keypad icon and panel 2 the emoji icon; any other value clears both.
        mKeypad.setSelected(currentPanel == 1);
        mEmoji.setSelected(currentPanel == 2);
    }

    /**
     * A no-op base class, so anonymous listeners such as the one in bindRatingAnimation override
     * only the callbacks they need.
     */
    public static class EmptyAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }
}
