package com.dornemex.eas.eclite.message.api;

/**
 * Puts the user into the sample team to try the app ("立即体验").
 */
public class SetUserInfoRequest extends com.dornemex.eas.eclite.support.net.Request {

    public String userId;
    public String userName;

    @Override
    public String getPath() {
        return "/openaccess/team/experience";
    }
}
