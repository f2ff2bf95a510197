/*
 * Lets the user add a new department or rename and delete an existing one. onCreate reads the
 * mode, id and current name from the launching intent, pre-fills the name field and hides the
 * delete button when adding. done() checks the trimmed name: an empty name shows a toast, an
 * unchanged name just closes the screen, and any other name is sent as an add or edit request
 * whose reply goes to a callback object. confirmDelete() asks for confirmation before deleting,
 * and only when there is an id to delete.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.api.AddDepartmentRequest;
import com.dornemex.eas.eclite.message.api.EditDepartmentRequest;
import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.support.net.HttpClient;

public class OrgDepartmentEditActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Holds the department name being typed; done() reads it trimmed, so leading and trailing
     * spaces never reach a request.
     */
    EditText nameInput;

    private Button deleteButton;

    /**
     * Name passed in by the caller; done() compares against it to skip a request when nothing
     * changed.
     */
    private String orgName;

    /**
     * True when launched to create a department; it decides which request done() builds and
     * whether the delete button shows.
     */
    private boolean isAdding = false;

    /**
     * When adding this is the parent under which the new department goes; when editing it is the
     * department's own id.
     */
    String orgId;

    final void done() {
        String text = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(OrgDepartmentEditActivity.this, "请输入部门名称");
        } else if (text.equals(orgName)) {
            OrgDepartmentEditActivity.this.finish();
        } else {
            if (isAdding) {
                AddDepartmentRequest request = new AddDepartmentRequest();
                request.orgName = text;
                // The same orgId field means different things in the two modes: here it becomes
                // the parent of the new department.
                request.parentId = orgId;
                HttpClient.send(OrgDepartmentEditActivity.this, request, new EmptyResponse(),
                        new AddDepartmentCallback(this));
            } else {
                EditDepartmentRequest request = new EditDepartmentRequest();
                request.orgName = text;
                // Here orgId names the department being renamed.
                request.orgId = orgId;
                HttpClient.send(OrgDepartmentEditActivity.this, request, new EmptyResponse(),
                        new EditDepartmentCallback(this));
            }
        }
    }

    private void confirmDelete() {
        // With no id there is nothing on the server to delete, so the screen closes without a
        // dialog.
        if (TextUtils.isEmpty(orgId)) {
            OrgDepartmentEditActivity.this.finish();
        } else {
            // The cancel button has a null listener, so only the delete button runs code, through
            // DeleteConfirmListener.
            DialogUtils.createDialog(OrgDepartmentEditActivity.this, "确认删除部门",
                    "部门被删除后，部门人员将出现在“未分配部门的人员”界面中", "取消", null, "删除",
                    new DeleteConfirmListener(this), true, false);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.getTitleBar().setTopTitle("编辑部门");
        this.getTitleBar().setRightBtnText("保存");
        this.getTitleBar().setTopRightClickListener(new SaveClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del:
                confirmDelete();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_edit_department);
        initActionBar(this);
        // A missing extra defaults to false, so the screen opens in edit mode unless the caller
        // sets the flag.
        isAdding = getIntent().getBooleanExtra("extra_is_adding", false);
        if (isAdding) {
            getTitleBar().setTopTitle("添加部门");
        } else {
            getTitleBar().setTopTitle("编辑部门");
        }
        orgId = getIntent().getStringExtra("extra_org_id");
        orgName = getIntent().getStringExtra("extra_org_name");
        nameInput = (EditText) this.findViewById(R.id.et_input);
        deleteButton = (Button) this.findViewById(R.id.btn_del);

        deleteButton.setVisibility(isAdding ? View.GONE : View.VISIBLE);

        // The watcher is attached before the field is pre-filled below, so it also sees the
        // initial setText.
        nameInput.addTextChangedListener(new NameTextWatcher(this));
        deleteButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(orgName)) {
            nameInput.setText(orgName);
            // Puts the cursor after the pre-filled name so typing appends to it.
            nameInput.setSelection(orgName.length());
        } else {
            nameInput.setText("");
        }
    }
}
