/*
 * Lists the device's images and videos in a four-column grid and returns the chosen ones to the
 * calling activity, or starts the camera and returns the photo. The mode read in onCreate decides
 * the flow: single mode finishes on the first tap, multiple mode toggles items into selected and
 * finishes from the footer or the preview screen, and camera mode opens the camera at once and
 * never queries the media store. The grid is filled off the main thread by querying the image and
 * video stores, merging both lists and sorting them by modification time. Every exit goes through
 * finishWith, which sets RESULT_OK with the list and closes the activity.
 */
package com.obvezo.appbase.mediapicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvezo.appbase.R;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.AppUtil;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;
import com.obvezo.view.recyclerView.RecyclerViewAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 选择图片和视频: a grid of the device's images and videos, newest first.
 * <p>
 * Arguments: "select_count_mode" 0 picks one item with a tap, 1 picks up to "max_select_count"
 * items (default 9) and finishes with the complete button, 3 takes a photo with the camera
 * instead. The result, RESULT_OK with "select_result", is an ArrayList of the picked Resources.
 */
public class MediaPickerFragment extends BaseFragment {
    /**
     * Only 1 and 3 are tested anywhere, so any other mode value, such as 2, behaves as single
     * mode.
     */
    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTIPLE = 1;
    private static final int MODE_CAMERA = 3;
    private static final int DEFAULT_MAX_COUNT = 9;
    private static final int COLUMNS = 4;

    private static final int REQUEST_PREVIEW = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final String STATE_PHOTO_PATH = "photo_path";

    private int mode;
    private int maxCount;
    /**
     * This is the same list the adapter draws from, so any change to it must be followed by a
     * notify call; selected holds some of the same objects.
     */
    private final ArrayList<Resource> resources = new ArrayList<>();
    private final ArrayList<Resource> selected = new ArrayList<>();
    private MediaAdapter adapter;
    private TextView previewText;
    private TextView completeText;
    /**
     * The file the camera writes to, kept across the camera activity.
     */
    private String photoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mode = args != null ? args.getInt("select_count_mode", MODE_SINGLE) : MODE_SINGLE;
        // Outside multiple mode maxCount is 1; it is read only by the multiple-mode limit check
        // and the footer.
        maxCount = mode == MODE_MULTIPLE && args != null ? args.getInt("max_select_count", DEFAULT_MAX_COUNT) : 1;
        // When the fragment is recreated, the camera is not opened a second time, and the saved
        // path lets the pending camera result find its file.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        } else if (mode == MODE_CAMERA) {
            openCamera();
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_base_media_picker, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
        adapter = new MediaAdapter();
        list.setAdapter(adapter);
        previewText = (TextView) view.findViewById(R.id.preview);
        completeText = (TextView) view.findViewById(R.id.complete);
        previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreview();
            }
        });
        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent receives a copy, so later changes to selected do not reach the
                // returned list.
                finishWith(new ArrayList<>(selected));
            }
        });
        // Only several items need a footer; one item is picked by its tap.
        view.findViewById(R.id.footer).setVisibility(mode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
        updateFooter();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_close_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        AppUtil.addTitleView(getActivity(), toolbar, getPageName());
        // In camera mode the grid stays unfilled; the screen only waits for the camera result.
        if (mode != MODE_CAMERA) {
            loadMedia();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, photoPath);
    }

    @Override
    protected String getPageName() {
        return getString(R.string.base_media_title);
    }

    /**
     * The query runs on an IO thread and its result is handled on the main thread; empty results
     * show the empty state and errors are logged and show the error state.
     */
    private void loadMedia() {
        showLoading(false);
        addSubscription(Observable.fromCallable(new Callable<List<Resource>>() {
            @Override
            public List<Resource> call() {
                return queryMedia();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Resource>>() {
                    @Override
                    public void call(List<Resource> result) {
                        // The result can arrive after the view is gone; touching the adapter or
                        // the state views then would act on a destroyed view.
                        if (!isViewValid()) {
                            return;
                        }
                        resources.clear();
                        resources.addAll(result);
                        adapter.notifyDataSetChanged();
                        if (resources.isEmpty()) {
                            showEmpty();
                        } else {
                            showContent();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.error(throwable);
                        if (isViewValid()) {
                            showError();
                        }
                    }
                }));
    }

    /**
     * Images and videos of the media store, newest first. Runs off the main thread.
     */
    private List<Resource> queryMedia() {
        // Both stores feed one list so images and videos interleave by time rather than appearing
        // as two blocks.
        List<MediaEntry> entries = new ArrayList<>();
        queryStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entries);
        queryStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, entries);
        Collections.sort(entries, new Comparator<MediaEntry>() {
            @Override
            public int compare(MediaEntry a, MediaEntry b) {
                // Orders by descending modification time: for entries at 1500 and 1200, compare
                // returns -1 and 1500 comes first; equal times keep their order, since
                // Collections.sort is stable.
                return a.modified == b.modified ? 0 : (a.modified > b.modified ? -1 : 1);
            }
        });
        List<Resource> result = new ArrayList<>(entries.size());
        for (MediaEntry entry : entries) {
            result.add(entry.resource);
        }
        return result;
    }

    private void queryStore(Uri uri, List<MediaEntry> entries) {
        ContentResolver resolver = getActivity().getContentResolver();
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.DATE_MODIFIED};
        // ContentResolver.query returns null when the provider cannot be reached, and that store
        // then contributes nothing.
        Cursor cursor = resolver.query(uri, columns, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection array: 0 path, 1 type, 2 width, 3 height, 4
                // modification time.
                String path = cursor.getString(0);
                // Entries whose file is gone, e.g. deleted by another app, are left out.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                Resource resource = new Resource(path, cursor.getString(1));
                resource.setWidth(cursor.getInt(2));
                resource.setHeight(cursor.getInt(3));
                entries.add(new MediaEntry(resource, cursor.getLong(4)));
            }
        } finally {
            // Runs even if reading a row throws, so the cursor is always released.
            cursor.close();
        }
    }

    /**
     * In multiple mode the branch order matters: deselecting is checked first, so with 9 of 9
     * already chosen a selected item can still be unticked, while an unselected one only shows the
     * limit message and changes nothing.
     */
    private void onItemClick(int position) {
        Resource resource = resources.get(position);
        if (mode != MODE_MULTIPLE) {
            resource.setIsSelected(true);
            ArrayList<Resource> result = new ArrayList<>();
            result.add(resource);
            finishWith(result);
            return;
        }
        if (resource.isSelected()) {
            resource.setIsSelected(false);
            // remove matches by file path through Resource.equals.
            selected.remove(resource);
        } else if (selected.size() >= maxCount) {
            Toaster.showMessage(getString(R.string.base_media_max_count, maxCount));
            return;
        } else {
            resource.setIsSelected(true);
            selected.add(resource);
        }
        // Only the tapped cell rebinds, which refreshes its check box.
        adapter.notifyItemChanged(position);
        updateFooter();
    }

    /**
     * Runs once when the view is built and after each selection change; with three of nine picked,
     * the label is formatted with 3 and 9, and with none both footer buttons are disabled.
     */
    private void updateFooter() {
        boolean any = !selected.isEmpty();
        previewText.setEnabled(any);
        completeText.setEnabled(any);
        completeText.setText(any ? getString(R.string.base_media_complete_count, selected.size(), maxCount)
                : getString(R.string.base_media_complete));
    }

    /**
     * The preview works on a copy; its answer returns through onActivityResult under
     * REQUEST_PREVIEW.
     */
    private void openPreview() {
        Bundle args = new Bundle();
        args.putSerializable("preview_list", new ArrayList<>(selected));
        ActivityNavigator.startFragmentForResult(this, PreviewFragment.class, args, REQUEST_PREVIEW);
    }

    private void openCamera() {
        try {
            // The path is stored before the camera starts so onSaveInstanceState can keep it if
            // the activity is recreated while the camera is open.
            File photoFile = FileUtils.createPhotoFile();
            photoPath = photoFile.getAbsolutePath();
            ActivityNavigator.startIntentForResult(this, FileUtils.getTakePhotoIntent(photoFile), REQUEST_CAMERA);
        } catch (IOException | ActivityNotFoundException e) {
            LogUtils.error(e);
            Toaster.showMessage(R.string.base_media_camera_failed);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results are handled whatever their code, so a cancelled capture can remove its
        // empty file; preview results count only when RESULT_OK comes with data.
        if (requestCode == REQUEST_CAMERA) {
            onPhotoTaken(resultCode == Activity.RESULT_OK);
        } else if (requestCode == REQUEST_PREVIEW) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                onPreviewResult(data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onPhotoTaken(boolean taken) {
        File photo = photoPath != null ? new File(photoPath) : null;
        // A zero-length file covers a camera that reported success but wrote nothing.
        if (!taken || photo == null || photo.length() == 0) {
            // Nothing was taken: the empty file goes, and a camera-only picker closes.
            if (photo != null && !photo.delete()) {
                LogUtils.debug("camera file not deleted: " + photoPath);
            }
            photoPath = null;
            if (mode == MODE_CAMERA) {
                getActivity().finish();
            }
            return;
        }
        Resource resource = new Resource(photoPath, "image/jpeg");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the image header is read, giving the width and height
        // without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        resource.setWidth(options.outWidth);
        resource.setHeight(options.outHeight);
        resource.setIsSelected(true);
        ArrayList<Resource> result = new ArrayList<>();
        result.add(resource);
        finishWith(result);
    }

    /**
     * The preview hands back the items still selected: complete finishes with them, back only
     * carries the selection over to the grid.
     */
    @SuppressWarnings("unchecked")
    private void onPreviewResult(Intent data) {
        // The list key and preview_complete are the extras this fragment and PreviewFragment
        // exchange.
        ArrayList<Resource> previewed = (ArrayList<Resource>) data.getSerializableExtra("preview_list");
        if (previewed == null) {
            return;
        }
        if (data.getBooleanExtra("preview_complete", false)) {
            finishWith(previewed);
            return;
        }
        // The selection is rebuilt from the grid's own objects, which are matched by path through
        // contains, rather than from the deserialized copies. selected then follows grid order,
        // not the order the items were picked in.
        selected.clear();
        for (Resource resource : resources) {
            boolean isSelected = previewed.contains(resource);
            resource.setIsSelected(isSelected);
            if (isSelected) {
                selected.add(resource);
            }
        }
        adapter.notifyDataSetChanged();
        updateFooter();
    }

    private void finishWith(ArrayList<Resource> result) {
        Intent intent = new Intent();
        intent.putExtra("select_result", result);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * A media store row with the time used to order images and videos together.
     */
    private static class MediaEntry {
        /**
         * The modification time is kept outside Resource only to sort the merged list.
         */
        final Resource resource;
        final long modified;

        MediaEntry(Resource resource, long modified) {
            this.resource = resource;
            this.modified = modified;
        }
    }

    private class MediaAdapter extends RecyclerViewAdapter<Resource, MediaHolder> {

        MediaAdapter() {
            // The adapter is handed the resources list itself, which is why loadMedia refills that
            // list in place instead of replacing it.
            super(getActivity(), resources);
        }

        @Override
        public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_base_media, parent, false);
            // Square cells: as high as a column is wide.
            view.getLayoutParams().height = FileUtils.getScreenWidth(context) / COLUMNS;
            return new MediaHolder(view);
        }

        @Override
        public void onBindViewHolder(final MediaHolder holder, int position) {
            Resource resource = getItem(position);
            Glide.with(context).load(new File(resource.getFilePath())).centerCrop().into(holder.image);
            holder.video.setVisibility(resource.isVideo() ? View.VISIBLE : View.GONE);
            holder.check.setVisibility(mode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
            holder.check.setChecked(resource.isSelected());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, because rows
                    // can change position after binding; NO_POSITION means an update is pending
                    // and the tap is ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClick(position);
                    }
                }
            });
        }
    }

    private static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView video;
        final CheckBox check;

        MediaHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            video = (ImageView) itemView.findViewById(R.id.video);
            check = (CheckBox) itemView.findViewById(R.id.check);
        }
    }
}
