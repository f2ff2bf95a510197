/*
 * Reads the serialized person, starts the user detail screen with their id and with the person as
 * header, and finishes right away.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity;

/**
 * A member of a chat: opens their detail page.
 */
public class ChatSettingPersonDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContactPerson person = (ContactPerson) getIntent().getSerializableExtra("to_userinfo_persondetail");
        Intent detail = new Intent(this, XTUserInfoFragmentActivity.class);
        // A missing person still opens the detail screen, with a null id and a null header.
        detail.putExtra("userId", person == null ? null : person.id);
        detail.putExtra("header", person);
        startActivity(detail);
        finish();
    }
}
