/*
 * Stands in for Android's DownloadManager in Robolectric tests. enqueue copies the request's link
 * into its destination file on the calling thread, records the file under a new id, and then
 * broadcasts completion. query and getUriForDownloadedFile answer from that record. All of this
 * state is static and guarded by the class lock, so every shadowed manager shares the same ids and
 * files.
 */
package com.torsanor.app;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's download manager for the tests (Robolectric's own keeps requests but fetches
 * nothing and has no local file names): enqueue fetches the request's link into its destination
 * file and, when it is stored, broadcasts ACTION_DOWNLOAD_COMPLETE as the system does; query
 * answers the id, status and local_filename of the downloads it made.
 */
@Implements(DownloadManager.class)
public class DeviceDownloads {
    /**
     * Maps each download id to its finished file. It is static, so it outlives any one
     * DownloadManager instance, and nothing in this class ever removes an entry.
     */
    private static final Map<Long, File> files = new HashMap<>();
    /**
     * Starts at 0 and is pre-incremented, so the first id handed out is 1, then 2, and so on.
     */
    private static long lastId;

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        // Both URIs are read by reflection from the request's private fields. A request with no
        // destination set leaves mDestinationUri null, and the step that builds the File then
        // fails.
        Uri uri = ReflectionHelpers.getField(request, "mUri");
        Uri destination = ReflectionHelpers.getField(request, "mDestinationUri");
        final long id;
        // Taking the id under the class lock keeps the ids unique when several threads enqueue at
        // once.
        synchronized (DeviceDownloads.class) {
            id = ++lastId;
        }
        File file = new File(destination.getPath());
        file.getParentFile().mkdirs();
        // The fetch is blocking, so enqueue returns only after the whole body is written. If it
        // throws, the id has been used up but is never recorded, so query will not list it.
        try (InputStream in = new URL(uri.toString()).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        synchronized (DeviceDownloads.class) {
            // The file is recorded only once it is complete. This is why query never reports a
            // partial file.
            files.put(id, file);
        }
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        complete.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        // The broadcast goes out after the record is stored, so a receiver that queries its id
        // finds the row. setPackage limits delivery to the app's own receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(complete);
        return id;
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        // mIds is null when the query has no id filter, and then every recorded download is
        // listed.
        long[] ids = ReflectionHelpers.getField(query, "mIds");
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS, "local_filename"});
        synchronized (DeviceDownloads.class) {
            for (Map.Entry<Long, File> e : files.entrySet()) {
                // A row is wanted when no filter is set or its id appears in the filter. For
                // example, ids {2} keeps only entry 2. Rows come in HashMap order, and every row
                // is reported as successful.
                boolean wanted = ids == null;
                for (int i = 0; ids != null && i < ids.length; i++) {
                    wanted |= ids[i] == e.getKey();
                }
                if (wanted) {
                    cursor.addRow(new Object[]{e.getKey(), DownloadManager.STATUS_SUCCESSFUL, e.getValue().getAbsolutePath()});
                }
            }
        }
        return cursor;
    }

    @Implementation
    protected Uri getUriForDownloadedFile(long id) {
        synchronized (DeviceDownloads.class) {
            File file = files.get(id);
            // An unknown id gives null. A known id gives a file: URI for the stored path.
            return file == null ? null : Uri.fromFile(file);
        }
    }
}
