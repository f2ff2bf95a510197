package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * One page (from 1) of the people the user may know.
 */
public class RecommendRequest extends Request {

    public int page;
    public int count;

    @Override
    public String getPath() {
        return "/openaccess/extfriend/recommend";
    }
}
