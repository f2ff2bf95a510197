/*
 * Shows each contact search result as a checkable text row whose tick comes from the shared
 * selectedIds list. A row is disabled when the person is locked: a member of the chat group (when
 * opened from a chat with a group id) or listed in leaderIds. Clicking an enabled row reports the
 * person to the listener with the cached details. The adapter never changes selectedIds itself, so
 * the caller updates it and refreshes the list.
 */
package com.dornemex.eas.eclite.base.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.search.ContactSearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * People a contact search found, checked when picked; members of the chat (or leaders already)
 * cannot be picked again.
 */
public class SearchResultAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Read on every getView but never changed here; the caller owns it and must notify the adapter
     * after changing it.
     */
    private final List<String> selectedIds;
    private final SelectListener listener;
    private final List<Object> data = new ArrayList<Object>();
    private String groupId;
    private boolean fromChatting;
    private List<String> leaderIds;

    public interface SelectListener {
        void onPersonClick(String contactId, ContactPerson contactPerson, int type, boolean isPerson, int selectPosition);
    }

    public SearchResultAdapter(Context context, List<String> selectedIds, SelectListener listener) {
        this.context = context;
        this.selectedIds = selectedIds;
        this.listener = listener;
    }

    /**
     * Copies items into the adapter's own list. getView later casts each item to
     * ContactSearchItem, so an item of any other type throws ClassCastException when its row is
     * shown.
     */
    public void setData(List<?> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setFromChatting(boolean fromChatting) {
        this.fromChatting = fromChatting;
    }

    public void setLeaderIds(List<String> leaderIds) {
        this.leaderIds = leaderIds;
    }

    /**
     * Group membership counts only when fromChatting is set and groupId is non-null; the group's
     * members are then loaded from the cache and compared by id. Leaders are checked in every
     * case, and a null leaderIds locks nobody.
     */
    private boolean isLocked(String id) {
        if (fromChatting && groupId != null) {
            for (ContactPerson p : Cache.getGroupMembers(groupId)) {
                if (p.id.equals(id)) {
                    return true;
                }
            }
        }
        return leaderIds != null && leaderIds.contains(id);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is built for every row, without using convertView. Its check mark shows the
        // ticked box in the checked state and the empty box in all other states, because an empty
        // state set matches any state.
        CheckedTextView view = new CheckedTextView(context);
        StateListDrawable checkMark = new StateListDrawable();
        checkMark.addState(new int[]{android.R.attr.state_checked},
                context.getResources().getDrawable(android.R.drawable.checkbox_on_background));
        checkMark.addState(new int[0],
                context.getResources().getDrawable(android.R.drawable.checkbox_off_background));
        view.setCheckMarkDrawable(checkMark);
        view.setPadding(24, 16, 24, 16);
        final ContactSearchItem item = (ContactSearchItem) data.get(position);
        view.setText(item.name);
        view.setChecked(selectedIds.contains(item.getId()));
        final boolean locked = isLocked(item.getId());
        view.setEnabled(!locked);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!locked) {
                    // Reports type 2 and isPerson true, together with the person's details looked
                    // up in the cache by id.
                    listener.onPersonClick(item.getId(), Cache.getPersonDetail(item.getId()), 2, true, position);
                }
            }
        });
        return view;
    }
}
