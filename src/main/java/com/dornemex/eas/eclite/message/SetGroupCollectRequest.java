package com.dornemex.eas.eclite.message;

/**
 * Favourite: status 1 keeps the group among the user's favourites.
 */
public class SetGroupCollectRequest extends SetGroupStatusRequest {

    @Override
    public String getPath() {
        return "/openaccess/chat/setcollect";
    }
}
