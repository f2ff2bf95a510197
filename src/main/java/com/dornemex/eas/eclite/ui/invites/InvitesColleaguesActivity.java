/*
 * Runs the invite-colleagues hub screen. onCreate reads the admin flag and the opening place from
 * the intent, then sets the approval value: the stored invitation preference for non-admins, a
 * fixed "0" for admins. It then builds the views and can fire a channel row at once. One listener
 * serves all six channel rows and calls back into the package-visible methods here. Those methods
 * open the QR code, web link or contact pages, prompt for a bound phone, record the open event, or
 * share the invite link. The link is fetched from the server when it is not yet held.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.api.invite.InviteRequests;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.dailog.ListDialog;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.LogUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ShareHelper;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.common.config.prefs.InvitationPrefs;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;

import java.util.HashMap;

public class InvitesColleaguesActivity extends SwipeBackActivity {

	/**
	 * Set true only on the first initViews after a team is created, and passed to both contact
	 * pages as BUNDLE_FROMCREATE.
	 */
	private boolean fromCreate = false;
	private TextView teamNameText;
	private View tipsFooterView;
	private View createTipsView;
	private TextView tipsCompanyText;

	/**
	 * invitationApprove starts at "1", but onCreate always replaces it before any request or child
	 * page uses it.
	 */
	String invitationType = "0", invitationApprove = "1";// 1需要审核，0不需要审核
	boolean isAdmin = false;
	/**
	 * Passed unchanged to InviteRequests.createInviteRequest in fetchInviteInfo.
	 */
	private String requestType = "5";

	private ShareHelper shareHelper = null;
	/**
	 * The map is kept between calls, and each trackInviteOpen puts the same four keys again, so
	 * every event carries only the latest values.
	 */
	private HashMap<String, String> statParams = new HashMap<String, String>();// 统计参数
	/**
	 * This becomes null when the caller omits the fromwhere extra, and that null is what gets
	 * recorded under the opening-place key.
	 */
	private String fromWhere = "";// 打开位置；

	/**
	 * One instance, bound to this activity, is attached to all six channel rows in initViews.
	 */
	private View.OnClickListener clickListener = new InviteItemClickListener(this);

	/**
	 * isAdmin decides whether the web-import row shows, so readIntentExtras must run before this.
	 */
	public void initViews() {
		teamNameText = (TextView) findViewById(R.id.invites_netwkname);
		tipsFooterView = findViewById(R.id.invite_ll_tips_footer);
		createTipsView = findViewById(R.id.invite_ll_tips_create);
		tipsCompanyText = (TextView) findViewById(R.id.invite_ll_tips_tv_company);
		findViewById(R.id.invite_item_wechat).setOnClickListener(clickListener);
		findViewById(R.id.invite_item_contacts).setOnClickListener(clickListener);
		findViewById(R.id.invite_item_mobile).setOnClickListener(clickListener);
		findViewById(R.id.invite_item_webimport).setOnClickListener(clickListener);
		findViewById(R.id.invite_item_link).setOnClickListener(clickListener);
		findViewById(R.id.invite_item_sweep).setOnClickListener(clickListener);

		// 网页导入入口仅管理员可见
		findViewById(R.id.invite_item_webimport).setVisibility(isAdmin ? View.VISIBLE : View.GONE);

		// 刚创建团队时显示创建提示，提示只显示一次
		if (AppConfig2.companyCreated) {
			fromCreate = true;
			// The global flag is cleared straight away. A second visit, or a recreated activity,
			// gets the normal layout and fromCreate stays false.
			AppConfig2.companyCreated = false;
			teamNameText.setVisibility(View.GONE);
			tipsFooterView.setVisibility(View.GONE);
			createTipsView.setVisibility(View.VISIBLE);
			String company = CurrentUser.get().getCurrentCompanyName();
			String formatTxt1 = this.getString(R.string.invite_tips_header1_left) + company + this.getString(R.string.invite_tips_header1_right);
			// This string matches formatTxt1 except that "|" stands where the company name goes.
			// Both are passed to setColoredText with the tip colour and the 14pt size.
			String oldTxt1 = this.getString(R.string.invite_tips_header1_left) + "|" + this.getString(R.string.invite_tips_header1_right);
			KeyboardUtils.setColoredText(tipsCompanyText, formatTxt1, oldTxt1, null, R.color.invite_tips_text_color, false, getResources().getDimension(R.dimen.common_font_pt_14),
					false);
			// The skip button is offered only on the team-creation path, and only when a title bar
			// exists.
			if (null != this.mTitleBar) {
				this.mTitleBar.setRightBtnStatus(View.VISIBLE);
				this.mTitleBar.setRightBtnText("跳过");
				this.mTitleBar.setTopRightClickListener(new SkipCreateClickListener(this));
			}
		} else {
			teamNameText.setVisibility(View.VISIBLE);
			tipsFooterView.setVisibility(View.VISIBLE);
			teamNameText.setText("当前团队：" + CurrentUser.get().getCurrentCompanyName());
			createTipsView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// The right button starts hidden. initViews makes it visible only for the skip action
		// after a team is created.
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopTitle(getResources().getString(R.string.invites_colleagues_txt));
		mTitleBar.setTopLeftClickListener(new TitleBackClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareHelper = new ShareHelper(this);

		setContentView(R.layout.invites_colleagues);
		initActionBar(this);
		readIntentExtras(getIntent());
		// Admins ignore the stored preference and always send "0", which the field comment defines
		// as no review needed.
		if (!isAdmin) {
			loadInvitationConfig();// 非管理员读取本地邀请审核配置
		} else {
			invitationApprove = "0";
		}
		// initViews has to come after readIntentExtras and the approval setup, because it reads
		// isAdmin.
		initViews();
		// A channel picked on another page (the contact pickers' invite rows) opens at once.
		if ("wechat".equals(getIntent().getStringExtra("channel"))) {
			// performClick runs the same listener as a real tap, so this must follow initViews,
			// which attaches it.
			findViewById(R.id.invite_item_wechat).performClick();
		} else if ("phone".equals(getIntent().getStringExtra("channel"))) {
			findViewById(R.id.invite_item_mobile).performClick();
		}
	}

	/** 读取本地邀请配置 */
	private void loadInvitationConfig() {
		// Both stored values replace the field defaults as they come back from the preference
		// store.
		invitationType = InvitationPrefs.getInstance().getInvitationType();
		invitationApprove = InvitationPrefs.getInstance().getInvitationApprove();
		LogUtils.d("invites", "invitation:" + invitationType + "|" + invitationApprove);
	}

	/**
	 * 打开邀请二维码页面
	 * 
	 * @param invitationApprove
	 * @param isAdmin
	 */
	final void openQrcodePage(String invitationApprove, boolean isAdmin) {
		Intent lIntent = new Intent(this, InvitesQrcodeActivity.class);
		// Uses the arguments, not the fields, so callers decide which approval value and admin
		// flag the QR page gets.
		lIntent.putExtra("key_isinvitation_approve", invitationApprove);
		lIntent.putExtra("IsAdmin", isAdmin);
		this.startActivity(lIntent);
	}

	/**
	 * 打开邀请网页链接页面
	 * 
	 * @param invitationApprove
	 * @param link
	 */
	final void openLinkPage(String invitationApprove, String link) {
		Intent lIntent = new Intent(this, InvitesLinkActivity.class);
		// Only the approval value is passed on, and the link page requests its own link.
		lIntent.putExtra("key_isinvitation_approve", invitationApprove);
		this.startActivity(lIntent);
	}

	/**
	 * 打开手机通讯录邀请，未绑定手机号码时提示绑定
	 * 
	 * @param type
	 */
	final void openPhoneInvite(int type, String companyName) {
		// TextUtils.isEmpty treats null as empty. With no bound phone, the bind prompt shows
		// instead of the contact page.
		if (!TextUtils.isEmpty(UserPrefs.getBindPhone())) {
			Intent intent = new Intent();
			intent.setClass(this, InvitesPhoneNumberActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("key_isinvitation_approve", invitationApprove);
			intent.putExtra("BUNDLE_FROMCREATE", fromCreate);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			showBindPhoneDialog();
		}
	}

	/**
	 * 打开系统通讯录邀请，未绑定手机号码时提示绑定
	 * 
	 * @param type
	 */
	final void openSystemInvite(int type, String companyName) {
		// Has the same bound-phone precondition as openPhoneInvite, but opens the system-contacts
		// page.
		if (!TextUtils.isEmpty(UserPrefs.getBindPhone())) {
			Intent intent = new Intent();
			intent.setClass(this, InvitesSystemNumberActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("key_isinvitation_approve", invitationApprove);
			intent.putExtra("BUNDLE_FROMCREATE", fromCreate);
			this.startActivity(intent);
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			showBindPhoneDialog();
		}
	}

	/** 显示绑定手机号码dialog */
	public void showBindPhoneDialog() {
		// The "later" button has no listener. Only the "bind now" button runs
		// BindPhoneClickListener.
		DialogUtils.showDialog(this, "绑定手机号码", "你的账号没有绑定手机号码，为保证系统安全，无法执行当前操作，请先绑定手机号码后再操作。", "以后再说", null, "马上绑定", new BindPhoneClickListener(this));
	}

	/** 只有管理员可以邀请 */
	final void showAdminOnlyDialog() {
		AlertDialog lDialog = new AlertDialog.Builder(this).setMessage("你的团队只有管理员可以邀请用户，你可以通知管理员开通全员邀请权限。").setPositiveButton("发消息通知管理员", new NotifyAdminClickListener(this))
				.create();
		// A tap outside the dialog does not close it, so the user has to answer through the
		// notify-admin button.
		lDialog.setCanceledOnTouchOutside(false);
		lDialog.show();
	}

	private void readIntentExtras(Intent intent) {
		if (intent != null) {
			// Defaults to false when the extra is missing, so such callers are treated as
			// non-admins.
			isAdmin = intent.getBooleanExtra("IsAdmin", false);
			fromWhere = intent.getStringExtra("fromwhere");
		}
	}

	/** 统计邀请打开事件 */
	final void trackInviteOpen(String inviteAction) {
		/** 邀请人 */
		if (isAdmin) {
			statParams.put("邀请人", "管理员");
		} else {
			statParams.put("邀请人", "非管理员");
		}
		/** 邀请状态 */
		if ("1".equals(this.invitationApprove)) {
			statParams.put("邀请状态", "需要审核");
		} else {
			statParams.put("邀请状态", "不需要审核");
		}
		/** 打开位置 */
		statParams.put("打开位置", fromWhere);
		/** 邀请类型 */
		statParams.put("邀请类型", inviteAction);
		// All four keys go out under the event name invite_open.
		AnalyticsTracker.trackEvent(this, "invite_open", statParams);
	}

	/** 向服务器获取邀请分享信息 */
	private void fetchInviteInfo(String inviteAction, final int shareTarget) {
		// The loading dialog is shown before the request is dispatched.
		LoadingDialogHelper.getInstance().show(InvitesColleaguesActivity.this, "正在加载，请稍后");
		String open_eid = CurrentUser.get().open_eid;
		RequestParams requestParams = InviteRequests.createInviteRequest(CurrentUser.get().openId, open_eid, invitationApprove, requestType);
		// The callback gets the share target, so the target the user picked can be used once the
		// reply arrives.
		NetworkManager.getInstance().getDispatcher().execute(requestParams, this, new ShareInfoCallback(this, shareTarget));
	}

	ListDialog shareDialog = null;
	/**
	 * Both start null. shareInvite shares directly only when both hold text, and otherwise
	 * requests them from the server.
	 */
	String shareUrl = null, shareText = null;

	/** 分享邀请链接，尚无链接时先向服务器获取 */
	final void shareInvite(int shareTarget) {
		// Both the URL and the text must be non-empty. If either is missing, the server is asked
		// again.
		if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareText)) {
			ShareParams sp = new ShareParams();
			sp.shareTitle = shareText;
			sp.shareUrl = shareUrl;
			sp.shareContent = shareText;
			sp.shareType = 3;
			sp.shareStatisticsType = 3;
			sp.shareStatisticsTraceTag = "invite_open";
			sp.shareTarget = shareTarget;
			shareHelper.share(sp);
		} else {
			// The request path reuses the same shareTarget, so the chosen channel travels on to
			// ShareInfoCallback.
			fetchInviteInfo("123", shareTarget);
		}
	}

}
