/*
 * Feeds a list of image addresses into a RecyclerView as photo thumbnails. Each DataHolder loads
 * its image with Glide and, when tapped, opens the photo viewer on the full list at its own
 * position. As a SpacingDecoration.Provider, the adapter also tells the list's decoration how much
 * spacing to give each position.
 */
package com.torsanor.app.ui.charging.panel.detail;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.torsanor.app.utils.AppNavigator;

import java.util.List;
import com.obvezo.utils.FileUtils;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;
import com.obvezo.view.recyclerView.decoration.SpacingDecoration;

class PhotosAdapter extends RecyclerViewAdapter<String, RecyclerView.ViewHolder> implements SpacingDecoration.Provider {

    private final Fragment fragment;

    PhotosAdapter(Fragment fragment, List<String> data) {
        super(fragment.getActivity(), data);
        this.fragment = fragment;
    }

    /**
     * In a row of photos (the property dialog): 5dp between photos, none before the first or after
     * the last.
     */
    @Override
    public int getItemSpacing(int position, RecyclerView parent) {
        // Position 0 and a position equal to getItemCount() get no spacing. Every other position
        // gets 5dp converted to pixels, so with three items, positions 1 and 2 each get 5dp.
        return position == 0 || position == getItemCount() ? 0 : FileUtils.dpToPx(context, 5);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_image, parent, false);
        return new DataHolder(view);
    }

    /**
     * The whole list and the position are passed along so the viewer can page through every photo,
     * starting from the one that was tapped.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((DataHolder) viewHolder).bindImage(fragment, items, getItem(position), position);
    }

    static class DataHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.image)
        ImageView mImage;

        @Bind(R.id.mask)
        View mMask;

        @Bind(R.id.checkmark)
        ImageView mCheckmark;

        public DataHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The item layout carries a selection mask and a checkmark, and this read-only list
            // hides both.
            mMask.setVisibility(View.GONE);
            mCheckmark.setVisibility(View.GONE);
        }

        void bindImage(final Fragment fragment, final List<String> datas,
                       String image, final int position) {
            // Glide.with(fragment) ties the load to the fragment's lifecycle, and the placeholder
            // shows until the image has loaded.
            Glide.with(fragment).load(image).placeholder(R.drawable.ic_default_image).centerCrop().into(mImage);
            // The listener is replaced on every bind, so a recycled holder opens the position it
            // currently shows.
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.openPhotoViewer(fragment, datas, position);
                }
            });
        }
    }
}
