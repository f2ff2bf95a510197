package com.melvenix.android.network;

import com.galvonex.network.NetworkEngine;

import java.util.concurrent.Callable;

/**
 * Runs a piece of work off the main thread and hands its result to a callback on it.
 */
public class ApiRequest {

    public interface ExecuteCallback<T> {
        void callback(T arg);
    }

    public static <T> void execute(final Callable<T> work, final ExecuteCallback<T> callback) {
        NetworkEngine.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = work.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final T arg = result;
                NetworkEngine.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(arg);
                    }
                });
            }
        });
    }

    private static final ApiRequest INSTANCE = new ApiRequest();
    private final Manager manager = new Manager();

    public static ApiRequest getInstance() {
        return INSTANCE;
    }

    public Manager getManager() {
        return manager;
    }

    /**
     * Cancels calls by the id the transport gave them.
     */
    public static class Manager {
        public void cancel(int id, boolean interrupt) {
            NetworkEngine.getInstance().cancel(id);
        }
    }
}
