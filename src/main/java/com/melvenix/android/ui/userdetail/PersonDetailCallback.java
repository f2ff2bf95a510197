/*
 * Task that fetches the signed-in user's record and applies it to the profile page. request builds
 * the request passed to the task, doAsyncRequest executes it from params[0], and onPostExecute
 * copies the first person into the current user and the page's rows, then sets the role row's
 * visibility.
 */
package com.melvenix.android.ui.userdetail;

import com.dornemex.eas.eclite.message.api.PersonByIdsRequest;
import com.dornemex.eas.eclite.message.api.PersonByIdsResponse;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.melvenix.android.network.ApiRequest;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * My person as the server has it: the current user and the rows follow it (department, job
 * title, birthday, role).
 */
class PersonDetailCallback extends ApiRequest.Task<PersonByIdsResponse> {

    private final SetProfileActivity owner;

    PersonDetailCallback(SetProfileActivity owner) {
        this.owner = owner;
    }

    /** The request the task sends: the signed-in user by id. */
    static PersonByIdsRequest request() {
        PersonByIdsRequest request = new PersonByIdsRequest();
        // The ids field is a JSON array holding the single id, e.g. ["u1"].
        request.ids = new JSONArray().put(CurrentUser.get().id).toString();
        return request;
    }

    @Override
    public PersonByIdsResponse doAsyncRequest(Object... params) {
        // params[0] must be the request built by request(); any other type fails the cast.
        return HttpClient.execute((PersonByIdsRequest) params[0], new PersonByIdsResponse());
    }

    @Override
    public void onPostExecute(PersonByIdsResponse resp) {
        // Stops on no reply, a failed one, an empty people list or a finishing page, so no view is
        // touched after finish.
        if (resp == null || !resp.isOk() || resp.people.isEmpty() || owner.isFinishing()) {
            return;
        }
        ContactPerson me = resp.people.get(0);
        owner.updateCurrentUser(me);
        owner.orgId = me.orgId;
        // A null or empty department shows as "未设置".
        owner.departmentItem.getSingleHolder().setContentText(me.department == null || me.department.isEmpty()
                ? "未设置" : me.department);
        owner.departmentItem.setEnabled(true);
        owner.birthdayItem.getSingleHolder().setContentText(CurrentUser.get().birthday == null
                || CurrentUser.get().birthday.isEmpty() ? "未设置" : CurrentUser.get().birthday);
        // Rebuilt on every reply; only the admin right adds an entry, so the joined string is
        // either empty or "管理员".
        owner.roleInfo = new ArrayList<String>();
        if (me.isAdminRight()) {
            owner.roleInfo.add("管理员");
        }
        owner.roleInfoStr = android.text.TextUtils.join("、", owner.roleInfo);
        owner.roleInfoItem.getSingleHolder().setContentText(owner.roleInfoStr);
        owner.refreshJobTitle();
        // Runs the visibility step directly, after roleInfo is set, since it reads that list.
        new ProfileInitPostRunnable(owner).run();
    }
}
