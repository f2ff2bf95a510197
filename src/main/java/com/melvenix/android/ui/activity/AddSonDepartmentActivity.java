/*
 * Reads the department id, name and manager name from the launching intent and shows them as rows.
 * Tapping the name row or the add row opens OrgDepartmentEditActivity with request code 1. Tapping
 * the manager row opens the contact picker with request code 2, and the people picked there are
 * sent together in one SetDeptManagersRequest. orgName is kept current from rename results, so the
 * title, the name row and the manager result all carry the latest name.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.message.api.SetDeptManagersRequest;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A department's settings: its name (rename or delete it) and adding a sub-department, each
 * through OrgDepartmentEditActivity, and its managers, picked among the colleagues. A change goes
 * back with RESULT_OK; a deleted department with "intent_is_from_delete_curorg"; managers set for a
 * light app ("intent_isFrom_lightApp_setDept_header") go back at once with the department.
 */
public class AddSonDepartmentActivity extends SwipeBackActivity implements View.OnClickListener {

    private String orgId;
    private String orgName;
    private TextView nameView;
    private TextView managerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dept_setting);
        initActionBar(this);
        orgId = getIntent().getStringExtra("is_from_dept_setting_orgid");
        orgName = getIntent().getStringExtra("is_from_dept_setting_deptname");
        mTitleBar.setTopTitle(orgName);
        nameView = (TextView) findViewById(R.id.tv_department_name);
        nameView.setText(getString(R.string.org_department_name_row, orgName));
        managerView = (TextView) findViewById(R.id.tv_dept_manager);
        managerView.setText(getString(R.string.org_department_manager_row,
                getIntent().getStringExtra("is_from_dept_setting_managerName")));
        managerView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        findViewById(R.id.tv_add_sondept).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The manager row is handled apart because it opens a different screen and uses request
        // code 2.
        if (v.getId() == R.id.tv_dept_manager) {
            startActivityForResult(new Intent(this, PersonContactsSelectActivity.class), 2);
            return;
        }
        Intent intent = new Intent(this, OrgDepartmentEditActivity.class);
        intent.putExtra("extra_org_id", orgId);
        // One edit screen serves both rows: extra_is_adding is true only for the add row, and only
        // the rename case also gets the current name. For example, tapping the name row sends
        // is_adding=false together with orgName.
        intent.putExtra("extra_is_adding", v.getId() == R.id.tv_add_sondept);
        if (v.getId() != R.id.tv_add_sondept) {
            intent.putExtra("extra_org_name", orgName);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as a back press in the child screen, leaves this screen
        // and its own result unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2) {
            // Request 2 expects data to be present and to hold an ArrayList of ContactPerson under
            // this key; the cast is unchecked.
            setManagers((ArrayList<ContactPerson>) data.getSerializableExtra("personcontactselect_result"));
            return;
        }
        Intent result = new Intent();
        // A deletion ends this screen too and passes the flag on, so the caller learns that the
        // department is gone.
        if (data != null && data.getBooleanExtra("intent_is_from_delete_curorg", false)) {
            setResult(RESULT_OK, result.putExtra("intent_is_from_delete_curorg", true));
            finish();
            return;
        }
        // Only a rename sends a name back; an added sub-department returns no name, so only the
        // plain result below is set.
        if (data != null && data.hasExtra("extra_org_name")) {
            orgName = data.getStringExtra("extra_org_name");
            mTitleBar.setTopTitle(orgName);
            nameView.setText(getString(R.string.org_department_name_row, orgName));
        }
        // RESULT_OK without extras tells the caller that something changed, while this screen
        // stays open for more edits.
        setResult(RESULT_OK, result);
    }

    private void setManagers(final ArrayList<ContactPerson> managers) {
        // ids and names are filled in the same loop and order, so the ids sent match the names
        // shown. For example, two people give ids joined as "a,b", and the row shows their two
        // names joined with 、.
        List<String> ids = new ArrayList<String>();
        final List<String> names = new ArrayList<String>();
        for (ContactPerson p : managers) {
            ids.add(p.id);
            names.add(p.name);
        }
        SetDeptManagersRequest request = new SetDeptManagersRequest();
        request.orgId = orgId;
        request.personIds = TextUtils.join(",", ids);
        HttpClient.send(this, request, new EmptyResponse(), new Listener<EmptyResponse>() {
            @Override
            public void onDataReceived(EmptyResponse resp) {
                if (!resp.isOk()) {
                    ToastUtils.showToast(AddSonDepartmentActivity.this, resp.error);
                    return;
                }
                // The row is updated only after the server accepts, so a failed request leaves the
                // old manager names on screen.
                managerView.setText(getString(R.string.org_department_manager_row, TextUtils.join("、", names)));
                // The result carries the department name, the id and the full list of picked
                // people, so the caller can use the managers without reloading them.
                setResult(RESULT_OK, new Intent().putExtra("req_setdeptheader_deptname", orgName)
                        .putExtra("req_setdeptheader_orgid", orgId).putExtra("req_set_deptheader_result", managers));
                // Only a light-app caller gets this screen closed at once; any other caller
                // receives the result when the user leaves.
                if (getIntent().getBooleanExtra("intent_isFrom_lightApp_setDept_header", false)) {
                    finish();
                }
            }
        });
    }
}
