/*
 * Binds each follower row from its AccountUser. The row's look is recomputed from the user's
 * follow flag and post status on every bind, so a caller changes a row by updating the user and
 * notifying the adapter.
 */
package com.torsanor.app.ui.community.topic.fans;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;
import com.obvezo.appbase.task.PostStatus;

import java.util.List;

/**
 * One row per user: avatar, nickname, signature and a follow button. A tap on the button goes to
 * the OnItemChildClickListener; while the user's follow request runs (PostStatus.POSTING) the
 * button is disabled.
 */
public class FansAdapter extends BaseRecyclerAdapter<AccountUser> {

    public FansAdapter(List<AccountUser> data) {
        super(R.layout.item_fans, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountUser item) {
        ImageLoader.loadCircle((ImageView) helper.findView(R.id.icon), R.drawable.ic_default_avatar, item.getImage());
        helper.setText(R.id.name, item.getNickname());
        helper.setText(R.id.desc, item.getSignature());
        TextView follow = helper.findView(R.id.follow);
        boolean posting = item.getPostStatus() == PostStatus.POSTING;
        follow.setEnabled(!posting);
        follow.setSelected(item.isFollowed());
        // While posting, the label reads 请稍候 whatever the follow state; otherwise it reads 已关注 or
        // + 关注, and the selected state follows isFollowed.
        follow.setText(posting ? "请稍候" : item.isFollowed() ? "已关注" : "+ 关注");
        helper.setOnChildClickListener(R.id.follow, new ChildClickListener());
    }
}
