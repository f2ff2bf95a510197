package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The push channel: a session connects (the first message tells whether the session is
 * accepted), each ping is answered with a pong and the messages queued for the user since
 * (Store.push), close ends the connection. A connection of a session that is no more is dropped.
 */
class PushApi {
    private final Store store;
    /** Connection id to the session token it was opened with. */
    private final Map<String, String> connections = new HashMap<>();

    private PushApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        PushApi api = new PushApi(server.store);
        server.route("/openaccess/push/connect", api::connect);
        server.route("/openaccess/push/ping", api::ping);
        server.route("/openaccess/push/close", call -> {
            api.connections.remove(call.param("connId"));
            return null;
        });
    }

    private Object connect(StubServer.Call call) {
        JsonObject reply = new JsonObject();
        JsonObject auth = new JsonObject();
        auth.addProperty("cmd", "auth");
        JsonArray messages = new JsonArray();
        messages.add(auth);
        try {
            JsonObject user = store.user(call.token);
            String connId = UUID.randomUUID().toString();
            connections.put(connId, call.token);
            reply.addProperty("connId", connId);
            auth.addProperty("success", true);
            messages.addAll(drain(user));
        } catch (StubServer.ApiError e) {
            auth.addProperty("success", false);
            auth.addProperty("error", e.getMessage());
            JsonObject data = new JsonObject();
            data.addProperty("erase", false);
            auth.add("data", data);
        }
        reply.add("messages", messages);
        return reply;
    }

    private Object ping(StubServer.Call call) throws StubServer.ApiError {
        String token = connections.get(call.param("connId"));
        if (token == null || !store.sessions.containsKey(token)) {
            connections.remove(call.param("connId"));
            throw new StubServer.ApiError(404, "连接已断开");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("pong", true);
        reply.add("messages", drain(store.user(token)));
        return reply;
    }

    private JsonArray drain(JsonObject user) {
        JsonArray queued = store.pushes.remove(user.get("id").getAsString());
        return queued == null ? new JsonArray() : queued;
    }
}
