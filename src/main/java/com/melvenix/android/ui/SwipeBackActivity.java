package com.melvenix.android.ui;

/**
 * Base of the screens that close with a swipe back; on this host back is the back key or the
 * title bar's left button.
 */
public class SwipeBackActivity extends MelveNixFragmentActivity {
}
