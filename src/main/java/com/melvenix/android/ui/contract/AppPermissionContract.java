package com.melvenix.android.ui.contract;

import com.dornemex.eas.eclite.message.openapi.AppPermissionResponse.AppPermissionDetail;

/**
 * Opening an app to a scope of the team.
 */
public class AppPermissionContract {

    /** A screen that opens an app to a scope. */
    public interface AppPermissionCallback {

        /** The app's current scope came (a PermissionDetailResult). */
        void onDataLoaded(Object obj);

        void onDredgeSuccess();

        /** Opening failed: the screen closes. */
        void onClosePage();

        void showLoadingDialog(String message);

        void dismissLoadingDialog();

        void showMessage(String message);
    }

    /** The app's scope as the server has it. */
    public static class PermissionDetailResult {

        public final AppPermissionDetail detail;

        public PermissionDetailResult(AppPermissionDetail detail) {
            this.detail = detail;
        }
    }
}
