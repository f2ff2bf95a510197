/*
 * Lists the colleagues whose orgId is empty, fetched once from the server, either to open a person
 * or to pick people. When picking, taps change picked, which starts as a copy of the shared
 * selection from ReplyContactCache. The confirm button copies picked back into that selection,
 * stores it in the cache and finishes with RESULT_OK.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.message.api.ColleaguesRequest;
import com.dornemex.eas.eclite.message.api.PersonInfoResponse;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.ReplyContactCache;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The team's people in no department (NavOrgActivity.openLastOrg). A tap opens the person; when
 * the chart picks people ("isOrgItemClick" false) a tap picks them, and the title bar's button
 * puts the picks into the chart's selection (handed over in ReplyContactCache) and returns
 * RESULT_OK, on which the chart closes with that selection (request 1).
 */
public class XTNavOrgLastFragmentActivity extends SwipeBackActivity {

    /**
     * people and names are filled together in the same order, so a row's position indexes both.
     */
    private final List<ContactPerson> people = new ArrayList<ContactPerson>();
    private final List<String> names = new ArrayList<String>();
    private final List<ContactPerson> picked = new ArrayList<ContactPerson>();
    private ListView listView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);
        initActionBar(this);
        String name = getIntent().getStringExtra("orgName");
        mTitleBar.setTopTitle(name == null ? "" : name);
        // isOrgItemClick defaults to true, so without the extra a tap only opens the person.
        final boolean picking = !getIntent().getBooleanExtra("isOrgItemClick", true);
        // Multiple choice is the default. With false, a tap replaces the current pick.
        final boolean multiple = getIntent().getBooleanExtra("is_multiple_choice", true);
        List<ContactPerson> chosen = (List<ContactPerson>) ReplyContactCache.getInstance().getPersons();
        // Without a cached selection a new empty list is used. This is the list the confirm button
        // refills and stores.
        final List<ContactPerson> selection = chosen != null ? chosen : new ArrayList<ContactPerson>();
        // picked is a working copy, so leaving without confirming leaves the selection as it was.
        picked.addAll(selection);
        listView = (ListView) findViewById(R.id.simple_list);
        listView.setChoiceMode(!picking ? ListView.CHOICE_MODE_NONE
                : multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        // The check-box row layout is used whenever picking, in single choice as well.
        listView.setAdapter(new ArrayAdapter<String>(this, picking ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactPerson p = people.get(position);
                if (!picking) {
                    ActivityNavigator.openPersonDetail(XTNavOrgLastFragmentActivity.this, p.id, 0);
                } else if (multiple ? !picked.remove(p) : !picked.contains(p)) {
                    if (!multiple) {
                        picked.clear();
                    }
                    picked.add(p);
                }
            }
        });
        if (picking) {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnText("确定");
            mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is cleared and refilled in place, so anything holding this
                    // same list object sees the new picks.
                    selection.clear();
                    selection.addAll(picked);
                    ReplyContactCache.getInstance().setPersons(selection);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
        HttpClient.send(this, new ColleaguesRequest(), new PersonInfoResponse(), new Listener<PersonInfoResponse>() {
            @Override
            public void onDataReceived(PersonInfoResponse resp) {
                for (ContactPerson p : resp.people) {
                    // Only people without an orgId are listed; everyone else is skipped.
                    if (StringUtils.isEmpty(p.orgId)) {
                        people.add(p);
                        names.add(p.name);
                        // Sets the check on the row just appended, so people already in the
                        // selection show as checked.
                        listView.setItemChecked(people.size() - 1, picked.contains(p));
                    }
                }
                ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }
}
