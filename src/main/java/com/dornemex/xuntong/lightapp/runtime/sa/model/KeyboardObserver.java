package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides over a window, from how much of the window's root
 * view stays visible after each layout.
 */
public class KeyboardObserver {

    /** Hears the keyboard of one window. */
    public interface OnKeyboardListener {

        void onLayoutChanged();

        void onKeyboardHidden();

        void onKeyboardShown(int keyboardHeight);
    }

    private static final KeyboardObserver INSTANCE = new KeyboardObserver();

    public static KeyboardObserver getInstance() {
        return INSTANCE;
    }

    public void observe(final View root, final OnKeyboardListener listener) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int shownHeight;

            @Override
            public void onGlobalLayout() {
                listener.onLayoutChanged();
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int covered = root.getRootView().getHeight() - visible.bottom;
                int height = covered > root.getRootView().getHeight() / 4 ? covered : 0;
                if (height != shownHeight) {
                    shownHeight = height;
                    if (height > 0) {
                        listener.onKeyboardShown(height);
                    } else {
                        listener.onKeyboardHidden();
                    }
                }
            }
        });
    }
}
