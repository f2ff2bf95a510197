package com.melvenix.android.request;

import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;
import com.melvenix.android.domain.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page (from 1) of the unified search's hits of one kind (SearchItem's searchType) for a
 * keyword; groupId, when set, keeps the search to that group.
 */
public class SearchRequest extends Request {

    String keyword;
    int type;
    int page;
    String groupId;

    public SearchRequest(String keyword, int type, int page, String groupId) {
        this.keyword = keyword;
        this.type = type;
        this.page = page;
        this.groupId = groupId;
    }

    @Override
    public String getPath() {
        return "/openaccess/search";
    }

    /** The hits, and whether a next page has more. */
    public static class SearchResponse extends Response {
        public List<SearchItem> list = new ArrayList<SearchItem>();
        public boolean hasMore;

        @Override
        protected void decode(Object data) {
            SearchResponse page = new Gson().fromJson(data.toString(), SearchResponse.class);
            list = page.list;
            hasMore = page.hasMore;
        }
    }
}
