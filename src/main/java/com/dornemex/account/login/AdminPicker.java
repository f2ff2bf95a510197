/*
 * Fetches the team's members from the server, drops the signed-in user, and shows the remaining
 * names in a list dialog; picking a name hands that member's id and name to the callback. show
 * calls open with an empty title and a null account and team. On a failed response the error is
 * shown as a toast and no dialog opens.
 */
package com.dornemex.account.login;

import android.app.Activity;

import com.dornemex.eas.eclite.message.api.TeamMember;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.support.net.Request;
import com.melvenix.android.dailog.ListDialog;
import com.melvenix.android.request.builder.GeocodeRequests;
import com.melvenix.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a new admin among the members of the current team (the user excepted).
 */
public class AdminPicker {

    public interface Callback {
        /**
         * Receives the id and name of the one member picked.
         */
        void onPicked(String ids, String names);
    }

    /** The members of the current team, as admins are listed. */
    static class MembersRequest extends Request {
        @Override
        public String getPath() {
            return "/openaccess/team/members";
        }
    }

    public static void show(Activity activity, Callback callback) {
        open(activity, callback, "", null, null);
    }

    public static void open(final Activity activity, final Callback callback, String title, String account, String teamId) {
        HttpClient.send(activity, new MembersRequest(), new GeocodeRequests.AdminsResponse(), new Listener<GeocodeRequests.AdminsResponse>() {
            @Override
            public void onDataReceived(GeocodeRequests.AdminsResponse resp) {
                // A failed response stops here, so the callback is never called for it.
                if (!resp.isOk()) {
                    ToastUtils.showToast(activity, resp.error);
                    return;
                }
                // members and names are filled in the same loop in the same order, so a position
                // in the dialog's names matches the member at that position.
                final List<TeamMember> members = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (TeamMember member : resp.admins) {
                    // Comparing with CurrentUser.get().id leaves the signed-in user out of the
                    // choices.
                    if (!member.id.equals(CurrentUser.get().id)) {
                        members.add(member);
                        names.add(member.name);
                    }
                }
                new ListDialog(activity).showItems(names, new ListDialog.SelectActionListener() {
                    @Override
                    public void onSelectedAction(int tag) {
                        // The tag is used directly as an index into members, which lines up with
                        // the names list shown.
                        callback.onPicked(members.get(tag).id, members.get(tag).name);
                    }
                });
            }
        });
    }
}
