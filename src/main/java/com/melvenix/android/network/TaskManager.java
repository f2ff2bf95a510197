package com.melvenix.android.network;

import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.lang.reflect.ParameterizedType;

/**
 * Runs a request for a callback: the reply's data reaches it as the type the callback declares.
 */
public class TaskManager {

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

    public static <T> int runTask(Request request, final Callback<T> callback) {
        callback.onRequestStart();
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
