/*
 * Lets a user type a company name to create an enterprise, search for one to join, or pick the
 * btn_experence_company option. onCreate inflates the layout, then initViews binds the widgets
 * before initListeners uses them, so the two calls must stay in that order. Every click is routed
 * by view id through onClick, which for three of the four controls logs the same label under both
 * "reg_guide" and "reg_guide_new" before acting. The btn_experence_company path ends in a
 * user-info request whose result goes to SendUserInfoCallback.
 */
package com.dornemex.eas.eclite.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.api.SetUserInfoRequest;
import com.dornemex.eas.eclite.message.api.SetUserInfoResponse;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public class CreateOrJoinEnterpriseActivity extends SwipeBackActivity implements View.OnClickListener {
    EditText companyInput;
    ImageView clearInputButton, findCompanyButton;
    Button confirmButton;
    TextView experienceCompanyText;

    /**
     * Sends nothing when the current user id is blank, so that click only greys the text. The
     * request carries the user id and the name from NetworkInfoHelper, and the reply is parsed
     * into a SetUserInfoResponse and passed to SendUserInfoCallback with this activity.
     */
    private void sendUserInfoRequest() {
        if (!StringUtils.isBlank(CurrentUser.get().userId)) {
            SetUserInfoRequest request = new SetUserInfoRequest();
            request.userId = CurrentUser.get().userId;
            request.userName = NetworkInfoHelper.getUserName();
            HttpClient.send(this, request, new SetUserInfoResponse(), new SendUserInfoCallback(this));
        }
    }

    private void initListeners() {
        clearInputButton.setOnClickListener(this);
        findCompanyButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        experienceCompanyText.setOnClickListener(this);
        // Confirm starts disabled; the watcher added next receives this activity, so it can reach
        // these fields as the text changes.
        confirmButton.setEnabled(false);
        companyInput.addTextChangedListener(new CompanyInputWatcher(this));
    }

    private void initViews() {
        companyInput = (EditText) findViewById(R.id.input_company);
        clearInputButton = (ImageView) findViewById(R.id.create_company_input_clear);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        findCompanyButton = (ImageView) findViewById(R.id.btn_to_findcompany);
        experienceCompanyText = (TextView) findViewById(R.id.btn_experence_company);
        // The clear button starts hidden while the input is empty.
        clearInputButton.setVisibility(View.GONE);
    }

    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("欢迎来到云之家");
        mTitleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
        // Back goes through CreateEnterpriseBackListener instead of the default title-bar
        // handling.
        mTitleBar.setTopLeftClickListener(new CreateEnterpriseBackListener(this));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_experence_company:
                AnalyticsTracker.trackEvent(this, "reg_guide", "立即体验");
                AnalyticsTracker.trackEvent(this, "reg_guide_new", "立即体验");
                // The text is greyed and made unclickable before the request goes out, so further
                // taps cannot send it again while it runs.
                experienceCompanyText.setTextColor(getResources().getColor(R.color.secondary_fc2));
                experienceCompanyText.setClickable(false);
                experienceCompanyText.setClickable(false);
                sendUserInfoRequest();
                break;
            case R.id.btn_to_findcompany:
                AnalyticsTracker.trackEvent(this, "reg_guide", "搜索加入");
                AnalyticsTracker.trackEvent(this, "reg_guide_new", "搜索加入");
                ActivityNavigator.startFindEnterprise(this, "company_details_from_createenterpreise_first");
                break;
            case R.id.create_company_input_clear:
                // Setting empty text also fires CompanyInputWatcher, just as typing does.
                companyInput.setText("");
                break;
            case R.id.btn_confirm:
                AnalyticsTracker.trackEvent(this, "reg_guide", "创建");
                AnalyticsTracker.trackEvent(this, "reg_guide_new", "创建");
                // The name is passed untrimmed, so "  Acme " reaches the create screen with its
                // spaces.
                ActivityNavigator.startCreateEnterprise(this, "company_details_from_createenterpreise_first", companyInput.getText().toString());
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_create_enterprise);
        initActionBar(this);
        initViews();
        initListeners();
    }
}
