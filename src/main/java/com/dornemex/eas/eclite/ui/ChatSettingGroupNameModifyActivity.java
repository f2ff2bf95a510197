/*
 * Edits a group name on a reused location layout. The current name arrives as the groupname extra,
 * and the done button returns the trimmed text under the same key.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * Renames a group: the new name goes back as "groupname".
 */
public class ChatSettingGroupNameModifyActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_location);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.chat_group_name_title);
        final EditText name = (EditText) findViewById(R.id.location_name);
        name.setHint(R.string.chat_group_name_title);
        name.setText(getIntent().getStringExtra("groupname"));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(getString(R.string.photo_preview_done));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = name.getText().toString().trim();
                // A blank or whitespace-only name is ignored: the screen stays open and nothing is
                // returned. For example, "  Team " returns "Team".
                if (text.length() > 0) {
                    setResult(RESULT_OK, new Intent().putExtra("groupname", text));
                    finish();
                }
            }
        });
    }
}
