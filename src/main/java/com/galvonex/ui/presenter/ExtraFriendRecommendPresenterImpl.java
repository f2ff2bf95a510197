/*
 * Runs a paged list of recommended people. start loads page 1, and loadMore loads later pages
 * unless a load is running or the end was reached. Each reply appends to one growing list, which
 * the view receives in full. The loading flag blocks overlapping requests, and ended stops paging
 * after a page shorter than PAGE_SIZE. add sends a person as a new outside friend and, on success,
 * marks them added and redraws the list.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.dornemex.eas.eclite.message.api.AddExtFriendRequest;
import com.dornemex.eas.eclite.message.api.PersonInfoResponse;
import com.dornemex.eas.eclite.message.api.RecommendRequest;
import com.dornemex.eas.eclite.message.api.RecommendResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.galvonex.model.RecommendPerson;
import com.galvonex.ui.contract.ExtraFriendRecommendPresenter;
import com.galvonex.ui.view.ExtraFriendRecommendView;
import com.melvenix.android.util.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the list a page at a time (the whole list so far goes to the view); a short page is the
 * end. Adding someone makes them an outside friend.
 */
public class ExtraFriendRecommendPresenterImpl implements ExtraFriendRecommendPresenter {

    /**
     * A reply with fewer than 10 people ends paging, e.g. pages of 10, 10 and 7 people stop after
     * the third page.
     */
    static final int PAGE_SIZE = 10;

    private final Context context;
    private ExtraFriendRecommendView view;
    private final List<RecommendPerson> people = new ArrayList<RecommendPerson>();
    private boolean loading;
    private boolean ended;

    public ExtraFriendRecommendPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setView(ExtraFriendRecommendView view) {
        this.view = view;
    }

    @Override
    public void start() {
        // start neither checks the flags nor clears the list, so a second call appends page 1
        // again.
        load(1);
    }

    @Override
    public void loadMore(int page) {
        // The caller chooses the page number; this method only guards against overlap and paging
        // past the end.
        if (!loading && !ended) {
            view.onLoadingMore();
            load(page);
        }
    }

    private void load(final int page) {
        // Set before sending and cleared first thing in the reply, so a failed reply still allows
        // another try.
        loading = true;
        RecommendRequest request = new RecommendRequest();
        request.page = page;
        request.count = PAGE_SIZE;
        HttpClient.send(context, request, new RecommendResponse(), new Listener<RecommendResponse>() {
            @Override
            public void onDataReceived(RecommendResponse resp) {
                loading = false;
                // On failure nothing is appended and ended keeps its value.
                if (!resp.isOk()) {
                    ToastUtils.showToast(context, resp.error);
                    return;
                }
                people.addAll(resp.people);
                // The view gets the presenter's own list, which later pages keep growing.
                view.showRecommendList(people);
                // A short page, even an empty one, sets ended, e.g. 3 people on page 2 means no
                // later loadMore sends a request.
                ended = resp.people.size() < PAGE_SIZE;
                if (ended) {
                    view.onLoadEnd();
                } else if (page > 1) {
                    view.onLoadMoreComplete();
                }
            }
        });
    }

    @Override
    public void add(final RecommendPerson person) {
        AddExtFriendRequest request = new AddExtFriendRequest();
        // The phone number is the key and the name the value, e.g. {"123":"Ann"}.
        request.contacts = new JSONObject(Collections.singletonMap(person.phone, person.name)).toString();
        // Company and job title become two name/value items ("company name", "job title");
        // JSONObject.quote escapes and quotes each value.
        request.items = "[{\"name\":\"公司名\",\"value\":" + JSONObject.quote(person.company)
                + "},{\"name\":\"职位\",\"value\":" + JSONObject.quote(person.jobTitle) + "}]";
        HttpClient.send(context, request, new PersonInfoResponse(), new Listener<PersonInfoResponse>() {
            @Override
            public void onDataReceived(PersonInfoResponse resp) {
                if (resp.isOk()) {
                    // The flag is set on the shared object, then the view gets a new ArrayList of
                    // the same people, unlike the paging path, which passes the kept list itself.
                    person.added = true;
                    view.showRecommendList(new ArrayList<RecommendPerson>(people));
                } else {
                    ToastUtils.showToast(context, resp.error);
                }
            }
        });
    }
}
