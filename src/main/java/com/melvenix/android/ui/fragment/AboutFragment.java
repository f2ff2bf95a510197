/*
 * Shows the app's About screen: a styled title bar, the current version label, and click targets
 * wired up once the layout is inflated. Tapping quickly five times runs a countdown in
 * handleSecretClick that opens FindBugsActivity. checkUpdate sets the beta channel and a callback
 * bound to this screen on the shared UpdateManager, posts a progress message to mHandler, and then
 * starts the version check. onDestroy clears that callback so the shared manager no longer reaches
 * this screen.
 */
package com.melvenix.android.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.UpdateInfo;
import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.update.UpdateManager;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.push.FindBugsActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;

public class AboutFragment extends SwipeBackActivity {
    UpdateInfo updateInfo = null;
    String lastestVersion = "";
    String updateTitle = "";
    String updateContent = "";
    String updateUrl = "";
    AlertDialog alertDialog = null;
    /**
     * Reloaded from EnvConfig each time the screen resumes, in updateVersionText.
     */
    Boolean isSettingEnabled = false;
    private long lastClickTime = 0;
    /**
     * Despite its name, this holds the time of the previous tap; zero means no tap sequence is in
     * progress.
     */
    private long firstClickTime = 0;
    private static int clickIntervalMs = 1000;
    /**
     * Static, so the tap countdown is shared by every instance of this screen and survives it
     * being recreated.
     */
    private static int COUNT = 5;
    View checkLayout;
    View welcomeLayout;
    TextView versionText;
    TextView agreementText;
    ImageView logoView;
    View agreementLayout;

    ProgressDialog mProgressDialog;

    Handler mHandler = new AboutHandler(this);

    /**
     * Each tap within 1000 ms of the previous one decrements COUNT, and a slower tap resets it to
     * 5. From a fresh start, tap 1 finds a gap far over 1000 ms and sets 5, then taps 2 to 5 bring
     * it to 4, 3, 2 and 1. At 1 the counters reset so the next tap starts a new sequence.
     */
    final void handleSecretClick() {
        lastClickTime = System.currentTimeMillis();
        if (lastClickTime - firstClickTime <= clickIntervalMs) {
            COUNT--;
        } else {
            COUNT = 5;
        }
        firstClickTime = lastClickTime;
        if (COUNT == 1) {
            // 回复五次点击数目
            COUNT = 5;
            // 回复变量
            firstClickTime = 0;
            lastClickTime = 0;
            // 打开FindBugs页面
            ActivityNavigator.startActivity(this, FindBugsActivity.class);
        }
    }

    final void showAlert(String content) {
        DialogUtils.showAlert(this, "提示", content,
                "确定", null);
    }

    /**
     * The callback must be set before checkVersion starts, so the result has somewhere to go.
     */
    final void checkUpdate() {
        UpdateManager updateManager = UpdateManager.getInstance();
        updateManager.setChannel("beta");
        updateManager.setUpdateCallback(new UpdateCallback(this));
        mHandler.obtainMessage(AboutHandler.SHOW_PROGRESS, "正在检查新版本\n请稍后...").sendToTarget();
        updateManager.checkVersion(this, false);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.guide_fc5, false, true);
        mTitleBar.setTopTitle("关于");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setSystemStatusBg(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        initActionBar(this);

        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The callback holds this activity, so it is cleared from the shared singleton here.
        final UpdateManager updateManager = UpdateManager.getInstance();
        updateManager.setUpdateCallback(null);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so the label and the setting flag are fresh
        // without a restart.
        updateVersionText();
        super.onResume();
    }

    public void initViews() {
        checkLayout = this.findViewById(R.id.layoutCheck);
        welcomeLayout = this.findViewById(R.id.layout_about_welcome);
        versionText = (TextView) this.findViewById(R.id.tv_yzjversion);
        agreementLayout = this.findViewById(R.id.ll_agreement_text);
        agreementText = (TextView) this.findViewById(R.id.melvenix_agreement_text);
        agreementText.setText(Html.fromHtml("<u>《用户使用协协议》</u>"));
        logoView = (ImageView) this.findViewById(R.id.logo_iv);

        // The underlined text is filled in and then hidden with GONE, so it takes no space in the
        // layout.
        agreementText.setVisibility(View.GONE);

    }

    /**
     * Must run after initViews, which assigns every view used here.
     */
    public void initListeners() {
        checkLayout.setOnClickListener(new CheckLayoutClickListener(this));
        versionText.setOnClickListener(new VersionTextClickListener(this));
        agreementText.setOnClickListener(new AgreementTextClickListener(this));
        logoView.setOnClickListener(new LogoClickListener(this));
        welcomeLayout.setOnClickListener(new WelcomeLayoutClickListener(this));
        agreementLayout.setOnClickListener(new AgreementLayoutClickListener(this));
    }

    public void updateVersionText() {
        isSettingEnabled = EnvConfig.isEnvSettingEnabled();
        versionText.setText("版本:" + AppUtils.getVersionName());

    }
}
