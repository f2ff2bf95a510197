/*
 * A task that reads the phone's contacts through LocalContactPresenter; when it finishes, it
 * replaces the fragment's contact list and refreshes that list and the invite count.
 */
package com.melvenix.android.ui.fragment;

import android.content.Context;

import com.dornemex.eas.eclite.ui.contact.presenter.LocalContactPresenter;
import com.melvenix.android.domain.ContactItem;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ToastUtils;

import java.util.List;

/**
 * Reads the phone's contacts (the task's parameter is the context) and lists them.
 */
class ContactsLoadListener extends ApiRequest.Task<List<ContactItem>> {

    private final InviteFragment owner;

    ContactsLoadListener(InviteFragment owner) {
        this.owner = owner;
    }

    @Override
    public List<ContactItem> doAsyncRequest(Object... params) {
        // params[0] must be a Context.
        return LocalContactPresenter.readContacts((Context) params[0]);
    }

    @Override
    public void onPostExecute(List<ContactItem> list) {
        // The loading dialog is dismissed first, so it closes even when the fragment is no longer
        // attached.
        LoadingDialogHelper.getInstance().dismiss();
        if (owner.getActivity() == null) {
            return;
        }
        // A null result is treated as missing contacts permission: the toast asks the user to
        // allow reading contacts in system settings, and the old list stays.
        if (list == null) {
            ToastUtils.showToast(owner.getActivity(), "请在系统设置中允许读取手机通讯录");
            return;
        }
        owner.contacts.clear();
        owner.contacts.addAll(list);
        owner.contactAdapter.notifyDataSetChanged();
        owner.updateInviteCount();
    }
}
