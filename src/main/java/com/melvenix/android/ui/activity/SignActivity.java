/*
 * Hosts a signature-drawing fragment that is configured entirely from Intent extras. onCreate
 * reads the input box size, web view size, pen type, color and width, stamp settings, orientation
 * and identifying strings. It passes all of them to SignFragment.newInstance and places the
 * fragment in the container with one transaction.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.SignFragment;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.client.R;

/**
 * 签名
 *
 */
public class SignActivity extends SwipeBackActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);// 必须要调用
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that the setting is already in place when the base
        // activity's onCreate runs.
        setCustomizeOrientation(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sign_layout);
        initActionBar(this);
        setSwipeBackDisabled(true);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();


        //web传过来的参数
        int webWidth = 0;//px
        int webHeight = 0;//px
        int orientation = 0;//横竖屏显示
        int inputWidth = 0;//输入框宽,px
        Intent intent = getIntent();
        int inputHeight = 0;//输入框高,px
        int penType = 0;
        // Black unless the extra supplies a color string.
        int signColor = getResources().getColor(R.color.black);//画笔颜色
        int penSize = 10;//笔画粗细，默认10
        String url = "";
        String userName = "";
        String recordId = "";
        String fieldName = "";
        boolean mAddStamp = false;
        String mStampString = "";

        if (getIntent() != null) {
            inputWidth = intent.getIntExtra("extra_max_width", 0);
            inputHeight = intent.getIntExtra("extra_max_height", 0);
            penType = intent.getIntExtra("extra_pen_type", 0);
            String pColor = intent.getStringExtra("extra_pen_color");
            if (pColor != null) {
                // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
                // IllegalArgumentException for a string it does not recognise, which ends
                // onCreate.
                signColor = Color.parseColor(pColor);
            }
            penSize = intent.getIntExtra("extra_pen_width", 10);
            mAddStamp = intent.getBooleanExtra("extra_add_stamp", false);
            mStampString = intent.getStringExtra("extra_stamp_string");
            // Missing web sizes fall back to ScreenUtils' screen width and height, while missing
            // input sizes stay 0.
            webWidth = intent.getIntExtra("extra_web_width", ScreenUtils.getScreenWidth(this));
            webHeight = intent.getIntExtra("extra_web_height", ScreenUtils.getScreenHeight(this));
            orientation = intent.getIntExtra("extra_orientation", 0);
            url = intent.getStringExtra("extra_url");
            userName = intent.getStringExtra("extra_user_name");
            recordId = intent.getStringExtra("extra_record_id");
            fieldName = intent.getStringExtra("extra_field_name");
        }


        SignFragment fmFragment = (SignFragment) SignFragment.newInstance(inputWidth, inputHeight, webWidth, webHeight, penType, signColor, penSize, mAddStamp, mStampString, orientation, userName, url, recordId, fieldName);


        ft.replace(R.id.fragment_container, fmFragment);
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        // The cost is that the transaction is lost if the activity is later restored from that
        // state.
        ft.commitAllowingStateLoss();
    }
}
