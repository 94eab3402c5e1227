/*
 * Binds each timeline category to a province list row, showing its name and its post count.
 */
package com.torsanor.app.ui.community.dynamic.province;

import com.torsanor.app.R;
import com.torsanor.app.bean.TimelineCategory;
import com.torsanor.lib.recyclerview.BaseRecyclerAdapter;
import com.torsanor.lib.recyclerview.BaseViewHolder;

import java.util.List;

public class ProvinceAdapter extends BaseRecyclerAdapter<TimelineCategory> {


    public ProvinceAdapter(List<TimelineCategory> data) {
        super(R.layout.item_list_province, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TimelineCategory item) {
        holder.setText(R.id.province, item.name);
        // The count is shown as the number followed by a fixed suffix, so a postNumber of 12
        // renders as "12帖子".
        holder.setText(R.id.count, item.postNumber + "帖子");
    }
}
