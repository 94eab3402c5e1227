/*
 * Shows the comment list of one post, reusing the base detail fragment's list, adapter and
 * presenter. The post header is inflated, but its user info, text, images, video and address are
 * hidden. Only the like area, bound to socialModel, stays above the comments. start() passes the
 * post in a Bundle under "data" and launches this fragment through ActivityNavigator.
 */
package com.torsanor.app.ui.common.postDetail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.app.ui.BasePresenter;
import com.torsanor.app.ui.view.AddressInfoView;
import com.torsanor.app.ui.view.AdorableView;
import com.torsanor.app.ui.view.UserInfoView;
import com.torsanor.app.ui.view.VideoView;
import com.torsanor.app.utils.ViewUtils;
import com.obvezo.appbase.app.ActivityNavigator;

public class DynamicDetailFragment extends BasePostDetailFragment implements PostDetailContract.PostDetailContractView {

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public static void start(Fragment fragment, SocialModel socialModel) {
        Bundle parameters = new Bundle();
        parameters.putSerializable("data", socialModel);
        ActivityNavigator.startFragmentWithArgs(fragment, DynamicDetailFragment.class, parameters);
    }

    public PostDetailContract.BasePostDetailPresenter newPresenter() {
        return new PostDetailPresenterImpl(getHandler());
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // The brand line is hidden on this screen. The empty view set next shows while the adapter
        // holds no comments.
        mBrandNameLayout.setVisibility(View.GONE);

        View emptyView = ViewUtils.createEmptyView(inflater, mListView, "暂无评论", R.drawable.ic_comment_nothing);
        emptyView.setBackgroundColor(Color.WHITE);
        adapter.setEmptyView(emptyView);

    }

    @Override
    protected void initHeaderViews() {
        // The header is inflated and attached to the adapter only once. Later calls reuse the
        // cached views and only reapply visibility and rebind.
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.item_dynamic_detail, mListView, false);
            adapter.setHeaderView(headerView);
            userInfoView = (UserInfoView) headerView.findViewById(R.id.user_info);
            contentView = (TextView) headerView.findViewById(R.id.content);
            imageGrid = (GridView) headerView.findViewById(R.id.image_grid);
            videoView = (VideoView) headerView.findViewById(R.id.video_view);
            addressInfoView = (AddressInfoView) headerView.findViewById(R.id.address_info);
            adorableView = (AdorableView) headerView.findViewById(R.id.adorab_layout);
            headerView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }

        userInfoView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        imageGrid.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        addressInfoView.setVisibility(View.GONE);

        // Only the like area receives the current model, and it is rebound on every call so it
        // follows socialModel.
        adorableView.bind(this, socialModel);
    }

    @Override
    protected String getTitle() {
        return "全部评论";
    }
}
