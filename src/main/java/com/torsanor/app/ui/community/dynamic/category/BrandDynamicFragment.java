/*
 * Shows the brand timeline (content type 3) and updates it from bus events on the handler thread.
 * A publishing task's progress inserts a pending post at the top of the list and later marks that
 * item sent or failed. A topic id removes every loaded entry linked to that topic. The base class
 * sees each event first, and the rest runs in a posted Runnable. A successful post also builds a
 * share dialog, which can share to Moments or Weibo automatically.
 */
package com.torsanor.app.ui.community.dynamic.category;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torsanor.app.bean.TimelineCategory;
import com.torsanor.app.bean.TimelineModel;
import com.torsanor.app.bean.VehicleBrand;
import com.torsanor.app.ui.community.CommunityApi;
import com.torsanor.app.ui.community.post.PublishPost;
import com.torsanor.app.ui.dialog.share.ShareModel;
import com.torsanor.app.ui.dialog.share.SocialShareDialog;
import com.torsanor.app.utils.link.TopicLink;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.bus.BusEvent;
import com.obvezo.appbase.task.PostStatus;
import com.obvezo.appbase.task.TaskResult;
import com.squareup.otto.Subscribe;

import java.util.Iterator;

/**
 * 品牌+主题页的品牌动态页
 */

public class BrandDynamicFragment extends BaseDynamicContentFragment {

    public static Fragment newInstance(VehicleBrand brand, TimelineCategory timelineCategory) {
        BrandDynamicFragment fragment = new BrandDynamicFragment();
        Bundle args = new Bundle();
        args.putSerializable("carBrand", brand);
        args.putSerializable("timelineCategory", timelineCategory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentType() {
        return 3;
    }

    @Subscribe
    @Override
    public void onNotify(final BusEvent event) {
        super.onNotify(event);
        // Posting defers the work until after this call returns, so the base class has finished
        // with the same event before the list is touched.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (event.getCode()) {
                    // 发帖状态变化
                    case 302:{
                        // The payload must be a TaskResult whose tag is the PublishPost being
                        // sent; any other payload type throws ClassCastException.
                        TaskResult taskResult = (TaskResult) event.getPayload();
                        final PublishPost post = (PublishPost) taskResult.getTag();
                        switch (taskResult.getState()) {
                            case POSTING:
                                // The pending post goes in at position 0 only while the list is
                                // ready. SUCCESS and FAIL later update the item holding this post,
                                // wherever it now is.
                                if (adapter != null && mList != null && isContentReady()) {
                                    post.postStatus = PostStatus.POSTING;
                                    adapter.insertItem(post, 0);
                                    mList.scrollToPosition(0);
                                }
                                break;
                            case SUCCESS:
                                // A finished task can still carry a rejected server reply, and the
                                // else branch below treats that as a failure.
                                CommunityApi.PublishResult result = (CommunityApi.PublishResult) taskResult.getResult();
                                if (result.isSuccess()) {
                                    if (adapter != null && mList != null && isContentReady()) {
                                        Toaster.showMessage("发送成功");
                                        // indexOf depends on PublishPost equality. A result of -1
                                        // means the post was never inserted, because the list was
                                        // not ready at POSTING, or it has been removed since; in
                                        // that case no row is updated.
                                        int pos = adapter.getData().indexOf(post);
                                        if (pos >= 0) {
                                            // The server's returned data replaces the item's model
                                            // data, so the row now holds the stored post instead
                                            // of the local draft.
                                            adapter.getItem(pos).modelData = result.data;
                                            adapter.getItem(pos).postStatus = PostStatus.SUCCESS;
                                            adapter.notifyDataItemChanged(pos);
                                        }
                                    }
                                    // The dialog is built from the returned data even when the
                                    // list is not ready. The two flags chosen at posting decide
                                    // whether it shares automatically, and both can fire.
                                    SocialShareDialog shareDialog = new SocialShareDialog(BrandDynamicFragment.this);
                                    ShareModel shareModel = new ShareModel(result.data, 0);
                                    shareDialog.setShareModel(shareModel);
                                    //自动分享
                                    if (post.isShareMoments) {
                                        shareDialog.shareToMoments();
                                    }
                                    if (post.isWeibo) {
                                        shareDialog.shareToWeibo();
                                    }
                                } else {
                                    // The server's message is shown whatever the list state; the
                                    // matching row, if one is found, is switched to FAIL.
                                    Toaster.showMessage(result.getMessage());
                                    if (adapter != null && mList != null && isContentReady()) {
                                        int pos = adapter.getData().indexOf(post);
                                        if (pos >= 0) {
                                            adapter.getItem(pos).postStatus = PostStatus.FAIL;
                                            adapter.notifyDataItemChanged(pos);
                                        }
                                    }
                                }
                                break;
                            case FAIL:
                                if (adapter != null && mList != null && isContentReady()) {
                                    int pos = adapter.getData().indexOf(post);
                                    if (pos >= 0) {
                                        adapter.getItem(pos).postStatus = PostStatus.FAIL;
                                        adapter.notifyDataItemChanged(pos);
                                    }
                                }
                                break;
                        }
                        break;
                    }
                    // 移除属于该话题的动态
                    case 306:{
                        // The payload must be a String topic id. Every loaded entry must have
                        // non-null modelData, and entries without a topic are kept.
                        String id = (String) event.getPayload();
                        Iterator<TimelineModel> iterator = adapter.getData().iterator();

                        while (iterator.hasNext()) {
                            TimelineModel timelineModel = iterator.next();
                            TopicLink topic = timelineModel.modelData.getTopic();
                            if (topic != null && id.equals(topic.id)) {
                                // Removing through the iterator lets entries be dropped while the
                                // list is being walked, without a ConcurrentModificationException.
                                iterator.remove();
                            }
                        }

                        // A full refresh is used because any number of rows, at any positions, may
                        // have been removed.
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }

            }
        });
    }
}
