/*
 * Binds an HttpServer to a free loopback port and sends every path to serve. serve fills a Call
 * from the query string, then from the body: JSON when the Content-Type says so and the body is
 * non-empty, form fields unless multipart. It takes the token from the openToken header and runs
 * the path's handler while holding the Store's lock. The result picks the reply: a redirect gives
 * 302, Raw goes out unwrapped, byte[] as octet-stream, a String as HTML, and anything else inside
 * the success/error envelope. There an ApiError sets error and errorCode, and for binary calls
 * also the HTTP status. Unknown paths get 404, and param prefers query or form values over JSON
 * fields.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's own server: an HTTP server on a free port of this machine, with its
 * state in memory, seeded from seed.json. Each API class registers the paths it serves. Replies
 * are the envelope {success, error, errorCode, data}.
 */
public class StubServer {

    /** What a path does with a call. */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** A refused call: its errorCode and message go back in the envelope. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its parameters (query, form or JSON body) and the signed-in user. */
    public static class Call {
        public final Map<String, String> params = new HashMap<>();
        public JsonObject json;
        public String token;
        /** The request body as sent (an upload's multipart form). */
        public byte[] body;
        /** A file download: a refusal goes back as its HTTP status, not in the envelope. */
        public boolean binary;
        final HttpExchange exchange;
        String redirect;

        Call(HttpExchange exchange) {
            this.exchange = exchange;
        }

        public String param(String name) {
            String value = params.get(name);
            if (value == null && json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                value = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return value == null ? "" : value;
        }

        public String path() {
            return exchange.getRequestURI().getPath();
        }

        public void redirect(String location) {
            redirect = location;
        }
    }

    /** A reply sent as it is, without the envelope, for calls the app reads whole. */
    public static class Raw {
        final JsonObject body;

        public Raw(JsonObject body) {
            this.body = body;
        }
    }

    public final Store store;
    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        LoginApi.register(this, AccountApi.register(this));
        ChatApi.register(this);
        AppPermissionApi.register(this);
        ContactApi.register(this);
        MediaApi.register(this);
        PortalApi.register(this);
        PushApi.register(this);
        CheckinApi.register(this);
        PeopleApi.register(this);
        SearchApi.register(this);
        TodoApi.register(this);
    }

    /** Starts a server seeded from seed.json. */
    public static StubServer start() throws IOException {
        StubServer stub = new StubServer(Store.load());
        stub.server.start();
        return stub;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        String query = exchange.getRequestURI().getRawQuery();
        parseForm(query, call.params);
        call.body = read(exchange.getRequestBody());
        String body = new String(call.body, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
            call.json = JsonParser.parseString(body).getAsJsonObject();
        } else if (type == null || !type.startsWith("multipart/")) {
            parseForm(body, call.params);
        }
        call.token = exchange.getRequestHeaders().getFirst("openToken");
        Handler handler = routes.get(exchange.getRequestURI().getPath());
        JsonObject envelope = new JsonObject();
        int status = 200;
        Object data = null;
        if (handler == null) {
            status = 404;
            envelope.addProperty("success", false);
            envelope.addProperty("error", "no such path");
        } else {
            try {
                synchronized (store) {
                    data = handler.handle(call);
                }
                envelope.addProperty("success", true);
                envelope.add("data", data instanceof JsonElement ? (JsonElement) data : null);
            } catch (ApiError e) {
                envelope.addProperty("success", false);
                envelope.addProperty("error", e.getMessage());
                envelope.addProperty("errorCode", e.code);
                status = call.binary ? e.code : status;
            }
        }
        byte[] reply;
        if (call.redirect != null) {
            exchange.getResponseHeaders().set("Location", call.redirect);
            status = 302;
            reply = new byte[0];
        } else if (data instanceof Raw) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            reply = ((Raw) data).body.toString().getBytes(StandardCharsets.UTF_8);
        } else if (data instanceof byte[]) {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            reply = (byte[]) data;
        } else if (data instanceof String) {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            reply = ((String) data).getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            reply = envelope.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The seed as a reader, for Store. */
    static InputStreamReader seed() {
        return new InputStreamReader(StubServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8);
    }
}
