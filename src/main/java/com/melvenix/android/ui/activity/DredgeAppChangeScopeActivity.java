/*
 * Lets the user choose who may use a portal app: only themselves, all members, chosen departments
 * or chosen people. The scope is submitted through AppPermissionPresenter. The four rows and their
 * radios share onClick, which keeps one radio checked; choosing departments or members opens a
 * picker. onActivityResult stores the picked items, shows them in the RecyclerView on the change
 * layout and submits at once. The AppPermissionCallback methods, given to the presenter through
 * setView, show or hide the loading dialog, show messages, or post AppPermissionChangedEvent and
 * close the screen on success.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.event.AppPermissionChangedEvent;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ReplyContactCache;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PermissionScopeAdapter;
import com.melvenix.android.ui.entity.ScopeItem;
import com.melvenix.android.ui.contract.AppPermissionContract.AppPermissionCallback;
import com.melvenix.android.ui.contract.AppPermissionContract.PermissionDetailResult;
import com.melvenix.android.ui.presenter.AppPermissionPresenter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.DepartmentInfo;
import com.dornemex.eas.eclite.message.openapi.AppPermissionResponse.AppPermissionDetail;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.model.PersonContactResultInfo;
import com.dornemex.eas.eclite.ui.contact.model.PersonContactUiInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通应用变更使用范围的页面
 *
 */

public class DredgeAppChangeScopeActivity extends SwipeBackActivity implements View.OnClickListener, AppPermissionCallback {

    private LinearLayout selfLayout;
    private LinearLayout allMembersLayout;
    private RelativeLayout departmentLayout;
    private RelativeLayout memberLayout;
    private RadioButton selfRadio;
    private RadioButton allMembersRadio;
    private RadioButton departmentRadio;
    private RadioButton memberRadio;
    private TextView dredgeButton;
    private PermissionScopeAdapter scopeAdapter;
    private RecyclerView mRecyclerView;
    private RelativeLayout dredgeAppLayout;
    private RelativeLayout changeAppLayout;
    private LinearLayout changeTitleLayout;
    private TextView dredgeChangeButton;
    private TextView infoView;
    /**
     * Defaults to 1 when the extra is absent.
     */
    private int mType = 1;
    private PortalApp mPortalModel;
    private String appCategory;
    private AppPermissionDetail permissionDetail;
    /**
     * True while the change layout is shown; onBackPressed uses it to go back to the scope choice
     * instead of closing.
     */
    private boolean hasSelection = false;
    private AppPermissionPresenter permissionPresenter;
    /**
     * The picked people and departments that submitScope sends for the member and department
     * scopes.
     */
    private List<ContactPerson> selectedPersons = new ArrayList<>();
    private List<DepartmentInfo> selectedDepartments = new ArrayList<>();

    /**
     * The caller passes getIntent(), so all four values come from the launching intent.
     */
    private void readIntentExtras(Intent intent) {
        mType = intent.getIntExtra("extra_type", 1);
        mPortalModel = (PortalApp) getIntent().getSerializableExtra("extra_app_portal");
        appCategory = getIntent().getStringExtra("extra_app_category");
        permissionDetail = (AppPermissionDetail) getIntent().getSerializableExtra("extra_app_permission_detail");
    }

    /**
     * Checks only the radio whose id matches and unchecks the other three, keeping the choice
     * exclusive by hand; an id that matches none unchecks all.
     */
    private void checkScopeOption(int checkedId){
        selfRadio.setChecked(checkedId == selfRadio.getId());
        allMembersRadio.setChecked(checkedId == allMembersRadio.getId());
        departmentRadio.setChecked(checkedId == departmentRadio.getId());
        memberRadio.setChecked(checkedId == memberRadio.getId());
    }

    /**
     * Each row and its radio share one listener, and onClick treats them as the same choice.
     */
    private void bindClickListeners() {
        selfLayout.setOnClickListener(this);
        allMembersLayout.setOnClickListener(this);
        departmentLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        selfRadio.setOnClickListener(this);
        allMembersRadio.setOnClickListener(this);
        departmentRadio.setOnClickListener(this);
        memberRadio.setOnClickListener(this);
        dredgeButton.setOnClickListener(this);
        dredgeChangeButton.setOnClickListener(this);
    }

    private void findViews() {
        selfLayout = (LinearLayout) findViewById(R.id.ll_self);
        allMembersLayout = (LinearLayout) findViewById(R.id.ll_all_members);
        departmentLayout = (RelativeLayout) findViewById(R.id.rl_department);
        memberLayout = (RelativeLayout) findViewById(R.id.rl_member);
        selfRadio = (RadioButton) findViewById(R.id.cb_self);
        allMembersRadio = (RadioButton) findViewById(R.id.cb_all_members);
        departmentRadio = (RadioButton) findViewById(R.id.cb_department);
        memberRadio = (RadioButton) findViewById(R.id.cb_member);
        dredgeButton = (TextView) findViewById(R.id.tv_dredge_permission);
        changeTitleLayout = (LinearLayout) findViewById(R.id.ll_change_title);
        infoView = (TextView) findViewById(R.id.tv_info);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        dredgeChangeButton = (TextView) findViewById(R.id.tv_dredge_permission_change);
        dredgeAppLayout = (RelativeLayout) findViewById(R.id.rl_dredge_app);
        changeAppLayout = (RelativeLayout) findViewById(R.id.rl_change_app);
    }

    /**
     * The screen opens with "only self" selected, so submitting right away opens the app for the
     * current user.
     */
    private void initRecyclerView(){
        selfRadio.setChecked(true);
        allMembersRadio.setChecked(false);
        departmentRadio.setChecked(false);
        memberRadio.setChecked(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        scopeAdapter = new PermissionScopeAdapter(this);
        mRecyclerView.setAdapter(scopeAdapter);
    }

    /**
     * Existing org ids from permissionDetail go to the picker; with no detail the list is empty.
     * The result comes back to onActivityResult under request code 2.
     */
    private void openDepartmentSelect(){
        Intent intent = new Intent(this, DepartmentSelectActivity.class);
        ArrayList<String> arrayList = new ArrayList<String>();
        if(permissionDetail!=null){
            arrayList.addAll(permissionDetail.getOrgIds());
        }
        intent.putStringArrayListExtra("extra_whitelist_lightapp", arrayList);
        intent.putExtra("is_multiple_choice", true);
        startActivityForResult(intent, 2);
    }

    /**
     * Request code 1; the picked people come back through ReplyContactCache, not through the
     * result intent.
     */
    private void openPersonSelect(){
        Intent intent = new Intent(this, PersonContactsSelectActivity.class);
        PersonContactUiInfo uiInfo = new PersonContactUiInfo();
        uiInfo.title = (getResources().getString(R.string.personcontactselect_default_title));
        uiInfo.bottomBtnText = (getResources().getString(R.string.personcontactselect_btnText_confirm));
        uiInfo.showOrganizationView = true;
        uiInfo.showGroupView = true;
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);
        PersonContactResultInfo resultInfo = new PersonContactResultInfo();
        resultInfo.setNeedSelectPersonId(true);
        intent.putExtra("personcontactselect_needresult_type", resultInfo);
        intent.putExtra("is_multiple_choice", true);
        startActivityForResult(intent, 1);
    }

    /**
     * The first checked radio decides the call; with none checked nothing is sent. Every branch
     * reads mPortalModel, so the app extra must be present.
     */
    private void submitScope(){
        if(selfRadio.isChecked()){
            permissionPresenter.openForSelf(NetworkInfoHelper.getNetworkId(), mPortalModel.getAppId());
        } else if(allMembersRadio.isChecked()){
            permissionPresenter.openForAllMembers(NetworkInfoHelper.getNetworkId(), mPortalModel.getAppId());
        } else if(departmentRadio.isChecked()){
            permissionPresenter.openForDepartments(NetworkInfoHelper.getNetworkId(), mPortalModel.getAppId(),selectedDepartments);
        } else if(memberRadio.isChecked()){
            permissionPresenter.openForMembers(NetworkInfoHelper.getNetworkId(), mPortalModel.getAppId(),selectedPersons);
        }
    }

    @Override
    public void onDataLoaded(Object obj) {
        // Any object other than a PermissionDetailResult throws ClassCastException here.
        onSelectionChanged((PermissionDetailResult) obj);
    }

    @Override
    public void dismissLoadingDialog() {
        LoadingDialogHelper.getInstance().dismiss();
    }

    @Override
    public void onDredgeSuccess() {
        // Tells listeners on the bus which app's permission changed before the screen closes.
        BusHelper.post(new AppPermissionChangedEvent(mPortalModel.getAppId()));
        finish();
    }

    @Override
    public void onClosePage() {
        finish();
    }

    public void onSelectionChanged(PermissionDetailResult result){

    }

    @Override
    public void showLoadingDialog(String message){
        LoadingDialogHelper.getInstance().show(this, message);
    }

    @Override
    public void showMessage(String message){
        ToastUtils.showToast(this, message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 2:
                    List<DepartmentInfo> arrayList = new ArrayList<>();
                    // When the picker returns no departments, selectedDepartments keeps its
                    // earlier contents while the shown list is empty; the request below still uses
                    // selectedDepartments.
                    List<DepartmentInfo> temp = (List<DepartmentInfo>) data.getSerializableExtra("department_names_list");
                    if (temp != null && !temp.isEmpty()) {
                        selectedDepartments.clear();
                        selectedDepartments.addAll(temp);
                        arrayList.addAll(temp);
                    }
                    // Switches to the change layout and marks a selection, so the next back press
                    // returns to the scope choice.
                    dredgeAppLayout.setVisibility(View.GONE);
                    changeAppLayout.setVisibility(View.VISIBLE);
                    hasSelection = true;
                    infoView.setText(getResources().getString(R.string.dredge_app_for_department));
                    List<ScopeItem> scopeItems = new ArrayList<>();
                    for(int i=0; i<arrayList.size(); i++){
                        ScopeItem scopeItem1 = new ScopeItem();
                        scopeItem1.setType(ScopeItem.ScopeItemType.DEPARTMENT);
                        scopeItem1.setDepartment(arrayList.get(i));
                        scopeItems.add(scopeItem1);
                    }
                    scopeAdapter.setItems(scopeItems);
                    // Submits as soon as the picker returns, without another tap on the button.
                    submitScope();
                    break;
                case 1:
                    List<ContactPerson> arrayList1 = new ArrayList<>();
                    // Reads the shared cache filled by the person picker; onClick already emptied
                    // selectedPersons, so an empty result sends an empty member list.
                    List<ContactPerson> temp1 = (List<ContactPerson>) ReplyContactCache.getInstance().getPersons();
                    if (temp1 != null && !temp1.isEmpty()) {
                        selectedPersons.clear();
                        selectedPersons.addAll(temp1);
                        arrayList1.addAll(temp1);
                    }
                    dredgeAppLayout.setVisibility(View.GONE);
                    changeAppLayout.setVisibility(View.VISIBLE);
                    hasSelection = true;
                    infoView.setText(getResources().getString(R.string.dredge_app_for_members));
                    List<ScopeItem> scopeItems1 = new ArrayList<>();
                    for(int i=0; i<arrayList1.size(); i++){
                        ScopeItem scopeItem1 = new ScopeItem();
                        scopeItem1.setType(ScopeItem.ScopeItemType.MEMBER);
                        scopeItem1.setPerson(arrayList1.get(i));
                        scopeItems1.add(scopeItem1);
                    }
                    scopeAdapter.setItems(scopeItems1);
                    submitScope();
                    // Clearing after submitScope keeps these people from showing up in a later
                    // pick.
                    ReplyContactCache.getInstance().clear();
                    break;

            }
        }else{
            switch (requestCode){
            }
        }

    }

    @Override
    public void onBackPressed() {
        // First back from the change layout shows the scope choice again and clears hasSelection;
        // a second back leaves the screen.
        if(hasSelection){
            hasSelection = false;
            dredgeAppLayout.setVisibility(View.VISIBLE);
            changeAppLayout.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_self:
            case R.id.cb_self:
                checkScopeOption(R.id.cb_self);
                dredgeButton.setEnabled(true);
                break;
            case R.id.ll_all_members:
            case R.id.cb_all_members:
                checkScopeOption(R.id.cb_all_members);
                dredgeButton.setEnabled(true);
                break;
            case R.id.rl_department:
            case R.id.cb_department:
                checkScopeOption(R.id.cb_department);
                openDepartmentSelect();
                // The button is disabled for department and member scopes because onActivityResult
                // submits them; only choosing self or all members enables it again in this class.
                dredgeButton.setEnabled(false);
                break;
            case R.id.rl_member:
            case R.id.cb_member:
                checkScopeOption(R.id.cb_member);
                // Starts each member pick empty, so people from an earlier pick are not carried
                // over.
                selectedPersons.clear();
                openPersonSelect();
                dredgeButton.setEnabled(false);
                break;
            case R.id.tv_dredge_permission:
            case R.id.tv_dredge_permission_change:
                submitScope();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_layout);
        // Intent extras are read first because the presenter setters below use them; findViews
        // must run before initRecyclerView and bindClickListeners, which use the views.
        readIntentExtras(getIntent());
        initActionBar(this);
        findViews();
        initRecyclerView();
        bindClickListeners();
        permissionPresenter = new AppPermissionPresenter(this, true);
        permissionPresenter.setView(this);
        permissionPresenter.start();
        permissionPresenter.setAppCategory(appCategory);
        permissionPresenter.setAppPortalModel(mPortalModel);
        permissionPresenter.setPermissionDetail(permissionDetail);
    }
}
