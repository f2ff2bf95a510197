package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Check-in: attendance sets and their check points, Wi-Fi check-in, clock-in tokens, location
 * reports and the day's sign list, sign managers, and the place search and reverse geocoding
 * the map uses.
 */
class CheckinApi {

    private final Store store;

    private CheckinApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        CheckinApi api = new CheckinApi(server.store);
        for (JsonElement team : server.store.list("teams")) {
            routes(server, api, team.getAsJsonObject().get("eid").getAsString());
        }
        server.route("/attendance-clock/generateToken", api::generateToken);
        server.route("/attendance-core/attendance/report", api::report);
        server.route("/attendance-signapi/config/inner/config/network", api::signInGroup);
        server.route("/attendance-signapi/clockdetail/sign/currentlist", api::signList);
        server.route("/openaccess/attendance/signmanager", api::signManager);
        server.route("/openaccess/attendance/updatesignmanager", api::updateSignManager);
        server.route("/openapi/client/v1/geocode/regeo", api::regeo);
        server.route("/amap/place/search", api::searchPlaces);
    }

    /** A team's attendance paths. */
    private static void routes(StubServer server, CheckinApi api, String eid) {
        String base = "/snsapi/" + eid + "/attendance/";
        server.route(base + "enableWifiSign.json", call -> api.wifiSign(call, true));
        server.route(base + "disableWifiSign.json", call -> api.wifiSign(call, false));
        server.route(base + "listAllPoints.json", api::listAllPoints);
        server.route(base + "listPoints.json", api::listPoints);
        server.route(base + "savePoint.json", api::savePoint);
        server.route(base + "deletePoint.json", api::deletePoint);
        server.route(base + "relevanceWifi.json", api::relevanceWifi);
        server.route(base + "notifyAll.json", api::notifyAll);
        server.route(base + "signConfig.json", call -> api.sets(api.member(call)));
        server.route(base + "networkSet.json", api::networkSet);
        server.route(base + "isWiFiClockInAvaliable.json", api::wifiClockIn);
        server.route(base + "getAttendAdminRole.json", api::role);
        server.route(base + "updateClockIn.json", api::updateClockIn);
    }

    /** A team created at run time: its paths, an empty attendance set, the creator as attendance admin. */
    static void open(StubServer server, JsonObject team, JsonObject creator) {
        routes(server, new CheckinApi(server.store), team.get("eid").getAsString());
        JsonObject set = new JsonObject();
        set.addProperty("id", UUID.randomUUID().toString());
        set.add("eid", team.get("eid"));
        set.add("name", team.get("name"));
        set.addProperty("ssid", "");
        set.addProperty("bssid", "");
        server.store.list("attendSets").add(set);
        server.store.list("attendAdmins").add(admin(team.get("eid"), creator.get("id")));
    }

    /** An attendance admin: the user in the team. */
    private static JsonObject admin(JsonElement eid, JsonElement userId) {
        JsonObject admin = new JsonObject();
        admin.add("eid", eid);
        admin.add("userId", userId);
        return admin;
    }

    /** A reply read whole by the app: the fields at the top, with success true. */
    private static StubServer.Raw raw(String field, JsonElement value) {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        if (field != null) {
            body.add(field, value);
        }
        return new StubServer.Raw(body);
    }

    /** The signed-in user, who must belong to the network the path names. */
    private JsonObject member(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = store.user(call.token);
        String path = call.path();
        if (path.startsWith("/snsapi/") && !path.startsWith("/snsapi/" + user.get("eid").getAsString() + "/")) {
            throw new StubServer.ApiError(403, "不是该团队的成员");
        }
        return user;
    }

    private boolean isAdmin(JsonObject user) {
        return store.list("attendAdmins").contains(admin(user.get("eid"), user.get("id")));
    }

    private JsonObject admin(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = member(call);
        if (!isAdmin(user)) {
            throw new StubServer.ApiError(403, "只有考勤管理员可以设置");
        }
        return user;
    }

    /** The user's network's attendance sets. */
    private JsonArray sets(JsonObject user) {
        JsonArray sets = new JsonArray();
        for (JsonElement set : store.list("attendSets")) {
            if (set.getAsJsonObject().get("eid").equals(user.get("eid"))) {
                sets.add(set);
            }
        }
        return sets;
    }

    private JsonObject set(JsonObject user, String id) throws StubServer.ApiError {
        for (JsonElement set : sets(user)) {
            if (set.getAsJsonObject().get("id").getAsString().equals(id)) {
                return set.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(404, "考勤组不存在");
    }

    private JsonArray points(JsonObject user, String setId) {
        JsonArray points = new JsonArray();
        for (JsonElement point : store.list("checkPoints")) {
            String pointSet = point.getAsJsonObject().get("attendSetId").getAsString();
            for (JsonElement set : sets(user)) {
                if (set.getAsJsonObject().get("id").getAsString().equals(pointSet) && (setId == null || setId.equals(pointSet))) {
                    points.add(point);
                }
            }
        }
        return points;
    }

    private Object wifiSign(StubServer.Call call, boolean enabled) throws StubServer.ApiError {
        member(call).addProperty("wifiSign", enabled);
        return null;
    }

    private Object listAllPoints(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = member(call);
        JsonArray all = points(user, null);
        int start = Integer.parseInt(call.param("start").isEmpty() ? "0" : call.param("start"));
        int count = Integer.parseInt(call.param("count").isEmpty() ? "200" : call.param("count"));
        JsonArray page = new JsonArray();
        for (int i = start; i < all.size() && i < start + count; i++) {
            page.add(all.get(i));
        }
        JsonObject pointSets = new JsonObject();
        pointSets.add("id", sets(user).get(0).getAsJsonObject().get("id"));
        pointSets.add("list", page);
        return raw("pointSets", pointSets);
    }

    private Object listPoints(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = member(call);
        set(user, call.param("attendSetId"));
        return raw("pointSets", points(user, call.param("attendSetId")));
    }

    private Object savePoint(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = admin(call);
        double offset = Double.parseDouble(call.param("offset"));
        if (offset < 50 || offset > 500) {
            throw new StubServer.ApiError(400, "签到范围应在50到500米之间");
        }
        if (call.param("positionName").isEmpty()) {
            throw new StubServer.ApiError(400, "请选择签到点位置");
        }
        JsonObject point = call.param("id").isEmpty() ? null : store.find("checkPoints", "id", call.param("id"));
        if (point == null) {
            point = new JsonObject();
            point.addProperty("id", UUID.randomUUID().toString());
            String setId = call.param("attendSetId");
            point.addProperty("attendSetId", setId.isEmpty() ? sets(user).get(0).getAsJsonObject().get("id").getAsString()
                    : set(user, setId).get("id").getAsString());
            store.list("checkPoints").add(point);
        }
        for (String field : new String[]{"positionName", "positionNameRemark", "address"}) {
            point.addProperty(field, call.param(field));
        }
        point.addProperty("lat", Double.parseDouble(call.param("latitude")));
        point.addProperty("lng", Double.parseDouble(call.param("longitude")));
        point.addProperty("offset", offset);
        return raw("point", point);
    }

    private Object deletePoint(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = admin(call);
        for (JsonElement point : points(user, null)) {
            if (point.getAsJsonObject().get("id").getAsString().equals(call.param("id"))) {
                store.list("checkPoints").remove(point);
                return raw(null, null);
            }
        }
        throw new StubServer.ApiError(404, "签到点不存在");
    }

    private Object relevanceWifi(StubServer.Call call) throws StubServer.ApiError {
        JsonObject set = set(admin(call), call.param("attendSetId"));
        if (call.param("bssid").isEmpty()) {
            throw new StubServer.ApiError(400, "请连接WIFI后再关联");
        }
        set.addProperty("ssid", call.param("ssid"));
        set.addProperty("bssid", call.param("bssid"));
        return null;
    }

    /** Each member of the network gets a notice that the set's Wi-Fi check-in is on. */
    private Object notifyAll(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = admin(call);
        JsonObject set = set(user, call.param("attendSetId"));
        for (JsonElement member : store.list("members")) {
            if (member.getAsJsonObject().get("eid").equals(user.get("eid")) && "joined".equals(member.getAsJsonObject().get("status").getAsString())) {
                JsonObject notice = new JsonObject();
                notice.add("userId", member.getAsJsonObject().get("userId"));
                notice.addProperty("text", call.param("attendSetName") + "已开通WIFI签到：连接" + set.get("ssid").getAsString() + "即可自动签到");
                store.list("notices").add(notice);
            }
        }
        return null;
    }

    private Object networkSet(StubServer.Call call) throws StubServer.ApiError {
        JsonObject data = new JsonObject();
        data.addProperty("showWifiAttSetGroup", isAdmin(member(call)));
        return data;
    }

    private Object wifiClockIn(StubServer.Call call) throws StubServer.ApiError {
        int type = 0;
        for (JsonElement set : sets(member(call))) {
            if (!set.getAsJsonObject().get("bssid").getAsString().isEmpty()) {
                type = 1;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        return data;
    }

    private Object role(StubServer.Call call) throws StubServer.ApiError {
        JsonObject data = new JsonObject();
        data.addProperty("isAdmin", isAdmin(member(call)));
        return raw("data", data);
    }

    private Object generateToken(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = member(call);
        JsonObject token = new JsonObject();
        token.addProperty("token", UUID.randomUUID().toString());
        token.addProperty("time", System.currentTimeMillis());
        user.add("clockToken", token.get("token"));
        return token;
    }

    /** Records a check-in; it counts at a check point when within the point's radius. */
    private Object report(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = member(call);
        double lat = Double.parseDouble(call.param("latitude"));
        double lng = Double.parseDouble(call.param("longitude"));
        JsonObject sign = new JsonObject();
        sign.addProperty("id", UUID.randomUUID().toString());
        sign.add("userId", user.get("id"));
        sign.addProperty("latitude", lat);
        sign.addProperty("longitude", lng);
        sign.addProperty("isAutoSign", Boolean.parseBoolean(call.param("isAutoSign")));
        sign.addProperty("bssid", call.param("bssid"));
        sign.addProperty("time", System.currentTimeMillis());
        sign.addProperty("content", "");
        for (JsonElement e : points(user, null)) {
            JsonObject point = e.getAsJsonObject();
            if (distance(lat, lng, point.get("lat").getAsDouble(), point.get("lng").getAsDouble()) <= point.get("offset").getAsDouble()) {
                sign.add("positionName", point.get("positionName"));
            }
        }
        store.list("signs").add(sign);
        return raw("data", sign);
    }

    private Object signInGroup(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = member(call);
        if (!user.get("eid").getAsString().equals(call.param("networkId"))) {
            throw new StubServer.ApiError(403, "不是该团队的成员");
        }
        return raw("data", sets(user));
    }

    private Object signList(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = member(call);
        JsonArray list = new JsonArray();
        for (JsonElement sign : store.list("signs")) {
            if (sign.getAsJsonObject().get("userId").equals(user.get("id"))) {
                list.add(sign);
            }
        }
        return raw("data", list);
    }

    private Object updateClockIn(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = member(call);
        JsonObject sign = store.find("signs", "id", call.param("singinId"));
        if (sign == null || !sign.get("userId").equals(user.get("id"))) {
            throw new StubServer.ApiError(404, "签到记录不存在");
        }
        sign.addProperty("content", call.param("content"));
        sign.addProperty("mbShare", call.param("mbShare"));
        return raw("data", sign);
    }

    /** A user or a colleague whose field has the value, or null. */
    private JsonObject person(String field, String value) {
        JsonObject person = store.find("users", field, value);
        return person != null ? person : store.find("colleagues", field, value);
    }

    /** Photo check-ins go to managers in a team that keeps attendance; the user's managers so far. */
    private Object signManager(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = member(call);
        JsonObject data = new JsonObject();
        JsonObject managers = store.seed.getAsJsonObject("signManagers");
        data.addProperty("bool", sets(user).size() > 0);
        data.addProperty("managerId", managers.has(user.get("id").getAsString())
                ? managers.get(user.get("id").getAsString()).getAsString() : "");
        JsonArray people = new JsonArray();
        for (String oid : data.get("managerId").getAsString().split(",")) {
            JsonObject manager = person("openId", oid);
            if (manager != null) {
                JsonObject person = new JsonObject();
                person.addProperty("oid", oid);
                person.add("wbUserId", manager.get("id"));
                person.add("name", manager.get("name"));
                people.add(person);
            }
        }
        data.add("managers", people);
        return data;
    }

    /** The managers (user ids) become the signed-in user's, kept as their open ids. */
    private Object updateSignManager(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = member(call);
        StringBuilder oids = new StringBuilder();
        for (String id : call.param("userId").split(",")) {
            JsonObject manager = person("id", id);
            if (manager == null || !manager.get("eid").equals(user.get("eid"))) {
                throw new StubServer.ApiError(404, "负责人不存在");
            }
            oids.append(oids.length() == 0 ? "" : ",").append(manager.get("openId").getAsString());
        }
        store.seed.getAsJsonObject("signManagers").addProperty(user.get("id").getAsString(), oids.toString());
        return null;
    }

    /** The place nearest the location names it. */
    private Object regeo(StubServer.Call call) {
        String[] location = call.param("location").split(",");
        double lat = Double.parseDouble(location[0]);
        double lng = Double.parseDouble(location[1]);
        JsonObject nearest = null;
        for (JsonElement e : store.list("pois")) {
            JsonObject poi = e.getAsJsonObject();
            if (nearest == null || distance(lat, lng, poi.get("lat").getAsDouble(), poi.get("lng").getAsDouble())
                    < distance(lat, lng, nearest.get("lat").getAsDouble(), nearest.get("lng").getAsDouble())) {
                nearest = poi;
            }
        }
        JsonObject place = new JsonObject();
        place.add("address", nearest.get("address"));
        place.addProperty("featureName", nearest.get("name").getAsString() + "附近");
        return place;
    }

    /** Places named like the keywords, within radius of location when given, nearest first. */
    private Object searchPlaces(StubServer.Call call) {
        String keywords = call.param("keywords");
        String[] location = call.param("location").isEmpty() ? null : call.param("location").split(",");
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonElement e : store.list("pois")) {
            JsonObject poi = e.getAsJsonObject().deepCopy();
            if (!poi.get("name").getAsString().contains(keywords) && !poi.get("address").getAsString().contains(keywords)) {
                continue;
            }
            if (location != null) {
                double d = distance(Double.parseDouble(location[0]), Double.parseDouble(location[1]),
                        poi.get("lat").getAsDouble(), poi.get("lng").getAsDouble());
                if (d > Double.parseDouble(call.param("radius"))) {
                    continue;
                }
                poi.addProperty("distance", Math.round(d));
            }
            found.add(poi);
        }
        found.sort((a, b) -> Long.compare(a.has("distance") ? a.get("distance").getAsLong() : 0,
                b.has("distance") ? b.get("distance").getAsLong() : 0));
        int size = Integer.parseInt(call.param("offset"));
        int from = Integer.parseInt(call.param("page")) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.add(found.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", found.size());
        data.add("pois", page);
        return data;
    }

    /** Metres between two points on the earth. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
