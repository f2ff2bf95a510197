/*
 * Runs one camera screen that either reads QR codes or photographs business cards, chosen by the
 * integer mode from the launching Intent: 0 for QR only, 1 for card only, 2 for both behind two
 * tabs. onCreate reads the extras, binds the views and builds a CameraScanController, handing this
 * activity to it as listener; a CardScanPresenter is built later in initPresenter from the
 * controller's camera manager. Once camera permission is granted, the camera opens and
 * configureViewsForMode arranges the views for the mode. Tab changes cross-fade the QR overlay and
 * card viewfinder while stopping or restarting scanning. Album picks return through
 * onActivityResult under request codes 101 for a card and 102 for a QR image.
 */
package com.galvonex.scan;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppSettings;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.view.CardViewfinderView;
import com.melvenix.android.util.LoadingDialogHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.AnalyticsTracker;
import com.dornemex.eas.eclite.ui.utils.DensityUtils;
import com.melvenix.android.util.AppUtils;
import com.melvenix.client.R;
import com.galvonex.MultiCloud;
import com.galvonex.mediapicker.api.builder.MediaPicker;
import com.melvenix.android.domain.ImageItem;
import com.welrirex.imagechoose.common.ImageFileHelper;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.qrcode.QrScanResult;
import com.galvonex.qrcode.scanner.ScanResultListener;
import com.galvonex.qrcode.scanner.CameraScanController;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.card.CardScanPresenter;
import com.galvonex.scan.card.view.ScanViewCallback;
import com.galvonex.scan.handler.ScanHandlerFactory;
import com.google.zxing.preview.QrCodeForegroundPreview;

import java.io.File;
import java.util.List;

/**
 * The same activity is the click and touch listener for its own views and the callback target for
 * both the scan controller and the card presenter.
 */
public class CameraFetureBizActivity extends MelveNixFragmentActivity implements View.OnClickListener, View.OnTouchListener, ScanResultListener, ScanViewCallback {
    private static final String TAG = "CameraFetureBizActivity";

    /**
     * 0 is QR only, 1 is card only and 2 is both. It is read from "mode_tag" and can be forced
     * back to 0 by readIntentExtras.
     */
    private int mode = 0;

    private int fromType;
    private String type;
    /**
     * 0 is the QR tab and 1 is the card tab. Animation listeners read it when they fire, so the
     * value at that moment decides whether scanning or the tip blink starts.
     */
    private int activeTab = 0;
    private float lastZoomValue = -1.0f;
    private boolean flashOn;
    private int selectMultiMode;
    private ObjectAnimator blinkAnimator;
    /**
     * Stays true until the first mode-2 pass of configureViewsForMode, which runs one-time layout
     * work and then clears it.
     */
    private boolean firstLayoutPending = true;
    /**
     * The X of the last ACTION_DOWN on the card viewfinder, which onTouch compares on ACTION_UP to
     * tell a tap from a drag.
     */
    private float mPosX;
    private float mPosY;
    private float touchDownX;
    private float touchDownY;
    private String fromTypeKey;
    CameraScanController scanController;
    private CardScanPresenter cardScanPresenter;
    private SurfaceView previewView;
    private QrCodeForegroundPreview foregroundPreview;
    private CardViewfinderView cardViewfinder;
    private ImageView scanBar;
    private ImageView lightOpenButton;
    private TextView lightText;
    private LinearLayout lightLayout;
    private ScaleGestureDetector scaleDetector;
    private ImageView captureButton;
    private RelativeLayout rootLayout;
    private LinearLayout bottomMultiLayout;
    private TextView tvCode;
    private TextView cardTab;
    private TextView takePhotoTip;

    /**
     * The order matters: checkMultiCloudSupport reads mode and selectMultiMode, so both must be
     * set first. The showCamcard check runs last so that it overrides everything else.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        fromType = intent.getIntExtra("from_type", 301);
        System.out.println("aaron : typeBiz" + fromType);
        fromTypeKey = getIntent().getStringExtra("intent_is_from_type_key");
        type = getIntent().getStringExtra("intent_code_format_type");
        mode = getIntent().getIntExtra("mode_tag", 0);
        // The static picture-mode flag is taken from the requested mode, before the checks below
        // can reset mode to 0.
        com.google.zxing.camera.CameraConfigurationManager.pictureMode = mode != 0;
        selectMultiMode = getIntent().getIntExtra("select_multi_mode", 1);
        // selectMultiMode 2 opens on the card tab. Any other value, including the default 1, opens
        // on the QR tab.
        activeTab = selectMultiMode == 2 ? 1 : 0;
        checkMultiCloudSupport();
        // Unless the "showCamcard" setting equals 1, the screen always falls back to QR-only mode.
        if (AppSettings.getInt("showCamcard") != 1) {
            mode = 0;
        }
    }

    /**
     * Starts card mode (mode_tag 1) for a result. A non-empty title is stored as "title_bar_name",
     * which initView then puts on the title bar.
     */
    public static void startWithTitle(Activity activity, int requestCode, int fromType, String titleName) {
        Intent intent = new Intent(activity, CameraFetureBizActivity.class);
        intent.putExtra("from_type", fromType);
        if (titleName != null && !StringUtils.isEmpty(titleName)) {
            intent.putExtra("title_bar_name", titleName);
        }
        intent.putExtra("mode_tag", 1);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Same as startWithTitle with no title, so the layout's default title stays.
     */
    public static void startFromType(Activity activity, int requestCode, int fromType) {
        startWithTitle(activity, requestCode, fromType, null);
    }

    /**
     * 二维码扫描
     */
    public static void startQrScan(Activity activity) {
        // Opens QR-only mode with startActivity, so no result comes back to the caller.
        Intent intent = new Intent(activity, CameraFetureBizActivity.class);
        intent.putExtra("mode_tag", 0);
        activity.startActivity(intent);
    }


    /**
     * Opens card-only mode without asking for a result.
     */
    public static void startCardScan(Activity activity) {
        Intent intent = new Intent(activity, CameraFetureBizActivity.class);
        intent.putExtra("mode_tag", 1);
        activity.startActivity(intent);
    }


    private void afterViewInit() {
    }

    /**
     * Fades the tip between full and 0.2 alpha forever. A repeat count of -1 is
     * ValueAnimator.INFINITE and repeat mode 2 is REVERSE, so each 1.3 s leg runs back and forth.
     */
    private void initBlinkAnimator() {
        blinkAnimator = ObjectAnimator.ofFloat(takePhotoTip, "alpha", new float[]{1.0F, 0.2F});
        blinkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        blinkAnimator.setRepeatCount(-1);
        blinkAnimator.setRepeatMode(2);
        blinkAnimator.setDuration(1300L);
    }

    /**
     * Both the confirm button and a cancel of the dialog go to the same FinishListener built for
     * this activity.
     */
    private void showFrameworkBugDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(com.tencent.R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.confirm, new com.google.zxing.FinishListener(this));
        builder.setOnCancelListener(new com.google.zxing.FinishListener(this));
        builder.show();
    }

    /**
     * Acts only when MultiCloud.isMixed() is true. Card-only mode shows a toast and calls
     * finish(), but this method and readIntentExtras keep running. Mode 2 falls back to QR-only,
     * with a toast only if the caller asked to open on the card tab.
     */
    private void checkMultiCloudSupport() {
        if (!MultiCloud.isMixed()) {
            return;
        }
        if (mode == 1) {
            ToastUtils.showToast(this, AppUtils.getString(R.string.multicloud_not_support_card_recognize));
            this.finish();
        }
        if (mode == 2) {
            if (selectMultiMode == 2) {
                ToastUtils.showToast(this, AppUtils.getString(R.string.multicloud_just_support_qrcode_recognize));
            }
            mode = 0;
        }
    }


    /**
     * Fades the card viewfinder out over 200 ms; when that ends it swaps visibilities and fades
     * the QR overlay in. By the time the fade-in starts, onClick has already set activeTab to 0.
     * Scanning restarts then only if the user has not switched tabs again.
     */
    private void switchToQrTab() {
        takePhotoTip.setVisibility(View.GONE);
        cardScanPresenter.stopTipBlink();
        mTitleBar.setTopTitle(R.string.qrcode_scan);
        setQrTabSelected();
        lightLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(cardViewfinder, "alpha", new float[]{1.0F, 0.0F});
        animator.setDuration(200L);
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(foregroundPreview, "alpha", new float[]{0.0F, 1.0F});
        fadeInAnimator.setDuration(200L);
        fadeInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (activeTab == 0) {
                    scanBar.setVisibility(View.VISIBLE);
                    scanController.startScan();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                foregroundPreview.setVisibility(View.VISIBLE);
                cardViewfinder.setVisibility(View.GONE);
                fadeInAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    /**
     * Mirrors switchToQrTab. Scanning stops as the QR overlay begins to fade out, and the blinking
     * tip appears only if the card tab is still active once the viewfinder has faded in.
     */
    private void switchToCardTab() {
        lightLayout.setVisibility(View.GONE);
        mTitleBar.setTopTitle(R.string.business_card_recognize);
        setCardTabSelected();
        // If no mode-2 layout pass has happened yet and the card tab is already active, the views
        // are swapped at once without animation.
        if (firstLayoutPending && activeTab == 1) {
            scanController.stopScan();
            scanBar.setVisibility(View.GONE);
            foregroundPreview.setVisibility(View.GONE);
            cardViewfinder.setVisibility(View.VISIBLE);
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(foregroundPreview, "alpha", new float[]{1.0F, 0.0F});
            animator.setDuration(200L);
            ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(cardViewfinder, "alpha", new float[]{0.0F, 1.0F});
            fadeInAnimator.setDuration(200L);
            fadeInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (activeTab == 1) {
                        takePhotoTip.setVisibility(View.VISIBLE);
                        cardScanPresenter.startTipBlink();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    scanController.stopScan();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    scanBar.setVisibility(View.GONE);
                    foregroundPreview.setVisibility(View.GONE);
                    cardViewfinder.setVisibility(View.VISIBLE);
                    fadeInAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.start();
        }
    }


    /**
     * The selected tab gets colour fc5 and its focus icon, and the other tab gets fc6 and its
     * normal icon. setCardTabSelected is the exact inverse.
     */
    private void setQrTabSelected() {
        cardTab.setTextColor(getResources().getColor(R.color.fc6));
        tvCode.setTextColor(getResources().getColor(R.color.fc5));
        setTopDrawable(cardTab, R.drawable.scan_btn_card_normal);
        setTopDrawable(tvCode, R.drawable.scan_btn_code_focus);
    }

    private void setCardTabSelected() {
        cardTab.setTextColor(getResources().getColor(R.color.fc5));
        tvCode.setTextColor(getResources().getColor(R.color.fc6));
        setTopDrawable(cardTab, R.drawable.scan_btn_card_focus);
        setTopDrawable(tvCode, R.drawable.scan_btn_code_normal);
    }

    /**
     * Runs after the camera has been opened in the permission grant callback. Modes 0 and 1 only
     * toggle visibilities. Mode 2 picks visibilities from activeTab and, on its first pass only,
     * also does the placement work that needs measured sizes.
     */
    private void configureViewsForMode() {
        if (mode == 0) {
            scanBar.setVisibility(View.VISIBLE);
            lightOpenButton.setVisibility(View.VISIBLE);
            lightText.setVisibility(View.VISIBLE);
            cardViewfinder.setVisibility(View.GONE);
            foregroundPreview.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.GONE);
            lightLayout.setVisibility(View.VISIBLE);
            mTitleBar.setTopTitle(getResources().getString(R.string.scan_title));
            mTitleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaPicker.with(CameraFetureBizActivity.this).singleMode(true).startForResult(102);
                }
            });
        }

        if (mode == 1) {
            scanBar.setVisibility(View.GONE);
            lightOpenButton.setVisibility(View.GONE);
            lightText.setVisibility(View.GONE);
            cardViewfinder.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.VISIBLE);
            foregroundPreview.setVisibility(View.GONE);
            lightLayout.setVisibility(View.GONE);
            mTitleBar.setTopTitle(getResources().getString(R.string.scan_title));
        }

        if (mode == 2) {
            bottomMultiLayout.setVisibility(View.VISIBLE);
            cardViewfinder.applyMultiMode();
            if (activeTab == 0) {
                cardViewfinder.setVisibility(View.GONE);
                foregroundPreview.setVisibility(View.VISIBLE);
            } else {
                cardViewfinder.setVisibility(View.VISIBLE);
                foregroundPreview.setVisibility(View.GONE);
            }
            mTitleBar.setTopTitle(activeTab == 0 ? 
                    AppUtils.getString(R.string.titlebar_popupwinodw_item_saoyisao) : 
                    AppUtils.getString(R.string.titlebar_popupwinodw_item_scan_card_sdk));
            // On the first pass the title follows selectMultiMode rather than activeTab, replacing
            // the title set just above.
            if (firstLayoutPending && selectMultiMode == 2) {
                mTitleBar.setTopTitle(AppUtils.getString(R.string.titlebar_popupwinodw_item_scan_card_sdk));
                setCardTabSelected();
            } else if (firstLayoutPending && selectMultiMode == 1) {
                mTitleBar.setTopTitle(AppUtils.getString(R.string.titlebar_popupwinodw_item_saoyisao));
                lightLayout.setVisibility(View.VISIBLE);
                setQrTabSelected();
            }

            // One-time work: lift the flashlight row above the bottom bar, register the
            // tap-to-capture touch listener and centre the rotated tip on the crop rectangle.
            if (firstLayoutPending) {
                firstLayoutPending = false;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.lightLayout.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                        bottomMultiLayout.getMeasuredHeight() + DensityUtils.dip2px(this, 64.0F));
                lightLayout.setLayoutParams(layoutParams);
                cardViewfinder.setOnTouchListener(this);
                RectF cropRect = cardViewfinder.getCropRect();
                // The tip's top margin is the crop rectangle's vertical centre: with top 300 and
                // bottom 900 it becomes 600.
                int i = (int) ((cropRect.top + cropRect.bottom) / 2.0F);
                ViewGroup.MarginLayoutParams tipParams = (ViewGroup.MarginLayoutParams) takePhotoTip.getLayoutParams();
                tipParams.setMargins(tipParams.leftMargin, i, tipParams.rightMargin, tipParams.bottomMargin);
                takePhotoTip.setRotation(90.0F);
            }
        }
        // Replaces the listener set for mode 0 above. Every mode and tab opens the single-image
        // picker: request 102 for a QR code, 101 for a card.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 0 || (mode == 2 && activeTab == 0)) {
                    MediaPicker.with(CameraFetureBizActivity.this).singleMode(true).startForResult(102);
                }
                if (mode == 1 || (mode == 2 && activeTab == 1)) {
                    MediaPicker.with(CameraFetureBizActivity.this).singleMode(true).startForResult(101);
                }
            }
        });
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
     * minimum size. Passing null for the other sides clears any left, right or bottom drawable.
     */
    private void setTopDrawable(TextView textView, int drawableRes) {
        Drawable drawable = getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Card mode for a result with from_type fixed at 300.
     */
    public static void startWithLegacyType(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CameraFetureBizActivity.class);
        intent.putExtra("from_type", 300);
        intent.putExtra("mode_tag", 1);
        activity.startActivityForResult(intent, requestCode);
    }



    /**
     * setContentView and initActionBar must run before the lookups and before
     * updateViewfinderMargin, which measures mTitleBar and the bottom views. The controller is
     * built last because it needs the preview, overlay and scan bar, plus the code type read from
     * the Intent.
     */
    private void initView() {
        setContentView(R.layout.act_camera_layout);
        initActionBar(this);
        previewView = findViewById(R.id.preview_view);
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        previewView.performClick();
        // Every touch on the preview goes to the pinch detector, which drives camera zoom through
        // ScaleListener.
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return scaleDetector.onTouchEvent(motionEvent);
            }
        });
        cardViewfinder = findViewById(R.id.card_viewfinder_view);
        scanBar = findViewById(R.id.iv_scan_bar);
        lightOpenButton = findViewById(R.id.iv_qrcode_light_open);
        lightText = findViewById(R.id.tv_qrcode_light_text);
        lightLayout = findViewById(R.id.ll_light);
        foregroundPreview = findViewById(R.id.qr_viewfinder_view);
        rootLayout = findViewById(R.id.rl_root);
        bottomMultiLayout = findViewById(R.id.ll_bottom_multi);
        tvCode = findViewById(R.id.tv_code);
        cardTab = findViewById(R.id.tv_card);
        takePhotoTip = findViewById(R.id.tv_click_take_photo_tip);
        lightOpenButton.setOnClickListener(this);
        captureButton = findViewById(R.id.btn_capture);
        captureButton.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        cardTab.setOnClickListener(this);
        updateViewfinderMargin();
        String stringExtra = getIntent().getStringExtra("title_bar_name");
        if (!StringUtils.isEmpty(stringExtra)) {
            mTitleBar.setTopTitle(stringExtra);
        }
        lightOpenButton.setOnClickListener(this);
        scanController = new CameraScanController(this, previewView, foregroundPreview, scanBar, this, type);
    }

    /**
     * The icon and label show the action the next tap performs. flashOn is updated only after
     * setTorch returns, so if anything throws, a toast appears and the next tap tries the same
     * state again.
     */
    private void setFlashlight(boolean flashOn) {
        try {
            if (flashOn) {
                lightOpenButton.setImageResource(R.drawable.qrcode_scan_light_close);
                lightText.setText(getResources().getString(R.string.qrcode_scan_light_close));
            } else {
                lightOpenButton.setImageResource(R.drawable.qrcode_scan_light_open);
                lightText.setText(getResources().getString(R.string.qrcode_scan_light_open));
            }
            // The event label is the Chinese for "on" or "off", following the requested state.
            AnalyticsTracker.trackEvent(this, "scan_flashlight", flashOn ? "打开" : "关闭");
            scanController.setTorch(flashOn);
            this.flashOn = flashOn;
        } catch (Exception e) {
            ToastUtils.showToast(this, AppUtils.getString(R.string.qrcode_scan_open_flashlight_error));
        }
    }

    /**
     * Shows a loading dialog and passes the image path with fromTypeKey to a handler from
     * ScanHandlerFactory. Success and failure both dismiss the dialog, and failure also shows
     * toast_2. onContinue does nothing here.
     */
    private void recognizeImage(String s) {
        LoadingDialogHelper.getInstance().show(this, AppUtils.getString(R.string.recognizing));
        ScanHandlerFactory.fromImage(this, s, this.fromTypeKey).process(new ScanCallback() {
            @Override
            public void onContinue() {
            }

            @Override
            public void onFailure(String errorMessage) {
                LoadingDialogHelper.getInstance().dismiss();
                ToastUtils.showToast(CameraFetureBizActivity.this, getString(R.string.toast_2));
            }

            @Override
            public void onSuccess(int code, Object data) {
                LoadingDialogHelper.getInstance().dismiss();
            }
        });
    }

    /**
     * Sets a light-style bar with a cancel label on the left and an album label on the right; the
     * right button's click is wired in configureViewsForMode.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnStyleLight(true);
        mTitleBar.setLeftBtnText(AppUtils.getString(R.string.qrcode_cancel));
        mTitleBar.setLeftBtnTextColor(R.color.fc6);
        mTitleBar.setRightBtnStatus(0);
        mTitleBar.setRightBtnText(AppUtils.getString(R.string.album));
        StatusBarUtils.setFullScreenBar(this);
        StatusBarUtils.applyStatusBar(this);
        mTitleBar.setTitleBgColorAndStyle(R.color.zx_titlebar_bg, false, true);
    }

    /**
     * Routes a decoded QR result to a handler from ScanHandlerFactory. onContinue restarts the
     * controller's scan so another code can be read, failure shows toast_1, and success does
     * nothing here.
     */
    @Override
    public void recognizeQrCode(QrScanResult data) {
        ScanHandlerFactory.fromQrResult(this, data, this.fromTypeKey).process(new ScanCallback() {
            @Override
            public void onContinue() {
                scanController.restartScan();
            }

            @Override
            public void onFailure(String errorMessage) {
                ToastUtils.showToast(CameraFetureBizActivity.this, getString(R.string.toast_1));
            }

            @Override
            public void onSuccess(int code, Object data) {
            }
        });
    }

    /**
     * Needs scanController, which initView has already built, for its camera manager. The blink
     * animator is created before startTipBlink can be reached below. QR scanning is stopped
     * whenever card capture is what the screen shows.
     */
    @Override
    public void initPresenter() {
        cardScanPresenter = new CardScanPresenter(this.scanController.getCameraManager(), this, this, this.cardViewfinder, this.fromType);
        this.initBlinkAnimator();
        if (this.mode == 1) {
            this.scanBar.setVisibility(View.GONE);
            this.scanController.stopScan();
        } else if (this.mode == 2 && this.activeTab == 1) {
            this.scanBar.setVisibility(View.GONE);
            this.scanController.stopScan();
            this.takePhotoTip.setVisibility(View.VISIBLE);
            this.cardScanPresenter.startTipBlink();
        } else {
            scanBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCameraError() {
        showFrameworkBugDialog();
    }

    /**
     * Request code 1003. When access is granted, the camera opens before the views are laid out
     * for the mode; a denial shows a toast and closes the screen.
     */
    @Override
    public void requestCameraPermission() {
        requestPermission(1003, new PermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> perms) {
                scanController.openCamera();
                configureViewsForMode();
            }

            @Override
            public void onDenied(int requestCode, List<String> perms) {
                ToastUtils.showToast(CameraFetureBizActivity.this, R.string.permission_fail_camera);
                finish();
            }
        }, new String[]{"android.permission.CAMERA"});


    }

    /**
     * Guarded because the animator exists only after initPresenter and must not be touched while
     * the activity is finishing.
     */
    @Override
    public void stopBlinkAnimation() {
        if (!isFinishing() && blinkAnimator != null) {
            blinkAnimator.end();
        }
    }

    /**
     * Reports the surface's current size in pixels, which is 0 by 0 before the first layout.
     */
    @Override
    public int[] getPreviewSize() {
        return new int[]{previewView.getWidth(), previewView.getHeight()};
    }

    @Override
    public void hideBottomMulti() {
        bottomMultiLayout.setVisibility(View.GONE);
    }

    /**
     * Gives the card viewfinder its top inset (the title bar height) and its bottom inset (the
     * space taken by the bottom controls). makeMeasureSpec(0, 0) is UNSPECIFIED, so each view
     * reports its wanted size before layout. For example, in mode 1 a 180 px capture button with a
     * 60 px bottom margin gives 240. In mode 0 the bottom inset stays 0.
     */
    public void updateViewfinderMargin() {
        int totalHeight = 0;
        int i;
        if (mode == 1) {
            int height;
            i = View.MeasureSpec.makeMeasureSpec(0, 0);
            height = View.MeasureSpec.makeMeasureSpec(0, 0);
            captureButton.measure(i, height);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) captureButton.getLayoutParams();
            totalHeight = lp.bottomMargin + captureButton.getMeasuredHeight() + 0;
            mTitleBar.measure(i, height);
        }

        if (mode == 2) {
            int height;
            i = View.MeasureSpec.makeMeasureSpec(0, 0);
            height = View.MeasureSpec.makeMeasureSpec(0, 0);
            bottomMultiLayout.measure(i, height);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomMultiLayout.getLayoutParams();
            totalHeight += lp.bottomMargin + bottomMultiLayout.getMeasuredHeight();
            mTitleBar.measure(i, height);
        }

        int topBarHeight = mTitleBar.getMeasuredHeight();
        cardViewfinder.setMerger(topBarHeight, totalHeight);
    }


    /**
     * Assumes initBlinkAnimator has already run, which initPresenter does before it can start the
     * tip blink.
     */
    @Override
    public void startBlinkAnimation() {
        blinkAnimator.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        // A card pick keeps the original URL of the last item in the list. With the single-image
        // picker that is the only item.
        if (requestCode == 101) {
            List<ImageItem> files = (List<ImageItem>) data.getSerializableExtra("result");
            String path = "";
            for (ImageItem file : files) {
                path = file.getOriginalUrl();
            }
            cardScanPresenter.recognizeCard(path, false);
        } else if (requestCode == 102) {
            List<ImageItem> files = (List<ImageItem>) data.getSerializableExtra("result");
            // A QR pick uses the first item. If that path is not a file on disk, ImageFileHelper
            // resolves it instead, and a null result skips recognition.
            File file = new File(files.get(0).getOriginalUrl());
            if (!file.exists())
            {
                file = ImageFileHelper.getFile(CameraFetureBizActivity.this,files.get(0).getOriginalUrl());
            }
            if (file != null) {
                recognizeImage(file.getAbsolutePath());
            }
        }
    }


    /**
     * A tab click acts only if it changes the tab. activeTab is updated right after the transition
     * starts, so the animation listeners see the new value.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_qrcode_light_open:
                setFlashlight(!flashOn);
                break;
            case R.id.tv_code:
                if (activeTab != 0) {
                    switchToQrTab();
                    activeTab = 0;
                }
                break;
            case R.id.tv_card:

                if (activeTab != 1) {
                    switchToCardTab();
                    activeTab = 1;
                }
                break;
            case R.id.btn_capture:
                cardScanPresenter.takePicture();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the extras before initView, because the view setup depends on mode, type and the title
     * extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initView();
        afterViewInit();
    }

    /**
     * Stops QR scanning in the modes that scan, then pauses the controller before the platform
     * pause.
     */
    @Override
    protected void onPause() {
        if (mode == 0 || mode == 2) {
            scanController.stopScan();
        }
        scanController.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanController.resume();
    }

    /**
     * Registered only on the card viewfinder, and it acts only in mode 2 on the card tab. Only
     * horizontal travel is checked: a press at x=400 released at x=430 inside the crop rectangle
     * takes a picture, but a release at 460 (60 px of travel) does not. Returning true keeps the
     * whole gesture on this view.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (mode != 2 || activeTab != 1) {
            return false;
        }
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                touchDownX = motionEvent.getX();
                touchDownY = motionEvent.getY();
                RectF cropRect = cardViewfinder.getCropRect();
                // a short tap inside the crop rect takes the picture
                if (Math.abs(touchDownX - mPosX) < 50.0F &&
                        cropRect.left < touchDownX &&
                        touchDownX < cropRect.right &&
                        cropRect.top < touchDownY &&
                        touchDownY < cropRect.bottom) {
                    cardScanPresenter.takePicture();
                    takePhotoTip.setVisibility(View.GONE);
                }
            }
        } else {
            mPosX = touchDownX = motionEvent.getX();
            mPosY = motionEvent.getY();
        }
        return true;
    }

    /**
     * accumulatedScale holds the zoom left by finished pinches, starting at 1. Because onScale
     * returns false, the detector keeps measuring the scale factor from the start of the gesture.
     * With 1.5 stored and a pinch at 1.2, the zoom set is 1.7.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float accumulatedScale = 1;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = accumulatedScale + detector.getScaleFactor() - 1;
            scanController.setZoom(factor);
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Commits the gesture and stores whatever value setZoom returns, so the next pinch
            // continues from the zoom the controller actually applied.
            accumulatedScale = accumulatedScale + detector.getScaleFactor() - 1;
            accumulatedScale = scanController.setZoom(accumulatedScale);
        }
    }


}
