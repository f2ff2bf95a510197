package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A team's people and org chart: departments with their managers and members, colleagues by
 * id, leaders, and an administrator's edits of a colleague.
 */
class ContactApi {

    private final Store store;

    private ContactApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        ContactApi api = new ContactApi(server.store);
        server.route("/openaccess/org/info", api::orgInfo);
        server.route("/openaccess/org/departments", api::departments);
        server.route("/openaccess/org/adddept", api::addDepartment);
        server.route("/openaccess/org/editdept", api::renameDepartment);
        server.route("/openaccess/org/deldept", api::deleteDepartment);
        server.route("/openaccess/org/addmembers", api::addMembers);
        server.route("/openaccess/org/setmanagers", api::setManagers);
        server.route("/openaccess/org/adminstatus", call -> new JsonPrimitive(
                server.store.user(call.token).get("admin").getAsBoolean()));
        server.route("/openaccess/person/byids", api::byIds);
        server.route("/openaccess/person/colleagues", api::colleagues);
        server.route("/openaccess/person/leaders", api::leaders);
        server.route("/openaccess/person/name", call -> api.edit(call, "name"));
        server.route("/openaccess/person/gender", call -> api.edit(call, "gender"));
        server.route("/openaccess/person/hidephone", call -> api.edit(call, "flag"));
        server.route("/openaccess/person/jobtitle", call -> api.edit(call, "jobTitle"));
        server.route("/openaccess/person/changeorg", call -> api.edit(call, "orgId"));
        server.route("/openaccess/person/parttimejob", api::partTimeJob);
        server.route("/openaccess/person/birthday", api::birthday);
        server.route("/openaccess/person/setorg", api::setOrg);
        server.route("/openaccess/person/extra", api::pendingMove);
        server.route("/openaccess/person/delete", api::deletePerson);
    }

    private static String id(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** A user or colleague of any team, by id. */
    static JsonObject person(Store store, String id) {
        return person(store, "id", id);
    }

    /** A user or colleague of any team whose field (id, openId) has the value. */
    static JsonObject person(Store store, String field, String id) {
        JsonObject p = store.find("users", field, id);
        p = p != null ? p : store.find("colleagues", field, id);
        // The app's own accounts one chats with, such as the file helper.
        return p != null ? p : store.find("publicAccounts", field, id);
    }

    private static JsonObject member(Store store, String userId) {
        JsonObject m = store.find("orgMembers", "userId", userId);
        if (m == null) {
            m = new JsonObject();
            m.addProperty("userId", userId);
            m.addProperty("orgId", "");
            m.addProperty("manager", 0);
            store.list("orgMembers").add(m);
        }
        return m;
    }

    /** A person as the app keeps them (ContactPerson). */
    static JsonObject personView(Store store, JsonObject p) {
        JsonObject v = new JsonObject();
        v.addProperty("id", id(p, "id"));
        v.addProperty("oid", id(p, "openId"));
        v.addProperty("wbUserId", id(p, "id"));
        v.addProperty("clientId", id(p, "openId"));
        v.addProperty("name", id(p, "name"));
        v.addProperty("photoUrl", id(p, "photoUrl"));
        v.addProperty("jobTitle", id(p, "jobTitle"));
        v.addProperty("email", id(p, "email"));
        JsonObject m = member(store, id(p, "id"));
        boolean hidden = id(m, "hidePhone").equals("1");
        v.addProperty("defaultPhone", hidden ? "" : id(p, "phone"));
        v.addProperty("isHidePhone", hidden ? 1 : 0);
        v.addProperty("hasOpened", p.has("activated") && p.get("activated").getAsBoolean() ? 1 : 0);
        v.addProperty("status", p.has("left") ? 0 : 1);
        v.addProperty("isAdmin", p.has("admin") && p.get("admin").getAsBoolean() ? 1 : 0);
        v.addProperty("orgId", id(m, "orgId"));
        v.addProperty("department", id(store.find("departments", "id", id(m, "orgId")), "name"));
        v.addProperty("manager", m.has("manager") ? m.get("manager").getAsInt() : 0);
        v.addProperty("gender", m.has("gender") ? m.get("gender").getAsInt() : 0);
        v.addProperty("birthday", id(p, "birthday"));
        if (m.has("partTimeJobs")) {
            v.add("parttimejob", m.get("partTimeJobs"));
        }
        return v;
    }

    /** Everyone of the user's team who has not left. */
    private List<JsonObject> team(JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (String key : new String[]{"users", "colleagues"}) {
            for (JsonElement e : store.list(key)) {
                JsonObject p = e.getAsJsonObject();
                if (id(p, "eid").equals(id(me, "eid")) && !p.has("left")) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    private List<JsonObject> subDepartments(String parentId, String eid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("departments")) {
            JsonObject d = e.getAsJsonObject();
            if (id(d, "parentId").equals(parentId) && id(d, "eid").equals(eid)) {
                list.add(d);
            }
        }
        return list;
    }

    private void collectMembers(JsonObject me, String orgId, JsonArray into) {
        for (JsonObject p : team(me)) {
            if (id(member(store, id(p, "id")), "orgId").equals(orgId)) {
                into.add(personView(store, p));
            }
        }
        for (JsonObject sub : subDepartments(orgId, id(me, "eid"))) {
            collectMembers(me, id(sub, "id"), into);
        }
    }

    private Object orgInfo(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject dept = call.param("orgId").isEmpty() ? subDepartments("", id(me, "eid")).stream().findFirst()
                .orElse(null) : store.find("departments", "id", call.param("orgId"));
        if (dept == null || !id(dept, "eid").equals(id(me, "eid"))) {
            throw new StubServer.ApiError(404, "部门不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", id(dept, "id"));
        data.addProperty("name", id(dept, "name"));
        data.addProperty("parentId", id(dept, "parentId"));
        JsonArray managers = new JsonArray();
        JsonArray members = new JsonArray();
        int unallot = 0;
        for (JsonObject p : team(me)) {
            JsonObject m = member(store, id(p, "id"));
            if (id(m, "orgId").equals(id(dept, "id"))) {
                members.add(personView(store, p));
                if (m.get("manager").getAsInt() == 1) {
                    managers.add(personView(store, p));
                }
            } else if (id(m, "orgId").isEmpty()) {
                unallot++;
            }
        }
        JsonArray all = new JsonArray();
        collectMembers(me, id(dept, "id"), all);
        JsonArray subs = new JsonArray();
        for (JsonObject sub : subDepartments(id(dept, "id"), id(me, "eid"))) {
            subs.add(sub);
        }
        data.add("managers", managers);
        data.add("members", members);
        data.add("allMembers", all);
        data.add("subOrgs", subs);
        data.addProperty("unallotCount", id(dept, "parentId").isEmpty() ? unallot : 0);
        return data;
    }

    private Object departments(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("departments")) {
            if (id(e.getAsJsonObject(), "eid").equals(id(me, "eid"))) {
                list.add(e);
            }
        }
        return list;
    }

    private JsonObject admin(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        if (!me.get("admin").getAsBoolean()) {
            throw new StubServer.ApiError(403, "只有管理员可以操作");
        }
        return me;
    }

    private Object addDepartment(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = admin(call);
        if (call.param("orgName").trim().isEmpty() || store.find("departments", "id", call.param("parentId")) == null) {
            throw new StubServer.ApiError(400, "请输入部门名称");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", "d" + UUID.randomUUID().toString().substring(0, 6));
        d.addProperty("eid", id(me, "eid"));
        d.addProperty("name", call.param("orgName").trim());
        d.addProperty("parentId", call.param("parentId"));
        store.list("departments").add(d);
        return d;
    }

    private JsonObject department(JsonObject me, String orgId) throws StubServer.ApiError {
        JsonObject d = store.find("departments", "id", orgId);
        if (d == null || !id(d, "eid").equals(id(me, "eid"))) {
            throw new StubServer.ApiError(404, "部门不存在");
        }
        return d;
    }

    private Object renameDepartment(StubServer.Call call) throws StubServer.ApiError {
        JsonObject d = department(admin(call), call.param("orgId"));
        if (call.param("orgName").trim().isEmpty()) {
            throw new StubServer.ApiError(400, "请输入部门名称");
        }
        d.addProperty("name", call.param("orgName").trim());
        return d;
    }

    /** The root and a department with sub-departments stay; the members become unallotted. */
    private Object deleteDepartment(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = admin(call);
        JsonObject d = department(me, call.param("orgId"));
        if (id(d, "parentId").isEmpty()) {
            throw new StubServer.ApiError(400, "根部门不能删除");
        }
        if (!subDepartments(id(d, "id"), id(me, "eid")).isEmpty()) {
            throw new StubServer.ApiError(400, "请先删除子部门");
        }
        for (JsonElement e : store.list("orgMembers")) {
            if (id(e.getAsJsonObject(), "orgId").equals(id(d, "id"))) {
                e.getAsJsonObject().addProperty("orgId", "");
                e.getAsJsonObject().addProperty("manager", 0);
            }
        }
        store.list("departments").remove(d);
        return null;
    }

    private Object addMembers(StubServer.Call call) throws StubServer.ApiError {
        admin(call);
        for (JsonElement e : JsonParser.parseString(call.param("users")).getAsJsonArray()) {
            String userId = id(e.getAsJsonObject(), "userId");
            for (String key : new String[]{"users", "colleagues"}) {
                JsonObject p = store.find(key, "id", userId);
                if (p != null) {
                    member(store, id(p, "id")).addProperty("orgId", call.param("orgId"));
                }
            }
        }
        return null;
    }

    /** The people (ids) become the department's managers, in it; its other managers stay members. */
    private Object setManagers(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = admin(call);
        JsonObject d = department(me, call.param("orgId"));
        List<String> ids = java.util.Arrays.asList(call.param("personIds").split(","));
        for (JsonObject p : team(me)) {
            JsonObject m = member(store, id(p, "id"));
            if (ids.contains(id(p, "id"))) {
                m.addProperty("orgId", id(d, "id"));
                m.addProperty("manager", 1);
            } else if (id(m, "orgId").equals(id(d, "id"))) {
                m.addProperty("manager", 0);
            }
        }
        return null;
    }

    private Object byIds(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        String ids = call.param("ids").isEmpty() ? call.param("personIds") : call.param("ids");
        // Light apps name people by their open ids.
        String field = call.param("openIds").isEmpty() ? "id" : "openId";
        ids = field.equals("id") ? ids : call.param("openIds");
        JsonArray list = new JsonArray();
        for (JsonElement e : JsonParser.parseString(ids.isEmpty() ? "[]" : ids).getAsJsonArray()) {
            JsonObject p = person(store, field, e.getAsString());
            if (p != null && id(p, "eid").equals(id(me, "eid"))) {
                list.add(personView(store, p));
            }
        }
        return list;
    }

    private Object colleagues(StubServer.Call call) throws StubServer.ApiError {
        JsonArray list = new JsonArray();
        for (JsonObject p : team(store.user(call.token))) {
            list.add(personView(store, p));
        }
        return list;
    }

    /** The managers of the person's department, then of the departments above it. */
    private Object leaders(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonArray list = new JsonArray();
        String orgId = id(member(store, call.param("personId")), "orgId");
        while (!orgId.isEmpty()) {
            for (JsonObject p : team(me)) {
                JsonObject m = member(store, id(p, "id"));
                if (id(m, "orgId").equals(orgId) && m.get("manager").getAsInt() == 1
                        && !id(p, "id").equals(call.param("personId"))) {
                    JsonObject l = new JsonObject();
                    l.addProperty("id", id(p, "id"));
                    l.addProperty("name", id(p, "name"));
                    list.add(l);
                }
            }
            orgId = id(store.find("departments", "id", orgId), "parentId");
        }
        return list;
    }

    /** An administrator's change of a colleague's name, gender, hidden phone, title or department. */
    private Object edit(StubServer.Call call, String field) throws StubServer.ApiError {
        // One's own job title needs no administrator.
        boolean self = field.equals("jobTitle") && (call.param("personId").isEmpty()
                || call.param("personId").equals(id(store.user(call.token), "id")));
        JsonObject me = self ? store.user(call.token) : admin(call);
        JsonObject p = person(store, self ? id(me, "id") : call.param("personId"));
        // Light apps name the colleague by their open id.
        p = call.param("openId").isEmpty() ? p : person(store, "openId", call.param("openId"));
        if (p == null || !id(p, "eid").equals(id(me, "eid"))) {
            throw new StubServer.ApiError(404, "同事不存在");
        }
        String value = call.param(field);
        JsonObject m = member(store, id(p, "id"));
        switch (field) {
            case "name":
                if (value.trim().isEmpty()) {
                    throw new StubServer.ApiError(400, "请输入正确的用户名");
                }
                p.addProperty("name", value.trim());
                break;
            case "gender":
                m.addProperty("gender", Integer.parseInt(value));
                break;
            case "flag":
                m.addProperty("hidePhone", value);
                break;
            case "jobTitle":
                p.addProperty("jobTitle", value);
                break;
            default:
                if (store.find("departments", "id", value) == null) {
                    throw new StubServer.ApiError(404, "部门不存在");
                }
                m.addProperty("orgId", value);
                // The administrator's move settles the person's own request to move.
                store.list("orgMoves").remove(store.find("orgMoves", "userId", id(p, "id")));
                break;
        }
        addressBookChanged(p);
        return new JsonPrimitive("ok");
    }

    private Object birthday(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        if (!call.param("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new StubServer.ApiError(400, "生日格式不正确");
        }
        me.addProperty("birthday", call.param("birthday"));
        return null;
    }

    /** One's own department: an administrator moves at once, anyone else waits for approval. */
    private Object setOrg(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        JsonObject to = store.find("departments", "id", call.param("orgId"));
        if (to == null || !id(to, "eid").equals(id(me, "eid"))) {
            throw new StubServer.ApiError(404, "部门不存在");
        }
        JsonObject data = new JsonObject();
        if (me.get("admin").getAsBoolean()) {
            member(store, id(me, "id")).addProperty("orgId", id(to, "id"));
            data.addProperty("status", 0);
        } else {
            JsonObject move = new JsonObject();
            move.addProperty("userId", id(me, "id"));
            move.addProperty("applicantId", id(me, "id"));
            move.addProperty("from", id(member(store, id(me, "id")), "orgId"));
            move.addProperty("to", id(to, "id"));
            store.list("orgMoves").add(move);
            data.addProperty("status", 1);
        }
        data.addProperty("department", id(to, "name"));
        return data;
    }

    /** A person's move waiting for approval (status 1), or status 0. */
    private Object pendingMove(StubServer.Call call) throws StubServer.ApiError {
        store.user(call.token);
        JsonObject move = store.find("orgMoves", "userId", call.param("personId"));
        JsonObject data = new JsonObject();
        data.addProperty("status", move == null ? 0 : 1);
        if (move != null) {
            data.addProperty("orgId", id(move, "to"));
            data.addProperty("applicantId", id(move, "applicantId"));
            data.addProperty("applicantName", id(person(store, id(move, "applicantId")), "name"));
            data.addProperty("fromDeptName", id(store.find("departments", "id", id(move, "from")), "name"));
            data.addProperty("toDeptName", id(store.find("departments", "id", id(move, "to")), "name"));
        }
        return data;
    }

    private Object partTimeJob(StubServer.Call call) throws StubServer.ApiError {
        admin(call);
        JsonObject dept = store.find("departments", "id", call.param("orgId"));
        if (dept == null || call.param("jobTitle").isEmpty()) {
            throw new StubServer.ApiError(400, "请选择兼职部门和职位");
        }
        JsonObject m = member(store, call.param("personId"));
        if (!m.has("partTimeJobs")) {
            m.add("partTimeJobs", new JsonArray());
        }
        JsonArray jobs = m.getAsJsonArray("partTimeJobs");
        // A job moved to another department is found by its old one.
        String orgId = call.param("oldOrgId").isEmpty() ? call.param("orgId") : call.param("oldOrgId");
        for (JsonElement e : jobs) {
            if (id(e.getAsJsonObject(), "orgId").equals(orgId)) {
                e.getAsJsonObject().addProperty("orgId", call.param("orgId"));
                e.getAsJsonObject().addProperty("department", id(dept, "name"));
                e.getAsJsonObject().addProperty("jobTitle", call.param("jobTitle"));
                return null;
            }
        }
        JsonObject job = new JsonObject();
        job.addProperty("orgId", call.param("orgId"));
        job.addProperty("department", id(dept, "name"));
        job.addProperty("jobTitle", call.param("jobTitle"));
        jobs.add(job);
        return null;
    }

    /** Removal is refused for a department's manager. */
    private Object deletePerson(StubServer.Call call) throws StubServer.ApiError {
        admin(call);
        JsonObject p = person(store, call.param("personId"));
        if (p == null) {
            throw new StubServer.ApiError(404, "同事不存在");
        }
        if (member(store, id(p, "id")).get("manager").getAsInt() == 1) {
            throw new StubServer.ApiError(403, "无法注销部门负责人");
        }
        p.addProperty("left", true);
        addressBookChanged(p);
        return null;
    }

    /** The apps of the person's team are told by push that their address book changed. */
    private void addressBookChanged(JsonObject p) {
        JsonObject push = new JsonObject();
        push.addProperty("cmd", "addressbook");
        push.addProperty("lastUpdateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new java.util.Date()));
        for (JsonObject member : team(p)) {
            store.push(id(member, "id"), push);
        }
    }
}
