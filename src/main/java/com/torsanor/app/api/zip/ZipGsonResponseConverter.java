/*
 * Turns a zipped response into T. The bytes go to a temporary file in the app cache, MinizipTools
 * unpacks them into a temporary folder, and the adapter parses the spots.json entry from that
 * folder. The zip file and the folder are deleted afterwards, whether parsing succeeds or fails.
 */
package com.torsanor.app.api.zip;

import android.content.Context;

import com.torsanor.app.App;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.obvezo.minizip.MinizipTools;
import com.obvezo.utils.FileUtils;

import de.greenrobot.common.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class ZipGsonResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    ZipGsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        Context context = App.initComponents();

        File cacheDir = context.getCacheDir();
        File zipFile = FileUtils.createTempFile(cacheDir, null);
        File unzipDir = FileUtils.createTempDir(cacheDir, null);
        FileReader reader = null;
        try {
            copyStream(value.byteStream(), zipFile);
            MinizipTools.unzip(zipFile.getAbsolutePath(), unzipDir.getAbsolutePath());

            // Only spots.json is read, and other entries are deleted with the folder; if the
            // archive lacks it, FileReader throws FileNotFoundException.
            File spotJson = new File(unzipDir, "spots.json");
            reader = new FileReader(spotJson);
            JsonReader jsonReader = gson.newJsonReader(reader);

            // The result is computed before finally runs, so the reader closes and the folder is
            // deleted only after the whole document is parsed.
            return adapter.read(jsonReader);
        } finally {
            value.close();
            IoUtils.safeClose(reader);
            zipFile.delete();
            FileUtils.deleteDirectory(unzipDir);
        }
    }

    private void copyStream(InputStream is, File targetFile) throws IOException {
        OutputStream os = null;
        byte[] buffer = new byte[8 * 1024];
        try {
            os = new FileOutputStream(targetFile);
            int count;
            // Copies 8 KB at a time until read signals end of stream with -1; the buffer is local,
            // so parallel conversions never share it.
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } finally {
            IoUtils.safeClose(os);
        }
    }
}
