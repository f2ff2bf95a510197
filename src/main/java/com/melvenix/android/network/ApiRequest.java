package com.melvenix.android.network;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.network.NetworkEngine;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.AppCaseModel;
import com.melvenix.android.util.UrlUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The melvenix calls: each sends a request's fields and reads the reply's data as its type; the
 * returned id cancels the call. execute runs a piece of work off the main thread and hands its
 * result to a callback on it.
 */
public class ApiRequest {

    private static ApiRequest instance;

    public static synchronized ApiRequest getInstance() {
        if (instance == null) {
            instance = new ApiRequest();
        }
        return instance;
    }

    public ApiRequest getRequestManager() {
        return this;
    }

    /** The call's listener is not called any more. */
    public void cancelRequest(int requestId, boolean interrupt) {
        NetworkEngine.getInstance().cancel(requestId);
    }

    public static int getRobotGroups(RobotGroupsRequest request, Response.Listener<List<Group>> listener) {
        return send(request, listener, new TypeToken<List<Group>>() {
        }.getType());
    }

    public static int fetchAppCases(AppCaseListRequest request, Response.Listener<List<AppCaseModel>> listener) {
        return send(request, listener, new TypeToken<List<AppCaseModel>>() {
        }.getType());
    }

    /**
     * Posts the request's fields; the reply's data reaches the listener as the type it declares.
     */
    public static <T> int submit(Request request, Response.Listener<T> listener) {
        return send(com.galvonex.networksdk.request.Request.POST, request, listener,
                ((java.lang.reflect.ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    static <T> int send(final Request request, Response.Listener<T> listener, final Type type) {
        return send(com.galvonex.networksdk.request.Request.GET, request, listener, type);
    }

    private static <T> int send(int method, final Request request, Response.Listener<T> listener, final Type type) {
        return NetworkEngine.getInstance().enqueue(new com.galvonex.networksdk.request.Request<T>(
                method, UrlUtils.buildUrl(request.getPath()), listener) {
            @Override
            public Map<String, String> getParams() {
                return request.getParams();
            }

            @Override
            protected T parse(String json) throws ParseException {
                try {
                    return new Gson().fromJson(json, type);
                } catch (RuntimeException e) {
                    throw new ParseException(e);
                }
            }
        });
    }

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
}
