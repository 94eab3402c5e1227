/*
 * A RecyclerView adapter for the device model search list, with one DeviceFactory per row. Each
 * row gets a type label, and for some types an icon, from the numeric type code, plus the model
 * name and description. Its search icon opens the model's images in PhotoFragment. The base
 * RecyclerViewAdapter supplies the data list, getItem, inflater and context.
 */
package com.torsanor.app.ui.service.share.collect;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsanor.app.R;
import com.torsanor.app.bean.DeviceFactory;
import com.torsanor.app.bean.StationInfo;
import com.torsanor.app.ui.other.PhotoFragment;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.Toaster;

import java.util.ArrayList;
import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

/**
 * 电桩收录页面  -- 电桩品牌
 */
public class PlugCollectDeviceTypeSearchAdapter extends RecyclerViewAdapter<DeviceFactory, RecyclerView.ViewHolder> {

    /**
     * The same type codes DeviceLayout uses for its labels.
     */
    private final int dcType = 1;
    private final int acType = 2;
    private final int industrySocketType = 3;
    private final int portableType = 4;

    public PlugCollectDeviceTypeSearchAdapter(Activity context, List<DeviceFactory> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new DataHolder(inflater.inflate(R.layout.item_device_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DataHolder holder = (DataHolder) viewHolder;
        DeviceFactory factory = getItem(position);
        bindDeviceFactory(holder, factory);
    }

    private void bindDeviceFactory(DataHolder holder, DeviceFactory factory) {
        // A null item leaves the holder's views as they were last bound.
        if (factory == null) return;
        int deviceType = factory.getDeviceType();
        // Codes 1 to 3 set both title and icon. Code 4 and unknown codes set only the title.
        switch (deviceType) {
            case dcType:
                holder.title.setText("直流充电桩");
                holder.icon.setImageResource(R.drawable.ic_charger_dc);
                break;
            case acType:
                holder.title.setText("交流充电桩");
                holder.icon.setImageResource(R.drawable.ic_charger_ac);
                break;
            case industrySocketType:
                holder.title.setText("工业插座");
                holder.icon.setImageResource(R.drawable.ic_charger_industry_socket);
                break;
            case portableType:
                holder.title.setText("便携充");
                break;
            default:
                holder.title.setText("未知");
                break;
        }
        holder.typeName.setText(factory.getDeviceName());
        holder.typeDesc.setText(factory.getDeviceDesc());
        // Captured as final for the listener, and checked only when the icon is clicked.
        final List<StationInfo.Image> images = factory.getImages();
        holder.search_icon_layout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (images == null || images.size() == 0) {
                    Toaster.showMessage("设备图片为空");
                    return;
                }
                // Image filenames go into "urls" in list order, and the viewer starts at index 0.
                ArrayList<String> url = new ArrayList<>();
                for (StationInfo.Image image : images) {
                    String filename = image.getFilename();
                    url.add(filename);
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("urls", url);
                bundle.putInt("position", 0);
                ActivityNavigator.startActivityWithArgs(context, PhotoFragment.class, bundle);
            }
        });

    }


    /**
     * ButterKnife.bind fills these package-private fields through the generated DataHolder
     * ViewBinder.
     */
    static class DataHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.charger_type_icon)
        ImageView icon;
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.typeName)
        TextView typeName;
        @Bind(R.id.typeDesc)
        TextView typeDesc;
        @Bind(R.id.search_icon_layout)
        View search_icon_layout;

        DataHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
