/*
 * Stand-in for AMap 3D map SDK's TextureMapView: the SDK renders the map natively (OpenGL and .so
 * libraries) and can't run on the JVM. This view draws the in-memory markers as plain circles (or
 * their bitmaps), circles and polylines over a plain background, hosts the info window view,
 * turns drags into camera moves and taps into marker and map clicks, and keeps the camera across
 * saved state. No map tiles are drawn.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

/**
 * Unlike the SDK's map view, which draws map tiles and handles pinch zoom, rotation and tilt, this
 * view draws only overlays and markers on a flat background and moves the camera only on a
 * one-finger drag.
 */
public class TextureMapView extends FrameLayout {
    private static final String STATE_LAT = "amap_camera_lat";
    private static final String STATE_LNG = "amap_camera_lng";
    private static final String STATE_ZOOM = "amap_camera_zoom";

    private AMap map;
    private CameraPosition initialCamera;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markerRadius;
    private final int touchSlop;
    private View infoWindow;
    private Marker infoWindowMarker;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private boolean loaded;
    private boolean resumed;

    public TextureMapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public TextureMapView(Context context, AMapOptions options) {
        this(context, (AttributeSet) null);
        if (options != null) {
            initialCamera = options.getCamera();
        }
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BitmapDescriptorFactory.setContext(context);
        setWillNotDraw(false);
        setClickable(true);
        markerRadius = 8 * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
            if (initialCamera != null) {
                map.restoreCamera(initialCamera);
            }
        }
        return map;
    }

    int getMapWidth() {
        int w = getWidth();
        return w > 0 ? w : getResources().getDisplayMetrics().widthPixels;
    }

    int getMapHeight() {
        int h = getHeight();
        return h > 0 ? h : getResources().getDisplayMetrics().heightPixels;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
            initialCamera = CameraPosition.fromLatLngZoom(
                    new LatLng(savedInstanceState.getDouble(STATE_LAT), savedInstanceState.getDouble(STATE_LNG)),
                    savedInstanceState.getFloat(STATE_ZOOM));
            if (map != null) {
                map.restoreCamera(initialCamera);
            }
        }
    }

    /**
     * In the SDK this resumes map rendering; here it only sets the flag and asks for one redraw.
     */
    public void onResume() {
        resumed = true;
        invalidate();
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void onDestroy() {
        if (map != null) {
            map.clear();
        }
        resumed = false;
    }

    /**
     * The SDK frees tile caches here; the stand-in holds none.
     */
    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            CameraPosition camera = map.getCameraPosition();
            outState.putDouble(STATE_LAT, camera.target.latitude);
            outState.putDouble(STATE_LNG, camera.target.longitude);
            outState.putFloat(STATE_ZOOM, camera.zoom);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!loaded) {
                        loaded = true;
                        if (map != null && map.mapLoadedListener != null) {
                            map.mapLoadedListener.onMapLoaded();
                        }
                    }
                }
            });
        }
    }

    void setInfoWindow(Marker marker, View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindowMarker = marker;
        infoWindow = window;
        if (window != null) {
            if (window.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) window.getParent()).removeView(window);
            }
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public View getInfoWindowView() {
        return infoWindow;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && infoWindowMarker != null && map != null) {
            // The window sits centred above the marker's icon, moved by the marker's offset.
            Point p = map.getProjection().toScreenLocation(infoWindowMarker.getPosition());
            RectF icon = iconRect(infoWindowMarker, p);
            infoWindow.setTranslationX(p.x - infoWindow.getMeasuredWidth() / 2f + infoWindowMarker.getInfoWindowOffsetX());
            infoWindow.setTranslationY(icon.top - infoWindow.getMeasuredHeight() + infoWindowMarker.getInfoWindowOffsetY());
        }
    }

    private RectF iconRect(Marker marker, Point p) {
        BitmapDescriptor icon = marker.getIcon();
        float w = icon != null && icon.getBitmap() != null ? icon.getWidth() : markerRadius * 2;
        float h = icon != null && icon.getBitmap() != null ? icon.getHeight() : markerRadius * 2;
        float left = p.x - w * marker.getAnchorU();
        float top = p.y - h * marker.getAnchorV();
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        if (map == null) {
            return;
        }
        Projection projection = map.getProjection();
        for (Object overlay : map.getOverlays()) {
            if (overlay instanceof Circle) {
                Circle circle = (Circle) overlay;
                Point c = projection.toScreenLocation(circle.getCenter());
                float r = (float) (circle.getRadius() / map.getScalePerPixel());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.getFillColor());
                canvas.drawCircle(c.x, c.y, r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.getStrokeWidth());
                paint.setColor(circle.getStrokeColor());
                canvas.drawCircle(c.x, c.y, r, paint);
            } else if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                List<LatLng> points = line.getPoints();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line.getWidth());
                paint.setColor(line.getColor());
                for (int i = 1; i < points.size(); i++) {
                    Point a = projection.toScreenLocation(points.get(i - 1));
                    Point b = projection.toScreenLocation(points.get(i));
                    canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                }
            }
        }
        // Higher z on top; equal z in the order added (as a tap picks them).
        List<Marker> drawn = map.getMapScreenMarkers();
        java.util.Collections.sort(drawn, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (Marker marker : drawn) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            BitmapDescriptor icon = marker.getIcon();
            if (icon != null && icon.getBitmap() != null) {
                RectF rect = iconRect(marker, p);
                canvas.drawBitmap(icon.getBitmap(), rect.left, rect.top, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0x33, 0x95, 0xFF));
                canvas.drawCircle(p.x, p.y - markerRadius, markerRadius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return super.onTouchEvent(event);
        }
        if (map.mapTouchListener != null) {
            map.mapTouchListener.onTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                // Only the scroll switch is checked; the zoom, rotate and tilt switches never
                // affect this view, unlike the SDK.
                if (dragging && map.getUiSettings().isScrollGesturesEnabled()) {
                    // Dragging the content right moves the camera left.
                    map.scrollBy(lastX - event.getX(), lastY - event.getY());
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.finishCameraMove();
                } else {
                    onTap(event.getX(), event.getY());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.finishCameraMove();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onTap(float x, float y) {
        Projection projection = map.getProjection();
        List<Marker> markers = map.getMapScreenMarkers();
        Marker hit = null;
        // The marker drawn last (highest z, then latest) is on top and wins.
        for (Marker marker : markers) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            if (iconRect(marker, projection.toScreenLocation(marker.getPosition())).contains(x, y)
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        if (hit != null) {
            boolean consumed = map.markerClickListener != null && map.markerClickListener.onMarkerClick(hit);
            if (!consumed) {
                // Default handling: open the marker's window and centre on it.
                hit.showInfoWindow();
                map.animateCamera(CameraUpdateFactory.newLatLng(hit.getPosition()));
            }
        } else if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    /**
     * A tap on the info window reaches the info window click listener.
     */
    void onInfoWindowTapped() {
        if (infoWindowMarker != null && map != null && map.infoWindowClickListener != null) {
            map.infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child == infoWindow) {
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInfoWindowTapped();
                }
            });
        }
    }
}
