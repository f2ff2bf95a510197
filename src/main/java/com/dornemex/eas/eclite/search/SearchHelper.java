/*
 * Runs up to four server searches for one keyword, one for each kind of hit, and passes each
 * kind's hits through filter before the screen's listener sees them. The setters decide which
 * kinds are requested and which hits are dropped, so they must be called before search. Each kind
 * keeps its latest request id in requestIds, and release uses those ids to cancel the searches.
 * The static open and openMore start the screen for a clicked hit, or a screen listing every hit
 * of one kind.
 */
package com.dornemex.eas.eclite.search;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.portal.AppDetailActivity;
import com.galvonex.network.NetworkEngine;
import com.melvenix.android.domain.Attachment2;
import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.ui.activity.DownloadAttachmentActivity;
import com.melvenix.android.ui.activity.SearchCommonActivity;
import com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.SearchRequestUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the kinds a search screen asks for (contacts, groups, public accounts, my files) for a
 * keyword, drops the hits the screen filters out, and opens a hit's screen.
 */
public class SearchHelper {

    /**
     * Gets each kind's hits after filter has run, and gets failures unchanged.
     */
    private final ISearchListener listener;
    /**
     * Which kinds search requests: contacts (type 7), groups (4), public accounts (5) and my files
     * (6). All four start false.
     */
    private boolean contacts, groups, publicAccounts, files;
    private int pageSize;
    /**
     * The filter switches. Only outsideContacts starts true, so outside contacts are still dropped
     * until external is set as well.
     */
    private boolean exitedGroups, outsideContacts = true, singleChats, showMe, external, engine;
    /**
     * The last request id for each slot of the types array in search, or -1 before any request.
     */
    private final int[] requestIds = {-1, -1, -1, -1};

    public SearchHelper(ISearchListener listener) {
        this.listener = listener;
    }

    public void setRestrictToOrg(boolean contacts) {
        this.contacts = contacts;
    }

    public void setIncludeGroups(boolean groups) {
        this.groups = groups;
    }

    public void setIncludeAppsOnly(boolean publicAccounts) {
        this.publicAccounts = publicAccounts;
    }

    public void setIncludeContacts(boolean files) {
        this.files = files;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Groups the user has left are dropped unless set. */
    public void setShowPeopleResults(boolean exitedGroups) {
        this.exitedGroups = exitedGroups;
    }

    /** Outside contacts are kept (with setIncludeExternal) when set. */
    public void setShowAllResults(boolean outsideContacts) {
        this.outsideContacts = outsideContacts;
    }

    /** One-to-one chats are dropped from the groups when set. */
    public void setHideSearchTitle(boolean singleChats) {
        this.singleChats = singleChats;
    }

    public void setShowMe(boolean showMe) {
        this.showMe = showMe;
    }

    public void setIncludeExternal(boolean external) {
        this.external = external;
    }

    /** The screen's search engine already searches contacts and public accounts. */
    public void setEngineSearch(boolean engine) {
        this.engine = engine;
    }

    public void search(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // types and wanted line up by index, and slot i of requestIds belongs to types[i].
        int[] types = {7, 4, 5, 6};
        // With engine set, contacts and public accounts are left to the screen's engine. For
        // example, contacts=true with engine=true gives wanted[0]=false, so type 7 is never
        // requested.
        boolean[] wanted = {contacts && !engine, groups, publicAccounts && !engine, files};
        for (int i = 0; i < types.length; i++) {
            if (wanted[i]) {
                // The slot's previous id goes in and the returned id replaces it, so release later
                // cancels the newest request of each kind.
                requestIds[i] = SearchRequestUtils.search(requestIds[i], null, keyword, 1, types[i], pageSize,
                        new ISearchListener() {
                            @Override
                            public void onSearchReturn(String key, int type, List<SearchItem> items, boolean more) {
                                // Hits reach filter before the screen does. filter loops over the
                                // list, so it expects a non-null list.
                                listener.onSearchReturn(key, type, filter(items), more);
                            }

                            @Override
                            public void onSearchFailed(int type, String errorMessage) {
                                listener.onSearchFailed(type, errorMessage);
                            }
                        });
            }
        }
    }

    /**
     * Returns a new list that keeps the order of the hits; the input list is left as it is.
     */
    private List<SearchItem> filter(List<SearchItem> items) {
        List<SearchItem> kept = new ArrayList<SearchItem>();
        for (SearchItem item : items) {
            ContactPerson p = item.person;
            Group g = item.group;
            // Because && binds tighter than ||, a contact hit is dropped in two cases. The first
            // is when it is the signed-in user and showMe is off. The second is when it is an
            // outside person or friend, unless both outsideContacts and external are set. With the
            // defaults (outsideContacts true, external false), an outside friend is dropped.
            if (p != null && item.searchType == 7 && (!showMe && CurrentUser.get().id.equals(p.id)
                    || (p.isExtPerson() || p.isExtFriend()) && !(outsideContacts && external))) {
                continue;
            }
            // A group hit is dropped when it is disabled and exitedGroups is off, or when
            // singleChats is set and its groupType is 1. An enabled group of another type is kept
            // whatever the flags.
            if (g != null && (!exitedGroups && !g.isEnable() || singleChats && g.groupType == 1)) {
                continue;
            }
            kept.add(item);
        }
        return kept;
    }

    /** The searches still running report nothing more. */
    public void release() {
        // Cancels the id in each of the four slots, whether or not that kind was requested.
        for (int id : requestIds) {
            NetworkEngine.getInstance().cancel(id);
        }
    }

    /** Opens the hit's screen. */
    public void onItemClick(Activity activity, String keyword, SearchItem item, List<SearchItem> groups,
                            List<SearchItem> publicAccounts, List<SearchItem> files, List<SearchItem> contacts,
                            List<SearchItem> apps, boolean forwarding) {
        // Every click goes to open; the lists and the forwarding flag passed here do not change
        // which screen opens.
        open(activity, item);
    }

    /**
     * Chooses the screen by searchType, and a type other than 7, 5, 4, 6 or 9 opens nothing. Each
     * case reads the field that its kind fills: person, group, file or app.
     */
    public static void open(Activity activity, SearchItem item) {
        switch (item.searchType) {
            case 7:
                // A public account found among contacts opens the same way as a type 5 hit. Other
                // people get the user info screen, with their id and the person as its header.
                if (item.person.isPublicAccount()) {
                    ActivityNavigator.openPersonById(activity, item.person.id);
                } else {
                    activity.startActivity(new Intent(activity, XTUserInfoFragmentActivity.class)
                            .putExtra("userId", item.person.id).putExtra("header", item.person));
                }
                break;
            case 5:
                ActivityNavigator.openPersonById(activity, item.person.id);
                break;
            case 4:
                ActivityNavigator.openGroupChat(activity, item.group.groupId, null, item.group.groupName, false, false);
                break;
            case 6:
                activity.startActivity(new Intent(activity, DownloadAttachmentActivity.class).putExtra("attachment",
                        new Attachment2(item.file.fileId, item.file.fileName, item.file.size, item.file.url)));
                break;
            case 9:
                activity.startActivity(new Intent(activity, AppDetailActivity.class).putExtra("portal", item.app));
                break;
            default:
                break;
        }
    }

    /**
     * All hits of the kind for the keyword in the search box, on a page of their own that loads
     * the next pages as it scrolls.
     */
    public static void openMore(Activity activity, int searchType) {
        // The activity must be a SearchCommonActivity, or this cast throws ClassCastException.
        SearchCommonActivity search = (SearchCommonActivity) activity;
        // Types 7, 4, 5 and 6 take the results already shown for that kind. Any other type, such
        // as 9, takes the web results.
        List<SearchItem> found = searchType == 7 ? search.getContactResults() : searchType == 4 ? search.getGroupResults()
                : searchType == 5 ? search.getPublicAccountResults() : searchType == 6 ? search.getMyFileResults()
                : search.getWebResults();
        // The keyword is read back from the search box and trimmed, so "  abc " is passed on as
        // "abc".
        String keyword = ((TextView) activity.findViewById(R.id.txtSearchedit)).getText().toString().trim();
        // The new search screen gets the kind, the keyword and the current hits copied into an
        // ArrayList. A null list is passed as null.
        activity.startActivity(new Intent(activity, SearchCommonActivity.class).putExtra("BUNDLE_SEARCH_IF_FROM_WEB", true)
                .putExtra("BUNDLE_SEARCH_WEB_TYPE", searchType).putExtra("BUNDLE_SEARCH_KEYWORD", keyword)
                .putExtra("BUNDLE_SEARCH_WEB_RESULTS", found == null ? null : new ArrayList<SearchItem>(found)));
    }
}
