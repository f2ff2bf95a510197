/*
 * Computes a centred card rectangle in the space between the top and bottom margins, dims the area
 * around it with four rectangles and outlines it. getCropRect is public and returns the same
 * rectangle that onDraw uses.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The frame a business card is held in (1.6:1), between the title bar and the bottom controls;
 * the rest is dimmed. In the scan-or-card mode the card stands upright.
 */
public class CardViewfinderView extends View {

    private final Paint mask = new Paint();
    private final Paint frame = new Paint();
    private int topMargin;
    private int bottomMargin;
    private boolean multiMode;

    public CardViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Semi-transparent black for the area outside the frame.
        mask.setColor(0x99000000);
        frame.setColor(0xFF1D9EE8);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(4);
    }

    public void applyMultiMode() {
        multiMode = true;
        invalidate();
    }

    /**
     * Pixels reserved at the top and bottom; the frame is centred in what remains.
     */
    public void setMerger(int top, int bottom) {
        topMargin = top;
        bottomMargin = bottom;
        invalidate();
    }

    public RectF getCropRect() {
        float width = getWidth();
        float height = getHeight() - topMargin - bottomMargin;
        // Normal mode uses 85% of the width and a height of width/1.6. On a 1000-pixel-wide view,
        // w = 850 and h = 531.25.
        float w = width * 0.85f;
        float h = w / 1.6f;
        if (multiMode) {
            // Upright mode: h = min(0.85 * free height, 1.6 * w), then w = h / 1.6. With width
            // 1000 and free height 1500, h = min(1275, 1360) = 1275 and w = 796.875.
            h = Math.min(height * 0.85f, w * 1.6f);
            w = h / 1.6f;
        }
        float left = (width - w) / 2;
        float top = topMargin + (height - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF crop = getCropRect();
        canvas.drawRect(0, 0, getWidth(), crop.top, mask);
        canvas.drawRect(0, crop.bottom, getWidth(), getHeight(), mask);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, mask);
        canvas.drawRect(crop.right, crop.top, getWidth(), crop.bottom, mask);
        canvas.drawRect(crop, frame);
    }
}
