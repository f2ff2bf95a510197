/*
 * Sends each reply to onSuccess when isOk holds; otherwise it sends it to onError with an
 * Exception built from the reply's error text.
 */
package com.dornemex.eas.eclite.support.net;

/**
 * A reply handler split into success and failure.
 */
public abstract class ResponseCallback<T extends Response> implements Listener<T> {

    @Override
    public void onDataReceived(T resp) {
        if (resp.isOk()) {
            onSuccess(resp);
        } else {
            onError(new Exception(resp.error));
        }
    }

    public abstract void onSuccess(T response);

    /**
     * Does nothing by default, so a failure has no effect unless a subclass overrides this.
     */
    public void onError(Exception exception) {
    }
}
