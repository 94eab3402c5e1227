/*
 * Installs a zipped configuration download instead of parsing it. The body is copied to a
 * temporary cache file and unzipped into a temporary folder. Files inside subfolders are moved
 * into the SpotUtils icon folder, and top-level files into its config folder. SpotUtils then
 * reloads the configuration, and an AppEvent with code 401 is posted on the bus; the value handed
 * back is always null, whatever T is.
 */
package com.torsanor.app.api.zip;

import android.content.Context;

import com.torsanor.app.App;
import com.torsanor.app.event.AppEvent;
import com.torsanor.app.utils.SpotUtils;
import com.obvezo.appbase.bus.BusProvider;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;

import de.greenrobot.common.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class ConfigZipResponseConverter<T> implements Converter<ResponseBody, T> {


    /**
     * Copy buffer of 8 KB held per instance, so one converter instance must not copy two bodies at
     * the same time.
     */
    private byte[] buffer = new byte[8 * 1024];

    @Override
    public T convert(ResponseBody body) throws IOException {
        Context context = App.initComponents();

        File cacheDir = context.getCacheDir();
        File zipFile = FileUtils.createTempFile(cacheDir, null);
        File unzipDir = FileUtils.createTempDir(cacheDir, null);
        try {
            copyStream(body.byteStream(), zipFile);
            FileUtils.unzip(zipFile.getAbsolutePath(), unzipDir.getAbsolutePath());

            // 文件替换
            for (File file : unzipDir.listFiles()) {
                // Only one folder level is walked: each child of a subfolder is renamed into the
                // icon folder as a whole, even if it is itself a folder.
                if (file.isDirectory()) {
                    // 图标文件夹
                    for (File icon : file.listFiles()) {
                        // The destination keeps the entry's own name, so an icon named like an
                        // existing one replaces it.
                        File iconDest = new File(
                                SpotUtils.getIconDir().getAbsolutePath() + File.separator + icon
                                        .getName());
                        if (iconDest.exists()) {
                            // 文件已存在，删除
                            iconDest.delete();
                        }
                        icon.renameTo(iconDest);
                    }
                } else {
                    // json 文件
                    File jsonDest = new File(
                            SpotUtils.getConfigDir().getAbsoluteFile() + File.separator + file
                                    .getName());
                    if (jsonDest.exists()) {
                        // 文件已存在，删除
                        jsonDest.delete();
                    }
                    file.renameTo(jsonDest);
                }
            }

            // Diagnostic listing only; it walks the config folder after the moves and logs icon
            // and JSON names one level deep.
            LogUtils.debug(String.format("[%s] 本地配置", "config"));
            File configDir = SpotUtils.getConfigDir();
            for (File file : configDir.listFiles()) {
                if (file.isDirectory()) {
                    for (File icon : file.listFiles()) {
                        LogUtils.debug(String.format("[%s] icon [%s]", "config", icon.getName()));
                    }
                } else {
                    LogUtils.debug(String.format("[%s] json [%s]", "config", file.getName()));
                }
            }

            // The reload comes after every move so it sees all replaced files, and the event is
            // posted only after the reload has returned.
            SpotUtils.reloadConfig();
            LogUtils.debug(String.format("[%s] 配置文件已更新", "config"));
            BusProvider.getInstance().post(new AppEvent(401));
        } finally {
            // Runs on success and failure alike: the body is closed and the downloaded zip file is
            // removed.
            body.close();
            IoUtils.safeClose((Reader) null);
            zipFile.delete();
        }
        return null;
    }

    private void copyStream(InputStream is, File targetFile) throws IOException {
        OutputStream os = null;
        try {
            os = new FileOutputStream(targetFile);
            int count;
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
        } finally {
            IoUtils.safeClose(os);
        }
    }
}
