package com.melvenix.android.push;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * A command tapped in the debug list is handled as if the channel had pushed it (no update time:
 * everything since the last sync is fetched).
 */
class QueryItemClickListener implements AdapterView.OnItemClickListener {
    private final ActPushDemoActivity owner;
    private final List<String> cmds;

    QueryItemClickListener(ActPushDemoActivity owner, List<String> cmds) {
        this.owner = owner;
        this.cmds = cmds;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.startService(new Intent(owner, OnReceiveMsgService.class)
                .putExtra("message", "{\"cmd\":\"" + cmds.get(position) + "\"}"));
    }
}
