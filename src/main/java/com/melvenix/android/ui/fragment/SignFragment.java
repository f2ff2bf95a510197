/*
 * Hosts a handwriting signature pad from the revision SDK, sized and styled by the arguments
 * packed in newInstance. onCreate reads those arguments, requests the screen orientation and
 * creates the shared static revision object. onCreateView then sets up the pad with the pen color,
 * a scaled pen width, the field name and an optional stamp. On every resume the title bar is
 * looked up from the host activity, and its left and right buttons get listener objects that hold
 * this fragment. Pen width is computed again on each orientation change, and the retained instance
 * keeps the parsed fields across that change.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.request.SignDataRequest;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.client.R;
import com.kinggrid.iapprevision.iAppRevisionView;
import com.kinggrid.iapprevision_iwebrevision.iAppRevision;
import com.kinggrid.iapprevision_iwebrevision.iAppRevision_iWebRevision;
import com.kinggrid.iapprevision_iwebrevision.iAppRevision_iWebRevisionEx;

public class SignFragment extends KDBaseFragment implements View.OnClickListener {

	int mMaxWidth;
	int maxHeight;

	private int webWidth;
	private int webHeight;

	private int screenWidth;
	private int screenHeight;

	private int mPenType;
	private int mPenColor;
	private int penWidth;

	private int mOrientation;

	private boolean addStamp = false;
	private String stampText = "";

	String userName = "admin";
	String mUrl = "";
	String recordId = "";
	String fieldName = "Consult";

	private TextView clearButton;
	private TextView penButton;
	private ImageView signImage;
	iAppRevisionView revisionView;

	/**
	 * These are static, so one revision object is shared by every instance of this fragment and
	 * outlives each of them.
	 */
	public static iAppRevision_iWebRevision webRevision;
	public static iAppRevision_iWebRevisionEx webRevisionEx;

	private String prePageTitle;

	protected TitleBar mTitleBar;

	/**
	 * Every value goes into the argument Bundle under the keys that onCreate reads back. A key
	 * renamed here must be renamed there too.
	 */
	public static KDBaseFragment newInstance(int maxWidth, int maxHeight,
			int webWidth, int webHeight, int penType, int penColor,
			int penWidth, boolean addStamp, String stampText, int orientate,
			String userName, String url, String recordId, String fieldName) {
		final KDBaseFragment fragment = new SignFragment();

		final Bundle args = new Bundle();
		args.putInt("extra_max_width", maxWidth);
		args.putInt("extra_max_height", maxHeight);
		args.putInt("extra_pen_type", penType);
		args.putInt("extra_pen_color", penColor);
		args.putInt("extra_pen_width", penWidth);
		args.putBoolean("extra_add_stamp", addStamp);
		args.putString("extra_stamp_string", stampText);
		args.putInt("extra_web_width", webWidth);
		args.putInt("extra_web_height", webHeight);
		args.putInt("extra_orientation", orientate);
		args.putString("extra_user_name", userName);
		args.putString("extra_url", url);
		args.putString("extra_record_id", recordId);
		args.putString("extra_field_name", fieldName);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = ScreenUtils.getScreenWidth(getContext());
		screenHeight = ScreenUtils.getScreenHeight(getContext());

		// A getInt default applies only when its key is absent. A key that newInstance stored as 0
		// reads back as 0.
		if (getArguments() != null) {
			mMaxWidth = getArguments().getInt("extra_max_width",
					screenWidth);
			maxHeight = getArguments().getInt(
					"extra_max_height", screenHeight);
			webWidth = getArguments().getInt("extra_web_width",
					screenWidth);
			// A zero web width, which newInstance stores when the caller passes 0, is replaced by
			// the screen width so that computeSignWidth does not divide by zero.
			if(webWidth == 0)
				webWidth = ScreenUtils.getScreenWidth(getContext());
			if(webHeight == 0)
				webHeight = ScreenUtils.getScreenHeight(getContext());
			webHeight = getArguments().getInt(
					"extra_web_height", screenHeight);
			mPenType = getArguments().getInt("extra_pen_type", 0);
			mPenColor = getArguments().getInt("extra_pen_color",
					Color.BLACK);
			penWidth = getArguments().getInt("extra_pen_width", 10);
			addStamp = getArguments().getBoolean("extra_add_stamp");
			stampText = getArguments().getString("extra_stamp_string");
			mOrientation = getArguments().getInt("extra_orientation");
			userName = getArguments().getString("extra_user_name");
			mUrl = getArguments().getString("extra_url");
			recordId = getArguments().getString("extra_record_id");
			fieldName = getArguments().getString("extra_field_name");
		} else {
			// 使用默认值
			mMaxWidth = screenWidth;
			maxHeight = screenHeight;
			webWidth = screenWidth;
			webHeight = screenHeight;
			mPenType = 0;
			mPenColor = Color.BLACK;
			penWidth = 10;
			mOrientation = 0;

		}

		// 0 follows the sensor, 1 forces landscape and 2 forces portrait. Any other value leaves
		// the activity's orientation as it is.
		switch (mOrientation) {
		case 0:
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			break;
		case 1:
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 2:
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}

		// Retaining the instance keeps the parsed fields across configuration changes, so
		// onConfigurationChanged only has to apply the pen width again.
		setRetainInstance(true);
		// The returned object is not kept here. The call only makes sure the static webRevision
		// exists before any save.
		getRevision(mUrl, userName);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fag_sign, container, false);

		initViews(view);

		return view;
	}

	/**
	 * Scales the pen width from the web page width to the current screen side.
	 */
	private int computeSignWidth() {
		// This local hides the field, so this.penWidth below is the pen width from the arguments.
		// The local stays 0 only if the rotation matches none of the four cases.
		int penWidth = 0;
		int screenWidth = ScreenUtils.getScreenWidth(getContext());
		int screenHeight = ScreenUtils.getScreenHeight(getContext());
		switch (getActivity().getWindowManager().getDefaultDisplay()
				.getRotation()) {
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			// In landscape the screen height is scaled against the web width. For example, height
			// 1920, web width 1080 and pen width 10 give (int)(17.77) = 17.
			penWidth = (int) ((screenHeight * 1.0f) / webWidth * this.penWidth);
			break;
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			// In portrait the screen width is used. For example, width 1080, web width 720 and pen
			// width 10 give 15.
			penWidth = (int) ((screenWidth * 1.0f) / webWidth * this.penWidth);
			break;
		}
		return penWidth;
	}

	/**
	 * Load sign data.
	 */
	final void loadSignData() {
		// The loading dialog is shown first, then the record and field name are submitted, and the
		// response goes to RevisionCallback.
		LoadingDialogHelper.getInstance().show(getActivity(), "");
		ApiRequest.submit(new SignDataRequest(recordId, fieldName),
				new RevisionCallback(this));
	}

	/**
	 * Save the signature through the revision SDK.
	 */
	final void saveSign(String url, String userName, String recordId,
			String fieldName, Bitmap bmp) {

		// The page URL serves as the document id for both the save and the update.
		String docId = url;

		// webRevision is used whenever it exists, and the extended object only when it is null. In
		// either branch updateDoc runs only after saveRevision returns true.
		if (webRevision != null) {
			if (webRevision.saveRevision(docId, bmp, fieldName, recordId, null, false)) {
				webRevision.updateDoc(docId, recordId, userName);
			}
		} else {
			if (webRevisionEx.saveRevision(docId, userName, recordId,
					fieldName, bmp, "0","" + getResources().getDisplayMetrics().density)) {
				webRevisionEx.updateDoc(docId, recordId, userName);
			}
		}

	}

	private iAppRevision getRevision(String url, String userName) {	
		
		if(webRevision == null){			
			webRevision = new iAppRevision_iWebRevision();
			webRevision.setCopyRight(getActivity(),
					"YOUR_KINGGRID_COPYRIGHT_KEY", userName);					
		}
		
		return webRevision;
	}

	private void initViews(View view) {
		revisionView = (iAppRevisionView) view.findViewById(R.id.revision_view);
		revisionView.setCopyRight(getActivity(),
				"YOUR_KINGGRID_COPYRIGHT_KEY");

		revisionView
				.configSign(mPenColor, computeSignWidth(), mPenType);
		revisionView.setFieldName(fieldName);

		// Stamp text is applied only when the addStamp argument was true.
		if (addStamp) {
			revisionView.setStampText(stampText);
		}

		revisionView.useWriteSign();

		clearButton = (TextView) view.findViewById(R.id.clear);
		penButton = (TextView) view.findViewById(R.id.pen);
		signImage = (ImageView) view.findViewById(R.id.image);

		clearButton.setOnClickListener(this);
		penButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the clear button has a case here, and it calls clearSign on the pad.
		switch (v.getId()) {
		case R.id.clear:
			revisionView.clearSign();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title bar belongs to the activity, so it is fetched and set up again on every
		// resume. Nothing happens if the activity has no view with that id.
		initActionBar(getActivity());
	}

	protected void initActionBar(Activity activity) {
		mTitleBar = (TitleBar) activity.findViewById(R.id.titlebar);
		if (mTitleBar != null) {
			initTitleBar();
		}
	}

	protected void initTitleBar() {
		mTitleBar.setBtnStyleDark(true);
		// The left button reads sign_close unless the launching intent carries a non-empty
		// BUNDLE_TITLEBAR_TITLE extra.
		prePageTitle = getString(R.string.sign_close);

		if (getActivity().getIntent() != null) {
			String tmp = getActivity().getIntent().getStringExtra(
					"BUNDLE_TITLEBAR_TITLE");
			if (!TextUtils.isEmpty(tmp)) {
				prePageTitle = tmp;
			}
		}

		mTitleBar.setLeftBtnText(prePageTitle);
		mTitleBar.setLeftBtnEnable(true);

		mTitleBar.setRightBtnText(R.string.sign_save);
		mTitleBar.setRightBtnEnable(true);

		mTitleBar.setTopTitle(R.string.sign_title);
		mTitleBar.setTopLeftClickListener(new TopLeftClickListener(this));
		mTitleBar.setTopRightClickListener(new TopRightClickListener(this));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both orientations recompute the pen width, because computeSignWidth picks the screen
		// side from the current rotation. Any other orientation value leaves the pad unchanged.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
		case Configuration.ORIENTATION_PORTRAIT:
			revisionView.configSign(mPenColor,
					computeSignWidth(), mPenType);
			break;
		}
	}
}
