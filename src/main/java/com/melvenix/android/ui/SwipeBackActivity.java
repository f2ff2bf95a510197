package com.melvenix.android.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.melvenix.client.R;

/**
 * Base of the screens that close with a swipe back; on this host back is the back key or the
 * title bar's left button.
 */
public class SwipeBackActivity extends MelveNixFragmentActivity {

    private boolean customizeOrientation;

    /**
     * Called before onCreate by a screen that sets its own orientation; the others stay portrait.
     */
    public void setCustomizeOrientation(boolean customize) {
        customizeOrientation = customize;
    }

    /**
     * There is no swipe gesture on this host, so there is nothing to turn off.
     */
    public void setSwipeBackDisabled(boolean disabled) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!customizeOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A screen that set its layout before onCreate gets its title bar bound here.
        if (getWindow().peekDecorView() != null && findViewById(R.id.titlebar) != null) {
            initActionBar(this);
        }
    }

    private final SwipeBackHelper swipeBackHelper = new SwipeBackHelper();

    public SwipeBackHelper getSwipeBackHelper() {
        return swipeBackHelper;
    }

    /**
     * A swipe back is a back press here: a screen's swipe listener, when set, takes it.
     */
    @Override
    public void onBackPressed() {
        if (swipeBackHelper.listener != null) {
            swipeBackHelper.listener.onClick(null);
        } else {
            super.onBackPressed();
        }
    }

    public static class SwipeBackHelper {

        android.view.View.OnClickListener listener;

        public void setSwipeBackListener(android.view.View.OnClickListener listener) {
            this.listener = listener;
        }
    }
}
