package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * A public account's page: its name.
 */
public class PublicInfoActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_location);
        initActionBar(this);
        Object header = getIntent().getSerializableExtra("header");
        ContactPerson person = header instanceof ContactPerson ? (ContactPerson) header
                : Cache.getPersonDetail(getIntent().getStringExtra("userId"));
        mTitleBar.setTopTitle(person == null ? "" : person.name);
        TextView name = (TextView) findViewById(R.id.location_name);
        name.setText(person == null ? getIntent().getStringExtra("userId") : person.name);
        name.setEnabled(false);
    }
}
