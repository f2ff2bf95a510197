/*
 * Lets the user pick a department and then a job title for an extra part-time position, for the
 * person whose id arrives in the launching intent, and submits them to the server. Clicking the
 * department row opens a department picker, and clicking the job row opens a job-title screen,
 * both for a result. onActivityResult stores the returned values and updates the row texts. The
 * job row stays disabled until a department result arrives. submitPartTimeJob checks both values
 * before sending a PartTimeJobRequest through HttpClient with SubmitCallback.
 */
package com.melvenix.android.ui.userdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.message.request.PartTimeJobRequest;
import com.dornemex.eas.eclite.model.job.JobSettingRequest;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;

public class AddColleaguePartTimeJobActivity extends SwipeBackActivity implements
        View.OnClickListener {

    private LinearLayout deptLayout;
    private LinearLayout jobLayout;
    private TextView jobTitleLabel;
    private TextView deptText;
    private TextView jobText;



    /**
     * Read once in onCreate from "add_parttime_job_personid" and copied into each submitted
     * request; it is null if the extra is absent.
     */
    private String personId;

    /**
     * Because these ints are final with constant initializers, they are constant expressions and
     * can serve as case labels in onActivityResult.
     */
    public final int jobRequestCode = 1;
    public final int deptRequestCode = 2;
    /**
     * deptId and jobTitle stay null until the matching picker returns RESULT_OK with data.
     */
    String deptId;
    String jobTitle;

    private String deptName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_colleague_addparttime_jobandname);
        personId = getIntent().getStringExtra(
                "add_parttime_job_personid");
        initActionBar(this);
        bindViews();
    }

    /**
     * 打开部门选择界面
     */
    private void openDepartmentSelect() {
        Intent depav = new Intent(AddColleaguePartTimeJobActivity.this,
                DepartmentSelectActivity.class);
        startActivityForResult(depav, deptRequestCode);
    }

    /**
     * 打开职位设置界面
     */
    private void openJobSetting() {
        Intent jobsv = new Intent(AddColleaguePartTimeJobActivity.this,
                SetMyJobActivity.class);
        // Passes the flag "intent_only_need_result"; the chosen title is read back from
        // "intent_job_result" in onActivityResult.
        jobsv.putExtra("intent_only_need_result", true);
        startActivityForResult(jobsv, jobRequestCode);
    }

    /**
     * 构建设置兼职所需要的request包
     */
    final JobSettingRequest buildJobRequest() {
        // Fields come from the latest picker results, so any of them may be null before both
        // pickers return; isPartJob is fixed at 1 and isOrgHeader at 0.
        JobSettingRequest jobr = new JobSettingRequest();
        jobr.orgName = deptName;
        jobr.jobTitle = jobTitle;
        jobr.orgId = deptId;
        jobr.isPartJob = 1;
        jobr.isOrgHeader = 0;
        return jobr;
    }

    /**
     * 提交兼职职位设置申请
     */
    final void submitPartTimeJob(String jobTitle, String orgId) {
        // The department is checked before the title, so with both empty only the department toast
        // appears and nothing is sent.
        if (StringUtils.isEmpty(orgId)) {
            ToastUtils.showToast(
                    AddColleaguePartTimeJobActivity.this,
                    getResources().getString(R.string.setparttimedept_empty_toast));
        } else if (StringUtils.isEmpty(jobTitle)) {
            ToastUtils.showToast(
                    AddColleaguePartTimeJobActivity.this,
                    getResources().getString(
                            R.string.setparttimejobtitle_empty_toast));
        } else {
            PartTimeJobRequest request = new PartTimeJobRequest();
            request.orgId = orgId;
            request.jobTitle = jobTitle;
            request.personId = personId;
            // The reply is read into an EmptyResponse, and the outcome is handled by a
            // SubmitCallback that holds this activity.
            HttpClient.send(this, request, new EmptyResponse(),
                    new SubmitCallback(this));


        }
    }

    private void bindViews() {
        deptLayout = (LinearLayout) findViewById(R.id.layout_parttimejob_dept);
        jobLayout = (LinearLayout) findViewById(R.id.layout_parttimejob_job);
        jobTitleLabel = (TextView) findViewById(R.id.tv_parttime_jobtitle_left);
        deptText = (TextView) findViewById(R.id.tv_parttimejob_dept);
        jobText = (TextView) findViewById(R.id.tv_parttimejob_job);
        deptLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);
        // The job row is disabled, unfocusable and unclickable until a department is chosen;
        // onActivityResult re-enables all three and changes the label color from secondary_fc2 to
        // primary_fc1.
        jobLayout.setEnabled(false);
        jobLayout.setFocusable(false);
        jobLayout.setClickable(false);

        jobTitleLabel.setTextColor(getResources().getColor(
                R.color.secondary_fc2));

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle("添加兼职部门和职位");
        mTitleBar.setTopLeftClickListener(new BackClickListener(this));
        mTitleBar.setRightBtnText("保存");
        // Save taps go to SaveClickListener, which holds this activity.
        mTitleBar.setTopRightClickListener(new SaveClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored and leave earlier choices in place.
        if (data != null) {
            switch (resultCode) {
                case RESULT_OK: {
                    switch (requestCode) {
                        case deptRequestCode:
                            deptName = data
                                    .getStringExtra("department_name");
                            deptId = data
                                    .getStringExtra("department_id");
                            // An empty or null name shows "未设置", while deptId is still stored
                            // exactly as returned.
                            if (StringUtils.isEmpty(deptName)) {
                                deptText.setText("未设置");
                            } else {
                                deptText.setText(deptName);
                            }
                            // Any department result unlocks the job row, even when the returned
                            // name is empty.
                            jobLayout.setEnabled(true);
                            jobLayout.setFocusable(true);
                            jobLayout.setClickable(true);
                            jobTitleLabel.setTextColor(getResources().getColor(
                                    R.color.primary_fc1));
                            break;
                        case jobRequestCode:
                            jobTitle = data
                                    .getStringExtra("intent_job_result");
                            // An empty title shows the same placeholder; jobTitle keeps the empty
                            // or null value that came back.
                            if (StringUtils.isEmpty(jobTitle)) {
                                jobText.setText("未设置");
                            } else {
                                jobText.setText(jobTitle);
                            }
                            break;
                    }
                }
                // RESULT_OK falls through to here, and this case only breaks, so other result
                // codes change nothing.
                default:
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_parttimejob_dept:
                openDepartmentSelect();
                break;
            case R.id.layout_parttimejob_job:
                openJobSetting();
                break;
            default:
                break;
        }
    }


}
