/*
 * Feeds a RecyclerView with the chosen photos followed by one add cell while fewer than maxCount
 * photos are chosen. The adapter's items list holds only photos; getItemCount and getItemViewType
 * append the add cell at position items.size(). Tapping the add cell asks the host fragment for
 * camera and storage access, passing the current photos as the picker's default result, and the
 * picker's result comes back through addResources. Tapping a photo's delete icon removes it and,
 * when the fragment implements PhotoCountListener, reports the new photo count.
 */
package com.torsanor.app.ui.service.share.collect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.mediapicker.Resource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

/**
 * 共享充电 选择图片适配器
 */
public class CollectPlugImageAdapter extends RecyclerViewAdapter<Resource, RecyclerView.ViewHolder> {

    // 添加按钮类型
    private final int addViewType = 1;

    // 图片类型
    private final int photoViewType = 2;

    // 所在的Fragment
    private final BaseFragment fragment;

    // 最多可选图片数目
    private final int maxCount;

    /**
     * The fragment is kept for the picker request and for Glide, and its activity is passed up as
     * the adapter's context.
     */
    public CollectPlugImageAdapter(BaseFragment fragment, List<Resource> resources, int maxCount) {
        super(fragment.getActivity(), resources);
        this.fragment = fragment;
        this.maxCount = maxCount;
    }

    /**
     * The photos chosen so far (the add cell is not one of them).
     */
    public List<Resource> getResources() {
        return items;
    }

    /**
     * Adds the picker's result. The picker starts from the photos already chosen, so those are
     * skipped; at most maxCount photos are kept.
     */
    public void addResources(List<Resource> resources) {
        // With 2 photos chosen, maxCount 5 and a picker result of those 2 plus 4 new ones,
        // contains skips the 2, three new ones are added, and the loop stops before the fourth.
        for (Resource resource : resources) {
            if (items.size() >= maxCount) {
                break;
            }
            if (!items.contains(resource)) {
                items.add(resource);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With maxCount 5, 0 photos give 1 cell, 3 photos give 4 cells with the add cell at
        // position 3, and 5 photos give 5 cells with no add cell.
        int size = super.getItemCount();
        if (size == 0) {
            size = 1;
        } else if (size < maxCount) {
            size++;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        int size = super.getItemCount();
        // A position equal to the photo count is the cell after the last photo, which getItemCount
        // includes only while there is room.
        if (size == 0 || position == size) {
            return addViewType;
        }
        return photoViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share one layout, and bindAddButton or bindPhoto sets it up for its
        // role.
        return new DataHolder(inflater.inflate(R.layout.item_collect_plug_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case addViewType:
                ((DataHolder) holder).bindAddButton(fragment, (ArrayList<Resource>) items, maxCount);
                break;
            case photoViewType:
                ((DataHolder) holder).bindPhoto(this, fragment, getItem(position));
                break;
            default:
                break;
        }
    }

    static class DataHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.collect_plug_photo)
        ImageView mIcon;
        @Bind(R.id.collect_plug_photo_delete)
        ImageView mClose;

        public DataHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The caller casts items to ArrayList, so the adapter's list must be one. It is passed as
         * the picker's default result, so the picker opens with the current photos already
         * selected, and maxCount caps the selection.
         */
        public void bindAddButton(final BaseFragment fragment,
                                  final ArrayList<Resource> defaultResult, final int maxCount) {
            mClose.setVisibility(View.GONE);
            mIcon.setImageResource(R.drawable.ic_share_plug_addphoto);
            mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Bundle bundle = new Bundle();
                    bundle.putInt("select_count_mode", 1);
                    bundle.putInt("max_select_count", maxCount);
                    bundle.putSerializable("default_result", defaultResult);
                    fragment.requestCameraAndStorage(bundle, 11);
                }
            });
        }

        public void bindPhoto(final RecyclerViewAdapter adapter, final Fragment fragment, final Resource resource) {
            String url = resource.getFilePath();
            if (TextUtils.isEmpty(url)) {
                url = resource.getFilename();
            }
            if (!TextUtils.isEmpty(url)) {
                boolean local = !url.startsWith("http://") && !url.startsWith("https://");
                Glide.with(fragment).load(local ? new File(url) : url).placeholder(R.drawable.ic_default_image).centerCrop().into(mIcon);
            } else {
                mIcon.setImageResource(R.drawable.ic_default_image);
            }
            mClose.setVisibility(View.VISIBLE);

            // The listener is set again on every bind because a recycled holder may now show
            // another photo. Each listener removes the resource it captured.
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.remove(resource);
                    // The count passed excludes the add cell. Removing one of 3 photos with a max
                    // of 5 reports 2.
                    if (fragment instanceof PhotoCountListener) {
                        ((PhotoCountListener) fragment).onPhotoCountChanged(((CollectPlugImageAdapter) adapter).getResources().size());
                    }
                }
            });
        }

    }

    /**
     * 图片个数变化监听接口
     */
    public interface PhotoCountListener {
        /**
         * The count covers photos only, never the add cell.
         */
        void onPhotoCountChanged(int count);
    }
}
