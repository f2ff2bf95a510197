/*
 * Runs HTTP calls for every request layer on a four-thread pool and delivers results on the main
 * thread. enqueue and download take ids from one shared counter. cancel only marks an id, so the
 * work still runs (downloads stop at the next chunk), but the final listener call is skipped.
 * perform fetches the body, then either parses it raw or unwraps a JSON envelope of success,
 * errorCode, error and data, turning each failure into an error Response. fetch builds GET
 * queries, form or custom-body POSTs, or multipart uploads, and throws a ServerException for any
 * status of 400 or more.
 */
package com.galvonex.network;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.network.exception.ServerException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.data.prefs.NetworkInfoHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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

    /**
     * One pool is shared by requests, downloads and execute, so a long download holds a thread
     * while other calls wait for the rest.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Ids start at 1, so the id 0 that uploads pass to copy can never be found cancelled.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);
    /**
     * Holds ids marked by cancel; it is synchronized because pool threads read it while the main
     * thread adds and removes, and each mark is removed when its final callback is skipped.
     */
    private final Set<Integer> cancelled = Collections.synchronizedSet(new HashSet<Integer>());

    /**
     * Creates the engine lazily; the synchronized method ensures only one instance is ever made.
     */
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
                // The whole request, parsing included, runs on the pool thread; only the listener
                // call moves to the main thread.
                final Response<T> response = perform(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // remove both tests and clears the mark, so a cancelled id leaves the set
                        // once its result arrives.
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
        // Only marks the id; a running request is not interrupted, and only its result is dropped.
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

    /**
     * Runs synchronously on the calling thread; enqueue calls it on the pool, and it returns an
     * error Response instead of throwing.
     */
    public <T> Response<T> perform(Request<T> request) {
        try {
            String body = fetch(request);
            // Raw requests get the whole body, with no envelope check.
            if (request.isRawResult()) {
                return Response.success(request.parseResult(body));
            }
            JSONObject envelope;
            try {
                envelope = new JSONObject(body);
            } catch (Exception e) {
                // A body that is not a JSON object becomes a ParseException wrapping the JSON
                // error.
                throw new ParseException(e);
            }
            // A missing or false success flag gives a server error with errorCode (0 when absent)
            // and error (null when absent or JSON null); for example
            // {"success":false,"errorCode":7} gives code 7 with no message.
            if (!envelope.optBoolean("success")) {
                return Response.error(new ServerException(envelope.optInt("errorCode"),
                        envelope.isNull("error") ? null : envelope.optString("error")));
            }
            Object data = envelope.opt("data");
            // Absent or JSON-null data parses as null, and objects and arrays are passed as their
            // JSON text; for example data {"a":1} is parsed from the text {"a":1}.
            return Response.success(request.parseResult(data == null || data == JSONObject.NULL ? null : data.toString()));
        } catch (NetworkException e) {
            // Network exceptions thrown while fetching keep their own detail; any other exception
            // becomes a generic connection-failure error.
            return Response.error(e);
        } catch (Exception e) {
            return Response.error(new NetworkException("网络连接失败，请稍后重试"));
        }
    }

    /**
     * Blocks until the whole response body is read, and returns it decoded as UTF-8 whatever the
     * response's declared charset.
     */
    private String fetch(Request<?> request) throws Exception {
        String query = encode(request.getParams());
        String[] body = request.getBody();
        boolean post = request.getMethod() == Request.POST;
        String url = request.getUrl();
        // For GET the params join the URL, after & when it already has a query, so .../list?page=1
        // plus size=20 becomes .../list?page=1&size=20; a POST carries them in its body instead.
        if (!post && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 15 s to connect and 30 s for each read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(post ? "POST" : "GET");
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            // Headers with null values are left out.
            if (header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        File file = request.getUploadFile();
        // An upload file turns a POST into multipart with the params as fields; a GET ignores the
        // file.
        if (post && file != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            writeMultipart(connection.getOutputStream(), request.getParams(), file);
        } else if (post) {
            connection.setDoOutput(true);
            // A custom body is a pair: element 0 is the content type and element 1 the text, and
            // it replaces the params entirely; without it the encoded params go as a form.
            connection.setRequestProperty("Content-Type", body != null ? body[0]
                    : "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write((body != null ? body[1] : query).getBytes("UTF-8"));
            out.close();
        }
        int status = connection.getResponseCode();
        // Error statuses are read from the error stream so the body is drained; getErrorStream may
        // return null, hence the null checks.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
        if (status >= 400) {
            // The HTTP status becomes the error code, and any error body that was read is
            // discarded.
            throw new ServerException(status, null);
        }
        return bytes.toString("UTF-8");
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A param with a null value is left out, key and all.
                if (param.getValue() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                // Keys and values are URL-encoded as UTF-8, so the key a b with the value c&d
                // becomes a+b=c%26d.
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        return query.toString();
    }

    /**
     * A fixed boundary, written both in the Content-Type header and between the parts.
     */
    private static final String BOUNDARY = "----melvenix-upload";

    /**
     * The params as form fields and the file as the part "file".
     */
    private void writeMultipart(OutputStream out, Map<String, String> params, File file) throws Exception {
        StringBuilder head = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    // Field names and values are written as they are, with no escaping.
                    head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
                            .append(param.getKey()).append("\"\r\n\r\n").append(param.getValue()).append("\r\n");
                }
            }
        }
        // The file part always comes after every field.
        head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        out.write(head.toString().getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            // Passes id 0 and no listener, so no progress is reported and the cancel check never
            // matches.
            copy(in, out, 0, null, 0);
        } finally {
            in.close();
        }
        // Writes the closing boundary, then closes the stream so the body is complete before the
        // response code is read.
        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    /**
     * Progress and end of a download, on the main thread.
     */
    public interface DownloadListener {
        void onProgress(int percent);

        /**
         * 0 when the file is complete, the HTTP status of a refused download, -1 without a
         * connection.
         */
        void onEnd(int status);
    }

    /**
     * Fetches the address, with the session token, into the file; returns the id for cancel.
     * A cancelled or failed download leaves no file behind.
     */
    public int download(final String url, final File target, final DownloadListener listener) {
        final int id = nextId.getAndIncrement();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setConnectTimeout(15000);
                        connection.setReadTimeout(30000);
                        // Sends the session token as the openToken header.
                        connection.setRequestProperty("openToken", NetworkInfoHelper.getToken());
                        status = connection.getResponseCode();
                        if (status < 400) {
                            target.getParentFile().mkdirs();
                            InputStream in = connection.getInputStream();
                            try {
                                OutputStream out = new FileOutputStream(target);
                                try {
                                    // copy returns 0 for a complete file or 1 after a cancel; a
                                    // status of 400 or more skips this and stays as the result.
                                    status = copy(in, out, id, listener, connection.getContentLength());
                                } finally {
                                    out.close();
                                }
                            } finally {
                                in.close();
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Any exception, such as a failed connection or write, ends the download as
                    // -1.
                    status = -1;
                }
                // Any result but 0 deletes the file: 1 after a cancel, the HTTP status of a
                // refused download, or -1 on failure.
                if (status != 0) {
                    target.delete();
                }
                final int end = status;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled download skips onEnd and clears its mark, so the listener
                        // never receives 1.
                        if (!cancelled.remove(id) && listener != null) {
                            listener.onEnd(end);
                        }
                    }
                });
            }
        });
        return id;
    }

    /**
     * Copies the stream, posting each new percentage to the listener; returns 1 once the
     * download id was cancelled, else 0.
     */
    private int copy(InputStream in, OutputStream out, final int id, final DownloadListener listener, int length)
            throws Exception {
        byte[] buffer = new byte[8192];
        long done = 0;
        int last = -1;
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            done += n;
            // Cancel is checked after each chunk is written, so a cancelled download stops within
            // one buffer.
            if (cancelled.contains(id)) {
                return 1;
            }
            // Percent is bytes so far over Content-Length, so 4096 of 16384 gives 25; with an
            // unknown length (-1) it stays 0 until the final 100.
            int percent = length > 0 ? (int) (done * 100 / length) : 0;
            // Reports only when the percentage changes, so a single percent is not posted once per
            // chunk.
            if (percent != last) {
                last = percent;
                report(id, listener, percent);
            }
        }
        // Sends a final 100 when the loop did not reach it, as with an unknown length or an empty
        // body.
        if (last != 100) {
            report(id, listener, 100);
        }
        return 0;
    }

    private void report(final int id, final DownloadListener listener, final int percent) {
        // With no listener, nothing is posted.
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Progress that was queued before a cancel is dropped on the main thread.
                    if (!cancelled.contains(id)) {
                        listener.onProgress(percent);
                    }
                }
            });
        }
    }
}
