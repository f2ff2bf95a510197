package com.dornemex.eas.eclite.message;

/**
 * Names a group's managers (ids, comma separated; one to three members).
 */
public class SetGroupManagersRequest extends GroupRequest {

    public String managerIds;

    @Override
    public String getPath() {
        return "/openaccess/chat/setmanagers";
    }
}
