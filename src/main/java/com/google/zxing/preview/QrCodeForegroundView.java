/*
 * Draws the scanner overlay on each frame using values from subclass hooks: mask, corners, scan
 * line and tip text. Each draw advances the scan line and schedules a redraw of the frame area
 * after getInvaliteTime, so the line keeps moving while the view is shown.
 */
package com.google.zxing.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: the dimmed mask around the scan frame, the frame's corner
 * lines, a moving scan line and the tip under the frame. Subclasses give colours and sizes.
 */
public abstract class QrCodeForegroundView extends View {

    protected final Resources res;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Offset of the scan line below the frame's top, kept below the frame height.
     */
    private int scanLine;

    public QrCodeForegroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        res = context.getResources();
    }

    protected abstract int getCornerHeight();

    protected abstract int getCornerWidth();

    protected abstract int getFrameLineColor();

    protected abstract long getInvaliteTime();

    protected abstract int getMaskColor();

    protected abstract int getOpaque();

    protected abstract int getPointColor();

    protected abstract Rect getPreviewFramingRect();

    protected abstract int getResultColor();

    protected abstract String getScanText();

    protected abstract int getScanTextColor();

    protected abstract int getScanTextLeft();

    protected abstract int getScanTextSize();

    protected abstract int getScanTextTop();

    protected abstract String getScanType();

    /** Whether the points where a code seems to be are marked. */
    protected abstract boolean showResultPoints();

    /** Starts drawing the frame and its moving scan line. */
    public void drawViewfinder() {
        // Restarts the line at the top; onDraw then steps it forward.
        scanLine = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getPreviewFramingRect();
        paint.setColor(getMaskColor());
        // Alpha is capped at 160 of 255, so the preview always shows through the mask.
        paint.setAlpha(Math.min(getOpaque(), 160));
        // Top and bottom bands span the full width; the left and right bands below cover only the
        // frame's height, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        paint.setColor(getFrameLineColor());
        int w = getCornerWidth();
        // Clamped so corner bars never run past a short frame.
        int h = Math.min(getCornerHeight(), frame.height());
        // Each corner takes two bars, one w wide and h tall and one h wide and w tall, which form
        // an L.
        canvas.drawRect(frame.left, frame.top, frame.left + w, frame.top + h, paint);
        canvas.drawRect(frame.right - w, frame.top, frame.right, frame.top + h, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + h, frame.top + w, paint);
        canvas.drawRect(frame.right - h, frame.top, frame.right, frame.top + w, paint);
        canvas.drawRect(frame.left, frame.bottom - h, frame.left + w, frame.bottom, paint);
        canvas.drawRect(frame.right - w, frame.bottom - h, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - w, frame.left + h, frame.bottom, paint);
        canvas.drawRect(frame.right - h, frame.bottom - w, frame.right, frame.bottom, paint);
        paint.setColor(showResultPoints() ? getPointColor() : getFrameLineColor());
        // Steps 5 px per draw and wraps: with a 300 px frame it goes 5, 10, … 295, then 0.
        // Math.max stops a zero-height frame from dividing by zero.
        scanLine = (scanLine + 5) % Math.max(frame.height(), 1);
        canvas.drawRect(frame.left, frame.top + scanLine, frame.right, frame.top + scanLine + 2, paint);
        paint.setColor(getScanTextColor());
        paint.setTextSize(getScanTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        // With CENTER alignment, getScanTextLeft is the text's centre, not its left edge.
        canvas.drawText(getScanText(), getScanTextLeft(), getScanTextTop(), paint);
        // Only the frame rectangle is redrawn later, which keeps the scan line moving.
        postInvalidateDelayed(getInvaliteTime(), frame.left, frame.top, frame.right, frame.bottom);
    }
}
