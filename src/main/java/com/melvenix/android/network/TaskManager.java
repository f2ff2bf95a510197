package com.melvenix.android.network;

import com.galvonex.network.NetworkEngine;

/**
 * Runs a task's work off the main thread, then its success or failure on the main thread.
 */
public class TaskManager {

    public interface Task<T> {
        void run(T response) throws AbsException;

        void success(T response);

        void fail(T response, AbsException exception);
    }

    public static <T> void runTask(final T response, final Task<T> task) {
        NetworkEngine.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AbsException failure = null;
                try {
                    task.run(response);
                } catch (AbsException e) {
                    failure = e;
                }
                final AbsException error = failure;
                NetworkEngine.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            task.success(response);
                        } else {
                            task.fail(response, error);
                        }
                    }
                });
            }
        });
    }
}
