/*
 * Keeps a map from connection id to session token: connect always replies with an auth message
 * whose success says whether the token names a session, and on success adds a new connection id
 * and the user's queued pushes. drain removes the queue from Store.pushes, so each queued message
 * is returned once. ping drops a connection whose token is no longer a session and fails with 404;
 * otherwise it answers pong with whatever was queued since. The fetch paths read the seed: the
 * user's group ids, and messages from others that the user has not read. For extMessages, a
 * message is timed by withdrawTime over sendTime, compared as a string with lastUpdateTime, and
 * only groups whose id ends in "_ext" count unless ext is "false". otherTeamsUnread counts the
 * same kind of messages per other team's eid. joinVoice adds channelId, mCallOrganizer and
 * inMeeting to a group on first join and queues an "agora" push to the other members; leaveVoice
 * clears all three once inMeeting is empty.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The push channel: a session connects (the first message tells whether the session is
 * accepted), each ping is answered with a pong and the messages queued for the user since
 * (Store.push), close ends the connection. A connection of a session that is no more is dropped.
 * Also what pushed commands make the app fetch: the user's groups (who left one), the unread
 * messages of its (outside) groups since a time, the team's switches, the unread messages of
 * the user's other teams, and a group's voice meeting (joining the first starts it and
 * invites the other members by push; it ends when the last one leaves).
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
        server.route("/openaccess/chat/mygroups", api::myGroups);
        server.route("/openaccess/chat/extmessages", api::extMessages);
        server.route("/openaccess/team/params", call -> {
            JsonObject params = server.store.seed.getAsJsonObject("teamParams")
                    .getAsJsonObject(server.store.user(call.token).get("eid").getAsString());
            return params == null ? new JsonObject() : params;
        });
        server.route("/openaccess/team/unread", api::otherTeamsUnread);
        server.route("/openaccess/voice/join", api::joinVoice);
        server.route("/openaccess/voice/leave", api::leaveVoice);
    }

    private static boolean member(JsonObject group, String userId) {
        return group.getAsJsonArray("members").contains(new JsonPrimitive(userId));
    }

    private Object myGroups(StubServer.Call call) throws StubServer.ApiError {
        String me = store.user(call.token).get("id").getAsString();
        JsonArray ids = new JsonArray();
        for (JsonElement g : store.list("groups")) {
            if (member(g.getAsJsonObject(), me)) {
                ids.add(g.getAsJsonObject().get("groupId"));
            }
        }
        return ids;
    }

    /**
     * The messages of the user's groups (outside ones unless ext is false) that others sent since
     * the time and the user has not read.
     */
    private Object extMessages(StubServer.Call call) throws StubServer.ApiError {
        String me = store.user(call.token).get("id").getAsString();
        String since = call.param("lastUpdateTime");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject group = store.find("groups", "groupId", m.get("groupId").getAsString());
            if (group != null && group.get("groupId").getAsString().endsWith("_ext") == !"false".equals(call.param("ext"))
                    && member(group, me) && !m.get("fromUserId").getAsString().equals(me)
                    && !(m.has("readBy") && m.getAsJsonArray("readBy").contains(new JsonPrimitive(me)))
                    && (m.has("withdrawTime") ? m.get("withdrawTime") : m.get("sendTime")).getAsString().compareTo(since) >= 0) {
                JsonObject view = m.deepCopy();
                JsonObject from = ContactApi.person(store, m.get("fromUserId").getAsString());
                view.addProperty("nickname", from == null ? "" : from.get("name").getAsString());
                list.add(view);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("more", false);
        return data;
    }

    /** Per other team of the user, how many messages of its groups the user has not read. */
    private Object otherTeamsUnread(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = store.user(call.token);
        JsonPrimitive me = new JsonPrimitive(user.get("id").getAsString());
        JsonObject counts = new JsonObject();
        for (JsonElement e : store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject group = store.find("groups", "groupId", m.get("groupId").getAsString());
            String eid = group == null || !group.has("eid") ? "" : group.get("eid").getAsString();
            if (!eid.isEmpty() && !eid.equals(user.get("eid").getAsString()) && member(group, me.getAsString())
                    && !m.get("fromUserId").equals(me) && !(m.has("readBy") && m.getAsJsonArray("readBy").contains(me))) {
                counts.addProperty(eid, (counts.has(eid) ? counts.get(eid).getAsInt() : 0) + 1);
            }
        }
        return counts;
    }

    private JsonObject meetingGroup(StubServer.Call call, String me) throws StubServer.ApiError {
        JsonObject group = store.find("groups", "groupId", call.param("groupId"));
        if (group == null || !member(group, me)) {
            throw new StubServer.ApiError(403, "你不在该群组中");
        }
        return group;
    }

    private Object joinVoice(StubServer.Call call) throws StubServer.ApiError {
        String me = store.user(call.token).get("id").getAsString();
        JsonObject group = meetingGroup(call, me);
        if (!group.has("channelId")) {
            group.addProperty("channelId", "voice-" + group.get("groupId").getAsString() + "-" + UUID.randomUUID());
            group.addProperty("mCallOrganizer", me);
            group.add("inMeeting", new JsonArray());
            JsonObject push = new JsonObject();
            push.addProperty("cmd", "agora");
            push.addProperty("groupId", group.get("groupId").getAsString());
            store.pushToOthers(group.getAsJsonArray("members"), me, push);
        }
        JsonArray in = group.getAsJsonArray("inMeeting");
        if (!in.contains(new JsonPrimitive(me))) {
            in.add(me);
        }
        JsonObject data = new JsonObject();
        data.add("channelId", group.get("channelId"));
        data.add("groupName", group.get("groupName"));
        return data;
    }

    private Object leaveVoice(StubServer.Call call) throws StubServer.ApiError {
        String me = store.user(call.token).get("id").getAsString();
        JsonObject group = meetingGroup(call, me);
        if (group.has("inMeeting")) {
            group.getAsJsonArray("inMeeting").remove(new JsonPrimitive(me));
            if (group.getAsJsonArray("inMeeting").size() == 0) {
                group.remove("channelId");
                group.remove("mCallOrganizer");
                group.remove("inMeeting");
            }
        }
        return null;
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
