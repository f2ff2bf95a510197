/*
 * Request for a light-app ticket whose five private fields are filled through setters before it is
 * sent.
 */
package com.dornemex.eas.eclite.message.openapi;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * A ticket for opening a light app as the signed-in user.
 */
public class LightAppTokenRequest extends Request {

    private String eid;
    private String appId;
    private String host;
    private String openId;
    private String userId;

    /**
     * Each setter stores its value as given; nothing here checks for null or empty values.
     */
    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getPath() {
        return "/openaccess/lightapp/ticket";
    }
}
