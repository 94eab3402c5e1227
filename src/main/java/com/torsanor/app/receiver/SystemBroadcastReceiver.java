/*
 * Turns system broadcasts into app actions. Airplane-mode and connectivity changes are posted on
 * the BusProvider bus as ListItem codes 1 to 4. A finished download is checked against the update
 * APK id kept in CacheStore, and when it matches, the package installer is opened on the
 * downloaded file.
 */
package com.torsanor.app.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.torsanor.app.model.ListItem;
import com.torsanor.app.ui.PrefKeys;
import com.obvezo.CacheStore;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.utils.FileUtils;

public class SystemBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                // Only broadcasts that carry the "state" extra are forwarded, so the false default
                // below never decides the code.
                if (intent.hasExtra("state")) {
                    boolean state = intent.getBooleanExtra("state", false);
                    // 1: airplane mode on, 2: airplane mode off
                    ListItem item = new ListItem(state ? 1 : 2);
                    BusProvider.getInstance().post(item);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // 3: connected, 4: disconnected
                ListItem item = new ListItem(FileUtils.isNetworkAvailable(context) ? 3 : 4);
                BusProvider.getInstance().post(item);
            } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // A missing id reads as 0, and the != 0 test below rejects it. Without that test,
                // a stored id that is absent (and so also 0) would wrongly match.
                long downloadFileId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                // Only the download whose id was saved under UPDATE_APK_ID_KEY opens the
                // installer; every other download is ignored.
                if (downloadFileId != 0 && downloadFileId == CacheStore.get(PrefKeys.UPDATE_APK_ID_KEY, 0L)) {
                    dm.getUriForDownloadedFile(downloadFileId);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadFileId);
                    // Filtering by a single id yields at most one row, and moveToFirst is false
                    // when the download record no longer exists.
                    Cursor c = dm.query(query);
                    if (c != null && c.moveToFirst()) {
                        String filePath = c.getString(c.getColumnIndex("local_filename"));
                        if (filePath != null) {
                            Intent intentNew = new Intent(Intent.ACTION_VIEW);
                            // A receiver's context is not an Activity, so NEW_TASK is needed for
                            // startActivity to succeed from here.
                            intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri data = Uri.parse("file://" + filePath);
                            // The APK MIME type makes the system route the file to the package
                            // installer.
                            intentNew.setDataAndType(data, "application/vnd.android.package-archive");
                            context.startActivity(intentNew);
                        }
                    }
                }
            } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
                intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            }
        }
    }
}
