/*
 * Adapts a list of images to at most three rounded, center-cropped thumbnails, marking the third
 * with the total count when more images exist. Each cell is inflated once and then recycled
 * through a ViewHolder stored as its tag. Tapping any thumbnail opens PhotoFragment with every
 * image URL and the tapped index.
 */
package com.torsanor.app.ui.charging.panel.comment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.torsanor.app.R;
import com.torsanor.app.bean.ImageURL;
import com.torsanor.app.ui.other.PhotoFragment;
import com.obvezo.app.BaseListAdapter;
import com.obvezo.appbase.app.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览适配器
 */

public class PicturePreviewAdapter extends BaseListAdapter<ImageURL> {

    /**
     * Used only as the argument to Glide.with when loading each image.
     */
    private Fragment fragmentManager;
    /**
     * Full list kept for the click handler, which passes every URL on even though only three cells
     * are shown.
     */
    private List<ImageURL> images;

    public PicturePreviewAdapter(Activity activity, Fragment fragmentManager,
                                 List<ImageURL> images) {
        super(activity, images);
        this.images = images;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageURL info = items.get(position);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_content_picture, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.pictureView = (ImageView) convertView.findViewById(R.id.picture_info);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.picture_count_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The count shows only on the last visible cell and only when images are hidden: with 5
        // images the third cell reads "5张", and with exactly 3 no cell shows it. The else branch
        // hides the count again on a recycled view that still shows it.
        if (position == 2 && super.getCount() > 3) {
            viewHolder.countText.setVisibility(View.VISIBLE);
            viewHolder.countText.setText(String.format("%s张", super.getCount()));
        } else{
            viewHolder.countText.setVisibility(View.GONE);
        }

        viewHolder.pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> listUrl = new ArrayList<>();
                for (ImageURL attachmentPictures : images) {
                    listUrl.add(attachmentPictures.getImageUrl());
                }
                Bundle arg = new Bundle();
                arg.putStringArrayList("urls", listUrl);
                // The viewer gets the tapped index along with the full URL list, so it opens at
                // that image and can still page through the hidden ones.
                arg.putInt("position", position);
                ActivityNavigator.startActivityWithArgs(activity, PhotoFragment.class, arg);
            }
        });
        // Center crop runs before the rounded-corner transform (radius 6, margin 0), so the
        // corners are cut from the already-cropped bitmap; the placeholder shows until loading
        // finishes.
        Glide.with(fragmentManager).load(info.getImageUrl())
                .bitmapTransform(new Transformation[]{
                        new com.bumptech.glide.load.resource.bitmap.CenterCrop(activity),
                        new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), 6, 0)})
                .placeholder(R.drawable.ic_moments_banner_bg)
                .into(viewHolder.pictureView);
        return convertView;
    }

    @Override
    public int getCount() {
        // Caps the visible count at three: 2 images give 2 cells, 7 give 3.
        return super.getCount() <= 3 ? super.getCount() : 3;

    }

    private class ViewHolder {
        private ImageView pictureView;
        private TextView countText;
    }
}
