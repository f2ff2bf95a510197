/*
 * Loads a contact page's people with one network request and passes them to the attached view. It
 * also opens the phone-number invite screen with the search text. sourceType chooses the request.
 * The view must be attached before onCreate, because the response callback calls it directly.
 */
package com.dornemex.eas.eclite.ui.contact.presenter;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dornemex.eas.eclite.message.api.ColleaguesRequest;
import com.dornemex.eas.eclite.message.api.ExtFriendsRequest;
import com.dornemex.eas.eclite.message.api.PersonInfoResponse;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.ui.contact.view.ContactView;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the people a contact page lists: source 1 the outside friends, source 2 the directory's
 * colleagues (oneself left out).
 */
public class ContactPresenter {

    private final Context context;
    private final int sourceType;
    private ContactView view;

    public ContactPresenter(Context context, int sourceType) {
        this.context = context;
        this.sourceType = sourceType;
    }

    public void attachView(ContactView view) {
        this.view = view;
    }

    public void onCreate() {
        // Any sourceType other than 1 uses the colleagues request, not only 2.
        Request request = sourceType == 1 ? new ExtFriendsRequest() : new ColleaguesRequest();
        HttpClient.send(context, request, new PersonInfoResponse(), new Listener<PersonInfoResponse>() {
            @Override
            public void onDataReceived(PersonInfoResponse resp) {
                // On a failed response the list stays empty and the view gets false as its second
                // argument. On success, anyone whose id equals the current user's id is dropped.
                List<ContactPerson> list = new ArrayList<ContactPerson>();
                if (resp.isOk()) {
                    for (ContactPerson p : resp.people) {
                        if (!p.id.equals(CurrentUser.get().id)) {
                            list.add(p);
                        }
                    }
                }
                view.showContacts(list, resp.isOk());
            }
        });
    }

    /** "马上添加": invites the number typed in the search box. */
    public void addNow(EditText searchEdit) {
        // The search text is trimmed before it becomes the "phone" extra, so " 138 " arrives as
        // "138".
        context.startActivity(new Intent(context, InvitesPhoneNumberActivity.class)
                .putExtra("phone", searchEdit.getText().toString().trim()));
    }
}
