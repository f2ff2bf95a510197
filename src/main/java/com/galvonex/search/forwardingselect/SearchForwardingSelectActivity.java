/*
 * The "search_param" extra is read in onCreate, and every text change reruns search() over
 * Cache.loadGroups(). search() fills hits and labels in step, and the adapter shows labels. A tap
 * maps its position back to the hit at the same index and returns it. param must be present before
 * the first keystroke or tap, because search() and pick() read it without a check.
 */
package com.galvonex.search.forwardingselect;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the stored chats by name: group chats, and the people of one-to-one chats, as many of
 * each as "search_param" allows. A hit goes back as "search_info", or in multi-select mode as its
 * chat ("group_selected_choosed").
 */
public class SearchForwardingSelectActivity extends SwipeBackActivity {

    /**
     * Kept parallel to labels: labels[i] is the text shown for hits[i], so both are cleared and
     * appended together.
     */
    private final List<SearchInfo> hits = new ArrayList<SearchInfo>();
    private final List<String> labels = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private SearchParam param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_forwarding);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.forward_search_hint);
        param = (SearchParam) getIntent().getSerializableExtra("search_param");
        ListView list = (ListView) findViewById(R.id.simple_list);
        // ArrayAdapter keeps this very list, so search() can change labels in place and then call
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(this, R.layout.item_dialog_list, labels);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so the position is directly the index into hits.
                pick(hits.get(position));
            }
        });
        ((EditText) findViewById(R.id.txtSearchedit)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first, so input of only spaces becomes "" and clears the
                // results.
                search(s.toString().trim());
            }
        });
    }

    void search(String key) {
        hits.clear();
        labels.clear();
        int groups = 0;
        int people = 0;
        // An empty key skips loading the cache, leaving both lists empty.
        for (Group g : key.isEmpty() ? new ArrayList<Group>() : Cache.loadGroups()) {
            // Type 2 is matched on groupName and type 1 on the name of its first participant, both
            // with a case-sensitive contains. Each kind has its own counter, so with maxGroupCount
            // 3 a fourth matching group is skipped while people still go on being collected.
            if (g.groupType == 2 && param.showGroup && groups < param.maxGroupCount && g.groupName.contains(key)) {
                SearchInfo info = new SearchInfo();
                info.group = g;
                hits.add(info);
                labels.add(g.groupName);
                groups++;
            } else if (g.groupType == 1 && param.showPerson && people < param.maxPersonCount
                    && !g.paticipant.isEmpty() && g.paticipant.get(0).name.contains(key)) {
                SearchInfo info = new SearchInfo();
                info.person = g.paticipant.get(0);
                hits.add(info);
                labels.add(info.person.name);
                people++;
            }
        }
        adapter.notifyDataSetChanged();
    }

    void pick(SearchInfo info) {
        Intent result = new Intent();
        if (param.multiSelect) {
            // A group hit sends its own Group. A person hit sends the cached group found through
            // the person's user id.
            result.putExtra("group_selected_choosed", info.group != null ? info.group
                    : Cache.loadGroup(Cache.getGroupIdByUserId(info.person.id)));
        } else {
            // Outside multi-select mode, the whole SearchInfo goes back, whether it holds a group
            // or a person.
            result.putExtra("search_info", info);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
