/*
 * Filter click handler that records the app's title as the screen's filter keyword, rebuilds the
 * to-do list from the group's cached messages, refreshes the grid and closes the filter.
 */
package com.dornemex.eas.eclite.ui;

import android.view.View;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.model.MsgParam;

import java.util.ArrayList;
import java.util.List;

/**
 * A source app picked in the filter: only its to-dos are shown ("@提及": the messages that
 * mention the user).
 */
class PubAccountItemClickListener implements View.OnClickListener {

    private final MsgParam app;

    PubAccountItemClickListener(ChatMsgTodoActivity.PubAccountGridAdapter adapter, MsgParam app) {
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        ChatMsgTodoActivity owner = (ChatMsgTodoActivity) v.getContext();
        owner.filterKeyword = app.title;
        // The mention entry is recognised by its app id and filters on message text rather than on
        // the message's first param.
        boolean mention = "kingdee_local_at_app".equals(app.appid);
        List<MsgItem> shown = new ArrayList<MsgItem>();
        // Every cached message of the group is tested, and the list is rebuilt only from those
        // that pass.
        for (MsgItem m : Cache.loadMsgFromCache(owner.groupId, "1000")) {
            // A mention needs "@" plus the current user's name in the content; any other app needs
            // the title of the message's first param to equal the app title, so null content or an
            // empty param list never matches.
            if (mention ? m.content != null && m.content.contains("@" + CurrentUser.get().name)
                    : m.param != null && !m.param.isEmpty() && app.title.equals(m.param.get(0).title)) {
                shown.add(m);
            }
        }
        owner.chatAdapter.resetMessages(shown);
        // The grid is redrawn after filterKeyword changed.
        owner.gridAdapter.notifyDataSetChanged();
        owner.hideFilter();
    }
}
