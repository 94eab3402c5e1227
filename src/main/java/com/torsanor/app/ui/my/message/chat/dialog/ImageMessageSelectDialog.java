/*
 * Builds a bottom sheet for picking chat images: a horizontal strip of recent device photos with
 * checkboxes, an album button, and a button that takes a photo or sends the current selection.
 * newInstance builds the sheet and binds its views, and loadImages must run next, because it
 * creates the adapter, queries MediaStore on an io thread and shows the sheet on the main thread.
 * mSelectedResources is shared by the checkbox listener, the picker result handlers and the send
 * path, and updateSendButton relabels the button from its size. Picker results go to mFragment, so
 * they reach this class only through handleMultiSelectResult or handleSingleSelectResult.
 */
package com.torsanor.app.ui.my.message.chat.dialog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.torsanor.app.ui.my.message.chat.ChatFragment;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.dialog.BottomDialog;
import com.obvezo.appbase.mediapicker.MediaPickerFragment;
import com.obvezo.appbase.mediapicker.Resource;
import com.orhanobut.dialogplus.DialogPlus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ImageMessageSelectDialog {
    @Bind(R.id.image_list)
    RecyclerView mImageList;
    @Bind(R.id.teke_picture)
    TextView mTekePicture;
    @Bind(R.id.select_from_album)
    TextView mSelectFromAlbum;
    @Bind(R.id.send_layout)
    LinearLayout mSendLayout;
    @Bind(R.id.operator_layout)
    LinearLayout mOperatorLayout;
    private SelectImageAdapter mAdapter;
    private final OnImagesSelectedListener mCallback;
    /**
     * Holds the resources the user has marked. The checkbox path caps it at 9, and it is emptied
     * on cancel, at the start of each load and before picker results are applied.
     */
    private final ArrayList<Resource> mSelectedResources = new ArrayList<>();
    private DialogPlus mDialog;
    /**
     * Kept so that a later loadImages call can cancel a query that is still running.
     */
    Subscription mLoadSubscription = null;
    private Activity mActivity;
    /**
     * Picker results are delivered to this fragment, and Glide ties thumbnail loads to its
     * lifecycle.
     */
    private final ChatFragment mFragment;

    public static ImageMessageSelectDialog newInstance(Activity activity, ChatFragment fragment, OnImagesSelectedListener callback) {
        return new ImageMessageSelectDialog(activity, fragment, R.layout.dialog_image_select, callback);
    }

    private ImageMessageSelectDialog(Activity activity, ChatFragment fragment, int layout, OnImagesSelectedListener callback) {
        mActivity = activity;
        mFragment = fragment;
        mCallback = callback;

        // The views come from the builder's content and footer layouts; they exist only after
        // build, so the lookups below must follow it.
        mDialog = new BottomDialog.Builder(mActivity)
                .setFooterLayout(R.layout.dialog_bottom_footer)
                .setContentLayout(R.layout.dialog_image_select)
                .build().getDialog();

        // Cancel drops the selection before dismissing, so the next load or send starts empty.
        mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedResources.clear();
                mDialog.dismiss();
            }
        });
        // The @Bind fields are null until this runs, and loadImages and updateSendButton use them.
        ButterKnife.bind(this, mDialog.getHolderView());
    }

    /**
     * Each call replaces the adapter with an empty one, so thumbnails from an earlier load
     * disappear until the new query returns.
     */
    public void loadImages() {
        mAdapter = new SelectImageAdapter(mActivity, new ArrayList<Resource>());
        mImageList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mImageList.setAdapter(mAdapter);

        // Cancels an earlier query that is still running, so its result cannot reach the new
        // adapter.
        if (mLoadSubscription != null && !mLoadSubscription.isUnsubscribed()) {
            mLoadSubscription.unsubscribe();
        }

        mLoadSubscription = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object object) {
                queryImages((Subscriber) object);
            }

            public void queryImages(Subscriber<? super List<Resource>> subscriber) {
                List<Resource> resources = new ArrayList<>();
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = mActivity.getContentResolver();
                // Asks only for JPEG and PNG rows, newest modification first; the DATA column's
                // path is used as both the filename and the file path.
                Cursor cursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc ");

                // A null cursor yields an empty list, which still reaches onNext, so the sheet
                // opens anyway.
                if (cursor != null) {

                    while (cursor.moveToNext()) {
                        //获取图片的路径
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        Resource resource = new Resource();
                        resource.setFilename(path);
                        resource.setFilePath(path);
                        resources.add(resource);
                    }
                    cursor.close();
                }

                subscriber.onNext(resources);
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe sits below subscribeOn, so this runs on the thread that
                        // calls loadImages, before the io work is scheduled, and it resets the
                        // selection and the button label at once.
                        mSelectedResources.clear();
                        updateSendButton();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Resource>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures still open the sheet with the empty adapter, so the album and
                        // camera buttons remain usable.
                        mDialog.show();
                    }

                    @Override
                    public void onNext(List<Resource> resources) {
                        // An empty result keeps the adapter's existing empty list in place.
                        if (resources.size() > 0) {
                            mAdapter.setResources(resources);
                        }
                        mDialog.show();
                    }
                });
    }


    /**
     * With three selected the label becomes 发送(3张) in the highlight colour; with none it reverts
     * to 拍照. onClick applies the same size test to choose between sending and the camera.
     */
    void updateSendButton() {
        if (mSelectedResources != null && mSelectedResources.size() > 0) {
            mTekePicture.setText("发送(" + mSelectedResources.size() + "张)");
            mTekePicture.setTextColor(0xFFF54C61);
        } else {
            mTekePicture.setText("拍照");
            mTekePicture.setTextColor(0xFF333333);
        }
    }

    /**
     * Sets the flag, then appends r to both the selection and the strip as a new row, so a picked
     * image appears checked even if the query never returned it.
     */
    private void addSelected(Resource r) {
        r.setIsSelected(true);
        mSelectedResources.add(r);
        mAdapter.getResources().add(r);
        mAdapter.notifyDataSetChanged();
        updateSendButton();
    }

    ////////////////////////////////////////////////////////////////////////////
    // 多选图片
    ////////////////////////////////////////////////////////////////////////////
    public void handleMultiSelectResult(Intent data) {
        // Both lists are emptied first, so the queried gallery photos leave the strip and only the
        // picker's choices remain, each one checked.
        mSelectedResources.clear();
        mAdapter.getResources().clear();
        Bundle bundle = data.getExtras();
        // data must carry extras holding an ArrayList of Resource under "select_result"; a missing
        // or empty list leaves the strip and the selection empty.
        ArrayList<Resource> results = (ArrayList<Resource>) bundle.getSerializable("select_result");
        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                addSelected(results.get(i));
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // 拍照
    ////////////////////////////////////////////////////////////////////////////
    public void handleSingleSelectResult(Intent data) {
        Bundle bundle = data.getExtras();
        ArrayList<Resource> photos = (ArrayList<Resource>) bundle.getSerializable("select_result");
        // An empty or missing result leaves the current strip and selection untouched; otherwise
        // the first photo replaces both.
        if (photos != null && photos.size() > 0) {
            Resource resource = photos.get(0);
            mSelectedResources.clear();
            mAdapter.getResources().clear();
            addSelected(resource);
        }
    }

    @OnClick({R.id.select_from_album, R.id.teke_picture})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_from_album:
                Bundle bundle = new Bundle();
                bundle.putInt("select_count_mode", 1);
                // 最多选择9张图
                bundle.putInt("max_select_count", 9);
                // The album picker allows up to 9 images and returns to mFragment under request
                // code 4, not to this class.
                ActivityNavigator.startFragmentForResult(mFragment, MediaPickerFragment.class, bundle, 4);
                break;
            case R.id.teke_picture:
                // When something is selected the same button sends. The callback receives
                // mSelectedResources itself rather than a copy, and then the sheet closes.
                if (mSelectedResources.size() > 0) {
                    mCallback.onImagesSelected(mSelectedResources);
                    mDialog.dismiss();
                    return;
                }
                Bundle bundle1 = new Bundle();
                bundle1.putInt("select_count_mode", 3);
                bundle1.putInt("max_select_count", 1);
                // With nothing selected the button opens the picker in mode 3 for a single image,
                // with the result returned under request code 1.
                ActivityNavigator.startFragmentForResult(mFragment, MediaPickerFragment.class, bundle1, 1);
                break;
        }
    }

    /**
     * Called from the send button with the current selection.
     */
    public interface OnImagesSelectedListener {
        void onImagesSelected(ArrayList<Resource> resources);
    }

    /**
     * 图片 Adapter
     */
    class SelectImageAdapter extends RecyclerView.Adapter<SelectImageAdapter.ImageHolder> {

        private LayoutInflater mInflater;
        /**
         * Replaced as a whole by setResources, but the dialog also mutates it directly through
         * getResources.
         */
        private List<Resource> mResources;

        public SelectImageAdapter(Context context, List<Resource> resources) {
            mInflater = LayoutInflater.from(context);
            mResources = resources;
        }

        public List<Resource> getResources() {
            return mResources;
        }

        /**
         * Adopts the caller's list as is and redraws every row.
         */
        public void setResources(List<Resource> resources) {
            mResources = resources;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mResources.size();
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            bindImageHolder(holder, position);
        }

        public ImageHolder createImageHolder(ViewGroup parent, int viewType) {
            View itemView = mInflater.inflate(R.layout.item_image_gallery, parent, false);
            ImageHolder holder = new ImageHolder(itemView);
            holder.mImage = (ImageView) itemView.findViewById(R.id.image);
            holder.mCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            return holder;
        }

        public void bindImageHolder(final ImageHolder holder, final int position) {
            // The old listener is detached before setChecked, so rebinding a recycled row does not
            // fire the previous row's listener and alter the selection.
            holder.mCheckBox.setOnCheckedChangeListener(null);
            // Loads the thumbnail from the local file path, centre-cropped to fill the image view.
            Glide.with(mFragment)
                    .load(new File(mResources.get(position).getFilePath()))
                    .centerCrop()
                    .into(holder.mImage);
            holder.mCheckBox.setChecked(mResources.get(position).isSelected());
            holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    Resource r = mResources.get(position);
                    r.setIsSelected(isChecked);

                    if (isChecked) {
                        // With 9 already selected, a tenth check is undone and its flag reset.
                        // setChecked(false) re-enters this listener with false, where remove finds
                        // nothing to drop and the button is relabelled with the same count.
                        if (mSelectedResources.size() >= 9) {
                            Toaster.showMessage("一次最多只能发送9张照片");
                            compoundButton.setChecked(false);
                            r.setIsSelected(false);
                            return;
                        }
                        mSelectedResources.add(r);
                    } else {
                        // Unchecking drops r from the selection.
                        mSelectedResources.remove(r);
                    }
                    updateSendButton();
                }
            });

            holder.mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the thumbnail toggles the box through performClick, so the same
                    // listener and the same cap apply.
                    holder.mCheckBox.performClick();
                }
            });
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            /**
             * Both views are looked up in createImageHolder rather than in the constructor.
             */
            ImageView mImage;
            CheckBox mCheckBox;

            public ImageHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
