/*
 * Builds remark rows and turns a list of them into a JSON array of name/value objects.
 */
package com.galvonex.utils;

import com.dornemex.eas.eclite.model.ExtraItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * An outside friend's remarks as rows and as JSON.
 */
public class RemarkUtils {

    public static ExtraItem createItem(String name, String value) {
        ExtraItem item = new ExtraItem();
        item.name = name;
        item.value = value;
        // Every row made here carries type "R".
        item.type = "R";
        return item;
    }

    /**
     * [{"name":…, "value":…}], or null for no rows.
     */
    public static JSONArray toJsonArray(List<ExtraItem> items) {
        // An empty list gives null, not an empty array, so callers must check for null.
        if (items == null || items.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (ExtraItem item : items) {
                array.put(new JSONObject().put("name", item.name).put("value", item.value));
            }
        } catch (JSONException e) {
            // If any put fails, the whole result is null rather than a partial array.
            return null;
        }
        return array;
    }
}
