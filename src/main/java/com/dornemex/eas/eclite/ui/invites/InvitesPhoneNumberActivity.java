/*
 * Collects a name and a phone number, then either hands them back to the contact picker that
 * started it or sends a one-person invite to the server. The intent picks the path: the flag
 * "intent_is_from_mobilecontactselector" selects the hand-back. Otherwise the request carries the
 * approve setting from "key_isinvitation_approve". An optional "phone" extra pre-fills the number
 * field.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.message.api.InvitePhoneRequest;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invite by a typed phone number: the team is texted an invite, or, for the phone-contacts
 * picker, the name and number go back to it.
 */
public class InvitesPhoneNumberActivity extends SwipeBackActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invites_phone_number);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.invite_by_phone);
        nameEdit = (EditText) findViewById(R.id.et_invite_name);
        phoneEdit = (EditText) findViewById(R.id.et_invite_phone);
        if (getIntent().getStringExtra("phone") != null) {
            phoneEdit.setText(getIntent().getStringExtra("phone"));
        }
        findViewById(R.id.btn_invite_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = nameEdit.getText().toString().trim();
        // Spaces and hyphens are dropped before the check; for example, "138 0013-8000" becomes
        // "13800138000".
        String phone = phoneEdit.getText().toString().replaceAll("[\\s-]", "");
        // Only 11 digits starting with 1 pass. "+8613800138000" fails because of the plus sign and
        // the extra digits, and then nothing is sent or returned.
        if (!phone.matches("1\\d{10}")) {
            ToastUtils.showToast(this, R.string.invite_phone_wrong);
        } else if (getIntent().getBooleanExtra("intent_is_from_mobilecontactselector", false)) {
            setResult(RESULT_OK, new Intent().putExtra("result_name_back", name).putExtra("result_phone_back", phone));
            finish();
        } else {
            InvitePhoneRequest request = new InvitePhoneRequest();
            try {
                // The server takes a JSON array as text even for one person, e.g.
                // [{"name":"A","phone":"13800138000"}]; the name may be empty.
                request.phones = new JSONArray().put(new JSONObject().put("name", name).put("phone", phone)).toString();
            } catch (JSONException e) {
                // A JSON error here drops the tap without any toast.
                return;
            }
            request.approve = getIntent().getStringExtra("key_isinvitation_approve");
            HttpClient.send(this, request, new EmptyResponse(), new Listener<EmptyResponse>() {
                @Override
                public void onDataReceived(EmptyResponse resp) {
                    // The screen closes only when the server accepts the invite; on error it stays
                    // open so the number can be corrected.
                    ToastUtils.showToast(InvitesPhoneNumberActivity.this, resp.isOk() ? "邀请已发送" : resp.error);
                    if (resp.isOk()) {
                        finish();
                    }
                }
            });
        }
    }
}
