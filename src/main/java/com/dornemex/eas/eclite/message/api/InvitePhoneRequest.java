package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Invites people by phone (a JSON array of {name, phone}) to the team, or to a group when
 * groupId is set; the server texts each of them.
 */
public class InvitePhoneRequest extends Request {

    public String phones;
    public String groupId;
    public String approve;

    @Override
    public String getPath() {
        return "/openaccess/invite/phone";
    }
}
