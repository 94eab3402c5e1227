/*
 * Streams a file as an OkHttp request body, optionally replacing it with a compressed copy. When
 * an ImageSize is given, the first call to contentLength or writeTo compresses the file into a
 * temp file in the app cache. Both methods then use that copy, so the reported length matches the
 * bytes written. writeTo deletes the copy afterwards, so a later call compresses the file again.
 */
package com.obvezo.appbase.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import com.obvezo.appbase.app.BaseApplication;
import com.obvezo.utils.FileUtils;
import com.obvezo.utils.ImageCompressor;
import com.obvezo.utils.ImageSize;

import java.io.File;
import java.io.IOException;

/**
 * This class defines a request body with a file
 *
 */
public class FileRequestBody extends RequestBody {
    private MediaType mediaType;
    private File file;
    private ImageSize imageSize;
    /**
     * Null whenever no compressed copy exists; compressIfNeeded fills it and writeTo clears it.
     */
    private File compressedFile;

    /**
     * Constructor with parameters
     *
     * @param mediaType
     * @param file
     */
    public FileRequestBody(MediaType mediaType, File file, ImageSize imageSize) {
        super();
        this.mediaType = mediaType;
        this.file = file;
        this.imageSize = imageSize;
    }

    /**
     * Returns the content type of the file
     *
     * @return MediaType
     */
    @Override
    public MediaType contentType() {
        return mediaType;
    }

    /**
     * Returns the size of the file
     *
     * @return long
     */
    @Override
    public long contentLength() {
        compressIfNeeded();
        return (compressedFile == null ? file : compressedFile).length();
    }

    /**
     * Writes file in outputstream
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        compressIfNeeded();
        File sourceFile = compressedFile == null ? file : compressedFile;
        Source source = null;
        try {
            source = Okio.source(sourceFile);
            sink.writeAll(source);
        } finally {
            Util.closeQuietly(source);
        }
        // A copy made by contentLength without a following writeTo stays in the cache directory
        // until writeTo runs.
        if (compressedFile != null) {
            compressedFile.delete();
        }
        compressedFile = null;
    }

    private void compressIfNeeded() {
        // With imageSize null, the original file is sent unchanged and no temp file is created.
        if (compressedFile == null && imageSize != null) {
            compressedFile = FileUtils.createTempFile(BaseApplication.getInstance().getCacheDir(), null);
            ImageCompressor.compress(file.getAbsolutePath(), compressedFile, imageSize);
        }
    }
}
