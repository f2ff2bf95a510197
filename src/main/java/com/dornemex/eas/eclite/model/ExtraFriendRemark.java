package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

/**
 * One remark row the user keeps on an outside friend, as the server sends it.
 */
public class ExtraFriendRemark extends ExtraItem {

    private static final long serialVersionUID = 1L;

    public String publicid;
    public String uri;

    /** The row of a JSON object; null for a row without a name. */
    public static ExtraFriendRemark parse(JSONObject json) {
        if (json == null || json.optString("name").isEmpty()) {
            return null;
        }
        ExtraFriendRemark r = new ExtraFriendRemark();
        r.name = json.optString("name");
        r.value = json.optString("value");
        r.type = json.optString("type");
        r.permission = json.optString("permission");
        r.publicid = json.optString("publicid");
        r.uri = json.optString("uri");
        return r;
    }
}
