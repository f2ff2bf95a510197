package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Apps and info pages: release channels' latest versions, the robot service groups, the apps'
 * customer cases, the holiday activity menu, the app centre (its apps, search, the apps each user
 * has added).
 */
class PortalApi {

    private final Store store;

    private PortalApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        PortalApi api = new PortalApi(server.store);
        server.route("/openapi/client/v1/version/latest", api::latestVersion);
        server.route("/openapi/client/v1/robot/groups", api::robotGroups);
        server.route("/openapi/client/v1/app/cases", call -> api.store.list("appCases"));
        server.route("/holidayactivity/menu/info", api::holidayMenu);
        server.route("/openapi/client/v1/app/center", call -> api.apps(""));
        server.route("/openapi/client/v1/app/search", call -> api.apps(call.param("key")));
        server.route("/openapi/client/v1/app/list", api::userApps);
    }

    private Object latestVersion(StubServer.Call call) throws StubServer.ApiError {
        JsonObject versions = store.seed.getAsJsonObject("versions");
        if (!versions.has(call.param("channel"))) {
            throw new StubServer.ApiError(404, "没有该渠道的版本");
        }
        return versions.get(call.param("channel"));
    }

    private Object robotGroups(StubServer.Call call) throws StubServer.ApiError {
        String eid = store.user(call.token).get("eid").getAsString();
        JsonArray groups = new JsonArray();
        for (JsonElement e : store.list("robotGroups")) {
            if (e.getAsJsonObject().get("eid").getAsString().equals(eid)) {
                groups.add(e);
            }
        }
        return groups;
    }

    /** The holiday menu, for a caller with the app key and the session's signature. */
    private Object holidayMenu(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = store.user(call.token);
        String signature;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(call.token.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            signature = hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (!"eHVudG9uZw".equals(call.exchange.getRequestHeaders().getFirst("appkey"))
                || !signature.equals(call.exchange.getRequestHeaders().getFirst("signature"))) {
            throw new StubServer.ApiError(403, "签名错误");
        }
        JsonObject menu = store.seed.getAsJsonObject("holidayMenu").deepCopy();
        menu.add("userId", user.get("id"));
        return menu;
    }

    /** The centre's apps whose name holds the key, as the app lists them. */
    private JsonArray apps(String key) {
        JsonArray apps = new JsonArray();
        for (JsonElement e : store.list("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (app.get("appName").getAsString().toLowerCase().contains(key.trim().toLowerCase())) {
                JsonObject view = new JsonObject();
                for (String field : new String[]{"appId", "appName", "appLogo", "appNote", "appClientVersion"}) {
                    view.add(field, app.get(field));
                }
                apps.add(view);
            }
        }
        return apps;
    }

    /** The apps the user has added (appType 0). */
    private Object userApps(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = store.user(call.token);
        if (!call.param("appType").equals("0")) {
            throw new StubServer.ApiError(400, "不支持的应用类型");
        }
        JsonArray added = store.seed.getAsJsonObject("userApps").getAsJsonArray(user.get("id").getAsString());
        JsonArray apps = new JsonArray();
        for (JsonElement app : apps("")) {
            if (added != null && added.contains(app.getAsJsonObject().get("appId"))) {
                apps.add(app);
            }
        }
        return apps;
    }
}
