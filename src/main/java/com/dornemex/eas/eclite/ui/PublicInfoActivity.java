/*
 * Screen that shows one account by name. The person comes from the intent's "header" extra or,
 * failing that, from the person cache by "userId"; when both give nothing, a public account list
 * request is sent and the cache is read again on the reply. Unless the screen was opened from a
 * chat, the title bar gets a right button that opens ChatActivity with the same userId.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.api.PersonInfoResponse;
import com.dornemex.eas.eclite.message.api.PublicAccountListRequest;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * A public account's page: its name, and its chat.
 */
public class PublicInfoActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_location);
        initActionBar(this);
        Object header = getIntent().getSerializableExtra("header");
        // A header extra of any other type is ignored in favour of the cache lookup.
        ContactPerson person = header instanceof ContactPerson ? (ContactPerson) header
                : Cache.getPersonDetail(getIntent().getStringExtra("userId"));
        // Shown before any request, so the screen at least carries the userId as its name while
        // the reply is pending.
        show(person);
        if (person == null) {
            // Not in the person store yet: the team's public accounts are fetched into it.
            HttpClient.send(this, new PublicAccountListRequest(), new PersonInfoResponse(), new Listener<PersonInfoResponse>() {
                @Override
                public void onDataReceived(PersonInfoResponse response) {
                    // The reply object itself is not read; the cache is queried again, so a second
                    // miss leaves the userId shown.
                    show(Cache.getPersonDetail(getIntent().getStringExtra("userId")));
                }
            });
        }
        // The extra defaults to false, so an intent without it gets the "send message" button.
        if (!getIntent().getBooleanExtra("isFromChat", false)) {
            // Opened from the contacts or a search: the account's chat opens from here.
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnText("发消息");
            mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PublicInfoActivity.this, ChatActivity.class)
                            .putExtra("userId", getIntent().getStringExtra("userId")));
                }
            });
        }
    }

    /**
     * With a null person the title is empty and the name field falls back to the raw userId; the
     * field is disabled either way.
     */
    private void show(ContactPerson person) {
        mTitleBar.setTopTitle(person == null ? "" : person.name);
        TextView name = (TextView) findViewById(R.id.location_name);
        name.setText(person == null ? getIntent().getStringExtra("userId") : person.name);
        name.setEnabled(false);
    }
}
