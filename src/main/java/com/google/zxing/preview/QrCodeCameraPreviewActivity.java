/*
 * Runs a QR code scanner screen. Once the preview surface exists, the camera is opened and frames
 * are pulled one at a time into onPreviewFrame. That method decodes the whole frame and either
 * asks for the next frame or hands the text and format to a handler from ScanHandlerFactory. A
 * picture chosen through the album button comes back in onActivityResult and is decoded from its
 * file, with QrDecodeCallback receiving both kinds of result. hasResult pauses the frame loop
 * while a camera result is handled, and scanOn restarts it; onResume and onPause open and release
 * the camera, and the surface callbacks decide when startCamera can run.
 */
package com.google.zxing.preview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrirex.imagechoose.common.ImageFileHelper;
import com.galvonex.qrcode.QrScanResult;
import com.galvonex.qrcode.scanner.CameraScanController;
import com.galvonex.scan.handler.ScanHandlerFactory;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraConfigurationManager;
import com.google.zxing.camera.CameraManager;
import com.melvenix.android.domain.ImageItem;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AppContextHolder;

import java.io.File;
import java.util.List;
import com.melvenix.android.util.AppUtils;

public class QrCodeCameraPreviewActivity extends SwipeBackActivity implements SurfaceHolder.Callback, CameraManager.PreviewCallback {

	private QrCodeForegroundPreview viewfinderView;
	/**
	 * Set once the preview surface exists and cleared when it is destroyed; start() uses it to
	 * choose between opening the camera now and waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	private int lastMessageId = -1;
	boolean flashOn;
	private ImageView flashlightButton;
	private TextView flashlightText;
	private String sourceType;
	/**
	 * Request code for the album picker; it is final so it can serve as a switch case in
	 * onActivityResult.
	 */
	private final int imageRequestCode = 1;
	/**
	 * True while a camera result is being handled, during which no new frame is requested.
	 */
	private boolean hasResult = false;

	/**
	 * The torch is switched first, so if setTorch throws, the icon, label and flashOn keep their
	 * old values and only a toast is shown.
	 */
	final void setFlashlight(boolean isOn) {
		try {
			CameraManager.get().setTorch(isOn);
			if (isOn) {
				flashlightButton.setImageResource(R.drawable.qrcode_scan_light_close);
				flashlightText.setText(getResources().getString(R.string.qrcode_scan_light_close));
			} else {
				flashlightButton.setImageResource(R.drawable.qrcode_scan_light_open);
				flashlightText.setText(getResources().getString(R.string.qrcode_scan_light_open));
			}
			AnalyticsTracker.trackEvent(this, "scan_flashlight", isOn ? "打开" : "关闭");
			flashOn = isOn;
		} catch (Exception ex) {
			ToastUtils.showToast(this, AppUtils.getString(R.string.qrcode_scan_open_flashlight_error));
		}
	}

	private void recognizeQrCode(String picPath) {
		LoadingDialogHelper.getInstance().show(this, "正在识别二维码...");
		ScanHandlerFactory.fromImage(QrCodeCameraPreviewActivity.this, picPath, sourceType).process(new QrDecodeCallback(this));
	}

	/**
	 * A code the camera sees is handled as an album picture's; until then the next frame is read.
	 */
	@Override
	public void onPreviewFrame(byte[] luminance, int width, int height) {
		// The crop covers the full frame (offset 0,0, size width by height) and the image is not
		// mirrored.
		Result result = CameraScanController.decode(new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false), null);
		if (result == null) {
			// Frames are requested singly, so asking again here keeps the loop going; a decoded
			// frame ends the loop until scanOn.
			CameraManager.get().requestPreviewFrame();
		} else {
			hasResult = true;
			ScanHandlerFactory.fromQrResult(this, new QrScanResult(result.getText(), result.getBarcodeFormat().name()), sourceType)
					.process(new QrDecodeCallback(this));
		}
	}

	/** Once the camera's code was shown, the camera reads on. */
	final void scanOn() {
		// The flag means that a second call, or a call with no camera result pending, starts no
		// extra frame request.
		if (hasResult) {
			hasResult = false;
			CameraManager.get().requestPreviewFrame();
		}
	}

	private void startCamera(SurfaceHolder surfaceHolder) {

		try {
			// The driver is opened on the holder and the preview callback is set before the first
			// frame is requested, so that frame reaches onPreviewFrame. Any failure here closes
			// the screen after a toast and a log entry.
			CameraManager.get().openDriver(surfaceHolder);
			CameraManager.get().startPreview();
			CameraManager.get().requestAutoFocus();
			CameraManager.get().setPreviewCallback(this);
			CameraManager.get().requestPreviewFrame();
			viewfinderView.drawViewfinder();
		} catch (Exception ex) {
			ToastUtils.showToast("打开摄像头失败");
			Log.e(getClass().getCanonicalName(), ex.getMessage(), ex);
			finish();
		}
	}

	private void initViews() {
		viewfinderView = (QrCodeForegroundPreview) findViewById(R.id.viewfinder_view);

		flashlightButton = (ImageView) findViewById(R.id.iv_qrcode_light_open);
		flashlightText = (TextView) findViewById(R.id.tv_qrcode_light_text);

		flashlightButton.setOnClickListener(new FlashlightClickListener(this));
	}

	private int getDisplayRotation() {
		// Maps the display's Surface rotation constant to degrees for CameraManager.init; for
		// example, ROTATION_90 gives 90 and any unmatched value gives 0.
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
			case Surface.ROTATION_0: return 0;
			case Surface.ROTATION_90: return 90;
			case Surface.ROTATION_180: return 180;
			case Surface.ROTATION_270: return 270;
		}
		return 0;
	}

	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// sourceType stays null without extras; it is passed to the camera configuration and
			// to both ScanHandlerFactory calls.
			sourceType = extras.getString("intent_is_from_type_key");
		}
	}

	private void start() {
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// On a resume where the surface survived, the camera starts right away; otherwise
		// surfaceCreated starts it.
		if (hasSurface) {
			startCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push buffers are the surface type camera previews need on older Android releases.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		}
	}

	private void stop() {
		try {
			// The preview is stopped before the driver is closed, and errors are only logged, so
			// onPause still goes on to cancel the request.
			CameraManager.get().stopPreview();
			CameraManager.get().closeDriver();
		} catch (Exception ex) {
			Log.e(getClass().getCanonicalName(), "QrCodeCameraPreviewActivity.stop()");
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getResources().getString(R.string.scan_title));
		mTitleBar.setBtnStyleLight(true);
		mTitleBar.setLeftBtnText("取消");
		mTitleBar.setLeftBtnTextColor(R.color.primary_light_fc6);
		mTitleBar.setRightBtnStatus(View.VISIBLE);
		mTitleBar.setRightBtnText("相册");
		mTitleBar.setTopRightClickListener(new AlbumClickListener(this));
		mTitleBar.setActionBarBackgroundDrawableId(R.color.zx_titlebar_bg);
		mTitleBar.setSystemStatusBg(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case imageRequestCode:
				// Only the first picked image is decoded; if its original URL is not an existing
				// file path, ImageFileHelper resolves it to a file instead.
				List<ImageItem> imageItems = (List<ImageItem>) data.getExtras().get("result");
				File file = new File(imageItems.get(0).getOriginalUrl());
				if (file == null || !file.exists()) {
					file = ImageFileHelper.getFile(this, imageItems.get(0).getOriginalUrl());
				}
				if (file != null) {
					recognizeQrCode(file.getAbsolutePath());
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		readIntentExtras();
		CameraConfigurationManager configMgr = new CameraConfigurationManager(this, sourceType);
		// Extras are read first because sourceType feeds the camera configuration, and
		// CameraManager is initialised before the layout whose viewfinder reads
		// CameraManager.get().
		CameraManager.init(getApplication(), configMgr, getDisplayRotation());
		setContentView(R.layout.qr_code_scan);
		initActionBar(this);
		initViews();
		hasSurface = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		stop();
		// Cancels the network request tracked by lastMessageId once the camera is released.
		ApiRequest.getInstance().getRequestManager().cancelRequest(this.lastMessageId, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback for the same surface from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			startCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next start() waits for a new surface instead of using a destroyed
		// one.
		hasSurface = false;
	}
}
