package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Apps and info pages: release channels' latest versions, the robot service groups, the apps'
 * customer cases, the holiday activity menu.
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
}
