package com.galvonex.network;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.network.exception.ServerException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's one HTTP transport: every request layer hands its calls to enqueue. Calls run on a
 * background pool; the outcome reaches the request's listener on the main thread.
 */
public class NetworkEngine {

    private static NetworkEngine instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Set<Integer> cancelled = Collections.synchronizedSet(new HashSet<Integer>());

    public static synchronized NetworkEngine getInstance() {
        if (instance == null) {
            instance = new NetworkEngine();
        }
        return instance;
    }

    /**
     * Starts the call and returns its id for cancel.
     */
    public <T> int enqueue(final Request<T> request) {
        final int id = nextId.getAndIncrement();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = perform(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled.remove(id) && request.getListener() != null) {
                            request.getListener().onResponse(response);
                        }
                    }
                });
            }
        });
        return id;
    }

    /**
     * The listener of a cancelled call is not called.
     */
    public void cancel(int id) {
        cancelled.add(id);
    }

    /**
     * Runs work off the main thread.
     */
    public void execute(Runnable work) {
        executor.execute(work);
    }

    /**
     * Runs code on the main thread.
     */
    public void post(Runnable work) {
        mainHandler.post(work);
    }

    public <T> Response<T> perform(Request<T> request) {
        try {
            String body = fetch(request);
            if (request.isRawResult()) {
                return Response.success(request.parseResult(body));
            }
            JSONObject envelope;
            try {
                envelope = new JSONObject(body);
            } catch (Exception e) {
                throw new ParseException(e);
            }
            if (!envelope.optBoolean("success")) {
                return Response.error(new ServerException(envelope.optInt("errorCode"),
                        envelope.isNull("error") ? null : envelope.optString("error")));
            }
            Object data = envelope.opt("data");
            return Response.success(request.parseResult(data == null || data == JSONObject.NULL ? null : data.toString()));
        } catch (NetworkException e) {
            return Response.error(e);
        } catch (Exception e) {
            return Response.error(new NetworkException("网络连接失败，请稍后重试"));
        }
    }

    private String fetch(Request<?> request) throws Exception {
        String query = encode(request.getParams());
        String[] body = request.getBody();
        boolean post = request.getMethod() == Request.POST;
        String url = request.getUrl();
        if (!post && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(post ? "POST" : "GET");
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            if (header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (post) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", body != null ? body[0]
                    : "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write((body != null ? body[1] : query).getBytes("UTF-8"));
            out.close();
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        }
        connection.disconnect();
        if (status >= 400) {
            throw new ServerException(status, null);
        }
        return bytes.toString("UTF-8");
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        return query.toString();
    }
}
