/*
 * Reads the administrator flag from the reply and writes it into the stored current user.
 */
package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.Response;

/**
 * The user's administrator flag, kept with the signed-in user.
 */
public class AdminStatusResponse extends Response {

    public boolean admin;

    @Override
    protected void decode(Object data) {
        // Only "true", in any letter case, counts; null becomes "null" and so false.
        admin = Boolean.parseBoolean(String.valueOf(data));
        CurrentUser user = CurrentUser.get();
        user.admin = admin;
        CurrentUser.put(user);
    }
}
