/*
 * Walks the user through one camera shot per photo slot and hands the shots back in slot order.
 * onCreate restores earlier shots and the pending photo file, then builds the slot hints from the
 * plug type. onViewCreated shows the current slot. Each capture tap starts the camera for a new
 * file, and onActivityResult adds that file as the next shot. The shared captured list drives
 * everything: its size is the current slot, and it is exactly what finishWithResult returns.
 */
package com.torsanor.app.ui.service.share.collect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsanor.app.R;
import com.obvezo.appbase.app.ActivityNavigator;
import com.obvezo.appbase.app.BaseFragment;
import com.obvezo.appbase.app.Toaster;
import com.obvezo.appbase.mediapicker.Resource;
import com.obvezo.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Guided capture of a device's photos: one camera shot per photo slot of the device form, in the
 * form's slot order, for the type in the "plug_type" argument ("ac", "dc" or "industry"). The
 * shots go back as "select_result", a list of Resource in slot order, when the last slot is shot
 * or "完成" is tapped.
 */
public class CustomCarmeraFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the camera intent; onActivityResult ignores answers with any other code.
     */
    private static final int REQUEST_CAPTURE = 1;

    /**
     * Shots taken so far, in slot order. Its size is also the index of the slot being asked for,
     * so a shot is never stored out of order. It is saved and restored across recreation under
     * "captured".
     */
    private final ArrayList<Resource> captured = new ArrayList<>();
    private final List<String> steps = new ArrayList<>();
    /**
     * The file the camera app was told to write the current shot into. It is kept in saved state
     * because the activity can be recreated while the camera app is in front, and the answer must
     * still find the file.
     */
    private File photoFile;
    private TextView stepHint;
    private ImageView preview;

    @Override
    protected String getPageName() {
        return "拍摄设备照片";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            @SuppressWarnings("unchecked")
            ArrayList<Resource> saved = (ArrayList<Resource>) savedInstanceState.getSerializable("captured");
            if (saved != null) {
                captured.addAll(saved);
            }
            String path = savedInstanceState.getString("photo_file");
            if (path != null) {
                photoFile = new File(path);
            }
        }
        // Any plug type other than "industry", including a missing argument, gets the eight-slot
        // list.
        String plugType = getArguments() == null ? null : getArguments().getString("plug_type");
        if ("industry".equals(plugType)) {
            steps.add(getString(R.string.item_hint_upload_industry_main));
            steps.add(getString(R.string.item_hint_upload_industry_charger_interface));
        } else {
            steps.add(getString(R.string.item_hint_upload_main));
            steps.add(getString(R.string.item_hint_upload_side));
            steps.add(getString(R.string.item_hint_upload_45));
            steps.add(getString(R.string.item_hint_upload_device_logo));
            steps.add(getString(R.string.item_hint_upload_charger_interface));
            steps.add(getString(R.string.item_hint_upload_charger_logo));
            steps.add(getString(R.string.item_hint_upload_emergency));
            steps.add("充电中电桩图");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("captured", captured);
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_custom_camera, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stepHint = (TextView) view.findViewById(R.id.step_hint);
        preview = (ImageView) view.findViewById(R.id.preview);
        view.findViewById(R.id.capture).setOnClickListener(this);
        view.findViewById(R.id.finish).setOnClickListener(this);
        showStep();
    }

    private void showStep() {
        // The count shown is 1-based: with 8 slots and 2 shots captured the hint reads "3/8"
        // followed by the third slot's text.
        int step = captured.size();
        stepHint.setText(String.format("%d/%d  %s", step + 1, steps.size(), steps.get(step)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture:
                try {
                    // A new file is made on every tap, so a cancelled shot's file is simply
                    // replaced and earlier shots keep their own files.
                    photoFile = FileUtils.createPhotoFile();
                    ActivityNavigator.startIntentForResult(this, FileUtils.getTakePhotoIntent(photoFile), REQUEST_CAPTURE);
                } catch (ActivityNotFoundException e) {
                    Toaster.showMessage(R.string.msg_no_camera);
                } catch (Exception e) {
                    Toaster.showMessage(R.string.msg_no_sdcard);
                }
                break;
            case R.id.finish:
                finishWithResult();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed shot adds nothing, so the same slot is asked for again on the next
        // tap.
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK && photoFile != null) {
            captured.add(new Resource(photoFile.getAbsolutePath()));
            Glide.with(this).load(photoFile).centerCrop().into(preview);
            // Finishing as soon as the last slot is filled keeps showStep from reading past the
            // end of steps.
            if (captured.size() >= steps.size()) {
                finishWithResult();
            } else {
                showStep();
            }
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The list is shorter than steps when finish is tapped early, and empty if nothing was
        // shot. Its order still matches the slot order.
        intent.putExtra("select_result", captured);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
