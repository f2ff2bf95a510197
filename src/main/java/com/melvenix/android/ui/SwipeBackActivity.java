package com.melvenix.android.ui;

/**
 * Base of the screens that close with a swipe back; on this host back is the back key or the
 * title bar's left button.
 */
public class SwipeBackActivity extends MelveNixFragmentActivity {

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
