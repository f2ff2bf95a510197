/*
 * Serves five to-do routes from the shared store, each handler first resolving the caller from the
 * token and keeping only that user's records. The list route pages 20 from the offset over deep
 * copies, removes userId and prefixes a non-empty url with the request Host. The read and doneall
 * routes change stored records in place.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * The to-do centre (seed key todos): each user's to-dos, type 0 pending or 1 done, by app
 * category, 20 a page newest first (a to-do's page as a full address); reading one, doing all pending at once,
 * and the counts.
 */
class TodoApi {

    private final Store store;

    private TodoApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        TodoApi api = new TodoApi(server.store);
        server.route("/openaccess/todo/list", api::list);
        server.route("/openaccess/todo/read", api::read);
        server.route("/openaccess/todo/doneall", api::doneAll);
        server.route("/openaccess/todo/count", call -> {
            JsonObject summary = new JsonObject();
            summary.addProperty("undealcount", api.mine(call, 0, "").size());
            return summary;
        });
        server.route("/openaccess/todo/unread", call -> new JsonPrimitive(
                api.mine(call, 0, "").stream().filter(t -> t.get("read").getAsInt() == 0).count()));
    }

    /** The user's to-dos of the type and category ("" all), newest first. */
    private List<JsonObject> mine(StubServer.Call call, int type, String category) throws StubServer.ApiError {
        String me = store.user(call.token).get("id").getAsString();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("todos")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("userId").getAsString().equals(me) && t.get("type").getAsInt() == type
                    && (category.isEmpty() || category.equals(t.get("appCategory").getAsString()))) {
                list.add(t);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return list;
    }

    private Object list(StubServer.Call call) throws StubServer.ApiError {
        List<JsonObject> all = mine(call, Integer.parseInt(call.param("type")), call.param("category"));
        int offset = call.param("offset").isEmpty() ? 0 : Integer.parseInt(call.param("offset"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + 20); i++) {
            JsonObject view = all.get(i).deepCopy();
            view.remove("userId");
            if (!view.get("url").getAsString().isEmpty()) {
                view.addProperty("url", "http://" + call.exchange.getRequestHeaders().getFirst("Host") + view.get("url").getAsString());
            }
            page.add(view);
        }
        return page;
    }

    private Object read(StubServer.Call call) throws StubServer.ApiError {
        String me = store.user(call.token).get("id").getAsString();
        JsonObject t = store.find("todos", "id", call.param("id"));
        if (t == null || !t.get("userId").getAsString().equals(me)) {
            throw new StubServer.ApiError(1301, "待办不存在");
        }
        t.addProperty("read", 1);
        return new JsonPrimitive(call.param("id"));
    }

    private Object doneAll(StubServer.Call call) throws StubServer.ApiError {
        List<JsonObject> pending = mine(call, 0, "");
        for (JsonObject t : pending) {
            t.addProperty("type", 1);
        }
        return new JsonPrimitive(pending.size());
    }
}
