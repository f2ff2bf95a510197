/*
 * Parameterless request that names only the outside friends list endpoint path.
 */
package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * The signed-in user's outside friends.
 */
public class ExtFriendsRequest extends Request {

    @Override
    public String getPath() {
        return "/openaccess/extfriend/list";
    }
}
