package com.melvenix.android.network;

import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.network.NetworkEngine;

/**
 * Runs a request whose reply a task reads.
 */
public class NetworkTaskManager {

    /** Reads the reply of the request it runs with; response() gives the reply to fill. */
    public interface Task<R extends Response> extends Listener<R> {

        R response();
    }

    public static <R extends Response> int runTask(Request request, Task<R> task) {
        return HttpClient.send(request, task.response(), task);
    }

    /** The task's reply is dropped. */
    public void cancel(int requestId, boolean interrupt) {
        NetworkEngine.getInstance().cancel(requestId);
    }

    private static final NetworkTaskManager INSTANCE = new NetworkTaskManager();
    private final TaskExecutor executor = new TaskExecutor();

    public static NetworkTaskManager getInstance() {
        return INSTANCE;
    }

    public TaskExecutor getExecutor() {
        return executor;
    }

    /**
     * Runs the work on its input off the main thread, then its success or failure on it.
     */
    public static <T> int runTask(final T input, final Work<T> task) {
        return INSTANCE.executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run(input);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, new TaskExecutor.Done() {
            @Override
            public void onDone(Exception error) {
                if (error == null) {
                    task.onSuccess(input);
                } else {
                    task.onFail(input, error);
                }
            }
        });
    }

    public abstract static class Work<T> {

        /**
         * Runs off the main thread.
         */
        public abstract void run(T input) throws Exception;

        public void onSuccess(T input) {
        }

        public void onFail(T input, Exception e) {
        }
    }
}
