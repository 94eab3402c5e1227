/*
 * Worker thread that downloads spot packages from a PushPathQueue one path at a time, saves each
 * non-empty list and posts a bus event. A path stays current in the queue until removePath, so an
 * IOException makes take hand the same path back after a 5-second pause. Other errors drop the
 * path. shutdown sets the flag and interrupts; the loop then ends in take or at the stop check
 * after a download.
 */
package com.torsanor.app.push;

import com.torsanor.app.App;
import com.torsanor.app.AppConfig2;
import com.torsanor.app.api.ApiFactory;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.model.ListItem;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;

import java.io.IOException;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PlugDownloadThread extends Thread {

    /**
     * Volatile because shutdown writes it from another thread while run reads it.
     */
    private volatile boolean stopped = false;
    private PushPathQueue queue;

    public PlugDownloadThread(PushPathQueue queue) {
        setName("PlugDownload");
        this.queue = queue;
    }

    public void shutdown() {
        stopped = true;
        interrupt();
    }

    @Override
    public void run() {
        while (true) {
            final String currentPath;
            try {
                currentPath = queue.take();
            } catch (InterruptedException e) {
                if (stopped) {
                    return;
                }
                continue;
            }
            // Adds a leading slash before joining with the API base URL, so "spot/1" becomes
            // "/spot/1".
            String path = !currentPath.startsWith("/") ? "/" + currentPath : currentPath;
            LogUtils.debug(String.format("[mqtt] [%s] %s%s", "站点下载", AppConfig2.apiUrl, path));
            ApiFactory.chargingDataApi().getSpots(AppConfig2.apiUrl + path)
                    .subscribeOn(Schedulers.immediate())
                    .subscribe(new Action1<List<Spot>>() {
                        @Override
                        public void call(List<Spot> spots) {
                            saveSpots(spots);
                            queue.removePath(path);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            LogUtils.debug(String.format("[mqtt] [%s] %s", "站点下载", e.getMessage()));
                            // An IOException keeps the path for a retry; any other error removes
                            // it so it is not tried again.
                            if (!(e instanceof IOException)) {
                                queue.removePath(path);
                            }
                            try {
                                // Waits 5 seconds after each error; an interrupt here is
                                // swallowed, and the stop flag is checked next.
                                Thread.sleep(5000);
                            } catch (InterruptedException e1) {
                            }
                        }
                    });
            if (stopped) {
                return;
            }
        }
    }

    private void saveSpots(List<Spot> spots) {
        // A null or empty list saves nothing and posts no event.
        if (spots != null && spots.size() != 0) {
            FileUtils.prepare();
            SpotUtils.saveSpots(App.initComponents(), spots);
            BusProvider.getInstance().post(new ListItem(403));
        }
    }

}
