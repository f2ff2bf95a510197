/*
 * Help screen with guide, FAQ, case, role, enterprise-auth and robot rows. Each row click except
 * the robot row records an analytics event and opens a web page or light app. The robot row asks
 * the server for robot groups and opens the first one's group chat, or falls back to a one-to-one
 * chat with a fixed robot contact. The auth row is hidden for admins and the robot row when the
 * stored robot status is 0, and the footer shows a service hotline whose number opens the dialer.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.ChatPrefs;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.network.RobotGroupsRequest;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.xuntong.lightapp.runtime.LightAppRuntime;
import com.galvonex.config.HelpUrls;
import com.galvonex.ui.common.CommonListItem;

import java.util.List;

public class PlayCloudHubActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * The same object as this, kept so the anonymous callbacks can pass the activity.
     */
    private Activity mActivity;
    private TextView footerTips;
    private CommonListItem authItem;
    private CommonListItem guideItem;
    private CommonListItem questionItem;
    private CommonListItem caseItem;
    private CommonListItem roleItem;
    private CommonListItem machineItem;
    private ImageView cloudImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_play_cloud);

        mActivity = this;
        initActionBar(this);
        initData();
        initViews();
    }

    private void initData() {
    }

    private void loadCloudMachine() {
        // A failed response and an empty group list both fall back to startRobotChat, so the row
        // always opens some chat.
        ApiRequest.getRobotGroups(new RobotGroupsRequest(), new Response.Listener<List<Group>>() {
            @Override
            public void onResponse(Response<List<Group>> response) {
                if (response.isSuccess()) {
                    if (response.getResult() != null && response.getResult().size() > 0) {
                        // Only the first returned group is opened.
                        Group group = response.getResult().get(0);
                        ActivityNavigator.openGroupChat(mActivity, group.groupId, "", group.groupName, false, false);
                    } else {
                        startRobotChat();
                    }
                } else {
                    startRobotChat();
                }
            }
        });
    }

    /**
     * Builds the robot contact in place with fixed id, name, status and reply values, and opens a
     * direct chat with it.
     */
    final void startRobotChat() {
        ContactPerson person = new ContactPerson();
        person.id = "XT-10086";
        person.name = "小云机器人";
        person.status = 3;
        person.reply = 1;
        ActivityNavigator.startChat(this, person, "");
    }

    private void initViews() {
        cloudImage = (ImageView) findViewById(R.id.im_play_cloud);
        authItem = (CommonListItem) findViewById(R.id.item_play_company_auth);
        CurrentUser user = CurrentUser.get();
        // Admins do not see the enterprise-auth row.
        if (user.isAdmin()) {
            authItem.setVisibility(View.GONE);
        }
        guideItem = (CommonListItem) findViewById(R.id.item_user_guide);
        questionItem = (CommonListItem) findViewById(R.id.item_question);
        caseItem = (CommonListItem) findViewById(R.id.item_consumer_case);
        roleItem = (CommonListItem) findViewById(R.id.item_role);
        machineItem = (CommonListItem) findViewById(R.id.item_cloud_machine);
        // A stored robot status of 0 hides the robot row.
        if (ChatPrefs.getRobotStatus() == 0) {
            machineItem.setVisibility(View.GONE);
        }
        footerTips = (TextView) findViewById(R.id.me_footer_tips);
        setupServiceHotline();
        cloudImage.setOnClickListener(this);
        authItem.setOnClickListener(this);
        guideItem.setOnClickListener(this);
        questionItem.setOnClickListener(this);
        caseItem.setOnClickListener(this);
        roleItem.setOnClickListener(this);
        machineItem.setOnClickListener(this);
    }

    private void setupServiceHotline() {
        String mobile = "400-555-0100";
        // Label, two spaces, then the number; only the number part is passed on as the text to
        // make clickable.
        String content = "客服热线" + "  " + mobile;
        SpannableString spanStr = new SpannableString(content);
        KeyboardUtils.setClickableSpan(mActivity,
                footerTips, spanStr,
                mobile, new KeyboardUtils.OnSpanClickListener() {
                    @Override
                    public void onClick() {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call.
                        String dialString = "tel:" + "400-555-0100";
                        startActivity(new Intent(Intent.ACTION_DIAL,
                                Uri.parse(dialString)));
                    }
                }, R.color.accent_fc5);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("玩转工作台");
    }

    @Override
    public void onClick(View v) {
        // Only the robot row has no analytics event; its result arrives later through the
        // loadCloudMachine callback.
        switch (v.getId()) {
            case R.id.im_play_cloud:
                AnalyticsTracker.trackEvent(mActivity, "banner_guide_staff_open");
                KeyboardUtils.openWebPage(mActivity, "http://m.cloudwork.example/t1besu4", "使用指南");
                break;
            case R.id.item_play_company_auth:
                AnalyticsTracker.trackEvent(mActivity, "EnterpriseAuthentication_open");
                LightAppRuntime.openLightApp(mActivity, "10203", "");
                break;
            case R.id.item_user_guide:
                AnalyticsTracker.trackEvent(mActivity, "instruction_open");
                KeyboardUtils.openWebPage(mActivity, HelpUrls.USER_GUIDE_URL, "使用指南");
                break;
            case R.id.item_question:
                AnalyticsTracker.trackEvent(mActivity, "problem_open");
                KeyboardUtils.openWebPage(mActivity, HelpUrls.QUESTION_URL, "常见问题");
                break;
            case R.id.item_consumer_case:
                AnalyticsTracker.trackEvent(mActivity, "case_open");
                KeyboardUtils.openWebPage(mActivity, HelpUrls.CASE_URL, "客户案例");
                break;
            case R.id.item_role:
                AnalyticsTracker.trackEvent(mActivity, "role_open");
                KeyboardUtils.openWebPage(mActivity, HelpUrls.ROLE_URL, "角色体验");
                break;
            case R.id.item_cloud_machine:
                loadCloudMachine();
                break;
        }
    }
}
