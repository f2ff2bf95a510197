/*
 * Collects a team name plus industry, type and scale choices, sends them in a
 * CreateCompanyRequest, and then logs the account in again. onCreate registers a receiver for the
 * login-succeeded broadcast, reads the intent extras, builds the views and loads the industry
 * dictionary, in that order. Each option row opens ShowIndustryAndTypesActivity, and the chosen
 * IndustryItem comes back through onActivityResult. After creation, finishLogin stores the member
 * id and credentials and logs in by token, or with a password through AdminPicker. startLogin and
 * notifyLoginSucceeded are separate entry points into LoginManager and the broadcast. A static
 * instance points at the live activity from onCreate until onDestroy.
 */
package com.dornemex.eas.eclite.ui.login;

import com.dornemex.app.core.config.EidManager;
import com.melvenix.android.ui.activity.SetCompanyActivity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.CompanyConfig;
import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.domain.IndustryItem;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.util.LoginManager;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.melvenix.android.data.prefs.AppSettings;
import com.dornemex.base.config.prefs.LoginPrefs;
import com.dornemex.account.login.AdminPicker;
import com.dornemex.eas.eclite.message.openapi.CreateCompanyRequest;
import com.dornemex.eas.eclite.message.openapi.CreateCompanyResponse;
import com.dornemex.eas.eclite.message.api.DictionaryRequest;
import com.dornemex.eas.eclite.message.api.DictionaryResponse;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.ui.utils.AppContextHolder;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import com.melvenix.android.util.AppUtils;

public class CreateEnterpriseActivity extends SwipeBackActivity implements View.OnClickListener {
    String companyName = null;
    EditText companyInput;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
     * is alive.
     */
    private static Activity instance = null;
    private Button completeButton;
    private TextView alreadyHaveCompanyText;
    private RelativeLayout typeLayout;
    private TextView typeValueText;
    TextView typeTitleText;
    private RelativeLayout scaleLayout;
    private RelativeLayout industryLayout;
    private TextView scaleValueText;
    TextView industryValueText;
    ProgressDialog progressDialog = null;
    /**
     * These scale labels are not read anywhere in this class; the scale text is filled from the
     * selector's result instead.
     */
    private String[] scaleLabels = new String[]{"50人以下", "51-200人", "201-500人", "500人以上"};
    private String[] typeLabels = CompanyConfig.COMPANY_TYPES;
    String isFirstCreate;
    String mID;
    private String password;
    private String account;
    private AppSettings accountManager;
    String industryId = "";
    private Bundle extrasBundle;
    private BroadcastReceiver loginSucceedReceiver;
    List<IndustryItem> industryBeans;
    private LoginManager.LoginCallback loginCallback;

    /**
     * The callbacks are built in the constructor, so the receiver already exists when onCreate
     * registers it.
     */
    public CreateEnterpriseActivity() {
        loginCallback = new EnterpriseLoginCallback(this);
        this.loginSucceedReceiver = new EnterpriseLoginReceiver(this);
    }

    /**
     * The order matters: the created flag is set and the credentials saved before autoLogin reads
     * them back from NetworkInfoHelper.
     */
    final void finishLogin() {
        AppConfig2.companyCreated = true;
        saveCredentials();
        autoLogin();
    }

    /**
     * The industry, type and scale values are read from what the selectors wrote into the text
     * views. The account falls back to the stored one when the intent gave none. The progress
     * dialog is shown before sending and is dismissed in finish.
     */
    private void submitCompany() {
        CreateCompanyRequest request = new CreateCompanyRequest();
        String industry = this.industryValueText.getText().toString().trim();
        String type = this.typeValueText.getText().toString().trim();
        String scale = this.scaleValueText.getText().toString().trim();
        if (TextUtils.isEmpty(this.account)) {
            this.account = NetworkInfoHelper.getAccount();
        }
        request.account = this.account;
        request.companyName = this.companyName;
        request.industry = industry;
        request.scale = scale;
        request.type = type;
        CreateCompanyResponse response = new CreateCompanyResponse();
        this.progressDialog.show();
        HttpClient.send(this, request, response, new CreateCompanyTask(this));
    }

    private void loadIndustryCodes() {
        DictionaryRequest request = new DictionaryRequest();
        request.code = "industry";
        DictionaryResponse response = new DictionaryResponse();
        HttpClient.send(this, request, response, new IndustryCodesCallback(this));
    }

    /**
     * The three flags and the industry id travel as intent extras, and the choice comes back to
     * onActivityResult under requestCode.
     */
    private void openSelector(Context mContext, String industryId, int requestCode, boolean isGetScale, boolean isGetIndustry, boolean isGetType) {
        Intent intent = new Intent();
        intent.setClass(this, ShowIndustryAndTypesActivity.class);
        intent.putExtra("intent_get_industry", isGetIndustry);
        intent.putExtra("intent_get_scale", isGetScale);
        intent.putExtra("intent_get_type", isGetType);
        intent.putExtra("intent_get_industry_id", industryId);
        startActivityForResult(intent, requestCode);
    }

    private boolean validateField(EditText editText, String companyName) {
        return checkFields(editText, companyName);
    }

    /**
     * Checks the fields in a fixed order: name, then industry, type and scale. The first failure
     * shows one toast and returns false. Text equal to the hint also counts as empty. The
     * companyName parameter is only a label put in front of the empty-name message; onClick passes
     * "团队".
     */
    private boolean checkFields(EditText editText, String companyName) {
        boolean valid = false;
        String text = editText.getText().toString().trim();
        if (!StringUtils.isEmpty(text) && !text.equals(editText.getHint())) {
            if (StringUtils.isBlank(this.industryValueText.getText().toString().trim())) {
                showToast("行业不能为空");
            } else if (StringUtils.isBlank(this.typeValueText.getText().toString().trim())) {
                showToast("类型不能为空");
            } else if (StringUtils.isBlank(this.scaleValueText.getText().toString().trim())) {
                showToast("规模不能为空");
            } else {
                valid = true;
            }
        } else {
            showToast(companyName + "名称不能为空");
        }
        return valid;
    }

    private void initViews() {
        // The dialog is created here and used by submitCompany and finish, so both depend on
        // initViews having run.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(AppUtils.getString(R.string.gzit_loading_dialog_content));
        this.companyInput = (EditText) findViewById(R.id.input_company);
        // companyName comes from readIntentExtras, which must therefore run before this method.
        if (!StringUtils.isBlank(this.companyName)) {
            this.companyInput.setText(this.companyName);
        }
        this.completeButton = (Button) findViewById(R.id.input_complete);
        this.alreadyHaveCompanyText = (TextView) findViewById(R.id.tv_already_have_commany);
        this.typeLayout = (RelativeLayout) findViewById(R.id.rl_leixing);
        this.typeValueText = (TextView) findViewById(R.id.tv_leixing);
        this.scaleLayout = (RelativeLayout) findViewById(R.id.rl_guimo);
        this.scaleValueText = (TextView) findViewById(R.id.tv_guimo);
        this.industryValueText = (TextView) findViewById(R.id.tv_hangye);
        this.industryLayout = (RelativeLayout) findViewById(R.id.rl_hangye);
        this.typeTitleText = (TextView) findViewById(R.id.tv_type);
        this.completeButton.setOnClickListener(this);
        this.alreadyHaveCompanyText.setOnClickListener(this);
        this.typeLayout.setOnClickListener(this);
        this.scaleLayout.setOnClickListener(this);
        this.industryLayout.setOnClickListener(this);
    }

    private void setTextIfNotEmpty(TextView view, String text) {
        if (!StringUtils.isBlank(text)) {
            view.setText(text);
        }
    }

    final void showToast(String text) {
        ToastUtils.showToast(this, text, 0);
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.extrasBundle = extras;
            this.account = extras.getString("mPhone");
            // The account is normalised through EnvConfig.formatAccount, which is the same
            // formatting the login screen applies before saving the user name.
            this.account = EnvConfig.formatAccount(this.account);
            this.password = extras.getString("password");
            this.isFirstCreate = extras.getString("is_first_create");
            this.companyName = extras.getString("BUNDLE_CREATE_COMPANY_NAME");
        }
        // Reset on every call, even when there are no extras, so the list is never null
        // afterwards.
        this.industryBeans = new ArrayList<>();
    }

    public static Activity getInstance() {
        return instance;
    }

    private void saveCredentials() {
        // mID is not assigned anywhere in this class, so it must be set on the activity before
        // this runs.
        this.accountManager.setCurrentMemberId(this.mID);
        NetworkInfoHelper.setAccount(this.account);
        // Started without one (my teams' create button), the stored password stays.
        if (!TextUtils.isEmpty(this.password)) {
            NetworkInfoHelper.setPassword(this.password);
        }
    }

    /**
     * A stored token wins: the open eid is set to mID and loginWithToken is called with false.
     * Without a token, AdminPicker is shown only when both an account and a password are stored;
     * otherwise nothing happens.
     */
    private void autoLogin() {
                String token = NetworkInfoHelper.getToken();
        String tokenSecret = NetworkInfoHelper.getTokenSecret();
        if (!TextUtils.isEmpty(token)) {
            EidManager.getInstance().setOpenEid(this.mID);
            LoginManager.getInstance().loginWithToken(this, new EnterpriseTokenLoginCallback(this), false);
        } else {
            String loginAccount = NetworkInfoHelper.getAccount();
            String password = NetworkInfoHelper.getPassword();
            if (!TextUtils.isEmpty(loginAccount) && !TextUtils.isEmpty(password)) {
                AdminPicker.show(this, new EnterpriseTokenLoginCallback(this));
            }
        }
    }

    /**
     * loginAfterCreate is set before either login call starts. The token path is preferred;
     * otherwise the password login uses the account and password read from the intent.
     */
    final void startLogin() {
        HomeMainFragmentActivity.closeInstance();
        String token = NetworkInfoHelper.getToken();
        AppConfig2.loginAfterCreate = true;
        if (!StringUtils.isEmpty(token)) {
            LoginManager.getInstance().loginWithToken(this, this.loginCallback, true);
        } else {
            LoginManager.getInstance().loginWithPassword(this, this.account, this.password, this.loginCallback, true);
        }
    }

    final void notifyLoginSucceeded() {
        // This activity's own receiver, registered in onCreate, also listens for this action.
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        // The login mode is stored as 0 and the user name as the formatted account.
        LoginPrefs.getInstance().putInt("login_mode", 0);
        LoginPrefs.getInstance().putString("login_user_name", this.account);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setRightBtnStatus(4);
        this.mTitleBar.setTopTitle(getResources().getString(R.string.enterprise_name_title_txt));
        this.mTitleBar.setTopLeftClickListener(new EnterpriseBackClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection or a missing intent leaves every field unchanged.
        if (data != null && resultCode == RESULT_OK) {
            IndustryItem industryBeanTemp;
            switch (requestCode) {
                case 11:
                    industryBeanTemp = (IndustryItem) data.getSerializableExtra("intent_get_industry_bean");
                    if (industryBeanTemp != null) {
                        setTextIfNotEmpty(this.scaleValueText, industryBeanTemp.name);
                        return;
                    }
                    return;
                case 12:
                    industryBeanTemp = (IndustryItem) data.getSerializableExtra("intent_get_industry_bean");
                    if (industryBeanTemp != null) {
                        setTextIfNotEmpty(this.typeValueText, industryBeanTemp.name);
                        return;
                    }
                    return;
                case 13:
                    // Code 13 also stores the item id in industryId, which later selector openings
                    // pass along.
                    industryBeanTemp = (IndustryItem) data.getSerializableExtra("intent_get_industry_bean");
                    if (industryBeanTemp != null) {
                        this.industryId = industryBeanTemp.id;
                        // A different industry invalidates the chosen type
                        if (!industryBeanTemp.name.equals(this.industryValueText.getText().toString().trim())) {
                            this.typeValueText.setText("");
                        }
                        // setTextIfNotEmpty keeps the previous text when the returned name is
                        // blank.
                        setTextIfNotEmpty(this.industryValueText, industryBeanTemp.name);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each option row opens the selector with its own request code, which onActivityResult
        // switches on. The scale row passes an empty industry id, and the other two pass the
        // current industryId.
        switch (v.getId()) {
            case R.id.input_complete:
                AnalyticsTracker.trackEvent(this, "invite_company_create_click");
                if (validateField(this.companyInput, "团队")) {
                    // The trimmed name is stored only after validation, and submitCompany reads it
                    // from the field.
                    this.companyName = this.companyInput.getText().toString().trim();
                    submitCompany();
                    return;
                }
                return;
            case R.id.tv_already_have_commany:
                ActivityNavigator.startActivity(this, SetCompanyActivity.class);
                return;
            case R.id.rl_leixing:
                openSelector(this, this.industryId, 13, false, false, true);
                return;
            case R.id.rl_hangye:
                openSelector(this, this.industryId, 12, false, true, false);
                return;
            case R.id.rl_guimo:
                openSelector(this, "", 11, true, false, false);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance is published before the rest of the setup runs.
        instance = this;
        setContentView(R.layout.enterprise_organize_create);
        initActionBar(this);
        this.accountManager = AppSettings.getInstance();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.login_succeed");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(this.loginSucceedReceiver, intentFilter);
        readIntentExtras();
        initViews();
        // Runs last, after the views exist.
        loadIndustryCodes();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the broadcast cannot reach the receiver while
        // the activity is being torn down.
        unregisterReceiver(this.loginSucceedReceiver);
        instance = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The dialog is dismissed before the window goes away, so it is not left showing on a
        // finished activity. The transition then plays the slide in the reverse direction.
        this.progressDialog.dismiss();
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
