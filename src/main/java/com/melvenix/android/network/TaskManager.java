/*
 * Offers two ways to run work. runTask with a value runs the task's run off the main thread
 * through NetworkEngine, then posts success or fail back. runTask with a request sends it through
 * ApiRequest.send and relays the reply or the error to a Callback. getTaskQueue hands out the
 * shared executor of NetworkTaskManager.
 */
package com.melvenix.android.network;

import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.network.NetworkEngine;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.lang.reflect.ParameterizedType;

/**
 * Runs a task's work off the main thread, then its success or failure on the main thread; or a
 * request for a callback, which gets the reply's data as the type it declares.
 */
public class TaskManager {

    public interface Task<T> {
        void run(T response) throws AbsException;

        void success(T response);

        void fail(T response, AbsException exception);
    }

    public interface Callback<T> {
        void onRequestStart();

        void onRequestFail(int code, String errorMsg);

        void onRequestSucess(T result);
    }

    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public TaskExecutor getTaskQueue() {
        return NetworkTaskManager.getInstance().getExecutor();
    }

    public static <T> void runTask(final T response, final Task<T> task) {
        NetworkEngine.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // An AbsException thrown by run is kept and handed to fail in the posted step; if
                // none is thrown, success runs instead.
                AbsException failure = null;
                try {
                    task.run(response);
                } catch (AbsException e) {
                    failure = e;
                }
                // Copied into a final local so that the posted Runnable can read it.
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

    public static <T> int runTask(Request request, final Callback<T> callback) {
        // onRequestStart is called at once on the caller's thread, before the request is sent.
        callback.onRequestStart();
        // The reply type given to ApiRequest.send is read by reflection from the callback's first
        // directly implemented interface. So the callback must be a class such as new
        // Callback<Foo>() { ... } that names a concrete type, and Foo is then passed. The returned
        // id comes straight from ApiRequest.send.
        return ApiRequest.send(request, new Response.Listener<T>() {
            @Override
            protected void onSuccess(T result) {
                callback.onRequestSucess(result);
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.onRequestFail(e.getErrorCode(), e.getErrorMessage());
            }
        }, ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0]);
    }
}
