/*
 * Answers the app's people routes from the shared Store. register maps each path to a handler, and
 * the handlers read and change the seed's lists (extFriends, follows, invites, notices) in place,
 * so changes last as long as the server runs. Most handlers first resolve the session user through
 * store.user, which fails with 401 for an unknown token; the card, import and invite pages and the
 * crmtypes route do not. Handlers that act on one outside friend go through myExt, which answers
 * 404 unless the caller owns that friend. Phone invites record an invite and queue its text in
 * store.outbox.
 */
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
        server.route("/openaccess/person/following", api::following);
        server.route("/openaccess/extfriend/moreremark", api::moreRemark);
        server.route("/openaccess/extfriend/crmtypes", call -> server.store.seed.get("crmTypes"));
        server.route("/openaccess/extfriend/add", api::addExt);
        server.route("/openaccess/extfriend/recommend", api::recommend);
        server.route("/openaccess/person/userinfo", api::userInfo);
        server.route("/public/card", api::card);
        server.route("/openaccess/invite/share", api::inviteShare);
        server.route("/public/invite", api::invitePage);
        server.route("/public/import", call -> "<html><body><form method='post'><textarea name='people'></textarea>"
                + "<button>导入</button></form></body></html>");
        server.route("/openaccess/invite/notifyadmin", api::notifyAdmins);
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
        // The CRM type, the customer company (belongs) and the remark rows the person page shows.
        v.addProperty("crmType", str(f, "crmType"));
        v.addProperty("crmCompany", str(f, "belongs"));
        v.add("customRemarks", f.has("moreRemarks") ? f.get("moreRemarks") : null);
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

    /** The remark rows and CRM type the user keeps on an outside friend. */
    private Object moreRemark(StubServer.Call call) throws StubServer.ApiError {
        JsonObject f = myExt(call, call.param("personId"));
        f.add("moreRemarks", JsonParser.parseString(call.param("remarks").isEmpty() ? "[]" : call.param("remarks")));
        f.addProperty("crmType", call.param("crmType"));
        return null;
    }

    private static String item(JsonArray items, String name) {
        for (JsonElement e : items) {
            if (name.equals(str(e.getAsJsonObject(), "name"))) {
                return str(e.getAsJsonObject(), "value");
            }
        }
        return "";
    }

    /** A new outside friend (one phone and name), or an update of the one extId names. */
    private Object addExt(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject contacts = JsonParser.parseString(call.param("contacts").isEmpty() ? "{}" : call.param("contacts")).getAsJsonObject();
        if (contacts.size() != 1) {
            throw new StubServer.ApiError(400, "请填写姓名和手机号");
        }
        String phone = contacts.keySet().iterator().next();
        JsonObject f = call.param("extId").isEmpty() ? null : myExt(call, call.param("extId"));
        for (JsonElement e : store.list("extFriends")) {
            JsonObject other = e.getAsJsonObject();
            if (other != f && str(other, "owner").equals(str(me, "id")) && str(other, "phone").equals(phone)) {
                throw new StubServer.ApiError(409, "该好友已存在");
            }
        }
        if (f == null) {
            f = new JsonObject();
            f.addProperty("id", "e" + java.util.UUID.randomUUID().toString().substring(0, 8) + "_ext");
            f.addProperty("owner", str(me, "id"));
            store.list("extFriends").add(f);
        }
        JsonArray items = JsonParser.parseString(call.param("items").isEmpty() ? "[]" : call.param("items")).getAsJsonArray();
        f.addProperty("name", contacts.get(phone).getAsString());
        f.addProperty("phone", phone);
        f.addProperty("company", item(items, "公司名"));
        f.addProperty("jobTitle", item(items, "职位"));
        f.addProperty("email", item(items, "邮箱"));
        f.add("moreRemarks", items);
        f.addProperty("crmType", call.param("crmType"));
        f.addProperty("belongs", call.param("belongs"));
        JsonArray list = new JsonArray();
        list.add(extView(f));
        return list;
    }

    /** A page of the people one may know, leaving out one's outside friends. */
    private Object recommend(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        java.util.Set<String> known = new java.util.HashSet<>();
        for (JsonElement e : store.list("extFriends")) {
            if (str(e.getAsJsonObject(), "owner").equals(str(me, "id"))) {
                known.add(str(e.getAsJsonObject(), "phone"));
            }
        }
        int count = Math.max(1, Integer.parseInt(call.param("count").isEmpty() ? "10" : call.param("count")));
        int page = Math.max(1, Integer.parseInt(call.param("page").isEmpty() ? "1" : call.param("page")));
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonElement e : store.list("recommends")) {
            if (!known.contains(str(e.getAsJsonObject(), "phone")) && index++ >= (page - 1) * count && list.size() < count) {
                list.add(e);
            }
        }
        return list;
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

    /** Whether the user follows the person. */
    private Object following(StubServer.Call call) throws StubServer.ApiError {
        String me = str(store.user(call.token), "id");
        boolean following = false;
        for (JsonElement e : store.list("follows")) {
            following |= str(e.getAsJsonObject(), "user").equals(me)
                    && str(e.getAsJsonObject(), "personId").equals(call.param("personId"));
        }
        return new com.google.gson.JsonPrimitive(following);
    }

    /** A person's public profile by their user id. */
    private Object userInfo(StubServer.Call call) throws StubServer.ApiError {
        store.user(call.token);
        JsonObject p = store.find("users", "id", call.param("userId"));
        p = p != null ? p : store.find("colleagues", "id", call.param("userId"));
        if (p == null) {
            throw new StubServer.ApiError(404, "用户不存在");
        }
        JsonObject v = new JsonObject();
        v.addProperty("userId", str(p, "id"));
        v.addProperty("name", str(p, "name"));
        v.addProperty("job_title", str(p, "jobTitle"));
        v.addProperty("department", str(store.find("departments", "id",
                str(store.find("orgMembers", "userId", str(p, "id")), "orgId")), "name"));
        int followers = 0;
        int friends = 0;
        for (JsonElement e : store.list("follows")) {
            followers += str(e.getAsJsonObject(), "personId").equals(str(p, "id")) ? 1 : 0;
            friends += str(e.getAsJsonObject(), "user").equals(str(p, "id")) ? 1 : 0;
        }
        v.addProperty("followersCount", followers);
        v.addProperty("friendsCount", friends);
        return v;
    }

    /** The page a card's QR code opens: the person's name, title and team. */
    private Object card(StubServer.Call call) throws StubServer.ApiError {
        JsonObject p = store.find("users", "openId", call.param("id"));
        if (p == null) {
            throw new StubServer.ApiError(404, "名片不存在");
        }
        return "<html><body><h1>" + str(p, "name") + "</h1><p>" + str(p, "jobTitle") + "</p><p>"
                + str(store.find("teams", "eid", str(p, "eid")), "name") + "</p></body></html>";
    }

    /**
     * An invite to the team (type 3 link, 4 QR code, 5 share text): a code whose page lets people
     * join, with approval when approve is "1"; a QR code's invite expires after 7 days.
     */
    private Object inviteShare(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        String type = call.param("type");
        if (!type.matches("[345]")) {
            throw new StubServer.ApiError(400, "不支持的邀请方式");
        }
        JsonObject invite = new JsonObject();
        invite.addProperty("code", java.util.UUID.randomUUID().toString().substring(0, 8));
        invite.addProperty("eid", str(me, "eid"));
        invite.addProperty("inviter", str(me, "id"));
        invite.addProperty("type", type);
        invite.addProperty("approve", !"0".equals(call.param("approve")));
        store.list("invites").add(invite);
        JsonObject team = store.find("teams", "eid", str(me, "eid"));
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + call.exchange.getRequestHeaders().getFirst("Host") + "/public/invite?code="
                + str(invite, "code"));
        data.addProperty("text", str(me, "name") + "邀请你加入" + str(team, "name"));
        data.addProperty("approve", invite.get("approve").getAsBoolean());
        if ("4".equals(type)) {
            data.addProperty("expire", java.time.LocalDate.now().plusDays(7).toString());
        }
        return data;
    }

    private Object invitePage(StubServer.Call call) throws StubServer.ApiError {
        JsonObject invite = store.find("invites", "code", call.param("code"));
        if (invite == null) {
            throw new StubServer.ApiError(404, "邀请已失效");
        }
        return "<html><body><h1>" + str(store.find("users", "id", str(invite, "inviter")), "name") + "邀请你加入"
                + str(store.find("teams", "eid", str(invite, "eid")), "name") + "</h1><form method='post' action='/public/register'>"
                + "<input name='phone'/><button>加入</button></form></body></html>";
    }

    /** A notice to the team's administrators asking them to let everyone invite. */
    private Object notifyAdmins(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        for (JsonElement e : store.list("users")) {
            JsonObject admin = e.getAsJsonObject();
            if (str(admin, "eid").equals(str(me, "eid")) && admin.get("admin").getAsBoolean()) {
                JsonObject notice = new JsonObject();
                notice.addProperty("to", str(admin, "id"));
                notice.addProperty("text", str(me, "name") + "请你开通全员邀请权限");
                store.list("notices").add(notice);
            }
        }
        return null;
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
            invite.addProperty("approve", !"0".equals(call.param("approve")));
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
