package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Apps and info pages: release channels' latest versions, the robot service groups.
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
}
