/*
 * Helpers for leaving a team. Each one holds the quitting activity and works on its shared
 * handler, dialogs and admin list. The password dialog's confirm button checks the typed password
 * before the quit flow starts. The admins reply decides whether the user, as the last admin, must
 * first name another admin, and the quit reply moves the user to another team or to creating one.
 * Messages 102 and 103 on the owner's handler show and dismiss the progress dialog.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.dornemex.account.login.AdminPicker;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.account.ListCompaniesResponse;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.network.NetCallback;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.request.builder.GeocodeRequests;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.ToastUtils;

import java.util.TimerTask;

/** Message 102: the quit is under way (progress shown); 103: it ended. */
class QuitHandler extends Handler {

    private final QuitWorkPlaceActivity owner;

    QuitHandler(QuitWorkPlaceActivity owner) {
        // Bound to the main looper, so messages sent from any thread show and dismiss dialogs on
        // the UI thread.
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 102) {
            owner.progressDialog = ProgressDialog.show(owner, null, "正在退出...");
        } else if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
    }
}

/** The team's admins came: the last admin names a new one first, anyone else quits at once. */
class AdminsCallback implements NetCallback<RequestParams> {

    private final QuitWorkPlaceActivity owner;

    AdminsCallback(QuitWorkPlaceActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(RequestParams params) {
        if (!params.response.isOk()) {
            owner.handler.sendEmptyMessage(103);
            ToastUtils.showToast(owner, params.response.error);
            return;
        }
        owner.adminList.clear();
        owner.adminList.addAll(((GeocodeRequests.AdminsResponse) params.response).admins);
        // The count is taken before the user is removed. A changed count shows the user was an
        // admin, and an empty list afterwards shows no one else is. For example, [self] gives 1
        // then 0 and shows the warning; [self, B] gives 2 then 1, and [B] gives 1 then 1, and both
        // quit at once.
        int admins = owner.adminList.size();
        owner.removeSelfFromAdmins();
        if (admins != owner.adminList.size() && owner.adminList.isEmpty()) {
            owner.handler.sendEmptyMessage(103);
            owner.showLastAdminWarning();
        } else {
            owner.sendQuitWithAdmins();
        }
    }
}

/** Out of the team: on to the next team the user is in, or to creating one. */
class QuitCallback implements NetCallback<RequestParams> {

    private final QuitWorkPlaceActivity owner;

    QuitCallback(QuitWorkPlaceActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(RequestParams params) {
        // The progress dialog closes whatever the reply.
        owner.handler.sendEmptyMessage(103);
        ListCompaniesResponse resp = (ListCompaniesResponse) params.response;
        if (!resp.isOk()) {
            ToastUtils.showToast(owner, resp.error);
        } else if (resp.joined.isEmpty()) {
            owner.goToCreateEnterprise();
        } else {
            // The first team in the reply becomes the current one, without admin rights, and is
            // saved before going home.
            CurrentUser user = CurrentUser.get();
            user.open_eid = resp.joined.get(0).id;
            user.companyName = resp.joined.get(0).name;
            user.admin = false;
            CurrentUser.put(user);
            owner.finishToHome();
        }
    }
}

/** The quit dialog and its buttons: the password typed must be the account's. */
class QuitDialogListener implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnKeyListener {

    private final QuitWorkPlaceActivity owner;
    private final EditText password;
    /**
     * One class serves the quit button, both dialog buttons and the back key; positive tells the
     * confirm button from the cancel one.
     */
    private final boolean positive;

    QuitDialogListener(QuitWorkPlaceActivity owner, EditText password, boolean positive) {
        this.owner = owner;
        this.password = password;
        this.positive = positive;
    }

    @Override
    public void onClick(View v) {
        owner.showQuitDialog();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String typed = password.getText().toString();
        // The field is cleared and the keyboard hidden for either button, before any check.
        password.setText("");
        KeyboardUtils.hideSoftInput(owner);
        if (!positive) {
            return;
        }
        if (typed.isEmpty()) {
            ToastUtils.showToast(owner, "请输入密码");
        } else if (!typed.equals(NetworkInfoHelper.getPassword())) {
            ToastUtils.showToast(owner, "密码错误");
        } else {
            owner.sendQuitRequest();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            password.setText("");
        }
        // Returning false leaves the back key to the dialog, which then closes as usual.
        return false;
    }
}

/** Brings up the keyboard for the password once the dialog shows. */
class DelayedShowTask extends TimerTask {

    private final QuitWorkPlaceActivity owner;

    DelayedShowTask(QuitWorkPlaceActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A TimerTask runs off the main thread, so the focus change is posted to the main-looper
        // handler.
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                View input = owner.dialog.findViewById(com.melvenix.client.R.id.et_pwd);
                if (input != null) {
                    input.requestFocus();
                }
            }
        });
    }
}

/** The alerts' buttons: the last admin goes to pick new ones; confirming them quits. */
class AdminAlertListener implements DialogInterface.OnClickListener, AdminPicker.Callback {

    private final QuitWorkPlaceActivity owner;
    private final int requestCode;

    AdminAlertListener(QuitWorkPlaceActivity owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Code 100 is the last-admin alert and opens the picker; any other code sends the quit
        // with the current admins.
        if (requestCode == 100) {
            owner.openAdminPicker(100);
        } else {
            owner.sendQuitWithAdmins();
        }
    }

    @Override
    public void onPicked(String ids, String names) {
        // Feeds the picked ids and names into the owner's onActivityResult under this listener's
        // request code, as an activity returning them would.
        owner.onActivityResult(requestCode, Activity.RESULT_OK,
                new Intent().putExtra("key_set_admins", ids).putExtra("key_set_adminsnames", names));
    }
}
