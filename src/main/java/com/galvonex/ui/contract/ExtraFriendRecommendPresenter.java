package com.galvonex.ui.contract;

import com.galvonex.model.RecommendPerson;
import com.galvonex.ui.view.ExtraFriendRecommendView;

/**
 * Pages through the people the user may know and adds them as outside friends.
 */
public interface ExtraFriendRecommendPresenter {

    void setView(ExtraFriendRecommendView view);

    void start();

    void loadMore(int page);

    void add(RecommendPerson person);
}
