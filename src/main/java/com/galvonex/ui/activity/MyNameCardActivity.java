/*
 * Shows the user's name card with its QR code, lets it be shared, and swaps between portrait and
 * landscape layouts. The presenter loads the card and QR bitmap and calls back through
 * onCardLoaded and showQrcode. After each layout swap, applyLayout rebinds the views and asks the
 * existing presenter to refresh so the new views get filled. In portrait a tap on the card toggles
 * the title bar and the bottom actions through uiState; in landscape those taps are ignored and
 * the window goes full screen.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoadOptions;
import com.melvenix.android.util.LoadingDialogHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.galvonex.ui.contract.NameCardPresenter;
import com.galvonex.ui.presenter.NameCardPresenterImpl;
import com.galvonex.ui.view.NameCardView;

/**
 * 我的名片，用于显示个人资料二维码
 */
public class MyNameCardActivity extends SwipeBackActivity implements NameCardView {
    /**
     * 是否显示标题栏及底部操作按钮
     */
    private final int STATE_SHOW = 1;
    /**
     * uiState holds the state the next tap will enter. Starting at STATE_HIDE, the first tap hides
     * the bars and stores STATE_SHOW, and the second tap shows them again.
     */
    private final int STATE_HIDE = 2;

    /**
     * 名片资料容器
     */
    RelativeLayout mainLayout;

    /**
     * 底部操作按钮布局
     */
    LinearLayout operateLayout;

    /**
     * 横屏下标题分隔线
     */
    ImageView titleDivider;

    /**
     * 底部分隔线
     */
    ImageView bottomLine;

    /**
     * 名片各字段显示控件
     */
    TextView nameView;
    TextView jobView;
    TextView companyView;
    TextView departmentView;
    TextView mobileView;
    TextView telView;
    TextView emailView;

    /**
     * 头像及二维码显示view
     */
    ImageView avatarView;
    ImageView qrcodeView;

    /**
     * 微信及二维码分享按钮
     */
    TextView shareWechatButton;
    TextView shareQrcodeButton;

    /**
     * 下次切换时要进入的界面状态
     */
    private int uiState = STATE_HIDE;

    /**
     * 名片Presenter
     */
    NameCardPresenter presenter;

    /**
     * 二维码大图
     */
    ImageView bigQrcodeView;

    /**
     * 是否从个人二维码页面进入
     */
    private boolean isFromQrcode = false;

    /**
     * 参数
     */
    String photoUrl;
    /**
     * The label texts built by bindCard; the share buttons read name and jobTitle from here.
     */
    String name;
    String jobTitle;
    String company;
    String department;
    String mobileLabel;
    String email;
    String telLabel;

    /**
     * 重新绑定布局控件及监听器，并刷新名片资料
     */
    private void applyLayout() {
        // setContentView has replaced every view, so the action bar, view fields and listeners are
        // all bound again. A presenter that already exists only refreshes into the new views.
        initActionBar(this);
        initViews();
        setListeners();
        setCustomizeOrientation(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        if (presenter == null) {
            initPresenter();
        } else {
            presenter.refresh();
        }
    }

    /**
     * 加载用户名片资料
     */
    private void bindCard(ContactPerson card, String phone) {
        if (card != null) {
            name = card.name;
            jobTitle = card.jobTitle;
            // When the card's eName is empty, the company line falls back to the current user's
            // company name.
            company = StringUtils.isEmpty(card.eName) ? CurrentUser
                    .get().getCurrentCompanyName() : card.eName;
            department = card.department;
            mobileLabel = "Mobile:" + card.defaultPhone;
            // email and telLabel are assigned only when their source is non-empty, and get the
            // "E-mail:" and "Tel:" prefixes; mobileLabel is always built.
            if (!StringUtils.isEmpty(card.email)) {
                email = "E-mail:" + card.email;
            }
            if (!StringUtils.isEmpty(phone)) {
                telLabel = "Tel:" + phone;
            }
            photoUrl = card.photoUrl;
            // The url is passed through getSizedUrl with 180 only when one exists.
            if (!StringUtils.isEmpty(photoUrl)) {
                photoUrl = ImageLoadOptions.getSizedUrl(photoUrl, 180);
            }
            setTextOrHide(nameView, name);
            setTextOrHide(companyView, company);
            setTextOrHide(departmentView, department);
            setTextOrHide(emailView, email);
            setTextOrHide(mobileView, mobileLabel);
            setTextOrHide(telView, telLabel);
            setTextOrHide(jobView, jobTitle);

            ImageLoadOptions.load(this, photoUrl, avatarView, R.drawable.common_img_people);
        }
    }

    /**
     * 内容为空时隐藏控件，否则显示内容
     */
    private void setTextOrHide(TextView view, String content) {
        // A null or empty value hides the row entirely, so an empty department removes its line
        // instead of leaving a blank gap.
        if (StringUtils.isEmpty(content)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(content);
        }
    }

    /**
     * 切换标题栏及底部操作按钮的显示状态
     */
    final void setUiState(int state) {
        // Each branch applies one state and stores the opposite one as the next target.
        switch (state) {
            case STATE_SHOW:
                mTitleBar.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                operateLayout.setVisibility(View.VISIBLE);
                // titleDivider is bound only in landscape, so it is null in portrait and must be
                // checked.
                if (titleDivider != null) {
                    titleDivider.setVisibility(View.VISIBLE);
                }
                uiState = STATE_HIDE;
                break;
            case STATE_HIDE:
                mTitleBar.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                operateLayout.setVisibility(View.GONE);
                if (titleDivider != null) {
                    titleDivider.setVisibility(View.GONE);
                }
                uiState = STATE_SHOW;
                break;
        }
    }

    /**
     * 获取当前屏幕方向
     */
    final int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    private void setListeners() {
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In landscape the bars are already hidden for full screen, so taps are ignored
                // there.
                int orientation = getOrientation();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return;
                }
                setUiState(uiState);
            }
        });
        shareWechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.shareToWechat(name, jobTitle, qrcodeView);
            }
        });
        shareQrcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.shareQrcode(name, jobTitle, getWindowManager().getDefaultDisplay());
            }
        });
        qrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bigQrcodeView.setVisibility(View.VISIBLE);
                // The big code fades in from 0.3 to full opacity over 300 ms and is hidden again
                // when it is tapped.
                AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Set on API 11 and later only, because setSystemUiVisibility exists from that
                    // level.
                    bigQrcodeView.setSystemUiVisibility(View.INVISIBLE);
                }
                bigQrcodeView.startAnimation(animation);
            }
        });
        // Tapping the enlarged code hides it with no fade.
        bigQrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bigQrcodeView.setVisibility(View.GONE);
            }
        });
    }

    private void initPresenter() {
        presenter = new NameCardPresenterImpl(this);
        presenter.attachView(this);
        presenter.start();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        nameView = (TextView) findViewById(R.id.tv_myname);
        jobView = (TextView) findViewById(R.id.tv_myjob);
        companyView = (TextView) findViewById(R.id.tv_mycompany);
        departmentView = (TextView) findViewById(R.id.tv_mydept);
        mobileView = (TextView) findViewById(R.id.tv_mymobile);
        telView = (TextView) findViewById(R.id.tv_mytel);
        emailView = (TextView) findViewById(R.id.tv_myemail);
        avatarView = (ImageView) findViewById(R.id.iv_myicon);
        qrcodeView = (ImageView) findViewById(R.id.iv_myqrcode);
        shareQrcodeButton = (TextView) findViewById(R.id.tv_qrcode_share);
        shareWechatButton = (TextView) findViewById(R.id.tv_qrcode_shareWX);

        bottomLine = (ImageView) findViewById(R.id.iv_line_bottom);
        operateLayout = (LinearLayout) findViewById(R.id.ll_namecard_operate);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_namecard_main);
        bigQrcodeView = (ImageView) findViewById(R.id.iv_show_bigqrcode);

        // Only the landscape layout is looked up for the title divider.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            titleDivider = (ImageView) findViewById(R.id.iv_title_divideline);
        }
        // The navigation-hiding flag is requested only on API 11 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            nameView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            isFromQrcode = intent.getBooleanExtra("intent_is_from_person_qrcode", false);
        }
    }

    @Override
    public void showQrcode(Bitmap bitmap) {
        // A null bitmap leaves the image empty and puts a placeholder background behind it.
        if (bitmap != null) {
            qrcodeView.setImageBitmap(bitmap);
        } else {
            qrcodeView.setBackgroundResource(R.drawable.common_img_place_pic);
        }
    }

    @Override
    public void showLoading() {
        LoadingDialogHelper.getInstance().show(this, "loading...");
    }

    @Override
    public void hideLoading() {
        // Dismissed only when it is showing, so a second hide call does nothing.
        if (LoadingDialogHelper.getInstance().isShowing()) {
            LoadingDialogHelper.getInstance().dismiss();
        }
    }

    @Override
    public void onCardLoaded(ContactPerson card, String phone) {
        bindCard(card, phone);
    }

    /**
     * 设置是否为全屏模式
     *
     * @param isFullScreen true为全屏 false为取消全屏
     */
    public void setFullScreen(boolean isFullScreen) {
        // Clearing ANDs the flags with the complement of FLAG_FULLSCREEN, and setting ORs it in;
        // the other window flags are left as they are. FLAG_LAYOUT_NO_LIMITS follows the same
        // choice.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (!isFullScreen) {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title depends on whether the screen was opened from the personal QR code page.
        if (isFromQrcode) {
            mTitleBar.setTopTitle(getResources().getString(R.string.mynamecard_title));
        } else {
            mTitleBar.setTopTitle(getResources().getString(R.string.qrcode_sendqrcode_invite));
        }

        // The action bar background is chosen by orientation: the alpha colour in landscape,
        // transparent in portrait.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            mTitleBar.setActionBarBackgroundDrawableId(R.color.backgroud_alph);
            mTitleBar.setSystemStatusBg(this);
        } else if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
            mTitleBar.setSystemStatusBg(this);
        }
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setRightBtnText(getResources().getString(R.string.invite_qrcode_more));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more menu is anchored on the QR code view.
                presenter.showMoreMenu(qrcodeView);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles the configuration change itself rather
        // than being recreated. Each branch loads the matching layout and then rebinds through
        // applyLayout.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(true);
            setContentView(R.layout.act_namecard_land);
            mTitleBar.setVisibility(View.GONE);
            applyLayout();
        } else if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreen(false);
            setContentView(R.layout.act_namecard);
            // Portrait starts with the bars visible, so uiState is reset so that the next tap
            // hides them.
            uiState = STATE_HIDE;
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
            applyLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first layout follows the current orientation, the same way onConfigurationChanged
        // picks it later.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.act_namecard_land);
        } else if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.act_namecard);
        }
        readIntentExtras();
        initActionBar(this);
        setCustomizeOrientation(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        initViews();
        setListeners();
        initPresenter();
    }
}
