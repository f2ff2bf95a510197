/*
 * Handles one page request for the to-do list: creating it marks the fragment as loading, success
 * saves the page to noticeDao and sets the footer, and both outcomes clear the flags and the
 * refresh spinner.
 */
package com.melvenix.android.ui.fragment;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.Notice;
import com.melvenix.android.ui.view.FooterView;
import com.melvenix.android.util.ToastUtils;

import java.util.List;

/**
 * A page of the to-do list from the server into the store (a pull's page replaces the list),
 * which the list shows; the footer tells whether more pages follow.
 */
class LoadCallback extends Response.Listener<List<Notice>> {

    /**
     * A page of exactly this size is taken to mean more pages may follow.
     */
    static final int PAGE = 20;
    private final TodoNoticeFragment owner;
    private final boolean pull;

    LoadCallback(TodoNoticeFragment owner, boolean pull) {
        this.owner = owner;
        this.pull = pull;
        // The flags are set in the constructor, so the callback should be created when its request
        // is sent.
        owner.isLoading.set(true);
        owner.isRefreshing.set(pull);
    }

    private void done() {
        owner.isLoading.set(false);
        owner.isRefreshing.set(false);
        owner.refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onSuccess(List<Notice> notices) {
        // pull tells the store whether this page replaces the stored list.
        owner.noticeDao.save(notices, pull);
        done();
        // Example: 20 notices leave the footer Idle for another page; 7 notices set TheEnd; an
        // empty pull stays Idle; an empty later page sets TheEnd.
        owner.loadingFooter.setState(notices.size() == PAGE ? FooterView.FooterState.Idle
                : pull && notices.isEmpty() ? FooterView.FooterState.Idle : FooterView.FooterState.TheEnd);
    }

    @Override
    protected void onFail(NetworkException e) {
        done();
        // Error stops scroll paging, because ListScrollListener only loads when the footer is
        // Idle.
        owner.loadingFooter.setState(FooterView.FooterState.Error);
        if (owner.getActivity() != null) {
            ToastUtils.showToast(owner.getActivity(), e.getErrorMessage());
        }
    }
}
