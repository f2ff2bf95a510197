package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Adds an outside friend: contacts is a JSON object phone → name, items the remark rows (a JSON
 * array of name, value, type, permission); extId, when set, names the friend to update instead.
 */
public class AddExtFriendRequest extends Request {

    public String extId;
    public String remark;
    public String contacts;
    public String items;
    public String crmType;
    public String belongs;

    @Override
    public String getPath() {
        return "/openaccess/extfriend/add";
    }
}
