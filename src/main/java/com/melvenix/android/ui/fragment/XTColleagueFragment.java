/*
 * Shows the contacts tab: a colleague list under a header of shortcut rows (search, organization,
 * groups, public accounts, an ad slot, invite rows and a one-key invite banner), filled from a
 * background colleagues request. The lifecycle order matters: onCreateView registers a broadcast
 * receiver, onViewCreated finds the views and then loads data, onActivityCreated attaches the
 * listeners, and onDestroy unregisters the receiver. Colleagues are reloaded on two kinds of
 * event: broadcasts, and results from the person-detail and organization screens. The display mode
 * in currentIndexLetter, the inviteDismissed flag and the visibility of the ad slot together
 * decide which header rows show.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.melvenix.android.ui.activity.SearchCommonActivity;
import com.melvenix.android.ui.adapter.ColleagueAdapter;
import com.melvenix.android.ui.adapter.CompanyCardAdapter;
import com.melvenix.android.ui.baseview.impl.CommonAdViewBinder;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.view.TitleBar;
import com.dornemex.eas.eclite.ui.utils.LogHelper;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.client.R;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.AdsInfo;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.message.api.ColleaguesRequest;
import com.dornemex.eas.eclite.message.api.PublicAccountListRequest;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.widget.TitleBarTouchListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import com.melvenix.android.util.ActivityNavigator;

/**
 * Hosts the contacts tab and serves as the click listener for its header rows and the item
 * listener for its list; onClick picks a branch by comparing the clicked view with the stored view
 * fields.
 */
public class XTColleagueFragment extends KDBaseFragment
        implements
            View.OnClickListener,
            AdapterView.OnItemClickListener {
    private HorizontalListView companyListView;
    /**
     * Backing list handed to colleagueAdapter in initData; loadColleagues empties and refills this
     * same list, and onItemClick indexes into it.
     */
    List<ContactPerson> colleagues;
    ColleagueAdapter colleagueAdapter;
    IndexableListView colleagueListView;
    private TextView searchEdit;
    private View navOrgMenuView;
    private View myGroupLayout;
    private View publicAccountLayout;
    private View commonAdLayout;
    View oneKeyInviteView;
    private View outsideFriendsLayout;
    private View inviteMemberLayout;
    private View inviteDividerLine;
    private LinearLayout joinNewerLayout;
    LinearLayout joinCompanyLayout;
    CompanyCardAdapter companyAdapter;
    TextView companyCountView;
    /**
     * Counted by countContacts outside "A" mode, and checked in onItemClick to decide whether an
     * extra analytics event is sent.
     */
    List<ContactPerson> existingSessions;
    /**
     * Counted by countContacts in "A" mode, skipping the entry whose id is the current user's.
     */
    List<ContactPerson> allContacts;
    TextView footerView;
    TextView outsideFriendContentView;
    private Button manageNavOrgButton;
    private LinearLayout mHeaderLayout;

    /**
     * 邀请别人是否已经关闭
     */
    private boolean inviteDismissed = false;

    private int unreadNoticeId = -1;
    private String indexLetters = "!*ABCDEFGHJKLMNOQRSTVWXYZb";
    /**
     * Contact display mode, replaced from UserPrefs in initData. The value "A" turns on adapter
     * sections, makes countContacts count allContacts and sends loadColleagues down the ad-refresh
     * branch; any other value takes the invite and outside-friends branch.
     */
    String currentIndexLetter = "A";
    private ArrayList<Object> pendingItems = new ArrayList<Object>();
    private boolean pendingLoad = false;
    boolean publicAccountLoading = false;
    /**
     * Keeps loadColleagues from starting a second request. It turns true in onRequestStart and
     * false in both completion callbacks, so a failed request does not block later reloads.
     */
    AtomicBoolean contactsLoading = new AtomicBoolean(false);

    /**
     * Wires the invite banner inside the header: its close button plays the dismiss animation, and
     * a tap anywhere else on it opens the invite screen with the admin flag. The banner's
     * visibility is read from commonAdLayout, so initViews finds that view before calling this.
     */
    private void initOneKeyInvite() {
        oneKeyInviteView = mHeaderLayout.findViewById(R.id.one_key_invite);
        if (oneKeyInviteView != null) {
            View close = oneKeyInviteView
                    .findViewById(R.id.one_key_invite_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing false marks a dismissal: when the animation set ends,
                    // inviteDismissed becomes true and the banner stays hidden on later checks.
                    playInviteAnimation(false);
                }
            });
            updateOneKeyInviteVisibility();
            oneKeyInviteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityNavigator.openInvite(mActivity, CurrentUser.get().isAdmin());
                }
            });
        }
    }

    /**
     * 一键加同事
     */
    private void updateInviteVisibility() {
        if (!ActivityNavigator.isInviteDisabled()) {
            boolean homepageInviteDisabled = AppConfig
                    .isHomepageInviteDisabled();
            inviteMemberLayout.setVisibility(homepageInviteDisabled? View.GONE: View.VISIBLE);
            inviteDividerLine.setVisibility( homepageInviteDisabled? View.GONE:View.VISIBLE);
        } else {
            inviteDividerLine.setVisibility(View.GONE);
            inviteMemberLayout.setVisibility(View.GONE);
        }
        inviteMemberLayout.setVisibility(View.GONE);
        inviteDividerLine.setVisibility(View.GONE);
    }

    /**
     * Works out the banner's visibility. It is shown only when invites are enabled, the ad slot is
     * not visible, the user has not dismissed it and the homepage invite is not disabled in
     * AppConfig. Example: invites enabled, ad GONE, not dismissed, homepage invite allowed, user
     * is admin: the banner becomes VISIBLE and its close button GONE.
     */
    private void updateOneKeyInviteVisibility() {
        if (!ActivityNavigator.isInviteDisabled()) {
            // Hidden first, so any check below that fails leaves it hidden.
            oneKeyInviteView.setVisibility(View.GONE);
            // 有广告时不显示邀请
            if (commonAdLayout.getVisibility() != View.VISIBLE) {
                if (!inviteDismissed) {
                    boolean homepageInviteDisabled = AppConfig
                            .isHomepageInviteDisabled();
                    oneKeyInviteView
                            .setVisibility(homepageInviteDisabled ? View.GONE : View.VISIBLE);
                    View close = oneKeyInviteView.findViewById(R.id.one_key_invite_close);
                    // Admins cannot close the banner; other users get the close button.
                    close.setVisibility(CurrentUser.get().isAdmin() ? View.GONE : View.VISIBLE);
                }
            }
        } else {
            oneKeyInviteView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the first ad of the "contact" module into the header ad slot, then rechecks the invite
     * banner, because the banner gives way to a visible ad. A null or empty ad list, or a null
     * first ad, skips binding and only reruns the visibility check.
     */
    @Override
    public void updateCommonAds(List<AdsInfo> ads) {
        super.updateCommonAds(ads);
        List<CommonAd> commonAds = AdsInfo
                .getCommonAdsByModule(ads, "contact");
        if (commonAds != null && !commonAds.isEmpty()) {
            CommonAd ad = commonAds.get(0);
            if (ad != null) {
                if (commonAdLayout != null) {
                    CommonAdViewBinder
                            .of(commonAdLayout).bind(0, ad, "contact");
                }
            }
        }
        updateOneKeyInviteVisibility();
    }

    /**
     * Fetches colleagues through TaskManager and refreshes the list and header rows when the
     * request succeeds. It is called from initData, from onActivityResult and from the broadcast
     * receiver, and does nothing while contactsLoading is true.
     */
    final void loadColleagues() {
        if (!contactsLoading.get()) {
            TaskManager.runTask(new ColleaguesRequest(), new TaskManager.Callback<List<ContactPerson>>() {
                @Override
                public void onRequestStart() {
                    contactsLoading.set(true);
                }

                @Override
                public void onRequestFail(int code, String errorMsg) {
                    LogHelper.d("XTColleagueFragment", "code="
                            + code + "." + errorMsg);
                    contactsLoading.set(false);
                }

                @Override
                public void onRequestSucess(List<ContactPerson> result) {
                    contactsLoading.set(false);
                    // The list is emptied and refilled in place, so colleagueAdapter, which holds
                    // this same list, sees the new data.
                    colleagues.clear();
                    colleagues.addAll(result);
                    colleagueAdapter.notifyDataSetChanged();
                    colleagueListView.setAdapter(colleagueAdapter);
                    // Outside "A" mode the header gains the invite and outside-friends rows.
                    // There, having at least one colleague hides the ad slot, which lets the
                    // banner show unless it was dismissed. In "A" mode the ads are pulled again
                    // from the home activity instead.
                    if (!"A".equals(currentIndexLetter)) {
                        if (CurrentUser.get().isAdmin())
                            inviteMemberLayout.setVisibility(View.VISIBLE);
                        if (!colleagues.isEmpty()) {
                            commonAdLayout.setVisibility(View.GONE);
                            outsideFriendsLayout.setVisibility(View.VISIBLE);
                            if (commonAdLayout.getVisibility() != View.VISIBLE) {
                                if (!inviteDismissed)
                                    oneKeyInviteView
                                            .setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With no colleagues the banner is hidden, whatever inviteDismissed
                            // holds.
                            oneKeyInviteView.setVisibility(View.GONE);
                        }
                    } else {
                        if (mActivity instanceof HomeMainFragmentActivity) {
                            updateCommonAds(((HomeMainFragmentActivity) mActivity)
                                    .getCommonAds());
                        }
                    }
                    // Runs after both branches, so a global invite switch-off hides all three
                    // invite views even if a branch above made them visible.
                    if (ActivityNavigator.isInviteDisabled()) {
                        inviteDividerLine.setVisibility(View.GONE);
                        inviteMemberLayout.setVisibility(View.GONE);
                        oneKeyInviteView.setVisibility(View.GONE);
                    }

                    // After any successful load, admins have the outside-friends row visible,
                    // whichever branch ran.
                    if (CurrentUser.get().isAdmin())
                        outsideFriendsLayout.setVisibility(View.VISIBLE);
                }

            });
        }
    }

    /**
     * Counts contacts for the current mode. In "A" mode it counts each entry of allContacts except
     * the current user; otherwise it returns the size of existingSessions. Example: in "A" mode,
     * five contacts including the user give 4.
     */
    final int countContacts() {
        int count = 0;
        if ("A".equals(currentIndexLetter)) {
            for (ContactPerson c : allContacts) {
                // exclude current user
                if (!CurrentUser.get().id.equals(c.id)) {
                    ++count;
                }
            }
        } else {
            count += existingSessions.size();
        }
        return count;
    }

    /**
     * Opens the shared search screen from the colleague entry point. Its extras turn on saving
     * search history, external-person results and quick chat, and pass 3 as the limit-count value.
     */
    private void openSearch() {
        Intent search = new Intent();
        search.setClass(mActivity, SearchCommonActivity.class);
        search.putExtra("bundle_from_colleague", true);
        search.putExtra("bundle_save_search_history", true);
        search.putExtra("bundle_search_ext_person", true);
        search.putExtra("BUNDLE_SEARCH_LIMITCOUNT", 3);
        search.putExtra("bundle_show_quick_chat", true);
        mActivity.startActivity(search);
        // Called right after startActivity, so the fade applies to that transition instead of the
        // default one.
        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void openPublicSubscription() {
        Intent pub = new Intent();
        pub.setClass(mActivity, PublicSubscriptionActivity.class);
        startActivity(pub);
    }

    public void openMyGroups() {
        ActivityNavigator.openGroupList(mActivity, 2);
    }

    /**
     * Finds the list and inflates the header once, adding it as a non-selectable list header, and
     * adds a centered text footer. It then looks up every header view the rest of the class reads.
     * onViewCreated calls it before initData, and it runs before bindListeners in
     * onActivityCreated, so these fields are set before the first load and before any listener is
     * attached.
     */
    protected void initViews(View v) {
        colleagueListView = (IndexableListView) v
                .findViewById(R.id.colleague_list);
        colleagueListView.setFastScrollEnabled(true);

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderLayout = (LinearLayout) inflater.inflate(
                R.layout.act_colleague_list_header, null);
        // Because the header is a list header, list positions start after it, and onItemClick
        // subtracts getHeaderViewsCount before indexing colleagues.
        colleagueListView.addHeaderView(mHeaderLayout, null, false);

        footerView = new TextView(mActivity);
        footerView.setTextColor(getResources().getColor(
                R.color.common_textcolor_fourthary));
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        // setPadding takes pixels, so the footer has 80 px above and below its text.
        footerView.setPadding(0, 80, 0, 80);
        footerView.setTextSize(18);
        colleagueListView.addFooterView(footerView, null, false);

        searchEdit = (TextView) mHeaderLayout.findViewById(R.id.txtSearchedit);
        joinNewerLayout = (LinearLayout) mHeaderLayout
                .findViewById(R.id.colleague_joinnewer_header_layout);
        joinCompanyLayout = (LinearLayout) mHeaderLayout
                .findViewById(R.id.colleague_joincompany_header_layout);
        companyListView = (HorizontalListView) joinCompanyLayout
                .findViewById(R.id.find_company_horizontal);
        companyCountView = (TextView) joinCompanyLayout
                .findViewById(R.id.tv_count);
        companyAdapter = new CompanyCardAdapter(mActivity,
                new ArrayList<>());
        companyListView.setAdapter(companyAdapter);

        navOrgMenuView = mHeaderLayout.findViewById(R.id.navOrgMenu);
        manageNavOrgButton = (Button) mHeaderLayout
                .findViewById(R.id.tv_manage_navorg);
        // The manage-organization button starts hidden, though bindListeners still gives it a
        // click listener.
        manageNavOrgButton.setVisibility(View.GONE);
        outsideFriendsLayout = mHeaderLayout
                .findViewById(R.id.ll_outside_friends);
        commonAdLayout = mHeaderLayout.findViewById(R.id.common_ad);
        inviteMemberLayout = mHeaderLayout
                .findViewById(R.id.ll_invite_member);
        inviteDividerLine = mHeaderLayout
                .findViewById(R.id.line_invite_colleague);
        outsideFriendContentView = (TextView) mHeaderLayout
                .findViewById(R.id.tv_outsidefriend_content);
        // Both invite methods read commonAdLayout, inviteMemberLayout and inviteDividerLine, so
        // they run only after those views are found.
        initOneKeyInvite();
        updateInviteVisibility();

        myGroupLayout = mHeaderLayout.findViewById(R.id.my_group_layout);
        publicAccountLayout = mHeaderLayout
                .findViewById(R.id.public_account_layout);
        // For maker-company accounts the public-account row and the divider below it are hidden;
        // for others both are shown.
        if (CurrentUser.isMakerCompany()) {
            publicAccountLayout.setVisibility(View.GONE);
            mHeaderLayout.findViewById(R.id.item_public_down_line).setVisibility(View.GONE);
        } else {
            publicAccountLayout.setVisibility(View.VISIBLE);
            mHeaderLayout.findViewById(R.id.item_public_down_line).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when the contacts tab is picked. It logs analytics and sets up the shared title bar for
     * this tab: the app-store button is hidden, and the right button carries the invite label and
     * shows only when invites are enabled. A touch on the title bar scrolls the list back to the
     * top, and a public-account load starts. The activity is cast to HomeMainFragmentActivity
     * without a check, so the tab must be hosted there.
     */
    @Override
    public void onTabSelected(Activity activity) {
        AnalyticsTracker.trackEvent(activity, "bottombar_contact");
        AnalyticsTracker.trackEvent(activity, "通讯录");
        TitleBarTouchListener touchListener = new TitleBarTouchListener();
        touchListener.setTouchEventListener(new TitleBarTouchListener.TitleBarTouchEventListener() {

            @Override
            public void onTouchEvent(MotionEvent ev) {
                colleagueListView.setSelectionFromTop(0, 0);
            }
        });

        TitleBar tb = ((HomeMainFragmentActivity) activity)
                .getTitleBar();
        tb.getAppStoreBtn().setVisibility(View.GONE);
        tb.setRightBtnText(activity.getResources().getString(
                R.string.colleague_invit_topright));

        if (!ActivityNavigator.isInviteDisabled()) {
            tb.setRightBtnStatus(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the title bar layout.
            tb.setRightBtnStatus(View.INVISIBLE);
        }

        tb.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openInvite(mActivity, CurrentUser.get().isAdmin());
            }
        });
        tb.setOnTouchListener(touchListener);
        loadPublicAccountData();
    }

    /**
     * Reapplies the search hint and refreshes ads from the home activity each time the fragment
     * resumes; updateCommonAds also rechecks the invite banner.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateSearchHint();
        if (mActivity instanceof HomeMainFragmentActivity) {
            updateCommonAds(((HomeMainFragmentActivity) mActivity).getCommonAds());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
    }

    /**
     * Reloads colleagues in two cases. One is a return from a person detail that was opened with
     * request code 4386 and returned that same code. The other is a return from the organization
     * screen, opened with request code 1, that returned RESULT_OK. All other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4386
                && resultCode == 4386) {
            loadColleagues();

        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadColleagues();
        }
    }

    private void updateSearchHint() {
        searchEdit.setHint(getResources().getString(R.string.search_common_hint));
    }

    /**
     * Sends clicks on the header views and list items to this fragment's onClick and onItemClick.
     * The company strip gets its own item listener, which hides the join-company header and opens
     * the new-members screen.
     */
    private void bindListeners() {
        colleagueListView.setOnItemClickListener(this);
        searchEdit.setOnClickListener(this);
        navOrgMenuView.setOnClickListener(this);
        myGroupLayout.setOnClickListener(this);
        inviteMemberLayout.setOnClickListener(this);
        publicAccountLayout.setOnClickListener(this);
        manageNavOrgButton.setOnClickListener(this);
        joinCompanyLayout.setOnClickListener(this);
        companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                joinCompanyLayout.setVisibility(View.GONE);
                AnalyticsTracker.trackEvent(mActivity, "sayhello_open");
                ActivityNavigator.startActivity(mActivity, ColleagueNewMembersActivity.class);
            }

        });
        companyListView.setOnClickListener(this);
        outsideFriendsLayout.setOnClickListener(this);
    }

    /**
     * Starts a public-account request unless one is already running. The flag is set before
     * runTask, so a second call made before onRequestStart still sees it; it is cleared on both
     * success and failure.
     */
    private void loadPublicAccountData() {
        if (!publicAccountLoading) {
            publicAccountLoading = true;
            TaskManager.runTask(new PublicAccountListRequest(), new TaskManager.Callback<Object>() {

                @Override
                public void onRequestStart() {
                    publicAccountLoading = true;
                }

                @Override
                public void onRequestFail(int code, String errorMsg) {
                    LogHelper.d("XTColleagueFragment", "code=" + code + "." + errorMsg);
                    publicAccountLoading = false;
                }

                @Override
                public void onRequestSucess(Object result) {
                    publicAccountLoading = false;
                }

            });

        }
    }

    /**
     * Hiding the fragment marks the tab as not visible. Showing it again refreshes ads from the
     * home activity, which also rechecks the invite banner.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isTabVisible = false;
        }
        // 此处视为回到通讯录界面
        if (!hidden) {
            if (mActivity instanceof HomeMainFragmentActivity) {
                updateCommonAds(((HomeMainFragmentActivity) mActivity)
                        .getCommonAds());
            }
        }
    }

    /**
     * Plays the banner's dismiss animation. Three animations run together, each with its own
     * interpolator: a quick shrink, a rightward slide and an upward slide. The banner is hidden
     * when the shrink ends. inviteDismissed is set to the inverse of show when the upward slide
     * ends, so a call with false marks the banner dismissed.
     */
    final void playInviteAnimation(final boolean show) {
        // Shrinks to 8% of the width and 60% of the height over 250 ms, about a pivot 80% across
        // the parent and at its top.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.08f, 1.0f,
                0.6f, Animation.RELATIVE_TO_PARENT, 0.80f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        scaleAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                oneKeyInviteView.setVisibility(View.GONE);
            }
        });
        scaleAnimation.setDuration(250);
        // Slides right by 20% of the parent's width over 1000 ms, slowing toward the end.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.2f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        translateAnimation.setInterpolator(mActivity,
                android.R.anim.decelerate_interpolator);
        translateAnimation.setDuration(1000);
        // Slides up by one full parent height over 1000 ms; the end of this slide is when the
        // dismissed flag is written.
        TranslateAnimation translateAnimation2 = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.000f,
                Animation.RELATIVE_TO_PARENT, -1.0f);
        translateAnimation2.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                inviteDismissed = !show;
            }
        });
        translateAnimation2.setInterpolator(mActivity,
                android.R.anim.accelerate_decelerate_interpolator);
        translateAnimation2.setDuration(1000);
        // False means the set does not share one interpolator, so each animation keeps the one set
        // above.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(translateAnimation2);
        oneKeyInviteView.startAnimation(animationSet);
    }

    /**
     * Runnable that reruns loadPublicAccountData; handler below is bound to the looper of the
     * thread that builds the fragment.
     */
    Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            loadPublicAccountData();
        }
    };
    Handler handler = new Handler();

    /**
     * Picks a branch by identity against the stored header views, so each branch fires only for
     * the exact view passed to setOnClickListener in bindListeners.
     */
    @Override
    public void onClick(View v) {
        if (v == searchEdit) {//搜索
            openSearch();
            AnalyticsTracker.trackEvent(mActivity, "contact_search");
            AnalyticsTracker.trackEvent(mActivity, "contact_total");
        } else if (v == navOrgMenuView) {//组织
            // Checked first, so an offline user gets a toast and no navigation or analytics event.
            if(!NetworkStateReceiver.isNetworkAvailable()){
                ToastUtils.showToast(mActivity, "网络连接不可用，请稍候重试");
                return;
            }
            openNavOrg();
            AnalyticsTracker.trackEvent(mActivity, getResources().getString(R.string.contact_org_open_contact));
            AnalyticsTracker.trackEvent(mActivity, "contact_org");
            AnalyticsTracker.trackEvent(mActivity, "contact_total");
        } else if (v == myGroupLayout) {//群组
            AnalyticsTracker.trackEvent(mActivity, "contact_mng_impgro_open");
            openMyGroups();
            AnalyticsTracker.trackEvent(mActivity, "contact_muiltsession_open");
            AnalyticsTracker.trackEvent(mActivity, "contact_muiltsession");
            AnalyticsTracker.trackEvent(mActivity, "contact_total");
        } else if (v == publicAccountLayout) {//公众号
            openPublicSubscription();
            AnalyticsTracker.trackEvent(mActivity, "contact_pubacc_open");
            AnalyticsTracker.trackEvent(mActivity, "contact_public");
            AnalyticsTracker.trackEvent(mActivity, "contact_total");
        } else if (v == joinCompanyLayout) {
            joinCompanyLayout.setVisibility(View.GONE);
            AnalyticsTracker.trackEvent(mActivity, "sayhello_open");
            ActivityNavigator.startActivity(mActivity, ColleagueNewMembersActivity.class);
        } else if (v == companyListView) {//加入新公司
            joinCompanyLayout.setVisibility(View.GONE);
            ActivityNavigator.startActivity(mActivity, ColleagueNewMembersActivity.class);
        } else if (v == outsideFriendsLayout) {//外部人员
            Intent edtOutsideFriendsView = new Intent();
            edtOutsideFriendsView.putExtra("isEditModle", false);
            edtOutsideFriendsView.putExtra("fromwhere", getResources().getString(R.string.outside_friends));
            // The target activity is named by a string, so it is found at run time; the extras
            // open it in view mode with the outside-friends label as its source.
            edtOutsideFriendsView.setClassName(mActivity, "com.dornemex.eas.eclite.ui.contact.ExtraFrendContactActivity");

            AnalyticsTracker.trackEvent(mActivity, "me_ptner_open");
            AnalyticsTracker.trackEvent(mActivity, "exfriend_open");
            startActivity(edtOutsideFriendsView);
        } else if (v == manageNavOrgButton) {//组织管理
            AnalyticsTracker.trackEvent(mActivity, "contact_mng_manage_open");
            Intent intent = new Intent();
            intent.setClass(mActivity, NavOrgManagementActivity.class);
            startActivity(intent);

            AnalyticsTracker.trackEvent(mActivity, "contact_mng_open");
        } else if (v == inviteMemberLayout) {
            AnalyticsTracker.trackEvent(mActivity, "invite_mem_add",getResources().getString(R.string.invite_mem_add_addbtn));
            ActivityNavigator.openInvite(mActivity, CurrentUser.get().isAdmin());
        }
    }

    /**
     * Maps a list position to colleagues by subtracting the header count; with the single header
     * added in initViews, position 1 maps to colleagues[0]. Ids starting with XT-, EXT_ or XT_
     * open by id. Any other id opens the full detail for a result with code 4386, and
     * onActivityResult answers that code by reloading. Items with a null id do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long rowId) {
        if (view == mHeaderLayout)
            return;
        ContactPerson item = colleagues.get(position
                - colleagueListView
                .getHeaderViewsCount());
        if (item != null && item.id != null) {
            if (item.id.startsWith("XT-") || item.id.startsWith("EXT_")
                    || item.id.startsWith("XT_")) {
                ActivityNavigator.openPersonById(mActivity, item.id);
            } else {
                ActivityNavigator.openPersonDetail(this, colleagues.get(position
                        - colleagueListView
                        .getHeaderViewsCount()), 4386);
            }
            if (existingSessions != null && !existingSessions.isEmpty()) {
                AnalyticsTracker.trackEvent(mActivity, "contact_existing_session_open");
            }

        }
    }

    /**
     * Registers for the recent-contacts and external-contact apply-count broadcasts before
     * inflating the layout. onDestroy unregisters the receiver, so these broadcasts can trigger
     * reloads while the fragment lives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IntentFilter i = new IntentFilter();
        i.addAction("com.dornemex.xt.recent_contacts");
        // 外部联系人申请数变化
        i.addAction("dfine_extcontact_apply_no_change");
        mActivity.registerReceiver(recentContactsReceiver, i);
        return inflater.inflate(R.layout.act_fag_colleague, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cancels the queued task with id unreadNoticeId, then unregisters the receiver.
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * it is wrapped and any failure is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskManager.getInstance().getTaskQueue()
                .cancel(unreadNoticeId, true);
        try {
            mActivity.unregisterReceiver(recentContactsReceiver);
        } catch (Exception e) {
            LogHelper.d("XTColleagueFragment", e.getMessage());
        }
    }

    /**
     * Views must be found before initData, because initData sets the adapter on colleagueListView
     * and starts loads whose callbacks touch header fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
    }

    /**
     * Reads the contact mode, creates fresh lists and an adapter over colleagues, and turns on
     * sections only in "A" mode. It then starts the colleague and public-account loads. Calling it
     * again replaces the earlier lists and adapter.
     */
    public void initData() {
        currentIndexLetter = UserPrefs.getInstance().getContactMode();

        existingSessions = new ArrayList<>();
        allContacts = new ArrayList<>();

        colleagues = new ArrayList<>();
        colleagueAdapter = new ColleagueAdapter(mActivity, colleagues, null, true, false);

        colleagueAdapter.setShowDivider(true);
        colleagueAdapter.setKeyword("");
        if (TextUtils.equals("A", currentIndexLetter)) {
            colleagueAdapter.setSectionEnabled(true);
        }
        colleagueListView.setAdapter(colleagueAdapter);
        loadColleagues();
        loadPublicAccountData();
    }

    /**
     * Opened for a result with request code 1, so a RESULT_OK return reloads colleagues in
     * onActivityResult.
     */
    public void openNavOrg() {
        Intent selectContacts = new Intent();
        selectContacts.setClass(mActivity, NavOrgActivity.class);
        startActivityForResult(selectContacts, 1);
    }

    /**
     * Either registered action triggers a reload; if a colleague request is still running,
     * loadColleagues ignores the call.
     */
    private BroadcastReceiver recentContactsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dornemex.xt.recent_contacts".equals(action)
                    || "dfine_extcontact_apply_no_change".equals(action)) {
                loadColleagues();
            }
        }
    };
}
