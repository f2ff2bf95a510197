/*
 * onCreate reads "groupId" and fills the list through the static list() helper with message type
 * "7". list() keeps only messages that carry a non-empty param, appends them to the shared
 * messages list and shows one row per message. A tap builds an AppInfo from the message's first
 * param and opens the app through LightAppRuntime. list() takes the types and the Row as
 * arguments, so other screens can reuse it.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.SearchMsgRequest;
import com.dornemex.eas.eclite.model.AppInfo;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppRuntime;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's app messages (type 7), newest first, each with the app it came from; a tap opens
 * the app.
 */
public class SearchAppMsgActivity extends SwipeBackActivity {

    /**
     * Kept in step with the adapter rows: list() appends a message and its row in the same
     * filtered loop, so row i is messages[i].
     */
    private final List<MsgItem> messages = new ArrayList<MsgItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_simple_list);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.chat_app_msg_title);
        final String groupId = getIntent().getStringExtra("groupId");
        final ListView list = (ListView) findViewById(R.id.simple_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MsgItem msg = messages.get(position);
                AppInfo app = new AppInfo();
                // get(0) is always present here, because list() drops any message whose param is
                // null or empty.
                app.setAppid(msg.param.get(0).appid);
                app.setName(msg.param.get(0).title);
                LightAppRuntime.openAppFromMsg(SearchAppMsgActivity.this, app, msg, position, Cache.loadGroup(groupId));
            }
        });
        list(list, groupId, new String[]{"7"}, messages, new Row() {
            @Override
            public String of(MsgItem m) {
                // Title and content joined by a full-width colon; for example, title "Leave" and
                // content "approved" give "Leave：approved".
                return m.param.get(0).title + "：" + m.content;
            }
        });
    }

    /** How a message shows in a list. */
    public interface Row {
        String of(MsgItem m);
    }

    /** Lists the group's messages of the types that carry a param (a page), kept in messages. */
    public static void list(final ListView list, String groupId, String[] types, final List<MsgItem> messages, final Row row) {
        // The request's result arrives through the callback; this method returns before then.
        ApiRequest.execute(new SearchMsgRequest(groupId, types, null, 1), new ApiRequest.IRequestCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void request(int requestId, Object response) {
                // Any response that is not a List is ignored, leaving the list blank.
                if (!(response instanceof List)) {
                    return;
                }
                List<String> rows = new ArrayList<String>();
                for (MsgItem m : (List<MsgItem>) response) {
                    if (m.param != null && !m.param.isEmpty()) {
                        // Appended without clearing, so a second call with the same list adds to
                        // what is already there.
                        messages.add(m);
                        rows.add(row.of(m));
                    }
                }
                // A fresh adapter is set on each response, built from exactly the rows just
                // collected.
                list.setAdapter(new ArrayAdapter<String>(list.getContext(), R.layout.item_dialog_list, rows));
            }
        });
    }
}
