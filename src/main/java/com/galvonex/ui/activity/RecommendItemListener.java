/*
 * Forwards the adapter's add button to the owner's presenter, which does the adding.
 */
package com.galvonex.ui.activity;

import com.galvonex.model.RecommendPerson;
import com.galvonex.ui.adapter.ExtraFriendRecommendAdapter;

/**
 * "添加" makes the person an outside friend.
 */
class RecommendItemListener implements ExtraFriendRecommendAdapter.ItemListener {

    private final ExtraFriendRecommendActivity owner;

    RecommendItemListener(ExtraFriendRecommendActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAdd(RecommendPerson person) {
        owner.presenter.add(person);
    }
}
