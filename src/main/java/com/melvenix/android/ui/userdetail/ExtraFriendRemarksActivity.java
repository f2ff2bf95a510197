/*
 * Lets the user view and edit two remark fields, name and company, for an external friend, and
 * hands the shown values back to the caller when the back key is pressed. onCreate reads the
 * friend id and earlier remarks from the launching intent, fills the two text views and attaches a
 * click listener to each row. showRemarkInputDialog opens an input dialog whose confirm handler
 * receives the remark type and the target view; sendRemarkUpdate then sends both fields together
 * in one request. The back key packs the views' current text into newRemarks and returns it as
 * RESULT_OK.
 */
package com.melvenix.android.ui.userdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.message.api.RemarkUpdateRequest;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.RemarkBean;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public class ExtraFriendRemarksActivity extends SwipeBackActivity {
    private LinearLayout remarkCompanyLayout;
    private LinearLayout remarkNameLayout;

    TextView remarkCompanyView;
    TextView remarkNameView;
    ContactPerson personDetail;
    RemarkBean newRemarks;
    private RemarkBean oldRemarks;
    private String extFriendId;
    boolean isEdited = false;
    protected String currentRemarkText = "";

    /**
     * The fresh objects created first are overwritten by the intent extras, so oldRemarks and
     * personDetail become null when those extras are absent. newRemarks keeps its fresh instance
     * and is filled only on back.
     */
    private void initData() {
        oldRemarks = new RemarkBean();
        newRemarks = new RemarkBean();
        personDetail = new ContactPerson();
        Intent intent = getIntent();
        extFriendId = intent.getStringExtra("extId");
        oldRemarks = (RemarkBean) intent.getSerializableExtra("oldRemarks");
        personDetail = (ContactPerson) intent.getSerializableExtra("to_remark_persondetail");
    }

    private void initViews() {
        remarkNameView = (TextView) findViewById(R.id.tv_remark_name);
        remarkCompanyView = (TextView) findViewById(R.id.tv_remark_companyname);
        remarkNameLayout = (LinearLayout) findViewById(R.id.layout_remark_name);
        remarkCompanyLayout = (LinearLayout) findViewById(R.id.layout_remark_companyname);
        // The placeholder is only a hint, so an empty remark stays empty when it is read and sent.
        remarkNameView.setHint("未设置");
        remarkCompanyView.setHint("未设置");
        // oldRemarks can be null when the caller passed no "oldRemarks" extra; the views then show
        // only the hint.
        if (oldRemarks != null) {
            remarkNameView.setText(oldRemarks.name);
            remarkCompanyView.setText(oldRemarks.companyName);
        }
        remarkNameLayout.setOnClickListener(new RemarkNameClickListener(this));
        remarkCompanyLayout.setOnClickListener(new RemarkCompanyClickListener(this));
    }

    /**
     * The trimmed current text is kept in currentRemarkText and also prefills the dialog, so
     * confirming without typing resubmits the same value. The dialog title is the fixed prefix
     * followed by remarkType.
     */
    final void showRemarkInputDialog(TextView targetView, String remarkType) {
        currentRemarkText = targetView.getText().toString().trim();
        DialogUtils.showInputDialog(this, "请输入TA的" + remarkType, "", currentRemarkText, "取消", new RemarkInputCancelListener(this), "确定", new RemarkInputConfirmListener(this, remarkType, targetView), false);
    }

    final void showInvalidInputDialog(String remarkType) {
        DialogUtils.showAlert(this, null, "请输入正确的" + remarkType, "确定", null);
    }

    /**
     * The server takes name and company in one request, so the field not being edited is read from
     * its view. For example, editing the name to "Li" while the company view shows "Acme" sends
     * name "Li" and companyName "Acme". If remarkType matches neither label, both fields keep the
     * RemarkBean defaults. jobTitle is always sent empty.
     */
    final void sendRemarkUpdate(String inputText, String remarkType) {
        RemarkBean updatedRemark = new RemarkBean();
        updatedRemark.jobTitle = "";
        if (remarkType.equals("公司名")) {
            updatedRemark.companyName = inputText;
            updatedRemark.name = remarkNameView.getText().toString().trim();
        } else if (remarkType.equals("姓名")) {
            updatedRemark.name = inputText;
            updatedRemark.companyName = remarkCompanyView.getText().toString().trim();
        }
        RemarkUpdateRequest remarkUpdateRequest = new RemarkUpdateRequest();
        remarkUpdateRequest.extId = extFriendId;
        remarkUpdateRequest.companyName = updatedRemark.companyName;
        remarkUpdateRequest.name = updatedRemark.name;
        remarkUpdateRequest.jobTitle = "";
        HttpClient.send(this, remarkUpdateRequest, new EmptyResponse(), new RemarkUpdateCallback(this, remarkType, inputText));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setBtnStyleDark(true);
        this.mTitleBar.setTopTitle("备注信息");
        this.mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        this.mTitleBar.setTopLeftClickListener(new RemarkBackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extrafriend_remarks);
        initActionBar(this);
        initData();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: hand the shown remarks back to the caller
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The values come from the views, not from a server reply, so whatever the views
            // currently show is returned. finish() is called and true is returned so the default
            // back handling does not run again; other keys go to super.
            Intent resultIntent = new Intent();
            newRemarks.companyName = remarkCompanyView.getText().toString().trim();
            newRemarks.name = remarkNameView.getText().toString().trim();
            newRemarks.jobTitle = "";
            resultIntent.putExtra("newExtFriendRemarks", newRemarks);
            setResult(RESULT_OK, resultIntent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
