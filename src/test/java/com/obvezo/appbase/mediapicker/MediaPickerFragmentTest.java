/*
 * Runs MediaPickerFragment inside BaseActivity against a content provider registered under the
 * MediaStore authority, so the picker's queries return rows the test controls. The expected list
 * merges images and videos, orders them newest first by each row's last value, and drops rows
 * whose file is missing. At most max_select_count items can be picked. The complete button returns
 * the picks as Resource objects in the order they were picked.
 */
package com.obvezo.appbase.mediapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvezo.appbase.R;
import com.obvezo.appbase.app.BaseActivity;
import com.obvezo.appbase.app.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MediaPickerFragmentTest {

    /**
     * Builds an intent that makes BaseActivity host MediaPickerFragment, passing the selection
     * mode and the cap on selected items as extras.
     */
    private static Intent pickerIntent(int mode, int max) {
        Intent intent = new Intent();
        intent.setClassName("com.torsanor.app", BaseActivity.class.getName());
        intent.putExtra("fragment_name", MediaPickerFragment.class.getName());
        intent.putExtra("select_count_mode", mode);
        intent.putExtra("max_select_count", max);
        return intent;
    }

    /**
     * The media store of the test: two images and a video, files in the app's cache.
     */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * The rows are static so the test can fill them before Robolectric creates the provider.
         * Each row's values must follow the column order of the projection the picker asks for,
         * because query copies them unchanged.
         */
        static final List<Object[]> IMAGES = new ArrayList<>();
        static final List<Object[]> VIDEOS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Selection and sort order are ignored. A URI whose path contains video gets the video
            // rows, and any other URI gets the images.
            for (Object[] row : uri.getPath().contains("video") ? VIDEOS : IMAGES) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Writes a three-byte file into the cache directory and returns its absolute path, so the rows
     * point at files that exist on disk.
     */
    private static String mediaFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return file.getAbsolutePath();
    }

    @Test
    public void multipleModeListsNewestFirstAndReturnsTheSelectionInTheOrderPicked() throws Exception {
        String older = mediaFile("older.jpg");
        String newer = mediaFile("newer.png");
        String video = mediaFile("clip.mp4");
        FakeMediaStore.IMAGES.clear();
        FakeMediaStore.VIDEOS.clear();
        FakeMediaStore.IMAGES.add(new Object[]{older, "image/jpeg", 640, 480, 100L});
        FakeMediaStore.IMAGES.add(new Object[]{newer, "image/png", 800, 600, 300L});
        // This row is the newest by its last value but names a file that does not exist. The
        // expected count of 3 shows it is left out.
        FakeMediaStore.IMAGES.add(new Object[]{"/gone.jpg", "image/jpeg", 1, 1, 400L});
        FakeMediaStore.VIDEOS.add(new Object[]{video, "video/mp4", 1280, 720, 200L});
        // Registering under MediaStore.AUTHORITY sends the picker's queries to FakeMediaStore for
        // this test.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, pickerIntent(1, 2)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // The media store is read off the main thread.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
        // Measuring and laying out the list directly creates the child views that the clicks below
        // need.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Newest first: newer.png, clip.mp4, older.jpg. At most two may be picked.
        list.getChildAt(2).performClick();
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        // The clicks went to older.jpg, clip.mp4 and then newer.png, so the third was turned away
        // by the cap. The counter shows picked over maximum.
        TextView complete = (TextView) activity.findViewById(R.id.complete);
        assertEquals("完成(2/2)", complete.getText().toString());

        // Completing finishes the activity with RESULT_OK and an ArrayList of Resource under
        // select_result. older.jpg comes first because it was picked first.
        complete.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<Resource> result = (ArrayList<Resource>) shadow.getResultIntent().getSerializableExtra("select_result");
        assertEquals(2, result.size());
        assertEquals(older, result.get(0).getFilePath());
        assertEquals(640, result.get(0).getWidth());
        assertEquals(video, result.get(1).getFilePath());
        assertTrue(result.get(1).isVideo());
    }
}
