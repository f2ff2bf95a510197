package com.melvenix.android.ui.fragment;

import android.view.View;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.AppCaseModel;
import com.melvenix.android.ui.view.FooterView;
import com.melvenix.android.util.ToastUtils;

import java.util.List;

/**
 * Fills the case list from the server's reply; the footer then tells the end of the list, and an
 * empty list shows the no-data view.
 */
class AppCaseLoadCallback extends Response.Listener<List<AppCaseModel>> {

    private final AppCaseFragment owner;

    AppCaseLoadCallback(AppCaseFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onSuccess(List<AppCaseModel> result) {
        owner.dataList.clear();
        if (result != null) {
            owner.dataList.addAll(result);
        }
        owner.adapter.notifyDataSetChanged();
        boolean empty = owner.dataList.isEmpty();
        owner.footerView.setState(empty ? FooterView.FooterState.Idle : FooterView.FooterState.TheEnd);
        owner.noDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onFail(NetworkException exception) {
        owner.footerView.setState(FooterView.FooterState.Error);
        ToastUtils.showToast(exception.getErrorMessage());
    }
}
