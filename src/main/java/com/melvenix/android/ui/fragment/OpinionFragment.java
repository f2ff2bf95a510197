/*
 * Collects free-text feedback on one screen and, when the title bar's right button is tapped,
 * opens an email app with an ACTION_SENDTO mailto intent. The email body is the typed text
 * followed by a device summary. onCreate must set the layout and run initViews before the text
 * field is used. An optional "VIDEO_OPTIONS" extra prefills the field. The device summary joins
 * the model, OS release, a Wi-Fi or other network label and the app version between '#' marks.
 */
package com.melvenix.android.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

public class OpinionFragment extends SwipeBackActivity  {

	EditText opinionEdit;
	
	
	ProgressDialog mProgressDialog=null;
	int defaultMode=0;
	private  void initViews(){
		opinionEdit = (EditText) this.findViewById(R.id.txtOpinion);		
	}
	
	/**
	 * Result has the shape "#Android,<model>,<release>,<net label><version>#"; if reading Build
	 * throws, the model and release part is left out.
	 */
	final String buildDeviceInfo(){
		String params="";
		
		String net = "";
		if (NetworkUtils.isWifi(this)) {
			net = "网络:wifi,";
		} else {
			net = "网络:GPRS,";
		}
		try {
			params += Build.MODEL + "," + Build.VERSION.RELEASE
					+ ",";
		} catch (Exception e) {
		}
		params = "#Android," + params + net + this.getAppVersion()  + "#";
		
		return params;

	}
	/**
	 * Returns the version name and code as one labelled string, or "" if the package lookup fails.
	 */
	private String getAppVersion() {
		String versionDesc = "";
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
			versionDesc += "版本:" + pinfo.versionName + "(v"
					+ pinfo.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionDesc;
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		this.mTitleBar.setTopTitle("意见反馈");
		this.mTitleBar.setRightBtnText("发送");
		
		this.mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent it = new Intent(Intent.ACTION_SENDTO);    
		         it.setData(Uri.parse("mailto:" + "feedback@mail.example"));    
		         it.putExtra(Intent.EXTRA_SUBJECT, "集团云意见反馈"); // 标题    
		         it.putExtra(Intent.EXTRA_TEXT, opinionEdit.getText().toString() +" "+buildDeviceInfo()); // 内容    
		         // With no app that handles mailto, startActivity throws
		         // ActivityNotFoundException, and a long toast is shown instead.
		         try {    
		                 startActivity(it); // 调用发邮件的Activity    
		         } catch (android.content.ActivityNotFoundException ex) {    
		                 Toast.makeText(OpinionFragment.this, "邮件默认打开方式没有设置", Toast.LENGTH_LONG).show();    
		         }    
				
			}
		});
		this.mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The left button only closes the screen; the typed text is not kept.
				finish();
				
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion);
		initActionBar(this);
		initViews();
		// The field is prefilled only when the extra is present, so a null never reaches setText.
		String str=getIntent().getStringExtra("VIDEO_OPTIONS");
		if(str!=null){
			opinionEdit.setText(str);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
