package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.IndustryItem;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A dictionary list; the same items serve as scales, industries or types, after what was asked.
 */
public class DictionaryResponse extends Response {

    public List<IndustryItem> scaleList = new ArrayList<>();
    public List<IndustryItem> industryList = scaleList;
    public List<IndustryItem> typeList = scaleList;

    @Override
    protected void decode(Object data) throws JSONException {
        List<IndustryItem> items = new Gson().fromJson(data.toString(), new TypeToken<List<IndustryItem>>() {
        }.getType());
        scaleList.addAll(items);
    }
}
