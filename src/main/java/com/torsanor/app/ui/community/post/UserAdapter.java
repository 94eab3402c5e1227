/*
 * Fills each item_list_at_user row from an AccountUser. The avatar is loaded as a circle, with
 * ic_default_avatar passed as its default, and the nickname and signature go into the two text
 * views.
 */
package com.torsanor.app.ui.community.post;

import android.widget.ImageView;

import com.torsanor.app.R;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.utils.ImageLoader;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;

import java.util.List;

/**
 * One row per user: avatar, nickname and signature.
 */
public class UserAdapter extends BaseRecyclerAdapter<AccountUser> {

    public UserAdapter(List<AccountUser> data) {
        super(R.layout.item_list_at_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountUser item) {
        ImageLoader.loadCircle((ImageView) helper.findView(R.id.icon), R.drawable.ic_default_avatar, item.getImage());
        helper.setText(R.id.name, item.getNickname());
        helper.setText(R.id.desc, item.getSignature());
    }
}
