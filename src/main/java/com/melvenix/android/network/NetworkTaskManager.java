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
}
