/*
 * onCreate reads the pictures and flags from the arguments. The view then builds a pager whose
 * adapter makes one zoomable view per URL, and a counter that follows the selected page. The
 * avatar-change button starts a pick under REQUEST_PICK. onActivityResult turns the picker's list
 * into a single picture and finishes with it, while other requests go to the base class.
 */
package com.torsanor.app.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.obvezo.appbase.app.BaseFragment;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen pictures to page through and zoom. Arguments: "urls" (the pictures), "position" (the
 * one shown first), optionally "smallurls" (thumbnails shown while each picture loads) and, for the
 * user's own avatar, "isMyself": then a button picks a new picture from the media picker and hands
 * it ("select_result", one Resource) back to the page that opened this one. A tap on a picture closes the page.
 */
public class PhotoFragment extends BaseFragment {

    /**
     * Tags the picker request so that onActivityResult can tell its answer from others.
     */
    private static final int REQUEST_PICK = 1;

    private ArrayList<String> urls;
    private ArrayList<String> smallUrls;
    private int position;
    private boolean isMyself;

    private TextView indexView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every value falls back: an empty list, page 0, and not the user's own
        // picture.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        urls = args.getStringArrayList("urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        // smallurls may be null or shorter than urls; instantiateItem checks both before using it.
        smallUrls = args.getStringArrayList("smallurls");
        position = args.getInt("position", 0);
        isMyself = args.getBoolean("isMyself", false);
    }

    @Override
    protected String getPageName() {
        return "图片浏览";
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_photo_viewer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarEnabled(false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        indexView = (TextView) view.findViewById(R.id.index);
        View change = view.findViewById(R.id.change_photo);
        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Clamps the first page into the list: 3 pictures with position 5 start at page 2, and an
        // empty list gives max(0, -1) = 0.
        int start = Math.max(0, Math.min(position, urls.size() - 1));
        pager.setCurrentItem(start);
        showIndex(start);
        change.setVisibility(isMyself ? View.VISIBLE : View.GONE);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer of the pick is expected back in onActivityResult under REQUEST_PICK.
                requestCameraAndStorage(new Bundle(), REQUEST_PICK);
            }
        });
    }

    private void showIndex(int index) {
        // The counter shows only with two or more pictures; page 0 of 3 reads "1/3".
        indexView.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
        indexView.setText(String.format(Locale.CHINA, "%d/%d", index + 1, urls.size()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK) {
            // A cancelled or empty pick returns without closing the page.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // the picker answers a list; the avatar page reads the one picture picked
                java.util.List<?> picked = (java.util.List<?>) data.getSerializableExtra("select_result");
                data.putExtra("select_result", (java.io.Serializable) picked.get(0));
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned by instantiateItem, so identity is the
            // match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new view, which is added to the container here and removed again in
            // destroyItem.
            PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A failed load shows the default image, and the picture is scaled to fit inside the
            // view.
            DrawableRequestBuilder<String> request = Glide.with(PhotoFragment.this).load(urls.get(position))
                    .error(R.drawable.ic_default_image).fitCenter();
            // The thumbnail is used only when the same index exists in smallUrls and is not empty.
            if (smallUrls != null && position < smallUrls.size() && !TextUtils.isEmpty(smallUrls.get(position))) {
                request = request.thumbnail(Glide.with(PhotoFragment.this).load(smallUrls.get(position)));
            }
            request.into(photoView);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A tap anywhere on the picture acts as back and closes the viewer.
                    getActivity().onBackPressed();
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
