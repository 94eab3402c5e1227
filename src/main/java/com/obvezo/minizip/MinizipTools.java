/*
 * Streams a zip archive onto disk entry by entry, checking each entry's resolved path before
 * writing anything for it.
 */
package com.obvezo.minizip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archive tools.
 */
public class MinizipTools {

    private MinizipTools() {
    }

    /**
     * Unpacks every entry of the archive at zipPath into destDir, creating destDir and the
     * entries' directories as needed and replacing files that exist. An entry whose path would
     * leave destDir (such as "../x") fails the whole call.
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("cannot create " + dest);
        }
        // The trailing separator stops a sibling such as /data/out2 from passing as inside
        // /data/out.
        String destRoot = dest.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8 * 1024];
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                // Canonical paths resolve .. and links, so the check compares where the file
                // really lands.
                if (!target.getCanonicalPath().startsWith(destRoot)) {
                    throw new IOException("zip entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        throw new IOException("cannot create " + target);
                    }
                    continue;
                }
                // Archives need not list directory entries, so each file's parent is made here.
                File parent = target.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                // FileOutputStream truncates a file that exists, which is how the file is
                // replaced.
                OutputStream out = new FileOutputStream(target);
                try {
                    int count;
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    // Closed in finally so a failed read or write does not leave the file open;
                    // the archive stream is closed the same way at the end.
                    out.close();
                }
                in.closeEntry();
            }
        } finally {
            in.close();
        }
    }
}
