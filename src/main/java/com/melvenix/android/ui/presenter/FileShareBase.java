package com.melvenix.android.ui.presenter;

/**
 * A file page's logic, started with its page and released with it.
 */
public interface FileShareBase {
    void init();

    void release();
}
