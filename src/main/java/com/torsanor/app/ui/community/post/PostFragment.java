/*
 * Screen for composing and publishing a community post: text with topic and user-mention spans, up
 * to nine images, an optional location and toggles for sharing to WeChat Moments and Weibo.
 * onCreate reads the topic, post type, preselected images and car brand from the fragment
 * arguments, and initView wires the toolbar publish button, the emoji panel and the
 * remaining-character counter. Picker screens report back through onActivityResult, which updates
 * selectedImages, the location, the topic link or atUsers. submitPost flattens the spans into
 * plain text, builds a PublishPost, enqueues its publish observable on TaskDispatcher and finishes
 * the activity without waiting for the upload. A location listener is added through
 * LocationManager and removed on the first successful fix or in onDestroy.
 */
package com.torsanor.app.ui.community.post;

import android.Manifest;
import permissions.dispatcher.PermissionUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnLongClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.location.LocationManager;
import com.torsanor.app.ui.BasePresenter;
import com.torsanor.app.ui.BaseStatusFragment;
import com.torsanor.app.ui.charging.panel.detail.ImageChooseAdapter;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.app.ui.my.setting.AddCarAttestationFragment;
import com.torsanor.app.ui.view.edittext.PostEditText;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.SocialTextUtils;
import com.obvezo.app.TranslucentStatusBar;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.task.Task;
import com.obvezo.appbase.task.TaskDispatcher;
import com.obvezo.appbase.mediapicker.Resource;
import com.obvezo.appbase.pan.PanelController;
import com.obvezo.appbase.pan.EmojiPanLayout;
import com.obvezo.appbase.pan.PanelStateListener;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.text.SocialSpan;
import com.obvezo.view.recyclerView.GridSpacingItemDecoration;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class PostFragment extends BaseStatusFragment implements View.OnClickListener, View.OnLongClickListener, AMapLocationListener, ImageChooseAdapter.OnCountChangeListener,
        PostUserContract.UserView, PanelStateListener {

    /**
     * Request codes passed to picker screens and matched again in onActivityResult.
     */
    private final int requestCodePoi = 200;
    private final int requestCodeTopic = 201;
    public final int requestCodeAtUser = 202;
    /**
     * Used only to compute the remaining-character label; the text length is not limited here.
     */
    private final int maxContentLength = 500;
    private final int maxAtUserCount = 5;
    @Bind(R.id.tips_layout)
    View mTipsView;
    @Bind(R.id.edit)
    PostEditText mEdit;
    @Bind(R.id.edit_count)
    TextView mEditCount;
    @Bind(R.id.images)
    RecyclerView mImages;
    @Bind(R.id.picture_count)
    TextView mImageCount;
    @Bind(R.id.thumbnail)
    ImageView mThumbnail;
    @Bind(R.id.image_layout)
    LinearLayout mImageLayout;
    @Bind(R.id.position_layout)
    LinearLayout mPositionLayout;
    @Bind(R.id.position_text)
    TextView mPositionText;
    @Bind(R.id.position_del)
    ImageView mPositionDel;
    @Bind(R.id.wechat)
    ImageView mWechat;
    @Bind(R.id.weibo)
    ImageView mWeibo;
    @Bind(R.id.add_topic)
    TextView mAddTopic;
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


    private PanelController emojiPanHelper;
    /**
     * Final because ImageChooseAdapter keeps this same list; every update clears and refills it in
     * place so the adapter sees the changes.
     */
    private final ArrayList<Resource> selectedImages = new ArrayList<>();
    /**
     * 帖子类型
     */
    private int postType;
    private String content;
    /**
     * Set by setPoi or by a location fix and sent with the post; setPoi(null) resets it.
     */
    private String cityCode;
    private String positionName;
    private VehicleBrand carBrand;
    private SocialModel topic;
    private AMapLocation location;
    /**
     * Created in initView and nulled in onDestroyView; the text watcher touches it, so it is only
     * valid while the view exists.
     */
    private TextView newPostButton;
    /**
     * Users picked for mentions; submitPost drops any whose mention text has been deleted from the
     * editor.
     */
    private List<AccountUser> atUsers = new ArrayList<>();

    public PostFragment() {
    }

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusBar.setTranslucent(getActivity());
        // getArguments must be non-null; a missing key yields null for the objects and 0 for
        // postType.
        topic = (SocialModel) getArguments().getSerializable("topic");
        postType = getArguments().getInt("postType");
        // Unchecked cast; only a non-empty list is copied in, so selectedImages stays empty
        // otherwise.
        List<Resource> resources = (List<Resource>) getArguments().getSerializable("resource");
        if (resources != null && resources.size() > 0) {
            selectedImages.addAll(resources);
        }
        carBrand = (VehicleBrand) getArguments().getSerializable("carBrand");
    }

    @Override
    protected void onLocationPermitted() {
        // The location listener is added only once permission is granted; onLocationChanged
        // removes it again after a successful fix.
        registerBus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        newPostButton = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener on destroy in case no successful fix ever arrived.
        unregisterBus();
    }


    @Override
    protected Status getDefaultStatus() {
        return Status.STATUS_NORMAL;
    }

    public PostPublishPresenter buildPresenter() {
        // The presenter posts its results through the fragment's handler.
        return new PostPublishPresenter(getHandler());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_community_post;
    }

    @Override
    protected void initView(View v) {
        AppUtil.setStatusBarDark(this, true);
        //键盘弹起布局向上自适应
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With the status bar translucent, the container is padded by the status bar height so the
        // toolbar sits below it.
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
        // Inflated with the toolbar as parent but not attached, so it gets Toolbar.LayoutParams,
        // which the cast on the next line relies on; addView attaches it.
        newPostButton = (TextView) inflater.inflate(R.layout.header_community_post_new, toolbar, false);
        Toolbar.LayoutParams params = (Toolbar.LayoutParams) newPostButton.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        getToolbar().addView(newPostButton);
        newPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPost();
            }
        });

        // The edit field, input bar and root container must all be set before the panel controller
        // is used by the emoji and keypad buttons.
        mEmojiPanLayout.setEdit(mEdit);
        emojiPanHelper = new PanelController(getActivity(), mEmojiPanLayout, null);
        emojiPanHelper.setEditText(mEdit);
        emojiPanHelper.setInputLayout(mInputBar);
        emojiPanHelper.setRootView(mInputContainer);
        emojiPanHelper.setPanelStateListener(this);

        // The counter starts at the full limit, 500, because the editor is empty at this point.
        mEditCount.setText(String.format("%d 字", maxContentLength));
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables publish only for non-empty text and updates the counter; with 12
                // characters the label reads 500 - 12 = 488.
                if (s.length() > 0) {
                    newPostButton.setEnabled(true);
                    newPostButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    newPostButton.setEnabled(false);
                    newPostButton.setTextColor(getResources().getColor(R.color.textColorHint));
                }
                mEditCount.setText(String.format("%d 字", maxContentLength - s.length()));
            }
        });
        // The image grid is kept in place but hidden (INVISIBLE) unless postType is 1; the
        // thumbnail shows only for type 2 and otherwise takes no space.
        mImageLayout.setVisibility(postType == 1 ? View.VISIBLE : View.INVISIBLE);
        mThumbnail.setVisibility(postType == 2 ? View.VISIBLE : View.GONE);
        // Starts with no place selected, which also clears cityCode; updateLocationView below can
        // set it again from an existing fix.
        setPoi(null);
        mImages.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        mImages.addItemDecoration(new GridSpacingItemDecoration(5, FileUtils.dpToPx(getActivity(), 10.0F), true));
        // The adapter shares selectedImages and is given 9 as its limit, the same cap used by
        // onCountChanged.
        mImages.setAdapter(new ImageChooseAdapter(this, selectedImages, 9));
        // When the screen opens with a preset topic, the add-topic button is hidden and the editor
        // is told not to allow deletion.
        if (topic != null) {
            mAddTopic.setVisibility(View.INVISIBLE);
            mEdit.setDelete(false);
        } else {
            mAddTopic.setVisibility(View.VISIBLE);
            mEdit.setDelete(true);
        }
        updateLocationView();
        // Sets the image-count label for any images passed in the arguments.
        onCountChanged(selectedImages.size());

        // The verification tips are hidden when the signed-in user has at least one car; loadUser
        // refreshes this later through showUser.
        if (App.getAccountUser() != null && App.getAccountUser().getAccountInfo().getMyCarsNum() > 0) {
            mTipsView.setVisibility(View.GONE);
        }
        ((PostUserContract.UserPresenter) presenter).loadUser();
    }


    @Override
    protected String getPageName() {
        return "发布动态";
    }

    private void submitPost() {
        content = mEdit.getText().toString();
        // Blank or whitespace-only text is rejected, but the text is sent untrimmed.
        if (TextUtils.isEmpty(content.trim())) {
            Toaster.showMessage("内容为空, 还是说点什么吧");
            return;
        }
        // Mentions are gathered first and removed afterwards, avoiding changing atUsers while
        // iterating it; a user whose "@nickname" no longer appears in the text is dropped.
        List<AccountUser> noAtUsers = new ArrayList<>();
        for (AccountUser accountUser : atUsers) {
            if (!content.contains("@" + accountUser.getNickname())) {
                noAtUsers.add(accountUser);
            }
        }
        atUsers.removeAll(noAtUsers);
        // Keys are indexed request parameter names, e.g. two users give atUserIds[0] and
        // atUserIds[1].
        TreeMap<String, String> atUserIds = new TreeMap<>();
        for (int i = 0; i < atUsers.size(); i++) {
            atUserIds.put(String.format("atUserIds[%d]", i), atUsers.get(i).getId());
        }

        // Spans are flattened on a throwaway copy so the visible editor keeps its links if
        // anything below fails.
        PostEditText postEditText = new PostEditText(getActivity());
        postEditText.setText(mEdit.getText());
        Editable editable = postEditText.getText();
        // The span array is taken once; each span's current start and end are read at replacement
        // time, so earlier replacements that change the length do not shift later ranges.
        for (SocialSpan span : postEditText.getText().getSpans(0, postEditText.getText().length(), SocialSpan.class)) {
            String text = span.getInsertText();
            editable.replace(postEditText.getText().getSpanStart(span), postEditText.getText().getSpanEnd(span), text);
        }
        content = editable.toString();


        PublishPost publishPost = new PublishPost();
        // The type sent is always 2 here, whatever postType was passed in the arguments.
        publishPost.type = 2;
        publishPost.content = content;
        if (topic != null) {
            publishPost.topicId = topic.modelId;
        }
        // carBrand must have been passed in the arguments for this to succeed.
        publishPost.brandId = carBrand.getId();
        publishPost.cityCode = cityCode;
        publishPost.atUserIds = atUserIds;
        // Passes the same list object the adapter uses.
        publishPost.mResources = selectedImages;
        publishPost.isShareMoments = mWechat.isSelected();
        publishPost.isWeibo = mWeibo.isSelected();
        // build must run after every field is set and before publish reads the object.
        publishPost.build();

        rx.Observable<CommunityApi.PublishResult> observable = PostPublishPresenter.publish(publishPost);
        Task task = new Task.TaskBuilder()
                .setTag(publishPost)
                .setObservable(observable)
                .setRequestCode(302)
                .build();
        // The upload runs in the task queue; the activity reports RESULT_OK and closes
        // immediately, before the result is known.
        TaskDispatcher.getInstance().enqueue(task);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    private void setPoi(PoiItem poi) {
        // A chosen place marks the location row selected and stores its title and area code;
        // clearing resets the row and cityCode but leaves positionName as it was.
        if (poi != null) {
            mPositionLayout.setSelected(true);
            mPositionText.setText(poi.getTitle());
            mPositionDel.setVisibility(View.VISIBLE);
            positionName = poi.getTitle();
            cityCode = poi.getAdCode();
        } else {
            mPositionLayout.setSelected(false);
            mPositionText.setText("显示位置");
            mPositionDel.setVisibility(View.GONE);
            cityCode = null;
        }
    }

    private void updateLocationView() {
        // Shows the city only when coarse location permission is held and a fix exists; otherwise
        // it resets the row but does not clear cityCode.
        if (PermissionUtils.hasSelfPermissions(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) && location != null) {
            mPositionLayout.setSelected(true);
            mPositionText.setText(location.getCity());
            mPositionDel.setVisibility(View.VISIBLE);
            cityCode = location.getAdCode();
        } else {
            mPositionLayout.setSelected(false);
            mPositionText.setText("显示位置");
            mPositionDel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCountChanged(int count) {
        // Counts from selectedImages itself: with 3 images the label offers 9 - 3 = 6 more, and at
        // 9 it is hidden.
        if (selectedImages.size() < 9) {
            mImageCount.setVisibility(View.VISIBLE);
            mImageCount.setText("分享图片, 还可以添加" + (9 - selectedImages.size()) + "张");
        } else {
            mImageCount.setVisibility(View.GONE);
        }
    }

    public void unregisterBus() {
        // Register and unregister work on the shared LocationManager, keyed by this fragment as
        // the listener.
        LocationManager.getInstance(getContext()).removeListener(this);
    }

    public void registerBus() {
        LocationManager.getInstance(getContext()).addListener(this);
    }

    @Override
    public boolean onBackPressed() {
        boolean finish;
        if (emojiPanHelper.isEmojiPanelShowing()) {
            emojiPanHelper.hideAll();
            finish = true;
        } else if (!TextUtils.isEmpty(mEdit.getText().toString().trim())) {
            ConfirmDialog.showDialog(getActivity(), "提示", "退出此次编辑?", "取消", new DialogListeners.DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            dialog.dismiss();
                        }
                    }, "退出", new DialogListeners.DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            dialog.dismiss();
                            // Only the exit button closes the screen; cancel just dismisses the
                            // dialog.
                            getActivity().finish();
                        }
                    })
                    .show();
            finish = true;
        } else {
            finish = super.onBackPressed();
        }

        return finish;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so data is read only when the picker reported
        // success.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The returned image list replaces the current selection in place, then the label
                // and grid are refreshed.
                case 11:
                    ArrayList<Resource> resources = (ArrayList<Resource>) data.getExtras().getSerializable(
                            "select_result");
                    selectedImages.clear();
                    if (resources != null && resources.size() > 0) {
                        selectedImages.addAll(resources);
                    }
                    onCountChanged(selectedImages.size());
                    mImages.getAdapter().notifyDataSetChanged();
                    break;
                case requestCodePoi:
                    // The chosen place replaces any current location text and sets cityCode.
                    PoiItem poiItem = data.getParcelableExtra("poi");
                    setPoi(poiItem);
                    break;
                case requestCodeTopic:
                    topic = (SocialModel) data.getSerializableExtra("data");
                    // Existing links whose value contains '#' are removed before the new topic is
                    // inserted, so the chosen topic replaces earlier ones; start and end are read
                    // before the span is removed.
                    for (SocialSpan span : mEdit.getText().getSpans(0, mEdit.getText().length(), SocialSpan.class)) {
                        String text = span.getValue();
                        if (text.contains("#")) {
                            int start = mEdit.getText().getSpanStart(span);
                            int end = mEdit.getText().getSpanEnd(span);
                            mEdit.getText().removeSpan(span);
                            mEdit.getText().replace(start, end, "");
                        }
                    }
                    SocialTextUtils.insertTopicLink(getActivity(), topic, mEdit);
                    break;
                case requestCodeAtUser:
                    AccountUser selectedUser = (AccountUser) data.getSerializableExtra("data");
                    boolean isAtUser = false;
                    // Compares with equals, so picking a user who is already mentioned inserts
                    // nothing.
                    for (AccountUser accountUser : atUsers) {
                        if (selectedUser.equals(accountUser)) {
                            isAtUser = true;
                            break;
                        }
                    }
                    if (!isAtUser) {
                        atUsers.add(selectedUser);
                        SocialTextUtils.insertUserMention(getActivity(), selectedUser, mEdit);
                    }

                    break;
                case 205:
                    // 205 is the request code used to open the car verification screen; on success
                    // the tips are hidden and the user is reloaded.
                    mTipsView.setVisibility(View.GONE);
                    ((PostUserContract.UserPresenter) presenter).loadUser();
                    break;
                default:
                    break;
            }

        }
    }

    @OnClick({R.id.tips_layout, R.id.close_tips, R.id.add_topic, R.id.position_layout, R.id.position_del,
            R.id.wechat, R.id.weibo, R.id.help, R.id.emoji, R.id.keypad})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submitPost();
                break;
            case R.id.tips_layout:
                if (!App.isLoggedIn()) {
                    // A user who is not logged in is sent to login instead, with -1 as the request
                    // code.
                    AppNavigator.openRegisterOrLoginForResult(this, -1);
                } else {
                    Analytics.onEvent(getActivity(), "去认证-发帖-社区");
                    ActivityNavigator.startFragmentForResult(this, AddCarAttestationFragment.class, 205);
                }
                break;
            case R.id.close_tips:
                Analytics.onEvent(getActivity(), "关闭认证提示-发帖-社区");
                mTipsView.setVisibility(View.GONE);
                break;
            case R.id.add_topic:
                Analytics.onEvent(getActivity(), "添加话题-发帖-社区");
                Bundle args = new Bundle();
                args.putSerializable("carBrand", carBrand);
                ActivityNavigator.startFragmentForResult(this, TopicSelectFragment.class, args, requestCodeTopic);
                break;
            case R.id.position_layout:
                // Adds the location listener again; the next successful fix updates the row
                // through onLocationChanged.
                registerBus();
                break;
            case R.id.position_del:
                setPoi(null);
                break;
            case R.id.wechat:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                // The WeChat toggle changes only if the client is installed; otherwise a message
                // is shown.
                if (!wechat.isClientValid()) {
                    Toaster.showMessage("请安装微信");
                } else {
                    mWechat.setSelected(!mWechat.isSelected());
                }
                break;
            case R.id.weibo:
                // Tapping a selected Weibo toggle just clears it; selecting it requires a valid
                // authorization, requesting one first if needed.
                if (mWeibo.isSelected()) {
                    mWeibo.setSelected(false);
                } else {
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    if (!weibo.isAuthValid()) {
                        weibo.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                                // Only action 1 selects the toggle; the update is posted to the
                                // fragment's handler so it runs on that handler's thread.
                                if (action == 1) {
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
                                // Both error and cancel show the same failure message and leave
                                // the toggle unselected.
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
                        weibo.authorize();
                    } else {
                        mWeibo.setSelected(true);
                    }
                }
                break;
            case R.id.help:
                Analytics.onEvent(getActivity(), "@用户-发帖-社区");
                // The mention picker returns its user under requestCodeAtUser.
                ActivityNavigator.startFragmentForResult(this, HelpFragment.class, requestCodeAtUser);
                break;
            case R.id.emoji:
                emojiPanHelper.showEmojiPanel();
                break;
            case R.id.keypad:
                emojiPanHelper.showKeyboard();
                break;
            default:
                break;
        }
    }

    @OnLongClick({R.id.weibo})
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.weibo:
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (v.isSelected()) {
                    weibo.getDb().removeAccount();
                    v.setSelected(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPanelStateChanged(int state) {
        // State 1 selects the keypad button and state 2 the emoji button; any other state leaves
        // both unselected.
        mKeypad.setSelected(state == 1);
        mEmoji.setSelected(state == 2);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only a successful fix is used; the listener is removed at once so later fixes do not
        // overwrite it.
        if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            unregisterBus();
            this.location = location;
            updateLocationView();
        }
    }

    @Override
    public void showUser(AccountUser user) {
        // Stores the loaded user app-wide first, so the car-count check below reads the fresh
        // account.
        App.setAccountUser(user);
        if (App.getAccountUser() != null && App.getAccountUser().getAccountInfo().getMyCarsNum() > 0) {
            mTipsView.setVisibility(View.GONE);
        }

    }
}
