package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.message.api.AddDepartmentRequest;
import com.dornemex.eas.eclite.message.api.OrgUpdateResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

/**
 * A department's settings: adds a sub-department by name.
 */
public class AddSonDepartmentActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_location);
        initActionBar(this);
        mTitleBar.setTopTitle(getIntent().getStringExtra("is_from_dept_setting_deptname"));
        final EditText name = (EditText) findViewById(R.id.location_name);
        name.setHint(R.string.org_add_sub_department);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(getString(R.string.photo_preview_done));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddDepartmentRequest request = new AddDepartmentRequest();
                request.parentId = getIntent().getStringExtra("is_from_dept_setting_orgid");
                request.name = name.getText().toString().trim();
                HttpClient.send(AddSonDepartmentActivity.this, request, new OrgUpdateResponse(),
                        new Listener<OrgUpdateResponse>() {
                            @Override
                            public void onDataReceived(OrgUpdateResponse resp) {
                                if (resp.isOk()) {
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                } else {
                                    ToastUtils.showToast(AddSonDepartmentActivity.this, resp.error);
                                }
                            }
                        });
            }
        });
    }
}
