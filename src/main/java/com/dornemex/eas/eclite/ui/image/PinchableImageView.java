package com.dornemex.eas.eclite.ui.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that zooms with two fingers (1x to 4x) and pans with one while zoomed. While zoomed it
 * takes horizontal drags for itself until its edge is reached, so a pager around it pages only
 * then.
 */
public class PinchableImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public PinchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    public float getScale() {
        return scale;
    }

    /**
     * Zooms by the factor around the point, within 1x to 4x.
     */
    public void zoom(float factor, float x, float y) {
        factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
        scale *= factor;
        matrix.postScale(factor, factor, x, y);
        keepInside();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            int index = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (!scaleDetector.isInProgress() && scale > 1f) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                keepInside();
            }
            lastX = event.getX();
            lastY = event.getY();
        }
        return true;
    }

    /**
     * A zoomed picture scrolls while it has more of itself on that side (direction below 0: its
     * left side, above 0: its right side).
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF bounds = bounds();
        return scale > 1f && (direction < 0 ? bounds.left < 0 : bounds.right > getWidth());
    }

    private RectF bounds() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * The zoomed picture always covers the view: it is moved back where an edge came inside.
     */
    private void keepInside() {
        RectF rect = bounds();
        float dx = rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
        float dy = rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
