package com.melvenix.android.request.builder;

import com.dornemex.eas.eclite.model.account.ListCompaniesResponse;
import com.dornemex.eas.eclite.message.api.TeamMember;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.location.LocationInfo;
import com.melvenix.android.network.JsonResponse;
import com.melvenix.android.network.PathRequest;
import com.melvenix.android.network.RequestParams;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls of leaving the current team: its admins, and the quit itself (naming new admins); the
 * place at a location.
 */
public class GeocodeRequests {

    /** The admins of the current team. */
    public static class AdminsResponse extends Response {
        public List<TeamMember> admins = new ArrayList<>();

        @Override
        protected void decode(Object data) throws JSONException {
            admins = new Gson().fromJson(data.toString(), new TypeToken<List<TeamMember>>() {
            }.getType());
        }
    }

    static class TeamRequest extends Request {
        private final String path;
        String admins;

        TeamRequest(String path) {
            this.path = path;
        }

        @Override
        public String getPath() {
            return path;
        }
    }

    public static RequestParams buildRemoveSelfRequest() {
        return new RequestParams(new TeamRequest("/openaccess/team/admins"), new AdminsResponse());
    }

    public static RequestParams buildQuitRequest() {
        return new RequestParams(new TeamRequest("/openaccess/team/quit"), new ListCompaniesResponse());
    }

    /** Quits naming the new admins (user ids, comma-separated). */
    public static RequestParams buildQuitWithAdminsRequest(String adminIds) {
        RequestParams params = buildQuitRequest();
        ((TeamRequest) params.request).admins = adminIds;
        return params;
    }

    /**
     * The address and name of the place at the location (reverse geocoding), with the nearby
     * places of the given kind, a page of pageSize from pageIndex.
     */
    public static RequestParams buildReverseGeocodeParams(LocationInfo location, String poiType, int pageIndex, int pageSize) {
        return new RequestParams(new PathRequest("/openapi/client/v1/geocode/regeo")
                .put("location", location.getLatitude() + "," + location.getLongitude())
                .put("poitype", poiType).put("page", pageIndex).put("pageSize", pageSize), new JsonResponse());
    }

    /** A user's public profile (department, title, counts) by their user id. */
    public static RequestParams buildUserRequest(String userId) {
        return new RequestParams(new PathRequest("/openaccess/person/userinfo").put("userId", userId), new JsonResponse());
    }
}
