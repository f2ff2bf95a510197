package com.dornemex.xuntong.lightapp.runtime.sa.contract;

/**
 * Moves in the page's history.
 */
public interface WebHistoryOperation {

    void reload();

    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);
}
