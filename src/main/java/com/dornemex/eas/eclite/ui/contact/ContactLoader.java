/*
 * Fetches the team's colleagues over HTTP into an in-memory list, leaving out the current user,
 * then serves name or phone searches from that list without further requests. Both results go to
 * the LoadListener: the loaded list (or null when the response is not OK), and each search's
 * matches together with its query. Search sees only what the latest load stored, so before the
 * first load completes it finds nothing.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.os.Handler;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.api.ColleaguesRequest;
import com.dornemex.eas.eclite.message.api.PersonInfoResponse;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.search.ContactSearchItem;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the team's colleagues for the picker and searches them by name.
 */
class ContactLoader {

    interface LoadListener {
        void onContactsLoaded(List<ContactPerson> dataBeans);

        void onSearchResult(List<ContactSearchItem> contactSearchItems, String query);
    }

    private final PersonContactsSelectActivity owner;
    private final LoadListener listener;
    private final List<ContactPerson> colleagues = new ArrayList<ContactPerson>();
    /**
     * Holds -1 until load sends a request; release cancels whatever id is held.
     */
    private int requestId = -1;

    ContactLoader(PersonContactsSelectActivity owner, Handler handler, LoadListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    void load() {
        requestId = HttpClient.send(owner, new ColleaguesRequest(), new PersonInfoResponse(),
                new Listener<PersonInfoResponse>() {
                    @Override
                    public void onDataReceived(PersonInfoResponse resp) {
                        // Clearing first means a failed reload leaves the list empty rather than
                        // stale.
                        colleagues.clear();
                        if (resp.isOk()) {
                            for (ContactPerson p : resp.people) {
                                if (!p.id.equals(CurrentUser.get().id)) {
                                    colleagues.add(p);
                                }
                            }
                        }
                        // The listener gets the same list object that the loader keeps and
                        // searches.
                        listener.onContactsLoaded(resp.isOk() ? colleagues : null);
                    }
                });
    }

    void search(String query) {
        List<ContactSearchItem> found = new ArrayList<ContactSearchItem>();
        for (ContactPerson p : colleagues) {
            // An empty query matches nobody. Otherwise a substring of the name or the default
            // phone is enough, so "138" finds every number containing it.
            if (query.length() > 0 && (p.name != null && p.name.contains(query)
                    || p.defaultPhone != null && p.defaultPhone.contains(query))) {
                found.add(new ContactSearchItem(p.id, p.name));
                // The details of each match are also saved to the cache.
                Cache.savePersonDetail(p);
            }
        }
        listener.onSearchResult(found, query);
    }

    void release() {
        com.galvonex.network.NetworkEngine.getInstance().cancel(requestId);
    }
}
