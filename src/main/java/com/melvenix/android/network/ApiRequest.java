package com.melvenix.android.network;

import com.dornemex.eas.eclite.support.net.HttpClient;
import com.galvonex.network.NetworkEngine;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.concurrent.Callable;
import com.dornemex.eas.eclite.message.GroupMsgListResponse;

/**
 * Runs a callback's work off the main thread (through NetworkTaskManager's executor) and its
 * result on the main thread.
 */
public class ApiRequest {

    private static final ApiRequest INSTANCE = new ApiRequest();

    public static ApiRequest getInstance() {
        return INSTANCE;
    }

    public TaskExecutor getExecutor() {
        return NetworkTaskManager.getInstance().getExecutor();
    }

    /**
     * onPreExecute now, doAsyncRequest(param) off the main thread, then onPostExecute with its
     * result, or onFailure with what it threw.
     */
    public static <R> int execute(final Object param, final Task<R> task) {
        task.onPreExecute();
        final Object[] result = new Object[1];
        return INSTANCE.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                result[0] = task.doAsyncRequest(param);
            }
        }, new TaskExecutor.Done() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDone(Exception error) {
                if (error == null) {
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
        final int[] id = new int[1];
        id[0] = INSTANCE.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                GroupMsgListResponse response = HttpClient.execute(request, new GroupMsgListResponse());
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
