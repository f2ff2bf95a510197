package com.melvenix.android.util;

import com.dornemex.eas.eclite.message.SearchMsgRequest;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.message.GroupMsgListResponse;
import com.google.gson.Gson;
import com.melvenix.android.domain.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches a chat's messages by keyword, a page at a time.
 */
public class SearchRequestUtils {

    public interface Callback {
        /**
         * response is the List of SearchItems found, or the failed reply.
         */
        void request(int requestId, Object response);
    }

    public static int search(final int requestId, String groupId, String keyword, int page, int searchType, int size,
                             final Callback callback) {
        SearchMsgRequest request = new SearchMsgRequest(groupId, null, keyword, page);
        return HttpClient.send(request, new GroupMsgListResponse(), new Listener<GroupMsgListResponse>() {
            @Override
            public void onDataReceived(GroupMsgListResponse resp) {
                if (!resp.isOk()) {
                    callback.request(requestId, resp);
                    return;
                }
                List<SearchItem> items = new ArrayList<SearchItem>();
                Gson gson = new Gson();
                for (MsgItem m : resp.list) {
                    items.add(gson.fromJson(gson.toJson(m), SearchItem.class));
                }
                callback.request(requestId, items);
            }
        });
    }
}
