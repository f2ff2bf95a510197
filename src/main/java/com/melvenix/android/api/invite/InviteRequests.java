package com.melvenix.android.api.invite;

import com.melvenix.android.network.JsonResponse;
import com.melvenix.android.network.PathRequest;
import com.melvenix.android.network.RequestParams;

/**
 * Invites to the team: a link (type 3), a QR code (type 4) or a share text (type 5) that lets
 * people join, with or without approval ("1" / "0").
 */
public class InviteRequests {

    public static RequestParams createInviteRequest(String openId, String eid, String approve, String type) {
        return new RequestParams(new PathRequest("/openaccess/invite/share").put("openId", openId).put("eid", eid)
                .put("approve", approve).put("type", type), new JsonResponse());
    }
}
