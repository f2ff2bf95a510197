/*
 * Sets the person page's follow button and CRM rows, and sends follow, unfollow and customer-owner
 * changes. start must come after setView, because it calls the view at once. The follow state
 * reaches the view as 0, 1 or 2: start shows 1 for a followable colleague before the server
 * answers and raises it to 2 only if the reply says the user follows. follow and unfollow set 2 or
 * 1 only after a successful reply.
 */
package com.melvenix.android.ui.userdetail.presenter;

import android.app.Activity;

import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.ui.userdetail.contract.UserInfoView;
import com.melvenix.android.util.ToastUtils;

/**
 * The person detail page's follow button and an outside contact's CRM rows.
 */
public class UserInfoPresenter {

    private final Activity activity;
    private UserInfoView view;

    public UserInfoPresenter(Activity activity, ContactPerson person) {
        this.activity = activity;
    }

    public void setView(UserInfoView view) {
        this.view = view;
    }

    /**
     * Colleagues other than oneself can be followed; an outside contact shows its CRM rows.
     */
    public void start(ContactPerson person) {
        // A colleague is neither an outside person nor an outside friend and isn't the current
        // user; the comparison needs the current user's id to be set.
        boolean colleague = person != null && !person.isExtPerson() && !person.isExtFriend()
                && !CurrentUser.get().id.equals(person.id);
        // Shows 1 right away, so the button appears before the state request returns.
        view.onFollowStateChanged(colleague ? 1 : 0);
        if (colleague) {
            FollowStateRequest request = new FollowStateRequest();
            request.personId = person.id;
            HttpClient.send(activity, request, new FollowStateResponse(), new Listener<FollowStateResponse>() {
                @Override
                public void onDataReceived(FollowStateResponse resp) {
                    // A failed or negative reply leaves the button at 1.
                    if (resp.isOk() && resp.following) {
                        view.onFollowStateChanged(2);
                    }
                }
            });
        }
        // Both CRM flags are still set for a null person, which hides both rows.
        view.onAddCrmContactChanged(person != null && person.isExtPerson());
        view.onCrmMoveChanged(person != null && person.move);
    }

    public void follow(ContactPerson person) {
        setFollow(person, true);
    }

    public void unfollow(ContactPerson person) {
        setFollow(person, false);
    }

    /**
     * person must not be null. The button changes only once the server confirms, and a failure
     * shows the server's error.
     */
    private void setFollow(ContactPerson person, final boolean follow) {
        FollowRequest request = new FollowRequest();
        request.personId = person.id;
        request.follow = follow ? 1 : 0;
        HttpClient.send(activity, request, new EmptyResponse(), new Listener<EmptyResponse>() {
            @Override
            public void onDataReceived(EmptyResponse resp) {
                if (resp.isOk()) {
                    view.onFollowStateChanged(follow ? 2 : 1);
                } else {
                    ToastUtils.showToast(activity, resp.error);
                }
            }
        });
    }

    /**
     * Moves an outside contact to another colleague's customers.
     */
    public void changeCrmCompany(String customerId, ContactPerson owner, String remarkJson, String crmType,
                                 String companyId, String contactId, String ownerId) {
        // Only the customer id and the new owner's id are sent, and the reply is shown as a toast
        // whether it succeeds or fails.
        CrmOwnerRequest request = new CrmOwnerRequest();
        request.customerId = customerId;
        request.ownerId = owner.id;
        HttpClient.send(activity, request, new EmptyResponse(), new Listener<EmptyResponse>() {
            @Override
            public void onDataReceived(EmptyResponse resp) {
                ToastUtils.showToast(activity, resp.isOk() ? "已更换" : resp.error);
            }
        });
    }

    static class FollowRequest extends Request {
        String personId;
        /**
         * 1 to follow and 0 to unfollow, as setFollow sets it.
         */
        int follow;

        @Override
        public String getPath() {
            return "/openaccess/person/follow";
        }
    }

    /** Whether the user follows the person. */
    static class FollowStateRequest extends Request {
        String personId;

        @Override
        public String getPath() {
            return "/openaccess/person/following";
        }
    }

    static class FollowStateResponse extends Response {
        boolean following;

        @Override
        protected void decode(Object data) {
            // Reads the data as text: only a case-insensitive "true" gives true, and anything
            // else, null included, gives false.
            following = Boolean.parseBoolean(String.valueOf(data));
        }
    }

    static class CrmOwnerRequest extends Request {
        String customerId;
        String ownerId;

        @Override
        public String getPath() {
            return "/openaccess/extfriend/crmowner";
        }
    }
}
