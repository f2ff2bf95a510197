package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Whom each team's apps are open to (seed key appScopes): openType 0 the administrators, 1 all
 * members, 2 departments (orgIds), 3 people (personIds). Only an administrator changes it.
 */
class AppPermissionApi {

    private final Store store;

    private AppPermissionApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        AppPermissionApi api = new AppPermissionApi(server.store);
        server.route("/openapi/client/v1/app/permission", call -> api.view(api.scope(call)));
        server.route("/openapi/client/v1/app/permission/open", api::open);
    }

    private static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** The scope of the signed-in user's team for the app; a new one (administrators) when none is kept. */
    private JsonObject scope(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        if (store.find("apps", "appId", call.param("appId")) == null) {
            throw new StubServer.ApiError(404, "应用不存在");
        }
        for (JsonElement e : store.list("appScopes")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "eid").equals(str(me, "eid")) && str(s, "appId").equals(call.param("appId"))) {
                return s;
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("eid", str(me, "eid"));
        s.addProperty("appId", call.param("appId"));
        s.addProperty("openType", "0");
        s.add("orgIds", new JsonArray());
        s.add("personIds", new JsonArray());
        store.list("appScopes").add(s);
        return s;
    }

    /** The scope with the people it names. */
    private JsonObject view(JsonObject scope) {
        JsonObject v = scope.deepCopy();
        JsonArray persons = new JsonArray();
        for (JsonElement id : scope.getAsJsonArray("personIds")) {
            persons.add(ContactApi.personView(store, ContactApi.person(store, id.getAsString())));
        }
        v.add("persons", persons);
        return v;
    }

    private JsonArray ids(String list, String kind, JsonObject me) throws StubServer.ApiError {
        JsonArray ids = new JsonArray();
        for (String id : list.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject o = kind.equals("orgIds") ? store.find("departments", "id", id.trim()) : ContactApi.person(store, id.trim());
            if (o == null || !str(o, "eid").equals(str(me, "eid"))) {
                throw new StubServer.ApiError(404, kind.equals("orgIds") ? "部门不存在" : "成员不存在");
            }
            ids.add(id.trim());
        }
        return ids;
    }

    private Object open(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject scope = scope(call);
        if (!me.has("admin") || !me.get("admin").getAsBoolean()) {
            throw new StubServer.ApiError(403, "只有管理员可以设置应用的开通范围");
        }
        String type = call.param("openType");
        JsonArray orgIds = ids(call.param("orgIds"), "orgIds", me);
        JsonArray personIds = ids(call.param("userIds"), "personIds", me);
        if (!type.matches("[0-3]") || type.equals("2") && orgIds.size() == 0 || type.equals("3") && personIds.size() == 0) {
            throw new StubServer.ApiError(400, "开通范围无效");
        }
        scope.addProperty("openType", type);
        scope.add("orgIds", type.equals("2") ? orgIds : new JsonArray());
        scope.add("personIds", type.equals("3") ? personIds : new JsonArray());
        // the admin who opens it has it among their apps
        PortalApi.addUserApp(store, str(me, "id"), call.param("appId"));
        return view(scope);
    }
}
