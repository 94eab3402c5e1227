/*
 * Resolves an image name or URL and hands it to Glide, with optional cropping, rounded corners or
 * a circle crop. init must run first, since every Glide request is built from the stored context.
 * For plain names, loadImage and loadIcon add an "icon/" prefix when it is missing. They use the
 * file under the config directory if it exists, otherwise the bundled asset at the same relative
 * path. Each path ends in one of the four loadFile/loadUrl methods, which attach a placeholder and
 * a failure logger.
 */
package com.torsanor.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obvezo.utils.LogUtils;

import java.io.File;

public class ImageLoader {

    /**
     * Set only from getApplicationContext() in init, so this static field holds the application
     * context.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Both callbacks return false, so Glide still does its normal error and resource handling
     * after a failure is logged.
     */
    private static class ErrorLoggingListener<T, V> implements RequestListener<T, V> {

        @Override
        public boolean onException(Exception e, T t, Target<V> target, boolean isFirstResource) {
            LogUtils.logError(e);
            return false;
        }

        @Override
        public boolean onResourceReady(V resource, T model, Target<V> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }

    }

    public static void init(Context context){
        ImageLoader.appContext = context.getApplicationContext();
    }

    public static void load(ImageView imageView, String url) {
        loadWithSize(imageView ,url, 0, 0);
    }

    public static void loadWithSize(ImageView imageView, String url, int width, int height) {
        loadImage(imageView, 0, url, null, width, height);
    }

    public static void loadImage(ImageView imageView, int defaultResId, String url, Integer radius, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultResId);
            return;
        }
        // Uses contains, not startsWith, so a url with "icon/" anywhere in it is used unchanged.
        if (!url.contains("icon/")) url = "icon/" + url;
        File file = new File(SpotUtils.getConfigDir(), url);
        if (file.exists() && file.isFile()) {
            if(radius != null) {
                loadFileWithTransform(imageView, defaultResId, file, radius.intValue());
            }else {
                loadFileWithSize(imageView, defaultResId, file, width, height);
            }
        } else {
            if(radius != null) {
                loadUrlWithTransform(imageView, defaultResId, "file:///android_asset/" + url, radius.intValue());
            }else{
                loadUrlWithSize(imageView, defaultResId, "file:///android_asset/" + url, width, height);
            }
        }
    }

    /**
     * Rounds corners with the given radius and a margin of 0, with no CenterCrop first.
     */
    public static void loadFileWithTransform(ImageView imageView, int defaultResId, File file, int radius) {
        if (file == null) {
            imageView.setImageResource(defaultResId);
        } else {
            Glide.with(appContext).load(file).bitmapTransform(new Transformation[]{ new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Glide.get(appContext).getBitmapPool(), radius, 0)}).placeholder(defaultResId).listener(new ErrorLoggingListener()).into(imageView);
        }
    }

    /**
     * Center-crops first, then passes width and height as the rounded-corner transformation's
     * second and third arguments. The size-less entry points pass 0 for both.
     */
    public static void loadFileWithSize(ImageView imageView, int defaultResId, File file, int width, int height) {
        if (file == null) {
            imageView.setImageResource(defaultResId);
        } else {
            Glide.with(appContext).load(file).asBitmap().transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(appContext), new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Glide.get(appContext).getBitmapPool(), width, height)}).placeholder(defaultResId).listener(new ErrorLoggingListener()).into(imageView);
        }
    }

    public static void loadUrlWithTransform(ImageView imageView, int defaultResId, String url, int radius) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultResId);
        } else {
            Glide.with(appContext).load(url).bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Glide.get(appContext).getBitmapPool(), radius, 0)}).placeholder(defaultResId).listener(new ErrorLoggingListener()).into(imageView);
        }
    }

    public static void loadUrlWithSize(ImageView imageView, int defaultResId, String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultResId);
        } else {
            Glide.with(appContext).load(url).asBitmap().transform(new Transformation[]{ new com.bumptech.glide.load.resource.bitmap.CenterCrop(appContext), new jp.wasabeef.glide.transformations.RoundedCornersTransformation(Glide.get(appContext).getBitmapPool(), width, height)}).placeholder(defaultResId).listener(new ErrorLoggingListener()).into(imageView);
        }
    }

    public static void loadWithRadius(ImageView imageView, String url, Integer radius) {
        loadWithRadiusSize(imageView, url, radius, 0, 0);
    }

    public static void loadWithRadiusSize(ImageView imageView, String url, Integer radius, int width, int height) {
        loadImage(imageView, 0, url, radius, width, height);
    }

    public static void loadOrDefault(ImageView imageView, int defaultResId, String url) {
        loadIcon(imageView, defaultResId, url, 0, 0);
    }

    /**
     * Does the same lookup as loadImage without the radius option, so it always ends in
     * loadFileWithSize or loadUrlWithSize.
     */
    public static void loadIcon(ImageView imageView, int defaultResId, String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultResId);
        } else {
            if (!url.contains("icon/")) url = "icon/" + url;

            File file = new File(SpotUtils.getConfigDir(), url);

            if (file.exists() && file.isFile()) {
                loadFileWithSize(imageView, defaultResId, file, width, height);
            } else {
                loadUrlWithSize(imageView, defaultResId, "file:///android_asset/" + url, width, height);
            }
        }
    }

    /**
     * Sends url to Glide as given, with no "icon/" prefix or config-directory lookup.
     */
    public static void loadIconDefault(ImageView imageView, int defaultResId, String url) {
        loadUrlWithSize(imageView, defaultResId, url, 0, 0);
    }

    public static void loadDrawable(ImageView imageView, Drawable drawable, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(drawable);
        } else {
            // Loads as a bitmap with the drawable as placeholder and no transformation.
            Glide.with(appContext).load(url).asBitmap().placeholder(drawable).listener(new ErrorLoggingListener()).into(imageView);
        }
    }

    public static void loadCircle(ImageView imageView, int defaultResId, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultResId);
        } else {
            // No listener is attached here, so circle-load failures are not logged.
            Glide.with(appContext).load(url).bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(appContext).getBitmapPool())}).placeholder(defaultResId).into(imageView);
        }
    }

}
