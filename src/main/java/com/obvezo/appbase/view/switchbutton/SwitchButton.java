/*
 * Keeps CompoundButton's checked state and click toggling but draws its own look in onDraw. The
 * listener is held in a field here as well as in the base class. That lets setChecked(checked,
 * false) detach it from the base for one change and then put it back.
 */
package com.obvezo.appbase.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.obvezo.R;

/**
 * On/off switch drawn as a rounded track with a round thumb: the track takes the app colour and
 * the thumb sits on the right when checked. A tap toggles it; setChecked(checked, false) changes it
 * without telling the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {
    private static final float WIDTH_DP = 48f;
    private static final float HEIGHT_DP = 28f;
    private static final float THUMB_INSET_DP = 2f;
    private static final int TRACK_OFF_COLOR = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final float density;
    /**
     * Copy of the registered listener, needed to reattach it after a silent setChecked.
     */
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setClickable(true);
        // No button drawable or text of CompoundButton's own; onDraw draws the switch.
        setButtonDrawable(null);
        setBackgroundDrawable(null);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * @param notify false keeps the OnCheckedChangeListener from hearing of this change
     */
    public void setChecked(boolean checked, boolean notify) {
        if (notify) {
            setChecked(checked);
            return;
        }
        // With no listener in the base class nobody is told, yet the checked state still changes
        // and the switch redraws.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is added to the 48×28dp track, so a padded switch grows rather than squeezing
        // the track.
        int width = Math.round(WIDTH_DP * density) + getPaddingLeft() + getPaddingRight();
        int height = Math.round(HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws because the thumb's side and the track colour come straight from isChecked in
        // onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Half the track height makes the ends full semicircles; at 28dp that is a 14dp radius.
        float radius = track.height() / 2f;
        paint.setColor(isChecked() ? getResources().getColor(R.color.main_color_normal) : TRACK_OFF_COLOR);
        if (!isEnabled()) {
            // Half alpha is set after setColor because setColor resets alpha. The thumb's later
            // setColor resets it again, so only the track fades.
            paint.setAlpha(128);
        }
        canvas.drawRoundRect(track, radius, radius, paint);
        float thumbRadius = radius - THUMB_INSET_DP * density;
        // The thumb is centred one track radius in from either end, on the end cap's centre, and
        // is 2dp smaller, leaving a ring of track around it.
        float cx = isChecked() ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
    }
}
