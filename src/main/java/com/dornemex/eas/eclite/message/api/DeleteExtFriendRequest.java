/*
 * Request to the outside-friend delete endpoint that names the friend by extId alone.
 */
package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Removes an outside friend.
 */
public class DeleteExtFriendRequest extends Request {

    public String extId;

    @Override
    public String getPath() {
        return "/openaccess/extfriend/delete";
    }
}
