package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.message.GroupDetailRequest;

/**
 * The calls the chat settings make off the main thread.
 */
class ApiImpl {

    static AtMostOnce getGroupDetailInfo(String groupId) {
        return new AtMostOnce(new GroupDetailRequest(groupId));
    }
}
