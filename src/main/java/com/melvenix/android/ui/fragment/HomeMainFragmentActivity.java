package com.melvenix.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.melvenix.android.network.NetworkTaskManager;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;

/**
 * The main screen once signed in: the team, the signed-in user and the contacts tab.
 */
public class HomeMainFragmentActivity extends MelveNixFragmentActivity {

    private static HomeMainFragmentActivity instance;
    /** The team whose data the screen shows. */
    private String team;

    /**
     * The main screen while it is open, or null.
     */
    public static HomeMainFragmentActivity getInstance() {
        return instance;
    }

    /**
     * Closes the screens opened on top of the main screen.
     */
    public static void backToHome() {
        if (instance != null) {
            instance.startActivity(new Intent(instance, HomeMainFragmentActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.act_home_main);
        initActionBar(this);
        CurrentUser user = CurrentUser.get();
        ((TextView) findViewById(R.id.tv_user_name)).setText(user.name);
        com.melvenix.android.push.PushManager.userLogin();
        loadTeam();
        XTColleagueFragment contacts = (XTColleagueFragment) getSupportFragmentManager().findFragmentByTag("contact");
        if (contacts == null) {
            contacts = new XTColleagueFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.home_tab_content, contacts, "contact").commitNow();
        }
        contacts.onTabSelected(this);
    }

    /** Signed in, or in another team: the team's switches and colleagues are fetched. */
    private void loadTeam() {
        team = CurrentUser.get().open_eid;
        NetworkTaskManager.runTask(getApplicationContext(), new NetworkTaskManager.Work<Context>() {
            @Override
            public void run(Context context) {
                ActivityNavigator.onCloudParamChanged("");
                ActivityNavigator.updateAddressBook(context);
            }
        });
    }

    /** Back on the main screen after a team change (switched, joined, left, created): that team's name and colleagues. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!CurrentUser.get().open_eid.equals(team)) {
            initTitleBar();
            loadTeam();
        }
    }

    @Override
    protected void initTitleBar() {
        mTitleBar.setTopTitle(CurrentUser.get().getCurrentCompanyName());
        mTitleBar.setLeftBtnStatus(android.view.View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Closes the main screen, if open. */
    public static void closeInstance() {
        if (instance != null) {
            instance.finish();
        }
    }

    private final java.util.List<com.dornemex.eas.eclite.model.AdsInfo> commonAds = new java.util.ArrayList<>();

    /** The ads of the app's modules: no ad service is linked in, so there are none. */
    public java.util.List<com.dornemex.eas.eclite.model.AdsInfo> getCommonAds() {
        return commonAds;
    }
}
