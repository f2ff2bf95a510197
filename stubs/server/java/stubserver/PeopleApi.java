package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * People outside the org chart: each user's outside friends (listed, by id, remarks, deletion),
 * and invites by phone (texted to each number).
 */
class PeopleApi {

    private final Store store;

    private PeopleApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        PeopleApi api = new PeopleApi(server.store);
        server.route("/openaccess/extfriend/list", api::extFriends);
        server.route("/openaccess/invite/phone", api::invitePhones);
        server.route("/openaccess/extfriend/byids", api::extByIds);
        server.route("/openaccess/extfriend/remark", api::remark);
        server.route("/openaccess/extfriend/delete", api::deleteExt);
        server.route("/openaccess/extfriend/crmowner", api::crmOwner);
        server.route("/openaccess/person/follow", api::follow);
        server.route("/openaccess/person/userinfo", api::userInfo);
    }

    static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** An outside friend as the app keeps them (ContactPerson). */
    static JsonObject extView(JsonObject f) {
        JsonObject v = new JsonObject();
        v.addProperty("id", str(f, "id"));
        v.addProperty("name", str(f, "name"));
        v.addProperty("defaultPhone", str(f, "phone"));
        v.addProperty("email", str(f, "email"));
        v.addProperty("company_name", str(f, "company"));
        v.addProperty("jobTitle", str(f, "jobTitle"));
        if (f.has("remark")) {
            v.addProperty("remark_name", str(f.getAsJsonObject("remark"), "name"));
            v.add("remarkBean", f.get("remark"));
        }
        return v;
    }

    private Object extFriends(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("extFriends")) {
            if (str(e.getAsJsonObject(), "owner").equals(str(me, "id"))) {
                list.add(extView(e.getAsJsonObject()));
            }
        }
        return list;
    }

    /** One of the signed-in user's outside friends. */
    private JsonObject myExt(StubServer.Call call, String id) throws StubServer.ApiError {
        JsonObject f = store.find("extFriends", "id", id);
        if (f == null || !str(f, "owner").equals(str(store.user(call.token), "id"))) {
            throw new StubServer.ApiError(404, "好友不存在");
        }
        return f;
    }

    private Object extByIds(StubServer.Call call) throws StubServer.ApiError {
        JsonArray list = new JsonArray();
        for (JsonElement e : JsonParser.parseString(call.param("ids").isEmpty() ? "[]" : call.param("ids")).getAsJsonArray()) {
            list.add(extView(myExt(call, e.getAsString())));
        }
        return list;
    }

    private Object remark(StubServer.Call call) throws StubServer.ApiError {
        JsonObject remark = new JsonObject();
        for (String field : new String[]{"name", "companyName", "jobTitle"}) {
            remark.addProperty(field, call.param(field).trim());
        }
        myExt(call, call.param("extId")).add("remark", remark);
        return null;
    }

    private Object deleteExt(StubServer.Call call) throws StubServer.ApiError {
        store.list("extFriends").remove(myExt(call, call.param("extId")));
        return null;
    }

    /** An outside contact moves to a colleague of the same team. */
    private Object crmOwner(StubServer.Call call) throws StubServer.ApiError {
        JsonObject f = myExt(call, call.param("customerId"));
        JsonObject owner = store.find("users", "id", call.param("ownerId"));
        if (owner == null || !str(owner, "eid").equals(str(store.user(call.token), "eid"))) {
            throw new StubServer.ApiError(404, "同事不存在");
        }
        f.addProperty("owner", str(owner, "id"));
        return null;
    }

    private Object follow(StubServer.Call call) throws StubServer.ApiError {
        String me = str(store.user(call.token), "id");
        if (ContactApi.person(store, call.param("personId")) == null) {
            throw new StubServer.ApiError(404, "同事不存在");
        }
        JsonArray follows = store.list("follows");
        for (JsonElement e : follows) {
            if (str(e.getAsJsonObject(), "user").equals(me) && str(e.getAsJsonObject(), "personId").equals(call.param("personId"))) {
                follows.remove(e);
                break;
            }
        }
        if ("1".equals(call.param("follow"))) {
            JsonObject f = new JsonObject();
            f.addProperty("user", me);
            f.addProperty("personId", call.param("personId"));
            follows.add(f);
        }
        return null;
    }

    /** A person's public profile by their open id. */
    private Object userInfo(StubServer.Call call) throws StubServer.ApiError {
        store.user(call.token);
        JsonObject p = store.find("users", "openId", call.param("userId"));
        p = p != null ? p : store.find("colleagues", "openId", call.param("userId"));
        if (p == null) {
            throw new StubServer.ApiError(404, "用户不存在");
        }
        JsonObject v = new JsonObject();
        v.addProperty("userId", str(p, "openId"));
        v.addProperty("name", str(p, "name"));
        v.addProperty("jobTitle", str(p, "jobTitle"));
        return v;
    }

    private Object invitePhones(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject team = store.find("teams", "eid", str(me, "eid"));
        JsonObject group = call.param("groupId").isEmpty() ? null : store.find("groups", "groupId", call.param("groupId"));
        JsonArray phones = JsonParser.parseString(call.param("phones").isEmpty() ? "[]" : call.param("phones")).getAsJsonArray();
        int sent = 0;
        for (JsonElement e : phones) {
            String phone = str(e.getAsJsonObject(), "phone");
            if (!phone.matches("1\\d{10}")) {
                continue;
            }
            JsonObject invite = new JsonObject();
            invite.addProperty("eid", str(me, "eid"));
            invite.addProperty("inviter", str(me, "id"));
            invite.addProperty("phone", phone);
            invite.addProperty("name", str(e.getAsJsonObject(), "name"));
            invite.addProperty("groupId", group == null ? "" : str(group, "groupId"));
            store.list("invites").add(invite);
            store.outbox.add(new String[]{phone, str(me, "name") + "邀请你加入"
                    + (group != null ? "群组" + str(group, "groupName") : str(team, "name"))});
            sent++;
        }
        if (sent == 0) {
            throw new StubServer.ApiError(400, "请输入正确的手机号码");
        }
        return null;
    }
}
