/*
 * Request to remove group members, sending the member ids as one comma-separated memberIds
 * parameter.
 */
package com.dornemex.eas.eclite.message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Removes members from a group (or the user, to leave it).
 */
public class DeleteGroupMemberRequest extends GroupRequest {

    /**
     * Transient keeps the list out of Gson and Java serialization. getParams sends it joined
     * instead, so [a, b] becomes "a,b".
     */
    public transient List<String> memberIds = new ArrayList<String>();

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("memberIds", android.text.TextUtils.join(",", memberIds));
        return params;
    }

    @Override
    public String getPath() {
        return "/openaccess/chat/delmember";
    }
}
