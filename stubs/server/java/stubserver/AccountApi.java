package stubserver;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Accounts: login (password, SMS code, partner cloud, WeChat/WPS auth code), SMS codes,
 * passwords, registration and mobile binding.
 */
class AccountApi {

    private final Store store;
    private final Random random = new Random();
    /** SMS check token to phone, and the code the phone has to send up for it. */
    private final java.util.Map<String, String[]> smsTokens = new java.util.HashMap<>();

    private AccountApi(Store store) {
        this.store = store;
    }

    LoginApi teams;

    static AccountApi register(StubServer server) {
        AccountApi api = new AccountApi(server.store);
        server.route("/openaccess/user/login", api::login);
        server.route("/openaccess/sms/send", api::sendSms);
        server.route("/openaccess/sms/verify", api::verifySms);
        server.route("/openaccess/sms/inbound", api::inboundSms);
        server.route("/openaccess/user/setpwd", api::setPassword);
        server.route("/openaccess/user/changepwd", api::changePassword);
        server.route("/openaccess/user/checkname", api::checkName);
        server.route("/openaccess/user/bindmobile", api::bindMobile);
        server.route("/public/register.html", call -> "<html><body><form method='post' action='/public/register'>"
                + "<input name='email'/><input name='password' type='password'/><button>注册</button></form></body></html>");
        server.route("/public/register", api::registerByEmail);
        return api;
    }

    private Object login(StubServer.Call call) throws StubServer.ApiError {
        String type = call.param("loginType");
        JsonObject user;
        if (!type.isEmpty()) {
            if (call.param("code").isEmpty() || !store.seed.getAsJsonObject("signIn").has(type)) {
                throw new StubServer.ApiError(1006, "授权失败");
            }
            // Unlike an OAuth sign-in, where the server exchanges the auth code with the issuing
            // service for the user's identity, this code's value is never checked: any non-empty
            // code signs in the user whom the seed's signIn entry names for this loginType.
            user = store.find("users", "id", store.seed.getAsJsonObject("signIn").get(type).getAsString());
        } else if (!call.param("appCode").isEmpty()) {
            user = store.find("users", "cloudAccount", call.param("phone"));
            checkPassword(user, call.param("password"));
            if (user.get("phone").getAsString().isEmpty()) {
                throw new StubServer.ApiError(1004, "请先绑定手机号");
            }
        } else if (call.param("password").isEmpty()) {
            user = userByAccount(call.param("phone"));
            checkCode(phone(call.param("phone")), call.param("code"));
            user.addProperty("activated", true);
        } else {
            user = userByAccount(call.param("phone"));
            if (!user.get("activated").getAsBoolean()) {
                throw new StubServer.ApiError(1003, "账号未激活，请验证手机号");
            }
            checkPassword(user, call.param("password"));
        }
        teams.enter(user, call.param("eid"));
        JsonObject data = new JsonObject();
        data.addProperty("token", store.newSession(user));
        data.add("user", userView(user));
        JsonObject lists = teams.lists(user);
        data.add("teams", lists.get("joined"));
        data.add("pending", lists.get("pending"));
        return data;
    }

    /** The user as the app keeps it (CurrentUser). */
    JsonObject userView(JsonObject user) {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"id", "openId", "name", "phone", "email", "jobTitle"}) {
            view.add(field, user.get(field));
        }
        view.addProperty("userId", user.get("id").getAsString());
        view.addProperty("photoUrl", PeopleApi.str(user, "photoUrl"));
        view.add("open_name", user.get("name"));
        view.add("oId", user.get("openId"));
        view.addProperty("open_eid", user.get("eid").getAsString());
        view.addProperty("admin", user.get("admin").getAsBoolean());
        JsonObject team = store.find("teams", "eid", user.get("eid").getAsString());
        view.addProperty("companyName", team == null ? "" : team.get("name").getAsString());
        return view;
    }

    private JsonObject userByAccount(String account) throws StubServer.ApiError {
        JsonObject user = account.contains("@") ? store.find("users", "email", account)
                : store.find("users", "phone", phone(account));
        if (user == null || account.isEmpty()) {
            throw new StubServer.ApiError(1002, "账号不存在");
        }
        return user;
    }

    private void checkPassword(JsonObject user, String password) throws StubServer.ApiError {
        if (user == null) {
            throw new StubServer.ApiError(1002, "账号不存在");
        }
        if (password.isEmpty() || !password.equals(user.get("password").getAsString())) {
            throw new StubServer.ApiError(1001, "密码错误");
        }
    }

    void checkCode(String phone, String code) throws StubServer.ApiError {
        if (code.isEmpty() || !code.equals(store.smsCodes.get(phone))) {
            throw new StubServer.ApiError(1005, "验证码错误");
        }
    }

    /** A phone as the seed keeps it: China's numbers without a code, others as "+1-5551234". */
    private static String phone(String phone) {
        return phone.startsWith("+86-") ? phone.substring(4) : phone;
    }

    private Object sendSms(StubServer.Call call) throws StubServer.ApiError {
        String phone = phone(call.param("phone"));
        String action = call.param("action");
        if (!phone.matches("(\\+\\d+-)?\\d{5,20}")) {
            throw new StubServer.ApiError(1007, "手机号码不合法");
        }
        JsonObject user = store.find("users", "phone", phone);
        if ("register".equals(action) && user != null) {
            throw new StubServer.ApiError(20510, "该手机号已注册，请直接登录");
        }
        if (("forget".equals(action) || "active".equals(action) || "trust".equals(action)) && user == null) {
            throw new StubServer.ApiError(1002, "账号不存在");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(phone, code);
        String token = UUID.randomUUID().toString();
        String upCode = String.format("%04d", random.nextInt(10000));
        smsTokens.put(token, new String[]{phone, upCode, null});
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("code", upCode);
        boolean noSms = store.list("noSmsPhones").toString().contains("\"" + phone + "\"");
        data.addProperty("smsNumber1", noSms ? store.seed.get("smsGateway").getAsString() : "");
        if (!noSms) {
            // The verification text is only queued in the store's outbox, not sent to the phone as
            // a real SMS service would send it.
            store.outbox.add(new String[]{phone, "您的验证码是" + code});
        }
        return data;
    }

    /** The SMS gateway: a text sent up from a phone. */
    private Object inboundSms(StubServer.Call call) {
        for (String[] sms : smsTokens.values()) {
            if (sms[0].equals(phone(call.param("from"))) && call.param("text").contains(sms[1])) {
                sms[2] = store.smsCodes.get(sms[0]);
            }
        }
        return null;
    }

    private Object verifySms(StubServer.Call call) throws StubServer.ApiError {
        String[] sms = smsTokens.get(call.param("token"));
        if (sms == null) {
            throw new StubServer.ApiError(1008, "验证已失效，请重新获取验证码");
        }
        if (sms[2] == null) {
            throw new StubServer.ApiError(2002, "系统未收到你发送的验证码");
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", sms[2]);
        return data;
    }

    private Object setPassword(StubServer.Call call) throws StubServer.ApiError {
        String phone = phone(call.param("phone"));
        checkCode(phone, decrypt(call.param("phone"), call.param("code")));
        String password = decrypt(call.param("phone"), call.param("password"));
        if (password.length() < 6 || password.length() > 18) {
            throw new StubServer.ApiError(1009, "密码长度必须在6-18位之间");
        }
        JsonObject user = store.find("users", "phone", phone);
        if (user == null) {
            if (!"register".equals(call.param("action"))) {
                throw new StubServer.ApiError(1002, "账号不存在");
            }
            user = newUser(phone, "");
        }
        user.addProperty("password", password);
        user.addProperty("activated", true);
        store.smsCodes.remove(phone);
        return null;
    }

    private JsonObject newUser(String phone, String email) {
        JsonObject user = new JsonObject();
        user.addProperty("id", "u" + (store.list("users").size() + 1));
        user.addProperty("openId", "open-" + user.get("id").getAsString());
        user.addProperty("name", phone.isEmpty() ? email : phone);
        user.addProperty("phone", phone);
        user.addProperty("email", email);
        user.addProperty("eid", "");
        user.addProperty("admin", false);
        user.addProperty("jobTitle", "");
        store.list("users").add(user);
        return user;
    }

    private Object changePassword(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = store.user(call.token);
        String account = call.param("account");
        if (!user.get("password").getAsString().equals(decrypt(account, call.param("oldPassword")))) {
            throw new StubServer.ApiError(1001, "旧密码错误");
        }
        String password = decrypt(account, call.param("newPassword"));
        if (password.length() < 6 || password.length() > 18) {
            throw new StubServer.ApiError(1009, "密码长度必须在6-18位之间");
        }
        user.addProperty("password", password);
        return null;
    }

    private Object checkName(StubServer.Call call) throws StubServer.ApiError {
        if (store.find("users", "phone", phone(call.param("userName"))) != null) {
            throw new StubServer.ApiError(20510, "该手机号已注册，请直接登录");
        }
        return null;
    }

    private Object bindMobile(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = store.find("users", "cloudAccount", call.param("account"));
        if (user == null) {
            throw new StubServer.ApiError(1002, "账号不存在");
        }
        String phone = phone(call.param("phone"));
        checkCode(phone, call.param("code"));
        if (store.find("users", "phone", phone) != null) {
            throw new StubServer.ApiError(20510, "该手机号已绑定其他账号");
        }
        user.addProperty("phone", phone);
        return null;
    }

    private Object registerByEmail(StubServer.Call call) throws StubServer.ApiError {
        String email = call.param("email");
        if (!email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*") || store.find("users", "email", email) != null) {
            throw new StubServer.ApiError(1010, "邮箱不可用");
        }
        JsonObject user = newUser("", email);
        user.addProperty("password", call.param("password"));
        user.addProperty("activated", true);
        call.redirect("/public/registered?email=" + email);
        return null;
    }

    /** The app's PasswordEncryptor undone: AES under the MD5 of the account, in Base64. */
    static String decrypt(String account, String text) throws StubServer.ApiError {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(account.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
        } catch (Exception e) {
            throw new StubServer.ApiError(1011, "数据无法解密");
        }
    }
}
