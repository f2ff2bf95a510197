/*
 * Keeps PersonInfoRequest's fields but sends them to the extfriend byids path.
 */
package com.dornemex.eas.eclite.message.api;

/**
 * Outside contacts by id.
 */
public class ExtPersonInfoRequest extends PersonInfoRequest {

    @Override
    public String getPath() {
        return "/openaccess/extfriend/byids";
    }
}
