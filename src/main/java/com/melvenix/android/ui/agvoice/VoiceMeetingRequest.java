package com.melvenix.android.ui.agvoice;

import com.dornemex.eas.eclite.message.GroupRequest;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * Joining a group's voice meeting (the first to join starts it and the server invites the other
 * members), and leaving it.
 */
class VoiceMeetingRequest extends GroupRequest {

    VoiceMeetingRequest(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getPath() {
        return "/openaccess/voice/join";
    }

    static class Leave extends VoiceMeetingRequest {
        Leave(String groupId) {
            super(groupId);
        }

        @Override
        public String getPath() {
            return "/openaccess/voice/leave";
        }
    }

    /** The meeting's channel and the group's name. */
    static class JoinResponse extends Response {
        String channelId;
        String groupName;

        @Override
        protected void decode(Object data) {
            channelId = ((JSONObject) data).optString("channelId");
            groupName = ((JSONObject) data).optString("groupName");
        }
    }
}
