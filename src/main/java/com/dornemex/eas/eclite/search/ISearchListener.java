package com.dornemex.eas.eclite.search;

import com.melvenix.android.domain.SearchItem;

import java.util.List;

/**
 * The hits of one kind for a keyword, or why its search failed.
 */
public interface ISearchListener {

    void onSearchReturn(String keyword, int searchType, List<SearchItem> searchItems, boolean hasMore);

    void onSearchFailed(int searchType, String errorMessage);
}
