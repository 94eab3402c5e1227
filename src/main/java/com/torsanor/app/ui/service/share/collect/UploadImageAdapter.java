/*
 * Draws each UploadImagePosition as one tile and reuses recycled tile views. The adapter never
 * changes the positions list itself. Removal works only through the listener, which must update
 * the list before the redraw that follows the tap.
 */
package com.torsanor.app.ui.service.share.collect;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;

import java.io.File;
import java.util.List;

/**
 * Grid of photo tiles for the device form. An empty tile shows its hint; a filled one shows the
 * image. Tiles from index removableFrom on (0 means none) get a delete mark while they hold an
 * image; tapping it reports the index to the listener and redraws the grid.
 */
public class UploadImageAdapter extends BaseAdapter {

    public interface OnItemRemovedListener {
        void onItemRemoved(int position);
    }

    private final Activity activity;
    private final List<UploadImagePosition> positions;
    /**
     * Index of the first deletable tile. With removableFrom 8 and ten tiles, tiles 8 and 9 get a
     * delete mark while filled; 0 turns the marks off for all tiles.
     */
    private final int removableFrom;
    private final OnItemRemovedListener listener;
    /**
     * Image loads are tied to this fragment through Glide.with, so they follow its lifecycle.
     */
    private final AddDeviceFragment fragment;

    public UploadImageAdapter(Activity activity, List<UploadImagePosition> positions, int removableFrom,
                              OnItemRemovedListener listener, AddDeviceFragment fragment) {
        this.activity = activity;
        this.positions = positions;
        this.removableFrom = removableFrom;
        this.listener = listener;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public UploadImagePosition getItem(int position) {
        return positions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so ids shift after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its old state, so each branch below sets the image and both
        // visibilities again.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_upload_image, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        TextView hint = (TextView) convertView.findViewById(R.id.hint);
        View delete = convertView.findViewById(R.id.delete);
        UploadImagePosition item = getItem(position);
        hint.setText(item.getHint());
        if (item.getResource() == null) {
            image.setImageResource(R.drawable.ic_share_plug_addphoto);
            hint.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
        } else {
            String path = item.getResource().getFilePath();
            boolean remote = path.startsWith("http://") || path.startsWith("https://");
            Glide.with(fragment).load(remote ? path : new File(path)).placeholder(R.drawable.ic_default_image)
                    .centerCrop().into(image);
            hint.setVisibility(View.GONE);
            boolean removable = removableFrom > 0 && position >= removableFrom && listener != null;
            delete.setVisibility(removable ? View.VISIBLE : View.GONE);
            // The listener is set on every filled tile but can be tapped only while the mark is
            // visible. It captures the position of this bind.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemRemoved(position);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }
}
