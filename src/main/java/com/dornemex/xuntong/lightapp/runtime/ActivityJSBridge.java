/*
 * Declares the named calls a light-app page can make on its hosting screen. Each call receives a
 * JSRequest carrying the page's parameters and answers through the given JSResponse, either at
 * once or after a screen or server reply. In ActivityJSBridgeImpl several names are aliases:
 * closeWebView runs close, hideWebViewTitle runs hideNavigationBar, socialShare runs share and
 * selectDepts runs selectOrgs. resetTitlePopAndDefBack takes no request, because the host itself
 * calls it to drop what defback and createPop set up.
 */
package com.dornemex.xuntong.lightapp.runtime;

/**
 * The page's calls that the screen hosting it answers, through the app's own screens and data.
 */
public interface ActivityJSBridge {

    void assignParent(JSRequest request, JSResponse response);

    void chat(JSRequest request, JSResponse response);

    void clipBoard(JSRequest request, JSResponse response);

    void close(JSRequest request, JSResponse response);

    void closePop(JSRequest request, JSResponse response);

    /**
     * In ActivityJSBridgeImpl this does exactly what close does.
     */
    void closeWebView(JSRequest request, JSResponse response);

    /**
     * In ActivityJSBridgeImpl the page's "items" texts replace the title bar menu, and the menu
     * button is made visible.
     */
    void createPop(JSRequest request, JSResponse response);

    /**
     * In ActivityJSBridgeImpl this sets the host's back-interception flag and interceptor, which
     * resetTitlePopAndDefBack clears.
     */
    void defback(JSRequest request, JSResponse response);

    void disableUseWideViewPort(JSRequest request, JSResponse response);

    void enterpriseAuth(JSRequest request, JSResponse response);

    void fetchAvatar(JSRequest request, JSResponse response);

    void freeCall(JSRequest request, JSResponse response);

    void getAdminOpenId(JSRequest request, JSResponse response);

    void getLocation(JSRequest request, JSResponse response);

    void getNetworkType(JSRequest request, JSResponse response);

    void getPersonDepartment(JSRequest request, JSResponse response);

    void gotoApp(JSRequest request, JSResponse response);

    void gotoChat(JSRequest request, JSResponse response);

    void gotoMyFile(JSRequest request, JSResponse response);

    void hideNavigationBar(JSRequest request, JSResponse response);

    void hideOptionMenu(JSRequest request, JSResponse response);

    /**
     * In ActivityJSBridgeImpl this hides the whole title bar, the same as hideNavigationBar.
     */
    void hideWebViewTitle(JSRequest request, JSResponse response);

    void joinBandCallback(JSRequest request, JSResponse response);

    void localFunction(JSRequest request, JSResponse response);

    void orgManage(JSRequest request, JSResponse response);

    void personInfo(JSRequest request, JSResponse response);

    void phoneCall(JSRequest request, JSResponse response);

    void previewImage(JSRequest request, JSResponse response);

    void quitCompany(JSRequest request, JSResponse response);

    void scanQRCode(JSRequest request, JSResponse response);

    void selectCloudhubContact(JSRequest request, JSResponse response);

    /**
     * In ActivityJSBridgeImpl this is the multi-department picker of selectOrgs.
     */
    void selectDepts(JSRequest request, JSResponse response);

    void selectFile(JSRequest request, JSResponse response);

    void selectLocation(JSRequest request, JSResponse response);

    void selectMobileContact(JSRequest request, JSResponse response);

    void selectOrg(JSRequest request, JSResponse response);

    void selectOrgs(JSRequest request, JSResponse response);

    void selectPerson(JSRequest request, JSResponse response);

    void selectPersons(JSRequest request, JSResponse response);

    void selectPersonsInGroup(JSRequest request, JSResponse response);

    void selectPic(JSRequest request, JSResponse response);

    void setDepartmentHeader(JSRequest request, JSResponse response);

    void setWebViewTitle(JSRequest request, JSResponse response);

    void setWebViewTitleBar(JSRequest request, JSResponse response);

    void share(JSRequest request, JSResponse response);

    void showFile(JSRequest request, JSResponse response);

    void showNavigationBar(JSRequest request, JSResponse response);

    /**
     * In ActivityJSBridgeImpl this does the same as share.
     */
    void socialShare(JSRequest request, JSResponse response);

    void switchCompany(JSRequest request, JSResponse response);

    void validate(JSRequest request, JSResponse response);

    /** Puts the title bar's menu and back key back as the page found them. */
    void resetTitlePopAndDefBack();
}
