package com.galvonex.network;

/**
 * Told the result of a call, or its error.
 */
public interface CallBack {

    void handleResult(Object object);

    void handleError(Object object);
}
