/*
 * Lets the user open a portal app for themselves, for all members, for chosen departments or for
 * chosen members. onCreate reads the app, its category and any existing permission detail from the
 * host activity's intent and hands them to AppPermissionPresenter. onCreateView then shows the
 * current choice among four mutually exclusive radio options. Picking departments or members opens
 * a picker, and a confirmed pick restarts DredgeAppPermissionActivity with the selection. The
 * submit button calls the presenter method for whichever option is checked. The presenter reports
 * back through the callback methods, which show dialogs and toasts, open the success screen or
 * close the page.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirex.imagechoose.view.fragment.BaseFragment;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.activity.DredgeAppPermissionActivity;
import com.melvenix.android.ui.activity.DredgeAppSuccessActivity;
import com.melvenix.android.ui.contract.AppPermissionContract.AppPermissionCallback;
import com.melvenix.android.ui.contract.AppPermissionContract.PermissionDetailResult;
import com.melvenix.android.ui.presenter.AppPermissionPresenter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openapi.AppPermissionResponse.AppPermissionDetail;
import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.DepartmentInfo;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.model.PersonContactResultInfo;
import com.dornemex.eas.eclite.ui.contact.model.PersonContactUiInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;

import java.util.ArrayList;
import java.util.List;

public class DredgeAppPermissionFragment extends BaseFragment implements View.OnClickListener, AppPermissionCallback {

    private LinearLayout selfLayout;

    private LinearLayout allMembersLayout;

    private RelativeLayout departmentLayout;

    private RelativeLayout memberLayout;

    private RadioButton selfCheckBox;

    private RadioButton allMembersCheckBox;

    private RadioButton departmentCheckBox;

    private RadioButton memberCheckBox;

    private TextView submitText;

    /**
     * Created in onCreate and gets this fragment as its view, so every submit and every callback
     * below goes through it.
     */
    private AppPermissionPresenter presenter;
    private PortalApp mPortalModel;
    /**
     * Filled only by a non-empty result from the member picker (request code 1) and emptied
     * whenever the member option is clicked; submitPermission passes it to openForMembers.
     */
    private List<ContactPerson> selectedPersons = new ArrayList<>();
    /**
     * Filled only by a non-empty result from the department picker (request code 2);
     * submitPermission passes it to openForDepartments.
     */
    private List<DepartmentInfo> selectedDepartments = new ArrayList<>();
    /**
     * Existing permission read from the intent; it may be null when the app has no detail yet, and
     * restoreCheckedState and selectDepartments both check for that.
     */
    private AppPermissionDetail permissionDetail;
    private String appCategory;

    private void initViews(View rootView) {
        selfLayout = (LinearLayout) rootView.findViewById(R.id.ll_self);
        allMembersLayout = (LinearLayout) rootView.findViewById(R.id.ll_all_members);
        departmentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_department);
        memberLayout = (RelativeLayout) rootView.findViewById(R.id.rl_member);
        selfCheckBox = (RadioButton) rootView.findViewById(R.id.cb_self);
        allMembersCheckBox = (RadioButton) rootView.findViewById(R.id.cb_all_members);
        departmentCheckBox = (RadioButton) rootView.findViewById(R.id.cb_department);
        memberCheckBox = (RadioButton) rootView.findViewById(R.id.cb_member);
        submitText = (TextView) rootView.findViewById(R.id.tv_dredge_permission);
    }

    /**
     * Keeps the four radio buttons exclusive by comparing each button's own id with the one passed
     * in; for example, checkOption(R.id.cb_department) leaves only departmentCheckBox checked.
     * They sit in separate layouts, so no RadioGroup does this for them.
     */
    private void checkOption(int id) {
        selfCheckBox.setChecked(id == selfCheckBox.getId());
        allMembersCheckBox.setChecked(id == allMembersCheckBox.getId());
        departmentCheckBox.setChecked(id == departmentCheckBox.getId());
        memberCheckBox.setChecked(id == memberCheckBox.getId());
    }

    private void setListeners() {
        selfLayout.setOnClickListener(this);
        allMembersLayout.setOnClickListener(this);
        departmentLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        selfCheckBox.setOnClickListener(this);
        allMembersCheckBox.setOnClickListener(this);
        departmentCheckBox.setOnClickListener(this);
        memberCheckBox.setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    /**
     * Must run after initViews because it touches the buttons. Self is the default; an existing
     * detail then overrides it by its open type string.
     */
    private void restoreCheckedState() {
        selfCheckBox.setChecked(true);
        allMembersCheckBox.setChecked(false);
        departmentCheckBox.setChecked(false);
        memberCheckBox.setChecked(false);
        // 显示已开通的权限
        if(permissionDetail != null) {
            if (permissionDetail.getOpenType().equals("0")) {
                selfCheckBox.setChecked(true);
            } else if(permissionDetail.getOpenType().equals("1")) {
                allMembersCheckBox.setChecked(true);
                selfCheckBox.setChecked(false);
            } else if(permissionDetail.getOpenType().equals("2")) {
                departmentCheckBox.setChecked(true);
                selfCheckBox.setChecked(false);
                // 这个只能进行浏览
                submitText.setEnabled(false);
            } else if(permissionDetail.getOpenType().equals("3")) {
                memberCheckBox.setChecked(true);
                selfCheckBox.setChecked(false);
                // 这个只能进行浏览
                submitText.setEnabled(false);
            }
        }
    }

    /**
     * 选择部门成员
     */
    private void selectDepartments() {
        Intent intent = new Intent(getActivity(), DepartmentSelectActivity.class);

        // Ids of the departments that already have the app are passed to the picker as its
        // whitelist extra; without a permission detail the list is sent empty.
        ArrayList<String> whitelistIds = new ArrayList<>();
        if(permissionDetail != null)
            whitelistIds.addAll(permissionDetail.getOrgIds());
        intent.putStringArrayListExtra("extra_whitelist_lightapp", whitelistIds);
        intent.putExtra("is_multiple_choice", true);

        // Request code 2 is what onActivityResult uses to read this picker's result as
        // departments.
        startActivityForResult(intent, 2);
    }

    /**
     * 选择成员
     */
    private void selectMembers() {
        Intent intent = new Intent(getActivity(), PersonContactsSelectActivity.class);
        PersonContactUiInfo info = new PersonContactUiInfo();
        info.title = (getResources().getString(R.string.personcontactselect_default_title));
        info.bottomBtnText = (getResources().getString(R.string.personcontactselect_btnText_confirm));
        info.showOrganizationView = true;
        info.showGroupView = true;

        intent.putExtra("intent_personcontact_select_personcontactuiinfo", info);

        PersonContactResultInfo personIntentInfo = new PersonContactResultInfo();
        // Asks the contact picker to return person ids with its result.
        personIntentInfo.setNeedSelectPersonId(true);

        intent.putExtra("personcontactselect_needresult_type",personIntentInfo);
        intent.putExtra("is_multiple_choice",true);

        // Request code 1 is what onActivityResult uses to read this picker's result as persons.
        startActivityForResult(intent, 1);
    }

    /**
     * 提交开通权限申请
     */
    private void submitPermission() {
        // 自己开通
        if(selfCheckBox.isChecked()) {
            // The options are tested in the order self, all members, departments, members, and the
            // first checked one decides the presenter call. If none is checked, nothing is sent.
            // Each call uses the current network id and the app id of mPortalModel.
            presenter.openForSelf(NetworkInfoHelper.getNetworkId(), mPortalModel.getAppId());
        } else if(allMembersCheckBox.isChecked()) { // 所有成员开通权限
            presenter.openForAllMembers(NetworkInfoHelper.getNetworkId(), mPortalModel.getAppId());
        } else if(departmentCheckBox.isChecked()) { // 部门成员
            presenter.openForDepartments(NetworkInfoHelper.getNetworkId(), mPortalModel.getAppId(), selectedDepartments);
        } else if(memberCheckBox.isChecked()) { // 开通成员
            presenter.openForMembers(NetworkInfoHelper.getNetworkId(), mPortalModel.getAppId(), selectedPersons);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity's intent must carry the app under "extra_app_portal", because submit
        // and success both read mPortalModel.getAppId() or pass mPortalModel on.
        mPortalModel = (PortalApp) getActivity().getIntent().getSerializableExtra("extra_app_portal");
        appCategory = getActivity().getIntent().getStringExtra("extra_app_category");
        permissionDetail = (AppPermissionDetail) getActivity().getIntent().getSerializableExtra("extra_app_permission_detail");
        // The view is attached and start() is called before the app category, app and permission
        // detail are passed to the presenter.
        presenter = new AppPermissionPresenter(getActivity(), false);
        presenter.setView(this);
        presenter.start();
        presenter.setAppCategory(appCategory);
        presenter.setAppPortalModel(mPortalModel);
        presenter.setPermissionDetail(permissionDetail);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dredge_app_permission_layout, container, false);
        // The views must be found before restoreCheckedState sets their state, and listeners are
        // attached last.
        initViews(rootView);
        restoreCheckedState();
        setListeners();
        return rootView;
    }

    @Override
    public void onDataLoaded(Object obj) {
        // The presenter is expected to deliver a PermissionDetailResult here; any other object
        // type fails the cast.
        PermissionDetailResult permissionDetailResult = (PermissionDetailResult) obj;
        handlePermissionDetail(permissionDetailResult);
    }

    public void handlePermissionDetail(PermissionDetailResult permissionDetailResult) {

    }

    @Override
    public void onDredgeSuccess() {
        // 开通成功跳转至开通成功页面
        Intent intent = new Intent();
        intent.setClass(getActivity(), DredgeAppSuccessActivity.class);
        intent.putExtra("extra_app_portal", mPortalModel);
        // The success text follows the same checked-option order as submitPermission; with nothing
        // checked, an empty string is sent.
        String successType = "";
        if(selfCheckBox.isChecked()) { // 自己开通
            successType = "你";
        } else if(allMembersCheckBox.isChecked()) {
            successType = "全体成员";
        } else if(departmentCheckBox.isChecked()) {
            successType = "选择开通部门成员";
        } else if(memberCheckBox.isChecked()) {
            successType = "选择开通成员";
        }
        intent.putExtra("extra_app_open_success_info", successType);

        startActivity(intent);
        // Finishing here removes the permission page from the back stack, so Back from the success
        // page does not return to it.
        getActivity().finish();
    }

    @Override
    public void onClosePage() {
        getActivity().finish();
    }

    @Override
    public void showLoadingDialog(String mess) {
        LoadingDialogHelper.getInstance().show(getActivity(), mess);
    }

    @Override
    public void dismissLoadingDialog() {
        LoadingDialogHelper.getInstance().dismiss();
    }

    @Override
    public void showMessage(String info) {
        ToastUtils.showToast(getContext(), info);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only confirmed picks are handled; a cancelled picker leaves the option checked and
        // submit disabled, as onClick left them.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A non-empty result replaces the earlier selection. A null or empty result
                    // leaves selectedPersons as it was and sends an empty list on. The copy into
                    // an ArrayList gives putExtra a Serializable list type.
                    List<ContactPerson> contactPersons = (List<ContactPerson>) data.getSerializableExtra("personcontactselect_result");
                    ArrayList<ContactPerson> persons = new ArrayList<>();
                    if (contactPersons != null && !contactPersons.isEmpty()) {
                        selectedPersons.clear();
                        selectedPersons.addAll(contactPersons);
                        persons.addAll(contactPersons);
                    }
                    // Instead of enabling submit, a fresh DredgeAppPermissionActivity is started
                    // with type 2, show type 2 and the chosen members, and this activity finishes.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DredgeAppPermissionActivity.class);
                    intent.putExtra("extra_app_portal", mPortalModel);
                    intent.putExtra("extra_type",2);
                    intent.putExtra("extra_show_type", 2);
                    intent.putExtra("extra_members", persons);
                    startActivity(intent);
                    getActivity().finish();
                    break;
                case 2:
                    // Same flow as the member case, but it reads departments from
                    // "department_names_list" and sends them under "extra_department".
                    List<DepartmentInfo> departments = (List<DepartmentInfo>) data.getSerializableExtra("department_names_list");
                    ArrayList<DepartmentInfo> d = new ArrayList<>();
                    if (departments != null && !departments.isEmpty()) {
                        selectedDepartments.clear();
                        selectedDepartments.addAll(departments);
                        d.addAll(departments);
                    }
                    Intent intent1 = new Intent();
                    intent1.setClass(getActivity(), DredgeAppPermissionActivity.class);
                    intent1.putExtra("extra_app_portal", mPortalModel);
                    intent1.putExtra("extra_type",2);
                    intent1.putExtra("extra_show_type", 2);
                    intent1.putExtra("extra_department", d);
                    startActivity(intent1);
                    getActivity().finish();
                    break;
            }
        } else {
            // Non-OK results for both request codes fall through with no effect.
            switch (requestCode) {
                case 1:break;
                case 2: break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each option's row and its radio button share a case, so a tap on either selects it. Self
        // and all members can be submitted at once; the department and member options open a
        // picker and disable submit until a picker result arrives.
        switch (v.getId()) {
            case R.id.cb_self:
            case R.id.ll_self:
                checkOption(R.id.cb_self);
                submitText.setEnabled(true);
                break;
            case R.id.cb_all_members:
            case R.id.ll_all_members:
                checkOption(R.id.cb_all_members);
                submitText.setEnabled(true);
                break;
            case R.id.cb_department:
            case R.id.rl_department:
                checkOption(R.id.cb_department);
                selectDepartments();
                // 进入选择界面之前不能开通操作
                submitText.setEnabled(false);
                break;
            case R.id.cb_member:
            case R.id.rl_member:
                checkOption(R.id.cb_member);
                // The earlier member selection is dropped before the picker opens, so a new pick
                // never merges with an old one.
                selectedPersons.clear();
                selectMembers();
                // 进入选择界面之前不能开通操作
                submitText.setEnabled(false);
                break;
            case R.id.tv_dredge_permission:
                submitPermission();
                break;
        }
    }
}
