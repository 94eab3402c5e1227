/*
 * Builds and runs the action sheet for one timeline post. It starts from the R.array.action labels
 * and trims them to the ones that fit the viewer: own post or not, following the author or not,
 * admin or not. It then maps the tapped label to the share, follow, hide, delete, report or ignore
 * flow. Each server change shows a loading dialog, calls the community API on the io scheduler,
 * delivers the result on the host fragment's handler and hands the subscription to the host
 * fragment. Success is posted on the bus as ListItem code 303, 304 or 306, and failure shows a
 * toast.
 */
package com.torsanor.app.ui.community;

import android.view.View;

import com.torsanor.app.App;
import com.torsanor.app.R;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.dialog.SimpleListDialog;
import com.torsanor.app.ui.dialog.share.ShareMenuBase;
import com.torsanor.app.ui.dialog.share.ShareModel;
import com.torsanor.app.ui.dialog.share.SocialShareDialog;
import com.torsanor.app.utils.AppNavigator;
import com.torsanor.app.utils.link.TopicLink;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BaseDialog;
import com.obvezo.appbase.dialog.ConfirmDialog;
import com.obvezo.appbase.dialog.DialogListeners;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.appbase.http.BaseModel;
import com.obvezo.appbase.http.HttpHelper;
import com.obvezo.appbase.scheduler.HandlerScheduler;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TimelineActionMenu extends ShareMenuBase {

    /**
     * The labels must equal entries of R.array.action exactly, because showActionMenu removes them
     * by string and the click switch matches them as constants. hideTopicLabel is appended in code
     * instead.
     */
    public final String shareLabel = "分享";
    public final String followLabel = "关注车友";
    public final String unfollowLabel = "取消关注车友";
    public final String deleteLabel = "删除";
    public final String reportLabel = "举报";
    public final String hideContentLabel = "不再显示此内容";
    public final String hideLabel = "隐藏";
    public final String unhideLabel = "取消隐藏";
    public final String hideTopicLabel = "不再显示此话题";
    private SimpleListDialog actionDialog;
    private SocialModel socialModel;
    private String timelineId;
    private TopicLink topic;
    /**
     * Defaults to 10. Only the value 3, together with a non-null topic, adds the hide-topic entry.
     */
    private int sourceType = 10;
    /**
     * Only the second constructor can turn this off, and it affects only posts by other users.
     */
    private boolean allowHideContent = true;
    private BaseFragment hostFragment;

    public TimelineActionMenu(BaseFragment hostFragment, TimelineModel model) {
        this.socialModel = model.modelData;
        timelineId = model.timelineId;
        topic = model.modelData.getTopic();
        this.hostFragment = hostFragment;
    }

    /**
     * This constructor leaves topic null, so menus built with it never offer hide-topic.
     */
    public TimelineActionMenu(BaseFragment hostFragment, TimelineModel model, boolean allowHideContent) {
        this.socialModel = model.modelData;
        timelineId = model.timelineId;
        this.allowHideContent = allowHideContent;
        this.hostFragment = hostFragment;
    }

    //设置数据源类型,用来判定是否是要显示屏蔽话题
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void showActionMenu() {
        final List<String> actions = new ArrayList<>();
        actions.addAll(Arrays.asList(hostFragment.getResources().getStringArray(R.array.action)));
        // On the viewer's own post, follow, unfollow, report and hide-content are dropped. On
        // other posts, delete is dropped.
        if (socialModel.author.equals(App.getAccountUser())) {
            actions.remove(followLabel);
            actions.remove(unfollowLabel);
            actions.remove(reportLabel);
            actions.remove(hideContentLabel);
        } else {
            actions.remove(deleteLabel);
            // An isFollow of 1 keeps only unfollow; any other value keeps only follow.
            if (socialModel.author.getIsFollow() == 1) {
                actions.remove(followLabel);
            } else {
                actions.remove(unfollowLabel);
            }
            if (!allowHideContent) {
                actions.remove(hideContentLabel);
            }
        }
        // It is appended, so it always appears last, whatever the array order is.
        if (topic != null && sourceType == 3) {
            actions.add(hideTopicLabel);
        }
        // Admins see only the one of hide or unhide that reverses adminStatus.hide. Everyone else
        // sees neither.
        if (App.getAccountUser() != null && App.getAccountUser().getAccountInfo().isAdmin()) {
            if (socialModel.adminStatus.hide) {
                actions.remove(hideLabel);
            } else {
                actions.remove(unhideLabel);
            }
        } else {
            actions.remove(hideLabel);
            actions.remove(unhideLabel);
        }

        actionDialog = new SimpleListDialog(hostFragment.getActivity(), actions, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Login is checked on each tap, not when the list is built. A logged-out tap opens
                // login with request code -1 and runs no action.
                if (!App.isLoggedIn()) {
                    AppNavigator.openRegisterOrLoginForResult(hostFragment, -1);
                    actionDialog.dismiss();
                    return;
                }
                // actions is the trimmed list on screen, so the position indexes it directly.
                String action = actions.get(position);
                switch (action) {
                    case shareLabel:
                        share();
                        break;
                    case followLabel:
                        Analytics.onEvent(hostFragment.getActivity(), "社区-关注");
                        // Follow and unfollow target the author's id with model type 1 and actions
                        // 4 and 5, the same codes getActionMessage maps to toasts.
                        requestAction(socialModel.author.getId(), 1, 4);
                        break;
                    case unfollowLabel:
                        requestAction(socialModel.author.getId(), 1, 5);
                        break;
                    case hideLabel:
                        showHideConfirm(9);
                        break;
                    case unhideLabel:
                        showHideConfirm(10);
                        break;
                    case deleteLabel:
                        confirmDelete();
                        break;
                    case reportLabel:
                        report();
                        break;
                    case hideContentLabel:
                        Analytics.onEvent(hostFragment.getActivity(), "社区-不再显示此内容");
                        hideContent();
                        break;
                    case hideTopicLabel:
                        Analytics.onEvent(hostFragment.getActivity(), "社区-不再显示此话题");
                        hideTopic();
                        break;
                }
                // Reached after every label, known or not. The flows above open their own dialogs
                // before this closes the sheet.
                actionDialog.dismiss();
            }
        });
        actionDialog.show();
    }

    private void hideTopic() {
        String message = "\"" + topic.name + "\"的所有帖子将不在\"全部\"分类里面显示，可进入话题页面恢复显示。";
        ConfirmDialog.showDialog(hostFragment.getActivity(), "不再显示此话题", message, "取消", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View contentView) {
                dialog.dismiss();
            }
        }, "确定", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View contentView) {
                dialog.dismiss();
                final BaseDialog loading = BaseDialog.create(hostFragment.getActivity());
                loading.show();
                final Subscription subscription = ApiFactory.communityApi()
                        .ignoreTimeline(1, topic.id, timelineId)
                        .subscribeOn(Schedulers.io())
                        .compose(HttpHelper.responseTransformer())
                        .observeOn(HandlerScheduler.of(hostFragment.getHandler()))
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                onResponse((BaseModel) o);
                            }

                            public void onResponse(BaseModel response) {
                                loading.dismiss();
                                if (response.isSuccess()) {
                                    // Bus event 306 carries the topic id, while hideContent posts
                                    // 303 with the post id.
                                    BusProvider.getInstance().post(new ListItem(306, topic.id));
                                } else {
                                    Toaster.showMessage(response.getMessage());
                                }

                            }
                        }, new Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable error) {
                                loading.dismiss();
                                Toaster.showMessage("网络异常");
                            }
                        });
                hostFragment.addSubscription(subscription);
            }
        }).show();
    }

    private void hideContent() {
        // Runs at once with no confirmation, unlike the hide-topic, hide and delete flows.
        final BaseDialog loading = BaseDialog.create(hostFragment.getActivity());
        loading.show();
        final Subscription subscription = ApiFactory.communityApi()
                .ignoreTimeline(0, null, timelineId)
                .subscribeOn(Schedulers.io())
                .compose(HttpHelper.responseTransformer())
                .observeOn(HandlerScheduler.of(hostFragment.getHandler()))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResponse((BaseModel) o);
                    }

                    public void onResponse(BaseModel response) {
                        loading.dismiss();
                        if (response.isSuccess()) {
                            BusProvider.getInstance().post(new ListItem(303, timelineId));
                        } else {
                            Toaster.showMessage(response.getMessage());
                        }

                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable error) {
                        loading.dismiss();
                        Toaster.showMessage("网络异常");
                    }
                });
        hostFragment.addSubscription(subscription);
    }

    /**
     * Opens the unhide confirmation, action 10, without going through the menu.
     */
    public void unhideContent() {
        showHideConfirm(10);
    }

    private void showHideConfirm(final int action) {
        // 9 and 10 are the hide and unhide codes. For a model type other than 2, 11, 12 or 13, the
        // dialog gets this empty message.
        String message = "";
        if (action == 9) {
            if (socialModel.modelType == 2) {
                message = "是否在【社区】隐藏该动态？";
            } else if (socialModel.modelType == 11
                    || socialModel.modelType == 12
                    || socialModel.modelType == 13) {
                message = "是否在【充点电详情】和【社区】隐藏该动态？";
            }
        } else if (action == 10) {
            if (socialModel.modelType == 2) {
                message = "是否在【社区】显示该动态？";
            } else if (socialModel.modelType == 11
                    || socialModel.modelType == 12
                    || socialModel.modelType == 13) {
                message = "是否在【充点电详情】和【社区】显示该动态？";
            }
        }
        ConfirmDialog.showDialog(hostFragment.getActivity(), null, message, "取消", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View contentView) {
                dialog.dismiss();
            }
        }, "确定", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View contentView) {
                dialog.dismiss();
                // The action targets the post itself by modelId and modelType, not its author.
                requestAction(socialModel.modelId, socialModel.modelType, action);
            }
        }).show();

    }

    private void report() {
        ReportDialog dialog = new ReportDialog(hostFragment, socialModel);
        dialog.show();
    }

    private void share() {
        SocialShareDialog dialog = new SocialShareDialog(hostFragment);
        dialog.setShareModel(new ShareModel(socialModel, 0));
        // Registers this menu with the share dialog. onFavoriteClick is this class's answer to the
        // ShareMenuBase hook.
        dialog.setShareMenu(this);
        dialog.show();
    }

    public void confirmDelete() {
        ConfirmDialog.showDialog(hostFragment.getActivity(), null, "确认删除该帖子?", "取消", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View contentView) {
                dialog.dismiss();
            }
        }, "确定", new DialogListeners.DialogClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View contentView) {
                dialog.dismiss();
                // Delete is action 8 on the post, and it is sent only after confirmation.
                requestAction(socialModel.modelId, socialModel.modelType, 8);
            }
        }).show();
    }

    @Override
    public void onFavoriteClick() {
        // A null favoriteStatus counts as not favorited, so the tap sends 6. A favorited post
        // sends 7.
        if (socialModel.favoriteStatus != null && socialModel.favoriteStatus.isFavorite()) {
            requestAction(socialModel.modelId, socialModel.modelType, 7);
        } else {
            requestAction(socialModel.modelId, socialModel.modelType, 6);
        }
    }

    /**
     * Shared by the follow, favorite, hide, unhide and delete flows. Each call opens its own
     * loading dialog, which is dismissed on success, on a server error and on a network error
     * alike.
     */
    private void requestAction(String modelId, int modelType, int action) {
        final BaseDialog loading = BaseDialog.create(hostFragment.getActivity());
        loading.show();
        Subscription subscription = ApiFactory.communityApi()
                .performAction(modelId, modelType, action)
                .subscribeOn(Schedulers.io())
                .compose(HttpHelper.responseTransformer())
                .observeOn(HandlerScheduler.of(hostFragment.getHandler()))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onActionResult((CommunityApi.ActionResult) o);
                    }

                    public void onActionResult(CommunityApi.ActionResult response) {
                        loading.dismiss();
                        if (response.isSuccess()) {
                            // The toast text comes from the action echoed in the response, not the
                            // one requested. The whole result is then posted as bus event 304.
                            Toaster.showMessage(getActionMessage(response.data.action));
                            BusProvider.getInstance().post(new ListItem(304, response.data));
                        } else {
                            Toaster.showMessage(response.getMessage());
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable error) {
                        loading.dismiss();
                        Toaster.showMessage("网络异常");
                    }
                });
        hostFragment.addSubscription(subscription);
    }

    /**
     * Any code outside 4 to 10 returns an empty string.
     */
    public String getActionMessage(int action) {
        String msg = "";
        switch (action) {
            case 4:
                msg = "关注成功";
                break;
            case 5:
                msg = "取消关注成功";
                break;
            case 6:
                msg = "已收藏";
                break;
            case 7:
                msg = "已取消收藏";
                break;
            case 8:
                msg = "删除成功";
                break;
            case 9:
                msg = "已隐藏";
                break;
            case 10:
                msg = "已取消隐藏";
                break;
        }
        return msg;
    }
}
