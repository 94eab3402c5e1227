/*
 * Lists the chosen images in a RecyclerView, followed by an add slot while fewer than maxCount are
 * chosen. Every row uses the same layout, and getItemViewType decides whether a position is the
 * add button or an image with a remove button. The add button opens the picker through the
 * fragment, passing the current selection and the limit. The picker's answer comes back through
 * setSelectedResources. A removal reports the new item count to the fragment if it implements
 * OnCountChangeListener.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.mediapicker.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

public class ImageChooseAdapter extends RecyclerViewAdapter<Resource, RecyclerView.ViewHolder> {

    private final BaseFragment fragment;

    private final int maxCount;

    public ImageChooseAdapter(BaseFragment fragment, List<Resource> objects, int maxCount) {
        super(fragment.getActivity(), objects);
        this.fragment = fragment;
        this.maxCount = maxCount;
    }

    /**
     * The picker's answer: it was given the current selection as its default, so what it returns
     * replaces the selection. The list is the page's own, changed in place.
     */
    public void setSelectedResources(Collection<? extends Resource> resources) {
        items.clear();
        items.addAll(resources);
        notifyDataSetChanged();
    }

    // one extra slot for the add button while below the limit
    @Override
    public int getItemCount() {
        // With maxCount 3: 0 images gives 1 row (add only), 2 images give 3 rows, and 3 images
        // give 3 rows with no add slot. An empty list always gives the add slot, even when
        // maxCount is 0.
        int count = super.getItemCount();
        if (count == 0) {
            return 1;
        } else {
            if (count < maxCount) {
                return count + 1;
            } else {
                return count;
            }
        }
    }

    // 1: add button, 2: chosen image
    @Override
    public int getItemViewType(int position) {
        int count = super.getItemCount();
        // The add slot is the position just past the last image. When the list is full,
        // getItemCount leaves that position out, so it is never bound.
        if (count == 0 || position == count) {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share one layout; binding decides what is shown and which listeners are
        // attached.
        View view = inflater.inflate(R.layout.item_image_choose, parent, false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                ((DataHolder) holder).bindAddButton(fragment, (ArrayList) items, position, maxCount);
                break;
            case 2:
                ((DataHolder) holder).bindImage(this, fragment, getItem(position));
                break;
        }
    }

    static class DataHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.icon)
        ImageView mIcon;

        @Bind(R.id.close)
        ImageView mClose;

        public DataHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindAddButton(final BaseFragment fragment, final ArrayList<Resource> resources, int position, final int maxCount) {
            // Hidden because a recycled holder may have shown an image with its remove button
            // before.
            mClose.setVisibility(View.GONE);
            // Position 0 here means no image is chosen yet, so the camera icon is shown; otherwise
            // the plain add icon.
            mIcon.setImageResource(position == 0 ? R.drawable.ic_pic_add_camera : R.drawable.ic_pic_add);
            mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putInt("select_count_mode", 1);
                    data.putInt("max_select_count", maxCount);
                    data.putSerializable("default_result", resources);
                    // Asks the fragment for camera and storage access with these picker arguments
                    // and request code 11.
                    fragment.requestCameraAndStorage(data, 11);
                }
            });
        }

        public void bindImage(final RecyclerViewAdapter adapter, final Fragment fragment, final Resource resource) {
            Glide.with(fragment)
                    .load(resource.getFilePath())
                    .centerCrop()
                    .into(mIcon);
            mClose.setVisibility(View.VISIBLE);
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reported count comes from getItemCount, so it includes the add slot. For
                    // example, with 3 of 3 images, removing one leaves 2 images plus the add slot,
                    // which reports 3.
                    adapter.remove(resource);
                    // Only fragments that implement the listener are told about the change; others
                    // get no callback.
                    if (fragment instanceof OnCountChangeListener) {
                        ((OnCountChangeListener) fragment).onCountChanged(adapter.getItemCount());
                    }
                }
            });
        }
    }

    public interface OnCountChangeListener {

        void onCountChanged(int count);
    }
}
