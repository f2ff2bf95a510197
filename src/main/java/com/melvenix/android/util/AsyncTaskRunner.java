/*
 * A task runs on the transport's background executor. Any exception it throws marks the result
 * ERROR and keeps that exception, and the result is then posted to the main thread in every case.
 */
package com.melvenix.android.util;

import com.galvonex.network.NetworkEngine;

/**
 * Runs a task on the transport's background threads and hands its result to the main thread.
 */
public class AsyncTaskRunner {

    public static <P, G, R> void execute(final AsyncTaskTask<P, G, R> task, final P[] params) {
        NetworkEngine.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final AsyncTaskResult<R> result = new AsyncTaskResult<R>();
                try {
                    // task returns nothing, so the runner fills only stat and error; data stays
                    // null here.
                    task.task(params);
                } catch (Exception e) {
                    result.stat = AsyncTaskResult.Stat.ERROR;
                    result.error = e;
                }
                NetworkEngine.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        task.result(result);
                    }
                });
            }
        });
    }
}
