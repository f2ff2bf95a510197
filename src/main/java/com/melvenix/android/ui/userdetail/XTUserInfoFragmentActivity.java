/*
 * Shows one person's profile: a header with portrait, name and gender styling, and a list whose
 * footer holds the contact, job, other, remark, CRM, leader and medal sections. onCreate builds
 * the views, then loadData resolves the person from intent extras, the person cache or a deep-link
 * URI, fills the header controller and starts a user info request. requestUserDetail reloads the
 * person from the server, replaces personDetail and posts handler messages 4, 5 and 7 so the CRM,
 * company and remark sections redraw on the main thread. Most methods read personDetail. A userId
 * ending in AppConfig.EXT_ID_SUFFIX marks an outside friend. The presenters report back through
 * the UserInfoView and LeaderView callbacks.
 */
package com.melvenix.android.ui.userdetail;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.ListDialog;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.domain.PersonLeader;
import com.melvenix.android.image.ImageHelper;
import com.melvenix.android.image.ImageLoadOptions;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.adapter.LeaderGridAdapter;
import com.melvenix.android.ui.userdetail.contract.LeaderView;
import com.melvenix.android.ui.userdetail.contract.UserInfoView;
import com.melvenix.android.ui.userdetail.presenter.LeaderPresenter;
import com.melvenix.android.ui.userdetail.presenter.UserInfoPresenter;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.WaterMarkLayout;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.util.CameraUtils;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.melvenix.android.util.IntentExtras;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ReplyContactCache;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.WeiboNavigator;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.core.chat.ChatTargetInfo;
import com.dornemex.eas.eclite.message.api.DeleteExtFriendRequest;
import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.message.api.ExtPersonByIdsRequest;
import com.dornemex.eas.eclite.message.api.ExtPersonByIdsResponse;
import com.dornemex.eas.eclite.message.api.PersonByIdsRequest;
import com.dornemex.eas.eclite.message.api.PersonByIdsResponse;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.ExtraItem;
import com.dornemex.eas.eclite.model.ParttimeJob;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.RemarkBean;
import com.dornemex.eas.eclite.model.org.OrgInfo;
import com.dornemex.eas.eclite.support.app.ForegroundTracker;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.dornemex.eas.eclite.ui.utils.AppContextHolder;
import com.dornemex.eas.eclite.ui.utils.ContactCache;
import com.dornemex.eas.eclite.ui.utils.LogHelper;
import com.dornemex.eas.eclite.ui.widget.GridView;
import com.dornemex.xuntong.lightapp.runtime.LightAppRuntime;
import com.galvonex.network.NetManager;
import com.galvonex.request.UserInfoRequest;
import com.galvonex.ui.adapter.MedalAdapter;
import com.galvonex.utils.ContactPicker;
import com.galvonex.utils.RemarkUtils;

import ru.truba.touchgallery.model.GalleryLink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Serves as the click listener for the footer rows, the CRM links and the follow button, all
 * routed through one onClick switch on view id. It is also the view for UserInfoPresenter and
 * LeaderPresenter, which drive the follow, CRM and leader callbacks near the end of the class.
 */
public class XTUserInfoFragmentActivity extends SwipeBackActivity implements OnClickListener,
				UserInfoView, LeaderView {

    /**
     * Held as a plain field so the inflaters, toasts and dividers built inside anonymous listeners
     * can reach the activity without qualifying this.
     */
    Activity context = this;
    ListView listView = null;
    // 当穿过来的是userId
    String userId = "";
    /**
     * Fallback id for the medal, weibo and user info links, used only when personDetail is null.
     * Otherwise personDetail.wbUserId wins. It comes from the URI's last path segment first and is
     * then overwritten by the EXTRA_USER_ID extra whenever a bundle is present.
     */
    String extraUserId = "";
    String orgId = "";
    boolean hasWbUserId = false;
    /**
     * Copy of the displayed gender, either 2 or 0. updateAvatarBackground writes it and
     * updateTitleAlpha reads it to pick the title bar background, so both drawables stay on the
     * same palette.
     */
    private int gender = 0;
    /**
     * Set when the header's chat action is used. On back, by key or by title button, it makes the
     * page send the recent-contacts broadcast before finishing.
     */
    boolean notifyRecentContacts = false;
    /**
     * -1 means no pending task. loadData stores the id of the ApiRequest task that defers
     * refreshUserView for outside friends, and onDestroy cancels it so the callback cannot touch
     * views after the page is gone.
     */
    private int requestId = -1;
    /**
     * The same list instance is handed to headerController.setContacts, and showContactSection
     * refills it in place with clear and addAll rather than replacing it.
     */
    public List<ExtraItem> mLoginContacts = new ArrayList<ExtraItem>();
    public List<ParttimeJob> mParttimeJobs = new ArrayList<ParttimeJob>();
    public List<ExtraItem> otherContacts = new ArrayList<ExtraItem>();
    public List<OrgInfo> orgInfos = new ArrayList<OrgInfo>();
    boolean hasLoadedContacts = false;
    boolean hasLoadedOrgs = false;
    boolean hasLoadedRoles = false;
    /**
     * Built on the first showEditMenu call and reused after that. Choosing cancel dismisses it and
     * sets it back to null, so the next open builds a fresh dialog.
     */
    ListDialog editMenuDialog = null;
    PersonDao personDao;
    LinearLayout contactSection;
    private LinearLayout jobSection;
    private LinearLayout otherSection;
    private LinearLayout mobileLayout;
    LinearLayout mobileOverflowLayout;
    private LinearLayout jobLayout;
    LinearLayout jobOverflowLayout;
    private LinearLayout otherLayout;
    LinearLayout otherOverflowLayout;
    private RelativeLayout mobileDownRow;
    private RelativeLayout jobDownRow;
	private RelativeLayout otherDownRow;
    ImageView mobileRowIcon;
    ImageView jobRowIcon;
    ImageView otherRowIcon;
    UserInfoHeaderController headerController;
    ContactPerson loadedPerson;
    /**
     * Request codes that onActivityResult switches on: remarks editor, colleague editor and
     * contact picker. They must stay distinct from each other and from the literal 5 handled
     * there.
     */
    private final int remarkRequestCode = 11012;
    private final int editRequestCode = 100;
    private final int crmRequestCode = 101;
    /**
     * Remarks last known for an outside person. requestUserDetail replaces it with the server
     * copy, and it is sent as "oldRemarks" to the remarks editor so that screen starts from the
     * current values.
     */
    RemarkBean remarkBean = new RemarkBean();
    boolean remarkLoaded = false;
    /**
     * JSON text of the remark entries, set by refreshCustomRemarks from buildRemarkJson and passed
     * on to buluoPresenter.changeCrmCompany when the person is moved to another CRM customer.
     */
    String remarkJson;
    /**
     * Filled as a side effect of buildRemarkJson and read right afterwards by refreshCustomRemarks
     * as the rows to show.
     */
    private List<ExtraItem> remarkEntries;
    private RelativeLayout extRemarkRow;
    private TextView extRemarkValue;
    private ImageView extRemarkIcon;
    private TextView extRemarkType;
    private LinearLayout extRemarkSection;
    private LinearLayout extRemarkContainer;
    // 是否是只读
    private boolean readOnly;
    RelativeLayout medalRow;
    ImageView portraitView;
    TextView nameView;
    private ImageView genderIcon;
    TextView callButton;
    private TextView messageButton;
    View headerView;
    private LinearLayout genderBackgroundLayout;
    private Drawable genderBackground;
    LinearLayout weiboLink;
    private LinearLayout contentLayout;
    // 记录点击对象
    ContactPerson personDetail;
    TextView medalCountView;
    int groupType;
    /**
     * Either the "header" extra or the person found by resolveIntentUser. resolveIntentUser only
     * looks up the deep-link id when both this and userId are empty.
     */
    ChatTargetInfo headerInfo;
    String title;
    WaterMarkLayout rootLayout;
    private ImageView callIcon, messageIcon;
    /**
     * 关注按钮
     */
    ImageView followButton;
    /**
     * Written only by onFollowStateChanged. The follow button uses it to choose between follow and
     * unfollow on the presenter.
     */
    private boolean isFollowing;
    String defaultPhone;
    String groupId;
    private RelativeLayout leaderSection;
    private GridView leaderGrid;
    ImageView leaderDownIcon;
    ImageView leaderUpIcon;
    LeaderGridAdapter leaderAdapter;
    /**
     * Backing list for the leader grid. onLeadersLoaded refills it and grid item taps index into
     * it, so it must match the adapter's contents.
     */
    List<PersonLeader> leaderList;
    ImageView extraFriendTip;
    UserInfoPresenter buluoPresenter;
    LeaderPresenter leaderPresenter;
    private LinearLayout roleInfoRow;
    private TextView roleInfoValue;
    private TextView roleInfoLabel;
    List<String> roleInfo;
    String roleInfoStr = "";
    private RecyclerView medalRecycler;
    MedalAdapter medalAdapter;
    private View crmSection;
    private RelativeLayout crmTypeRow;
    private TextView crmTypeValue;
    private RelativeLayout crmCompanyRow;
    private TextView crmCompanyValue;
    private TextView crmMoveText;
    private ImageView crmCompanyArrow;
    private LinearLayout addCrmContactRow;
    /**
     * CRM identifiers handed to changeCrmCompany after a contact is picked. crmCustomerId also
     * builds the customer page URL and hides the add-to-CRM row once it is set.
     */
    String crmCustomerId;
    String crmContactId;
    String crmOwnerId;
    String crmCompanyId;
    String crmType;
    /**
     * 滑动的最大距离
     */
    int headerMaxOffset;
    /**
     * Last applied header offset, kept within the range -headerMaxOffset to 0 so applyHeaderOffset
     * can skip redraws when the offset has not changed.
     */
    private int headerOffset;
    public static String cloudGroupExtraKey = "INTENT_IS_FROM_CLOUD_GROUP";
    /**
     * Light app id passed to LightAppRuntime.launchAppWithParam for both CRM links in onClick.
     */
    private String crmAppId = "101091514";

    /**
     * The order matters. personDao and medalAdapter must exist before initViews and loadData use
     * them. initViews must run before loadData, which touches portraitView, weiboLink and
     * medalRow. bindListeners needs the footer views. The presenter is created and started last,
     * with the personDetail that loadData resolved.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info_detail);
        initActionBar(this);
        personDao = new PersonDao(this);
        medalAdapter = new MedalAdapter(this);
        initViews();
        loadData();
        bindListeners();
        initPresenter(personDetail);
        buluoPresenter.start(personDetail);
        AnalyticsTracker.trackEvent(this, "contact_info_open");
        AnalyticsTracker.trackEvent(this, "用户详情");
    }

    /**
     * Clearing the gender drawable's callback drops its reference to the view it was set on.
     * Cancelling the pending task stops refreshUserView from running against a destroyed page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        ForegroundTracker.reset();

        if (genderBackground != null) {
            genderBackground.setCallback(null);
        }
        if (requestId != -1) {
            ApiRequest.getInstance().getExecutor().cancel(requestId, true);
        }
    }

    /**
     * Back is handled here and returns true so the default back handling never runs. The result
     * intent carries the person re-read from Cache by id, so the caller sees edits such as new
     * remarks. Other keys go to the superclass. The same steps are repeated in the title bar's
     * left button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (notifyRecentContacts) {
                Intent intent = new Intent("com.dornemex.xt.recent_contacts");
                sendBroadcast(intent);
            }
            if (personDetail != null) {
                Intent intent = new Intent();
                ContactPerson person = Cache.getPersonDetail(personDetail.id);
                intent.putExtra("edit_remark", true);
                intent.putExtra("to_userinfo_persondetail", person);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * The title bar starts transparent with an empty title and hidden buttons, so the header image
     * shows through. updateTitleAlpha later fades in the background and the name as the header
     * scrolls away.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("");
        mTitleBar.setRightAdminBtnStatus(View.INVISIBLE);
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setTopLeftClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (notifyRecentContacts) {
                    Intent intent = new Intent("com.dornemex.xt.recent_contacts");
                    sendBroadcast(intent);
                }
                if (personDetail != null) {
                    Intent intent = new Intent();
                    ContactPerson person = Cache.getPersonDetail(personDetail.id);
                    intent.putExtra("edit_remark", true);
                    intent.putExtra("to_userinfo_persondetail", person);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        mTitleBar.setBtnStyleLight(true);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setSystemStatusBg(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ForegroundTracker.reset();
    }

    /**
     * Marks the app paused for ForegroundTracker and lets the header controller pause its own
     * work. onResume resets the tracker again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ForegroundTracker.setPaused(true);
        if (headerController != null) {
            headerController.onPause();
        }
    }

    /**
     * The pop-up button is hidden for other people (message 16) and shown on one's own page
     * (message 17). Both are posted 150 ms later through mHandler rather than set directly. An
     * empty clientId, or no person at all, disables the header call button and the pop-up. The
     * call label switches to free call only when that feature is on and a default phone exists.
     */
    final void refreshUserView() {
        if (!isSelf()) {
            Message msg = mHandler.obtainMessage();
            msg.what = 16;
            mHandler.sendMessageDelayed(msg, 150);
        } else {
            headerController.setProgressVisibility(View.GONE);
            Message msg = mHandler.obtainMessage();
            msg.what = 17;
            mHandler.sendMessageDelayed(msg, 150);
        }

        if (personDetail != null) {
            title = personDetail.name;
            defaultPhone = personDetail.defaultPhone;
            // 第三方对接人员不让其修改个人信息
            if (StringUtils.isEmpty(personDetail.clientId)) {
                headerController.callButton.setEnabled(false);
                mTitleBar.setPopUpBtnEnable(false);
            }
            if (CurrentUser.isFreeCallEnable() && !TextUtils.isEmpty(defaultPhone)) {
                callButton.setText(R.string.userinfo_free_call);
            }
        } else {
            headerController.callButton.setEnabled(false);
            mTitleBar.setPopUpBtnEnable(false);
        }

        updateAvatarBackground();
    }

    /**
     * Runs on the thread that created the activity, the main thread, so network callbacks post
     * here to touch views. 0, 1 and 2 expand the contact, job and other overflow rows. 4, 5 and 7
     * redraw the CRM, company and remark sections from personDetail and hide the progress view. 16
     * and 17 toggle the pop-up button. Other codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 点击更多 显示其他号码
                    mobileOverflowLayout.setVisibility(View.VISIBLE);
                    mobileDownRow.setVisibility(View.GONE);
                    break;
                case 1:
                    jobOverflowLayout.setVisibility(View.VISIBLE);
                    jobDownRow.setVisibility(View.GONE);
                    break;
                case 2:
                    otherOverflowLayout.setVisibility(View.VISIBLE);
				otherDownRow.setVisibility(View.GONE);
                    break;
                case 4:
                    refreshCrmInfo(personDetail);
                    headerController.setProgressVisibility(View.GONE);
                    break;
                case 5:
                    showExtPersonCompany(personDetail, remarkBean);
                    headerController.setProgressVisibility(View.GONE);
                    break;
                case 7:
                    refreshCustomRemarks(personDetail);
                    headerController.setProgressVisibility(View.GONE);
                    break;
                case 16:
                    mTitleBar.setPopUpBtnStatus(View.GONE);
                    break;
                case 17:
                    mTitleBar.setPopUpBtnStatus(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * The server id prefers personDetail.wbUserId and falls back to extraUserId. The request is
     * not given any data back. On success it posts message 7 after 20 ms, which redraws the remark
     * section from personDetail.
     */
    private void fetchUserInfo() {
        String uid = extraUserId;
        if (personDetail != null) {
            uid = personDetail.wbUserId;
        }
        UserInfoRequest request = new UserInfoRequest(new UserInfoRequest.Listener() {
            @Override
            public void onSuccess() {
                Message msg = mHandler.obtainMessage();
                msg.what = 7;
                mHandler.sendMessageDelayed(msg, 20);
            }
        });
        request.setUserId(uid);
        NetManager.getInstance().send(request);
    }

    /**
     * Compares userId with both id forms of the current user. A null userId matches neither, so it
     * is treated as someone else.
     */
    final boolean isSelf() {
        return CurrentUser.get().id.equals(userId)
                || CurrentUser.get().getUserId().equals(userId);
    }

    /**
     * Inflated without a parent, so the root's layout_ parameters are ignored and the LinearLayout
     * it is added to supplies defaults.
     */
    private View createDepartmentItem() {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.act_userinfo_department_item, null);
    }

    /**
     * A full-width line whose height comes from the common_bg_frame_line dimension, placed between
     * rows by the section builders.
     */
    private View createDividerView() {
        View dividerView = new View(context);
        dividerView.setBackgroundColor(getResources().getColor(R.color.dividing_line));

        int height = getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        dividerView.setLayoutParams(params);
        return dividerView;
    }

    /**
     * Only gender 2 selects the female background. Any other value, including a null person,
     * selects the male one and resets the gender field to 0. setBackground exists only from API
     * 16, so older devices use the older setter.
     */
    private void updateAvatarBackground() {
        if (personDetail != null && personDetail.gender == 2) {
            gender = personDetail.gender;
            genderBackground = getResources().getDrawable(R.drawable.personinfo_female_bg);
        } else {
            gender = 0;
            genderBackground = getResources().getDrawable(R.drawable.personinfo_male_bg);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            genderBackgroundLayout.setBackground(genderBackground);
        } else {
            genderBackgroundLayout.setBackgroundDrawable(genderBackground);
        }
    }

    /**
     * The menu items' tags follow their order in the list: 0 opens the remarks editor, 1 deletes
     * the friend and 2 cancels. showItems is only called on first use, and later calls just show
     * the kept dialog.
     */
    final void showEditMenu() {
        AnalyticsTracker.trackEvent(this, getResources().getString(R.string.extpersoninfo_menu),
                getResources().getString(R.string.extpersoninfo_editclick),
                "exfriend_detail_open_menu");
        if (editMenuDialog == null) {
            editMenuDialog = new ListDialog(XTUserInfoFragmentActivity.this);

            List<Integer> items = new ArrayList<Integer>();
            items.add(R.string.edit_remarks);
            items.add(R.string.delete_extra_friend);
            items.add(R.string.btn_dialog_cancel);
            editMenuDialog.showItems(items,
                    new ListDialog.SelectActionListener() {

                        @Override
                        public void onSelectedAction(int tag) {
                            switch (tag) {
                                case 0:
                                    Intent remarkIntent = new Intent();
                                    remarkIntent.putExtra("extId", personDetail.id);
                                    remarkIntent.putExtra("to_remark_persondetail", personDetail);
                                    remarkIntent.putExtra("oldRemarks", remarkBean);
                                    remarkIntent.setClass(XTUserInfoFragmentActivity.this,
                                            ExtraFriendRemarksActivity.class);
                                    startActivityForResult(remarkIntent, remarkRequestCode);
                                    break;
                                case 1:
                                    // 删除好友
                                    deleteExtraFriend();
                                    break;
                                case 2:
                                    if (editMenuDialog != null) {
                                        editMenuDialog.dismiss();
                                        editMenuDialog = null;
                                    }
                                    break;
                                default:
                                    break;
                            }

                        }
                    });
        } else {
            editMenuDialog.show();
        }
    }

    /**
     * The id is read from personDetail before the request is sent, so the cache entry removed on
     * success is the one that was deleted even if personDetail changes meanwhile. The loading
     * dialog is dismissed before the result is checked, so it closes on both outcomes.
     */
    final void deleteExtraFriend() {
        LoadingDialogHelper.getInstance().show(context, "正在删除中");
        final String uid = personDetail.id;
        DeleteExtFriendRequest deleteRequest = new DeleteExtFriendRequest();
        deleteRequest.extId = uid;

        HttpClient.send(this, deleteRequest, new EmptyResponse(), new HttpClient.ResponseListener() {
            @Override
            public void onResponse(Response response) {
                // Only a successful delete removes the cached person and closes the page. A
                // failure leaves the page open and shows a message.
                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismiss();
                }
                if (!response.isOk()) {
                    ToastUtils.showToast(XTUserInfoFragmentActivity.this, "删除失败");
                    return;
                }
                // 删除缓存数据
                Cache.delPersonDetailById(uid);
                finish();
            }
        });
    }

    /**
     * The move link and the company value both route clicks to onClick, which tells them apart by
     * view id.
     */
    private void initCrmViews(View view) {
        crmTypeRow = (RelativeLayout) view.findViewById(R.id.rl_crmtype_layout);
        crmTypeValue = (TextView) view.findViewById(R.id.tv_crm_type_values);
        crmCompanyRow = (RelativeLayout) view.findViewById(R.id.rl_crmcompany_layout);
        crmCompanyValue = (TextView) view.findViewById(R.id.v_crmcompany_type_values);
        crmMoveText = (TextView) view.findViewById(R.id.tv_crmcompany_move);
        crmCompanyArrow = (ImageView) view.findViewById(R.id.iv_crmcompany_right);
        crmMoveText.setOnClickListener(this);
        crmCompanyValue.setOnClickListener(this);
    }

    /**
     * Called with instant false, so scroll events that leave the offset unchanged do no work.
     */
    final void onHeaderScroll(int offsetY) {
        applyHeaderOffset(offsetY, false);
    }

    /**
     * progress is the drag divided by the scroll range minus the title bar height, capped at 1. (1
     * - cos(pi * progress)) / 2 eases it. For example, max 600, bar 100 and drag 250 give progress
     * 0.5, val 0.5, bar alpha 127 and back button alpha 127.5. A drag of 500 gives val 1 and alpha
     * 255. The name appears as title only once val reaches 0.98.
     */
    private void updateTitleAlpha(float fraction, int maxOffset, int dragOffset) {
        float progress = (float) dragOffset / (maxOffset - mTitleBar.getHeight());
        if (progress > 1)
            progress = 1;
        float val = (1.0f - (float) Math.cos(progress * Math.PI)) * 0.5f;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            float topLeftTextAlpha = (1.0f - val) * 255f;
            mTitleBar.getTopLeftBtn().setAlpha(topLeftTextAlpha);

            if (gender == 2) {
                mTitleBar.setActionBarBackgroundDrawableId(R.drawable.personinfo_female_bg);
            } else {
                mTitleBar.setActionBarBackgroundDrawableId(R.drawable.personinfo_male_bg);
            }
            int i = (int) (255 * val);
            mTitleBar.setActionBarAlpha(i);

            if (val >= 0.98f) {
                mTitleBar.setTopTitle(nameView.getText().toString());
            } else {
                mTitleBar.setTopTitle("");
            }
        }
    }

    /**
     * Only the first call creates the presenter. Later calls with another person keep the existing
     * presenter and its original person.
     */
    private void initPresenter(ContactPerson personDetail) {
        if (buluoPresenter == null) {
            buluoPresenter = new UserInfoPresenter(this, personDetail);
            buluoPresenter.setView(this);
        }

    }

    /**
     * An outside friend is always editable, and another outside person never is. An internal
     * person must be active. The current admin can then edit them, and otherwise the person must
     * have admin rights and not be the viewer. A null or inactive person gives false.
     */
    final boolean canEditPerson(ContactPerson person) {
        boolean canEdit = false;
        if (person != null) {
            if (person.isExtFriend()) {
                canEdit = true;
            } else if (!person.isExtPerson() && person.isAcitived()) {
                if (CurrentUser.get().isAdmin()) {
                    canEdit = true;
                } else {
                    if (person.isAdminRight()) {
                        if (!isSelf()) {
                            canEdit = true;
                        }
                    }
                }
            }
        }
        return canEdit;
    }

    private View createContactRow() {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.act_user_info_contact_item, null);
    }

    /**
     * The list has no adapter: the inflated header and footer supply all of its content. The
     * contact, job and other sections start hidden and appear only when refreshAllSections finds
     * data for them.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.user_info_listview);
        addCrmContactRow = (LinearLayout) findViewById(R.id.ll_add_crmcustomer_contact);
        addCrmContactRow.setVisibility(View.GONE);
        addCrmContactRow.setOnClickListener(this);
        addContactDivider = findViewById(R.id.add_contact_divider);
        addContactDivider.setVisibility(View.GONE);
        headerView = LayoutInflater.from(this).inflate(
                R.layout.xt_user_info_header, null,
                false);
        genderBackgroundLayout = (LinearLayout) headerView.findViewById(R.id.user_layout_sexbg);
        contentLayout = (LinearLayout) headerView.findViewById(R.id.user_layout);
        extraFriendTip = (ImageView) headerView.findViewById(R.id.iv_extra_friend_tip);
        followButton = (ImageView) headerView.findViewById(R.id.iv_buluo_friendship);
        followButton.setOnClickListener(this);

        View footerView = LayoutInflater.from(this).inflate(
                R.layout.xt_userinfo_footer, null,
                false);
        rootLayout = (WaterMarkLayout) footerView.findViewById(R.id.layout_root);
        contactSection = (LinearLayout) footerView.findViewById(R.id.contact_ly);
        jobSection = (LinearLayout) footerView.findViewById(R.id.job_ly);
        otherSection = (LinearLayout) footerView.findViewById(R.id.other_ly);
        mobileLayout = (LinearLayout) footerView.findViewById(R.id.mobilephone_ll);
        // 更多联系信息
        mobileOverflowLayout = (LinearLayout) footerView.findViewById(R.id.mobilephone_ll1);
        jobLayout = (LinearLayout) footerView.findViewById(R.id.job_ll);
        // 更多的职位信息
        jobOverflowLayout = (LinearLayout) footerView.findViewById(R.id.job_ll1);
        otherLayout = (LinearLayout) footerView.findViewById(R.id.other_ll);
        // 更多的其它信息
        otherOverflowLayout = (LinearLayout) footerView.findViewById(R.id.other_ll1);
        mobileDownRow = (RelativeLayout) footerView.findViewById(R.id.mobile_down_rl);
        jobDownRow = (RelativeLayout) footerView.findViewById(R.id.job_down_rl);
		otherDownRow = (RelativeLayout) footerView.findViewById(R.id.other_down_rl);
        weiboLink = (LinearLayout) footerView.findViewById(R.id.tv_goto_weibo);

        // 外部联系人备注
        extRemarkRow = (RelativeLayout) footerView.findViewById(R.id.rl_extfriend_remarks);
        extRemarkValue = (TextView) footerView.findViewById(R.id.tv_extfriend_content);
        extRemarkIcon = (ImageView) footerView.findViewById(R.id.iv_remark_ho_row_img);
        extRemarkType = (TextView) footerView.findViewById(R.id.tv_remark_type);
        // 员工联系信息的指示箭头(当展开时)..
        mobileRowIcon = (ImageView) footerView.findViewById(R.id.mobile_row_img);
        jobRowIcon = (ImageView) footerView.findViewById(R.id.job_row_img);
		otherRowIcon = (ImageView) footerView.findViewById(R.id.other_row_img);

        extRemarkSection = (LinearLayout) footerView.findViewById(R.id.ll_extfriend_remark_root);
        extRemarkContainer = (LinearLayout) footerView.findViewById(R.id.ll_extra_remark_container);

        leaderSection = (RelativeLayout) footerView.findViewById(R.id.ll_show_leader);
        leaderGrid = (GridView) footerView.findViewById(R.id.gv_person_leaders);
        leaderDownIcon = (ImageView) footerView.findViewById(R.id.iv_show_moreleader_down);
        leaderUpIcon = (ImageView) footerView.findViewById(R.id.iv_show_moreleader_up);

        roleInfoRow = (LinearLayout) footerView.findViewById(R.id.ll_person_roleinfo);
        medalRow = (RelativeLayout) footerView.findViewById(R.id.ll_check_medal);
        medalRecycler = (RecyclerView) footerView.findViewById(R.id.recycle_medal);
        medalCountView = (TextView) footerView.findViewById(R.id.tv_medal_number);
        roleInfoValue = (TextView) footerView.findViewById(R.id.contact_value);
        roleInfoLabel = (TextView) footerView.findViewById(R.id.contact_text);

        crmSection = footerView.findViewById(R.id.ly_crm_item);
        initCrmViews(crmSection);

        contactSection.setVisibility(View.GONE);
        jobSection.setVisibility(View.GONE);
        otherSection.setVisibility(View.GONE);
        // The header is added before setAdapter, which older ListView versions require, and the
        // footer is added after.
        listView.addHeaderView(headerView);
        listView.setAdapter(null);
        listView.addFooterView(footerView);

        medalRecycler.setLayoutManager(
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        medalRecycler.setAdapter(medalAdapter);

        callButton = (TextView) findViewById(R.id.tv_call);
        messageButton = (TextView) findViewById(R.id.tv_sendmsg);

        callIcon = (ImageView) findViewById(R.id.im_call);
        messageIcon = (ImageView) findViewById(R.id.im_sendmsg);

        portraitView = (ImageView) headerView.findViewById(R.id.user_portrait_icon);
        nameView = (TextView) headerView.findViewById(R.id.user_name);
        genderIcon = (ImageView) headerView.findViewById(R.id.user_gender);

        // 处理在个人信息页一直等待的情况
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (headerController != null && headerController.chatButton != null) {
                    headerController.chatButton.setEnabled(true);
                    headerController.setProgressVisibility(View.GONE);
                }
            }
        }, 2000);

    }

    private void bindListeners() {
        weiboLink.setOnClickListener(this);
        extRemarkRow.setOnClickListener(this);
        medalRow.setOnClickListener(this);
    }

    /**
     * 设置文本内容，当为null时，自动设置为 ""
     */
    private void setTextSafe(TextView tv, String value) {
        if (StringUtils.isNotEmpty(value) && !value.equals("null")) {
            tv.setText(value.trim());
        } else {
            tv.setText("");
        }
    }

    /**
     * 设置文本内容，当为null时，自动设置为 ""
     */
    private void setTextIfValid(String key, TextView tv, String value) {
        if (StringUtils.isNotEmpty(value) && !value.equals("null")) {
            tv.setText(value.trim());
        } else {
            tv.setText("");
        }
    }

	/**
	 * Rows are numbered from 1. Rows 1 to 3 go into pLayout and later rows into overLayout. A
	 * divider is placed before rows 2 and 3 and before every overflow row. Five items give r1, d,
	 * r2, d, r3 inline and d, r4, d, r5 in overflow. This matches refreshAllSections showing the
	 * expand row when there are more than 3 items.
	 */
	private void addContactRows(List<ExtraItem> list, LinearLayout pLayout,
			LinearLayout overLayout) {
		LayoutInflater inflater = LayoutInflater.from(context);
		int index = 0;
        for (final ExtraItem contactItem : list) {
            View convertView = inflater.inflate(R.layout.act_user_info_contact_item,
                    null);
            TextView contactText = (TextView) convertView.findViewById(R.id.contact_text);
            TextView contactValue = (TextView) convertView.findViewById(R.id.contact_value);
            View arrow = convertView.findViewById(R.id.ho_row_img);
            ImageView leftImg = (ImageView) convertView.findViewById(R.id.iv_left);
            ImageView rightImg = (ImageView) convertView.findViewById(R.id.iv_right);

            // Type "P" is a phone: the dial icon and a tap on the row dial the number, and an SMS
            // icon is added when the value parses as a phone number. Type "E" opens a mail
            // composer. Type "O" with input type "schema" shows an arrow and opens a light app. A
            // null type throws at the first equals, and that item is logged and skipped without
            // advancing index.
            try {
                if (contactItem.type.equals("P")) {// 电话的图标变化
                    rightImg.setVisibility(View.VISIBLE);
                    // A phone number also gets the SMS icon, while the dial icon and a tap on the
                    // row both dial.
                    if (CameraUtils.isPhoneNumber(contactItem.value)) {
                        leftImg.setVisibility(View.VISIBLE);
                        leftImg.setImageResource(R.drawable.profile_btn_message);
                    }
                    rightImg.setImageResource(R.drawable.profile_btn_phone);
                    leftImg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sendSms(contactItem.value);

                        }
                    });
                    rightImg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + contactItem.value)));
                        }
                    });
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + contactItem.value)));
                        }
                    });
                } else if (contactItem.type.equals("E")) {
                    leftImg.setVisibility(View.GONE);
                    rightImg.setVisibility(View.VISIBLE);
                    rightImg.setImageResource(R.drawable.profile_btn_email);
                    rightImg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent data = new Intent(Intent.ACTION_SENDTO);
                            data.setData(Uri.parse("mailto:" + contactItem.value));
                            startActivity(data);
                        }
                    });
                    convertView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent data = new Intent(Intent.ACTION_SENDTO);
                            data.setData(Uri.parse("mailto:" + contactItem.value));
                            startActivity(data);
                        }
                    });
                } else if (contactItem.type.equals("O")) { // 跨平台分享的位置
                    if (contactItem.inputType.equals("schema")) {
                        arrow.setVisibility(View.VISIBLE);
                        convertView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
							openLightAppUri(contactItem.value);
                            }
                        });
                    }
                }
                index++;
                contactText.setText(contactItem.name);
                setTextIfValid(contactItem.type, contactValue, contactItem.value);

                View dividerView = createDividerView();
                // Long-pressing any row copies its raw value, not the trimmed text, to the
                // clipboard and confirms with a toast.
                convertView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                                .setText(contactItem.value);
                        ToastUtils.showToast(XTUserInfoFragmentActivity.this,
                                "已复制到剪贴板");
                        return true;
                    }
                });
                if (index > 1 && index < 4) {
                    pLayout.addView(dividerView);
                } else if (index > 3) {
                    overLayout.addView(dividerView);
                }

                if (index < 4) {
                    pLayout.addView(convertView);// 直接加在list的后面
                } else {
                    overLayout.addView(convertView);// 添加到超过3条的布局后面
                }
            } catch (Exception e) {
                LogHelper.e("getContentView:", "getContentView" + e.getMessage(), e);
            }
        }
    }

	final void openLightAppUri(String scheme) {
		if (StringUtils.isEmpty(scheme))
			return;
		try {
			Uri uri = Uri.parse(scheme);
			String appId = uri.getQueryParameter("appid");
			String params = uri.getQueryParameter("urlparam");
			LightAppRuntime.launchApp(this, appId, "", params);
		} catch (Exception e) {

		}
	}

    /**
     * Each org item's name and job title are defaulted in place, which changes the caller's list.
     * Items 1 and 2 go inline, and item 3 onward goes into overLayout behind a leading divider.
     * Three full items give inline dept1, d, job1, d, dept2, d, job2 and overflow d, dept3, d,
     * job3. This matches refreshAllSections showing the expand row when there are more than 2
     * items.
     */
    private void addOrgRows(List<OrgInfo> list, LinearLayout pLayout, LinearLayout overLayout) {
        int index = 0;
        for (OrgInfo orgItem : list) {

            orgItem.orgName = StringUtils.isEmpty(orgItem.orgName) ? "未设置"
                    : orgItem.orgName;

            orgItem.jobTitle = StringUtils.isEmpty(orgItem.jobTitle) ? ""
                    : orgItem.jobTitle;
            index++;

            View convertView = null;
            final OrgInfo org = orgItem;
            try {
                if (!StringUtils.isEmpty(org.orgName)) {// 当组织名为空的情况下，就不显示了
                    convertView = createDepartmentItem();

                    convertView.findViewById(R.id.contact_manager_people).setVisibility(
                            View.GONE);
                    ImageView arrow = (ImageView) convertView.findViewById(R.id.ho_row_img);
                    TextView contactText = (TextView) convertView.findViewById(R.id.contact_text);
                    TextView contactValue = (TextView) convertView.findViewById(R.id.contact_value);
                    TextView partTime = (TextView) convertView.findViewById(R.id.contact_manager_people);
                    TextView partJob = (TextView) convertView.findViewById(R.id.contact_parttime_tip);
                    partTime.setVisibility(View.GONE);
                    // A department row is labelled as a role when its orgId equals that fixed
                    // marker, and as a department otherwise.
                    if (!StringUtils.isEmpty(org.orgId) && org.orgId.equals("personRoleInfoId20160825")) {
                        setTextSafe(contactText, "角色");
                    } else {
                        setTextSafe(contactText, "部门");
                    }
                    setTextSafe(contactValue, org.orgName);
                    // 与当前用户在同一公司时才可进入部门页面
                    if (!NavOrgActivity.isActive) {
                        if (CurrentUser.isInSameCurrentCompany(personDetail)) {
                            if (StringUtils.isEmpty(org.orgId)
                                    && !canEditPerson(personDetail)) {

                                arrow.setVisibility(View.GONE);
                                convertView.setClickable(false);
                            } else {
                                arrow.setVisibility(View.VISIBLE);
                                convertView.setClickable(true);
                            }
                            convertView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    openOrgPage(org.orgId);
                                }
                            });
                        } else {
                            arrow.setVisibility(View.GONE);
                            convertView.setClickable(false);
                        }
                    } else {
                        arrow.setVisibility(View.GONE);
                        convertView.setClickable(false);
                    }

                    if (org.isOrgHeader == 1) {
                        partTime.setVisibility(View.VISIBLE);
                        partTime.setText("负责人");
                    }
                    if (org.isPartJob == 1) {
                        partJob.setVisibility(View.VISIBLE);
                    } else {
                        partJob.setVisibility(View.GONE);
                    }
                }

                View jobView = null;
                if (!StringUtils.isEmpty(org.jobTitle)) {
                    jobView = createContactRow();
                    jobView.setClickable(false);
                    jobView.findViewById(R.id.ho_row_img).setVisibility(View.GONE);
                    TextView tv = (TextView) jobView.findViewById(R.id.contact_manager_people);
                    tv.setVisibility(View.GONE);
                    TextView title = (TextView) jobView.findViewById(R.id.contact_text);
                    TextView value = (TextView) jobView.findViewById(R.id.contact_value);
                    setTextSafe(title, "职位");
                    setTextSafe(value, org.jobTitle);

                    if (org.isPartJob == 1) {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(R.string.common_mask_tips_parttimejob);
                    }
                }
                boolean isDep = false;
                boolean isJob = false;
                if (index < 3) {
                    if (convertView != null) {
                        pLayout.addView(convertView);
                        isDep = true;
                    } else if (jobView != null) {
                        isJob = true;
                        pLayout.addView(jobView);
                    }
                    if (!isJob && jobView != null) {
                        pLayout.addView(createDividerView());
                        pLayout.addView(jobView);

                        // Only after the first item, and only when more follow, is a closing
                        // divider added, so rows are separated without a trailing line.
                        if (index == 1 && list.size() > 1) {
                            pLayout.addView(createDividerView());
                        }
                    } else if (index == 1 && list.size() > 1 && jobView == null) {
                        pLayout.addView(createDividerView());
                    }

                    if (!isDep && convertView != null) {
                        pLayout.addView(createDividerView());
                        pLayout.addView(convertView);
                    }
                } else {
                    overLayout.addView(createDividerView());// 超过2项的放入折叠布局
                    if (convertView != null) {
                        isDep = true;
                        overLayout.addView(convertView);
                    } else if (jobView != null) {
                        isJob = true;
                        overLayout.addView(jobView);
                    }
                    if (!isJob && jobView != null) {
                        overLayout.addView(createDividerView());
                        overLayout.addView(jobView);
                    }

                    if (!isDep && convertView != null) {
                        overLayout.addView(createDividerView());
                        overLayout.addView(convertView);
                    }
                }
            } catch (Exception e) {
                LogHelper.e("getContentView:", "getContentView" + e.getMessage(), e);
            }
        }
    }

    /**
     * Opens the org browser at the given org id with isFromNormalOrg false and a right-to-left
     * slide.
     */
    final void openOrgPage(String org) {
        Intent orgIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orgId", org);
        bundle.putBoolean("isFromNormalOrg", false);
        orgIntent.putExtras(bundle);
        orgIntent.setClass(this, NavOrgActivity.class);
        startActivity(orgIntent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 启动发短信界面
     *
     * @param num 发送者号码
     */
    final void sendSms(String num) {
        // Opens an SMS composer for the number with an empty body. If no app handles it, the
        // exception is caught and a toast reports that no SMS app is installed.
        try {
            Intent intent = new Intent("android.intent.action.SENDTO",
                    Uri.parse("smsto:" + num));
            intent.putExtra("sms_body", "");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(XTUserInfoFragmentActivity.this, "您的手机中未安装短信应用");
        }
    }

    /**
     * Builds a one-picture gallery at position 0 with the extra buttons and index hidden, and
     * marks the viewer as opened from the profile page.
     */
    final void openPictureViewer(String url) {
        GalleryLink link = new GalleryLink();
        link.original_pic = url;
        link.contentType = "image/jpg";
        ArrayList<GalleryLink> pictures = new ArrayList<GalleryLink>(1);
        pictures.add(link);
        Intent i = new Intent(getApplicationContext(), MultiImagesFrameActivity.class);
        i.putExtra("click_positon", 0);
        i.putExtra("pictures", pictures);
        i.putExtra("extra_buttons", false);
        i.putExtra("extra_index", false);
        i.putExtra("intent_is_from_userinfo", true);
        startActivity(i);
        this.overridePendingTransition(R.anim.head_in, -1);
    }

    /**
     * 根据偏移显示 alpha
     *
     * @param offset  偏移
     * @param instant 偏移未变时是否仍然刷新
     */
    private void applyHeaderOffset(int offset, boolean instant) {
        // Clamps the offset to the range -headerMaxOffset to 0. With a max of 600, -700 becomes
        // -600 and 50 becomes 0. An unchanged offset returns early unless instant is set.
        // Otherwise the fraction -offset / max is passed on, for example -300 gives 0.5.
        offset = Math.max(offset, -headerMaxOffset);
        offset = Math.min(offset, 0);
        int oldOffset = headerOffset;
        headerOffset = offset;
        if (offset == oldOffset && !instant) {
            return;
        }
        updateTitleAlpha((float) -offset / headerMaxOffset, headerMaxOffset, -offset);
    }

    /**
     * 尝试解析 intent
     */
    private void resolveIntentUser(Intent intent) {
        // Only runs when neither userId nor headerInfo is known. The id is first looked up as an
        // outside friend with AppConfig.EXT_ID_SUFFIX removed, keeping the suffixed id if found.
        // Otherwise it is looked up as a normal person and the stripped id is kept. If neither
        // lookup finds a person, the raw id is kept with no person. A user who is not logged in is
        // sent to StartActivity instead.
        if (intent == null)
            return;

        if (StringUtils.isEmpty(userId) && headerInfo == null) {

            Uri uri = intent.getData();
            if (uri != null) {
                String userId = DialogUtils.getUriParameter(uri, "id");
                if (!StringUtils.isEmpty(userId)) {
                    if (!ContactCache.isLogin()) {
                        ActivityNavigator.startActivity(this, StartActivity.class);
                    } else {
                        // Cuts at the last occurrence of the suffix, so "abc" plus the suffix
                        // becomes "abc". An id without the suffix is kept as is.
                        String trueUserId = userId.endsWith(AppConfig.EXT_ID_SUFFIX) ? userId
                                .substring(0, userId.lastIndexOf(AppConfig.EXT_ID_SUFFIX)) : userId;

                        // The DAO mode stays on whichever lookup ran last, so a later query made
                        // elsewhere sees that mode.
                        personDao.setExtFriendMode(true);
                        ContactPerson person = personDao.queryPerson(trueUserId);
                        if (person != null && person.isExtFriend()) {
                            this.userId = userId;
                            headerInfo = person;
                            personDetail = (ContactPerson) headerInfo;
                        } else {
                            personDao.setExtFriendMode(false);
                            person = personDao.queryPerson(trueUserId);
                            if (person != null) {
                                this.userId = trueUserId;
                                headerInfo = person;
                                personDetail = (ContactPerson) headerInfo;
                            } else {
                                this.userId = userId;
                                headerInfo = null;
                                personDetail = null;
                            }
                        }
                    }
                }
            }

        }
    }

    private void loadData() {
        headerController = new UserInfoHeaderController(this);
        Bundle bundle = getIntent().getExtras();
        readOnly = getIntent().getBooleanExtra("readOnly", false);
        // The URI's last path segment is read before the extras. The bundle value then overwrites
        // extraUserId whenever a bundle is present, even with null. hasWbUserId is computed in
        // between, from the URI value.
        if (TextUtils.isEmpty(extraUserId)) {
            // 外网跳转,从data中获取userId
            Uri uri = getIntent().getData();
            if (uri != null) {
                extraUserId = uri.getLastPathSegment();
            }
        }

        if (StringUtils.isNotEmpty(extraUserId) && !"null".equals(extraUserId)) {
            hasWbUserId = true;
        }
        if (bundle != null) {
            userId = bundle.getString("userId");

            extraUserId = bundle.getString(IntentExtras.EXTRA_USER_ID);
            groupType = bundle.getInt("extra_group_type", 0);
            headerInfo = (ChatTargetInfo) bundle.getSerializable("header");
        }

        // A "header" extra that is a ContactPerson becomes personDetail. A cached person for
        // userId then takes precedence over it.
        if (headerInfo != null) {
            if (headerInfo instanceof ContactPerson) {
                if (bundle != null) {
                    personDetail = (ContactPerson) bundle.getSerializable("header");
                }
            }
        }

        if (userId != null) {
            ContactPerson per = PersonCacheItem.getPersonDetail(userId);
            if (per != null) {
                personDetail = per;
            }
        }

        // 解析是否是 uri intent
        resolveIntentUser(getIntent());
        // For an outside friend's id, refreshUserView runs in the onPostExecute of an ApiRequest
        // task, and the task id is kept so onDestroy can cancel it. Other ids refresh at once.
        if (userId != null && userId.endsWith(AppConfig.EXT_ID_SUFFIX)) {
            requestId = ApiRequest.execute(null, new ApiRequest.Task() {
                @Override
                public void onPostExecute(Object result) {
                    refreshUserView();
                }
            });
        } else {
            refreshUserView();
        }

        // Shows the placeholder portrait until refreshPersonView loads the real photo.
        ImageLoadOptions.load(this, null, portraitView, R.drawable.common_img_people);

        if (readOnly) {
            headerController.setProgressVisibility(View.GONE);
            mTitleBar.setPopUpBtnEnable(false);
            weiboLink.setVisibility(View.GONE);
        }

        // A badge is created only for a person who is inactive or has not opened an account, so
        // badgeView stays null for everyone else. The admin edit button appears only when
        // canEditPerson allows it and takes the person's gender colours.
        if (personDetail != null) {
            // 未激活或已离职时显示角标
            if (!personDetail.isAcitived() || !personDetail.hasOpened()) {
                badgeView = new BadgeView(portraitView.getContext(), portraitView);
                updateBadge(badgeView, personDetail);
            }

            // 一进页面就判断右上角是否显示管理员的图标
            if (canEditPerson(personDetail)) {
                mTitleBar.setRightAdminBtnStatus(View.VISIBLE);
                if (personDetail.gender == 2) {
                    mTitleBar.setTopAdminBackground(R.drawable.xtuserinfo_top_admin_female);
                } else {
                    mTitleBar.setTopAdminBackground(R.drawable.xtuserinfo_top_admin_male);
                }
            } else {
                mTitleBar.setRightAdminBtnStatus(View.GONE);
            }

            mTitleBar.setTopAdminClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startEditColleague(personDetail, orgId);
                        }
                    });
        }

        // The controller gets the person, the header target, the shared contact list and a
        // listener. The listener's chat click triggers the recent-contacts broadcast on exit, and
        // its call click dials the default phone when there is one.
        headerController.setPerson(personDetail);
        headerController.setHeaderInfo(userId, headerInfo, title, groupType);
        headerController.setContacts(mLoginContacts);
        headerController
                .setListener(new UserInfoHeaderController.UserHeaderControllerListener() {
                    @Override
                    public void onWeTalkClick() {
                        notifyRecentContacts = true;
                    }

                    @Override
                    public void onCallMsgClick() {
                        if (personDetail != null && !TextUtils.isEmpty(personDetail.defaultPhone)) {
                            startActivity(new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + personDetail.defaultPhone)));
                        }
                    }

                });

        // Tapping the portrait opens the full-size photo, and only when a photo URL exists.
        portraitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personDetail != null && !StringUtils.isEmpty(personDetail.photoUrl)) {
                    openPictureViewer(ImageHelper.getOriginalUrl(personDetail.photoUrl));
                }
            }
        });
        if (personDetail != null && personDetail.isExtFriend()) {
            medalRow.setVisibility(View.GONE);
        }
        // An outside friend's id gets a "more" button that opens showEditMenu.
        if (userId != null && userId.endsWith(AppConfig.EXT_ID_SUFFIX)) {
            // An outside friend's menu: edit the remarks or delete the friend.
            mTitleBar.setRightBtnText(R.string.more);
            mTitleBar.setTopRightClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditMenu();
                }
            });
        }
        fetchUserInfo();
    }

    /**
     * Null unless loadData created it for an inactive or unopened person. updateBadge ignores a
     * null badge.
     */
    public BadgeView badgeView;

    /**
     * A null or empty list hides the contact, other and job sections at once. Otherwise the list
     * is copied into mLoginContacts and every section is rebuilt inside an ApiRequest task's
     * onPostExecute. When reloadOther is true the progress view is hidden there too.
     */
    final void showContactSection(final List<ExtraItem> contacts, final boolean reloadOther) {

        if (contacts != null && !contacts.isEmpty()) {
            ApiRequest.execute(null, new ApiRequest.Task() {
                @Override
                public void onPostExecute(Object result) {
                    List<ExtraItem> items = new ArrayList<ExtraItem>(contacts);
                    mLoginContacts.clear();
                    mLoginContacts.addAll(items);
                    refreshAllSections();
                    if (reloadOther) {
                        headerController.setProgressVisibility(View.GONE);
                    }
                }
            });
        } else {
            contactSection.setVisibility(View.GONE);
            otherSection.setVisibility(View.GONE);
            jobSection.setVisibility(View.GONE);
        }
    }

    /**
     * Each section clears its layouts and collapses its overflow before adding rows, so repeated
     * calls do not duplicate rows and a redraw starts collapsed. Contacts and other info show the
     * expand row above 3 items and jobs above 2, matching the row builders. Expanding posts
     * message 0, 1 or 2 after 20 ms.
     */
    final void refreshAllSections() {
        if (mLoginContacts != null && mLoginContacts.size() > 0) {
            List<ExtraItem> loginContacts = new ArrayList<ExtraItem>();
            loginContacts.addAll(mLoginContacts);
            contactSection.setVisibility(View.VISIBLE);
            mobileLayout.setVisibility(View.VISIBLE);
            mobileOverflowLayout.setVisibility(View.GONE);
            mobileLayout.removeAllViews();
            mobileOverflowLayout.removeAllViews();
            if (loginContacts.size() > 3) {
                mobileDownRow.setVisibility(View.VISIBLE);
                mobileDownRow.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 0;
                        mHandler.sendMessageDelayed(msg, 20);
                    }
                });
            } else {
                mobileDownRow.setVisibility(View.GONE);
            }
            addContactRows(loginContacts, mobileLayout, mobileOverflowLayout);
            // The rows are built but the section is hidden for an outside person who is not a
            // friend.
            if (personDetail != null && personDetail.isExtPerson() && !personDetail.isExtFriend()) {
                contactSection.setVisibility(View.GONE);
            } else {
                contactSection.setVisibility(View.VISIBLE);
            }
        } else {
            contactSection.setVisibility(View.GONE);
        }

        // 显示角色
        if (!StringUtils.isEmpty(roleInfoStr)) {
            roleInfoLabel.setText(XTUserInfoFragmentActivity.this.getResources().getString(R.string.colleatue_roleinfo_title));
            roleInfoValue.setText(roleInfoStr);
            roleInfoRow.setVisibility(View.GONE);
        } else {
            roleInfoRow.setVisibility(View.GONE);
        }

        if (otherContacts != null && otherContacts.size() > 0) {
            List<ExtraItem> others = new ArrayList<ExtraItem>();
		others.addAll(otherContacts);
            otherSection.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.VISIBLE);
            otherOverflowLayout.setVisibility(View.GONE);
            otherLayout.removeAllViews();
            otherOverflowLayout.removeAllViews();
            if (others.size() > 3) {
                otherDownRow.setVisibility(View.VISIBLE);
                otherDownRow.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 2;
                        mHandler.sendMessageDelayed(msg, 20);
                    }
                });
            } else {
                otherDownRow.setVisibility(View.GONE);
            }
            addContactRows(others, otherLayout, otherOverflowLayout);
        } else {
            otherSection.setVisibility(View.GONE);
        }
        if (orgInfos != null && orgInfos.size() > 0) {
            List<OrgInfo> jobs = new ArrayList<OrgInfo>();
            jobs.addAll(orgInfos);
            jobSection.setVisibility(View.VISIBLE);
            jobLayout.setVisibility(View.VISIBLE);
            jobOverflowLayout.setVisibility(View.GONE);
            jobLayout.removeAllViews();
            jobOverflowLayout.removeAllViews();
            if (jobs.size() > 2) {
                jobDownRow.setVisibility(View.VISIBLE);
                jobDownRow.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        mHandler.sendMessageDelayed(msg, 20);
                    }
                });
            } else {
                jobDownRow.setVisibility(View.GONE);
            }
            addOrgRows(jobs, jobLayout, jobOverflowLayout);
        } else {
            jobSection.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the badge for the current user. For others it shows the leave badge when the person is
     * inactive and has a name. Failing that, it shows the unactivated badge when they have not
     * opened an account and have a name. Otherwise it stays hidden. An active but unopened person
     * named "A" gets the unactivated text.
     */
    public void updateBadge(BadgeView badge, ContactPerson person) {
        if (badge == null || person == null) {
            return;
        }

        if (person.id != null && person.id.equals(CurrentUser.get().id)) {
            badge.hide();
        } else {
            badge.hide();
            if (!person.isAcitived() && !StringUtils.isEmpty(person.name)) {
                setLeaveBadge(badge, true);
            } else if (!person.hasOpened() && !StringUtils.isEmpty(person.name)) {
                setUnactivedBadge(badge, false);
            } else {
                badge.hide();
            }
        }
    }

    /**
     * leaderList is replaced on each call, while the adapter and presenter are created only on the
     * first. The down and up arrows switch the adapter's order between ascending and descending.
     * Tapping a leader opens this same page for that leader's id.
     */
    public void initLeaderSection(PersonInfo person) {
        leaderList = new ArrayList<>();
        if (leaderAdapter == null) {
            leaderAdapter = new LeaderGridAdapter(leaderList, this);
            leaderGrid.setAdapter(leaderAdapter);
        }
        if (leaderPresenter == null) {
            leaderPresenter = new LeaderPresenter(person);
            leaderPresenter.setView(this);
            leaderPresenter.onCreate();
        }
        leaderDownIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                leaderDownIcon.setVisibility(View.GONE);
                leaderUpIcon.setVisibility(View.VISIBLE);
                leaderAdapter.setAsc(true);
                leaderAdapter.notifyDataSetChanged();
            }
        });
        leaderUpIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                leaderDownIcon.setVisibility(View.VISIBLE);
                leaderUpIcon.setVisibility(View.GONE);
                leaderAdapter.setAsc(false);
                leaderAdapter.notifyDataSetChanged();
            }
        });
        leaderGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                PersonLeader orgLeader = leaderList.get(position);
                Intent userInfo = new Intent(XTUserInfoFragmentActivity.this,
                        XTUserInfoFragmentActivity.class);
                userInfo.putExtra("userId", orgLeader.id);
                startActivity(userInfo);
            }
        });
    }

    /**
     * false hides the badge. true sets the leave text and a square size taken from the same
     * dimension on both sides.
     */
    public void setLeaveBadge(BadgeView badge, boolean isLeave) {
        if (badge == null) {
            return;
        }
        if (!isLeave) {
            badge.hide();
        } else {
            badge.setText(R.string.user_is_leave);
            badge.setSize(
                    (int) badge.getContext().getResources()
                            .getDimension(R.dimen.common_menber_info_avatar_tips_width_big),
                    (int) badge.getContext().getResources()
                            .getDimension(R.dimen.common_menber_info_avatar_tips_width_big));
        }
    }

    /**
     * The flag is the reverse of the leave case: true hides the badge, and false shows the
     * unactivated text at the same square size.
     */
    public void setUnactivedBadge(BadgeView badge, boolean isActive) {
        if (badge == null) {
            return;
        }
        if (isActive) {
            badge.hide();
        } else {
            badge.setText(R.string.user_status_unactived);
            badge.setSize(
                    (int) badge.getContext().getResources()
                            .getDimension(R.dimen.common_menber_info_avatar_tips_width_big),
                    (int) badge.getContext().getResources()
                            .getDimension(R.dimen.common_menber_info_avatar_tips_width_big));
        }
    }

    /**
     * Shown and hidden together with the add-to-CRM row by onAddCrmContactChanged and initViews.
     */
    private View addContactDivider;

    /**
     * The remark row is reused to show a non-clickable team name for outside people who have
     * opened an account. A null or empty company name shows the "undefined" string resource.
     * Internal and unopened people have the row hidden, and a null person leaves it unchanged.
     */
    private void showExtPersonCompany(ContactPerson person, RemarkBean remarkBean) {
        if (person != null) {
            if (person.isExtPerson()) {
                if (person.hasOpened()) {
                    extRemarkRow.setVisibility(View.VISIBLE);
                    extRemarkRow.setClickable(false);
                    extRemarkRow.setEnabled(false);
                    extRemarkIcon.setVisibility(View.GONE);
                    extRemarkType.setText("团队名");
                    if (person.company_name == null) {
                        extRemarkValue
                                .setText(getResources().getString(R.string.colleague_jobtitle_undefine));
                    } else {
                        extRemarkValue
                                .setText(StringUtils.isEmpty(person.company_name)
                                        ? getResources().getString(R.string.colleague_jobtitle_undefine)
                                        : person.company_name);
                    }
                } else {
                    extRemarkRow.setVisibility(View.GONE);
                }

            } else {
                extRemarkRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the person, the orgId field and the org list to the editor. The result comes back
     * under editRequestCode.
     */
    private void startEditColleague(ContactPerson person, String orgId) {
        Intent addIntent = new Intent();

        addIntent.setClass(XTUserInfoFragmentActivity.this, EditColleagueInfoActivity.class);
        addIntent.putExtra("Colleague_Info_PersonDetail", person);
        addIntent.putExtra("Colleague_info_person_orgId", orgId);
        addIntent.putExtra("Colleague_info_person_orgInfo", (Serializable) orgInfos);

        startActivityForResult(addIntent, editRequestCode);
    }

    private final int pickRequestCode = 123;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every case ignores a cancelled result or missing data. Code 5 redraws the current
        // person. The remarks editor triggers a server reload, and the colleague editor redraws
        // only when it reports a change, taking the returned person when one is sent.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5: {
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                refreshPersonView(personDetail);
                break;
            }
            case remarkRequestCode: {
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                requestUserDetail(userId);
                break;
            }
            case editRequestCode: {
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                boolean needRefresh = data.getBooleanExtra("intent_persondetail_change", false);
                ContactPerson newPerson = (ContactPerson) data
                        .getSerializableExtra("intent_persondetail_result");
                if (needRefresh) {
                    if (newPerson != null) {
                        personDetail = newPerson;
                    }
                    refreshPersonView(personDetail);
                }
                break;
            }
            case crmRequestCode:
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                // Picked contacts come from the ReplyContactCache singleton, not from the intent.
                // The cache is cleared after copying so they do not carry over to the next pick.
                // Only the first pick is used as the person to move the CRM customer to.
                List<ContactPerson> datas = new ArrayList<>();
                List<ContactPerson> selectDatas = (List<ContactPerson>) ReplyContactCache.getInstance().getPersons();
                if (selectDatas != null) {
                    datas.addAll(selectDatas);
                }
                ReplyContactCache.getInstance().clear();
                if (!datas.isEmpty()) {
                    ContactPerson person = datas.get(0);
                    buluoPresenter.changeCrmCompany(crmCustomerId, person, remarkJson, crmType, crmCompanyId, crmContactId,
                            crmOwnerId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both CRM links pass an encoded redirect path in "redirectUrl". A customer id "C1" becomes
     * the routerUrl "/view/C1" inside the encoded path. The add-contact link puts userId and the
     * person's name in the path, so it needs personDetail to be set. The medal and weibo links
     * prefer wbUserId over extraUserId.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_extfriend_remarks: {
                Intent remarkIntent = new Intent();

                remarkIntent.putExtra("extId", personDetail.id);
                remarkIntent.putExtra("to_remark_persondetail", personDetail);
                remarkIntent.putExtra("oldRemarks", remarkBean);

                remarkIntent.setClass(XTUserInfoFragmentActivity.this,
                        ExtraFriendRemarksActivity.class);

                startActivityForResult(remarkIntent, remarkRequestCode);
                break;
            }
            case R.id.ll_check_medal: {
                String uid = extraUserId;
                if (personDetail != null) {
                    uid = personDetail.wbUserId;
                }
                LightAppRuntime.launchAppWithParam(this, "10171",
                        "userId=" + uid + "&source=" + "hisAchievement");
                break;
            }
            case R.id.tv_goto_weibo: {
                String uid = extraUserId;
                if (personDetail != null) {
                    uid = personDetail.wbUserId;
                }
                WeiboNavigator.openUserHome(XTUserInfoFragmentActivity.this, uid);
                break;
            }
            case R.id.iv_buluo_friendship: {
                if (!isFollowing) {
                    buluoPresenter.follow(personDetail);
                } else {
                    buluoPresenter.unfollow(personDetail);
                }
                break;
            }
            case R.id.tv_crmcompany_move:
                ContactPicker.open(this, Boolean.valueOf(false), crmRequestCode);
                break;
            case R.id.v_crmcompany_type_values:
                AnalyticsTracker.trackEvent(this,
                        getResources().getString(R.string.umenkey_about_crm),
                        getResources().getString(R.string.extpersonInfo_crm_crmCompany),
                        "exfriend_detail_open_CRM");
                String param6 = UrlUtils.encode("/crmlight/vue/redirect.html?appName=customer&routerUrl=" + "/view/" + crmCustomerId);
                String extParam6 = "redirectUrl=" + param6;
                LightAppRuntime.launchAppWithParam(this, crmAppId, extParam6);
                break;
            case R.id.ll_add_crmcustomer_contact:
                AnalyticsTracker.trackEvent(XTUserInfoFragmentActivity.this,
                        getResources().getString(R.string.umenkey_about_crm),
                        getResources().getString(R.string.extpersonInfo_crm_changePerson),
                        "exfriend_detail_open_CRM");

                String param8 = UrlUtils.encode("/crmlight/vue/customer.html#!/public/create/" + userId + "/" + personDetail.name + "/");
                String extParam8 = "redirectUrl=" + param8;
                LightAppRuntime.launchAppWithParam(this, crmAppId, extParam8);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCrmMoveChanged(boolean isVisible) {
        // Only a true flag does anything. Without a userId the move link is replaced by the arrow.
        // With one, the person is reloaded, and message 4 then redraws the CRM rows from the
        // person's move flag.
        if (isVisible) {
            if (StringUtils.isEmpty(userId)) {
                crmMoveText.setVisibility(View.GONE);
                crmCompanyArrow.setVisibility(View.VISIBLE);
            } else {
                requestUserDetail(userId);
            }
        }

    }

    @Override
    public void onAddCrmContactChanged(boolean flag) {
        // The add-to-CRM row shows only when the flag is set, the person is an outside non-friend,
        // and no CRM customer is linked yet. A true flag reads personDetail without a null check.
        if (flag) {
            if (!personDetail.isExtPerson() || personDetail.isExtFriend()) {
                addCrmContactRow.setVisibility(View.GONE);
                addContactDivider.setVisibility(View.GONE);
            } else {
                if (StringUtils.isEmpty(crmCustomerId)) {
                    addCrmContactRow.setVisibility(View.VISIBLE);
                    addContactDivider.setVisibility(View.VISIBLE);
                } else {
                    addCrmContactRow.setVisibility(View.GONE);
                    addContactDivider.setVisibility(View.GONE);
                }
            }
        } else {
            addCrmContactRow.setVisibility(View.GONE);
            addContactDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 关注状态
     */
    @Override
    public void onFollowStateChanged(int state) {
        // 0 hides the button, 1 shows "follow" and 2 shows "following". Other values change
        // nothing and keep the previous isFollowing.
        switch (state) {
            case 0:
                isFollowing = false;
                followButton.setVisibility(View.GONE);
                break;
            case 1:
                isFollowing = false;
                followButton.setVisibility(View.VISIBLE);
                followButton.setBackgroundResource(R.drawable.profile_tip_follow_normal);
                break;
            case 2:
                isFollowing = true;
                followButton.setVisibility(View.VISIBLE);
                followButton.setBackgroundResource(R.drawable.profile_tip_follow_press);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeadersLoaded(List<PersonLeader> leaders, List<PersonLeader> moreLeaders) {
        // The expand arrow appears only when more than 3 extra leaders exist, for example with 5.
        // An empty leader list hides the whole section. If initLeaderSection has not run,
        // leaderList is null and the section is left as it was.
        if (moreLeaders != null && moreLeaders.size() > 3) {
            leaderDownIcon.setVisibility(View.VISIBLE);
        } else {
            leaderDownIcon.setVisibility(View.GONE);
            leaderUpIcon.setVisibility(View.GONE);
        }
        if (leaders != null && leaders.size() > 0) {
            if (leaderList != null) {
                leaderSection.setVisibility(View.VISIBLE);
                leaderList.clear();
                leaderList.addAll(leaders);
                leaderAdapter.notifyDataSetChanged();
            }
        } else {
            leaderSection.setVisibility(View.GONE);
            leaderDownIcon.setVisibility(View.GONE);
            leaderUpIcon.setVisibility(View.GONE);
        }
    }

    public void requestUserDetail(String uid) {
        // A null id and that one fixed id are never requested.
        if (uid == null || "XT-10000".equals(uid)) {
            return;
        }
        List<String> ids = new ArrayList<>();
        ids.add(uid);

        // The id is sent as a one-element JSON array, for example ["u1"].
        JSONArray jsonIds = new JSONArray(ids);
        if (jsonIds == null) {
            return;
        }
        Request request;
        PersonByIdsResponse result;

        // Suffixed ids use the outside-person request with extra fields. Its response type is a
        // PersonByIdsResponse too, which lets the listener read people from either.
        if (uid.endsWith(AppConfig.EXT_ID_SUFFIX)) {
            request = new ExtPersonByIdsRequest();
            result = new ExtPersonByIdsResponse();
            ((ExtPersonByIdsRequest) request).ids = jsonIds.toString();
            ((ExtPersonByIdsRequest) request).isGetExtra = true;
        } else {
            request = new PersonByIdsRequest();
            result = new PersonByIdsResponse();
            ((PersonByIdsRequest) request).ids = jsonIds.toString();
        }
        HttpClient.send(request, result, new HttpClient.ResponseListener() {
            @Override
            public void onResponse(Response response) {
                if (!response.isOk()) {
                    return;
                }

                List<ContactPerson> people = ((PersonByIdsResponse) response).people;
                if (people == null || people.isEmpty()) {
                    return;
                }
                // The first returned person replaces personDetail, and outside people also replace
                // remarkBean. The header and title then redraw, and the leader section is set up
                // only once. Messages 4, 5 and 7 are queued without delay and run in that order
                // after this callback returns.
                personDetail = people.get(0);
                if (personDetail.isExtPerson()) {
                    remarkBean = personDetail.remarkBean;
                }
                headerController.setPerson(personDetail);
                refreshUserView();
                initPresenter(personDetail);
                // The leaders load once, for the person the server has named.
                if (leaderPresenter == null) {
                    initLeaderSection(personDetail);
                }

                mHandler.sendEmptyMessage(4);
                mHandler.sendEmptyMessage(5);
                mHandler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * 填充数据
     */
    public void refreshPersonView(ContactPerson person) {
        // Draws the name, gender colours, photo and a single phone row. An internal person also
        // gets a part-time job entry. A blank default phone leaves the existing contact rows
        // untouched. The finally block runs even when drawing throws: it enables chat and call
        // when userId is set, hides the weibo link for outside people and reloads from the server
        // when online. A null person only triggers the reload.
        if (person != null) {
            try {
                setTextSafe(nameView, person.name);
                updateGenderStyle(person.gender);
                // 每个组织下的部门和职位
                ParttimeJob partJob = new ParttimeJob();
                partJob.companyName = person.eName;
                partJob.department = StringUtils.isEmpty(person.department) ? "未设置"
                        : person.department;
                partJob.jobTitle = StringUtils.isEmpty(person.jobTitle) ? "未设置"
                        : person.jobTitle;
                mParttimeJobs.clear();
                if (!person.isExtPerson()) {// 对于混员不需要显示以下的信息
                    mParttimeJobs.add(partJob);
                }
                List<ExtraItem> contactsInfo = new ArrayList<ExtraItem>();
                ExtraItem contactItem;
                if (!StringUtils.isBlank(person.defaultPhone)) {
                    contactItem = new ExtraItem();
                    contactItem.name = "电话";
                    contactItem.type = "P";
                    contactItem.value = person.defaultPhone;
                    contactsInfo.add(contactItem);
                }

                if (contactsInfo.size() > 0) {
                    showContactSection(contactsInfo, true);
                }

                if (person.photoUrl != null) {
                    ImageLoadOptions.load(this, ImageHelper.getOriginalUrl(person.photoUrl), portraitView, R.drawable.common_img_people);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (StringUtils.isNotEmpty(userId)) {
                    headerController.chatButton.setEnabled(true);
                    headerController.callButton.setEnabled(true);
                }
                headerController.setPerson(person);
                if (person.isExtPerson()) {
                    weiboLink.setVisibility(View.GONE);
                } else {
                    weiboLink.setVisibility(View.VISIBLE);
                }
                if (AppContextHolder.NetworkState.isConnected()) {
                    if (StringUtils.isNotEmpty(userId)) {
                        requestUserDetail(userId);
                    }
                } else {
                    ToastUtils.showToast(context, getString(R.string.no_connection));
                }
            }
        } else {
            if (AppContextHolder.NetworkState.isConnected()) {
                requestUserDetail(userId);
            } else {
                ToastUtils.showToast(context, getString(R.string.no_connection));
            }
        }
    }

    @Override
    public void showHeaderBackground(Bitmap bitmap) {
        // A null bitmap keeps the current background. Otherwise it becomes the header content
        // background, using the pre-API-16 setter on older devices.
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentLayout.setBackground(drawable);
            } else {
                contentLayout.setBackgroundDrawable(drawable);
            }
        }
    }

    final void updateGenderStyle(int gendar) {
        // 0 hides the gender icon but keeps the male colours, 1 shows the male icon, and 2
        // switches the icon, call and message colours to the female set. Other values leave the
        // styles as they are.
        switch (gendar) {
            case 0:
                genderIcon.setVisibility(View.GONE);
                genderIcon.setBackgroundResource(R.drawable.profile_tip_male);

                callButton.setTextColor(getResources().getColor(R.color.accent_fc5));
                callIcon.setBackgroundResource(R.drawable.profile_tip_phone_male_bg);

                messageButton.setTextColor(getResources().getColor(R.color.accent_fc5));
                messageIcon.setBackgroundResource(R.drawable.profile_tip_message_male_bg);
                break;
            case 1:
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setBackgroundResource(R.drawable.profile_tip_male);

                callButton.setTextColor(getResources().getColor(R.color.accent_fc5));
                callIcon.setBackgroundResource(R.drawable.profile_tip_phone_male_bg);

                messageButton.setTextColor(getResources().getColor(R.color.accent_fc5));
                messageIcon.setBackgroundResource(R.drawable.profile_tip_message_male_bg);
                break;
            case 2:
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setBackgroundResource(R.drawable.profile_tip_female);

                callButton.setTextColor(getResources().getColor(R.color.common_pink));
                callIcon.setBackgroundResource(R.drawable.profile_tip_phone_female_bg);

                messageButton.setTextColor(getResources().getColor(R.color.common_pink));
                messageIcon.setBackgroundResource(R.drawable.profile_tip_message_female_bg);
                break;
        }
    }

    /**
     * 刷新CRM信息
     *
     * @param contactPerson
     */
    final void refreshCrmInfo(PersonInfo contactPerson) {
        // Only outside people get a CRM section, and it is hidden when both type and company are
        // empty. The company row needs a company and the customer type value. Type "客户" with
        // company X and move true shows the move link and leaves the arrow invisible, still taking
        // its space.
        if (contactPerson != null && contactPerson.isExtPerson(contactPerson.id)) {
            if (StringUtils.isEmpty(contactPerson.crmType)
                    && StringUtils.isEmpty(contactPerson.crmCompany)) {
                crmSection.setVisibility(View.GONE);
            } else {
                crmSection.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(contactPerson.crmType)) {
                    crmTypeRow.setVisibility(View.VISIBLE);
                    crmTypeValue.setText(contactPerson.crmType);
                } else {
                    crmTypeRow.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(contactPerson.crmCompany)) {
                    if (!StringUtils.isEmpty(contactPerson.crmType)
                            && contactPerson.crmType.equals("客户")) {
                        crmCompanyRow.setVisibility(View.VISIBLE);
                        crmCompanyValue.setText(contactPerson.crmCompany);
                        if (contactPerson.move) {
                            crmMoveText.setVisibility(View.VISIBLE);
                            crmCompanyArrow.setVisibility(View.INVISIBLE);
                        } else {
                            crmMoveText.setVisibility(View.GONE);
                            crmCompanyArrow.setVisibility(View.VISIBLE);
                        }
                    } else {
                        crmCompanyRow.setVisibility(View.GONE);
                    }
                } else {
                    crmCompanyRow.setVisibility(View.GONE);
                }
            }
        } else {
            crmSection.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新好友备注信息,展示为json格式
     */
    final void refreshCustomRemarks(PersonInfo contact) {
        // Uses the person's custom remarks when there are any. Otherwise it builds entries from
        // remarkBean through buildRemarkJson, which also sets remarkEntries, and hides the section
        // when that yields nothing. Rows are rebuilt from scratch, each followed by a divider.
        if (contact != null && contact.isExtPerson(contact.id)) {
            List<ExtraItem> customRemarks = contact.customRemarks;
            if (customRemarks == null || customRemarks.size() <= 0) {
                String json = buildRemarkJson(contact);
                if (StringUtils.isEmpty(json)) {
                    extRemarkSection.setVisibility(View.GONE);
                    return;
                } else {
                    remarkJson = json;
                    customRemarks = remarkEntries;
                    if (customRemarks == null || customRemarks.size() <= 0) {
                        extRemarkSection.setVisibility(View.GONE);
                        return;
                    }
                }
            }
            extRemarkSection.setVisibility(View.VISIBLE);
            extRemarkContainer.removeAllViews();
            for (int i = 0; i < customRemarks.size(); i++) {
                ExtraItem item = customRemarks.get(i);
                View contactRow = createContactRow();
                contactRow.findViewById(R.id.ho_row_img).setVisibility(View.GONE);
                ((TextView) contactRow.findViewById(R.id.contact_manager_people))
                        .setVisibility(View.GONE);
                TextView contactText = (TextView) contactRow.findViewById(R.id.contact_text);
                TextView contactValue = (TextView) contactRow.findViewById(R.id.contact_value);

                setTextSafe(contactText, item.name);
                setTextSafe(contactValue, item.value);

                extRemarkContainer.addView(contactRow);
                extRemarkContainer.addView(createDividerView());
            }
        } else {
            extRemarkSection.setVisibility(View.GONE);
        }
    }

    /**
     * Adds name, company and job title entries in that order, skipping empty ones, so name "Li"
     * and job "PM" give two entries. Returns null when there is no remark bean, leaving
     * remarkEntries unchanged. Returns "" when RemarkUtils yields no array.
     */
    private String buildRemarkJson(PersonInfo contact) {
        String remarkJson = null;
        if (contact != null && contact.remarkBean != null) {

            remarkEntries = new ArrayList<ExtraItem>();
            RemarkBean remarkBean = contact.remarkBean;
            String name = remarkBean.name, company_nane = remarkBean.companyName, jobTitle = remarkBean.jobTitle;

            if (!StringUtils.isEmpty(name)) {
                ExtraItem em = RemarkUtils.createItem("姓名", name);
                remarkEntries.add(em);
            }

            if (!StringUtils.isEmpty(company_nane)) {
                ExtraItem em = RemarkUtils.createItem("公司名", company_nane);
                remarkEntries.add(em);
            }
            if (!StringUtils.isEmpty(jobTitle)) {
                ExtraItem em = RemarkUtils.createItem("职位", jobTitle);
                remarkEntries.add(em);
            }
            JSONArray ja = RemarkUtils.toJsonArray(remarkEntries);
            if (ja != null) {
                remarkJson = ja.toString();
            } else {
                remarkJson = "";
            }

        }

        return remarkJson;
    }
}
