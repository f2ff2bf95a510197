/*
 * Fetches a person's leaders from the server when onCreate runs and hands the decoded list to the
 * view. Nothing is sent when the person or its id is missing, and a failed reply is dropped
 * silently. The request and response types are nested here and used only by this presenter.
 */
package com.melvenix.android.ui.userdetail.presenter;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.PersonLeader;
import com.melvenix.android.ui.userdetail.contract.LeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads whom a person reports to: the managers of their department and the departments above.
 */
public class LeaderPresenter {

    private final PersonInfo person;
    private LeaderView view;

    public LeaderPresenter(PersonInfo person) {
        this.person = person;
    }

    public void setView(LeaderView view) {
        this.view = view;
    }

    public void onCreate() {
        if (person == null || person.id == null) {
            return;
        }
        LeadersRequest request = new LeadersRequest();
        request.personId = person.id;
        HttpClient.send(request, new LeadersResponse(), new Listener<LeadersResponse>() {
            @Override
            public void onDataReceived(LeadersResponse resp) {
                // A view that was never set just drops the reply.
                if (resp.isOk() && view != null) {
                    view.onLeadersLoaded(resp.leaders, resp.leaders);
                }
            }
        });
    }

    static class LeadersRequest extends Request {
        String personId;

        @Override
        public String getPath() {
            return "/openaccess/person/leaders";
        }
    }

    static class LeadersResponse extends Response {
        List<PersonLeader> leaders = new ArrayList<PersonLeader>();

        @Override
        protected void decode(Object data) {
            // Decodes the data's string form as a JSON array of PersonLeader; the TypeToken keeps
            // the element type that a raw List class would lose.
            leaders = new Gson().fromJson(data.toString(), new TypeToken<List<PersonLeader>>() {
            }.getType());
        }
    }
}
