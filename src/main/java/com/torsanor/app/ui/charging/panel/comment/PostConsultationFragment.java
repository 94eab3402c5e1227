/*
 * Screen for posting a question about a charging spot: the user writes text, may attach images
 * through a grid whose adapter is given a limit of 9, can mention users and can toggle sharing
 * targets. onCreate reads the Spot argument. onViewCreated builds the toolbar publish button, the
 * emoji panel and the image grid, and onActivityCreated installs the length watcher that gates
 * publishing. publish() uploads any selected images first, then posts the text, image map and
 * mention ids; on success it marks the activity result and shares to the toggled targets before
 * finishing. Picker and mention results come back through onActivityResult, and imagesChanged plus
 * the text decide whether back needs confirmation.
 */
package com.torsanor.app.ui.charging.panel.comment;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.mediapicker.Resource;
import com.obvezo.appbase.pan.PanelController;
import com.obvezo.appbase.pan.EmojiPanLayout;
import com.obvezo.appbase.pan.PanelStateListener;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.GridSpacingItemDecoration;
import com.orhanobut.dialogplus.DialogPlus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostConsultationFragment extends BaseFragment implements PanelStateListener {

    @Bind(R.id.input_bar)
    LinearLayout mInputBar;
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
    /**
     * Created in onViewCreated; the emoji and keypad cases in onClick call it, so they depend on
     * that setup having run.
     */
    private PanelController emojiPanHelper;
    @Bind(R.id.keypad)
    ImageView mKeypad;
    @Bind(R.id.emoji)
    ImageView mEmoji;

    /**
     * Handed to ImageChooseAdapter in onViewCreated, while publish() and onActivityResult read
     * this list directly, so the adapter's selection has to end up in this same list. The capacity
     * of 9 matches the limit given to the adapter.
     */
    private List<Resource> selectedImages = new ArrayList<>(9);

    private List<AccountUser> atUsers =new ArrayList<>();
    /**
     * Set once a picker result leaves at least one image selected and never cleared in this class,
     * so removing every image later still makes back ask for confirmation.
     */
    private boolean imagesChanged = false;

    private SocialModel socialModel;
    private TextView publishButton;

    /**
     * The charging type, the id sent with the post and the share model all come from this spot, so
     * the fragment cannot work without it.
     */
    private Spot spot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TranslucentStatusBar.setTranslucent(getActivity());

        // getArguments() must be non-null and hold a Spot under this key; otherwise the later spot
        // calls fail.
        spot = (Spot) getArguments().getSerializable(Spot.class.getName());
    }

    @Override
    protected String getPageName() {
        return "问一问";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_post_consultation, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when there is something to lose: a changed image selection or
        // non-blank text. Example: text of only spaces trims to empty, so with no images this
        // returns false and back proceeds normally.
        if (imagesChanged || !TextUtils.isEmpty(mEdit.getText().toString().trim())) {
            Dialogs.showConfirmDialog(getActivity(), new DialogListeners.DialogClickListener() {
                @Override
                public void onClick(DialogPlus plus, View view) {
                    // Confirming discards the draft by finishing the activity directly.
                    plus.dismiss();
                    getActivity().finish();
                }
            });
            return true;
        }
        return false;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtil.setStatusBarDark(this, true);
        // Resize lets the layout shrink above the soft keyboard so the input bar stays reachable,
        // and the keyboard starts hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getRootView().setFitsSystemWindows(true);
        int statusBarHeight = getStatusBarHeight();
        // With the translucent status bar the header would otherwise sit under it, so its top
        // padding equals the status bar height.
        getHeaderLayout().setPadding(0, statusBarHeight, 0, 0);

        Toolbar toolbar = getToolbar();
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        // Inflating with the toolbar as root but not attached gives the button
        // Toolbar.LayoutParams, which the cast and gravity change on the next line depend on; the
        // button is then added on the end side of the toolbar.
        publishButton = (TextView) getLayoutInflater(savedInstanceState).inflate(R.layout.header_community_post_new, toolbar, false);
        (((Toolbar.LayoutParams) (publishButton.getLayoutParams()))).gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        getToolbar().addView(publishButton);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the arrow through the activity's back handling instead of finishing
                // directly.
                getActivity().onBackPressed();
            }
        });

        mEmojiPanLayout.setEdit(mEdit);
        // The controller switches between the soft keyboard and the emoji panel for mEdit inside
        // mInputContainer, and reports each switch to onPanelStateChanged through this fragment.
        emojiPanHelper = new PanelController(getActivity(), mEmojiPanLayout, null);
        emojiPanHelper.setEditText(mEdit);
        emojiPanHelper.setInputLayout(mInputBar);
        emojiPanHelper.setRootView(mInputContainer);
        emojiPanHelper.setPanelStateListener(this);

        socialModel = new SocialModel();
        // Charging types 1, 2 and 3 each pick a name and a model id; any other value falls back to
        // the same values as type 1.
        switch (spot.getSupportChargingType()){
            case 1:
                socialModel.setName("国标充电站");
                socialModel.setModelId("100063");
                break;
            case 2:
                socialModel.setName("特斯拉充电站");
                socialModel.setModelId("100065");
                break;
            case 3:
                socialModel.setName("通用充电站");
                socialModel.setModelId("100067");
                break;
            default:
                socialModel.setName("国标充电站");
                socialModel.setModelId("100063");
                break;
        }
        // 12 is the same value publish() passes as the first argument of publishSpotPost.
        socialModel.setModelType(12);

        // Five columns with 10dp gaps, outer edges included; the adapter receives the shared
        // selectedImages list and a limit of 9.
        mImages.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        int spacing = FileUtils.dpToPx(getActivity(), 10.0f);
        mImages.addItemDecoration(new GridSpacingItemDecoration(5, spacing, true));
        mImages.setAdapter(new ImageChooseAdapter(this, selectedImages, 9));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        {
            // Shows the full budget of 300 before any typing, matching what the watcher computes
            // for empty text.
            mEditCount.setText(String.format(Locale.CHINA, "%d 字", 300));
        }
        {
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
                    // Publishing is allowed only for 10 to 300 characters, counted on the raw text
                    // including spaces. Example: 9 characters leave the button disabled and grey,
                    // 10 enable it and turn it white, and 301 disable it again.
                    int length = s.toString().length();
                    if (length >= 10 && length <= 300) {
                        publishButton.setEnabled(true);
                        publishButton.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        publishButton.setEnabled(false);
                        publishButton.setTextColor(getResources().getColor(R.color.textColorHint));
                    }

                    // The counter shows the characters remaining, 300 minus the length, and turns
                    // red once that goes negative. Example: 305 characters show -5 in red, while
                    // 120 show 180 in grey.
                    int count = 0;
                    count = 300 - s.length() + count;
                    mEditCount.setText(HtmlUtils.toColoredSpannedRes(getActivity(), String.format(Locale.CHINA, "%d 字", count), count < 0 ? R.color.holo_red_light : R.color.holo_gray_light));
                }
            });

        }

        mEdit.setMaxEms(300);
    }

    private void publish() {

        // The progress dialog and the disabled button stay until a result or an error arrives.
        // Only the error path re-enables the button, because any answer from the server finishes
        // the activity.
        final BaseDialog dialog = BaseDialog.create(getActivity());
        dialog.show();

        publishButton.setEnabled(false);  //防止重复发表

        final Map<String, String> params = new HashMap<>();   //@的用户
        if (atUsers != null && atUsers.size() > 0) {

            // Mentions to drop are collected first and removed afterwards, so atUsers is not
            // changed while it is being iterated. A user counts as still mentioned if @nickname
            // appears anywhere in the text.
            List<AccountUser> needDeleteAtUsers = new ArrayList<>();
            for (AccountUser atUser : atUsers) {
                if (!mEdit.getText().toString().trim().contains("@" + atUser.getNickname())) {
                    needDeleteAtUsers.add(atUser);
                }
            }
            atUsers.removeAll(needDeleteAtUsers);

            // Each remaining mention becomes an indexed form field. Example: atUsers [A, B] with
            // only @A left in the text gives the single entry atUserIds[0] = A's id.
            for (int i = 0; i < atUsers.size(); i++) {
                params.put(String.format(Locale.CHINA, "atUserIds[%d]", i), atUsers.get(i).getId());
            }
        }

        final String content = mEdit.getText().toString();
        // Without images the post goes out directly with an empty image map; otherwise the images
        // are uploaded first and the returned map is sent with the post.
        final boolean noImages = selectedImages == null || selectedImages.size() <= 0;

        if (noImages) {
            // Network work runs on the io scheduler and results are delivered on the fragment's
            // handler, so the callbacks can touch views and the activity.
            addSubscription(ApiFactory.communityApi().publishSpotPost(
                    12, content,
                    new HashMap<String, String>(0), params,spot.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(HandlerScheduler.of(getHandler()))
                    .subscribe(new Action1<CommunityApi.PublishResult>() {
                        @Override
                        public void call(CommunityApi.PublishResult result) {
                            handleResult(result);
                        }

                        private void handleResult(CommunityApi.PublishResult result) {
                            if (result.isSuccess()) {
                                // The success hint is written into the activity's own intent,
                                // which is then returned as the result data.
                                getActivity().getIntent().putExtra("keyHint", "提问成功");
                                getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());

                                showShareDialog(result);
                            } else {
                                Toaster.showWarning(result.getMessage());
                            }
                            // Both success and a failure reported by the server close the screen;
                            // only a thrown error keeps it open so the user can retry.
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        private void handleError(Throwable throwable) {
                            // Every error re-enables publishing and is reported as a network
                            // error, whatever its cause.
                            publishButton.setEnabled(true);
                            dialog.dismiss();
                            Toaster.showNetworkError();
                        }
                    }));
            return;
        }

        // 有图片需要上传
        addSubscription(CommonUtils.uploadImages(selectedImages)
                .flatMap(new Func1<CommonApi.ImageMap, Observable<CommunityApi.PublishResult>>() {
                    @Override
                    public Observable<CommunityApi.PublishResult> call(CommonApi.ImageMap imageMap) {
                        return ApiFactory.communityApi().publishSpotPost(
                                12, content,
                                imageMap.getMap(), params,spot.getId());
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(HandlerScheduler.of(getHandler()))
                .subscribe(new Action1<CommunityApi.PublishResult>() {
                    @Override
                    public void call(CommunityApi.PublishResult result) {
                        handleResult(result);
                    }

                    private void handleResult(CommunityApi.PublishResult result) {
                        if (result.isSuccess()) {
                            getActivity().getIntent().putExtra("keyHint", "提问成功");
                            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());

                            showShareDialog(result);

                        } else {
                            Toaster.showWarning(result.getMessage());
                        }
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        publishButton.setEnabled(true);
                        dialog.dismiss();
                        Toaster.showNetworkError();
                    }
                }));
    }


    private void showShareDialog(CommunityApi.PublishResult result){
        SocialShareDialog shareDialog = new SocialShareDialog(this);
        // The spot is attached to the returned post so the share model carries it. Sharing then
        // happens only for the targets the user toggled on.
        result.data.spot = spot;
        shareDialog.setShareModel(new ShareModel(result.data, 0));
        if (mWechat.isSelected()) {
            shareDialog.shareToWechat();
        }
        if (mWeibo.isSelected()) {
            shareDialog.shareToWeibo();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled here. Any other result code goes to the base class, while an
        // OK result with an unknown request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                    // Request 11 returns the picked resources under select_result; the adapter
                    // takes them, and the check below reads the shared list afterwards.
                    ImageChooseAdapter imageChooseAdapter = (ImageChooseAdapter) mImages.getAdapter();
                    Serializable list = data.getSerializableExtra("select_result");
                    imageChooseAdapter.setSelectedResources((Collection<? extends Resource>) list);
                    if (selectedImages.size() > 0) {
                        imagesChanged = true;
                    }
                    break;
                case 202:
                    // Request 202 is the mention picker opened from the help icon. The user is
                    // added to atUsers even if already present, and the mention is inserted only
                    // when the nickname is not yet in the text.
                    AccountUser user = (AccountUser) data.getSerializableExtra("data");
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

    @OnClick({R.id.wechat, R.id.weibo,  R.id.help, R.id.emoji, R.id.keypad})
    public void onClick(View view) {
        switch (view.getId()) {
            // The Wechat toggle flips only when its client is installed; otherwise a message is
            // shown and the state is unchanged.
            case R.id.wechat:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                if (wechat.isClientValid()) {
                    mWechat.setSelected(!mWechat.isSelected());
                } else {
                    Toaster.showMessage("请安装微信");
                }
                break;
            case R.id.weibo:
                // Turning Weibo off needs nothing more. Turning it on needs valid authorization;
                // when that is missing, the icon is selected only after authorize() completes.
                if (mWeibo.isSelected()) {
                    mWeibo.setSelected(false);
                } else {
                    Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    if (sinaWeibo.isAuthValid()) {
                        mWeibo.setSelected(true);
                    } else {
                        sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                // Only action code 1 selects the icon. These platform callbacks
                                // post to the fragment's handler so that view changes and toasts
                                // run on that handler's thread.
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
                                        Toaster.showMessage("授权失败");
                                    }
                                });
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toaster.showMessage("授权失败");
                                    }
                                });
                            }
                        });

                        sinaWeibo.authorize();
                    }
                }
                break;
            case R.id.help:
                Bundle fragmentArgument = new Bundle(1);
                fragmentArgument.putString("data", spot.getId());
                // Request code 202 ties this screen to the mention case in onActivityResult.
                ActivityNavigator.startFragmentForResult(PostConsultationFragment.this, HelpFragment.class, fragmentArgument, 202);
                break;
            case R.id.emoji:
                emojiPanHelper.showEmojiPanel();
                break;
            case R.id.keypad:
                emojiPanHelper.showKeyboard();
                break;
        }
    }

    @OnTouch(R.id.ScrollView)
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.ScrollView:
                // A touch down on the scroll area hides the keyboard and consumes that event;
                // other actions return false and are left to the scroll view.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    FileUtils.hideSoftKeyboard(getActivity(), mEdit);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onPanelStateChanged(int type) {
        // Type 1 highlights the keypad icon and 2 highlights the emoji icon; any other value
        // clears both.
        mKeypad.setSelected(type == 1);
        mEmoji.setSelected(type == 2);
    }
}
