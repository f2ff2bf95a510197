/*
 * Shows and edits the signed-in user's profile settings: job title, company, department, birthday,
 * QR name card, extra phone numbers and role info. onCreate builds the avatar and edit helpers and
 * binds the views. refreshAll then fills the job title, phones and company and starts the user and
 * profile fetches, and requestPersonDetail starts one more fetch whose id onDestroy cancels. Row
 * taps go through onClick to sub-screens started for a result, and onActivityResult applies the
 * department by sending an OrgRequest and the job title by writing it into several stores.
 * handleIntentAction can jump straight into an edit path from a URI "action" parameter. status,
 * orgId, applicantName and the department names are read here but never assigned in this class.
 */
package com.melvenix.android.ui.userdetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.ChatPrefs;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.domain.UserInfo;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.request.builder.GeocodeRequests;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.AccountAndSafeActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.util.CameraUtils;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.client.R;
import com.melvenix.android.data.prefs.AppSettings;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.api.BirthdayRequest;
import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.message.api.OrgRequest;
import com.dornemex.eas.eclite.message.api.OrgResponse;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.ExtraItem;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.galvonex.ui.activity.MyNameCardActivity;
import com.galvonex.ui.common.CommonListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SetProfileActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * Static, so it is fetched once when the class is initialised and is shared by every instance.
     */
    private static AppSettings sSettingsStore = AppSettings.getInstance();

    private CommonListItem jobItem;
    private CommonListItem companyItem;
    CommonListItem departmentItem;
    private CommonListItem qrCodeItem;
    CommonListItem birthdayItem;
    LinearLayout phoneContainer;
    CommonListItem roleInfoItem;
    View roleInfoLine;

    private View mContentView;

    /**
     * Request codes matched in onActivityResult, which also checks the literal 4 (forwarded to
     * avatarHelper) and 108; any other code goes to profileEditHelper.
     */
    private final int requestDepartment = 3;
    private final int requestJobTitle = 5;

    private UserInfo user;
    ProfileAvatarHelper avatarHelper;
    private ProfileEditHelper profileEditHelper;

    List<String> roleInfo;
    String roleInfoStr;
    String currentUserId = "";

    ArrayMap<String, List<ExtraItem>> personsByGroup = new ArrayMap();

    boolean isLoading = false;
    /**
     * A value of 1 makes a non-admin's department tap show a pending-transfer alert instead of
     * opening the picker.
     */
    int status = 0;
    String orgId;
    String applicantName;
    String fromDeptName;
    String toDeptName;
    public static List<String> sRoleNames;

    /**
     * Stays -1 until requestPersonDetail stores the id returned by ApiRequest.execute; onDestroy
     * cancels by this id.
     */
    private int personDetailRequestId = -1;
    Handler handler = new Handler();
    Runnable pendingRefresh = new PendingProfileRefresh(this);

    /**
     * isFastClick drops rapid repeated taps. With status 1 and a non-admin user, only an alert is
     * shown. Otherwise the picker opens with the current department text and orgId, and its result
     * returns under requestDepartment.
     */
    private void openDepartmentSelect() {
        if (!ActivityNavigator.isFastClick(this)) {
            if (status == 1 && !CurrentUser.get().isAdmin()) {
                // The alert wording depends on whether the signed-in user is the one in
                // currentUserId; both versions name the applicant and the source and target
                // departments.
                if (CurrentUser.get().id.equals(currentUserId)) {
                    com.dornemex.eas.eclite.support.dialog.DialogUtils.showAlert(this, null, applicantName + "申请从" + fromDeptName + "调动到" + toDeptName + "，请联系管理员处理", "确定", null);
                } else {
                    com.dornemex.eas.eclite.support.dialog.DialogUtils.showAlert(this, null, applicantName + "申请将" + CurrentUser.get().name + "从" + fromDeptName + "调动到" + toDeptName + "，请联系管理员处理", "确定", null);
                }
                return;
            }
            Intent intent = new Intent(this, DepartmentSelectActivity.class);
            intent.putExtra("extra_from", 25);
            intent.putExtra("extra_department", departmentItem.getSingleHolder().getContentText());
            intent.putExtra("intent_edit_person_orgid", orgId);
            startActivityForResult(intent, requestDepartment);
            AnalyticsTracker.trackEvent(this, "settings_personal_department_open");
        }
    }

    /**
     * The current job title is prefilled, and the chosen value returns under requestJobTitle.
     */
    private void openJobEdit() {
        if (!ActivityNavigator.isFastClick(this)) {
            Intent intent = new Intent(this, SetMyJobActivity.class);
            intent.putExtra("extra_setjob", this.jobItem.getSingleHolder().getContentText());
            startActivityForResult(intent, this.requestJobTitle);
        }
    }

    private void fetchProfile() {
        ApiRequest.execute(PersonDetailCallback.request(), new PersonDetailCallback(this));
    }

    private void loadPhoneNumbers() {
        addPhoneViews(NetworkInfoHelper.getPhone());
    }

    /**
     * The helper's user info is refreshed first; the row then shows CurrentUser's job title, or
     * the placeholder when that title is blank.
     */
    final void refreshJobTitle() {
        profileEditHelper.refreshUserInfo();
        if (!StringUtils.isBlank(CurrentUser.get().jobTitle)) {
            this.jobItem.getSingleHolder().setContentText(CurrentUser.get().jobTitle);
        } else {
            this.jobItem.getSingleHolder().setContentText("未设置");
        }
    }

    final void requestPersonDetail() {
        personDetailRequestId = ApiRequest.execute(PersonDetailLoadCallback.request(), new PersonDetailLoadCallback(this));
    }

    /**
     * Name, department, job title, photo and gender are copied even when null. Birthday is copied
     * only when present, so a reply without one keeps the stored birthday. put persists the
     * changed object, and a null personInfo changes nothing.
     */
    final void updateCurrentUser(PersonInfo personInfo) {
        if (personInfo != null) {
            CurrentUser.get().department = personInfo.department;
            CurrentUser.get().jobTitle = personInfo.jobTitle;
            CurrentUser.get().name = personInfo.name;
            CurrentUser.get().photoUrl = personInfo.photoUrl;
            CurrentUser.get().gender = personInfo.gender;
            if (personInfo.birthday != null) {
                CurrentUser.get().birthday = personInfo.birthday;
            }
            CurrentUser.put(CurrentUser.get());
        }
    }

    private void showBirthdayPicker(TextView targetView) {
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the picker opens on
        // today's date with a zero-based month.
        Calendar calendar = Calendar.getInstance();
        new android.app.DatePickerDialog(this, new BirthdayPickedListener(this, targetView), calendar.get(1), calendar.get(2), calendar.get(5)).show();
    }

    /**
     * Mirrors the fetched counts, department and job title into NetworkInfoHelper. The job title
     * is read from the job_title field.
     */
    final void saveUserCounts(UserInfo userInfo) {
        NetworkInfoHelper.setFollowersCount(userInfo.followersCount);
        NetworkInfoHelper.setFriendsCount(userInfo.friendsCount);
        NetworkInfoHelper.setStatusesCount(userInfo.statusesCount);
        NetworkInfoHelper.setTopicCount(userInfo.topicCount);
        NetworkInfoHelper.setFavouritesCount(userInfo.favouritesCount);
        NetworkInfoHelper.setDepartment(userInfo.department);
        NetworkInfoHelper.setJobTitle(userInfo.job_title);
    }

    /**
     * A null intent, null data or an unknown action does nothing. "dept" goes through
     * openDepartmentSelect, so the fast-click and pending-transfer checks still apply.
     */
    private void handleIntentAction(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String action = DialogUtils.getUriParameter(data, "action");
                if ("avatar".equals(action)) {
                    profileEditHelper.changeAvatar();
                } else if ("dept".equals(action)) {
                    openDepartmentSelect();
                } else if ("phone".equals(action)) {
                    AccountAndSafeActivity.start(this);
                } else if ("username".equals(action)) {
                    profileEditHelper.editUserName();
                }
            }
        }
    }

    final void logSettingsOperation(String operationName) {
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put(getResources().getString(R.string.userinfo_operate_key), operationName);
        AnalyticsTracker.trackEvent(this, "settings_me_open_set", extraMap);
    }

    /**
     * Stored phones form one comma-separated string. Duplicates, empty entries and currentPhone
     * (the primary number) are dropped, so "138,,139,138" with current "139" yields a single row
     * "138". Rows are only appended to phoneContainer here, never removed.
     */
    private void addPhoneViews(String currentPhone) {
        List<String> phoneList = new ArrayList<>();
        String[] storedPhones = NetworkInfoHelper.getPhones().split(",");
        for (int i = 0; i < storedPhones.length; i++) {
            if (!phoneList.contains(storedPhones[i]) && !StringUtils.isEmpty(storedPhones[i]) && !storedPhones[i].equals(currentPhone)) {
                phoneList.add(storedPhones[i]);
            }
        }
        for (int i = 0; i < phoneList.size(); i++) {
            View phoneView = LayoutInflater.from(this).inflate(R.layout.setting_phones_item, null);
            ((TextView) phoneView.findViewById(R.id.tv_settings_phones)).setText(phoneList.get(i));
            phoneContainer.addView(phoneView);
        }
    }

    /**
     * An empty birthday sends nothing. The callback receives the same string it was sent with.
     */
    final void updateBirthday(String birthday) {
        if (!StringUtils.isEmpty(birthday)) {
            BirthdayRequest request = new BirthdayRequest();
            request.birthday = birthday;
            HttpClient.send(this, request, new EmptyResponse(), new BirthdayUpdateCallback(this, birthday));
        }
    }

    /**
     * Phones load first. A null user falls back to the stored one and is passed to
     * profileEditHelper again, because onCreate handed it the still-null field. The remote profile
     * fetch starts only when the user has an id, while the company text is set in every case.
     */
    private void loadUserData() {
        loadPhoneNumbers();
        if (user == null) {
            user = NetworkInfoHelper.getUser();
        }
        profileEditHelper.setUser(user);
        if (user != null && user.getId() != null) {
            RequestParams params = GeocodeRequests.buildUserRequest(user.getId());
            NetworkManager.getInstance().getDispatcher().execute(params, this, new UserProfileLoadCallback(this));
        }
        companyItem.getSingleHolder().setContentText(CurrentUser.get().getCurrentCompanyName());
    }

    /**
     * Order matters: the job title is refreshed from CurrentUser before the user data and profile
     * fetches are started.
     */
    private void refreshAll() {
        refreshJobTitle();
        loadUserData();
        fetchProfile();
    }

    private void initViews() {
        phoneContainer = (LinearLayout) findViewById(R.id.ll_setting_phone);
        qrCodeItem = (CommonListItem) findViewById(R.id.layout_user_qrcode);
        birthdayItem = (CommonListItem) findViewById(R.id.layout_user_birthday);
        companyItem = (CommonListItem) findViewById(R.id.layout_set_company);
        departmentItem = (CommonListItem) findViewById(R.id.layout_set_department);
        // The department row starts disabled, although bindClickListeners still gives it a click
        // listener.
        departmentItem.setEnabled(false);
        jobItem = (CommonListItem) findViewById(R.id.layout_set_job);
        roleInfoItem = (CommonListItem) findViewById(R.id.layout_person_roleinfo);
        roleInfoLine = findViewById(R.id.line_person_roleinfo);
        // The red dot appears only while the tip preference is on and the user has no department;
        // onClick turns the preference off on the first tap.
        if (ChatPrefs.shouldShowDepartmentTip()) {
            if (StringUtils.isEmpty(CurrentUser.get().department)) {
                departmentItem.getSingleHolder().setDotVisibility(View.VISIBLE);
            }
        }
        mContentView = findViewById(R.id.ll_content);
        mContentView.setOnClickListener(new ProfileContentClickListener(this));
        roleInfoItem.setOnClickListener(this);
    }

    private void bindClickListeners() {
        departmentItem.setOnClickListener(this);
        qrCodeItem.setOnClickListener(this);
        jobItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setTopTitle("个人设置");
        // The right-hand title button opens editing through ProfileEditClickListener.
        this.mTitleBar.setRightBtnText("编辑");
        this.mTitleBar.setTopRightClickListener(new ProfileEditClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled.
        if (resultCode == RESULT_OK) {
            String selectedName;
            String selectedId;
            if (108 == requestCode) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        try {
                            data.getStringExtra("MobileBindPhoneNumber");
                        } catch (Exception ex) {
                        }
                    }
                }
            } else {
                // Any exception in these branches, for example from null data, is caught and
                // ignored, which leaves the screen unchanged.
                try {
                    if (this.requestDepartment == requestCode) {
                        // The department is applied only by sending an OrgRequest with the user's
                        // openId, eid, a random 16-character msgId and the chosen name and id; the
                        // row text is not changed here.
                        selectedName = data.getStringExtra("department_names");
                        selectedId = data.getStringExtra("department_id");
                        OrgRequest orgRequest = new OrgRequest();
                        orgRequest.setOpenId(CurrentUser.get().oId);
                        String mMsgId = CameraUtils.randomString(16);
                        orgRequest.eid = CurrentUser.get().open_eid;
                        orgRequest.msgId = mMsgId;
                        orgRequest.longName = selectedName;
                        orgRequest.orgId = selectedId;
                        HttpClient.send(this, orgRequest, new OrgResponse(), new DepartmentUpdateCallback(this));
                    } else if (4 == requestCode) {
                        avatarHelper.onActivityResult(requestCode, resultCode, data);
                    } else if (this.requestJobTitle == requestCode) {
                        logSettingsOperation(getResources().getString(R.string.userinfo_operate_jobtitle));
                        // The new job title is written to the user object, NetworkInfoHelper,
                        // CurrentUser, the "xt_me_jobTitle" setting and the cached person detail
                        // so every store holds the same value, then it is shown in the row.
                        selectedName = data.getStringExtra("JOBNAME");
                        if (user != null) {
                            user.job_title = selectedName;
                        }
                        NetworkInfoHelper.setJobTitle(selectedName);
                        CurrentUser.get().jobTitle = selectedName;
                        sSettingsStore.putString("xt_me_jobTitle", selectedName);
                        ContactPerson person = Cache.getPersonDetail(CurrentUser.get().id);
                        if (person != null) {
                            person.jobTitle = selectedName;
                            Cache.savePersonDetail(person);
                        }
                        this.jobItem.getSingleHolder().setContentText(selectedName);
                    } else {
                        profileEditHelper.onActivityResult(requestCode, resultCode, data);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.layout_set_department:
                // With no department set, the first tap switches the tip off for good and hides
                // the dot before the picker opens.
                if (StringUtils.isEmpty(CurrentUser.get().department)) {
                    ChatPrefs.setShowDepartmentTip(false);
                    departmentItem.getSingleHolder().setDotVisibility(View.GONE);
                }
                openDepartmentSelect();
                break;
            case R.id.layout_set_job:
                openJobEdit();
                break;
            case R.id.layout_user_qrcode:
                AnalyticsTracker.trackEvent(this, getResources().getString(R.string.editcolleagueinfo_operate_key), getResources().getString(R.string.userinfo_operate_qrcode), "settings_me_open_set");
                intent = new Intent();
                intent.putExtra("intent_is_from_person_qrcode", true);
                intent.setClass(this, MyNameCardActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_user_birthday:
                showBirthdayPicker(birthdayItem.getSingleHolder().getContentTextView());
                break;
            case R.id.layout_person_roleinfo:
                intent = new Intent();
                intent.setClass(this, SetMyJobActivity.class);
                // roleInfo is passed as a Serializable extra, so the list's runtime type must be
                // serializable.
                intent.putExtra("intent_roleinfo_data", (Serializable) roleInfo);
                intent.putExtra("intent_is_from_roleinfo", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        avatarHelper = new ProfileAvatarHelper(this);
        profileEditHelper = new ProfileEditHelper(this);
        // user is still null at this point; loadUserData sets it and passes it to the helper
        // again.
        profileEditHelper.setUser(user);
        // Views must exist before refreshAll writes to them and before handleIntentAction can open
        // an edit path. Click listeners are bound only after the first refresh.
        initViews();
        initActionBar(this);
        refreshAll();
        bindClickListeners();
        requestPersonDetail();
        handleIntentAction(getIntent());
        // Posted to the decor view, so ProfileInitPostRunnable runs on the UI thread after
        // onCreate returns.
        getWindow().getDecorView().post(new ProfileInitPostRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the fetch started by requestPersonDetail, using the id stored in
        // personDetailRequestId.
        ApiRequest.getInstance().cancelRequest(personDetailRequestId, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
