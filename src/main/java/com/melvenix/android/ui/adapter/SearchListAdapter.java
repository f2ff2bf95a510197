/*
 * Shows a list of SearchItem hits in item_search_common rows, with a kind title above the first
 * hit of each run of the same searchType. The title text comes from KINDS by searchType, with
 * messageNumFound added when it is 0 or more. The row name comes from the first of person, group,
 * file and app that is set, or else from the item's content. Rows may also show a chat button for
 * contacts and a more link for that kind. Both clicks need the context to be an Activity.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.search.SearchHelper;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hits of a search, each kind under its title (left out in compact mode); the last hit shown
 * of a kind that has more leads to all of them.
 */
public class SearchListAdapter extends BaseAdapter {

    /**
     * Indexed by SearchItem.searchType, so every item's searchType must be from 0 to 9.
     */
    private static final String[] KINDS = {"", "", "", "", "群组", "公众号", "文件", "联系人", "", "应用"};

    private final Context context;
    /**
     * setItems replaces this with a copy of the given list. getItems returns it live, so changes
     * made through it need notifyDataSetChanged.
     */
    private List<SearchItem> items = new ArrayList<SearchItem>();
    private boolean compactMode;
    private boolean showKeyboardHint;
    private boolean showNotice;
    private int messageNumFound = -1;

    public SearchListAdapter(Context context) {
        this.context = context;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /** Groups with outside members say so. */
    public void setShowKeyboardHint(boolean showKeyboardHint) {
        this.showKeyboardHint = showKeyboardHint;
    }

    /** Contacts get a button that opens a chat with them. */
    public void setShowNotice(boolean showNotice) {
        this.showNotice = showNotice;
    }

    /** The count of hits found, shown with the kinds' titles (-1: not known). */
    public void setMessageNumFound(int messageNumFound) {
        this.messageNumFound = messageNumFound;
    }

    public List<SearchItem> getItems() {
        return items;
    }

    public void setItems(List<SearchItem> list) {
        items = new ArrayList<SearchItem>(list);
        notifyDataSetChanged();
    }

    /** Adds the hits not listed yet, at the end. */
    public void addItems(List<SearchItem> list) {
        if (list != null) {
            for (SearchItem item : list) {
                // contains uses equals, so a hit repeated inside the list is also added only once.
                // A null list does nothing and does not redraw.
                if (!items.contains(item)) {
                    items.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void removeItems(List<SearchItem> list) {
        if (list != null) {
            // removeAll drops every equal element, duplicates included, and checks against a copy
            // of the argument.
            items.removeAll(new ArrayList<SearchItem>(list));
            notifyDataSetChanged();
        }
    }

    public void reset() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_search_common, parent, false);
        final SearchItem item = items.get(position);
        TextView title = (TextView) row.findViewById(R.id.search_item_kind);
        // The title shows only where the type changes from the row above, so hits must be grouped
        // by type. Example: types 4, 4, 6 show titles at positions 0 and 2.
        boolean first = position == 0 || items.get(position - 1).searchType != item.searchType;
        title.setVisibility(!compactMode && first ? View.VISIBLE : View.GONE);
        // Example: searchType 4 with messageNumFound 12 gives "群组（12）", and with -1 just "群组". The
        // same count is added to every kind's title.
        title.setText(KINDS[item.searchType] + (messageNumFound >= 0 ? "（" + messageNumFound + "）" : ""));
        String name = item.person != null ? item.person.name : item.group != null ? item.group.groupName
                : item.file != null ? item.file.fileName : item.app != null ? item.app.getAppName() : item.content;
        if (showKeyboardHint && item.group != null && item.group.isExtGroup()) {
            name += "（含外部人员）";
        }
        ((TextView) row.findViewById(R.id.search_item_name)).setText(name);
        TextView chat = (TextView) row.findViewById(R.id.search_item_chat);
        // Type 7 is the kind titled 联系人 in KINDS; the button starts a chat with the item's person.
        chat.setVisibility(showNotice && item.searchType == 7 ? View.VISIBLE : View.GONE);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startChat((Activity) context, item.person, null);
            }
        });
        TextView more = (TextView) row.findViewById(R.id.search_item_more);
        // The more link shows on any hit whose ifNextUpToLimit is true, whatever its place in the
        // run, and opens that kind through SearchHelper.
        more.setVisibility(item.ifNextUpToLimit ? View.VISIBLE : View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHelper.openMore((Activity) context, item.searchType);
            }
        });
        return row;
    }
}
