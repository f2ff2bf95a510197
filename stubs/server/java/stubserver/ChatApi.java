package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Chats of a team: groups (members, managers, switches, each member's flags), their messages
 * (send, page, withdraw, delete for oneself, remove for all, search) and the files sent in them.
 */
class ChatApi {

    static final int WITHDRAW_MINUTES = 2;
    private final Store store;
    /** Per group and member: status flags (1 member, 2 top, 4 muted, 8 favourite). */
    private final Map<String, Integer> flags = new HashMap<>();
    /** Messages each user deleted for themselves: "userId/msgId". */
    private final List<String> hidden = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private ChatApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        ChatApi api = new ChatApi(server.store);
        server.route("/openaccess/chat/group", api::group);
        server.route("/openaccess/chat/messages", api::messages);
        server.route("/openaccess/chat/readstates", api::readStates);
        server.route("/openaccess/chat/send", api::send);
        server.route("/openaccess/chat/delete", api::delete);
        server.route("/openaccess/chat/remove", api::remove);
        server.route("/openaccess/chat/search", api::search);
        server.route("/openaccess/chat/file", api::file);
        server.route("/openaccess/chat/create", api::create);
        server.route("/openaccess/chat/addmember", api::addMember);
        server.route("/openaccess/chat/delmember", api::delMember);
        server.route("/openaccess/chat/rename", api::rename);
        server.route("/openaccess/chat/setpush", call -> setFlag(api, call, -4));
        server.route("/openaccess/chat/settop", call -> setFlag(api, call, 2));
        server.route("/openaccess/chat/setcollect", call -> setFlag(api, call, 8));
        server.route("/openaccess/chat/setconfig", api::setConfig);
        server.route("/openaccess/chat/setmanagers", api::setManagers);
        server.route("/openapi/client/v1/groupassist/recommend/at/user", api::recommendAt);
        server.route("/openaccess/lightapp/ticket", call -> {
            server.store.user(call.token);
            return new com.google.gson.JsonPrimitive(UUID.randomUUID().toString());
        });
    }

    /** status 1 sets the member's flag (top, favourite), 0 clears it; a negative bit the other way (push on clears mute). */
    private static Object setFlag(ChatApi api, StubServer.Call call, int bit) throws StubServer.ApiError {
        JsonObject me = api.store.user(call.token);
        JsonObject group = api.memberGroup(me, call.param("groupId"));
        String key = group.get("groupId").getAsString() + "/" + me.get("id").getAsString();
        int status = api.flags.getOrDefault(key, 1);
        boolean set = "1".equals(call.param("status")) == bit > 0;
        api.flags.put(key, set ? status | Math.abs(bit) : status & ~Math.abs(bit));
        return null;
    }

    private static String id(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private JsonObject groupById(String groupId) throws StubServer.ApiError {
        JsonObject group = store.find("groups", "groupId", groupId);
        if (group == null) {
            throw new StubServer.ApiError(404, "群组不存在");
        }
        return group;
    }

    private static boolean contains(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    JsonObject memberGroup(JsonObject me, String groupId) throws StubServer.ApiError {
        JsonObject group = groupById(groupId);
        if (!contains(group.getAsJsonArray("members"), id(me, "id"))) {
            throw new StubServer.ApiError(403, "你不在该群组中");
        }
        return group;
    }

    /** The one-to-one chat of two people, made when there is none. */
    private JsonObject singleGroup(JsonObject me, String otherId) throws StubServer.ApiError {
        if (ContactApi.person(store, otherId) == null) {
            throw new StubServer.ApiError(404, "用户不存在");
        }
        for (JsonElement e : store.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonArray m = g.getAsJsonArray("members");
            if (g.get("groupType").getAsInt() == 1 && contains(m, id(me, "id")) && contains(m, otherId)) {
                return g;
            }
        }
        JsonArray members = new JsonArray();
        members.add(id(me, "id"));
        members.add(otherId);
        return newGroup(me, 1, "", members);
    }

    private JsonObject newGroup(JsonObject me, int type, String name, JsonArray members) {
        JsonObject group = new JsonObject();
        group.addProperty("groupId", "g" + UUID.randomUUID().toString().substring(0, 8));
        group.addProperty("eid", id(me, "eid"));
        group.addProperty("groupName", name);
        group.addProperty("groupType", type);
        group.add("members", members);
        JsonArray managers = new JsonArray();
        if (type == 2) {
            // A group chat's creator manages it; a one-to-one chat has no manager.
            managers.add(id(me, "id"));
        }
        group.add("managers", managers);
        group.add("config", new JsonObject());
        store.list("groups").add(group);
        return group;
    }

    /** The group as one member sees it: the others as participants, their own flags. */
    JsonObject view(JsonObject group, JsonObject me) {
        JsonObject view = new JsonObject();
        String groupId = id(group, "groupId");
        view.addProperty("groupId", groupId);
        view.addProperty("secGroupId", groupId);
        view.addProperty("groupType", group.get("groupType").getAsInt());
        view.addProperty("eid", id(group, "eid"));
        JsonArray participants = new JsonArray();
        JsonArray ids = new JsonArray();
        StringBuilder names = new StringBuilder();
        for (JsonElement e : group.getAsJsonArray("members")) {
            if (!e.getAsString().equals(id(me, "id"))) {
                JsonObject p = ContactApi.person(store, e.getAsString());
                participants.add(ContactApi.personView(store, p));
                ids.add(e.getAsString());
                names.append(names.length() == 0 ? "" : "、").append(id(p, "name"));
            }
        }
        view.addProperty("groupName", id(group, "groupName").isEmpty() ? names.toString() : id(group, "groupName"));
        view.add("paticipant", participants);
        view.add("paticipantIds", ids);
        view.add("managerIds", group.get("managers"));
        JsonArray managers = new JsonArray();
        for (JsonElement e : group.getAsJsonArray("managers")) {
            managers.add(ContactApi.personView(store, ContactApi.person(store, e.getAsString())));
        }
        view.add("managerList", managers);
        view.add("config", group.get("config"));
        view.addProperty("status", flags.getOrDefault(groupId + "/" + id(me, "id"), 1));
        view.addProperty("mCallStatus", group.has("channelId") ? 1 : 0);
        view.addProperty("channelId", id(group, "channelId"));
        view.addProperty("mCallOrganizer", id(group, "mCallOrganizer"));
        List<JsonObject> msgs = visible(groupId, me);
        if (!msgs.isEmpty()) {
            view.addProperty("lastMsgId", id(msgs.get(msgs.size() - 1), "msgId"));
        }
        return view;
    }

    private Object group(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject group = call.param("groupId").isEmpty() ? singleGroup(me, call.param("userId"))
                : memberGroup(me, call.param("groupId"));
        return view(group, me);
    }

    /** The group's messages the user has not deleted, oldest first. */
    private List<JsonObject> visible(String groupId, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (id(m, "groupId").equals(groupId) && !hidden.contains(id(me, "id") + "/" + id(m, "msgId"))) {
                list.add(m);
            }
        }
        list.sort((a, b) -> id(a, "sendTime").compareTo(id(b, "sendTime")));
        return list;
    }

    private JsonObject msgView(JsonObject m) {
        JsonObject v = m.deepCopy();
        JsonObject from = ContactApi.person(store, id(m, "fromUserId"));
        v.addProperty("nickname", from == null ? "" : id(from, "name"));
        JsonObject group = store.find("groups", "groupId", id(m, "groupId"));
        int read = m.has("readBy") ? m.getAsJsonArray("readBy").size() : 0;
        v.addProperty("unreadUserCount", group == null ? 0 : Math.max(0, group.getAsJsonArray("members").size() - 1 - read));
        if (!v.has("status")) {
            v.addProperty("status", 1);
        }
        return v;
    }

    /** "new" after msgId (without it, those sent from lastUpdateTime's second on, or the newest count), "old" the count before msgId. */
    private Object messages(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject group = memberGroup(me, call.param("groupId"));
        List<JsonObject> all = visible(id(group, "groupId"), me);
        int count = call.param("count").isEmpty() ? 20 : Integer.parseInt(call.param("count"));
        int at = -1;
        for (int i = 0; i < all.size(); i++) {
            if (id(all.get(i), "msgId").equals(call.param("msgId"))) {
                at = i;
            }
        }
        int from;
        int to;
        if ("old".equals(call.param("direction"))) {
            to = at < 0 ? all.size() : at;
            from = Math.max(0, to - count);
        } else if (at >= 0 || !call.param("lastUpdateTime").isEmpty()) {
            from = at + 1;
            while (at < 0 && from < all.size() && id(all.get(from), "sendTime").compareTo(call.param("lastUpdateTime")) < 0) {
                from++;
            }
            to = Math.min(all.size(), from + count);
        } else {
            to = all.size();
            from = Math.max(0, to - count);
        }
        markRead(me, group, all.subList(from, to));
        JsonArray list = new JsonArray();
        for (JsonObject m : all.subList(from, to)) {
            list.add(msgView(m));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("more", "old".equals(call.param("direction")) ? from > 0 : to < all.size());
        return data;
    }

    /** The user has seen the others' messages: each is read by them at this time, and its sender hears of it by push. */
    private void markRead(JsonObject me, JsonObject group, List<JsonObject> seen) {
        String now = time.format(new Date());
        java.util.Set<String> senders = new java.util.HashSet<>();
        for (JsonObject m : seen) {
            if (!m.has("readBy")) {
                m.add("readBy", new JsonArray());
            }
            String from = id(m, "fromUserId");
            if (!from.equals(id(me, "id")) && !contains(m.getAsJsonArray("readBy"), id(me, "id"))) {
                m.getAsJsonArray("readBy").add(id(me, "id"));
                m.addProperty("readTime", now);
                senders.add(from);
            }
        }
        for (String sender : senders) {
            JsonObject push = new JsonObject();
            push.addProperty("cmd", id(group, "groupId").endsWith("_ext") ? "extMessageRead" : "messageRead");
            push.addProperty("lastUpdateTime", now);
            store.push(sender, push);
        }
    }

    /** The user's messages (of outside groups or not) read since the time, with how many have not read them. */
    private Object readStates(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (id(m, "fromUserId").equals(id(me, "id")) && m.has("readTime")
                    && id(m, "readTime").compareTo(call.param("lastUpdateTime")) >= 0
                    && id(m, "groupId").endsWith("_ext") == "true".equals(call.param("ext"))) {
                list.add(msgView(m));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("more", false);
        return data;
    }

    private Object send(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject group = call.param("groupId").isEmpty() ? singleGroup(me, call.param("toUserId"))
                : memberGroup(me, call.param("groupId"));
        int type = Integer.parseInt(call.param("msgType"));
        String content = call.param("content");
        if ((type == 2 || type == 13) && content.trim().isEmpty()) {
            throw new StubServer.ApiError(400, "不能发送空白消息");
        }
        JsonObject msg = new JsonObject();
        String msgId = call.param("msgId").isEmpty() ? UUID.randomUUID().toString() : call.param("msgId");
        msg.addProperty("msgId", msgId);
        msg.addProperty("groupId", id(group, "groupId"));
        msg.addProperty("fromUserId", id(me, "id"));
        msg.addProperty("msgType", type);
        msg.addProperty("content", content);
        msg.addProperty("sendTime", time.format(new Date()));
        for (String field : new String[]{"msgLen", "replyMsgId", "replySummary"}) {
            if (!call.param(field).isEmpty()) {
                msg.addProperty(field, call.param(field));
            }
        }
        msg.addProperty("important", "1".equals(call.param("important")));
        JsonArray params = new JsonArray();
        if (type == 9) {
            withdraw(me, group, call.param("param"));
            JsonObject p = new JsonObject();
            p.addProperty("type", "withdrawMsg");
            p.addProperty("value", JsonParser.parseString(call.param("param")).getAsJsonObject()
                    .get("withdrawMsgId").getAsString());
            params.add(p);
        } else if (!call.param("file").isEmpty()) {
            String fileId = UUID.randomUUID().toString();
            files.put(fileId, Base64.getDecoder().decode(call.param("file")));
            JsonObject p = new JsonObject();
            p.addProperty("type", type == 3 ? "voice" : type == 8 ? "file" : "image");
            p.addProperty("name", call.param("fileName"));
            p.addProperty("value", String.valueOf(files.get(fileId).length));
            p.addProperty("picUrl", fileId);
            params.add(p);
        } else if (type == 16 && !call.param("param").isEmpty()) {
            JsonObject place = JsonParser.parseString(call.param("param")).getAsJsonObject();
            JsonObject p = new JsonObject();
            p.addProperty("type", "location");
            p.addProperty("name", id(place, "name"));
            p.addProperty("value", id(place, "latitude") + "," + id(place, "longitude"));
            params.add(p);
        } else if (!call.param("param").isEmpty() && JsonParser.parseString(call.param("param")).getAsJsonObject().has("picUrl")) {
            // A file sent before, forwarded: the new message carries that file, if the user may read it.
            JsonObject p = JsonParser.parseString(call.param("param")).getAsJsonObject();
            readable(me, id(p, "picUrl"));
            params.add(p);
        }
        if (params.size() > 0) {
            msg.add("param", params);
        }
        if (type != 9) {
            store.list("messages").add(msg);
        }
        // the other members hear of it (or of the withdrawal) by push, and fetch it
        JsonObject push = new JsonObject();
        push.addProperty("cmd", id(group, "groupId").endsWith("_ext") ? "extMessage" : "message");
        push.addProperty("lastUpdateTime", id(msg, "sendTime"));
        store.pushToOthers(group.getAsJsonArray("members"), id(me, "id"), push);
        return msgView(msg);
    }

    /** One's own message, within the time limit, becomes a withdrawal notice (the notice itself is not kept). */
    private void withdraw(JsonObject me, JsonObject group, String param) throws StubServer.ApiError {
        String target = JsonParser.parseString(param).getAsJsonObject().get("withdrawMsgId").getAsString();
        for (JsonObject m : visible(id(group, "groupId"), me)) {
            if (id(m, "msgId").equals(target)) {
                if (!id(m, "fromUserId").equals(id(me, "id"))) {
                    throw new StubServer.ApiError(403, "只能撤回自己的消息");
                }
                try {
                    if (System.currentTimeMillis() - time.parse(id(m, "sendTime")).getTime()
                            > WITHDRAW_MINUTES * 60000L) {
                        throw new StubServer.ApiError(400, "消息发送超过" + WITHDRAW_MINUTES + "分钟，不能撤回");
                    }
                } catch (java.text.ParseException e) {
                    throw new StubServer.ApiError(400, "消息时间无效");
                }
                m.addProperty("msgType", 9);
                m.addProperty("status", 5);
                m.addProperty("content", id(me, "name") + "撤回了一条消息");
                m.remove("param");
                // the others fetch it again, as withdrawn
                m.addProperty("withdrawTime", time.format(new Date()));
                m.remove("readBy");
                return;
            }
        }
        throw new StubServer.ApiError(404, "消息不存在");
    }

    private Object delete(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        memberGroup(me, call.param("groupId"));
        hidden.add(id(me, "id") + "/" + call.param("msgId"));
        return null;
    }

    /** The sender or a manager removes a message for everyone. */
    private Object remove(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject group = memberGroup(me, call.param("groupId"));
        JsonArray messages = store.list("messages");
        for (int i = 0; i < messages.size(); i++) {
            JsonObject m = messages.get(i).getAsJsonObject();
            if (id(m, "msgId").equals(call.param("msgId")) && id(m, "groupId").equals(id(group, "groupId"))) {
                if (!id(m, "fromUserId").equals(id(me, "id")) && !contains(group.getAsJsonArray("managers"), id(me, "id"))) {
                    throw new StubServer.ApiError(403, "只有发送者或管理员可以移除消息");
                }
                messages.remove(i);
                // the other members' apps drop it too
                JsonObject push = new JsonObject();
                push.addProperty("cmd", "removeMsg");
                push.addProperty("groupId", id(group, "groupId"));
                push.addProperty("msgId", call.param("msgId"));
                store.pushToOthers(group.getAsJsonArray("members"), id(me, "id"), push);
                return null;
            }
        }
        throw new StubServer.ApiError(404, "消息不存在");
    }

    /** A page of 10: messages of the given types, or containing the keyword, newest first. */
    private Object search(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject group = memberGroup(me, call.param("groupId"));
        List<String> types = call.param("msgTypes").isEmpty() ? null
                : java.util.Arrays.asList(call.param("msgTypes").split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : visible(id(group, "groupId"), me)) {
            if (types != null ? types.contains(id(m, "msgType"))
                    : !call.param("keyword").isEmpty() && id(m, "content").contains(call.param("keyword"))) {
                found.add(m);
            }
        }
        Collections.reverse(found);
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) {
            list.add(msgView(found.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("more", found.size() > page * 10);
        return data;
    }

    private Object file(StubServer.Call call) throws StubServer.ApiError {
        call.binary = true;
        return readable(store.user(call.token), call.param("fileId"));
    }

    /** A file sent (or forwarded) in a chat, by its id or its message's, to a member of that chat. */
    private byte[] readable(JsonObject me, String id) throws StubServer.ApiError {
        StubServer.ApiError error = new StubServer.ApiError(404, "文件不存在");
        for (JsonElement e : store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            String fileId = m.has("param") ? id(m.getAsJsonArray("param").get(0).getAsJsonObject(), "picUrl") : "";
            if (files.containsKey(fileId) && (fileId.equals(id) || id(m, "msgId").equals(id))) {
                try {
                    memberGroup(me, id(m, "groupId"));
                    return files.get(fileId);
                } catch (StubServer.ApiError notMember) {
                    error = notMember;
                }
            }
        }
        throw error;
    }

    private JsonArray colleagues(JsonObject me, String ids) throws StubServer.ApiError {
        JsonArray members = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject p = ContactApi.person(store, id.trim());
            if (p == null || !id(p, "eid").equals(id(me, "eid"))) {
                throw new StubServer.ApiError(404, "联系人不存在");
            }
            members.add(id.trim());
        }
        return members;
    }

    private Object create(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonArray members = colleagues(me, call.param("memberIds"));
        if (!contains(members, id(me, "id"))) {
            members.add(id(me, "id"));
        }
        if (members.size() < 3) {
            throw new StubServer.ApiError(400, "群聊至少需要三人");
        }
        return view(newGroup(me, 2, "", members), me);
    }

    private Object addMember(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject group = memberGroup(me, call.param("groupId"));
        if (group.getAsJsonObject("config").has("addusermark")
                && group.getAsJsonObject("config").get("addusermark").getAsInt() == 1
                && !contains(group.getAsJsonArray("managers"), id(me, "id"))) {
            throw new StubServer.ApiError(403, "只有管理员可以添加成员");
        }
        for (JsonElement e : colleagues(me, call.param("memberIds"))) {
            if (!contains(group.getAsJsonArray("members"), e.getAsString())) {
                group.getAsJsonArray("members").add(e);
            }
        }
        return view(group, me);
    }

    /** A manager removes members; anyone removes themselves (leaves). Each removed is told by push. */
    private Object delMember(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject group = memberGroup(me, call.param("groupId"));
        for (String id : call.param("memberIds").split(",")) {
            if (!id.equals(id(me, "id")) && !contains(group.getAsJsonArray("managers"), id(me, "id"))) {
                throw new StubServer.ApiError(403, "只有管理员可以移除成员");
            }
            group.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(id));
            // the removed member's app drops the group (it asks which groups it is still in)
            JsonObject push = new JsonObject();
            push.addProperty("cmd", "exitGroup");
            push.addProperty("lastUpdateTime", time.format(new Date()));
            store.push(id, push);
        }
        return view(group, me);
    }

    private Object rename(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject group = memberGroup(me, call.param("groupId"));
        if (call.param("groupName").trim().isEmpty()) {
            throw new StubServer.ApiError(400, "群名称不能为空");
        }
        group.addProperty("groupName", call.param("groupName").trim());
        return null;
    }

    private Object setConfig(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject group = memberGroup(me, call.param("groupId"));
        if (!contains(group.getAsJsonArray("managers"), id(me, "id"))) {
            throw new StubServer.ApiError(403, "只有管理员可以修改设置");
        }
        group.getAsJsonObject("config").addProperty(call.param("key"), Integer.parseInt(call.param("value")));
        return null;
    }

    /** A manager names one to three members as the group's managers. */
    private Object setManagers(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject group = memberGroup(me, call.param("groupId"));
        if (!contains(group.getAsJsonArray("managers"), id(me, "id"))) {
            throw new StubServer.ApiError(403, "只有管理员可以设置管理员");
        }
        JsonArray managers = new JsonArray();
        for (String id : call.param("managerIds").split(",")) {
            if (!contains(group.getAsJsonArray("members"), id.trim())) {
                throw new StubServer.ApiError(404, "成员不在该群组中");
            }
            managers.add(id.trim());
        }
        if (managers.size() > 3) {
            throw new StubServer.ApiError(400, "管理员最多3位");
        }
        group.add("managers", managers);
        return view(group, me);
    }

    /** The other members, those who wrote in the group most recently first. */
    private Object recommendAt(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject group = memberGroup(me, call.param("groupId"));
        List<String> order = new ArrayList<>();
        List<JsonObject> msgs = visible(id(group, "groupId"), me);
        for (int i = msgs.size() - 1; i >= 0; i--) {
            String from = id(msgs.get(i), "fromUserId");
            if (!order.contains(from) && !from.equals(id(me, "id")) && contains(group.getAsJsonArray("members"), from)) {
                order.add(from);
            }
        }
        JsonArray users = new JsonArray();
        for (String id : order) {
            JsonObject p = ContactApi.person(store, id);
            JsonObject u = new JsonObject();
            u.addProperty("id", id);
            u.addProperty("name", id(p, "name"));
            u.addProperty("photoUrl", "");
            users.add(u);
        }
        return users;
    }
}
