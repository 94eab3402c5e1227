package com.torsanor.app.push;

import com.torsanor.app.App;
import com.torsanor.app.ui.PrefKeys;
import com.obvezo.CacheStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 下载路径的存储队列
 */
public class PushPathQueue {

    private BlockingQueue<String> queue;
    private List<String> paths;
    private String currentPath;

    /**
     * Restores the unfinished paths that savePaths wrote. If nothing was saved, the single default
     * path is queued.
     */
    public PushPathQueue() {
        String packages = CacheStore.get(PrefKeys.SPOTS_PACKAGES_KEY, "[\"/spot/getSpotPackage\"]");
        if (packages != null) {
            paths = App.getGson().fromJson(packages, new com.google.gson.reflect.TypeToken<List<String>>() {
            }.getType());
        }
        // A priority queue hands out paths in natural string order, not in arrival order.
        queue = new PriorityBlockingQueue<>();
        if (paths == null) {
            paths = new ArrayList<>();
        } else {
            queue.addAll(paths);
        }
    }

    /**
     * The sync time is stored first, so an empty areaCodes array still updates it. The path list
     * is then saved, so pending paths outlive the process.
     */
    public synchronized void enqueue(String type, long timestamp, String[] areaCodes) {
        CacheStore.put(PrefKeys.SPOTS_TIME_KEY, timestamp);
        for (String code : areaCodes) {

            String path = (type.startsWith("/") ? type : "/" + type) + code + "?t=" + timestamp;
            queue.add(path);
            paths.add(path);
        }
        savePaths();
    }

    private synchronized void savePaths() {
        String packageJson = App.getGson().toJson(paths);
        CacheStore.put(PrefKeys.SPOTS_PACKAGES_KEY, packageJson);
    }

    // throws when take is interrupted
    String take() throws InterruptedException {
        // The same path keeps being returned until removePath clears currentPath, so a failed
        // download is retried.
        synchronized (this) {
            if (currentPath != null) {
                // error when download last path
                return currentPath;
            }
        }
        // wait outside the lock so that enqueue is not blocked
        String path = queue.take();
        synchronized (this) {
            currentPath = path; // set current path when take out from queue
        }
        return path;
    }

    // call this method when the download of the path is finished and the path would be removed
    public synchronized void removePath(String path) {
        currentPath = null;
        // If the path was added twice, only the first equal entry is removed.
        paths.remove(path);
        savePaths();
    }

    public long getLastSyncTime() {
        return CacheStore.get(PrefKeys.SPOTS_TIME_KEY, 0L);
    }
}
