package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Saves the user's remarks on an outside friend.
 */
public class RemarkUpdateRequest extends Request {

    public String extId;
    public String name;
    public String companyName;
    public String jobTitle;

    @Override
    public String getPath() {
        return "/openaccess/extfriend/remark";
    }
}
