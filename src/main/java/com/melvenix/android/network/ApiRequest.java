/*
 * Wraps the network engine for the server calls and the background work. The Request-based calls
 * build an engine request from the Request's path and params, decode the reply JSON with Gson into
 * a Type taken from a TypeToken or from the listener's own generic declaration, and return the
 * engine's id for cancelling. The execute overloads run work on the engine or on the task executor
 * and report back through a callback. upload chains the file uploads one at a time by recursion.
 * One lazily created instance serves the executor-based calls.
 */
package com.melvenix.android.network;

import android.content.Context;

import com.dornemex.eas.eclite.message.GroupMsgListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.network.NetworkEngine;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.AppCaseModel;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.request.FileUploadRequest;
import com.melvenix.android.util.UrlUtils;


import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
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

    /**
     * Synchronized, so threads that race on the first call still share one instance.
     */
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
        // The reply type is read from the listener's generic superclass. The listener must
        // therefore be an anonymous subclass such as new Response.Listener<Foo>() {…}, or the cast
        // to ParameterizedType fails.
        return send(com.galvonex.networksdk.request.Request.POST, request, listener,
                ((java.lang.reflect.ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    static <T> int send(final Request request, Response.Listener<T> listener, final Type type) {
        return send(com.galvonex.networksdk.request.Request.GET, request, listener, type);
    }

    /**
     * The request path becomes a full URL through UrlUtils, and params are read from the Request
     * only when the engine asks for them.
     */
    private static <T> int send(int method, final Request request, Response.Listener<T> listener, final Type type) {
        return NetworkEngine.getInstance().enqueue(new com.galvonex.networksdk.request.Request<T>(
                method, UrlUtils.buildUrl(request.getPath()), listener) {
            @Override
            public Map<String, String> getParams() {
                return request.getParams();
            }

            @Override
            protected T parse(String json) throws ParseException {
                // Gson's runtime errors on a malformed reply become the ParseException that parse
                // declares.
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

    /**
     * Runs work on the engine and posts its result back through the engine. An exception is
     * printed, and the callback then gets null, so null results and failures look alike.
     */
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
                // A final copy is needed for the inner Runnable to capture the result.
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

    /**
     * Uploads the callback's files one after another (a file that has a file id is uploaded
     * already and kept); then the callback gets the count uploaded, the count of files and the
     * uploaded attachments, or the file that failed with why.
     */
    public void upload(FileCallback callback, Context context) {
        // A null file list counts as empty, which calls onSuccess(0, 0, empty list) at once.
        uploadFrom(callback.files == null ? new ArrayList<Attachment>() : callback.files, 0,
                new ArrayList<Attachment>(), callback);
    }

    private void uploadFrom(final List<Attachment> files, final int index, final List<Attachment> done,
                            final FileCallback callback) {
        // Each path below adds one attachment before moving on, so on reaching the end the first
        // two counts are equal. With three files where the second already has a fileId, the first
        // and third are uploaded, the second is kept, and onSuccess(3, 3, done) follows.
        if (index == files.size()) {
            callback.onSuccess(done.size(), files.size(), done);
            return;
        }
        final Attachment file = files.get(index);
        if (file.fileId != null) {
            done.add(file);
            uploadFrom(files, index + 1, done, callback);
            return;
        }
        // The next file starts only from this upload's success, so the uploads run strictly in
        // order.
        NetworkEngine.getInstance().enqueue(new FileUploadRequest(new File(file.path), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String fileId) {
                Attachment uploaded = new Attachment();
                uploaded.fileId = fileId;
                uploaded.path = file.path;
                uploaded.fileName = new File(file.path).getName();
                uploaded.size = new File(file.path).length();
                // The attachment's url is a relative download path built from the new fileId.
                uploaded.url = "/openapi/client/v1/file/download?fileId=" + fileId;
                done.add(uploaded);
                uploadFrom(files, index + 1, done, callback);
            }

            @Override
            protected void onFail(NetworkException e) {
                // The first failure ends the chain: later files are not uploaded and onSuccess is
                // not called.
                callback.onFailure(file, new AbsException(e.getErrorMessage()));
            }
        }));
    }

    public TaskExecutor getExecutor() {
        return NetworkTaskManager.getInstance().getExecutor();
    }

    /**
     * onPreExecute now, doAsyncRequest(param) off the main thread, then onPostExecute with its
     * result, or onFailure with what it threw.
     */
    public static <R> int execute(final Object param, final Task<R> task) {
        // Runs on the caller's thread before anything is submitted.
        task.onPreExecute();
        // A one-slot array carries the background result to the done callback.
        final Object[] result = new Object[1];
        return getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                result[0] = task.doAsyncRequest(param);
            }
        }, new TaskExecutor.Done() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDone(Exception error) {
                if (error == null) {
                    // Unchecked cast, so doAsyncRequest must return an R or null.
                    task.onPostExecute((R) result[0]);
                } else {
                    task.onFailure(new com.dornemex.eas.eclite.ui.AbsException(error));
                }
            }
        });
    }

    /**
     * Sends a search and hands the messages it found (a List) to callback, or the failed reply.
     */
    public static int execute(final Request request, final IRequestCallback callback) {
        final Object[] result = new Object[1];
        // A one-slot array lets the done callback report the id that submit returns.
        final int[] id = new int[1];
        id[0] = getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                GroupMsgListResponse response = HttpClient.execute(request, new GroupMsgListResponse());
                // The callback gets a List on success and the response object itself otherwise, so
                // it must check the type. If the request throws, it gets null.
                result[0] = response.isOk() ? response.list : response;
            }
        }, new TaskExecutor.Done() {
            @Override
            public void onDone(Exception error) {
                callback.request(id[0], result[0]);
            }
        });
        return id[0];
    }

    /**
     * Every hook is a no-op by default, and doAsyncRequest returns null unless overridden.
     */
    public abstract static class Task<R> {

        public R doAsyncRequest(Object... params) {
            return null;
        }

        public void onPreExecute() {
        }

        public void onPostExecute(R result) {
        }

        public void onFailure(com.dornemex.eas.eclite.ui.AbsException exception) {
        }
    }

    public interface IRequestCallback {
        void request(int requestId, Object response);
    }

    /** Sends the request; the listener gets the call with the reply's data as the type it declares. */
    public static <R, P> int send(Request request, final OnResponseListener<R, P> listener) {
        // A unit shared by the listener calls, holding the id, the response and the success flag.
        final ApiRequestUnit<R, P> unit = new ApiRequestUnit<R, P>();
        // Called before the request is enqueued, so unit.id is not yet set here.
        listener.onRequestProgress(unit);
        unit.id = send(request, new Response.Listener<R>() {
            @Override
            protected void onSuccess(R result) {
                unit.response = result;
                unit.successful = true;
                listener.onResponseResult(unit);
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure the response and the success flag stay as they were, and the listener
                // tells failure from success by the flag.
                listener.onResponseResult(unit);
            }
        }, ((java.lang.reflect.ParameterizedType) listener.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0]);
        return unit.id;
    }
}
