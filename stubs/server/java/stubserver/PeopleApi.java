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
        v.addProperty("remark_name", str(f, "remarkName"));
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
