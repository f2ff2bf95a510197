package com.dornemex.xuntong.lightapp.runtime.sa.operation;

/**
 * The page's own loading indicator.
 */
public class SpecialLoadingOperation {

    /** The screen that shows it. */
    public interface Host {

        void showSpecialLoading();

        void hideSpecialLoading();
    }
}
