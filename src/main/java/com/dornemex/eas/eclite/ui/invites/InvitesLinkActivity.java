/*
 * Shows a web invitation link. onCreate takes the approval value from the intent, builds the views
 * and at once asks the server for the link, handing InviteLinkCallback this activity. The copy and
 * share buttons show a failure toast until shareUrl holds text. Share packs copyText and shareUrl
 * into ShareParams for a ShareDialog that is created once and reused. showLinkError offers the
 * failure dialog with its listener.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.api.invite.InviteRequests;
import com.melvenix.android.dailog.ShareDialog;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ShareHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.common.config.prefs.CompanyPrefs;
import com.dornemex.eas.eclite.model.CurrentUser;

/**
 * 获取网页邀请链接
 */
public class InvitesLinkActivity extends SwipeBackActivity implements View.OnClickListener {

	TextView typeText;
	TextView linkText;
	/**
	 * onClick enables copy and share only once shareUrl is non-empty.
	 */
	String linkUrl, shareUrl;

	private LinearLayout statusLayout;// 链接状态布局

	/**
	 * The "1" default is overwritten in onCreate by the intent extra. That value is null when the
	 * caller leaves it out, and it goes unchanged into the link request.
	 */
	private String invitationApprove = "1";// 1需要审核，0不需要审核
	private String requestType = "3";// 获取网页链接

	private ShareHelper shareHelper = null;

	/**
	 * Serves both as the clipboard text and as the share content.
	 */
	String copyText = null;
	private ShareDialog shareDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareHelper = new ShareHelper(this);
		setContentView(R.layout.dialog_share_link);
		// Read before loadLink so the request carries the caller's approval value.
		invitationApprove = getIntent().getStringExtra("key_isinvitation_approve");
		initActionBar(this);
		mTitleBar.setTopTitle("生成邀请地址");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);

		initViews();
		// The request starts once the views exist, as soon as the page opens, with no user action
		// needed.
		loadLink("123");// 开始获取网页链接
	}

	private void initViews() {
		statusLayout = (LinearLayout) findViewById(R.id.ll_getlink_status);
		((TextView) findViewById(R.id.tv_company_name)).setText(getResources().getString(R.string.invite_link_company, CompanyPrefs.getInstance().getCompanyName()));
		typeText = (TextView) findViewById(R.id.tv_link_type);
		linkText = (TextView) findViewById(R.id.tv_link);

		findViewById(R.id.tv_copy).setOnClickListener(this);
		findViewById(R.id.tv_share).setOnClickListener(this);
	}

	/**
	 * 向服务器获取链接地址
	 * 
	 * @param inviteAction
	 */
	private void loadLink(String inviteAction) {
		LoadingDialogHelper.getInstance().show(InvitesLinkActivity.this, "正在加载，请稍后");
		String open_eid = CurrentUser.get().open_eid;
		RequestParams requestParams = InviteRequests.createInviteRequest(CurrentUser.get().openId, open_eid, invitationApprove, requestType);
		// InviteLinkCallback is given this activity, which it gets in place of a return value from
		// this method.
		NetworkManager.getInstance().getDispatcher().execute(requestParams, this, new InviteLinkCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ShareHelper that onCreate created. Each instance of this activity owns its
		// own one.
		shareHelper.release();
	}

	/** 分享邀请链接--调用分享接口 */
	private void shareLink() {
		// The dialog is built on the first share only and reused by later shares.
		if (shareDialog == null) {
			shareDialog = new ShareDialog(this);
		}

		ShareParams sharParams = new ShareParams();
		sharParams.shareIconUrl = "http://teamapp.example/home/mobile/images/logo2.png";
		// The title is built from the current user's name with the fixed "invite you to join"
		// suffix.
		sharParams.shareTitle = CurrentUser.get().name + "邀请你加入";
		sharParams.shareContent = copyText;
		sharParams.shareType = 3;
		sharParams.shareStatisticsType = 1;
		sharParams.shareStatisticsTraceTag = "invite_link_share";
		sharParams.shareUrl = shareUrl;

		shareDialog.show(sharParams);
	}

	@Override
	public void onClick(View arg0) {
		// One guard covers both buttons, so neither copy nor share can run with an empty link.
		if (TextUtils.isEmpty(shareUrl)) {
			ToastUtils.showToast(this, "生成链接地址失败，请稍后再试");
		} else {
			switch (arg0.getId()) {
			case R.id.tv_copy:
				KeyboardUtils.copyToClipboard(this, copyText);
				break;
			case R.id.tv_share:
				shareLink();
				break;
			}
		}
	}

	/** 生成链接地址失败 */
	final void showLinkError() {
		AlertDialog lDialog = new AlertDialog.Builder(this).setMessage("抱歉，生成链接地址失败！").setPositiveButton("我知道了", new LinkErrorClickListener(this)).create();
		lDialog.show();
	}
}
