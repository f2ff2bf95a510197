/*
 * Task that fetches the signed-in user's pending department move and stores its status, applicant
 * and both department names on the page. request builds the request, doAsyncRequest executes it
 * from params[0], and onPostExecute copies the fields.
 */
package com.melvenix.android.ui.userdetail;

import com.dornemex.eas.eclite.message.openapi.GetPersonExtraRequest;
import com.dornemex.eas.eclite.message.openapi.GetPersonExtraResponse;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.melvenix.android.network.ApiRequest;

/**
 * My pending department move, if any: who asked for it, from where to where.
 */
class PersonDetailLoadCallback extends ApiRequest.Task<GetPersonExtraResponse> {

    private final SetProfileActivity owner;

    PersonDetailLoadCallback(SetProfileActivity owner) {
        this.owner = owner;
    }

    /** The request the task sends: the signed-in user's pending move. */
    static GetPersonExtraRequest request() {
        GetPersonExtraRequest request = new GetPersonExtraRequest();
        request.personId = CurrentUser.get().id;
        return request;
    }

    @Override
    public GetPersonExtraResponse doAsyncRequest(Object... params) {
        // params[0] must be the request built by request(); any other type fails the cast.
        return HttpClient.execute((GetPersonExtraRequest) params[0], new GetPersonExtraResponse());
    }

    @Override
    public void onPostExecute(GetPersonExtraResponse resp) {
        // On no reply or a failed one the owner's fields keep their earlier values.
        if (resp == null || !resp.isOk()) {
            return;
        }
        owner.status = resp.status;
        owner.applicantName = resp.applicantName;
        // The applicant's id is stored in the owner's currentUserId field.
        owner.currentUserId = resp.applicantId;
        owner.fromDeptName = resp.fromDeptName;
        owner.toDeptName = resp.toDeptName;
    }
}
