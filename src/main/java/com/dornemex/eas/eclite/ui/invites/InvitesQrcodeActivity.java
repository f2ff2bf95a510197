/*
 * Shows an invitation QR code. onCreate reads the approval and admin flags, builds a card holding
 * the inviter line, the company logo and the company name, then asks the server for the QR address
 * via QrcodeCallback. showQrcode turns a non-empty address into a bitmap. Save and share both need
 * qrcodeUrl to be non-empty. Both render the card layout into a PNG under PathConfig.imageDir.
 * imgUrl caches that file path, so later saves and shares reuse the same file.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.api.invite.InviteRequests;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.dailog.ShareDialog;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.image.ImageLoadOptions;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ShareHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.common.config.PathConfig;
import com.dornemex.common.config.prefs.CompanyPrefs;
import com.dornemex.eas.eclite.model.CurrentUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 获取邀请二维码
 */
public class InvitesQrcodeActivity extends SwipeBackActivity implements View.OnClickListener {

	String invitationApprove, timeline;
	boolean isAdmin;
	/**
	 * Stays null until a card image is written. It is reset to null if writing fails, so the next
	 * save or share tries again.
	 */
	String imgUrl = null;

	TextView typeText;
	private LinearLayout shareLayout;// 用于生成分享图片的布局
	/**
	 * onClick allows save and share only when this is non-empty.
	 */
	String qrcodeUrl;

	private String requestType = "4";// 获取二维码

	private ShareHelper shareHelper = null;

	private ShareDialog shareDialog;

	private ImageView qrcodeImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareHelper = new ShareHelper(this);
		invitationApprove = getIntent().getStringExtra("key_isinvitation_approve");
		// Defaults to false when the caller omits the extra.
		isAdmin = getIntent().getBooleanExtra("IsAdmin", false);
		setContentView(R.layout.act_qrcode_layout);
		initActionBar(this);
		mTitleBar.setTopTitle("邀请二维码");
		mTitleBar.setRightBtnIcon(R.drawable.btn_common_share);
		// The share icon is set here but stays hidden.
		mTitleBar.setRightBtnStatus(View.INVISIBLE);

		initViews();
		loadQrcode("123");// 开始获取二维码
	}

	private void initViews() {

		shareLayout = (LinearLayout) findViewById(R.id.rl_share_layout);

		((TextView) findViewById(R.id.tv_friend_invite)).setText(getResources()
				.getString(R.string.invite_qrcode_friend, CurrentUser.get().name));

		ImageView logoImg = ((ImageView) findViewById(R.id.iv_company_logo));
		// The logo is asked for at size 180 for the current network id, and the app icon is shown
		// until it loads or if it fails.
		ImageLoadOptions.load(this,
				ImageLoadOptions.getSizedUrl("http://teamapp.example/space/c/photo/load?id="
						+ AppConfig2.getNetwork() + "&type=group", 180),
				logoImg, R.drawable.app_icon);

		((TextView) findViewById(R.id.tv_company_name)).setText(CompanyPrefs.getInstance().getCompanyName());
		typeText = (TextView) findViewById(R.id.tv_qrcode_type);
		qrcodeImage = (ImageView) findViewById(R.id.iv_qr_code);
		findViewById(R.id.tv_save).setOnClickListener(this);
		findViewById(R.id.tv_share).setOnClickListener(this);
	}

	/**
	 * 向服务器获取二维码地址
	 * 
	 * @param inviteAction
	 */
	private void loadQrcode(String inviteAction) {
		String open_eid = CurrentUser.get().open_eid;
		String openId = CurrentUser.get().openId;
		LoadingDialogHelper.getInstance().show(InvitesQrcodeActivity.this, "正在加载，请稍后");
		RequestParams requestParams = InviteRequests.createInviteRequest(openId, open_eid, invitationApprove, requestType);
		NetworkManager.getInstance().getDispatcher().execute(requestParams, this, new QrcodeCallback(this));
	}

	/** 显示二维码 */
	final void showQrcode(String qrcodeUrl) {
		// A null or empty address leaves the image view as it was.
		if (!TextUtils.isEmpty(qrcodeUrl)) {
			Bitmap bigQRcode = com.galvonex.qrcode.QrCodeEncoder.encode(qrcodeUrl);
			qrcodeImage.setImageBitmap(bigQRcode);
		}
	}

	/**
	 * 分享二维码：先生成本地图片，然后再进行分享
	 */
	private void shareQrcode() {
		if (shareDialog == null) {
			shareDialog = new ShareDialog(this);
			// Photo-share mode is set only once, when the dialog is first built.
			shareDialog.setPhotoShare(true);
		}
		// -1 matches no view id, so this silent render skips both the toast and the gallery scan.
		// If rendering fails, imgUrl stays null and the share gets a null photo path.
		saveQrcodeImage(-1);// 在分享的时候生成二维码图片
		ShareParams sharParams = new ShareParams();
		sharParams.shareType = 2;
		sharParams.shareStatisticsType = 2;
		sharParams.shareStatisticsTraceTag = "invite_facebyface_share";
		sharParams.sharePhotoUrl = imgUrl;
		shareDialog.show(sharParams);
	}

	/**
	 * 保存二维码图片到本地 -1说明自动保存，非人为保存，因此不提示保存成功
	 * 
	 * @param viewId
	 */
	private void saveQrcodeImage(int viewId) {
		// When a file is already cached, it is not rewritten. A manual save only shows the toast
		// again, and no new gallery scan is sent.
		if (imgUrl != null) {
			if (viewId == R.id.tv_save) {
				ToastUtils.showToast(this, AppUtils.getString(R.string.invite_img_save, PathConfig.imageDir));
			}
		} else {
			// The drawing cache must be on so that getDrawingCache returns a bitmap of the card
			// layout.
			shareLayout.setDrawingCacheEnabled(true);
			FileOutputStream fos = null;
			// Any exception in this block, including a null drawing cache, goes to the catch. The
			// catch resets imgUrl, so nothing points at a half-written file.
			try {
				File imgFile2 = new File(PathConfig.imageDir);
				if (!imgFile2.exists() && !imgFile2.isDirectory()) {
					imgFile2.mkdirs();
				}
				// Each render gets a new name of the form <imageDir>/<current millis>.png.
				imgUrl = PathConfig.imageDir + File.separatorChar + System.currentTimeMillis() + ".png";
				Bitmap bmp = shareLayout.getDrawingCache();
				fos = new FileOutputStream(imgUrl);
				// PNG is lossless and ignores the quality value. A false result is turned into an
				// IOException so the catch clears imgUrl.
				if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
					throw new IOException("Share image could not be encoded");
				}
				// The finally block closes the stream again to cover early exits. Closing an
				// already closed FileOutputStream does nothing.
				fos.close();
				if (R.id.tv_save == viewId) {
					// Only a manual save asks the media scanner to index the file, so it shows up
					// in the gallery.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(Uri.fromFile(new File(imgUrl)));
					sendBroadcast(intent);
					ToastUtils.showToast(this, AppUtils.getString(R.string.invite_img_save, PathConfig.imageDir));
				}
			} catch (Exception e) {
				// 保存失败时不做处理
				imgUrl = null;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception ignored) {
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		shareHelper.release();
	}

	@Override
	public void onClick(View arg0) {
		// Both buttons are blocked with a toast until the QR address is known.
		if (TextUtils.isEmpty(qrcodeUrl)) {
			ToastUtils.showToast(this, "抱歉！二维码生成失败");
		} else {
			switch (arg0.getId()) {
			case R.id.tv_share:
				shareQrcode();
				break;
			case R.id.tv_save:
				saveQrcodeImage(arg0.getId());// 手动保存图片，提示保存成功
				break;
			}
		}
	}

	final void showQrcodeError() {
		// This dialog's only button runs QrcodeErrorClickListener bound to this activity.
		AlertDialog lDialog = new AlertDialog.Builder(this).setMessage("抱歉，生成二维码失败！").setPositiveButton("我知道了", new QrcodeErrorClickListener(this)).create();
		lDialog.show();
	}
}
