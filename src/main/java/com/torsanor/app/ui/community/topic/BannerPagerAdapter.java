/*
 * Shows each banner as a full-page image in a recycling pager, loading it with Glide, and opens
 * the banner's link when the image is tapped. A view is built only when the pager has none to
 * reuse. Its holder is stored on the view as a keyed tag, so a recycled view can find its
 * ImageView again.
 */
package com.torsanor.app.ui.community.topic;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torsanor.app.R;
import com.torsanor.app.bean.Banner;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.view.RecyclingPagerAdapter;

import java.util.List;

public class BannerPagerAdapter extends RecyclingPagerAdapter {

    private Activity activity;
    private List<Banner> banners;
    private Fragment fragment;

    public BannerPagerAdapter(Activity activity, List<Banner> banners, Fragment fragment) {
        this.activity = activity;
        this.banners = banners;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null banner list counts as empty, so the pager shows no pages.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // With no view to reuse, this builds an ImageView that fills the page. It stores the
        // holder under the view's id so the else branch can read it back.
        if (view == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder = new ViewHolder();
            holder.imageView = imageView;
            view = holder.imageView;
            view.setTag(holder.imageView.getId(), holder);
        } else {
            holder = (ViewHolder) view.getTag(view.getId());
        }
        final Banner banner = banners.get(position);
        // Glide is bound to the fragment, so loads follow its lifecycle. CenterCrop crops the
        // bitmap before FIT_XY scales it to the view, and the placeholder shows until the image
        // arrives.
        Glide.with(fragment).load(banner.getImage()).bitmapTransform(new Transformation[]{new CenterCrop(activity)}).placeholder(R.drawable.ic_default_banner).into(holder.imageView);
        // The listener is set again on every bind, so a reused view opens the banner it shows now,
        // not the one it showed before.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event includes the page position and is sent only when the host is
                // TopicFragment.
                if(fragment instanceof TopicFragment) {
                    Analytics.onEvent(fragment.getActivity(), "banner" + position + "-话题");
                }
                String url = banner.getUrl();
                String title = banner.getTitle();
                AppNavigator.handleLink(activity, url, title);
            }
        });
        return view;
    }

    private class ViewHolder {
        private ImageView imageView;
    }
}
