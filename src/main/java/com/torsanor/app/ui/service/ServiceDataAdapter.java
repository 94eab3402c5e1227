/*
 * Feeds a grid of service entries: each cell shows the service image loaded through Glide, its
 * title and a new tag, and a tap routes by the service's link. setServices swaps the backing list
 * and refreshes, while getCount, getItem and getView read it by position. Links containing the
 * mall URL open the in-app browser page, trip links on the torsanor or cl scheme go to login or
 * the route planner, and other links with a scheme go to AppNavigator.handleLink.
 */
package com.torsanor.app.ui.service;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.torsanor.app.App;
import com.torsanor.app.AppConfig2;
import com.torsanor.app.R;
import com.torsanor.app.bean.ServiceData;
import com.torsanor.app.ui.browse.BrowseFragment;
import com.torsanor.app.utils.AppNavigator;
import com.obvezo.appbase.analytics.Analytics;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.BaseFragment;

import java.net.URLDecoder;
import java.util.List;

public class ServiceDataAdapter extends BaseAdapter {
    private final BaseFragment fragment;
    private Activity activity;
    /**
     * Null until setServices is called; getCount reports 0 meanwhile.
     */
    private List<ServiceData> services;


    @Override
    public Object getItem(int position) {
        return getService(position);
    }

    public ServiceDataAdapter(BaseFragment fragment) {
        this.fragment = fragment;
        // Needs an attached fragment; the activity kept here inflates cells and scopes Glide
        // loads.
        this.activity = fragment.getActivity();
    }

    public void setServices(List<ServiceData> services) {
        this.services = services;
        // The list is held by reference, not copied, and the grid redraws from it.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return services != null ? services.size() : 0;
    }

    public ServiceData getService(int position) {
        // Returns null when no list has been set.
        return services != null ? services.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ServiceData service = getService(position);
        ViewHolder holder = null;
        // Cells are reused: a new view gets a holder stored in its tag, and a recycled view hands
        // that holder back.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_service, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (service != null) {
            Glide.with(activity).load(service.getImg()).asBitmap()
                    .placeholder(R.drawable.ic_default_image)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.service_icon));
            holder.service_name.setText(service.getTitle());
            // Only an isnew value of exactly 1 shows the tag; any other value hides it with GONE.
            holder.new_tag.setVisibility(service.getIsnew() == 1 ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind, so a recycled cell opens the service it now
            // shows, captured through the final service.
            holder.item_group_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent(activity, service.getTitle() + "-服务");
                    String url = service.getLink();
                    String title = service.getTitle();
                    // The link is decoded before the substring check, so an encoded link wrapping
                    // the mall URL still matches; the browser page is then given the mall URL
                    // itself, not the link.
                    if (!TextUtils.isEmpty(url) && URLDecoder.decode(url).contains(AppConfig2.H5Urls.integralMallUrl)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", AppConfig2.H5Urls.integralMallUrl);
                        bundle.putString("title", title);
                        bundle.putBoolean("hideShareView", true);
                        bundle.putBoolean("isMallHomePage", true);
                        ActivityNavigator.startActivityWithArgs(activity, BrowseFragment.class, bundle);
                        return;
                    } else if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        // A link with no scheme does nothing. Schemes other than torsanor and
                        // cl, and hosts other than trip, fall through to handleLink.
                        if (uri.getScheme() != null) {
                            switch (uri.getScheme()) {
                                case "torsanor":
                                case "cl":
                                    switch (uri.getHost()) {
                                        case "trip":
                                            // Request code 44 must match the case in
                                            // ServiceFragment.onActivityResult, which opens the
                                            // route page after a successful login.
                                            if (!App.isLoggedIn()) {
                                                AppNavigator.openRegisterOrLoginForResult(fragment, 44);
                                            } else {
                                                Analytics.onEvent(fragment.getActivity(), "进入自动规划条件页面--服务");
                                                AppNavigator.openRoutePlanner(fragment.getActivity());
                                            }
                                            // Returning here keeps a handled trip link from also
                                            // reaching handleLink.
                                            return;
                                    }
                                    break;
                            }
                            AppNavigator.handleLink(activity, url, title);
                        }
                    }
                }
            });

        }
        return convertView;
    }


    /**
     * Caches one cell's views so a recycled cell skips the lookups.
     */
    static class ViewHolder {
        @Bind(R.id.item_group_layout)
        RelativeLayout item_group_layout;
        @Bind(R.id.service_icon)
        ImageView service_icon;
        @Bind(R.id.service_name)
        TextView service_name;
        @Bind(R.id.new_tag)
        ImageView new_tag;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
