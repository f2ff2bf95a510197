/*
 * Serves the stub server's file routes over the Store's "files" list: upload splits a multipart
 * body on its boundary, keeps the file bytes in uploads under an id of "f" plus the list size plus
 * one, and adds a record with empty downloadedBy and collectedBy arrays. download adds the caller
 * to downloadedBy and returns the uploaded bytes or, for a seeded file, its text repeated to its
 * size. list filters records by owner, downloadedBy or collectedBy, and signature returns a stored
 * URL matched by recordId and fieldName.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Files: downloads of attachments and of the app's new release, uploads to my files, and the
 * lists of a user's uploaded, downloaded and collected files.
 */
class MediaApi {

    private final Store store;
    /** The contents of uploaded files, by file id; seeded files are made from their text. */
    final Map<String, byte[]> uploads = new HashMap<>();

    private MediaApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        MediaApi api = new MediaApi(server.store);
        server.route("/openapi/client/v1/file/download", api::download);
        server.route("/openapi/client/v1/file/upload", api::upload);
        server.route("/openapi/client/v1/file/list", api::list);
        server.route("/openapi/client/v1/sign/get", api::signature);
        server.route("/public/app/latest.apk", call -> content(server.store.seed.getAsJsonObject("appRelease")));
    }

    /** A seeded file's bytes: its text repeated to its size. */
    private static byte[] content(JsonObject file) {
        byte[] text = file.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[file.get("size").getAsInt()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = text[i % text.length];
        }
        return bytes;
    }

    private Object download(StubServer.Call call) throws StubServer.ApiError {
        call.binary = true;
        JsonObject user = store.user(call.token);
        JsonObject file = store.find("files", "fileId", call.param("fileId"));
        if (file == null) {
            throw new StubServer.ApiError(404, "文件不存在");
        }
        JsonPrimitive me = new JsonPrimitive(user.get("id").getAsString());
        if (!file.getAsJsonArray("downloadedBy").contains(me)) {
            file.getAsJsonArray("downloadedBy").add(me);
        }
        byte[] uploaded = uploads.get(file.get("fileId").getAsString());
        return uploaded != null ? uploaded : content(file);
    }

    private Object upload(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = store.user(call.token);
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            throw new StubServer.ApiError(1101, "没有上传的文件");
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        String fileName = null;
        byte[] bytes = null;
        JsonObject file = new JsonObject();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = utf8(part.substring(0, split));
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher filename = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (filename.find()) {
                fileName = filename.group(1);
                bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name.find()) {
                file.addProperty(name.group(1), utf8(value));
            }
        }
        if (bytes == null || fileName.isEmpty()) {
            throw new StubServer.ApiError(1101, "没有上传的文件");
        }
        String id = "f" + (store.list("files").size() + 1);
        file.addProperty("fileId", id);
        file.addProperty("fileName", fileName);
        file.addProperty("owner", user.get("id").getAsString());
        file.addProperty("size", bytes.length);
        file.addProperty("text", "");
        file.add("downloadedBy", new JsonArray());
        file.add("collectedBy", new JsonArray());
        store.list("files").add(file);
        uploads.put(id, bytes);
        JsonObject data = new JsonObject();
        data.addProperty("fileId", id);
        return data;
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /**
     * type upload, download or collect: my files of that kind; with userId, a colleague's
     * uploaded files.
     */
    private Object list(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = store.user(call.token);
        String userId = call.param("userId").isEmpty() ? user.get("id").getAsString() : call.param("userId");
        String type = call.param("userId").isEmpty() ? call.param("type") : "upload";
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("files")) {
            JsonObject file = e.getAsJsonObject();
            boolean mine;
            switch (type) {
                case "upload":
                    mine = file.get("owner").getAsString().equals(userId);
                    break;
                case "download":
                    mine = file.getAsJsonArray("downloadedBy").contains(new JsonPrimitive(userId));
                    break;
                case "collect":
                    mine = file.getAsJsonArray("collectedBy").contains(new JsonPrimitive(userId));
                    break;
                default:
                    throw new StubServer.ApiError(1102, "未知的文件类型");
            }
            if (mine) {
                JsonObject view = new JsonObject();
                for (String field : new String[]{"fileId", "fileName", "size", "owner"}) {
                    view.add(field, file.get(field));
                }
                view.addProperty("url", "/openapi/client/v1/file/download?fileId=" + file.get("fileId").getAsString());
                list.add(view);
            }
        }
        return list;
    }

    /** The address of the signature image kept for a record's field. */
    private Object signature(StubServer.Call call) throws StubServer.ApiError {
        store.user(call.token);
        for (JsonElement e : store.list("signatures")) {
            JsonObject sign = e.getAsJsonObject();
            if (sign.get("recordId").getAsString().equals(call.param("recordId"))
                    && sign.get("fieldName").getAsString().equals(call.param("fieldName"))) {
                return sign.get("url");
            }
        }
        throw new StubServer.ApiError(1201, "暂无签名");
    }
}
