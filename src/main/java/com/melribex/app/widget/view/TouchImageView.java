package com.melribex.app.widget.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that can be pinch-zoomed (between minZoom and maxZoom times the size the scale type
 * gave it) and dragged. The first gesture or setScrollPosition switches it to a MATRIX scale type
 * starting from what was on screen; a new image or scale type starts over.
 */
public class TouchImageView extends ImageView {
    private float minZoom = 1f;
    private float maxZoom = 3f;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private float baseScale;
    private boolean synced;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                toMatrix();
                float scale = scaleOf();
                float target = Math.max(baseScale * minZoom, Math.min(scale * detector.getScaleFactor(), baseScale * maxZoom));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                toMatrix();
                matrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * Puts the point (x, y) of the image, as fractions of its width and height, in the middle of
     * the view as far as the edges allow: (0, 0) shows the top-left corner.
     */
    public void setScrollPosition(float x, float y) {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0) {
            return;
        }
        toMatrix();
        float scale = scaleOf();
        matrix.setScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f - x * d.getIntrinsicWidth() * scale, getHeight() / 2f - y * d.getIntrinsicHeight() * scale);
        apply();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        synced = false;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        synced = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            dragDetector.onTouchEvent(event);
        }
        return true;
    }

    /** Lets a parent ViewPager page only when the image has no more room in that direction. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF r = imageRect(getImageMatrix());
        return r != null && (direction < 0 ? r.left < -1 : r.right > getWidth() + 1);
    }

    private void toMatrix() {
        if (!synced) {
            matrix.set(getImageMatrix());
            baseScale = scaleOf();
            super.setScaleType(ScaleType.MATRIX);
            synced = true;
        }
    }

    private float scaleOf() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF imageRect(Matrix m) {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(r);
        return r;
    }

    /** Keeps the image over the view (centred on an axis where it is smaller), then shows it. */
    private void apply() {
        RectF r = imageRect(matrix);
        if (r == null) {
            return;
        }
        matrix.postTranslate(fit(r.left, r.right, getWidth()), fit(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float fit(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
