/*
 * Filters one seed list by the numeric type: 7 is team people from users and colleagues not marked
 * left, 4 is group chats of groupType 2 the user is in, 5 is the team's public accounts, and 6 is
 * files the user owns, downloaded or collected. The match is the trimmed, lowercased keyword as a
 * substring, which an empty keyword always meets; any other type fails with 1201. Hits are wrapped
 * with searchType, sliced into pages of PAGE (a page below 1 counts as 1), and hasMore tells
 * whether hits remain.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * The unified search: a page (10 hits) of one kind for a keyword, which an empty keyword matches
 * wholly: contacts of the team (7, by name or phone), the user's group chats (4), the team's public
 * accounts (5, seed key publicAccounts) and the user's files (6: uploaded, downloaded or
 * collected); and the team's public accounts.
 */
class SearchApi {

    static final int PAGE = 10;
    private final Store store;

    private SearchApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        SearchApi api = new SearchApi(server.store);
        server.route("/openaccess/search", api::search);
        server.route("/openaccess/public/list", call -> api.publicAccounts(server.store.user(call.token), ""));
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static boolean has(JsonObject o, String field, String key) {
        return str(o, field).toLowerCase().contains(key);
    }

    private JsonArray publicAccounts(JsonObject me, String key) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("publicAccounts")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "eid").equals(str(me, "eid")) && has(p, "name", key)) {
                JsonObject view = new JsonObject();
                view.addProperty("id", str(p, "id"));
                view.addProperty("name", str(p, "name"));
                list.add(view);
            }
        }
        return list;
    }

    private Object search(StubServer.Call call) throws StubServer.ApiError {
        JsonObject me = store.user(call.token);
        String key = call.param("keyword").trim().toLowerCase();
        int type = Integer.parseInt(call.param("type"));
        JsonPrimitive myId = new JsonPrimitive(str(me, "id"));
        List<JsonObject> hits = new ArrayList<>();
        if (type == 7) {
            for (String list : new String[]{"users", "colleagues"}) {
                for (JsonElement e : store.list(list)) {
                    JsonObject p = e.getAsJsonObject();
                    if (str(p, "eid").equals(str(me, "eid")) && !p.has("left") && (has(p, "name", key) || has(p, "phone", key))) {
                        hits.add(hit(type, "person", ContactApi.personView(store, p)));
                    }
                }
            }
        } else if (type == 4) {
            for (JsonElement e : store.list("groups")) {
                JsonObject g = e.getAsJsonObject();
                // the current team's groups (and outside ones, of no team)
                if (g.getAsJsonArray("members").contains(myId) && g.get("groupType").getAsInt() == 2 && has(g, "groupName", key)
                        && (str(g, "eid").isEmpty() || str(g, "eid").equals(str(me, "eid")))) {
                    JsonObject view = new JsonObject();
                    for (String field : new String[]{"groupId", "groupName", "groupType"}) {
                        view.add(field, g.get(field));
                    }
                    hits.add(hit(type, "group", view));
                }
            }
        } else if (type == 5) {
            for (JsonElement e : publicAccounts(me, key)) {
                hits.add(hit(type, "person", e.getAsJsonObject()));
            }
        } else if (type == 6) {
            for (JsonElement e : store.list("files")) {
                JsonObject f = e.getAsJsonObject();
                if ((str(f, "owner").equals(myId.getAsString()) || f.getAsJsonArray("downloadedBy").contains(myId)
                        || f.getAsJsonArray("collectedBy").contains(myId)) && has(f, "fileName", key)) {
                    JsonObject view = new JsonObject();
                    for (String field : new String[]{"fileId", "fileName", "size"}) {
                        view.add(field, f.get(field));
                    }
                    view.addProperty("url", "/openapi/client/v1/file/download?fileId=" + str(f, "fileId"));
                    hits.add(hit(type, "file", view));
                }
            }
        } else {
            throw new StubServer.ApiError(1201, "不支持的搜索类型");
        }
        int page = Math.max(1, Integer.parseInt(call.param("page")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(hits.size(), page * PAGE); i++) {
            list.add(hits.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("hasMore", hits.size() > page * PAGE);
        return data;
    }

    private static JsonObject hit(int type, String field, JsonObject value) {
        JsonObject hit = new JsonObject();
        hit.addProperty("searchType", type);
        hit.add(field, value);
        return hit;
    }
}
