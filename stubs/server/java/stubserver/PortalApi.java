package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Apps and info pages: release channels' latest versions, the robot service groups, the apps'
 * customer cases, the holiday activity menu, the app centre (its apps, search, the apps each user
 * has added, adding one), light apps (where each opens, its service's expiry, its page).
 */
class PortalApi {

    private final Store store;

    /** Service expiry times are set from the seed's days left when the server starts. */
    private final long startTime = System.currentTimeMillis();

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
        server.route("/openapi/client/v1/app/add", api::addApp);
        server.route("/openapi/client/v1/lightapp/url", api::lightAppUrl);
        server.route("/openapi/client/v1/app/service", api::appService);
        for (JsonElement app : api.store.list("apps")) {
            final String name = app.getAsJsonObject().get("appName").getAsString();
            server.route(app.getAsJsonObject().get("url").getAsString(), call -> page(name));
        }
    }

    private Object latestVersion(StubServer.Call call) throws StubServer.ApiError {
        JsonObject versions = store.seed.getAsJsonObject("versions");
        if (!versions.has(call.param("channel"))) {
            throw new StubServer.ApiError(404, "没有该渠道的版本");
        }
        // The release's file is served here, at the address the app reached.
        JsonObject version = versions.getAsJsonObject(call.param("channel")).deepCopy();
        version.addProperty("url", "http://" + call.exchange.getRequestHeaders().getFirst("Host") + version.get("url").getAsString());
        return version;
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

    /** The centre's apps whose name holds the key, as the app lists them (not those the client's own screens open). */
    private JsonArray apps(String key) {
        JsonArray apps = new JsonArray();
        for (JsonElement e : store.list("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (!app.has("builtIn") && app.get("appName").getAsString().toLowerCase().contains(key.trim().toLowerCase())) {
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

    /** The user adds a centre app to their apps. */
    private Object addApp(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = store.user(call.token);
        addUserApp(store, user.get("id").getAsString(), app(call.param("appId"), "").get("appId").getAsString());
        return null;
    }

    /** The app among the user's apps (the list their app subscription sync keeps). */
    static void addUserApp(Store store, String userId, String appId) {
        JsonObject all = store.seed.getAsJsonObject("userApps");
        if (!all.has(userId)) {
            all.add(userId, new JsonArray());
        }
        if (!all.getAsJsonArray(userId).contains(new com.google.gson.JsonPrimitive(appId))) {
            all.getAsJsonArray(userId).add(appId);
        }
    }

    /** The app by its id, or by its name when it comes without one. */
    private JsonObject app(String appId, String appName) throws StubServer.ApiError {
        JsonObject app = appId.isEmpty() ? store.find("apps", "appName", appName) : store.find("apps", "appId", appId);
        if (app == null) {
            throw new StubServer.ApiError(404, "应用不存在");
        }
        return app;
    }

    /** When the team's use of the app ends (ms), or 0 when it has no end. */
    private long expireTime(JsonObject app) {
        return app.has("service") ? startTime + app.getAsJsonObject("service").get("daysLeft").getAsLong() * 24 * 3600 * 1000 : 0;
    }

    /** Where the app opens for the user, with its colours; an expired app opens no more. */
    private Object lightAppUrl(StubServer.Call call) throws StubServer.ApiError {
        store.user(call.token);
        JsonObject app = app(call.param("appid"), call.param("appName"));
        long expire = expireTime(app);
        if (expire > 0 && expire < System.currentTimeMillis()) {
            throw new StubServer.ApiError(403, "应用已到期");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", call.param("urlParam").isEmpty()
                ? "http://" + call.exchange.getRequestHeaders().getFirst("Host") + app.get("url").getAsString() : call.param("urlParam"));
        data.add("titleBgColor", app.get("titleBgColor"));
        data.add("progressBarColor", app.get("progressBarColor"));
        return data;
    }

    /** The app's service: its expiry and reminder days; none for apps without an end. */
    private Object appService(StubServer.Call call) throws StubServer.ApiError {
        store.user(call.token);
        JsonObject app = app(call.param("appId"), "");
        if (!app.has("service")) {
            return null;
        }
        JsonObject data = new JsonObject();
        data.add("appId", app.get("appId"));
        data.add("appName", app.get("appName"));
        data.addProperty("expireTime", expireTime(app));
        data.add("remindDays", app.getAsJsonObject("service").get("remindDays"));
        return data;
    }

    /** A light app's page; its script answers through the app's bridge. */
    private static String page(String name) {
        return "<html><head><meta charset='utf-8'><title>" + name + "</title><script>"
                + "var XuntongJSBridge={n:0,cbs:{},call:function(m,p,cb){var id=''+(++this.n);this.cbs[id]=cb;"
                + "XuntongJSBridgeNative.call(m,JSON.stringify(p||{}),id);},handleResponse:function(id,r){var cb=this.cbs[id];"
                + "delete this.cbs[id];if(cb)cb(r);},handleEvent:function(name,data){}};</script></head><body><h1>" + name
                + "</h1><p id='me'></p><script>XuntongJSBridge.call('getPersonInfo',{},function(r){"
                + "document.getElementById('me').textContent=r.data.name||'';});</script></body></html>";
    }
}
