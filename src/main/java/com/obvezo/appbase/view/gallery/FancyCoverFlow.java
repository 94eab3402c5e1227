/*
 * Every cover gets an offset from getOffset: -1 to 1, its centre's distance from the gallery's
 * centre over the action distance. getChildStaticTransformation uses the offset's size to blend
 * alpha and scale towards the unselected values, and its sign to turn the cover with a Camera.
 * drawChild uses it to lower saturation through a colour-filtered layer. The setters only store
 * values, and each draw reads them.
 */
package com.obvezo.appbase.view.gallery;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover flow: a horizontal Gallery whose covers away from the centre are drawn smaller, paler,
 * less saturated and turned, the more so the further out they are, up to the unselected values at
 * the action distance from the centre.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
    /**
     * As action distance: the effects reach their full strength one cover beyond the edge of the
     * view, i.e. at half the view's width plus half a cover's.
     */
    public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    private float unselectedAlpha = 1f;
    private float unselectedSaturation = 1f;
    private float unselectedScale = 1f;
    private int maxRotation;
    private float scaleDownGravity = 0.5f;
    private int actionDistance = ACTION_DISTANCE_AUTO;

    private final Camera camera = new Camera();
    private final ColorMatrix colorMatrix = new ColorMatrix();
    private final Paint saturationPaint = new Paint();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this Gallery never calls getChildStaticTransformation, and no cover would be
        // faded, scaled or turned.
        setStaticTransformationsEnabled(true);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        // Stored here as well because the override below never calls the base version and fades
        // from this field.
        this.unselectedAlpha = unselectedAlpha;
    }

    /**
     * 0 draws the outer covers grey, 1 in full colour.
     */
    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    /**
     * Degrees the outer covers are turned about their vertical axis.
     */
    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    /**
     * Where the covers shrink towards: 0 their top, 0.5 their middle, 1 their bottom.
     */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    /**
     * Distance from the centre in pixels at which the effects are full, or ACTION_DISTANCE_AUTO.
     */
    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    /**
     * How far the child is from the centre: 0 centred, -1 or 1 at the action distance or beyond.
     */
    private float getOffset(View child) {
        // Auto example: a 1000px gallery with 200px covers gives 600, so a cover centred 300px
        // right of the middle gets offset 0.5.
        int distance = actionDistance == ACTION_DISTANCE_AUTO
                ? (getWidth() + child.getWidth()) / 2 : actionDistance;
        if (distance <= 0) {
            return 0f;
        }
        float center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        return Math.max(-1f, Math.min(1f, (childCenter - center) / distance));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float offset = getOffset(child);
        float amount = Math.abs(offset);
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        // Linear blend: unselectedAlpha 0.4 at offset 0.5 gives 1 - 0.5 × 0.6 = 0.7.
        t.setAlpha(1f - amount * (1f - unselectedAlpha));
        Matrix matrix = t.getMatrix();
        float pivotX = child.getWidth() / 2f;
        float pivotY = child.getHeight() * scaleDownGravity;
        if (maxRotation != 0) {
            camera.save();
            // Negated so covers on either side of centre turn opposite ways, by up to maxRotation
            // degrees at the action distance.
            camera.rotateY(-offset * maxRotation);
            camera.getMatrix(matrix);
            camera.restore();
            // The Camera rotates about the origin, so the pivot is moved there first and moved
            // back afterwards.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
        // Applied after the rotation, about the same pivot: unselectedScale 0.6 gives 0.6 at
        // offset 1 and 0.9 at offset 0.25.
        float scale = 1f - amount * (1f - unselectedScale);
        matrix.postScale(scale, scale, pivotX, pivotY);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float saturation = 1f - Math.abs(getOffset(child)) * (1f - unselectedSaturation);
        // Full saturation skips the offscreen layer; the centred cover, and every cover when
        // unselectedSaturation is 1, always takes this path.
        if (saturation >= 1f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        colorMatrix.setSaturation(saturation);
        saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // The child draws into a layer bounded by its own rectangle. restoreToCount composites it
        // through saturationPaint's filter, e.g. unselectedSaturation 0 at offset 0.5 gives 0.5.
        int saved = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(),
                saturationPaint, Canvas.ALL_SAVE_FLAG);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saved);
        return more;
    }
}
