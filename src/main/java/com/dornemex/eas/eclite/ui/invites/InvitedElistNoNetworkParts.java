/*
 * Holds the callbacks and click listeners of InvitedElistNoNetwork, which write to that owner's
 * enterpriseList and adapter. ListCompaniesCallback refills the list from the server's joined and
 * pending teams. JoinEidCallback appends the single team a join request returns and sets the
 * activity result for the caller. The two click listeners leave for the main screen or for team
 * creation.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dornemex.eas.eclite.model.account.JoinEidResponse;
import com.dornemex.eas.eclite.model.account.ListCompaniesResponse;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.ui.login.CreateEnterpriseActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.MainPageLauncher;
import com.melvenix.android.util.ToastUtils;

/** My teams: the ones I am in, then the ones waiting for an admin. */
class ListCompaniesCallback implements Listener<ListCompaniesResponse> {

    private final InvitedElistNoNetwork owner;

    ListCompaniesCallback(InvitedElistNoNetwork owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(ListCompaniesResponse resp) {
        // The list replaces the background before the status check, so a failed reply still shows
        // the list, just unchanged.
        owner.backgroundImage.setVisibility(View.GONE);
        owner.memberListView.setVisibility(View.VISIBLE);
        if (!resp.isOk()) {
            ToastUtils.showToast(owner, resp.error);
            return;
        }
        // Cleared and refilled so a repeated reply does not add rows twice; joined teams come
        // first, then pending ones.
        owner.enterpriseList.clear();
        owner.enterpriseList.addAll(resp.joined);
        owner.enterpriseList.addAll(resp.pending);
        owner.adapter.notifyDataSetChanged();
    }
}

/** The team of the eid: in it at once (it becomes the current one), or listed as waiting for its admin. */
class JoinEidCallback implements Listener<JoinEidResponse> {

    private final InvitedElistNoNetwork owner;

    JoinEidCallback(InvitedElistNoNetwork owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(JoinEidResponse resp) {
        if (!resp.isOk()) {
            ToastUtils.showToast(owner, resp.error);
            // The error text also goes back in the result under "error", so the caller can see why
            // it failed.
            owner.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("error", resp.error));
            return;
        }
        if (resp.joined) {
            // Only a completed join replaces the stored current user; a pending request leaves it
            // as it was.
            com.dornemex.eas.eclite.model.CurrentUser.put(resp.user);
        }
        // Appended to whatever is already listed; no existing row is replaced.
        owner.enterpriseList.add(resp.team);
        owner.adapter.notifyDataSetChanged();
        ToastUtils.showToast(owner, resp.joined ? "已加入" + resp.team.name : "已申请加入" + resp.team.name + "，等待管理员审核");
        // The caller gets the team id, name and whether the join completed, under "eid",
        // "companyName" and "joined".
        owner.setResult(Activity.RESULT_OK, new Intent().putExtra("eid", resp.team.id).putExtra("companyName", resp.team.name)
                .putExtra("joined", resp.joined));
    }
}

/** "Look around" opens the main screen; "create" a new team. */
class NextClickListener implements View.OnClickListener {

    private final InvitedElistNoNetwork owner;

    NextClickListener(InvitedElistNoNetwork owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MainPageLauncher.getInstance().launch(owner, false);
    }
}

class CreateClickListener implements View.OnClickListener {

    private final InvitedElistNoNetwork owner;

    CreateClickListener(InvitedElistNoNetwork owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Opens CreateEnterpriseActivity to make a new team; this screen is not finished here.
        ActivityNavigator.startActivity(owner, CreateEnterpriseActivity.class);
    }
}
