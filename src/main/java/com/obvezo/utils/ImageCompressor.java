/*
 * Shrinks an image file for upload in one pass. compress calls decodeScaled, which reads only the
 * bounds, asks readRotation for the EXIF angle, picks a power-of-two sample size and finishes with
 * a scale-and-rotate matrix. Whenever no bitmap can be produced, compress falls back to copy,
 * which streams the original bytes to the destination unchanged. A bitmap that is produced is
 * always written as JPEG at JPEG_QUALITY, whatever the source format.
 */
package com.obvezo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shrinks photos for upload: the image is turned upright by its EXIF orientation, scaled down to
 * fit the given size with its aspect ratio kept, and written as JPEG.
 */
public class ImageCompressor {
    /**
     * Quality on the 0 to 100 scale that Bitmap.compress takes.
     */
    private static final int JPEG_QUALITY = 85;

    private ImageCompressor() {
    }

    /**
     * Writes the compressed image of srcPath to dest. A 4000x3000 photo with a 2048x2048 limit
     * becomes 2048x1536; a smaller one keeps its size and is only re-encoded as JPEG. When the
     * source cannot be decoded, or memory runs out, the source bytes are copied to dest unchanged,
     * so the upload still carries the original.
     */
    public static void compress(String srcPath, File dest, ImageSize maxSize) {
        try {
            // Null means the source could not be decoded.
            Bitmap bitmap = decodeScaled(srcPath, maxSize);
            if (bitmap == null) {
                copy(new File(srcPath), dest);
                return;
            }
            OutputStream out = new FileOutputStream(dest);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                // The finally block closes the file and frees the pixel memory even when compress
                // throws, instead of waiting for garbage collection.
                out.close();
                bitmap.recycle();
            }
        } catch (IOException | OutOfMemoryError e) {
            // OutOfMemoryError is caught too, so a huge photo ends as an uncompressed copy instead
            // of crashing; a partly written dest is overwritten by the copy.
            LogUtils.logException(e);
            try {
                copy(new File(srcPath), dest);
            } catch (IOException copyError) {
                // If the copy fails too, dest may be missing or partial, and nothing is thrown to
                // the caller.
                LogUtils.logException(copyError);
            }
        }
    }

    private static Bitmap decodeScaled(String srcPath, ImageSize maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the header is read and no pixels are allocated; a size of
        // zero or less means the file is not a decodable image.
        BitmapFactory.decodeFile(srcPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        int rotation = readRotation(srcPath);
        // The limit applies to the upright picture, so a sideways one is measured crosswise.
        boolean sideways = rotation == 90 || rotation == 270;
        // For example, a 4000x3000 file tagged with 90 degrees is treated as 3000x4000.
        int width = sideways ? bounds.outHeight : bounds.outWidth;
        int height = sideways ? bounds.outWidth : bounds.outHeight;

        // The tighter of the two ratios wins, and the cap of 1 means images are never enlarged:
        // 4000x3000 within 2048x2048 gives min(0.512, 0.683) = 0.512.
        float scale = Math.min(1f, Math.min(maxSize.getWidth() / (float) width, maxSize.getHeight() / (float) height));
        // Math.max(1, ...) keeps a very thin image from rounding to a zero dimension.
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));

        // Decodes at the largest power-of-two reduction that is still at least the target size.
        int sampleSize = 1;
        // For 8000x6000 with target 2048x1536, 4000 and 3000 pass, so the sample size becomes 2;
        // then 2000 < 2048 stops the loop. The matrix does the rest of the scaling, which stays a
        // reduction.
        while (width / (sampleSize * 2) >= targetWidth && height / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The loop produces only powers of two, which the decoder uses as they are.
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(srcPath, options);
        if (decoded == null) {
            return null;
        }

        // These are compared in upright terms, to match the targets computed above.
        int decodedWidth = sideways ? decoded.getHeight() : decoded.getWidth();
        int decodedHeight = sideways ? decoded.getWidth() : decoded.getHeight();
        // An upright image already at the target size needs no second bitmap; for example, a
        // 1600x1200 photo with a 2048 limit has scale 1 and sample size 1.
        if (rotation == 0 && decodedWidth == targetWidth && decodedHeight == targetHeight) {
            return decoded;
        }
        // The scale is applied to the stored axes, before the rotation turns them upright.
        int rawTargetWidth = sideways ? targetHeight : targetWidth;
        int rawTargetHeight = sideways ? targetWidth : targetHeight;
        Matrix matrix = new Matrix();
        // The factors map the decoded size onto the target in stored axes, for example 4000x3000
        // decoded to 2048x1536 gives 0.512 on both; the rotation is applied after the scaling.
        matrix.postScale(rawTargetWidth / (float) decoded.getWidth(), rawTargetHeight / (float) decoded.getHeight());
        matrix.postRotate(rotation);
        // filter=true smooths the reduction. createBitmap can return the same object when nothing
        // changes, which is why the recycle below is guarded.
        Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        if (result != decoded) {
            decoded.recycle();
        }
        return result;
    }

    private static int readRotation(String srcPath) {
        try {
            // A missing orientation tag defaults to ORIENTATION_NORMAL, which gives 0.
            int orientation = new ExifInterface(srcPath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations also give 0, so only the three pure rotations change the
                // picture.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Images without EXIF data (PNG, screenshots) are taken as upright.
            return 0;
        }
    }

    private static void copy(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                // read returns -1 only at the end of the stream, and count can be smaller than the
                // buffer, so only count bytes are written.
                byte[] buffer = new byte[8 * 1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            // The nested finally blocks close dest before src, and each is closed even if the step
            // inside throws.
            in.close();
        }
    }
}
