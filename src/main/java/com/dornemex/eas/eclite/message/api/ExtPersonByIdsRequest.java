package com.dornemex.eas.eclite.message.api;

/**
 * Outside friends by id, with their remarks when isGetExtra.
 */
public class ExtPersonByIdsRequest extends PersonByIdsRequest {

    public boolean isGetExtra;

    @Override
    public String getPath() {
        return "/openaccess/extfriend/byids";
    }
}
