package com.kinggrid.iapprevision;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for KingGrid's signature pad view (iAppRevision SDK): once writing is on, each touch
 * stroke is kept and drawn in the configured pen; getSignBitmap gives the strokes (and the
 * stamp text) on a transparent bitmap.
 */
public class iAppRevisionView extends View {

    private final List<Path> strokes = new ArrayList<Path>();
    private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean writing;
    private String fieldName;
    private String stampText;

    public iAppRevisionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pen.setStyle(Paint.Style.STROKE);
        pen.setStrokeCap(Paint.Cap.ROUND);
        pen.setStrokeJoin(Paint.Join.ROUND);
    }

    /** The pad draws with or without a licence; the revision client checks it. */
    public void setCopyRight(Activity activity, String key) {
    }

    /** Pen colour, width in pixels, and type (0 pen, else brush: the same line here). */
    public void configSign(int color, int width, int type) {
        pen.setColor(color);
        pen.setStrokeWidth(Math.max(width, 1));
        invalidate();
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setStampText(String stampText) {
        this.stampText = stampText;
    }

    /** From now on touches write. */
    public void useWriteSign() {
        writing = true;
    }

    public void clearSign() {
        strokes.clear();
        invalidate();
    }

    public int getStrokeCount() {
        return strokes.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!writing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Path stroke = new Path();
                stroke.moveTo(event.getX(), event.getY());
                strokes.add(stroke);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!strokes.isEmpty()) {
                    strokes.get(strokes.size() - 1).lineTo(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, pen);
        }
        if (stampText != null && !strokes.isEmpty()) {
            Paint text = new Paint(pen);
            text.setStyle(Paint.Style.FILL);
            text.setTextSize(pen.getStrokeWidth() * 3);
            canvas.drawText(stampText, 8, getHeight() - 8, text);
        }
    }

    /** The signature as drawn, or null when nothing was written. */
    public Bitmap getSignBitmap() {
        if (strokes.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
