package com.dornemex.xuntong.lightapp.runtime;

/**
 * The page's calls that the screen hosting it answers. A call this client does not offer (the
 * pickers, files, location and company tools of the native app) answers that it is unsupported.
 */
public interface ActivityJSBridge {

    String UNSUPPORTED = "此客户端不支持该功能";

    default void assignParent(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    void chat(JSRequest request, JSResponse response);

    void clipBoard(JSRequest request, JSResponse response);

    void close(JSRequest request, JSResponse response);

    default void closePop(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    void closeWebView(JSRequest request, JSResponse response);

    default void createPop(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    void defback(JSRequest request, JSResponse response);

    void disableUseWideViewPort(JSRequest request, JSResponse response);

    default void enterpriseAuth(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void fetchAvatar(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void freeCall(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void getAdminOpenId(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void getLocation(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    void getNetworkType(JSRequest request, JSResponse response);

    default void getPersonDepartment(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    void gotoApp(JSRequest request, JSResponse response);

    void gotoChat(JSRequest request, JSResponse response);

    default void gotoMyFile(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    void hideNavigationBar(JSRequest request, JSResponse response);

    void hideOptionMenu(JSRequest request, JSResponse response);

    void hideWebViewTitle(JSRequest request, JSResponse response);

    default void joinBandCallback(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void localFunction(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void orgManage(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    void personInfo(JSRequest request, JSResponse response);

    void phoneCall(JSRequest request, JSResponse response);

    default void previewImage(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void quitCompany(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void scanQRCode(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void selectCloudhubContact(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void selectDepts(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void selectFile(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void selectLocation(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void selectMobileContact(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void selectOrg(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void selectOrgs(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void selectPerson(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void selectPersons(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void selectPersonsInGroup(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void selectPic(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void setDepartmentHeader(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    void setWebViewTitle(JSRequest request, JSResponse response);

    void setWebViewTitleBar(JSRequest request, JSResponse response);

    void share(JSRequest request, JSResponse response);

    default void showFile(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    void showNavigationBar(JSRequest request, JSResponse response);

    void socialShare(JSRequest request, JSResponse response);

    default void switchCompany(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    default void validate(JSRequest request, JSResponse response) {
        response.setError(UNSUPPORTED);
    }

    /** Puts the title bar's menu and back key back as the page found them. */
    void resetTitlePopAndDefBack();
}
