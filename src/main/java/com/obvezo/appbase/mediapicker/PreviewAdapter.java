/*
 * Pages through a list of Resource items, showing one zoomable image per page, decoded by Glide
 * from the resource's file path. Video items also show a play icon, which opens the file in an
 * outside viewer through ACTION_VIEW. A tap on the image, or on its zoom layer, toggles the shared
 * SystemUiHider, which the owning fragment uses to slide its header and footer. Recycled page
 * views keep their PreviewHolder in the view tag. The toggle listeners are attached once per
 * inflated view, while per-item state is reset on every bind.
 */
package com.obvezo.appbase.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obvezo.appbase.R;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.view.RecyclingPagerAdapter;
import com.obvezo.view.systemui.SystemUiHider;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewAdapter extends RecyclingPagerAdapter {
    private Activity activity;
    private PreviewFragment fragment;
    private List<Resource> resources;
    /**
     * Shared with the fragment; every tap on any page toggles the same hider, so all pages show or
     * hide the bars together.
     */
    private SystemUiHider controller;

    public PreviewAdapter(Activity activity, PreviewFragment fragment, List<Resource> resources, SystemUiHider controller) {
        this.activity = activity;
        this.resources = resources;
        this.fragment = fragment;
        this.controller = controller;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        PreviewHolder holder;
        // Only a fresh view gets a holder and the toggle listeners; they don't depend on position,
        // so a recycled view keeps them.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_base_preview_media, container, false);
            holder = new PreviewHolder(convertView);
            convertView.setTag(holder);

            // Both the attacher's tap callback and the image's click listener call toggle, so a
            // tap that reaches either one shows or hides the bars.
            holder.photoAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    controller.toggle();
                }
            });

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.toggle();
                }
            });
        } else {
            holder = (PreviewHolder) convertView.getTag();
        }

        // The position comes from the pager, so it stays within getCount, which is the list size.
        final Resource resource = resources.get(position);
        // A final copy lets the anonymous Glide target reach the holder that was bound here.
        final PreviewHolder finalHolder = holder;
        // After super.setResource sets the bitmap, the photoAttacher of this same holder is updated
        // to the new image's size.
        Glide.with(activity).load(new File(resource.getFilePath())).asBitmap().fitCenter().into(new BitmapImageViewTarget(holder.image) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                finalHolder.photoAttacher.update();
            }
        });
        // Set on every bind, because a recycled view may last have shown a video.
        holder.playIcon.setVisibility(resource.isVideo() ? View.VISIBLE : View.GONE);

        // Replaced on each bind so the click uses the resource of the current position, not the
        // one the view first showed.
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The MIME type from the resource goes with the file URI, so the system can pick
                // an app able to play it.
                intent.setDataAndType(Uri.fromFile(new File(resource.getFilePath())), resource.getMimeType());
                ActivityNavigator.startIntent(activity, intent);
            }
        });

        return convertView;
    }


    @Override
    public int getCount() {
        return resources.size();
    }


    /**
     * Caches the page's views and its zoom attacher, so findViewById and attaching run once per
     * inflated view.
     */
    static class PreviewHolder {
        ImageView image;
        ImageView playIcon;
        PhotoViewAttacher photoAttacher;

        PreviewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            playIcon = (ImageView) view.findViewById(R.id.play);
            // Wraps the image to add pinch zoom and pan; update() in the Glide target makes it
            // follow each newly loaded bitmap.
            photoAttacher = new PhotoViewAttacher(image);
        }
    }


}
