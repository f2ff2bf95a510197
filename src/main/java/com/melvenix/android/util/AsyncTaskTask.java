package com.melvenix.android.util;

/**
 * Work for AsyncTaskRunner: task runs off the main thread, result on it.
 */
public abstract class AsyncTaskTask<P, G, R> {

    public abstract void task(P[] params);

    public abstract void result(AsyncTaskResult<R> result);

    public void progress(G[] progress) {
    }

    public void progressText(String text) {
    }

    protected void onCancel() {
    }
}
