/*
 * Copies the people from NavOrgActivity.collectionPersons and the earlier picks from
 * ReplyContactCache, then shows them in a checked list. Taps update the picked list. That list
 * drives the confirm button's count and is what gets written back to ReplyContactCache before the
 * screen finishes with intent_is_confirm_to_end.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ReplyContactCache;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks people of one department (NavOrgActivity.collectionPersons); the title bar's button
 * confirms and hands the picked ones back through ReplyContactCache.
 */
public class CollectionContactActivity extends com.melvenix.android.ui.SwipeBackActivity {

    private final List<ContactPerson> people = new ArrayList<ContactPerson>();
    private final List<ContactPerson> picked = new ArrayList<ContactPerson>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);
        initActionBar(this);
        String orgName = getIntent().getStringExtra("intent_org_name");
        mTitleBar.setTopTitle(orgName == null ? "" : orgName);
        // A null static list gives an empty screen.
        if (NavOrgActivity.collectionPersons != null) {
            people.addAll(NavOrgActivity.collectionPersons);
        }
        // Earlier picks from outside this department stay in picked and are written back on
        // confirm.
        List<ContactPerson> already = (List<ContactPerson>) ReplyContactCache.getInstance().getPersons();
        if (already != null) {
            picked.addAll(already);
        }
        // Multiple choice is the default unless the extra says otherwise.
        final boolean multiple = getIntent().getBooleanExtra("is_multiple_choice", true);
        List<String> names = new ArrayList<String>();
        for (ContactPerson p : people) {
            names.add(p.name);
        }
        final ListView list = (ListView) findViewById(R.id.simple_list);
        list.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < people.size(); i++) {
            // Initial checks match people against earlier picks by ContactPerson equality.
            list.setItemChecked(i, picked.contains(people.get(i)));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactPerson p = people.get(position);
                // Tapping a picked person removes them. Otherwise, single mode first clears all
                // other picks, so after the tap only that person is picked.
                if (!picked.remove(p)) {
                    if (!multiple) {
                        picked.clear();
                    }
                    picked.add(p);
                }
                updateConfirm();
            }
        });
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores a new list, so later changes to picked here do not reach the cache.
                ReplyContactCache.getInstance().setPersons(new ArrayList<ContactPerson>(picked));
                setResult(RESULT_OK, new Intent().putExtra("intent_is_confirm_to_end", true));
                finish();
            }
        });
        updateConfirm();
    }

    void updateConfirm() {
        // Shows 确定 alone when nothing is picked, otherwise adds the count, for example 确定(3).
        mTitleBar.setRightBtnText(picked.isEmpty() ? "确定" : "确定(" + picked.size() + ")");
    }
}
