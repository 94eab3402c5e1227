/*
 * Builds binary reply bodies in memory: colourOf turns a path's hash into a hue at fixed
 * saturation and brightness and returns it as 0xRRGGBB; png writes a one-colour truecolour PNG
 * whose identical rows each start with filter byte 0, with chunk adding each chunk's length, type
 * and CRC; and Zip gathers named entries in the order first added, a repeated name replacing the
 * earlier content, then writes them into one archive.
 */
package com.torsanor.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The binary replies of the backend stand-in: placeholder PNG pictures (a plain colour worked out
 * from the picture's path, so different pictures tell apart) and zip archives.
 */
final class Files {

    private Files() {
    }

    /** The colour of a picture path: a hue from its hash, mid saturation and brightness. */
    static int colourOf(String path) {
        int hue = (path.hashCode() & 0x7fffffff) % 360;
        float value = 0.85f, chroma = value * 0.55f;
        float x = chroma * (1 - Math.abs(hue / 60f % 2 - 1));
        float[] rgb;
        switch (hue / 60) {
            case 0: rgb = new float[]{chroma, x, 0}; break;
            case 1: rgb = new float[]{x, chroma, 0}; break;
            case 2: rgb = new float[]{0, chroma, x}; break;
            case 3: rgb = new float[]{0, x, chroma}; break;
            case 4: rgb = new float[]{x, 0, chroma}; break;
            default: rgb = new float[]{chroma, 0, x}; break;
        }
        float m = value - chroma;
        return Math.round((rgb[0] + m) * 255) << 16 | Math.round((rgb[1] + m) * 255) << 8 | Math.round((rgb[2] + m) * 255);
    }

    /** An RGB PNG of width x height filled with rgb (0xRRGGBB). */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        for (int y = 0; y < height; y++) {
            deflater.write(row); // filter byte 0 (none) + the row's pixels
        }
        deflater.close();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, truecolour, deflate, no filter, no interlace
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(Exchange.UTF_8);
        d.writeInt(data.length);
        d.write(typeBytes);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A zip archive builder: entries in the order added, "dir/name" paths make folders. */
    static final class Zip {
        private final Map<String, byte[]> entries = new LinkedHashMap<>();

        Zip add(String name, byte[] content) {
            entries.put(name, content);
            return this;
        }

        Zip add(String name, String text) {
            return add(name, text.getBytes(Exchange.UTF_8));
        }

        byte[] bytes() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
            zip.close();
            return out.toByteArray();
        }
    }
}
