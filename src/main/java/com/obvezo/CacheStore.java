/*
 * Persists values across restarts: get checks the in-memory map, then reads the key's file and
 * caches what it finds; put updates the map and rewrites the file through a temporary copy; remove
 * clears both. Every file name comes from fileOf, which hashes the key into the directory given by
 * getDirectory, so all three paths agree on where a key lives. The public methods are synchronized
 * on the class, so only one thread at a time changes the map and the files.
 */
package com.obvezo;

import com.obvezo.utils.FileUtils;
import com.obvezo.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Key-object store that survives restarts. Each value is written with Java serialization to its
 * own file under the app's files directory and kept in memory after the first read, so repeated
 * reads do not touch the disk. The files directory comes from {@link AppEnv}, so the store works
 * from Application.onCreate on, before any Activity exists.
 *
 * Values must be Serializable to be persisted. A value that is not stays in memory for the
 * lifetime of the process only, and the failure is logged.
 */
public class CacheStore {
    private static final String DIR_NAME = "cache_store";
    private static final String FILE_SUFFIX = ".obj";

    /**
     * Values read or written in this process. A key that is absent here may still have a file.
     */
    private static final Map<String, Object> memory = new HashMap<>();

    private CacheStore() {
    }

    /**
     * Directory of the store's files. It may not exist yet; FileUtils.ensureCacheDir creates it.
     */
    public static File getDirectory() {
        AppEnv env = AppEnv.getInstance();
        if (env == null) {
            // Fails before touching any file when AppEnv.init has not run yet.
            throw new IllegalStateException("AppEnv.init has not been called");
        }
        return new File(env.getContext().getFilesDir(), DIR_NAME);
    }

    /**
     * Returns the value stored under key, or null when there is none or its file cannot be read.
     * The type is inferred from the assignment, so a value of another type fails with
     * ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(String key) {
        // The map never holds null, because put turns null into remove and only non-null reads are
        // cached, so containsKey means a real hit.
        if (memory.containsKey(key)) {
            return (T) memory.get(key);
        }
        Object value = readFile(key);
        // A miss is not cached, so every get of an absent key checks the disk again.
        if (value != null) {
            memory.put(key, value);
        }
        return (T) value;
    }

    /**
     * Same as {@link #getOrDefault(String, Object)}.
     */
    public static <T> T get(String key, T defaultValue) {
        return getOrDefault(key, defaultValue);
    }

    /**
     * Returns the value stored under key, or defaultValue when there is none. The default is not
     * stored.
     */
    public static synchronized <T> T getOrDefault(String key, T defaultValue) {
        // get is synchronized on the same class lock, and Java locks are reentrant, so this nested
        // call does not block.
        T value = get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Stores value under key, replacing any earlier value. A null value removes the key.
     */
    public static synchronized void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        // The map is updated before the Serializable check, so a value that cannot be written can
        // still be read back in this process.
        memory.put(key, value);
        if (!(value instanceof Serializable)) {
            LogUtils.error("CacheStore: " + value.getClass().getName() + " is not Serializable, kept in memory only: " + key);
            return;
        }
        writeFile(key, value);
    }

    /**
     * Removes the value stored under key from memory and disk. Removing a missing key does nothing.
     */
    public static synchronized void remove(String key) {
        memory.remove(key);
        File file = fileOf(key);
        if (file.exists() && !file.delete()) {
            LogUtils.error("CacheStore: cannot delete " + file);
        }
    }

    private static Object readFile(String key) {
        File file = fileOf(key);
        // isFile is false both for a missing file and for a directory, and either case gives null
        // without opening a stream.
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
            return in.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            // A damaged file, or one written by a version whose classes changed, is dropped so the
            // next read does not fail again.
            LogUtils.logException(e);
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static void writeFile(String key, Object value) {
        FileUtils.ensureCacheDir();
        File file = fileOf(key);
        // Written to a side file first and renamed, so a crash mid-write leaves the old value.
        File tmp = new File(file.getPath() + ".tmp");
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            out.writeObject(value);
            // Closed here, before the rename, so the buffered bytes reach tmp; out is then set to
            // null so finally does not close it a second time.
            out.close();
            out = null;
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename " + tmp + " to " + file);
            }
        } catch (IOException e) {
            // Also reached for a Serializable value holding a field that is not serializable.
            LogUtils.logException(e);
            // Removes the partial or unrenamed side file; the previous file under the key is left
            // as it was.
            tmp.delete();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Keys may hold any characters (ids, slashes), so the file name is the key's MD5 in hex.
     */
    private static File fileOf(String key) {
        // String.valueOf turns a null key into "null", so a null key and the key "null" share one
        // file.
        return new File(getDirectory(), md5Hex(String.valueOf(key)) + FILE_SUFFIX);
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask is needed because bytes are signed: 0xA5 is -91, -91 >> 4 is -6, and -6
                // & 0xf is 10, giving 'a'; the low nibble 5 gives '5', so the byte becomes "a5"
                // and the 16 digest bytes become 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // Every Java platform has MD5 and UTF-8; the hash code keeps the name usable anyway.
            return Integer.toHexString(text.hashCode());
        }
    }

    /**
     * Close failures are only logged, so cleanup in a finally block never replaces the result or
     * exception of the try.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.logError(e);
            }
        }
    }
}
