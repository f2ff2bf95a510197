package com.melvenix.android.config;

import com.dornemex.app.core.config.EidManager;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.account.JoinEidRequest;
import com.dornemex.eas.eclite.model.account.JoinEidResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.melvenix.android.domain.NetworkInfo;
import com.melvenix.android.domain.UnreadNotices;

/**
 * The current network (team) and the app's state around team changes.
 */
public class AppConfig2 {

    /** A team was just created; the login that follows is the one after creating it. */
    public static boolean companyCreated;
    public static boolean loginAfterCreate;
    private static boolean paused;
    private static UnreadNotices unreadNotices = new UnreadNotices();

    public static String getNetwork() {
        return CurrentUser.get().open_eid;
    }

    /**
     * Makes the network the current team, here and on the server.
     */
    public static void switchNetwork(NetworkInfo info) {
        EidManager.getInstance().setOpenEid(info.sub_domain_name);
        CurrentUser user = CurrentUser.get();
        user.open_eid = info.sub_domain_name;
        user.companyName = info.name;
        CurrentUser.put(user);
        JoinEidRequest request = new JoinEidRequest();
        request.setEid(info.sub_domain_name);
        // the user as the team has them (an administrator of one team may be a member of another)
        HttpClient.send(request, new JoinEidResponse(), new com.dornemex.eas.eclite.support.net.Listener<JoinEidResponse>() {
            @Override
            public void onDataReceived(JoinEidResponse resp) {
                if (resp.isOk() && resp.joined) {
                    CurrentUser.put(resp.user);
                }
            }
        });
    }

    public static void setPaused(boolean paused) {
        AppConfig2.paused = paused;
    }

    public static UnreadNotices getUnreadNotices() {
        return unreadNotices;
    }
}
