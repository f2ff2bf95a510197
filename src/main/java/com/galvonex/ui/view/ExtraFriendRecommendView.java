package com.galvonex.ui.view;

import com.galvonex.model.RecommendPerson;

import java.util.List;

/**
 * The "people you may know" page as its presenter sees it.
 */
public interface ExtraFriendRecommendView {

    void showRecommendList(List<RecommendPerson> personList);

    void onLoadMoreComplete();

    void onLoadingMore();

    void onLoadEnd();
}
