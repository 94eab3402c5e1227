/*
 * Feeds a GridView with post images loaded through Glide and opens a photo viewer when one is
 * tapped. A caller sets the cell size with setItemSize and then the list with setImageUrls, which
 * redraws the grid. getView then sizes each ImageView. A lone image gets a bounded box near its
 * own aspect ratio, and two or more images each get a square of the set cell size. It then asks
 * Glide for a bitmap decoded and center-cropped to that box.
 */
package com.torsanor.app.ui.my.mainpage;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torsanor.app.R;
import com.torsanor.app.bean.ImageURL;
import com.torsanor.app.ui.other.PhotoFragment;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return getImageAt(position);
    }

    /**
     * Kept in each row view's tag so a recycled row skips the findViewById lookup.
     */
    class ImageViewHolder {

        ImageView imageView;

        public ImageViewHolder(ImageView imageView) {
            this.imageView = imageView;
        }
    }

    private Context context;
    private List<ImageURL> imageUrls;
    /**
     * Side of each square cell in pixels for grids of two or more images; stays 0 until
     * setItemSize is called.
     */
    private int itemSize;
    /**
     * Bounds of 200dp each way for a lone image, converted to pixels once here because they depend
     * only on screen density.
     */
    private final int imageWidth;
    private final int imageHeight;
    /**
     * Fragment that the photo viewer is launched from when an image is tapped.
     */
    private Fragment fragment;

    ImageGridAdapter(Context context, Fragment fragment) {
        this.context = context;
        this.imageUrls = null;
        this.itemSize = 0;
        this.fragment = fragment;
        imageWidth = FileUtils.dpToPx(context, 200f);
        imageHeight = FileUtils.dpToPx(context, 200f);
    }

    /**
     * Read on the next getView pass, so it has to be set before setImageUrls triggers a redraw.
     */
    void setItemSize(int size) {
        this.itemSize = size;
    }



    /**
     * Fits the source size inside desWidth by desHeight and keeps it at least 240 by 180 pixels.
     * It writes the result into the view's layout params and also returns it. The image is scaled
     * down only when a side exceeds its bound, along the side whose ratio is larger: a 1200x600
     * source in a 600x600 box has ratio 2.0 above 1.0, giving 600x300. Smaller sources are never
     * scaled up, only lifted to the minimum, so 100x50 becomes 240x180 and loses its aspect ratio.
     * The view must already have layout params.
     */
    public static Point computeDisplaySize(int srcWidth, int srcHeight, int desWidth
            , int desHeight, View view) {

        int imageWidth = srcWidth;
        if (srcWidth == 0) {
            imageWidth = desWidth;
        }
        int imageHeight = srcHeight;
        if (srcHeight == 0) {
            imageHeight = desHeight;
        }
        if (srcWidth > desWidth || srcHeight > desHeight) {
            double imageRatio = srcWidth / (double) srcHeight;
            double desimageRatio = desWidth / (double) desHeight;
            if (imageRatio > desimageRatio) {
                imageWidth = desWidth;
                imageHeight = (int) (desWidth / imageRatio);
            } else {
                imageWidth = (int) (desHeight * imageRatio);
                imageHeight = desHeight;
            }
        }
        if (imageWidth < 240) {
            imageWidth = 240;
        }
        if (imageHeight < 180) {
            imageHeight = 180;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = imageHeight;
        layoutParams.width = imageWidth;
        view.setLayoutParams(layoutParams);

        return new Point(imageWidth, imageHeight);
    }

    /**
     * Keeps the caller's list reference rather than a copy; notifyDataSetChanged then makes the
     * grid rebind every visible cell.
     */
    public void setImageUrls(List<ImageURL> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no positions before setImageUrls has
        // been called.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    /**
     * Throws on a null list; the grid only asks for positions below getCount, which is 0 while the
     * list is null.
     */
    public ImageURL getImageAt(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        // A row is inflated only when the grid offers no recycled view; a recycled view already
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_dynamic_image, null);
            holder = new ImageViewHolder((ImageView) convertView.findViewById(R.id.item_image));
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        Point displaySize;
        // A single image gets a box shaped to its reported width and height, while two or more
        // share the square itemSize set by the caller.
        if (getCount() == 1) {
            displaySize = computeDisplaySize(getImageAt(position).getWidth()
                    , getImageAt(position).getHeight(), imageWidth, imageHeight, holder.imageView);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            holder.imageView.setLayoutParams(layoutParams);
            displaySize = new Point(itemSize, itemSize);
        }

        // override makes Glide decode at the display size, and CenterCrop fills that box, cropping
        // whatever overflows; the placeholder shows until the load finishes.
        Glide.with(context)
                .load(getImageAt(position).getImageUrl())
                .bitmapTransform(new Transformation[]{new CenterCrop(context)})
                .placeholder(R.drawable.ic_default_image)
                .override(displaySize.x, displaySize.y)
                .into(holder.imageView);
        // The listener is set again on every bind so a recycled view opens the position it now
        // shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects every image URL in list order so the viewer can page through all of
                // them, starting at the tapped position.
                ArrayList<String> urls = new ArrayList<>();
                for (ImageURL imageURL : imageUrls) {
                    urls.add(imageURL.getImageUrl());
                }
                ArrayList<String> smallUrls = new ArrayList<>();
                for (ImageURL imageURL : imageUrls) {
                }
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putBoolean("isPortrait", false);
                bundle.putStringArrayList("urls", urls);
                bundle.putStringArrayList("smallurls", smallUrls);
                ActivityNavigator.startFragmentWithArgs(fragment, PhotoFragment.class, bundle);
            }
        });
        return convertView;
    }

}
