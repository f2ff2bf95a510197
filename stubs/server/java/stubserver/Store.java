package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's state: the seed's data, and what calls changed since.
 */
public class Store {

    /** The seed as loaded; the API classes read and change its parts. */
    public final JsonObject seed;
    /** Session token to user id. */
    public final Map<String, String> sessions = new HashMap<>();
    /** Phone to the SMS code last sent to it. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Captcha session token to the text its picture shows. */
    public final Map<String, String> captchas = new HashMap<>();
    /** The texts "sent" by SMS, as phone and text, newest last. */
    public final List<String[]> outbox = new ArrayList<>();

    private Store(JsonObject seed) {
        this.seed = seed;
    }

    static Store load() {
        return new Store(JsonParser.parseReader(StubServer.seed()).getAsJsonObject());
    }

    public JsonArray list(String name) {
        return seed.getAsJsonArray(name);
    }

    /** The first element of the list whose field has the value, or null. */
    public synchronized JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    /** The user signed in with the token. */
    public JsonObject user(String token) throws StubServer.ApiError {
        String id = token == null ? null : sessions.get(token);
        if (id == null) {
            throw new StubServer.ApiError(401, "登录已过期，请重新登录");
        }
        return find("users", "id", id);
    }

    public String newSession(JsonObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.get("id").getAsString());
        return token;
    }

    /** The last SMS code sent to the phone, as a test reads it off the phone. */
    public synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Messages waiting for each user on the push channel. */
    public final Map<String, JsonArray> pushes = new HashMap<>();

    /** Queues a message for the user's push channel. */
    public synchronized void push(String userId, JsonObject message) {
        pushes.computeIfAbsent(userId, k -> new JsonArray()).add(message);
    }

    /** The message to each of the members but one (a group's others, when one of them acts). */
    public synchronized void pushToOthers(JsonArray members, String except, JsonObject message) {
        for (com.google.gson.JsonElement m : members) {
            if (!m.getAsString().equals(except)) {
                push(m.getAsString(), message);
            }
        }
    }
}
