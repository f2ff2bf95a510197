package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * A department's settings: its name (rename or delete it) and manager, and adding a
 * sub-department, each through OrgDepartmentEditActivity. A change goes back with RESULT_OK; a
 * deleted department with "intent_is_from_delete_curorg".
 */
public class AddSonDepartmentActivity extends SwipeBackActivity implements View.OnClickListener {

    private String orgId;
    private String orgName;
    private TextView nameView;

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
        ((TextView) findViewById(R.id.tv_dept_manager)).setText(getString(R.string.org_department_manager_row,
                getIntent().getStringExtra("is_from_dept_setting_managerName")));
        nameView.setOnClickListener(this);
        findViewById(R.id.tv_add_sondept).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, OrgDepartmentEditActivity.class);
        intent.putExtra("extra_org_id", orgId);
        intent.putExtra("extra_is_adding", v.getId() == R.id.tv_add_sondept);
        if (v.getId() != R.id.tv_add_sondept) {
            intent.putExtra("extra_org_name", orgName);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Intent result = new Intent();
        if (data != null && data.getBooleanExtra("intent_is_from_delete_curorg", false)) {
            setResult(RESULT_OK, result.putExtra("intent_is_from_delete_curorg", true));
            finish();
            return;
        }
        if (data != null && data.hasExtra("extra_org_name")) {
            orgName = data.getStringExtra("extra_org_name");
            mTitleBar.setTopTitle(orgName);
            nameView.setText(getString(R.string.org_department_name_row, orgName));
        }
        setResult(RESULT_OK, result);
    }
}
