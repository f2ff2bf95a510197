package com.dornemex.eas.eclite.message;

/**
 * Sets a group switch (e.g. addusermark, watermark) for all members.
 */
public class UpdateGroupConfigRequest extends GroupRequest {

    public String key;
    public int value;

    @Override
    public String getPath() {
        return "/openaccess/chat/setconfig";
    }
}
