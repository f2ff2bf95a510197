/*
 * Each search sends one request through HttpClient.send, returns what that call returns, and
 * answers later in a listener. The chat search maps each message of the reply to a SearchItem by a
 * Gson round trip, then hands that list, or the failed reply, to a Callback. The other two
 * searches first cancel the earlier search under the same requestId, then report hits or failure
 * to an ISearchListener.
 */
package com.melvenix.android.util;

import com.dornemex.eas.eclite.message.SearchMsgRequest;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.message.GroupMsgListResponse;
import com.dornemex.common.net.api.portal.AppSearchRequest;
import com.dornemex.common.net.api.portal.AppSearchResponse;
import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.search.ISearchListener;
import com.galvonex.network.NetworkEngine;
import com.google.gson.Gson;
import com.melvenix.android.request.SearchRequest;
import com.melvenix.android.domain.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches by keyword, a page at a time: a chat's messages, or one kind of the unified search.
 */
public class SearchRequestUtils {

    /**
     * The same requestId the caller passed comes back here, so several searches can share one
     * callback.
     */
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
                // On failure the reply object itself goes out, so the callback tells the two cases
                // apart by whether response is a List.
                if (!resp.isOk()) {
                    callback.request(requestId, resp);
                    return;
                }
                List<SearchItem> items = new ArrayList<SearchItem>();
                Gson gson = new Gson();
                for (MsgItem m : resp.list) {
                    // Each message is written to JSON and read back, so only the fields whose JSON
                    // names match a SearchItem field carry over.
                    items.add(gson.fromJson(gson.toJson(m), SearchItem.class));
                }
                // An empty message list still reaches the callback, as an empty List.
                callback.request(requestId, items);
            }
        });
    }

    /** A page of the hits of one kind; the search of requestId, if still running, is dropped. */
    public static int search(int requestId, String groupId, final String keyword, int page, final int searchType,
                             int size, final ISearchListener listener) {
        // This runs before the send, so it can't hit the request sent below.
        NetworkEngine.getInstance().cancel(requestId);
        return HttpClient.send(new SearchRequest(keyword, searchType, page, groupId), new SearchRequest.SearchResponse(),
                new Listener<SearchRequest.SearchResponse>() {
                    @Override
                    public void onDataReceived(SearchRequest.SearchResponse resp) {
                        if (resp.isOk()) {
                            // keyword and searchType go back with the hits so the listener can
                            // match them to its query, and hasMore says whether a next page
                            // exists.
                            listener.onSearchReturn(keyword, searchType, resp.list, resp.hasMore);
                        } else {
                            listener.onSearchFailed(searchType, resp.error);
                        }
                    }
                });
    }

    /** The team's apps whose name holds the keyword (type 9, all on one page). */
    public static int searchApps(int requestId, String eid, final String keyword, int page, int size,
                                 final ISearchListener listener) {
        NetworkEngine.getInstance().cancel(requestId);
        AppSearchRequest request = new AppSearchRequest();
        request.setEid(eid);
        request.setKey(keyword);
        return HttpClient.send(request, new AppSearchResponse(), new Listener<AppSearchResponse>() {
            @Override
            public void onDataReceived(AppSearchResponse resp) {
                if (!resp.isOk()) {
                    // Failures are reported under type 9, the same type the hits carry.
                    listener.onSearchFailed(9, resp.error);
                    return;
                }
                List<SearchItem> items = new ArrayList<SearchItem>();
                for (PortalApp app : resp.apps) {
                    // Each hit is a bare SearchItem that holds only the app and type 9.
                    SearchItem item = new SearchItem();
                    item.searchType = 9;
                    item.app = app;
                    items.add(item);
                }
                // hasMore is always false here, because the reply comes as a single page.
                listener.onSearchReturn(keyword, 9, items, false);
            }
        });
    }
}
