/*
 * Binds each share-option label to a list row, setting the row title to the label and picking an
 * icon by exact match on the label text. The favorite entry instead reads the injected ShareModel
 * to show either its add or its remove state.
 */
package com.torsanor.app.ui.dialog.share;

import com.torsanor.app.R;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;

import java.util.List;

public class ShareListAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Read only when a favorite row is bound, so it must be set before such a row is rendered;
     * rows already bound keep their old favorite look until they are bound again.
     */
    private ShareModel shareModel;

    public ShareListAdapter(List<String> data) {
        // Every row inflates the same item layout, and the list of labels decides both text and
        // icon.
        super(R.layout.item_list_share, data);
    }

    public void setShareModel(ShareModel shareModel) {
        this.shareModel = shareModel;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.title, item);
        // Matching is by exact label text, so a label outside these cases gets only its title and
        // the icon view is left as it was.
        switch (item) {
            case "QQ":
                helper.setImageResource(R.id.icon, R.drawable.ic_share_qq);
                break;
            case "QQ空间":
                helper.setImageResource(R.id.icon, R.drawable.ic_share_qzone);
                break;
            case "微信好友":
                helper.setImageResource(R.id.icon, R.drawable.ic_share_wechat);
                break;
            case "朋友圈":
                helper.setImageResource(R.id.icon, R.drawable.ic_share_wxcircle);
                break;
            case "新浪微博":
                helper.setImageResource(R.id.icon, R.drawable.ic_share_sina);
                break;
            case "复制链接":
                helper.setImageResource(R.id.icon, R.drawable.ic_share_copy_url);
                break;
            case "收藏":
                // The title set above is overwritten here, so the favorite row shows the
                // remove-favorite label while isFavorite is true and the plain favorite label
                // otherwise.
                if (shareModel.isFavorite) {
                    helper.setText(R.id.title, "取消收藏");
                    helper.setImageResource(R.id.icon, R.drawable.umeng_socialize_favorite_on);
                } else {
                    helper.setText(R.id.title, "收藏");
                    helper.setImageResource(R.id.icon, R.drawable.umeng_socialize_favorite_off);
                }
                break;
            case "删除":
                helper.setImageResource(R.id.icon, R.drawable.ic_share_delete);
                break;
            case "私信":
                helper.setImageResource(R.id.icon, R.drawable.ic_share_message);
                break;
        }
    }

}
