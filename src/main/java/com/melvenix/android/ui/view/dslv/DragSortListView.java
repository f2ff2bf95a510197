/*
 * Extends ListView with a drag gesture that only reports row positions, and only while dragging is
 * on and a listener is set. A press records the row under the finger, each move reports the start
 * row and the current row to drag, and lifting reports them to drop. The view itself reorders
 * nothing, and during those events the list's own scrolling and clicks are bypassed. When the
 * watermark is on, the company and user name are written in one column down the list, on top of
 * the rows.
 */
package com.melvenix.android.ui.view.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to another place while dragging is on (long press), with the
 * team's watermark written across it when that is on.
 */
public class DragSortListView extends ListView {

    private boolean dragEnabled;
    private DragSortListener listener;
    /**
     * INVALID_POSITION means no drag is in progress; ACTION_UP resets the field to it.
     */
    private int dragFrom = INVALID_POSITION;
    private boolean showWaterMark;
    private String companyName = "";
    private String userName = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface DragSortListener {
        void drag(int from, int to);

        void drop(int from, int to);

        void remove(int which);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x22000000);
        paint.setTextSize(36);
    }

    public void setDragSortListener(DragSortListener listener) {
        this.listener = listener;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With dragging off or no listener set, every event goes to ListView's normal handling, so
        // scrolling and clicks work as usual.
        if (!dragEnabled || listener == null) {
            return super.onTouchEvent(ev);
        }
        // pointToPosition returns INVALID_POSITION when the point is over no row, e.g. in a gap
        // below the last item.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded even when invalid, so a press outside the rows makes the whole gesture
                // report nothing.
                dragFrom = position;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragFrom != INVALID_POSITION && position != INVALID_POSITION) {
                    // Called on every move event while the finger is over a row, including
                    // repeated calls with the same target, so the listener gets many drag calls
                    // per gesture.
                    listener.drag(dragFrom, position);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragFrom != INVALID_POSITION && position != INVALID_POSITION) {
                    // Lifting over no row skips drop but still ends the drag just below.
                    listener.drop(dragFrom, position);
                }
                dragFrom = INVALID_POSITION;
                return true;
            default:
                // Other actions, such as a cancel, go to ListView's own handling.
                return super.onTouchEvent(ev);
        }
    }

    public void setIsShowWaterMark(boolean show) {
        showWaterMark = show;
        invalidate();
    }

    public void setWaterMarkCompanyName(String name) {
        companyName = name == null ? "" : name;
    }

    public void setWaterMarkUserName(String name) {
        userName = name == null ? "" : name;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showWaterMark) {
            // Draws one line of text per 240 px from y 120, at x 0 only: on a list 600 px tall the
            // lines fall at 120 and 360. There is no start offset and no repeat across the width,
            // and the name setters do not redraw.
            for (int y = 120; y < getHeight(); y += 240) {
                canvas.drawText(companyName + " " + userName, 0, y, paint);
            }
        }
    }
}
