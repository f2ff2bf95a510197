/*
 * Exposes the light-app JavaScript calls to one Activity: each handler gets a JSRequest and fills
 * a JSResponse. Almost every method forwards unchanged to an ActivityJSBridge. That bridge must be
 * installed through setActivityJSBridge before any forwarding method runs, or the call throws
 * NullPointerException. getPersonInfo is the only handler answered here, from the CurrentUser
 * singleton and UserPrefs, so it works even before a bridge is set. The exceptions declared on
 * some signatures are passed through from the delegate, not handled.
 */
package com.dornemex.xuntong.lightapp.runtime.iinterface;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.xuntong.lightapp.runtime.ActivityJSBridge;
import com.dornemex.xuntong.lightapp.runtime.JSRequest;
import com.dornemex.xuntong.lightapp.runtime.JSResponse;

import org.json.JSONObject;

public class XuntongJSBridge {
    /**
     * Delegate for every handler except getPersonInfo; null from construction until
     * setActivityJSBridge runs, and never null afterwards because the setter rejects null.
     */
    private ActivityJSBridge activityJSBridge;
    private Activity mActivity;

    /**
     * Only records the Activity; no bridge is created here, so the caller must follow up with
     * setActivityJSBridge.
     */
    public XuntongJSBridge(Activity activity) {
        this.mActivity = activity;
    }

    public void assignParent(JSRequest request, JSResponse response) throws Exception {
        // Like every forwarding handler below, this dereferences activityJSBridge directly; the
        // declared exception comes from the delegate's own signature.
        this.activityJSBridge.assignParent(request, response);
    }

    public void chat(JSRequest request, JSResponse response) {
        this.activityJSBridge.chat(request, response);
    }

    public void clipBoard(JSRequest request, JSResponse response) throws Exception {
        this.activityJSBridge.clipBoard(request, response);
    }

    public void close(JSRequest request, JSResponse response) {
        this.activityJSBridge.close(request, response);
    }

    public void closePop(JSRequest request, JSResponse response) {
        this.activityJSBridge.closePop(request, response);
    }

    public void closeWebView(JSRequest request, JSResponse response) {
        this.activityJSBridge.closeWebView(request, response);
    }

    public void createPop(JSRequest request, JSResponse response) {
        this.activityJSBridge.createPop(request, response);
    }

    public void defback(JSRequest request, JSResponse response) {
        this.activityJSBridge.defback(request, response);
    }

    public void disableUseWideViewPort(JSRequest request, JSResponse response) {
        this.activityJSBridge.disableUseWideViewPort(request, response);
    }

    public void enterpriseAuth(JSRequest request, JSResponse response) throws Exception {
        this.activityJSBridge.enterpriseAuth(request, response);
    }

    public void fetchAvatar(JSRequest request, JSResponse response) {
        this.activityJSBridge.fetchAvatar(request, response);
    }

    public void freeCall(JSRequest request, JSResponse response) throws Exception {
        this.activityJSBridge.freeCall(request, response);
    }

    /**
     * Returns the installed delegate, or null if setActivityJSBridge has not been called yet.
     */
    public ActivityJSBridge getActivityJSBridgeImp() {
        return this.activityJSBridge;
    }

    public void getAdminOpenId(JSRequest request, JSResponse response) {
        this.activityJSBridge.getAdminOpenId(request, response);
    }

    public void getLocation(JSRequest request, JSResponse response) {
        this.activityJSBridge.getLocation(request, response);
    }

    public void getNetworkType(JSRequest request, JSResponse response) throws Exception {
        this.activityJSBridge.getNetworkType(request, response);
    }

    public void getPersonDepartment(JSRequest request, JSResponse response) {
        this.activityJSBridge.getPersonDepartment(request, response);
    }

    public void getPersonInfo(JSRequest request, JSResponse response) throws Exception {
        // The request is never read, so every page gets the same set of fields. The success flag
        // is set before any data is built.
        response.setSuccess(true);
        JSONObject jData = new JSONObject();
        // email is put without an emptiness check, so an empty email still appears; the keys below
        // are added only when non-empty.
        jData.put("email", CurrentUser.get().email);
        // The open_* fields and oId are tested with length(), which needs them non-null. For
        // example, an empty open_gender simply leaves the "gender" key out of the reply.
        if (CurrentUser.get().open_eid.length() > 0) {
            jData.put("eid", CurrentUser.get().open_eid);
        }
        if (CurrentUser.get().open_bizId.length() > 0) {
            jData.put("bizId", CurrentUser.get().open_bizId);
        }
        if (CurrentUser.get().open_name.length() > 0) {
            jData.put("name", CurrentUser.get().open_name);
        }
        if (CurrentUser.get().open_photoUrl.length() > 0) {
            jData.put("photoUrl", CurrentUser.get().open_photoUrl);
        }
        if (CurrentUser.get().open_gender.length() > 0) {
            jData.put("gender", CurrentUser.get().open_gender);
        }
        if (CurrentUser.get().oId.length() > 0) {
            jData.put("openId", CurrentUser.get().oId);
        }
        // The UserPrefs values and the company name go through TextUtils.isEmpty, which treats
        // null and "" alike, so either one omits the key.
        if (!TextUtils.isEmpty(UserPrefs.getNetworkId())) {
            jData.put("wbnetworkid", UserPrefs.getNetworkId());
        }
        if (!TextUtils.isEmpty(UserPrefs.getUserId())) {
            jData.put("wbuserid", UserPrefs.getUserId());
        }
        if (!TextUtils.isEmpty(CurrentUser.get().getCurrentCompanyName())) {
            jData.put("companyName", CurrentUser.get().getCurrentCompanyName());
        }
        // Data is attached only after every put has succeeded; if a put throws, the response keeps
        // success true but gets no data.
        response.setData(jData);
    }

    public void gotoApp(JSRequest request, JSResponse response) {
        this.activityJSBridge.gotoApp(request, response);
    }

    public void gotoChat(JSRequest request, JSResponse response) {
        this.activityJSBridge.gotoChat(request, response);
    }

    public void gotoMyFile(JSRequest request, JSResponse response) {
        this.activityJSBridge.gotoMyFile(request, response);
    }

    public void hideNavigationBar(JSRequest request, JSResponse response) {
        this.activityJSBridge.hideNavigationBar(request, response);
    }

    public void hideOptionMenu(JSRequest request, JSResponse response) {
        this.activityJSBridge.hideOptionMenu(request, response);
    }

    public void hideWebViewTitle(JSRequest request, JSResponse response) {
        this.activityJSBridge.hideWebViewTitle(request, response);
    }

    public void joinBandCallback(JSRequest request, JSResponse response) {
        this.activityJSBridge.joinBandCallback(request, response);
    }

    public void localFunction(JSRequest request, JSResponse response) {
        this.activityJSBridge.localFunction(request, response);
    }

    public void orgManage(JSRequest request, JSResponse response) throws Exception {
        this.activityJSBridge.orgManage(request, response);
    }

    public void personInfo(JSRequest request, JSResponse response) {
        this.activityJSBridge.personInfo(request, response);
    }

    public void phoneCall(JSRequest request, JSResponse response) {
        this.activityJSBridge.phoneCall(request, response);
    }

    public void previewImage(JSRequest request, JSResponse response) throws Exception {
        this.activityJSBridge.previewImage(request, response);
    }

    public void quitCompany(JSRequest request, JSResponse response) {
        this.activityJSBridge.quitCompany(request, response);
    }

    /**
     * Takes no request or response but is forwarded the same way, so it also needs a bridge
     * installed first.
     */
    public void resetTitlePopAndDefBack() {
        this.activityJSBridge.resetTitlePopAndDefBack();
    }

    public void scanQRCode(JSRequest request, JSResponse response) {
        this.activityJSBridge.scanQRCode(request, response);
    }

    public void selectCloudhubContact(JSRequest request, JSResponse response) {
        this.activityJSBridge.selectCloudhubContact(request, response);
    }

    public void selectDepts(JSRequest request, JSResponse response) {
        this.activityJSBridge.selectDepts(request, response);
    }

    public void selectFile(JSRequest request, JSResponse response) {
        this.activityJSBridge.selectFile(request, response);
    }

    public void selectLocation(JSRequest request, JSResponse response) {
        this.activityJSBridge.selectLocation(request, response);
    }

    public void selectMobileContact(JSRequest request, JSResponse response) {
        this.activityJSBridge.selectMobileContact(request, response);
    }

    public void selectOrg(JSRequest request, JSResponse response) {
        this.activityJSBridge.selectOrg(request, response);
    }

    public void selectOrgs(JSRequest request, JSResponse response) {
        this.activityJSBridge.selectOrgs(request, response);
    }

    public void selectPerson(JSRequest request, JSResponse response) {
        this.activityJSBridge.selectPerson(request, response);
    }

    public void selectPersons(JSRequest request, JSResponse response) {
        this.activityJSBridge.selectPersons(request, response);
    }

    public void selectPersonsInGroup(JSRequest request, JSResponse response) {
        this.activityJSBridge.selectPersonsInGroup(request, response);
    }

    public void selectPic(JSRequest request, JSResponse response) {
        this.activityJSBridge.selectPic(request, response);
    }

    /**
     * Rejects null with IllegalArgumentException, so the field stays non-null once set; a second
     * call replaces the earlier delegate.
     */
    public void setActivityJSBridge(ActivityJSBridge bridgeImp) {
        if (bridgeImp == null) {
            throw new IllegalArgumentException("setActivityJSBridge(ActivityJSBridgeImpl) ActivityJSBridgeImpl can't be null...");
        }
        this.activityJSBridge = bridgeImp;
    }

    public void setDepartmentHeader(JSRequest request, JSResponse response) {
        this.activityJSBridge.setDepartmentHeader(request, response);
    }

    public void setWebViewTitle(JSRequest request, JSResponse response) throws Exception {
        this.activityJSBridge.setWebViewTitle(request, response);
    }

    public void setWebViewTitleBar(JSRequest request, JSResponse response) {
        this.activityJSBridge.setWebViewTitleBar(request, response);
    }

    public void share(JSRequest request, JSResponse response) {
        this.activityJSBridge.share(request, response);
    }

    public void showFile(JSRequest request, JSResponse response) {
        this.activityJSBridge.showFile(request, response);
    }

    public void showNavigationBar(JSRequest request, JSResponse response) {
        this.activityJSBridge.showNavigationBar(request, response);
    }

    public void socialShare(JSRequest request, JSResponse response) {
        this.activityJSBridge.socialShare(request, response);
    }

    public void switchCompany(JSRequest request, JSResponse response) {
        this.activityJSBridge.switchCompany(request, response);
    }

    public void validate(JSRequest request, JSResponse response) throws Exception {
        this.activityJSBridge.validate(request, response);
    }
}
