/*
 * Helpers for the team-selection screen that all read or write ECSelectCompanyActivity's shared
 * state: the companies list, firstPendingIndex, and the chosen mid, networkId and name. The query
 * callback fills the list with joined teams followed by pending ones and preselects the first
 * joined team. Row clicks change the choice only for joined rows. Complete needs a non-empty mid
 * before it saves settings and logs in.
 */
package com.dornemex.eas.eclite.ui.login;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dornemex.eas.eclite.model.account.CompanyQueryResponse;
import com.dornemex.eas.eclite.model.account.Enterprise;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.ToastUtils;

/** Opened to switch teams: the list is loaded from the server. */
class AutoSelectTask extends AsyncTask<Void, Void, Void> {

    private final ECSelectCompanyActivity owner;

    AutoSelectTask(ECSelectCompanyActivity owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // onPostExecute runs on the main thread, so the list load starts there after an empty
        // background step.
        owner.loadCompanyList();
    }
}

/** The user's teams: the ones to log in to now first, then the ones waiting for an admin. */
class CompanyQueryCallback implements Listener<CompanyQueryResponse> {

    private final ECSelectCompanyActivity owner;

    CompanyQueryCallback(ECSelectCompanyActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(CompanyQueryResponse resp) {
        // On failure the list and the current choice stay as they were, and only the error is
        // shown.
        if (!resp.isOk()) {
            ToastUtils.showToast(owner, resp.error);
            return;
        }
        owner.companies.clear();
        owner.companies.addAll(resp.joined);
        // Marks where pending teams begin: with 3 joined and 2 pending teams, rows 0 to 2 can be
        // chosen and rows 3 and 4 cannot.
        owner.firstPendingIndex = resp.joined.size();
        owner.companies.addAll(resp.pending);
        // With no joined team the previous choice is left untouched.
        if (!resp.joined.isEmpty()) {
            Enterprise first = resp.joined.get(0);
            owner.mid = first.getId();
            owner.networkId = first.getWbNetworkId();
            owner.name = first.getName();
        }
        owner.showCompanyList();
    }
}

/** Back, or "complete": log in to the team chosen. */
class BackClickListener implements View.OnClickListener {

    private final ECSelectCompanyActivity owner;

    BackClickListener(ECSelectCompanyActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}

class CompleteClickListener implements View.OnClickListener {

    private final ECSelectCompanyActivity owner;

    CompleteClickListener(ECSelectCompanyActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A null id and an empty id both count as no choice, and the toast asks the user to pick a
        // team.
        if (owner.mid == null || owner.mid.isEmpty()) {
            ToastUtils.showToast(owner, "请选择团队");
            return;
        }
        owner.saveCompanySettings();
        owner.doLogin();
    }
}

/** A row: a team to log in to now becomes the choice; one under review cannot be chosen. */
class CompanyItemClickListener implements View.OnClickListener {

    private final ECSelectCompanyActivity.CompanyListAdapter adapter;
    private final int position;
    private final Enterprise entry;

    CompanyItemClickListener(ECSelectCompanyActivity.CompanyListAdapter adapter, int position, Enterprise entry) {
        this.adapter = adapter;
        this.position = position;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        // The owner comes from the view's context, so rows must be inflated with the activity as
        // their context.
        ECSelectCompanyActivity owner = (ECSelectCompanyActivity) v.getContext();
        // The position is compared with the split set by the query callback, so it must index the
        // same combined list.
        if (position >= owner.firstPendingIndex) {
            ToastUtils.showToast(owner, "等待管理员审核后才能登录");
            return;
        }
        owner.mid = entry.getId();
        owner.networkId = entry.getWbNetworkId();
        owner.name = entry.getName();
        // The adapter is given the new row and redrawn, so the selection mark moves to that row.
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
    }
}

/**
 * Bound to the main looper, so its messages run on the UI thread; the owner argument is not kept.
 */
class CompanyHandler extends Handler {

    CompanyHandler(ECSelectCompanyActivity owner) {
        super(Looper.getMainLooper());
    }
}
