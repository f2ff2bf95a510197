/*
 * Reads and changes who may use a portal app. start loads the app's current scope, using the app
 * from the intent's extra_app_portal, and passes it to the view. The four open methods turn a
 * choice into an openType code (0 self, 1 all members, 2 departments, 3 people) with comma-joined
 * ids and send it, showing a loading dialog until the reply comes. open uses the view directly, so
 * setView must be called before any open method.
 */
package com.melvenix.android.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openapi.AppPermissionRequest;
import com.dornemex.eas.eclite.message.openapi.AppPermissionResponse;
import com.dornemex.eas.eclite.message.openapi.AppPermissionResponse.AppPermissionDetail;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.DepartmentInfo;
import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.ui.contract.AppPermissionContract.AppPermissionCallback;
import com.melvenix.android.ui.contract.AppPermissionContract.PermissionDetailResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens an app to only the user (the administrators), all members, departments or people, on the
 * server; start() fetches the scope it has now.
 */
public class AppPermissionPresenter {

    private final Activity activity;
    /**
     * isChange only chooses the loading text: one for changing an existing scope, one for opening
     * for the first time.
     */
    private final boolean isChange;
    private AppPermissionCallback view;
    private PortalApp portal;
    /**
     * detail holds the latest scope, set by setPermissionDetail or replaced from the server by
     * start or a successful open.
     */
    private AppPermissionDetail detail;
    private String appCategory;

    public AppPermissionPresenter(Activity activity, boolean isChange) {
        this.activity = activity;
        this.isChange = isChange;
    }

    public void setView(AppPermissionCallback view) {
        this.view = view;
    }

    public void setAppCategory(String appCategory) {
        this.appCategory = appCategory;
    }

    public void setAppPortalModel(PortalApp portal) {
        this.portal = portal;
    }

    public void setPermissionDetail(AppPermissionDetail detail) {
        this.detail = detail;
    }

    public void start() {
        final PortalApp app = (PortalApp) activity.getIntent().getSerializableExtra("extra_app_portal");
        // Without the app extra nothing is loaded and the view gets no callback.
        if (app == null) {
            return;
        }
        AppPermissionRequest request = new AppPermissionRequest();
        request.appId = app.getAppId();
        HttpClient.send(activity, request, new AppPermissionResponse(), new Listener<AppPermissionResponse>() {
            @Override
            public void onDataReceived(AppPermissionResponse resp) {
                // A failed reply, or any reply when no view is set, is dropped without a message.
                if (resp.isOk() && view != null) {
                    detail = resp.detail;
                    view.onDataLoaded(new PermissionDetailResult(resp.detail));
                }
            }
        });
    }

    public void openForSelf(String eid, String appId) {
        // The self and all-members scopes send empty id lists.
        open("0", eid, appId, "", "");
    }

    public void openForAllMembers(String eid, String appId) {
        open("1", eid, appId, "", "");
    }

    public void openForDepartments(String eid, String appId, List<DepartmentInfo> departments) {
        List<String> ids = new ArrayList<String>();
        for (DepartmentInfo d : departments) {
            ids.add(d.id);
        }
        // Department ids are joined with commas, so ids a and b give a,b. An empty list sends an
        // empty string.
        open("2", eid, appId, TextUtils.join(",", ids), "");
    }

    public void openForMembers(String eid, String appId, List<ContactPerson> persons) {
        List<String> ids = new ArrayList<String>();
        for (ContactPerson p : persons) {
            ids.add(p.id);
        }
        // Person ids go in userIds while orgIds stays empty.
        open("3", eid, appId, "", TextUtils.join(",", ids));
    }

    private void open(String openType, String eid, String appId, String orgIds, String userIds) {
        AppPermissionRequest request = new AppPermissionRequest();
        request.eid = eid;
        request.appId = appId;
        request.openType = openType;
        request.orgIds = orgIds;
        request.userIds = userIds;
        // The dialog is shown before the request goes out and is dismissed first thing in the
        // reply, whatever the outcome.
        view.showLoadingDialog(isChange ? "正在变更..." : "正在开通...");
        HttpClient.send(activity, request, new AppPermissionResponse(), new Listener<AppPermissionResponse>() {
            @Override
            public void onDataReceived(AppPermissionResponse resp) {
                view.dismissLoadingDialog();
                if (resp.isOk()) {
                    // On success the stored detail is replaced with the scope the server now
                    // reports.
                    detail = resp.detail;
                    view.onDredgeSuccess();
                } else {
                    // A failed open shows the server's error and then asks the view to close the
                    // page.
                    view.showMessage(resp.error);
                    view.onClosePage();
                }
            }
        });
    }
}
