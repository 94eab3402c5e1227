package com.obvezo.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.obvezo.AppEnv;
import com.obvezo.CacheStore;
import com.obvezo.minizip.MinizipTools;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for files and directories of the app, and for the device around them: screen, network,
 * keyboard, other apps. Methods without a Context use the application context of {@link AppEnv}.
 */
public class FileUtils {
    /**
     * Name prefix of the files and directories made by createTempFile and createTempDir, by which
     * cleanTempFiles finds them again.
     */
    private static final String TEMP_PREFIX = "tmp_";

    private FileUtils() {
    }

    private static Context appContext() {
        AppEnv env = AppEnv.getInstance();
        if (env == null) {
            throw new IllegalStateException("AppEnv.init has not been called");
        }
        return env.getContext();
    }

    // ---- screen ----

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // ---- app directories ----

    /**
     * Makes sure the directory of {@link CacheStore} exists and returns it.
     */
    public static File ensureCacheDir() {
        File dir = CacheStore.getDirectory();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtils.error("cannot create " + dir);
        }
        return dir;
    }

    /**
     * Makes sure the app's files and cache directories exist before files are read or written in
     * them; clearing the app's data or cache from the system settings removes them while the
     * process may still run.
     */
    public static void prepare() {
        Context context = appContext();
        mkdirs(context.getFilesDir());
        mkdirs(context.getCacheDir());
    }

    /**
     * Empties the app's internal and external cache directories (downloaded images, unpacked
     * archives, temporary files). The directories themselves stay.
     */
    public static void clearCache() {
        Context context = appContext();
        clearDir(context.getCacheDir());
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null) {
            clearDir(externalCache);
        }
    }

    /**
     * Deletes the files and directories left by createTempFile and createTempDir in the app's cache
     * directories, for example by a process killed before it removed them.
     */
    public static void cleanTempFiles() {
        Context context = appContext();
        deleteTempEntries(context.getCacheDir());
        deleteTempEntries(context.getExternalCacheDir());
    }

    private static void deleteTempEntries(File dir) {
        File[] entries = dir == null ? null : dir.listFiles();
        if (entries == null) {
            return;
        }
        for (File entry : entries) {
            if (entry.getName().startsWith(TEMP_PREFIX)) {
                deleteDirectory(entry);
            }
        }
    }

    /**
     * Deletes everything inside dir; dir itself stays. A missing dir is left alone.
     */
    public static void clearDir(File dir) {
        File[] entries = dir == null ? null : dir.listFiles();
        if (entries == null) {
            return;
        }
        for (File entry : entries) {
            deleteDirectory(entry);
        }
    }

    /**
     * Deletes file, or dir with everything in it. Returns false when something could not be
     * deleted; true also when it did not exist.
     */
    public static boolean deleteDirectory(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean deleted = true;
        File[] entries = file.isDirectory() ? file.listFiles() : null;
        if (entries != null) {
            for (File entry : entries) {
                deleted &= deleteDirectory(entry);
            }
        }
        return file.delete() && deleted;
    }

    /**
     * Creates a new empty file with a unique name in dir (created if missing). A null suffix gives
     * ".tmp".
     */
    public static File createTempFile(File dir, String suffix) {
        mkdirs(dir);
        try {
            return File.createTempFile(TEMP_PREFIX, suffix, dir);
        } catch (IOException e) {
            throw new IllegalStateException("cannot create a temporary file in " + dir, e);
        }
    }

    /**
     * Creates a new empty directory with a unique name in dir (created if missing). A null suffix
     * gives ".tmp".
     */
    public static File createTempDir(File dir, String suffix) {
        // The unique name is taken by a file first, which is then replaced by the directory.
        File temp = createTempFile(dir, suffix);
        if (!temp.delete() || !temp.mkdir()) {
            throw new IllegalStateException("cannot create a temporary directory in " + dir);
        }
        return temp;
    }

    private static void mkdirs(File dir) {
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            LogUtils.error("cannot create " + dir);
        }
    }

    /**
     * Unpacks the zip archive at zipPath into destDir.
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        MinizipTools.unzip(zipPath, destDir);
    }

    /**
     * Fails when called on the main thread; for work that blocks on disk or database.
     */
    public static void assertBackgroundThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("must not run on the main thread");
        }
    }

    // ---- pictures ----

    private static String timestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * A new file name in the shared Pictures directory, for an image saved to the gallery. The file
     * itself is not created.
     */
    public static File createImageFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        mkdirs(dir);
        return new File(dir, "IMG_" + timestamp() + ".jpg");
    }

    /**
     * A new file name in the shared Download directory, for an image fetched from the network. The
     * file itself is not created.
     */
    public static File createDownloadFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        mkdirs(dir);
        return new File(dir, "IMG_" + timestamp() + ".jpg");
    }

    /**
     * Creates an empty file in the app's external Pictures directory for the camera to write a
     * photo into.
     *
     * @throws IOException when there is no external storage or the file cannot be created
     */
    public static File createPhotoFile() throws IOException {
        File dir = appContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            throw new IOException("external storage is not available");
        }
        mkdirs(dir);
        return File.createTempFile("IMG_" + timestamp() + "_", ".jpg", dir);
    }

    /**
     * Camera intent that writes the full-size photo into photoFile (from Android 7 on through the
     * app's FileProvider, which shares the Pictures directory of createPhotoFile).
     */
    public static Intent getTakePhotoIntent(File photoFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(appContext(), appContext().getPackageName() + ".fileprovider", photoFile)
                : Uri.fromFile(photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    // ---- downloads and other apps ----

    /**
     * Queues url with the system DownloadManager into the app's external Download directory under
     * fileName, with a notification that stays when it completes. Returns the download id that
     * ACTION_DOWNLOAD_COMPLETE reports.
     *
     * @throws IllegalArgumentException when the url is not http(s), or the system download manager
     *                                  is disabled
     */
    public static long download(Context context, String url, String fileName) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            throw new IllegalArgumentException("the download manager is not available");
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String mimeType = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType != null) {
            request.setMimeType(mimeType);
        }
        return manager.enqueue(request);
    }

    /**
     * Opens the system settings page of the app packageName, where it can be enabled or granted
     * permissions.
     */
    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        startActivity(context, intent);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store page of packageName in an app market, or in the browser when no market is
     * installed.
     */
    public static void openAppMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        startActivity(context, intent);
    }

    /**
     * Opens the dialler with the number filled in; the user still has to press call. A number
     * already given as a tel: address (as ContactUsFragment gives it) is dialled as it is.
     */
    public static void dialPhone(Context context, String phoneNumber) {
        try {
            startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber.startsWith("tel:") ? phoneNumber : "tel:" + phoneNumber)));
        } catch (ActivityNotFoundException e) {
            // 没有可处理的应用
        }
    }

    private static void startActivity(Context context, Intent intent) {
        // Outside an Activity there is no task to start the screen in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The versionName of the app's manifest, or an empty string if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException(e);
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- views ----

    public static View findView(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * Measures a view that is not laid out yet (for example GONE), so getMeasuredHeight gives the
     * height it will take. The width is its own fixed width, else its parent's inner width when the
     * parent is laid out, else unbounded; the height is unbounded unless fixed.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int widthSpec;
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        if (params != null && params.width > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
        } else if (parent != null && parent.getWidth() > 0) {
            int available = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int mode = params != null && params.width == ViewGroup.LayoutParams.MATCH_PARENT
                    ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
            widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, available), mode);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        int heightSpec = params != null && params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses view and shows the keyboard for it. The keyboard is asked for after the next frame,
     * so this also works on a view that has just been added to the window.
     */
    public static void showSoftKeyboard(Context context, final View view) {
        final InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null || view == null) {
            return;
        }
        view.requestFocus();
        view.post(new Runnable() {
            @Override
            public void run() {
                manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
