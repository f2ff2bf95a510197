/*
 * Fetches the activity menu info. The request body is always an empty JSON object, and two extra
 * headers are added. The reply is parsed into an ActivityMenuInfo for the listener. While parsing,
 * the menu id, title, popup image, menu visibility and a per-id popup flag are also written into
 * DataHelper prefs.
 */
package com.galvonex.contact.request;

import com.melvenix.android.data.prefs.DataHelper;
import com.melvenix.android.event.ActivityMenuInfo;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.data.prefs.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMenuInfoRequest extends PureJSONRequest<ActivityMenuInfo> {

    public ActivityMenuInfoRequest(Response.Listener<ActivityMenuInfo> listener) {
        super(UrlUtils.buildUrl("holidayactivity/menu/info"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The appkey is a fixed literal. The signature is fetched from EnvConfig each time headers
        // are built. Both are added on top of whatever the base request supplies.
        Map<String, String> headers = super.getHeaders();

        headers.put("appkey","eHVudG9uZw");
        headers.put("signature",EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // No parameters are sent, so the body is always {}.
        return json.toString();
    }

    @Override
    protected ActivityMenuInfo parse(String jsonStr) throws ParseException {
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Missing fields fall back to defaults: empty strings, showPop 2 and showMenu true.
            // Note that the image URL is read from the key pop.
            String userId = json.optString("userId","");
            String title = json.optString("title","");
            String imgUrl = json.optString("pop","");
            int showPop = json.optInt("showPop",2);
            boolean showMenu = json.optBoolean("showMenu",true);
            String id = json.optString("id","");
            // The prefs are written before the result object is built. showPop is stored keyed by
            // the menu id, so each menu id keeps its own popup flag.
            DataHelper.setActivityMenuId(id);
            DataHelper.setActivityMenuTitle(title);
            DataHelper.setActivityMenuPop(imgUrl);
            DataHelper.setShowActivityMenu(showMenu);
            DataHelper.setActivityShowPop(id,showPop);
            return new ActivityMenuInfo(userId,title,imgUrl,showPop,showMenu);
        } catch (Exception e) {
            // Any failure, including malformed JSON, reaches the caller as a ParseException.
            throw new ParseException(e);
        }
    }

}
