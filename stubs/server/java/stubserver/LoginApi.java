/*
 * Serves a stub server's team, password-reset, captcha, device-trust and profile routes from the
 * JSON lists of the shared Store: register builds one instance, sets it as accounts.teams and
 * routes each path to a handler. Team membership lives in "members" records holding eid, userId,
 * an admin flag and a status of "joined" or "pending"; lists first turns phone invites without a
 * groupId into such records, then sorts the user's teams into joined and pending, while enter
 * changes the user's current eid and admin flag only for a joined membership. quit grants admin to
 * the listed ids before checking that another admin remains, then enters the first joined team
 * left, if any. Captcha answers, SMS codes and the mail outbox sit in the Store, whereas uploaded
 * avatars are held only in this instance's photos map and served back as binary by photo.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Teams (list, join or switch, create, leave, admins, members), password reset by mail or with
 * an image captcha, trusted devices, the user's name and avatar, and the dictionaries of
 * industries and team sizes.
 */
class LoginApi {

    private final Store store;
    private final AccountApi accounts;
    private final Random random = new Random();
    /** The avatars uploaded, by user id. */
    private final Map<String, byte[]> photos = new HashMap<>();

    private LoginApi(Store store, AccountApi accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    static LoginApi register(StubServer server, AccountApi accounts) {
        LoginApi api = new LoginApi(server.store, accounts);
        accounts.teams = api;
        server.route("/openaccess/team/list", call -> api.lists(api.store.user(call.token)));
        server.route("/openaccess/team/join", api::join);
        server.route("/openaccess/team/admins", call -> api.members(call, true));
        server.route("/openaccess/team/members", call -> api.members(call, false));
        server.route("/openaccess/team/quit", api::quit);
        server.route("/openaccess/team/experience", api::experience);
        server.route("/openapi/client/v1/team/create", call -> api.create(call, server));
        server.route("/openapi/client/v1/dict/list", call -> api.dict("dict", call.param("code")));
        server.route("/openapi/client/v1/dict/types", call -> api.dict("dictTypes", call.param("pid")));
        server.route("/openaccess/user/resetmail", api::resetMail);
        server.route("/openaccess/user/info", api::info);
        server.route("/openaccess/captcha/new", api::newCaptcha);
        server.route("/openaccess/captcha/verify", api::verifyCaptcha);
        server.route("/openaccess/device/trust", api::trust);
        server.route("/openapi/client/v1/user/updatename", api::updateName);
        server.route("/openapi/client/v1/user/avatar", api::avatar);
        server.route("/public/photo", api::photo);
        return api;
    }

    /** The member record of a user in a team, or null. */
    JsonObject member(String eid, String userId) {
        for (JsonElement e : store.list("members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("eid").getAsString().equals(eid) && m.get("userId").getAsString().equals(userId)) {
                return m;
            }
        }
        return null;
    }

    private JsonObject team(String eid) throws StubServer.ApiError {
        JsonObject team = store.find("teams", "eid", eid);
        if (team == null || eid.isEmpty()) {
            throw new StubServer.ApiError(1020, "团队不存在");
        }
        return team;
    }

    /** The user's teams, {joined, pending}, each {id, name}; a team that invited the user's phone is among them. */
    JsonObject lists(JsonObject user) {
        for (JsonElement e : store.list("invites")) {
            JsonObject invite = e.getAsJsonObject();
            if (invite.has("phone") && invite.get("phone").equals(user.get("phone"))
                    && invite.get("groupId").getAsString().isEmpty() && member(invite.get("eid").getAsString(), user.get("id").getAsString()) == null) {
                JsonObject m = new JsonObject();
                m.add("eid", invite.get("eid"));
                m.add("userId", user.get("id"));
                m.addProperty("admin", false);
                m.addProperty("status", invite.get("approve").getAsBoolean() ? "pending" : "joined");
                store.list("members").add(m);
            }
        }
        JsonObject data = new JsonObject();
        data.add("joined", new JsonArray());
        data.add("pending", new JsonArray());
        for (JsonElement e : store.list("members")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject team = store.find("teams", "eid", m.get("eid").getAsString());
            if (m.get("userId").getAsString().equals(user.get("id").getAsString()) && team != null) {
                JsonObject view = new JsonObject();
                view.add("id", team.get("eid"));
                view.add("name", team.get("name"));
                data.getAsJsonArray("joined".equals(m.get("status").getAsString()) ? "joined" : "pending").add(view);
            }
        }
        return data;
    }

    /** Makes a team the user is in the current one. */
    void enter(JsonObject user, String eid) {
        JsonObject m = member(eid, user.get("id").getAsString());
        if (m != null && "joined".equals(m.get("status").getAsString())) {
            user.addProperty("eid", eid);
            user.addProperty("admin", m.has("admin") && m.get("admin").getAsBoolean());
        }
    }

    private Object join(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = store.user(call.token);
        JsonObject team = team(call.param("eid"));
        String eid = team.get("eid").getAsString();
        JsonObject m = member(eid, user.get("id").getAsString());
        if (m == null) {
            m = new JsonObject();
            m.addProperty("eid", eid);
            m.addProperty("userId", user.get("id").getAsString());
            m.addProperty("admin", false);
            m.addProperty("status", "pending");
            store.list("members").add(m);
        }
        enter(user, eid);
        return joined(team, user, "joined".equals(m.get("status").getAsString()));
    }

    /** A team asked for, whether the user is in it now, and the user as the app keeps it. */
    private JsonObject joined(JsonObject team, JsonObject user, boolean joined) {
        JsonObject data = new JsonObject();
        JsonObject view = new JsonObject();
        view.add("id", team.get("eid"));
        view.add("name", team.get("name"));
        data.add("team", view);
        data.addProperty("joined", joined);
        data.add("user", accounts.userView(user));
        return data;
    }

    /** The admins, or all members, of the current team, as {id, oid, name}. */
    private Object members(StubServer.Call call, boolean adminsOnly) throws StubServer.ApiError {
        JsonObject user = store.user(call.token);
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("members")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("eid").getAsString().equals(user.get("eid").getAsString()) && "joined".equals(m.get("status").getAsString())
                    && (!adminsOnly || m.has("admin") && m.get("admin").getAsBoolean())) {
                JsonObject view = new JsonObject();
                view.add("id", m.get("userId"));
                view.add("oid", store.find("users", "id", m.get("userId").getAsString()).get("openId"));
                view.add("name", store.find("users", "id", m.get("userId").getAsString()).get("name"));
                list.add(view);
            }
        }
        return list;
    }

    /** Leaves the current team; its last admin names new ones (ids, comma-separated) first. */
    private Object quit(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = store.user(call.token);
        String eid = user.get("eid").getAsString();
        JsonObject me = member(eid, user.get("id").getAsString());
        if (me == null) {
            throw new StubServer.ApiError(1021, "你不在该团队中");
        }
        for (String id : call.param("admins").split(",")) {
            JsonObject m = member(eid, id);
            if (m != null && !id.equals(user.get("id").getAsString())) {
                m.addProperty("admin", true);
            }
        }
        if (me.has("admin") && me.get("admin").getAsBoolean() && ((JsonArray) members(call, true)).size() < 2) {
            throw new StubServer.ApiError(1022, "你是最后一个管理员，请先指定新的管理员");
        }
        store.list("members").remove(me);
        user.addProperty("eid", "");
        user.addProperty("admin", false);
        JsonObject data = lists(user);
        if (data.getAsJsonArray("joined").size() > 0) {
            enter(user, data.getAsJsonArray("joined").get(0).getAsJsonObject().get("id").getAsString());
        }
        return data;
    }

    /** Puts the user into the sample team to try the app, and makes it the current one. */
    private Object experience(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = store.user(call.token);
        String eid = store.seed.get("experienceTeam").getAsString();
        if (member(eid, user.get("id").getAsString()) == null) {
            addMember(eid, user, false);
        }
        enter(user, eid);
        return joined(team(eid), user, true);
    }

    private void addMember(String eid, JsonObject user, boolean admin) {
        JsonObject m = new JsonObject();
        m.addProperty("eid", eid);
        m.addProperty("userId", user.get("id").getAsString());
        m.addProperty("admin", admin);
        m.addProperty("status", "joined");
        store.list("members").add(m);
    }

    private Object create(StubServer.Call call, StubServer server) throws StubServer.ApiError {
        JsonObject user = store.user(call.token);
        String name = call.param("companyName").trim();
        if (name.isEmpty() || call.param("industry").isEmpty() || call.param("type").isEmpty() || call.param("scale").isEmpty()) {
            throw new StubServer.ApiError(1023, "请填写团队名称、行业、类型和规模");
        }
        if (store.find("teams", "name", name) != null) {
            throw new StubServer.ApiError(1024, "团队名称已被使用");
        }
        JsonObject team = new JsonObject();
        String eid = String.valueOf(10001 + store.list("teams").size());
        team.addProperty("eid", eid);
        team.addProperty("name", name);
        team.addProperty("industry", call.param("industry"));
        team.addProperty("type", call.param("type"));
        team.addProperty("scale", call.param("scale"));
        store.list("teams").add(team);
        addMember(eid, user, true);
        CheckinApi.open(server, team, user);
        JsonObject data = new JsonObject();
        data.addProperty("eid", eid);
        data.addProperty("memberId", user.get("id").getAsString());
        return data;
    }

    private Object dict(String name, String key) throws StubServer.ApiError {
        JsonObject dict = store.seed.getAsJsonObject(name);
        if (!dict.has(key)) {
            throw new StubServer.ApiError(1025, "没有这个字典");
        }
        return dict.get(key);
    }

    private Object resetMail(StubServer.Call call) throws StubServer.ApiError {
        String email = call.param("email");
        if (email.isEmpty() || store.find("users", "email", email) == null) {
            throw new StubServer.ApiError(1026, "该邮箱未注册");
        }
        store.outbox.add(new String[]{email, "重置密码：/public/reset?email=" + email});
        return null;
    }

    private Object info(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = store.find("users", "phone", call.param("phone"));
        if (user == null) {
            throw new StubServer.ApiError(1002, "账号不存在");
        }
        JsonObject data = new JsonObject();
        data.add("activated", user.get("activated"));
        data.add("name", user.get("name"));
        return data;
    }

    /** A captcha of four digits: the picture shows one bar a digit, as high as the digit. */
    private Object newCaptcha(StubServer.Call call) throws StubServer.ApiError {
        String text = String.format("%04d", random.nextInt(10000));
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 4; i++) {
            int height = 4 + 3 * (text.charAt(i) - '0');
            for (int x = 10 + i * 22; x < 24 + i * 22; x++) {
                for (int y = 40 - height; y < 40; y++) {
                    image.setRGB(x, y, 0x3A7BD5);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new StubServer.ApiError(500, e.getMessage());
        }
        String token = UUID.randomUUID().toString();
        store.captchas.put(token, text);
        JsonObject data = new JsonObject();
        data.addProperty("sessionToken", token);
        data.addProperty("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        return data;
    }

    private Object verifyCaptcha(StubServer.Call call) throws StubServer.ApiError {
        String text = store.captchas.remove(call.param("sessionToken"));
        if (text == null || !text.equals(call.param("code"))) {
            throw new StubServer.ApiError(1027, "图片验证码错误");
        }
        String phone = call.param("phone");
        if (store.find("users", "phone", phone.startsWith("+86-") ? phone.substring(4) : phone) == null) {
            throw new StubServer.ApiError(1002, "账号不存在");
        }
        return null;
    }

    /**
     * The phone must be the user's own; with the SMS code sent to it, the device becomes one of
     * the account's trusted devices.
     */
    private Object trust(StubServer.Call call) throws StubServer.ApiError {
        String phone = call.param("phone");
        phone = phone.startsWith("+86-") ? phone.substring(4) : phone;
        String code = call.param("code");
        JsonObject user = code.isEmpty() ? store.find("users", "openId", call.param("openId")) : store.find("users", "phone", phone);
        if (user == null) {
            throw new StubServer.ApiError(1002, "账号不存在");
        }
        if (!phone.equals(user.get("phone").getAsString())) {
            throw new StubServer.ApiError(1028, "该手机号不是账号绑定的手机号");
        }
        if (!code.isEmpty()) {
            accounts.checkCode(phone, code);
            if (!user.has("trustedDevices")) {
                user.add("trustedDevices", new JsonArray());
            }
            user.getAsJsonArray("trustedDevices").add(call.param("deviceId"));
            store.smsCodes.remove(phone);
        }
        return null;
    }

    private Object updateName(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = store.user(call.token);
        if (call.param("userName").trim().isEmpty()) {
            throw new StubServer.ApiError(1029, "姓名不能为空");
        }
        user.addProperty("name", call.param("userName").trim());
        return null;
    }

    private Object avatar(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = store.user(call.token);
        byte[] photo = Base64.getDecoder().decode(call.param("photo"));
        if (photo.length == 0) {
            throw new StubServer.ApiError(1030, "图片为空");
        }
        photos.put(user.get("id").getAsString(), photo);
        user.addProperty("photoUrl", "/public/photo?id=" + user.get("id").getAsString() + "&size=" + photo.length);
        return new JsonPrimitive(user.get("photoUrl").getAsString());
    }

    /** A user's uploaded avatar, at the address the upload returned. */
    private Object photo(StubServer.Call call) throws StubServer.ApiError {
        call.binary = true;
        byte[] photo = photos.get(call.param("id"));
        if (photo == null) {
            throw new StubServer.ApiError(404, "图片不存在");
        }
        return photo;
    }
}
