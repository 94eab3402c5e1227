/*
 * Topic rows keep the base binding, but the hook is replaced so the rank icon is hidden on every
 * row, the first three included.
 */
package com.torsanor.app.ui.community.topic.adapter;

import com.torsanor.app.R;
import com.torsanor.app.bean.SocialModel;
import com.torsanor.lib.recyclerview.BaseViewHolder;

import java.util.List;

/**
 * 不显示热度排行图标的话题适配器
 */
public class NoRankTopicAdapter extends BaseTopicAdapter {

    public NoRankTopicAdapter(List<SocialModel> data) {
        super(data);
    }

    @Override
    protected void bindItemListeners(BaseViewHolder helper) {
        helper.setVisible(R.id.icon_rank, false);
    }

}
