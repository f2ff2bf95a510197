/*
 * Shows an organization's department tree one level at a time and serves as a browser, a person
 * picker or an admin editor, depending on the intent flags. readIntentExtras sets the mode flags
 * and takes any preselected people from ReplyContactCache. onCreate then builds the views and,
 * after 100 ms, calls loadOrgData, whose success handler stores currentOrg and calls showOrgDetail
 * to draw sub-departments, members, managers and the unallotted footer. orgStack holds the
 * departments above the current one: entering a sub-department pushes onto it, while back and
 * breadcrumb taps pop from it. Selections move between screens through the ReplyContactCache
 * singleton and the static collectionPersons list rather than intent extras, and onActivityResult
 * handles each returning screen by its request code.
 */
package com.dornemex.eas.eclite.ui;

import com.squareup.otto.Subscribe;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.LoadingDialog;
import com.melvenix.android.dailog.TipPopupWindow;
import com.melvenix.android.data.prefs.ChatPrefs;
import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.event.OrgChangeEvent;
import com.melvenix.android.image.ImageLoadOptions;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AddSonDepartmentActivity;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.melvenix.android.ui.adapter.BadgeHelper;
import com.melvenix.android.ui.adapter.BreadcrumbAdapter;
import com.melvenix.android.ui.adapter.OrgListAdapter;
import com.melvenix.android.ui.adapter.PersonItemHolder;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.event.EventBusManager;
import com.melvenix.android.ui.fragment.XTNavOrgLastFragmentActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.dslv.DragSortListView;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.ReplyContactCache;
import com.melvenix.android.util.TextHelper;
import com.melvenix.android.util.WaterMarkUtils;
import com.melvenix.client.R;
import com.dornemex.common.config.settings.AppEnvironment;
import com.melvenix.android.data.prefs.AppSettings;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.api.AddOrgMembersRequest;
import com.dornemex.eas.eclite.message.api.AddOrgMembersResponse;
import com.dornemex.eas.eclite.message.api.AdminStatusRequest;
import com.dornemex.eas.eclite.message.api.AdminStatusResponse;
import com.dornemex.eas.eclite.message.api.ExtPersonInfoRequest;
import com.dornemex.eas.eclite.message.api.ExtPersonInfoResponse;
import com.dornemex.eas.eclite.message.api.OrgInfoRequest;
import com.dornemex.eas.eclite.message.api.OrgInfoResponse;
import com.dornemex.eas.eclite.message.api.OrgUpdateResponse;
import com.dornemex.eas.eclite.message.api.PersonInfoRequest;
import com.dornemex.eas.eclite.message.api.PersonInfoResponse;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.DepartmentInfo;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.ResponseCallback;
import com.dornemex.eas.eclite.ui.contact.util.ContactFilter;
import com.dornemex.eas.eclite.ui.contract.OrgPickerContract;
import com.dornemex.eas.eclite.ui.picker.OrgPicker;
import com.dornemex.eas.eclite.ui.util.DisplayUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.common.PersonAvatarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门选择
 */
public class NavOrgActivity extends SwipeBackActivity
        implements EventBusManager.EventBusCallback<OrgChangeEvent>, OrgPickerContract.OrgCallback {

    /**
     * 跳其他组件用到的字段，为了避免Intent传输大量数据，用此方法。
     */
    public static List<ContactPerson> collectionPersons = null;

    /**
     * 页面是否处于活动状态
     */
    public static boolean isActive = false;
    /** 从轻应用设置部门头部进入 */
    public static String KEY_IS_FROM_LIGHTAPP_SETDEPT_HEADER = "intent_isfrom_lightapp_setdetp_header";
    /** 从轻应用设置部门头部进入时的orgId */
    public static String KEY_IS_FROM_LIGHTAPP_ORGID = "intent_isfrom_lightapp_orgid";
    /** 从scheme跳人员选择器 */
    public static String KEY_IS_FROM_SCHEME = "intent_isform_scheme";
    /** 从scheme跳人员选择器时的orgId */
    public static String KEY_SCHEME_ORGID = "intent_scheme_orgid";

    /**
     * Both keys are read in readIntentExtras and passed on unchanged by openSelectPersons, so the
     * collection screen sees the same assign-leader flag and leader id list.
     */
    private static final String EXTRA_INTENT_FROM_ASSIGN_LEADER = "intent_is_from_assign_leader";
    private static final String EXTRA_INTENT_LEADER_ID_LIST = "intent_leaderid_list";

    /**
     * Assigned in onCreate before initViews, because BreadcrumbAdapter is built with it and
     * mHandler dereferences it.
     */
    Activity activity;
    private View footerView;
    /** 提示弹窗 **/
    private TipPopupWindow tipPopup;
    // 多选确认view
    private RelativeLayout bottomLayout;
    /**
     * The adapter is built on the selectedPersons list itself, so any code that changes that list
     * must call notifyDataSetChanged afterwards for the bottom strip to follow.
     */
    private SelectedPersonAdapter selectedAdapter;
    private HorizontalListView selectedListView;// 横向list
    private TextView confirmButton;

    /**
     * 选择的人员列表
     **/
    List<ContactPerson> selectedPersons;
    LinearLayout deptEditLayout;// 编辑部门设置布局
    private View dividingLine;
    LinearLayout rootNameLayout;
    ImageView departmentPicture;
    TextView departmentName;
    Button managementButton;
    // 当有部门成员，部门为空。加缺省图
    View emptyMemberView;
    /**
     * 已赋予领导
     **/
    ArrayList<String> leaderIdList;
    /** 单选时当前选中的条目 **/
    View checkedItemView;
    private String eid;
    private LinearLayout footerContainer;
    /**
     * Breadcrumb strip over orgStack; it starts hidden, and showOrgDetail hides it at the root or
     * when the department chat row is shown.
     */
    HorizontalListView deptHorizontalList;
    /**
     * 面包屑
     */
    BreadcrumbAdapter breadcrumbAdapter;
    TextView addPeopleView;
    TextView addSubDeptView;
    TextView deptSettingView;
    private View managerSectionView;// 显示管理员布局
    private View peopleSectionView;// 显示部门人员布局
    /**
     * Together with isFromAddManager and isFromLightAppSelect, this lets the current user appear
     * in the pick lists built by openSelectPersons, refreshMembers and openUnallotPersons.
     */
    boolean isFromAddPeople;
    boolean isFromAddManager;
    private RelativeLayout deptChatLayout;
    private TextView deptChatName;
    private Button deptChatButton;
    /**
     * When true, the department chat row takes the breadcrumb's place, and its button opens the
     * collection screen for all members of currentOrg.
     */
    private boolean isShowDeptChat;
    private LinearLayout selectedPersonLayout;// 显示已添人员布局
    private View listTopContainer;
    private LinearLayout listDividingLine;// 已添管理员下划线
    LinearLayout headerPersonLayout;
    private HorizontalScrollView quickPersonScroll;
    TextView departmentCount;
    String schemeOrgId;
    /**
     * 组织选择器
     */
    OrgPicker orgPicker;
    LayoutInflater inflater;

    /**
     * The isFinishing check covers only messages that reach handleMessage; runnables posted with
     * postDelayed, as in onCreate and scheduleRefresh, are run by dispatchMessage and never pass
     * through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!activity.isFinishing()) {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Scrolls the breadcrumb strip to its full width, which is its end, just as the runnable
     * posted by scheduleRefresh does.
     */
    Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            deptHorizontalList.scrollTo(deptHorizontalList.getWidth());
        }
    };

    /**
     * A null id makes loadOrgData fall back to the orgId from the intent, or to an empty id when
     * there was none.
     */
    Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            loadOrgData(null, false);
        }
    };

    /**
     * 当前activity引用
     */
    Activity self = this;

    /**
     * 组部门数据列表
     */
    DragSortListView orgListView = null;
    /**
     * Created in initHeaderView around quickPersons; loadOrgData and the list listeners assume it
     * is non-null, so it must exist before the first load runs.
     */
    OrgListAdapter orgListAdapter = null;
    /**
     * The same list object is handed to OrgListAdapter and OrgPicker. showOrgDetail clears and
     * refills it in place, so its identity must not change.
     */
    List<DepartmentInfo> quickPersons = new ArrayList<>();

    /**
     * 记录组部门逐级缓存列表
     */
    List<OrgInfoResponse> orgStack = null;

    /**
     * 目前的组织架构
     */
    private String orgId = "";
    /**
     * Forwarded to the unallotted-department page in openLastOrg; readIntentExtras makes it the
     * opposite of isFromPersonSelect.
     */
    boolean isOrgItemClick = true;

    /**
     * 显示拖动排序提示
     **/
    boolean isShowDragTip = false;

    /**
     * 当前的部门信息
     */
    OrgInfoResponse currentOrg = null;
    boolean unused = false;
    /**
     * Set by showOrgDetail or goBackOrg when a department with a blank parent id is reached.
     * Nothing in this class sets it back, so once true it makes the first branch of goBackOrg
     * finish the page.
     */
    private boolean isRootOrg = false;
    /**
     * Picker mode: member rows get check marks, the bottom confirm bar is shown and member taps
     * toggle the selection instead of opening a profile.
     */
    boolean isFromPersonSelect = false;

    /**
     * 调用当前页面的来源
     */
    String fromWhere = "";
    /**
     * Only passed through to the collection screen; this class does not read it otherwise.
     */
    boolean isConfirmToShare = false;

    /**
     * true 结束Activity 否则 只清除缓存
     */
    boolean isSingleFinish = true;

    /**
     * 是否有人员
     */
    private boolean hasMembers = true;
    private LoadingDialog loadingDialog = null;

    /**
     * 是否多选
     **/
    boolean isMultipleChoice = true;

    /**
     * 层次数
     **/
    private int pageLevel = 1;

    /**
     * 为true时返回键回到上级部门
     **/
    boolean isFromNormalOrg = true;

    /** 群id **/
    private String chatGroupId = "";
    /** 是否来自聊天 **/
    boolean isFromChatting = false;
    /** 群已存在成员 **/
    List<ContactPerson> chatExistingMembers = new ArrayList<>();

    /**
     * 点击负责人头像
     */
    private View.OnClickListener personClickListener = new View.OnClickListener() {
        // The tag is the ContactPerson set by addQuickPerson. openDeptSetting also does nothing
        // for non-admins, so a tap by a regular user has no effect.
        @Override
        public void onClick(View v) {
            ContactPerson person = (ContactPerson) v.getTag();
            if (person != null && currentOrg != null) {
                openDeptSetting();
            }
        }
    };

    /**
     * 编辑模式
     **/
    boolean isEditMode = false;

    List<ContactPerson> managerList = new ArrayList<>();// 部门负责人列表
    private boolean isFirstLoad = false;

    /**
     * 未分配部门是否显示自己
     **/
    private boolean isShowMyselfUnallot = false;
    /** 从设置部门头部进入 */
    boolean hasOrgExtra = false;
    /** 从scheme跳人员选择器 */
    boolean isFromScheme = false;
    /** 从设置部门头部进入的orgId */
    private String extraOrgId = "";

    /** 从轻应用进入人员选择器 */
    private boolean isFromLightAppSelect = false;

    /**
     * 标记从已赋予领导进入选人
     **/
    boolean isFromAssignLeader = false;

    /**
     * Does nothing with an empty selection; updateConfirmButton also keeps the button disabled in
     * that case.
     */
    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedPersons != null && selectedPersons.size() > 0) {
                finishWithConfirm();
            }
        }
    };

    /**
     * Every finish through this override stores selectedPersons in ReplyContactCache and sets
     * RESULT_OK with an empty intent. Paths that need a different result, such as
     * finishWithConfirm, request 117 and a confirmed request 291, call super.finish or superFinish
     * so their result is not overwritten.
     */
    @Override
    public void finish() {
        setResultSelected();
        super.finish();
    }

    /**
     * The left button steps up one department through goBackOrg instead of closing. The close
     * button dismisses any tip popup first so the window does not outlive the page.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTitleTextWidth(getResources().getDimensionPixelSize(R.dimen.titlebar_title_maxwidth_2));
        getTitleBar().setTopTitle(R.string.org_root_title);
        getTitleBar().setBtnClose(View.VISIBLE);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setRightBtnText("设置");
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBackOrg();
            }
        });

        getTitleBar().getBtn_close().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 如果有弹出的tips，隐藏
                if (tipPopup != null) {
                    tipPopup.dismiss();
                }
                finish();
            }
        });
    }

    /**
     * Handles results by request code. 1 is the unallotted page, 291 the collection screen, 11 a
     * person's page, 13 org management, 15 the add-people picker, 116 department settings and 117
     * the light-app header settings; 12, 14 and 101 come from screens not started in this class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK from the unallotted page (request 1) means that screen finished with a result, so
        // this page closes too.
        if (requestCode == 1) {
            if (Activity.RESULT_OK == resultCode) {
                finish();
            }
        } else if (requestCode == 291) {// 人员选择结束后

            // ReplyContactCache holds the collection screen's selection; it is copied into a fresh
            // list before this class clears or replaces the cache.
            if (data != null) {
                List<ContactPerson> result = new ArrayList<ContactPerson>();
                List<ContactPerson> copyResuslt = (List<ContactPerson>) ReplyContactCache.getInstance().getPersons();
                if (copyResuslt != null) {
                    result.addAll(copyResuslt);
                }
                // A child that ended with a confirm, as finishWithConfirm does, sets this flag.
                // The data is handed up unchanged and super.finish skips setResultSelected, so the
                // flag survives up the chain.
                boolean feedback = data.getBooleanExtra("intent_is_confirm_to_end", false);
                // 已确认，一直向上finish掉
                if (feedback) {
                    setResult(RESULT_OK, data);
                    super.finish();
                } else {

                    // onSelectedResult refills selectedPersons in place and redraws the rows, then
                    // the confirm button count is updated.
                    onSelectedResult(result);
                    updateConfirmButton();
                    // hasMembers only turns false once refreshMembers has drawn at least one
                    // person. For example, at a root with no direct members the page returns the
                    // selection at once; otherwise it stays and only the cache is cleared.
                    if (isSingleFinish && hasMembers) {
                        finish();
                    } else {
                        ReplyContactCache.getInstance().clear();
                    }
                }
            }
        }
        // 判断是否为管理员
        else if (11 == requestCode) {
            // Only admins reload after an OK return from a person's page, since they may have
            // changed that person's department; others just redraw the current rows.
            if (CurrentUser.get().isAdmin()) {
                if (Activity.RESULT_OK == resultCode && currentOrg != null) {
                    // 加载数据
                    loadOrgData(currentOrg.getId(), true);
                }
            } else if (orgListAdapter != null) {
                orgListAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 12) {
            if (Activity.RESULT_OK == resultCode && currentOrg != null) {
                loadOrgData(currentOrg.getId(), true);
            }
        } else if (requestCode == 101) {
            // 清空内部列表
            orgStack.clear();
            // The breadcrumb adapter shares orgStack, so it is notified after the stack is
            // emptied, and the page then reloads from the intent orgId or the root.
            breadcrumbAdapter.notifyDataSetChanged();
            // 加载根目录
            loadOrgData(null, false);
        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK && data != null) {// 设置管理员
            // Replaces the managers that openDeptSetting later sends to the settings screen with
            // the list returned under this extra.
            List<ContactPerson> copyResuslt = (List<ContactPerson>) data
                    .getSerializableExtra("IS_FROM_DEPT_MANAGER_ADD");
            if (copyResuslt != null && copyResuslt.size() >= 0) {
                managerList.clear();
                managerList.addAll(copyResuslt);
            }

        } else if (requestCode == 15 && resultCode == Activity.RESULT_OK && data != null) {
            // The picked colleagues come back through ReplyContactCache. The cache is set to null
            // after sending so a later screen does not pick them up again.
            List<ContactPerson> copyResuslt = (List<ContactPerson>) ReplyContactCache.getInstance().getPersons();
            sendAddMembers(copyResuslt);
            ReplyContactCache.getInstance().setPersons(null);
        } else if (requestCode == 116) {// 组织架构设置
            // 修改部门名称或增加部门管理员后返回，显示tip
            checkAddPeopleTip();
            // The settings screen reports a deleted department through this flag; the page then
            // moves up one level, since the current id no longer exists. Any other OK result
            // reloads the current department.
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean isDel = data.getBooleanExtra("intent_is_from_delete_curorg", false);
                if (isDel) {
                    goBackOrg();
                } else if (currentOrg != null) {
                    loadOrgData(currentOrg.getId(), true);
                }
            }
        } else if (requestCode == 117 && resultCode == Activity.RESULT_OK && data != null) {
            // The three extras are copied into a new result intent, and superFinish bypasses
            // setResultSelected, which would replace it with an empty one.
            String orgName = data.getStringExtra("req_setdeptheader_deptname");
            String orgId = data.getStringExtra("req_setdeptheader_orgid");
            List<ContactPerson> list = (List<ContactPerson>) data.getSerializableExtra("req_set_deptheader_result");
            Intent i = new Intent();
            i.putExtra("req_setdeptheader_deptname", orgName);
            i.putExtra("req_setdeptheader_orgid", orgId);
            i.putExtra("req_set_deptheader_result", (Serializable) list);
            setResult(RESULT_OK, i);
            superFinish();
        } else if (requestCode == 13) {// 组织架构管理返回
            // The watermark setting is checked again after org management, then admin status and
            // the current department are fetched again.
            if (AppEnvironment.getInstance().isShowWaterMark()) {
                orgListView.setWaterMarkCompanyName("演示企业");
                orgListView.setWaterMarkUserName(WaterMarkUtils.getWaterMarkName(CurrentUser.get().name));
                orgListView.setIsShowWaterMark(true);
            } else {
                orgListView.setIsShowWaterMark(false);
            }
            loadAdminFlag("");
            if (currentOrg != null) {
                loadOrgData(currentOrg.getId(), true);
            }
        }

    }

    /**
     * The order of calls matters. readIntentExtras sets selectedPersons and orgId before views use
     * them, orgStack and activity must exist before initViews builds BreadcrumbAdapter, and
     * initHeaderView sets the inflater that initFooter uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_nav_org_activity);
        readIntentExtras();
        initActionBar(this);

        orgStack = new LinkedList<OrgInfoResponse>();
        isActive = true;
        activity = this;
        eid = AppSettings.getInstance().getEid();

        // readIntentExtras copies the cache's list, which may be null; a non-null list is required
        // by SelectedPersonAdapter, toggleSelectPerson and contains checks.
        if (selectedPersons == null) {
            selectedPersons = new ArrayList<ContactPerson>();
        }
        initContactPicker();
        // 初始化界面配置
        initViews();
        initHeaderView();
        initFooter();
        bindListeners();
        // The first load runs 100 ms after creation with a null id, so loadOrgData uses the orgId
        // from the intent, or an empty id when none was given.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOrgData(null, false);
            }
        }, 100L);

        // Pairs with the unregister in onDestroy; while registered, any OrgChangeEvent closes the
        // page through onEvent.
        EventBusManager.getInstance().register(this);

    }

    /**
     * isActive and the static collectionPersons are shared with other screens. Clearing the list
     * also empties the one object that openSelectPersons handed to the collection screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        if (collectionPersons != null) {
            collectionPersons.clear();
            collectionPersons = null;
        }
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Back first cancels drag mode and any tip. When isFromNormalOrg is true it moves up one
     * department and consumes the key; otherwise the default back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (orgListView.isDragEnabled()) {
                orgListView.setDragEnabled(false);
                orgListAdapter.setDragging(false);
            }
            if (tipPopup != null) {
                tipPopup.dismiss();
            }
            if (isFromNormalOrg) {
                goBackOrg();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void readIntentExtras() {
        isFromPersonSelect = getIntent().getBooleanExtra("intent_is_from_person_select", false);
        // A chart that picks people picks them in the unallotted list too; otherwise a tap opens.
        isOrgItemClick = !isFromPersonSelect;
        // Edit mode shows the add-people, sub-department and settings bar to admins, and enables
        // the one-time tips and long-press dragging.
        isEditMode = getIntent().getBooleanExtra("NavorgEditModle", false);
        isShowDeptChat = getIntent().getBooleanExtra("intent_is_show_dept_chat", false);
        isShowMyselfUnallot = getIntent().getBooleanExtra("UnallotPersonShowMyself", false);
        isFromAddPeople = getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_PEOPLE", false);
        isFromAddManager = getIntent().getBooleanExtra("IS_FROM_DEPT_ADD_MANAGER", false);
        isMultipleChoice = getIntent().getBooleanExtra("is_multiple_choice", true);
        isConfirmToShare = getIntent().getBooleanExtra("intent_is_confirm_to_share", false);
        isFromNormalOrg = getIntent().getBooleanExtra("isFromNormalOrg", true);
        schemeOrgId = getIntent().getStringExtra(KEY_SCHEME_ORGID);
        fromWhere = getIntent().getStringExtra("fromwhere");
        // The caller's preselected people arrive through ReplyContactCache and become
        // selectedPersons, then the cache is cleared.
        selectedPersons = (List<ContactPerson>) ReplyContactCache.getInstance().getPersons();
        ReplyContactCache.getInstance().clear();
        isFromChatting = getIntent().getBooleanExtra("intent_extra_from_chatting", false);
        if (isFromChatting) {
            chatGroupId = getIntent().getStringExtra("intent_extra_groupid");
            // Existing group members are used later to draw disabled checks and to block picking
            // them.
            chatExistingMembers = Cache.getGroupMembers(chatGroupId);
        }
        // A blank intent orgId leaves orgId empty; the light-app header flag below overrides it
        // with its own id.
        String intentOrgId = getIntent().getStringExtra("orgId");
        if (!StringUtils.isEmpty(intentOrgId)) {
            orgId = intentOrgId;
        }
        hasOrgExtra = getIntent().getBooleanExtra(KEY_IS_FROM_LIGHTAPP_SETDEPT_HEADER, false);
        if (hasOrgExtra) {
            extraOrgId = getIntent().getStringExtra(KEY_IS_FROM_LIGHTAPP_ORGID);
            orgId = extraOrgId;
        }
        isFromScheme = getIntent().getBooleanExtra(KEY_IS_FROM_SCHEME, false);
        isFromLightAppSelect = getIntent().getBooleanExtra("intent_isfrom_light_app_selectPerson", false);
        isFromAssignLeader = getIntent().getBooleanExtra(EXTRA_INTENT_FROM_ASSIGN_LEADER, false);
        // Either list can be absent; every use checks for null first.
        leaderIdList = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_INTENT_LEADER_ID_LIST);
    }

    /**
     * OrgPicker reports back through onMembersUpdated and onReloadRequested on this class.
     */
    private void initContactPicker() {
        orgPicker = new OrgPicker(this);
        orgPicker.setCallback(this);
    }

    /**
     * Finds the fixed views and sets their first visibility from the mode flags; showOrgDetail
     * later changes most of them per department.
     */
    private void initViews() {
        deptEditLayout = (LinearLayout) findViewById(R.id.ll_show_when_dept_edit);
        addPeopleView = (TextView) findViewById(R.id.tv_add_people);
        deptChatLayout = (RelativeLayout) findViewById(R.id.rl_dept_chat);
        deptChatName = (TextView) findViewById(R.id.tv_dept_chat_name);
        deptChatButton = (Button) findViewById(R.id.btn_dept_chat);
        addSubDeptView = (TextView) findViewById(R.id.tv_add_sondept);
        dividingLine = findViewById(R.id.view_dividing_line);
        deptSettingView = (TextView) findViewById(R.id.tv_dept_setting);

        rootNameLayout = (LinearLayout) findViewById(R.id.ll_show_rootname);
        departmentPicture = (ImageView) findViewById(R.id.iv_department_picture);
        departmentName = (TextView) findViewById(R.id.tv_department_name);
        departmentCount = (TextView) findViewById(R.id.tv_department_count);
        managementButton = (Button) findViewById(R.id.btn_to_navog_management);

        // Visibility is set from the cached admin flag here; loadAdminFlag sets it again after
        // each admin-status request.
        if (CurrentUser.get().isAdmin()) {
            managementButton.setVisibility(View.VISIBLE);
        } else {
            managementButton.setVisibility(View.GONE);
        }

        deptHorizontalList = (HorizontalListView) findViewById(R.id.listview_department);
        deptHorizontalList.setVisibility(View.GONE);

        // The adapter holds orgStack itself, so pushes and pops elsewhere show up only after
        // notifyDataSetChanged.
        breadcrumbAdapter = new BreadcrumbAdapter(activity, orgStack);
        breadcrumbAdapter.setOnItemSelectListener(new BreadcrumbAdapter.OnItemSelectListener() {

            @Override
            public void onItemSelected(int position) {
                // The position is bounds-checked against orgStack, and a crumb equal to the
                // current department does not trigger a reload. The stack is trimmed to the
                // entries above the tapped crumb.
                if (position >= 0 && position < orgStack.size()) {
                    OrgInfoResponse org = orgStack.get(position);
                    if (org != null && org != currentOrg) {
                        // Example: with the stack [root, A, B] and position 1, the loop removes B
                        // and then A, leaving [root], and A is loaded as the new currentOrg.
                        while (orgStack.size() > position) {
                            orgStack.remove(orgStack.size() - 1);
                        }
                        breadcrumbAdapter.notifyDataSetChanged();
                        loadOrgData(org.getId(), true);
                    }
                }
            }
        });
        deptHorizontalList.setAdapter(breadcrumbAdapter);

        // The button starts disabled; updateConfirmButton and toggleSelectPerson enable it and
        // show the count once someone is selected.
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);

        confirmButton.setOnClickListener(confirmClickListener);
        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        // The selected-people bar at the bottom appears only in picker mode.
        bottomLayout.setVisibility(isFromPersonSelect ? View.VISIBLE : View.GONE);
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectedAdapter = new SelectedPersonAdapter(this, selectedPersons);
        selectedListView.setAdapter(selectedAdapter);
        updateConfirmButton();

        // Every chip in this strip is already selected, so a tap removes that person.
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof ContactPerson) {
                    toggleSelectPerson((ContactPerson) item);
                }
            }
        });

        emptyMemberView = findViewById(R.id.nav_org_empty_member);

        // The edit bar needs both edit mode and admin rights, and it takes the place of the root
        // name row.
        if (isEditMode && CurrentUser.get().isAdmin()) {
            deptEditLayout.setVisibility(View.VISIBLE);
            rootNameLayout.setVisibility(View.GONE);
        } else {
            deptEditLayout.setVisibility(View.GONE);
        }

        if (isShowDeptChat) {
            deptChatLayout.setVisibility(View.VISIBLE);
        } else {
            deptChatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The header is inflated once and added above the list. In picker mode it holds member rows
     * with checks; otherwise it holds the manager avatar strip.
     */
    private void initHeaderView() {
        inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.xt_nav_org_quick_person, null);
        headerPersonLayout = (LinearLayout) headerView.findViewById(R.id.person_select_header_layout);
        quickPersonScroll = (HorizontalScrollView) headerView.findViewById(R.id.horizontalScoll_view1);
        selectedPersonLayout = (LinearLayout) headerView.findViewById(R.id.selected_person_layout1);
        listDividingLine = (LinearLayout) headerView.findViewById(R.id.list_dividing_line);
        listTopContainer = headerView.findViewById(R.id.list_top_container1);
        managerSectionView = headerView.findViewById(R.id.tv_show_dept_manager);
        peopleSectionView = headerView.findViewById(R.id.tv_show_dept_people);
        listTopContainer.setVisibility(View.GONE);
        orgListAdapter = new OrgListAdapter(this, quickPersons);
        orgListAdapter.setSelectMode(isFromPersonSelect);
        orgListAdapter.setOrgPicker(orgPicker);
        orgListView = (DragSortListView) findViewById(R.id.org_list);
        orgListView.addHeaderView(headerView);
        orgListView.setDragEnabled(false);
        if (AppEnvironment.getInstance().isShowWaterMark()) {
            orgListView.setWaterMarkCompanyName("演示企业");
            orgListView.setWaterMarkUserName(WaterMarkUtils.getWaterMarkName(CurrentUser.get().name));
            orgListView.setIsShowWaterMark(true);
        }
    }

    /**
     * The footer is added with isSelectable false, so the list's item listener ignores it, and
     * showOrgDetail gives it its own click handler. setAdapter comes after the header and footer
     * have been added.
     */
    private void initFooter() {
        footerView = inflater.inflate(R.layout.xt_nav_org_list_footer, null);
        footerContainer = (LinearLayout) footerView.findViewById(R.id.ly_org_footer);
        footerView.setVisibility(View.GONE);
        orgListView.addFooterView(footerView, null, false);
        orgListView.setAdapter(orgListAdapter);
    }

    /**
     * 面包屑滚动到最后
     */
    final void scheduleRefresh() {
        // The scroll runs 100 ms after the breadcrumb adapter has been notified, so it acts on the
        // updated strip and shows the newest crumb.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deptHorizontalList.scrollTo(deptHorizontalList.getWidth());
            }
        }, 100L);
    }

    private void bindListeners() {
        // Opens department settings; openDeptSetting also refuses non-admins.
        addSubDeptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentOrg != null && currentOrg.getName() != null && currentOrg.getId() != null) {
                    openDeptSetting();
                }
            }
        });

        addPeopleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentOrg != null) {
                    // The picked colleagues join this department (request 15).
                    Intent pick = new Intent(NavOrgActivity.this,
                            com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity.class);
                    pick.putExtra("IS_FROM_DEPT_ADD_PEOPLE", true);
                    startActivityForResult(pick, 15);
                    if (tipPopup != null) {
                        tipPopup.dismiss();
                    }
                }
            }
        });

        // Header and footer positions give items that are not DepartmentInfo and are ignored. A
        // blank personId marks a sub-department row; any other row is a person.
        orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentOrg == null) {
                    return;
                }
                Object item = parent.getItemAtPosition(position);
                if (!(item instanceof DepartmentInfo)) {
                    return;
                }
                DepartmentInfo selectedItem = (DepartmentInfo) item;
                if (StringUtils.isBlank(selectedItem.personId)) {
                    // 进入子部门，记录当前位置
                    currentOrg.firstVisiblePosition = orgListView.getFirstVisiblePosition();
                    View firstChild = orgListView.getChildAt(0);
                    currentOrg.firstVisibleTop = firstChild != null ? firstChild.getTop() : 0;
                    orgStack.add(currentOrg);
                    breadcrumbAdapter.notifyDataSetChanged();
                    scheduleRefresh();
                    loadOrgData(selectedItem.getId(), false);
                } else if (isFromPersonSelect) {
                    // Only people already in Cache can be picked from the list; chat members and
                    // leaders are skipped by isDisabledPick.
                    ContactPerson person = Cache.getPersonDetail(selectedItem.personId);
                    if (person != null && !isDisabledPick(person)) {
                        toggleSelectPerson(person);
                    }
                } else {
                    // Browsing, a member opens their page; an admin's return reloads the department (request 11).
                    ActivityNavigator.openPersonDetail(NavOrgActivity.this, selectedItem.personId, 11);
                }
            }
        });

        deptChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowDeptChat && currentOrg != null) {
                    openSelectPersons(currentOrg);
                }
            }
        });

        managementButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openOrgManagement();// 打开组织管理
            }
        });

        deptSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentOrg != null && CurrentUser.get().isAdmin()) {
                    openDeptSetting();
                }
            }
        });

        // A drop only redraws the list; drag and remove do nothing here.
        orgListView.setDragSortListener(new DragSortListView.DragSortListener() {
            @Override
            public void drag(int from, int to) {
            }

            @Override
            public void drop(int from, int to) {
                orgListAdapter.notifyDataSetChanged();
            }

            @Override
            public void remove(int which) {
            }
        });

        // Dragging starts only for an unlocked department in edit mode outside picker mode.
        // Returning true consumes the long press, so no item click follows it.
        orgListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentOrg != null && !currentOrg.isLocked() && !isFromPersonSelect && isEditMode) {
                    orgListView.setDragEnabled(true);
                    orgListAdapter.setDragging(true);
                }
                return true;
            }
        });
    }

    /**
     * 创建提示弹窗
     *
     * @param resId
     * @param viewGroupId
     */
    private void initTipPopup(int resId, int viewGroupId) {
        // Each call builds a new full-screen, non-focusable popup with a transparent background
        // and stores it in tipPopup. The previous popup is not dismissed here.
        tipPopup = new TipPopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                R.style.adminlocation_popupwindow_anim, resId, viewGroupId);
        tipPopup.setFocusable(false);
        tipPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    // 检查是否添加加人提示
    private void checkAddPeopleTip() {
        // Shown once: the stored flag is cleared before the tip opens, and only for a non-root
        // department in edit mode.
        if (EnvConfig.isShowAddPeopleTip() && isEditMode && currentOrg != null) {
            boolean isRoot = StringUtils.isBlank(currentOrg.getParentId());
            if (!isRoot) {
                EnvConfig.setShowAddPeopleTip(false);
                initTipPopup(R.layout.dialog_dept_add_people_tips, R.id.layout_dept_add_people_tip);
                if (!tipPopup.isShowing()) {
                    tipPopup.showAtLocation(mTitleBar.getRootView(), Gravity.LEFT, 0, 0);
                }
            }
        }
    }

    private void trackSessionAddUser() { // 统计--会话页面添加人员
        // The first event is always logged; the second carries a label only for the three known
        // fromWhere values.
        AnalyticsTracker.trackEvent(this, "发起会话选人");
        if ("department".equals(fromWhere)) {
            AnalyticsTracker.trackEvent(this, "session_adduser", "我的部门");
        } else if ("organization".equals(fromWhere)) {
            AnalyticsTracker.trackEvent(this, "session_adduser", "组织架构");
        } else if ("existing_multisession".equals(fromWhere)) {
            AnalyticsTracker.trackEvent(this, "session_adduser", "已有会话");
        }
    }

    final void openOrgManagement() {
        // Opens org management as request 13; its return reloads the watermark, admin status and
        // the current department.
        AnalyticsTracker.trackEvent(this, "contact_mng_manage_open");

        Intent intent = new Intent();
        intent.setClass(NavOrgActivity.this, NavOrgManagementActivity.class);
        startActivityForResult(intent, 13);
        AnalyticsTracker.trackEvent(this, "contact_mng_open");
    }

    /**
     * 回到上级部门
     */
    final void goBackOrg() {
        // The first branch applies when a current department exists and the page was opened with
        // an orgId. Because this.orgId never changes after readIntentExtras, every back then
        // follows the parent id directly without touching orgStack.
        if (currentOrg != null && !"".equals(orgId)) {
            // 根节点返回
            if (isRootOrg) {
                finish();
            } else {
                // The parent id may be null or empty. loadOrgData replaces a null id with
                // this.orgId, which reloads the starting department, and sends an empty id
                // unchanged.
                DepartmentInfo parentOrg = new DepartmentInfo();
                parentOrg.setId(currentOrg.getParentId());
                parentOrg.setName("ParentOrg");
                // 设置为根节点，可以返回
                if (currentOrg.getParentId() == null || "".equals(currentOrg.getParentId())) {
                    isRootOrg = true;
                }
                // Both branches make the same call; isFirstLoad is only reset here.
                if (isFirstLoad) {
                    loadOrgData(parentOrg.getId(), true);
                    isFirstLoad = false;
                } else {
                    loadOrgData(parentOrg.getId(), true);
                }
            }

        } else {
            // Example: orgStack is [root, A] while B is shown. Back pops A, leaving [root], and
            // loads B's parent. At the root the stack is empty, and back finishes the page.
            if (orgStack.isEmpty()) {
                finish();
            } else {
                // Only the last crumb is dropped; the department loaded next is currentOrg's
                // parent id, not the id of the popped entry.
                orgStack.remove(orgStack.size() - 1);
                breadcrumbAdapter.notifyDataSetChanged();

                scheduleRefresh();
                if (currentOrg != null) {
                    if (isFirstLoad) {
                        loadOrgData(currentOrg.getParentId(), true);
                    } else {
                        loadOrgData(currentOrg.getParentId(), true);
                    }
                }
            }
        }
    }

    final void showTipsDelayed() {
        // Posting to the decor view defers the tip until the list has laid out its rows, since
        // showDeptEditTip anchors the popup to a child view.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                showDeptEditTip(currentOrg);
            }
        });
    }

    final void openDeptSetting() {
        // 如果部门信息为空
        if (currentOrg == null || currentOrg.getName() == null || currentOrg.getId() == null
                || !CurrentUser.get().isAdmin()) {
            return;
        }
        Intent intent = new Intent();

        intent.putExtra("is_from_dept_setting", true);
        intent.putExtra("is_from_dept_setting_orgid", currentOrg.getId());
        // managerList is filled by addQuickPerson while the manager strip is drawn. Its names are
        // joined for display, and 未设置 is sent when the list is empty or unnamed.
        intent.putExtra("is_from_dept_setting_managers", (Serializable) managerList);
        intent.putExtra("is_from_dept_setting_deptname", currentOrg.getName().toString());
        String managerName = joinPersonNames(managerList);
        if (!StringUtils.isEmpty(managerName)) {
            intent.putExtra("is_from_dept_setting_managerName", managerName);
        } else {
            intent.putExtra("is_from_dept_setting_managerName", "未设置");
        }
        // A blank parent id marks the root department; the flag sets the settings screen's root
        // mode and which analytics event is logged.
        if (currentOrg != null && StringUtils.isBlank(currentOrg.getParentId())) {
            intent.putExtra("is_from_dept_setting_root_manager", true);
            AnalyticsTracker.trackEvent(this, "contact_set");
        } else {
            intent.putExtra("is_from_dept_setting_root_manager", false);
            AnalyticsTracker.trackEvent(this, "contact_dep_set");
        }
        intent.setClass(NavOrgActivity.this, AddSonDepartmentActivity.class);
        startActivityForResult(intent, 116);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final void showOrgDetail(final OrgInfoResponse org) {
        // The footer is reset on each call, and the unallotted row is added again only for a root
        // department with unallotted people.
        footerView.setVisibility(View.GONE);
        footerContainer.removeAllViews();

        if (isShowDeptChat) {
            deptHorizontalList.setVisibility(View.GONE);
            deptChatLayout.setVisibility(View.VISIBLE);
        } else {
            deptHorizontalList.setVisibility(View.VISIBLE);
            deptChatLayout.setVisibility(View.GONE);
        }

        breadcrumbAdapter.setShowAll(true);

        if (org != null) {
            showRenameTip(org);
            showSetManagerTip(org);
            dividingLine.setVisibility(View.VISIBLE);
        }
        managerSectionView.setVisibility(View.VISIBLE);

        // An empty parent id marks the root: isRootOrg is set, and the breadcrumb is hidden even
        // if the chat flag would have shown it.
        if (org != null && StringUtils.isEmpty(org.getParentId())) {
            isRootOrg = true;
            // 增加未分配数量
            if (org.unallotCount > 0) {
                footerView.setVisibility(View.VISIBLE);
                View unlotPersonView = LayoutInflater.from(this).inflate(R.layout.xt_nav_org_list_footer, null);
                TextView unlotPersonTextView = (TextView) unlotPersonView.findViewById(R.id.org_name);
                TextView orgCountView = (TextView) unlotPersonView.findViewById(R.id.tv_unlot_all_persons);
                unlotPersonTextView.setText(getString(R.string.org_unallot_department));
                orgCountView.setText("" + org.unallotCount);
                orgCountView.setVisibility(View.VISIBLE);
                if (!isEditMode) {
                    footerContainer.addView(unlotPersonView);
                }
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLastOrg(org);
                    }
                });
            }
            deptHorizontalList.setVisibility(View.GONE);
        }

        if (org.managers.size() > 0) {
            managerSectionView.setVisibility(View.VISIBLE);
        } else {
            managerSectionView.setVisibility(View.GONE);
        }

        // 部门以及部门对应的成员
        if (isFromPersonSelect) {
            refreshMembers(org.allMembers);
        } else {
            orgListAdapter.setPersonCount(org.members.size());
            refreshMembers(org.managers);
        }
        if (org != null && org.members.size() > 0) {
            listTopContainer.setVisibility(View.VISIBLE);
            peopleSectionView.setVisibility(View.VISIBLE);
        } else {
            listTopContainer.setVisibility(View.VISIBLE);
            peopleSectionView.setVisibility(View.GONE);
        }
        if (isFromPersonSelect) {
            peopleSectionView.setVisibility(View.GONE);
            managerSectionView.setVisibility(View.GONE);
        }
        // quickPersons is rebuilt in place so the adapter and OrgPicker keep the same list object.
        quickPersons.clear();

        // 切换部门时看是否有部门人员
        if (!isFromPersonSelect && org.members != null) {
            orgListAdapter.setPersons(org.members);
            // Example: 5 members give the first 3; 2 members give both.
            if (org.members.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    quickPersons.add(org.members.get(i));
                }
            } else {
                quickPersons.addAll(org.members);
            }
        }

        // Sub-departments follow the members. With none, the list is replaced by all direct
        // members. Example: 5 members and 0 sub-departments give all 5 members, while 5 members
        // and 2 sub-departments give 3 members plus 2 departments.
        if (org.subOrgs != null) {
            orgListAdapter.setDepartments(org.subOrgs);
            quickPersons.addAll(org.subOrgs);
            if (org.subOrgs.size() == 0) {
                quickPersons.clear();
                quickPersons.addAll(org.members);
            }
        }
        orgListAdapter.setOrg(org);
        emptyMemberView.setVisibility(View.GONE);
        // The empty placeholder appears only when there are no sub-departments, no members and no
        // unallotted people; pageLevel stays 1 in this class.
        if (org.subOrgs.isEmpty() && org.allMembers.isEmpty() && org.unallotCount <= 0 && pageLevel == 1) {
            emptyMemberView.setVisibility(View.VISIBLE);
        }
        // The adapter draws its first divider based on whether the header's top container is
        // visible.
        orgListAdapter.setTopContainerVisibility(listTopContainer.getVisibility());// 修改item分割线
        if (orgPicker != null) {
            orgPicker.updateDepartments(quickPersons);
        }
        // 选中上次的位置
        orgListView.setSelectionFromTop(org.firstVisiblePosition, org.firstVisibleTop);

        onOrgIdChanged(org.getParentId());
    }

    /**
     * Joins names with the Chinese enumeration comma. For example, A, B and C give "A、B、C"; null
     * or empty input gives "".
     */
    private String joinPersonNames(List<ContactPerson> persons) {
        if (persons == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < persons.size(); i++) {
            sb.append(persons.get(i).name);
            if (i != persons.size() - 1) {
                sb.append("、");
            }
        }
        return sb.toString();
    }

    final void openSelectPersons(final OrgInfoResponse org) {
        // Members missing from Cache or removed by ContactFilter are skipped, and so is the
        // current user unless the light-app or add-people/manager modes are on.
        List<DepartmentInfo> ditlist = org.allMembers;
        List<ContactPerson> personList = new ArrayList<ContactPerson>();
        for (DepartmentInfo di : ditlist) {
            if (di == null) {
                continue;
            }
            ContactPerson person = Cache.getPersonDetail(di.personId);
            if (isFromLightAppSelect || isFromAddPeople || isFromAddManager) {
                if (person != null && !ContactFilter.isFiltered(person)) {
                    personList.add(person);
                }
            } else {
                if (person != null && !CurrentUser.get().id.equals(di.personId)
                        && !ContactFilter.isFiltered(person)) {// 不是自己的联系人才加入
                    personList.add(person);
                }
            }
        }
        // An empty list at the root opens the invite screen instead, so the user can add people.
        if (personList.isEmpty() && StringUtils.isEmpty(org.getParentId())) {
            ActivityNavigator.openInvite(NavOrgActivity.this, CurrentUser.get().isAdmin());
            KeyboardUtils.hideSoftInput(NavOrgActivity.this);
        } else {
            // The person list travels through the static collectionPersons and the current
            // selection through ReplyContactCache, since neither goes into the intent; the result
            // returns as request 291.
            collectionPersons = personList;
            Intent intent = new Intent();
            intent.setClass(this, CollectionContactActivity.class);
            intent.putExtra("is_multiple_choice", isMultipleChoice);
            ReplyContactCache.getInstance().setPersons(selectedPersons);
            intent.putExtra("intent_is_confirm_to_share", isConfirmToShare);
            intent.putExtra("intent_is_from_what", getResources().getString(R.string.person_select_choose_item));

            intent.putExtra("intent_org_name", org.getName());
            intent.putExtra("fromwhere", fromWhere);
            if (isFromChatting) {
                intent.putExtra("intent_extra_from_chatting", true);
                intent.putExtra("extra_intent_groupid_from_chat", chatGroupId);
            }
            if (isFromAssignLeader) {
                intent.putExtra(EXTRA_INTENT_FROM_ASSIGN_LEADER, true);
                intent.putExtra(EXTRA_INTENT_LEADER_ID_LIST, leaderIdList);
            }
            this.startActivityForResult(intent, 291);
        }
    }

    /**
     * 刷新成员
     *
     * @param persons
     */
    private void refreshMembers(List<DepartmentInfo> persons) {
        // Picker mode rebuilds one check row per member in the header on every call, so each
        // toggle redraws them all.
        if (isFromPersonSelect) {// 人员选择

            headerPersonLayout.removeAllViews();
            listTopContainer.setVisibility(View.GONE);
            if (persons == null || persons.size() == 0) {
                listTopContainer.setVisibility(View.GONE);
                headerPersonLayout.setVisibility(View.GONE);
                quickPersonScroll.setVisibility(View.GONE);
                return;
            }
            // Set false once any person is drawn and never set back; onActivityResult and
            // openLastOrg use it to decide whether to close this page.
            hasMembers = false;
            headerPersonLayout.setVisibility(View.VISIBLE);
            listTopContainer.setVisibility(View.VISIBLE);
            for (DepartmentInfo di : persons) {
                if (di == null) {
                    continue;
                }
                final ContactPerson person = Cache.getPersonDetail(di.personId);
                // The current user is left out unless the light-app or add-people/manager modes
                // are on, and uncached people are skipped.
                if (isFromLightAppSelect || isFromAddPeople || isFromAddManager) {
                    if (person == null)
                        continue;
                } else {
                    if (person == null || CurrentUser.get().id.equals(di.personId))// 不是自己的联系人才加入
                        continue;
                }

                View innerView = LayoutInflater.from(this).inflate(R.layout.common_member_item, null);

                final PersonItemHolder normalHolder = new PersonItemHolder(innerView);
                innerView.setTag(person);

                normalHolder.dividerView
                        .setPadding(getResources().getDimensionPixelSize(R.dimen.list_divider_padding_left_49dp), 0, 0,
                                0);
                normalHolder.dividerView.setVisibility(View.VISIBLE);
                normalHolder.memberView.setArrowVisibility(View.GONE);
                normalHolder.memberView.setCheckVisibility(View.VISIBLE);
                normalHolder.memberView.setTagVisibility(0);

                PersonAvatarView.bindAvatar(normalHolder.memberView.avatarView, person,
                        (int) getResources().getDimension(R.dimen.app_main_item_head_height));
                // Relies on ContactPerson equality. In single choice the checked row's view is
                // remembered in checkedItemView.
                if (selectedPersons.contains(person)) {
                    normalHolder.memberView.setCheckResource(R.drawable.common_select_check);// 选中状态
                    if (!isMultipleChoice) {
                        checkedItemView = innerView;
                    }
                } else {
                    normalHolder.memberView.setCheckResource(R.drawable.common_select_uncheck);// 正常状态
                }

                // A disabled check overrides the selected or unselected state for people already
                // in the chat or already leaders.
                if (isFromChatting && chatExistingMembers != null && chatExistingMembers.size() > 0
                        && chatExistingMembers.contains(person)) {
                    normalHolder.memberView.setCheckResource(R.drawable.common_btn_check_disable);// 已加入聊天，禁用
                } else if (isFromAssignLeader && leaderIdList != null && leaderIdList.size() > 0
                        && leaderIdList.contains(person.id)) {
                    normalHolder.memberView.setCheckResource(R.drawable.common_btn_check_disable);// 已是领导，禁用
                }
                String headerUrl = ImageLoadOptions.getSizedUrl(person.photoUrl, 180);
                normalHolder.memberView.setAvatarUrl(headerUrl);
                // A missing name, or the literal text null, is shown as empty; a job title in
                // either form is hidden.
                if (TextHelper.hasText(person.name) && !"null".equals(person.name)) {
                    normalHolder.memberView.setName(person.name);
                } else {
                    normalHolder.memberView.setName("");
                }
                if (TextHelper.hasText(person.jobTitle) && !"null".equals(person.jobTitle)) {
                    normalHolder.memberView.setJobTitleVisibility(View.VISIBLE);
                    normalHolder.memberView.setJobTitle(person.jobTitle);
                } else {
                    normalHolder.memberView.setJobTitleVisibility(View.GONE);
                }

                innerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isDisabledPick(person)) {
                            toggleSelectPerson(person);
                        }
                    }
                });
                headerPersonLayout.addView(innerView);
            }
            headerPersonLayout.setVisibility(View.VISIBLE);
            quickPersonScroll.setVisibility(View.GONE);
            listDividingLine.setVisibility(View.GONE);

        } else {
            // The divider is collapsed to zero height and margin unless there are people to show,
            // and is then drawn 0.5 dp high with a 5 dp top margin.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) listDividingLine.getLayoutParams();
            param.topMargin = 0;// 分割线上边距设置为0
            param.height = 0;// 分割线默认高度设为0
            selectedPersonLayout.removeAllViews();// 清空已添人员布局
            listTopContainer.setVisibility(View.GONE);// 已依次添加布局默认不显示
            // managerList is emptied before addQuickPerson refills it, so it matches the managers
            // drawn for this department.
            if (pageLevel == 1) {
                managerList.clear();
            }

            // 判断是否有人员
            if (persons == null || persons.size() == 0) {
                listTopContainer.setVisibility(View.GONE);
                quickPersonScroll.setVisibility(View.GONE);
                return;
            }
            hasMembers = false;
            // 人数不为0更换分割线高度及边界
            param.height = DisplayUtils.dip2px(this, 0.5f);
            param.topMargin = DisplayUtils.dip2px(this, 5.0f);
            listTopContainer.setVisibility(View.VISIBLE);
            selectedPersonLayout.removeAllViews();// 清空已添人员布局
            if (persons == null || persons.isEmpty()) {
                headerPersonLayout.setVisibility(View.GONE);
                headerPersonLayout.setVisibility(View.GONE);
                quickPersonScroll.setVisibility(View.GONE);
            }

            for (DepartmentInfo di : persons) {

                if (di == null) {
                    continue;
                }

                // A manager missing from Cache is requested and skipped for now; only the org list
                // adapter is refreshed when that request succeeds.
                ContactPerson person = Cache.getPersonDetail(di.personId);
                if (person == null) {
                    loadPersonDetail(di.personId);
                    continue;
                }

                addQuickPerson(person);
            }

            headerPersonLayout.setVisibility(View.GONE);
            quickPersonScroll.setVisibility(View.VISIBLE);

        }

    }

    /**
     * 列表多选结果选中
     *
     * @param results
     */
    private void onSelectedResult(List<ContactPerson> results) {

        // The list is cleared and refilled in place because SelectedPersonAdapter holds this same
        // object.
        selectedPersons.clear();
        if (results != null && results.size() > 0) {
            selectedPersons.addAll(results);
        }
        if (currentOrg != null) {
            refreshMembers(isFromPersonSelect ? currentOrg.allMembers : currentOrg.managers);
        }
    }

    /**
     * 执行增加多人请求
     *
     * @param list
     */
    private void sendAddMembers(List<ContactPerson> list) {

        // Nothing is sent for an empty list or when no department is shown. On success the current
        // department is reloaded. On failure a short message is shown.
        if (list != null && list.size() > 0 && currentOrg != null) {
            // Example: two people give [{"userId": w1}, {"userId": w2}] from their wbUserId
            // values; the company comes from open_eid and the target is currentOrg's id.
            JSONArray userJsonArray = buildUserJsonArray(list);

            AddOrgMembersRequest request = new AddOrgMembersRequest();
            new AddOrgMembersResponse();
            request.eid = CurrentUser.get().open_eid;
            request.orgId = currentOrg.getId();
            request.users = userJsonArray;
            HttpClient.send(this, request, new OrgUpdateResponse(), new ResponseCallback<OrgUpdateResponse>() {

                @Override
                public void onSuccess(OrgUpdateResponse result) {
                    if (currentOrg != null) {
                        loadOrgData(currentOrg.getId(), true);
                    }
                }

                @Override
                public void onError(Exception exception) {
                    Toast.makeText(NavOrgActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 构建UserJsonArray
     *
     * @param list
     * @return
     */
    private JSONArray buildUserJsonArray(List<ContactPerson> list) {
        // Returns null for a null or empty list. A person whose JSONObject.put throws is logged
        // and left out.
        JSONArray userIds = null;
        if (list != null && list.size() != 0) {
            userIds = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                ContactPerson p = list.get(i);
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("userId", p.wbUserId);
                    userIds.put(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return userIds;
    }

    final void openUnallotPersons(final OrgInfoResponse org) {
        if (org != null && org.unallotCount > 0) {
            // Unlike openSelectPersons, no person list is passed statically; the static list is
            // cleared before opening.
            collectionPersons = null;
            Intent intent = new Intent();
            intent.setClass(this, CollectionContactActivity.class);
            intent.putExtra("orgName", getString(R.string.org_unallot_department));
            intent.putExtra("is_multiple_choice", isMultipleChoice);
            ReplyContactCache.getInstance().setPersons(selectedPersons);
            intent.putExtra("intent_is_confirm_to_share", isConfirmToShare);
            intent.putExtra("intent_is_from_what", getResources().getString(R.string.person_select_choose_item));

            intent.putExtra("intent_org_name", "");
            intent.putExtra("fromwhere", fromWhere);

            // is_show_myself follows the same rule as the pick lists: true only in the light-app
            // or add-people/manager modes.
            if (isShowMyselfUnallot) {
                intent.putExtra("IS_FROM_UnallotPersonSelect", true);
            }
            if (isFromChatting) {
                intent.putExtra("intent_extra_from_chatting", true);
                intent.putExtra("extra_intent_groupid_from_chat", chatGroupId);
            }
            if (isFromLightAppSelect || isFromAddPeople || isFromAddManager) {
                intent.putExtra("is_show_myself", true);// 轻应用选择人员，或添加管理员，都显示自己
            } else {
                intent.putExtra("is_show_myself", false);
            }
            this.startActivityForResult(intent, 291);
        }

    }

    /**
     * 打开未分配部门页面
     */
    final void openLastOrg(final OrgInfoResponse org) {
        // Opens the unallotted-department page as request 1. When isSingleFinish and hasMembers
        // are both true, this page closes at once through super.finish, so setResultSelected is
        // skipped.
        if (org != null && org.unallotCount > 0) {

            Intent intent = new Intent();
            intent.setClass(this, XTNavOrgLastFragmentActivity.class);
            intent.putExtra("orgName", getString(R.string.org_unallot_department));
            intent.putExtra("isOrgItemClick", isOrgItemClick);
            intent.putExtra("is_multiple_choice", isMultipleChoice);
            ReplyContactCache.getInstance().setPersons(selectedPersons);
            this.startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            if (isSingleFinish && hasMembers) {
                super.finish();
            }
        }
    }

    /**
     * A member already in the chat, or already a leader, shows a disabled check and can't be picked.
     */
    private boolean isDisabledPick(ContactPerson person) {
        // && binds tighter than ||, so either condition alone disables the person; a null list
        // disables nothing.
        return isFromChatting && chatExistingMembers != null && chatExistingMembers.contains(person)
                || isFromAssignLeader && leaderIdList != null && leaderIdList.contains(person.id);
    }

    /**
     * 点击条目处理
     *
     * @param person
     */
    private void toggleSelectPerson(ContactPerson person) {
        // Relies on ContactPerson equality. New picks go to the front, so the bottom strip shows
        // the newest first, and single choice clears any earlier pick.
        if (selectedPersons.contains(person)) {
            int position = selectedPersons.indexOf(person);
            selectedPersons.remove(position);
        } else {

            if (!isMultipleChoice) {
                selectedPersons.clear();
            }
            selectedPersons.add(0, person);
            trackSessionAddUser();
        }
        if (selectedPersons.size() > 0) {
            // The label carries the count; for example, two people give 开始(2). With none, the
            // button is disabled.
            confirmButton.setText("开始(" + selectedPersons.size() + ")");
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText("开始");
            confirmButton.setEnabled(false);
        }

        // The rows are redrawn from allMembers so their check marks match the new selection.
        if (currentOrg != null) {
            refreshMembers(currentOrg.allMembers);
        }
        selectedAdapter.notifyDataSetChanged();

    }

    /**
     * 显示修改部门名称，负责人提示
     */
    private void showRenameTip(OrgInfoResponse org) {
        // Shown once, for a non-root department in edit mode; the stored flag is cleared before
        // the popup opens.
        if (org != null && !StringUtils.isBlank(org.getParentId())) {
            if (isEditMode && ChatPrefs.isShowRenameTip()) {
                ChatPrefs.setShowRenameTip(false);
                initTipPopup(R.layout.navorg_bottom_setting_tips, R.id.layout_dept_add_people_tip);
                tipPopup.getTipTextView().setText("修改部门名称\n和设置部门负责人");

                if (!tipPopup.isShowing()) {
                    tipPopup.showAtLocation(mTitleBar.getRootView(), Gravity.RIGHT, 0, 0);
                }
            }
        }
    }

    /**
     * 显示设置老板/团队最高负责人提示
     */
    private void showSetManagerTip(OrgInfoResponse org) {
        // At the root this tip waits until the add-people tip has been used up, so only one shows
        // at a time.
        if (org != null && StringUtils.isBlank(org.getParentId())) {
            if (isEditMode && ChatPrefs.isShowSetManagerTip()) {
                if (!EnvConfig.isShowAddPeopleTip()) {
                    ChatPrefs.setShowSetManagerTip(false);
                    initTipPopup(R.layout.navorg_bottom_setting_tips, R.id.layout_dept_add_people_tip);
                    tipPopup.getTipTextView().setText("设置老板/团队最高负责人");
                    if (!tipPopup.isShowing()) {
                        tipPopup.showAtLocation(mTitleBar.getRootView(), Gravity.RIGHT, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * 通过id获取当前单个人员
     *
     * @param personId
     */
    private void loadPersonDetail(String personId) {
        // An id ending with the external suffix is sent as an external-person request; others go
        // as internal ones. Either way the body is a one-element JSON array such as ["p1"].
        if (!StringUtils.isBlank(personId)) {
            List<String> list = new ArrayList<>();
            list.add(personId);
            JSONArray jsonArray = new JSONArray(list);
            if (null != jsonArray) {
                Request request;
                PersonInfoResponse response;
                if (personId.endsWith(AppConfig.EXT_PERSON_SUFFIX)) {
                    // 外部人员
                    request = new ExtPersonInfoRequest();
                    response = new ExtPersonInfoResponse();
                    ((ExtPersonInfoRequest) request).personIds = jsonArray.toString();
                } else {
                    request = new PersonInfoRequest();
                    response = new PersonInfoResponse();
                    ((PersonInfoRequest) request).personIds = jsonArray.toString();
                }

                HttpClient.send(request, response, new ResponseCallback<PersonInfoResponse>() {
                    @Override
                    public void onSuccess(PersonInfoResponse r) {
                        if (orgListAdapter != null) {
                            orgListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Exception exception) {

                    }
                });
            }
        }
    }

    /**
     * 显示部门可修改和删除提示
     */
    final void showDeptEditTip(OrgInfoResponse org) {
        // For an unlocked root department in edit mode outside picker mode, this shows once.
        if (org != null && !org.isLocked()) {
            if (StringUtils.isBlank(org.getParentId())) {
                if (isEditMode && ChatPrefs.isShowDeptEditTip()) {
                    if (!isFromPersonSelect) {
                        int tipIndex = computeTipIndex(org);
                        if (tipIndex != -1) {
                            // Converts the adapter index to a visible child index; the +1 skips
                            // the header row. Example: index 4 with first visible position 0 gives
                            // child 5. Below 1 the row is off screen, and the flag is kept for a
                            // later try.
                            tipIndex = tipIndex - orgListView.getFirstVisiblePosition() + 1;
                            if (tipIndex >= 1) {
                                ChatPrefs.setShowDeptEditTip(false);
                                initTipPopup(R.layout.tip_show_preinstall_org, R.id.layout_add_deptmanager_dialog);
                                tipPopup.getTipTextView().setText("部门可修改和删除");
                                if (!tipPopup.isShowing() && orgListView.getChildAt(tipIndex) != null) {
                                    // The negative offset lifts the popup 25 dp so it overlaps the
                                    // bottom of the anchor row.
                                    tipPopup.showAsDropDown(orgListView.getChildAt(tipIndex), 0,
                                            -DisplayUtils.dip2px(NavOrgActivity.this, 25.0F));
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * 显示拖动提示
     */
    final void showDragSortTip(OrgInfoResponse org) {
        // Anchors at the row after the quick entries. Example: 5 entries with 4 children on screen
        // gives 4, minus the first visible position.
        if (org != null && !org.isLocked()) {
            if (isEditMode && ChatPrefs.isShowDragSortTip() && !isFromPersonSelect) {
                if (isShowDragTip && StringUtils.isBlank(org.getParentId())) {
                    if (org.subOrgs != null && org.subOrgs.size() > 0) {
                        if (quickPersons != null && quickPersons.size() > 0) {
                            int tipIndex = quickPersons.size();
                            if (tipIndex >= 0) {
                                tipIndex = tipIndex >= orgListView.getChildCount() ? tipIndex - 1 : tipIndex;
                                tipIndex = tipIndex - orgListView.getFirstVisiblePosition();
                                ChatPrefs.setShowDragSortTip(false);
                                initTipPopup(R.layout.tip_show_preinstall_org, R.id.layout_add_deptmanager_dialog);
                                tipPopup.getTipTextView().setText("长按拖动排序");

                                if (!tipPopup.isShowing() && orgListView.getChildAt(tipIndex) != null) {
                                    tipPopup.showAsDropDown(orgListView.getChildAt(tipIndex), 0,
                                            -DisplayUtils.dip2px(NavOrgActivity.this, 25.0F));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 计算tip所在位置
     *
     * @param org
     * @return
     */
    private int computeTipIndex(OrgInfoResponse org) {
        // Starts at 3, the most members shown before the sub-departments, and uses the member
        // count when there are 3 or fewer. Both manager branches add 1. Example: 2 members give 3,
        // 7 members give 4 and null members give 0. Without sub-departments, or when locked, the
        // result is -1.
        int tipIndex = 3;
        if (org != null && !org.isLocked() && org.subOrgs != null && org.subOrgs.size() > 0) {
            if (org.members != null) {
                if (org.members.size() <= 3) {
                    tipIndex = org.members.size();
                }
            } else {
                tipIndex = -1;
            }
            if (org.managers != null && org.managers.size() > 0) {
                tipIndex++;
            } else {
                tipIndex++;
            }
        } else {
            tipIndex = -1;
        }
        return tipIndex;
    }

    /**
     * 打开组织权限设置
     *
     * @param org
     */
    final void openDeptSettingWithManagers(OrgInfoResponse org) {
        // Runs once from loadOrgData in the light-app header flow. Managers missing from Cache are
        // left out, and the screen returns as request 117, whose result is passed straight up.
        if (org == null) {
            return;
        }
        List<ContactPerson> persons = new ArrayList<ContactPerson>();
        List<DepartmentInfo> managers = org.managers;
        if (managers != null && managers.size() > 0) {
            for (DepartmentInfo manger : managers) {
                if (manger == null) {
                    continue;
                }
                ContactPerson person = Cache.getPersonDetail(manger.personId);
                if (person != null) {
                    persons.add(person);
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("is_from_dept_setting", true);
        intent.putExtra("is_from_dept_setting_orgid", org.getId());
        intent.putExtra("is_from_dept_setting_managers", (Serializable) persons);
        intent.putExtra("is_from_dept_setting_deptname", org.getName().toString());
        intent.putExtra("intent_isFrom_lightApp_setDept_header", true);
        String managerName = joinPersonNames(persons);
        if (!StringUtils.isEmpty(managerName)) {
            intent.putExtra("is_from_dept_setting_managerName", managerName);
        } else {
            intent.putExtra("is_from_dept_setting_managerName", "未设置");
        }
        intent.setClass(NavOrgActivity.this, AddSonDepartmentActivity.class);
        startActivityForResult(intent, 117);
    }

    /**
     * 切换部门后调用
     *
     * @param parentId
     */
    private void onOrgIdChanged(String parentId) {
    }

    /**
     * 根部门时刷新管理员标记，否则隐藏根部门名称
     */
    final void updateRootNameLayout(String parentId) {
        // A blank parent id means the root, where admin status is refreshed; deeper levels hide
        // the root name row.
        if (StringUtils.isBlank(parentId)) {
            loadAdminFlag(parentId);
        } else {
            rootNameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载部门数据
     *
     * @param orgId 为null时加载当前orgId
     * @param refresh
     */
    final void loadOrgData(String orgId, boolean refresh) {
        // The adapter shows its loading state until either callback turns it off.
        orgListAdapter.isRequesting = true;
        orgListAdapter.setShowLoading(true);
        // A null id becomes this.orgId, which is the intent or light-app orgId or else empty; an
        // empty id is sent unchanged.
        if (orgId == null) {
            if (!"".equals(this.orgId)) {
                orgId = this.orgId;
            } else {
                orgId = "";
            }
        }
        OrgInfoRequest request = new OrgInfoRequest();
        request.orgId = orgId;
        HttpClient.send(this, request, new OrgInfoResponse(), new ResponseCallback<OrgInfoResponse>() {
            @Override
            public void onSuccess(OrgInfoResponse response) {
                orgListAdapter.setShowLoading(false);
                // currentOrg is set before showOrgDetail because the listeners and tip helpers it
                // triggers read currentOrg.
                currentOrg = response;
                showOrgDetail(response);
                updateRootNameLayout(response.getParentId());
                showTipsDelayed();
                // Opened by a light app to set the department's managers: its settings open once.
                if (hasOrgExtra) {
                    hasOrgExtra = false;
                    openDeptSettingWithManagers(response);
                }
            }

            @Override
            public void onError(Exception exception) {
                orgListAdapter.setShowLoading(false);
            }
        });
    }

    /**
     * Each manager drawn is also added to managerList, which openDeptSetting sends on. An empty
     * photoUrl is passed to the loader as an empty url.
     */
    final void addQuickPerson(ContactPerson person) {
        if (person != null) {
            managerList.add(person);
            View itemView = LayoutInflater.from(this).inflate(R.layout.xt_nav_org_quick_person_item, null);
            itemView.setTag(person);
            ImageView photoView = (ImageView) itemView.findViewById(R.id.photo);
            TextView nameView = (TextView) itemView.findViewById(R.id.person_name);
            String headerUrl = !StringUtils.isEmpty(person.photoUrl)
                    ? ImageLoadOptions.getSizedUrl(person.photoUrl, 180)
                    : "";
            nameView.setText(person.name);
            BadgeHelper.bindBadge(new BadgeView(photoView.getContext(), photoView), person);
            ImageLoadOptions.load(this, headerUrl, photoView);
            photoView.setTag(person);
            photoView.setOnClickListener(personClickListener);
            selectedPersonLayout.addView(itemView);
        }
    }

    /**
     * The selection travels only through ReplyContactCache; the result intent itself is empty.
     */
    private void setResultSelected() {
        Intent data = new Intent();
        ReplyContactCache.getInstance().setPersons(selectedPersons);
        setResult(RESULT_OK, data);
    }

    public void superFinish() {
        super.finish();
    }

    /**
     * OrgPicker callback. The drag-sort tip is posted so it runs after the refreshed rows are laid
     * out.
     */
    @Override
    public void onMembersUpdated(List<DepartmentInfo> list) {

        if (list != null && orgListAdapter != null) {
            orgListAdapter.notifyDataSetChanged();
        }
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                showDragSortTip(currentOrg);
            }
        });
    }

    /**
     * OrgPicker asks for a reload of the current department; false or no department does nothing.
     */
    @Override
    public void onReloadRequested(boolean reload) {
        if (reload && currentOrg != null) {
            loadOrgData(currentOrg.getId(), true);
        }
    }

    /** 确认选择，结束当前页面并返回结果 **/
    final void finishWithConfirm() {
        // The confirm flag lets a caller that checks it, as this class does for request 291,
        // finish in turn and pass the selection up.
        Intent data = new Intent();
        ReplyContactCache.getInstance().setPersons(selectedPersons);
        data.putExtra("intent_is_confirm_to_end", true);
        setResult(RESULT_OK, data);
        if (isFromAddPeople) {
            AnalyticsTracker.trackEvent(this, "contact_mem_add_tap", "组织架构");
        }
        super.finish();
    }

    /**
     * 更新已选人员界面布局
     */
    final void updateConfirmButton() {
        // buttonPosition is always bottom_right, so only the bottom confirm button is updated.
        // Example: three selected gives 开始(3) and enables it.
        selectedAdapter.notifyDataSetChanged();

        if (selectedPersons.size() > 0) {
            String buttonPosition = "bottom_right";
            if (buttonPosition.equals("bottom_right")) {
                confirmButton.setText("开始(" + selectedPersons.size() + ")");
                confirmButton.setEnabled(true);
            } else if (buttonPosition.equals("top_right")) {
                mTitleBar.setRightBtnText("开始(" + selectedPersons.size() + ")");
                mTitleBar.setRightBtnEnable(true);
            }
            bottomLayout.postInvalidate();
        } else {
            String buttonPosition = "bottom_right";
            if (buttonPosition.equals("bottom_right")) {
                confirmButton.setText("开始");
                confirmButton.setEnabled(false);
            } else if (buttonPosition.equals("top_right")) {
                mTitleBar.setRightBtnText("开始");
                mTitleBar.setRightBtnEnable(false);
            }
        }
    }

    /**
     * EventBusManager callback: any OrgChangeEvent closes this page.
     */
    @Override
    public void onEvent(OrgChangeEvent obj) {
        finish();
    }

    /** 部门负责人变化时刷新 */
    @Subscribe
    public void onManagerOrgChange(OrgChangeEvent obj) {
        // Otto subscriber for the same event type; it only refreshes admin status.
        loadAdminFlag("");
    }

    /**
     * Edit mode hides the root name row without a request. Otherwise the management button follows
     * CurrentUser.get().isAdmin() once the admin-status response arrives, and an error leaves it
     * unchanged.
     */
    void loadAdminFlag(String orgId) {
        if (isEditMode) {
            rootNameLayout.setVisibility(View.GONE);
        } else {
            AdminStatusRequest request = new AdminStatusRequest();
            request.eid = CurrentUser.get().open_eid;
            HttpClient.send(this, request, new AdminStatusResponse(),
                    new ResponseCallback<AdminStatusResponse>() {
                        @Override
                        public void onSuccess(AdminStatusResponse r) {
                            if (CurrentUser.get().isAdmin()) {
                                // 管理员显示管理按钮，否则隐藏
                                managementButton.setVisibility(View.VISIBLE);
                            } else {
                                managementButton.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Exception exception) {

                        }
                    });
        }
    }
}
