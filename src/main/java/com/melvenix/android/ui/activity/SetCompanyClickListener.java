/*
 * Dispatches a tap on the no-team screen by the view's id: search opens the team finder tagged
 * "set_company", create opens team creation with this screen's intent extras, and any other view
 * falls through to the QR camera.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.view.View;

import com.dornemex.eas.eclite.ui.login.CreateEnterpriseActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;

/**
 * The "no team yet" page: search a team to join, create one, or scan a team's QR code.
 */
class SetCompanyClickListener implements View.OnClickListener {

    private final SetCompanyActivity owner;

    SetCompanyClickListener(SetCompanyActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.set_company_btn_search) {
            ActivityNavigator.startFindEnterprise(owner, "set_company");
        } else if (id == R.id.set_company_btn_create) {
            ActivityNavigator.startActivity(owner, CreateEnterpriseActivity.class, owner.getIntent().getExtras());
        } else {
            // The scanner is named by class in this app's package, so it is resolved only when
            // started.
            owner.startActivity(new Intent().setClassName(owner, "com.google.zxing.preview.QrCodeCameraPreviewActivity"));
        }
    }
}
