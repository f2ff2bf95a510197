/*
 * When the watermark is on, draws the company and user name, joined by a space, as a faint grid of
 * text over the layout's children. The name setters only store values and do not redraw, while
 * setIsShowWaterMark calls invalidate. Names set before turning the watermark on therefore appear
 * at once, and later changes show on the next redraw. startHeight moves the first row down.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that writes the company and user name across itself when the watermark is on.
 */
public class WaterMarkRelativeLayout extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showWaterMark;
    private int startHeight;
    private String companyName = "";
    private String userName = "";

    public WaterMarkRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(0x22000000);
        paint.setTextSize(36);
    }

    public void setIsShowWaterMark(boolean show) {
        showWaterMark = show;
        invalidate();
    }

    public void setStartHeight(int startHeight) {
        this.startHeight = startHeight;
    }

    public void setWaterMarkCompanyName(String name) {
        companyName = name == null ? "" : name;
    }

    public void setWaterMarkUserName(String name) {
        userName = name == null ? "" : name;
    }

    public void setIsFromChatActivity(boolean fromChat) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the text lies over them.
        super.dispatchDraw(canvas);
        if (showWaterMark) {
            String text = companyName + " " + userName;
            // Rows start 120 px below startHeight and repeat every 240 px; columns repeat every
            // 400 px from the left edge, all while inside the view. With startHeight 0, a height
            // of 600 and a width of 900, rows fall at y 120 and 360 and columns at x 0, 400 and
            // 800. Text is drawn from its baseline and can run past the right edge.
            for (int y = startHeight + 120; y < getHeight(); y += 240) {
                for (int x = 0; x < getWidth(); x += 400) {
                    canvas.drawText(text, x, y, paint);
                }
            }
        }
    }
}
