/*
 * Lets the current user leave their team. The sure button and the password dialog hand their
 * clicks to QuitDialogListener, and the network replies go to AdminsCallback and QuitCallback.
 * sendQuitRequest sends a remove-self request, and sendQuitWithAdmins sends a quit request that
 * may name new admins. A last admin is warned by showLastAdminWarning and picks successors through
 * AdminPicker. The chosen ids and names come back in onActivityResult and are confirmed before
 * quitting. Each send first posts message 102 to QuitHandler. After a successful quit the user is
 * sent either to enterprise creation or to the home page.
 */
package com.melvenix.android.ui.activity;

import com.melvenix.android.util.MainPageLauncher;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.network.NetCallback;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.request.builder.GeocodeRequests;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppUtils;
import com.melvenix.client.R;
import com.dornemex.account.login.AdminPicker;
import com.dornemex.eas.eclite.message.api.TeamMember;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.ui.login.CreateEnterpriseActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class QuitWorkPlaceActivity extends SwipeBackActivity {
    private Button sureButton;

    private TextView tipText;

    ProgressDialog progressDialog = null;

    /**
     * Team admins as loaded for this screen; removeSelfFromAdmins drops the current user from it.
     */
    ArrayList<TeamMember> adminList = new ArrayList<TeamMember>();

    ArrayList<TeamMember> selectedAdmins = new ArrayList<TeamMember>();

    Handler handler = new QuitHandler(this);

    NetCallback<RequestParams> quitCallback = new QuitCallback(this);
    Dialog dialog = null;
    /**
     * The number of admins still in the team besides the current user is not tracked here; this
     * starts at -1.
     */
    int count = -1;
    protected String teamId;

    final void goToCreateEnterprise() {
        Bundle bundle = new Bundle();
        String mphone = CurrentUser.get().phone;
        String mpwd = NetworkInfoHelper.getPassword();
        // Falls back to the stored account when the profile phone is empty or null.
        bundle.putString("mPhone", StringUtils.isEmpty(mphone) ? NetworkInfoHelper.getAccount() : mphone);
        bundle.putString("password", mpwd);
        Intent i = new Intent(this, CreateEnterpriseActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the current task, so the enterprise screen
        // becomes the only screen in it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtras(bundle);
        startActivity(i);
        setResult(RESULT_OK);
        finish();
        HomeMainFragmentActivity.backToHome();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    final void finishToHome() {
        setResult(RESULT_OK);
        MainPageLauncher.getInstance().launch(QuitWorkPlaceActivity.this, false);
        HomeMainFragmentActivity.backToHome();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("退出团队");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * The 0 request code handed to AdminAlertListener marks this as the final confirm, unlike the
     * 100 used when the picker must be opened.
     */
    private void confirmNewAdmin(String names) {
        DialogUtils.showAlert(QuitWorkPlaceActivity.this,
                "温馨提示",
                "你确认设置" + formatAdminNames(names) + "为新的管理员并退出这个团队吗?",
                "确定", new AdminAlertListener(this, 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 100 matches the code showLastAdminWarning gives AdminAlertListener. Only a
                // RESULT_OK reply is handled; any other result leaves the selection unchanged.
                case 100:
                    // The ids are kept for sendQuitWithAdmins; only the names decide whether to
                    // ask for confirmation.
                    selectedAdminIds = data.getStringExtra("key_set_admins");
                    selectedAdminNames = data.getStringExtra("key_set_adminsnames");
                    if (!StringUtils.isEmpty(selectedAdminNames)) {
                        this.confirmNewAdmin(selectedAdminNames);
                    }
                    break;
            }
        }
    }

    /**
     * Shortens a comma-separated name list for the prompt. "a,b,c" becomes "a、b等", "a" stays "a",
     * and an empty or null input gives "".
     */
    private String formatAdminNames(String admins) {
        String ret = "";
        if (!StringUtils.isEmpty(admins)) {
            String[] namedAdmins = admins.split(",");
            if (namedAdmins.length >= 2) {
                ret = namedAdmins[0] + "、" + namedAdmins[1] + "等";
            } else {
                ret = namedAdmins[0];
            }
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_quit_layout);
        initActionBar(this);

        tipText = (TextView) findViewById(R.id.tv_tip);
        tipText.setText(AppUtils.getString(R.string.quit_workplace_tip,
                CurrentUser.get().companyName));
        sureButton = (Button) findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(new QuitDialogListener(this, null, false));
    }

    final void removeSelfFromAdmins() {
        String userId = CurrentUser.get().id;
        for (TeamMember admin : adminList) {
            if (userId.equals(admin.getId())) {
                // The break is required: removing from a list inside its for-each loop and then
                // continuing would throw ConcurrentModificationException. Only the first entry
                // matching the user's id is removed.
                adminList.remove(admin);
                break;
            }
        }
    }

    final void sendQuitRequest() {
        handler.obtainMessage(102).sendToTarget();
        RequestParams params = GeocodeRequests.buildRemoveSelfRequest();
        NetworkManager.getInstance().getDispatcher()
                .execute(params, QuitWorkPlaceActivity.this, adminsCallback);
    }

    final void sendQuitWithAdmins() {
        handler.obtainMessage(102).sendToTarget();
        RequestParams request = null;
        // With no successors chosen, a plain quit request is sent instead of one that names
        // admins.
        if (TextUtils.isEmpty(selectedAdminIds)) {
            request = GeocodeRequests.buildQuitRequest();
        } else {
            request = GeocodeRequests.buildQuitWithAdminsRequest(selectedAdminIds);
        }
        NetworkManager.getInstance().getDispatcher()
                .execute(request, QuitWorkPlaceActivity.this, quitCallback);
    }

    final void showLastAdminWarning() {
        DialogUtils.showAlert(QuitWorkPlaceActivity.this,
                "温馨提示",
                "你是这个团队的最后一个管理员，需要指定新的管理员后才能退出。",
                "确定", new AdminAlertListener(this, 100));
    }

    private NetCallback<RequestParams> adminsCallback = new AdminsCallback(
            this);

    String selectedAdminIds = null;

    String selectedAdminNames = null;

    final void showQuitDialog() {
        // The dialog is built once and reused on later calls. Only the positive button's listener
        // gets true; cancel and key events share the false variant.
        if (dialog == null) {
            View dialog_item = LayoutInflater.from(this).inflate(R.layout.dialog_quit_item, null, false);
            TextView tv_quit_title = (TextView) dialog_item.findViewById(R.id.tv_quit_title);
            tv_quit_title.setText(AppUtils
                    .getString(R.string.dialog_quict_department, CurrentUser.get().companyName));
            final EditText et_pwd = (EditText) dialog_item.findViewById(R.id.et_pwd);
            dialog = new AlertDialog.Builder(this).setTitle("确认退出").setView(dialog_item).setPositiveButton("确定", new QuitDialogListener(this, et_pwd, true))
                    .setNegativeButton("取消", new QuitDialogListener(this, et_pwd, false)).create();
            dialog.setOnKeyListener(new QuitDialogListener(this, et_pwd, false));
        }
        final Timer tt = new Timer();
        final TimerTask showTask = new DelayedShowTask(this);
        // Runs DelayedShowTask 300 ms after the dialog is shown, on the Timer's own thread. The
        // finally cancels the Timer even if the task throws, so its thread ends after this one
        // run.
        tt.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    showTask.run();
                } finally {
                    tt.cancel();
                }
            }
        }, 300);
        dialog.show();
    }

    /**
     * teamId is passed unchanged to the picker; it is null unless set before this call.
     */
    public void openAdminPicker(int requestCode) {
        AdminAlertListener listener = new AdminAlertListener(this, requestCode);
        AdminPicker.open(this, listener, "", NetworkInfoHelper.getAccount(),
                teamId);
    }
}
