package com.melvenix.android.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads server JSON into the app's objects.
 */
public class ParserUtils {

    /**
     * The JSON array as a list of objects of the class.
     */
    public static <T> List<T> parseArray(Class<T> type, String json) {
        List<T> list = new ArrayList<T>();
        Gson gson = new Gson();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, type));
        }
        return list;
    }
}
