/*
 * Shows and changes which people can see a portal app. Intent extras are read in onCreate, and a
 * PermissionPresenter is registered, which reports back through the PermissionView callbacks. With
 * showType 1 the current scope is displayed from the permission detail, or queried when that is
 * absent, and the button moves to DredgeAppPermissionActivity in type 1. With showType 2 the
 * departments or members passed in are listed, and the button submits them with open type "2" or
 * "3". Presenter callbacks fill the list, dismiss the loading dialog, or forward a fetched detail
 * to the dredge screen.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welrirex.imagechoose.view.fragment.BaseFragment;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.activity.DredgeAppPermissionActivity;
import com.melvenix.android.ui.adapter.PermissionScopeAdapter;
import com.melvenix.android.ui.entity.ScopeItem;
import com.melvenix.android.ui.presenter.PermissionPresenter;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.DepartmentInfo;
import com.dornemex.eas.eclite.message.openapi.AppPermissionResponse.AppPermissionDetail;

import java.util.ArrayList;
import java.util.List;

public class ChangeAppPermissionFragment extends BaseFragment implements View.OnClickListener, PermissionPresenter.PermissionView {
    private TextView infoText;
    private TextView dredgeButton;
    private LinearLayout selfLayout;
    private RadioButton selfRadio;
    private RecyclerView mRecyclerView;
    private PermissionScopeAdapter scopeAdapter;
    private PermissionPresenter permissionPresenter;
    private PortalApp mPortalModel;
    private AppPermissionDetail permissionDetail;
    /**
     * Both lists are replaced by readArguments and may become null when the matching extra is
     * absent, so every use checks for null.
     */
    private List<ContactPerson> memberList = new ArrayList<>();
    private List<DepartmentInfo> departmentList = new ArrayList<>();
    /**
     * 1 shows the existing scope for changing it; 2 confirms departments or members chosen
     * elsewhere. Any other value leaves the list empty.
     */
    private int showType = 1;

    private void initViews(View view) {
        selfLayout = (LinearLayout) view.findViewById(R.id.ll_self);
        selfRadio = (RadioButton) view.findViewById(R.id.cb_self);
        infoText = (TextView) view.findViewById(R.id.tv_info);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        dredgeButton = (TextView) view.findViewById(R.id.tv_dredge_permission);
    }

    /**
     * Opens the dredge screen in type 2 with the given detail. It finishes the host activity so
     * this screen does not stay on the back stack.
     */
    private void startDredgeActivity(AppPermissionDetail detail) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DredgeAppPermissionActivity.class);
        intent.putExtra("extra_app_portal", mPortalModel);
        intent.putExtra("extra_type", 2);
        intent.putExtra("extra_app_permission_detail", detail);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Joins department ids with commas. It uses the passed list first, then the org ids in
     * permissionDetail, and sends nothing when both are empty. For example, ids d1 and d2 give
     * "d1,d2," and then "d1,d2" after trimming.
     */
    private void submitDepartments(String eid, String appId, List<DepartmentInfo> orgList) {
        final StringBuilder orgBuilder = new StringBuilder();
        String orgStr = "";
        if (orgList != null && orgList.size() > 0) {
            for (int i = 0; i < orgList.size(); i++) {
                orgBuilder.append(orgList.get(i).id);
                orgBuilder.append(",");
            }
        } else if (permissionDetail != null && permissionDetail.getOrgIds().size() > 0) {
            for (int i = 0; i < permissionDetail.getOrgIds().size(); i++) {
                orgBuilder.append(permissionDetail.getOrgIds().get(i));
                orgBuilder.append(",");
            }
        } else {
            return;
        }
        // Drops only a comma that is the last character and not at index 0.
        if (orgBuilder.lastIndexOf(",") > 0 && orgBuilder.lastIndexOf(",") == orgBuilder.length() - 1) {
            orgBuilder.setLength(orgBuilder.length() - 1);
        }
        orgStr = orgBuilder.toString();
        // Open type "2" is department scope, so the person id string is empty.
        permissionPresenter.openAppPermission("2", eid, appId, orgStr, "", 1);
    }

    /**
     * Same joining and fallback as submitDepartments, but for person ids; it sends open type "3"
     * with an empty org string.
     */
    private void submitMembers(String eid, String appId, List<ContactPerson> personList) {
        final StringBuilder userBuilder = new StringBuilder();
        String userStr = "";
        if (personList != null && personList.size() > 0) {
            for (int i = 0; i < personList.size(); i++) {
                userBuilder.append(personList.get(i).id);
                userBuilder.append(",");
            }
        } else if (permissionDetail != null && permissionDetail.getPersonIds().size() > 0) {
            for (int i = 0; i < permissionDetail.getPersonIds().size(); i++) {
                userBuilder.append(permissionDetail.getPersonIds().get(i));
                userBuilder.append(",");
            }
        } else {
            return;
        }
        if (userBuilder.lastIndexOf(",") > 0 && userBuilder.lastIndexOf(",") == userBuilder.length() - 1) {
            userBuilder.setLength(userBuilder.length() - 1);
        }
        userStr = userBuilder.toString();
        permissionPresenter.openAppPermission("3", eid, appId, "", userStr, 1);
    }

    /**
     * Reads the host activity's intent rather than fragment arguments. Missing serializable extras
     * become null, and showType falls back to 1.
     */
    private void readArguments(Intent intent) {
        mPortalModel = (PortalApp) intent.getSerializableExtra("extra_app_portal");
        permissionDetail = (AppPermissionDetail) intent.getSerializableExtra("extra_app_permission_detail");
        showType = intent.getIntExtra("extra_show_type", 1);
        memberList = (ArrayList<ContactPerson>) intent.getSerializableExtra("extra_members");
        departmentList = (ArrayList<DepartmentInfo>) intent.getSerializableExtra("extra_department");
    }

    private void bindListeners() {
        dredgeButton.setOnClickListener(this);
    }

    /**
     * The self option starts checked, and the list is laid out vertically before it is filled
     * according to showType.
     */
    private void setupRecyclerView() {
        selfRadio.setChecked(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        scopeAdapter = new PermissionScopeAdapter(getContext());
        mRecyclerView.setAdapter(scopeAdapter);

        switch (showType){
            case 1:
                setupChangeScope();
                break;
            case 2:
                setupDepartmentScope();
                break;
        }
    }

    /**
     * Departments take precedence over members. When both are empty or null, the info text and
     * list are left unchanged.
     */
    private void setupDepartmentScope(){
        dredgeButton.setText(R.string.confirm_app_dredge_scope);
        if(departmentList != null && departmentList.size() >0){
            infoText.setText(getResources().getString(R.string.dredge_app_for_department));
            List<ScopeItem> orgItems = new ArrayList<>();
            for(int i = 0;i<departmentList.size();i++){
                ScopeItem item = new ScopeItem();
                item.setType(ScopeItem.ScopeItemType.DEPARTMENT);
                item.setDepartment(departmentList.get(i));
                orgItems.add(item);
            }
            scopeAdapter.setItems(orgItems);
        }else if(memberList != null && memberList.size() >0){
            infoText.setText(getResources().getString(R.string.dredge_app_for_members));
            List<ScopeItem> items = new ArrayList<>();
            for (int i = 0; i < memberList.size(); i++) {
                ScopeItem item = new ScopeItem();
                item.setType(ScopeItem.ScopeItemType.MEMBER);
                item.setPerson(memberList.get(i));
                items.add(item);
            }
            scopeAdapter.setItems(items);
        }
    }

    /**
     * Open types "0" and "1" hide the list. Type "2" loads departments asynchronously. Type "3"
     * resolves person ids from the local cache at once.
     */
    private void setupChangeScope(){
        dredgeButton.setText(R.string.change_app_dredge_scope);
        if (permissionDetail != null) {
            //openType  参数，0管理员可见 1，所有成员可见 2，指定部门可见 3，指定人员可见
            if (permissionDetail.getOpenType().equals("0")) {
                infoText.setText(getResources().getString(R.string.dredge_app_for_admin));
                mRecyclerView.setVisibility(View.GONE);
            } else if (permissionDetail.getOpenType().equals("1")) {
                infoText.setText(getResources().getString(R.string.dredge_app_for_all_members));
                mRecyclerView.setVisibility(View.GONE);
            } else if (permissionDetail.getOpenType().equals("2")) {
                infoText.setText(getResources().getString(R.string.dredge_app_for_department));
                // The dialog stays up until onDepartmentsLoaded or onLoadFinished dismisses it.
                LoadingDialogHelper.getInstance().show(getContext(),"加载中...");
                permissionPresenter.loadDepartments(getActivity(), permissionDetail.getOrgIds());
            } else if (permissionDetail.getOpenType().equals("3")) {
                infoText.setText(getResources().getString(R.string.dredge_app_for_members));
                List<ScopeItem> items = new ArrayList<>();
                // Persons are looked up synchronously from PersonCacheItem, so no loading dialog
                // is shown here.
                List<ContactPerson> persons = PersonCacheItem.getPersonsByIds(permissionDetail.getPersonIds());
                for (int i = 0; i < persons.size(); i++) {
                    ScopeItem item = new ScopeItem();
                    item.setType(ScopeItem.ScopeItemType.MEMBER);
                    item.setPerson(persons.get(i));
                    items.add(item);
                }
                scopeAdapter.setItems(items);
            }
        } else {
            // Opened without the scope: it is fetched from the server and shown again.
            permissionPresenter.queryAppPermission(getActivity(), mPortalModel.getAppId());
        }
    }

    @Override
    public void onDepartmentsLoaded(List<DepartmentInfo> dataList) {
        LoadingDialogHelper.getInstance().dismiss();
        List<ScopeItem> orgItems = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            ScopeItem item = new ScopeItem();
            item.setType(ScopeItem.ScopeItemType.DEPARTMENT);
            item.setDepartment(dataList.get(i));
            orgItems.add(item);
        }
        scopeAdapter.setItems(orgItems);
    }

    @Override
    public void onPermissionLoaded(AppPermissionDetail permission) {
        LoadingDialogHelper.getInstance().dismiss();
        startDredgeActivity(permission);
    }

    @Override
    public void onSaveRequested() {
        permissionPresenter.saveApp(mPortalModel, "");
    }

    @Override
    public void onLoadFailed(String errorMessage) {
        permissionPresenter.queryAppPermission(getActivity(), mPortalModel.getAppId());
        permissionPresenter.refreshApp(mPortalModel.getAppId());
        LoadingDialogHelper.getInstance().show(getContext(),"获取数据中...");
    }

    /**
     * This callback and the two after it have no effect on this screen.
     */
    @Override
    public void onScopeChanged() {

    }

    @Override
    public void onScopeReset() {

    }

    @Override
    public void onScopeCleared() {

    }

    @Override
    public void onOpenFailed() {
        ToastUtils.showToast(getContext(),"开通失败");
    }

    @Override
    public void onLoadFinished() {
        LoadingDialogHelper.getInstance().dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dredge_permission:
                // Type 1 passes the current detail, possibly null, to the dredge screen in type 1
                // and closes this one.
                if (showType == 1) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DredgeAppPermissionActivity.class);
                    intent.putExtra("extra_app_portal", mPortalModel);
                    intent.putExtra("extra_type", 1);
                    intent.putExtra("extra_app_permission_detail", permissionDetail);
                    startActivity(intent);
                    getActivity().finish();
                } else if(showType == 2){
                    // As in setupDepartmentScope, departments win over members; with both empty
                    // the click does nothing.
                    if(departmentList != null && departmentList.size() >0) {
                        submitDepartments(NetworkInfoHelper.getNetworkId(), mPortalModel.getAppId(), departmentList);
                    } else if(memberList!=null&&memberList.size()>0){
                        submitMembers(NetworkInfoHelper.getNetworkId(), mPortalModel.getAppId(), memberList);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the arguments and a registered presenter exist when
        // setupRecyclerView uses them.
        readArguments(getActivity().getIntent());
        permissionPresenter = new PermissionPresenter();
        permissionPresenter.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_app_permission_layout,container,false);
        initViews(view);
        setupRecyclerView();
        bindListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops presenter callbacks from reaching the destroyed fragment.
        permissionPresenter.unregister(this);
    }
}
