package com.dornemex.eas.eclite.ui.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands a touch on the title bar to its listener; the touch goes on to the bar's buttons.
 */
public class TitleBarTouchListener implements View.OnTouchListener {

    public interface TitleBarTouchEventListener {
        void onTouchEvent(MotionEvent ev);
    }

    private TitleBarTouchEventListener listener;

    public void setTouchEventListener(TitleBarTouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onTouchEvent(event);
        }
        return false;
    }
}
