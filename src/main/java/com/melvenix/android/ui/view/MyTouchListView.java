/*
 * Passes each touch event to a registered callback before the list's normal dispatch. The owner
 * therefore sees the whole gesture stream, including events that a row or child goes on to
 * consume.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that reports every touch to its owner before handling it.
 */
public class MyTouchListView extends ListView {

    private MyTouchEvent touchEvent;

    public interface MyTouchEvent {
        void onTouch(MotionEvent event);
    }

    public MyTouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyTouchEvent(MyTouchEvent touchEvent) {
        this.touchEvent = touchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchEvent != null) {
            // The callback returns nothing, so it can observe the event but never stop or change
            // it; the list then handles the event as usual.
            touchEvent.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
