/*
 * Lists the current user followed by the group's participants as a multiple-choice list, ticking
 * each row whose id is among the group's manager ids. The ids list is built in the same order as
 * the names, so a row position is an index into both. Done collects the ticked ids, rejects an
 * empty selection or more than three, and sends them to the server. The returned group replaces
 * the cached copy, and the screen closes with RESULT_OK.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupDetailResponse;
import com.dornemex.eas.eclite.message.SetGroupManagersRequest;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's managers ("groupId"): the members, its managers ticked; saving names the ticked ones
 * (at most three) on the server.
 */
public class SetGroupManagersActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.chat_group_managers_title);
        final Group group = Cache.loadGroup(getIntent().getStringExtra("groupId"));
        final List<String> ids = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        // The current user is row 0 and the participants follow, which keeps ids and names aligned
        // with the list rows.
        ids.add(CurrentUser.get().id);
        names.add(CurrentUser.get().name);
        for (ContactPerson p : group.paticipant) {
            ids.add(p.id);
            names.add(p.name);
        }
        final ListView list = (ListView) findViewById(R.id.simple_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Existing managers are ticked by matching ids, not names.
        for (int i = 0; i < ids.size(); i++) {
            list.setItemChecked(i, group.managerIds.contains(ids.get(i)));
        }
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(getString(R.string.photo_preview_done));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked rows are read back by position and mapped to ids through the same index.
                List<String> managers = new ArrayList<String>();
                for (int i = 0; i < ids.size(); i++) {
                    if (list.isItemChecked(i)) {
                        managers.add(ids.get(i));
                    }
                }
                // One to three managers are accepted; zero, or four and more, show the count hint
                // and send nothing.
                if (managers.isEmpty() || managers.size() > 3) {
                    ToastUtils.showToast(SetGroupManagersActivity.this, R.string.chat_group_managers_count);
                    return;
                }
                SetGroupManagersRequest request = new SetGroupManagersRequest();
                request.setGroupId(group.groupId);
                // The ids are sent as one comma-separated string; for example, ids a and b become
                // "a,b".
                request.managerIds = TextUtils.join(",", managers);
                HttpClient.send(SetGroupManagersActivity.this, request, new GroupDetailResponse(),
                        new Listener<GroupDetailResponse>() {
                            @Override
                            public void onDataReceived(GroupDetailResponse resp) {
                                if (resp.isOk()) {
                                    // The reply's group replaces the cached one before the result
                                    // is set. On an error the toast is shown and the screen stays
                                    // open for another try.
                                    Cache.saveGroup(resp.getGroup());
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.showToast(SetGroupManagersActivity.this, resp.error);
                                }
                            }
                        });
            }
        });
    }
}
