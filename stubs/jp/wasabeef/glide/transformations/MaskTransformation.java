package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Stand-in for glide-transformations' MaskTransformation: the served glide-transformations 1.0.6
 * lacks it (it came with 2.x, which Maven Central does not serve). Keeps the image only where the
 * mask drawable (e.g. a chat bubble) is opaque: the mask is drawn at the bitmap's size, then the
 * bitmap is drawn over it with SRC_IN.
 */
public class MaskTransformation implements Transformation<Bitmap> {

    private static final Paint MASKING_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        MASKING_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    private final Context context;
    private final BitmapPool bitmapPool;
    private final int maskId;

    public MaskTransformation(Context context, int maskId) {
        this(context, Glide.get(context).getBitmapPool(), maskId);
    }

    public MaskTransformation(Context context, BitmapPool pool, int maskId) {
        this.context = context.getApplicationContext();
        this.bitmapPool = pool;
        this.maskId = maskId;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Drawable mask = ContextCompat.getDrawable(context, maskId);
        Canvas canvas = new Canvas(result);
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        canvas.drawBitmap(source, 0, 0, MASKING_PAINT);

        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public String getId() {
        return "MaskTransformation(maskId=" + context.getResources().getResourceEntryName(maskId) + ")";
    }
}
