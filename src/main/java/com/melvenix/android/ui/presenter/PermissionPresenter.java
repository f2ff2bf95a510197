/*
 * Sends app-permission and department requests and reports each outcome to one registered view.
 * Every reply handler returns early when no view is registered, so replies arriving after
 * unregister are dropped. openAppPermission saves a new scope and, on success, asks the view to
 * keep the app, which saveApp then stores locally. queryAppPermission fetches the current scope,
 * loadDepartments filters the team's departments by the given ids, and refreshApp posts a change
 * event on the bus.
 */
package com.melvenix.android.ui.presenter;

import android.app.Activity;

import com.dornemex.eas.eclite.message.api.DepartmentsRequest;
import com.dornemex.eas.eclite.message.api.DepartmentsResponse;
import com.dornemex.eas.eclite.message.openapi.AppPermissionRequest;
import com.dornemex.eas.eclite.message.openapi.AppPermissionResponse;
import com.dornemex.eas.eclite.message.openapi.AppPermissionResponse.AppPermissionDetail;
import com.dornemex.eas.eclite.model.DepartmentInfo;
import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.dao.PortalAppDao;
import com.melvenix.android.event.AppPermissionChangedEvent;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An app's scope: fetched from the server, its departments by id, and a new one saved there (the
 * app then kept among the user's apps).
 */
public class PermissionPresenter {

    /**
     * The single listener for replies; null when none is registered, which each reply handler
     * checks first.
     */
    private PermissionView view;

    public interface PermissionView {
        void onDepartmentsLoaded(List<DepartmentInfo> dataList);

        void onPermissionLoaded(AppPermissionDetail permission);

        /** The new scope was saved; the app is to be kept. */
        void onSaveRequested();

        void onLoadFailed(String errorMessage);

        void onScopeChanged();

        void onScopeReset();

        void onScopeCleared();

        void onOpenFailed();

        void onLoadFinished();
    }

    /**
     * Replaces any earlier view, since only one is held.
     */
    public void register(PermissionView view) {
        this.view = view;
    }

    /**
     * Clears only when the given view is the registered one, so a stale view unregistering late
     * does not drop a newer one.
     */
    public void unregister(PermissionView view) {
        if (this.view == view) {
            this.view = null;
        }
    }

    /** Opens the app to the scope: openType with the comma separated department or people ids. */
    public void openAppPermission(String openType, String eid, String appId, String orgIds, String userIds, int from) {
        AppPermissionRequest request = new AppPermissionRequest();
        request.eid = eid;
        request.appId = appId;
        request.openType = openType;
        request.orgIds = orgIds;
        request.userIds = userIds;
        // Unlike the other two requests, this one is sent without an activity.
        HttpClient.send(request, new AppPermissionResponse(), new Listener<AppPermissionResponse>() {
            @Override
            public void onDataReceived(AppPermissionResponse resp) {
                if (view == null) {
                    return;
                }
                if (resp.isOk()) {
                    // On success the view hears of the change first and is then asked to keep the
                    // app.
                    view.onScopeChanged();
                    view.onSaveRequested();
                } else {
                    // On failure the server's message is shown and the view told; onSaveRequested
                    // is not called.
                    ToastUtils.showToast(resp.error);
                    view.onOpenFailed();
                }
            }
        });
    }

    /** The team's departments among orgIds. */
    public void loadDepartments(Activity activity, final List<String> orgIds) {
        HttpClient.send(activity, new DepartmentsRequest(), new DepartmentsResponse(), new Listener<DepartmentsResponse>() {
            @Override
            public void onDataReceived(DepartmentsResponse resp) {
                if (view == null) {
                    return;
                }
                // A failed reply goes to onLoadFailed and stops; the filter runs only on success.
                if (!resp.isOk()) {
                    view.onLoadFailed(resp.error);
                    return;
                }
                // Keeps the server's order, filtered by membership in orgIds: with departments A,
                // B, C and orgIds [C, A], the view gets A, C. An empty orgIds yields an empty
                // list.
                List<DepartmentInfo> found = new ArrayList<DepartmentInfo>();
                for (DepartmentInfo d : resp.departments) {
                    if (orgIds.contains(d.id)) {
                        found.add(d);
                    }
                }
                view.onDepartmentsLoaded(found);
            }
        });
    }

    public void queryAppPermission(Activity activity, String appId) {
        AppPermissionRequest request = new AppPermissionRequest();
        // Only appId is set here, while openAppPermission also fills eid, openType and the id
        // lists.
        request.appId = appId;
        HttpClient.send(activity, request, new AppPermissionResponse(), new Listener<AppPermissionResponse>() {
            @Override
            public void onDataReceived(AppPermissionResponse resp) {
                if (view == null) {
                    return;
                }
                if (resp.isOk()) {
                    view.onPermissionLoaded(resp.detail);
                } else {
                    ToastUtils.showToast(resp.error);
                    // onLoadFinished is called only on failure here; success reports through
                    // onPermissionLoaded instead.
                    view.onLoadFinished();
                }
            }
        });
    }

    /** Keeps the app among the user's apps on this device. */
    public void saveApp(PortalApp app, String owner) {
        PortalAppDao dao = new PortalAppDao(owner);
        // Inserts only when the owner has no stored app with this id, so a repeat save adds no
        // duplicate; the toast and onLoadFinished follow either way.
        if (dao.getAppById(app.getAppId()) == null) {
            dao.insert(app);
        }
        ToastUtils.showToast("开通成功");
        if (view != null) {
            view.onLoadFinished();
        }
    }

    /** Screens that show the app learn that it changed. */
    public void refreshApp(String appId) {
        BusHelper.post(new AppPermissionChangedEvent(appId));
    }
}
