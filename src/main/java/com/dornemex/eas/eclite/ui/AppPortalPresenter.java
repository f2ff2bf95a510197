/*
 * Holds the current PortalModel: start creates an empty one, and requestPortal replaces it with
 * the model parsed from a GET to the app service endpoint. A successful reply keeps any notice
 * flag the old model had, and may ask the callback to show the days left before expiry.
 * setCallback and start must run before requestPortal, because the reply handler reads both
 * callback and portalModel.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.network.NetManager;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.model.AppServiceLifeModel;
import com.melvenix.android.ui.model.PortalModel;
import com.melvenix.android.util.UrlUtils;

import java.util.Map;

/**
 * Loads a light app's service from the server for the screen showing it, and has the screen
 * warn when the service expires within its reminder days, unless the user closed that warning
 * for good.
 */
public class AppPortalPresenter {

    private AppServiceLifeModel.Callback callback;
    private String appId;
    private PortalModel portalModel;

    public void setCallback(AppServiceLifeModel.Callback callback) {
        this.callback = callback;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** Starts with the app's empty model until the server's arrives. */
    public void start() {
        portalModel = new PortalModel(appId);
    }

    public PortalModel getPortalModel() {
        return portalModel;
    }

    public void requestPortal(Context context, final String appId) {
        // An empty id reports an empty portal without sending any request.
        if (TextUtils.isEmpty(appId)) {
            callback.onPortalEmpty();
            return;
        }
        NetManager.getInstance().send(new Request<PortalModel>(Request.GET,
                UrlUtils.buildUrl("/openapi/client/v1/app/service"), new Response.Listener<PortalModel>() {
            @Override
            protected void onSuccess(PortalModel model) {
                // A null body also counts as empty, because parse returns null for null json; the
                // current model stays in place.
                if (model == null) {
                    callback.onPortalEmpty();
                    return;
                }
                // OR-ing keeps a notice seen earlier: if the old model had it true, it stays true
                // even when the new model says false.
                model.hasNotice |= portalModel.hasNotice;
                portalModel = model;
                long days = model.daysLeft(System.currentTimeMillis());
                // Warns only when an expiry is set, the days left are within remindDays, and the
                // stored tip value for this app is not -1, the value for a warning closed for
                // good. Example: with remindDays 7, 3 days left shows 3, and -2 days left shows 0
                // through Math.max.
                if (model.expireTime > 0 && days <= model.remindDays && UserPrefs.getExpiredTipDays(appId) != -1) {
                    callback.showExpiredDays(Math.max(days, 0));
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = super.getParams();
                // The query uses the id passed to this method, not the appId field.
                params.put("appId", appId);
                return params;
            }

            @Override
            protected PortalModel parse(String json) throws ParseException {
                return json == null ? null : new Gson().fromJson(json, PortalModel.class);
            }
        });
    }
}
