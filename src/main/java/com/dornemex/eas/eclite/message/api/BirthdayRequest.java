/*
 * Sends one string field, birthday, to the person birthday endpoint.
 */
package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Sets the signed-in user's birthday (yyyy-MM-dd).
 */
public class BirthdayRequest extends Request {

    public String birthday;

    @Override
    public String getPath() {
        return "/openaccess/person/birthday";
    }
}
