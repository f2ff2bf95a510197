/*
 * Lists the user's cached group chats by name. A tap either opens the forward dialog for that
 * group when the intent asks to forward, or returns the group to the caller as the result.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.forward.ForwardHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's group chats. Forwarding ("forward_msg"), a tap asks to send there; otherwise the
 * group goes back ("group_selected_choosed").
 */
public class GroupSelectListActivity extends SwipeBackActivity {

    /**
     * Kept in the same order as the adapter's names, so a tapped position indexes straight into
     * this list.
     */
    private final List<Group> groups = new ArrayList<Group>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.group_select_title);
        List<String> names = new ArrayList<String>();
        for (Group g : Cache.loadGroups()) {
            // Only groups of type 2 are listed; the type-2 test matches the one the chat screen
            // uses for group chats.
            if (g.groupType == 2) {
                groups.add(g);
                names.add(g.groupName);
            }
        }
        ListView list = (ListView) findViewById(R.id.simple_list);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.item_dialog_list, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Group group = groups.get(position);
                // While forwarding, the screen stays open under the forward dialog.
                if (getIntent().getBooleanExtra("forward_msg", false)) {
                    ForwardHelper.showForwardDialog(GroupSelectListActivity.this, Collections.singletonList(group),
                            getIntent(), 0);
                } else {
                    // Putting a Group into an extra compiles only because Group is Serializable or
                    // Parcelable.
                    setResult(RESULT_OK, new Intent().putExtra("group_selected_choosed", group));
                    finish();
                }
            }
        });
    }
}
