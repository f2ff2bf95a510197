package com.galvonex.networksdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.data.prefs.NetworkInfoHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * One call to the server. Method 0 is GET (params in the query), 1 is POST (params as a form).
 * Unless handleRawResultData is true, the reply is the envelope {success, error, errorCode, data}
 * and parse gets its data.
 */
public abstract class Request<T> {

    public static final int GET = 0;
    public static final int POST = 1;

    private final int method;
    private final String url;
    private final Response.Listener<T> listener;

    public Request(int method, String url, Response.Listener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    /**
     * A request whose address initUrl gives.
     */
    public Request(int method, Response.Listener<T> listener) {
        this.method = method;
        this.url = initUrl();
        this.listener = listener;
    }

    protected String initUrl() {
        return null;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Response.Listener<T> getListener() {
        return listener;
    }

    public Map<String, String> getParams() {
        return new HashMap<String, String>();
    }

    /**
     * The session token goes with every call.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("openToken", NetworkInfoHelper.getToken());
        return headers;
    }

    /**
     * The body of a POST as a content type and text, or null for a form of getParams.
     */
    public String[] getBody() throws Exception {
        return null;
    }

    /**
     * A file sent with a POST as the part "file" of a multipart form of getParams, or null.
     */
    public java.io.File getUploadFile() {
        return null;
    }

    protected abstract T parse(String json) throws ParseException;

    public T parseResult(String json) throws ParseException {
        return parse(json);
    }

    protected boolean handleRawResultData() {
        return false;
    }

    public boolean isRawResult() {
        return handleRawResultData();
    }
}
