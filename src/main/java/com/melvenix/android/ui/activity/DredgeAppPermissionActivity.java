/*
 * Hosts one permission fragment chosen by the extra_type extra: 1 shows
 * DredgeAppPermissionFragment under the title 选择开通范围, and 2 shows ChangeAppPermissionFragment
 * under 设置开通范围. Any other value adds no fragment and sets no title here.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welrirex.imagechoose.view.fragment.BaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.ChangeAppPermissionFragment;
import com.melvenix.android.ui.fragment.DredgeAppPermissionFragment;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalApp;

/**
 * Description: 开通应用前设置权限的页面 or 更新权限页面
 *
 */

public class DredgeAppPermissionActivity extends SwipeBackActivity {

    private int mType = 1;
    private PortalApp mPortalModel;
    private String appCategory;

    private void readIntentExtras(Intent intent) {
        mType = intent.getIntExtra("extra_type", 1);
        mPortalModel = (PortalApp) getIntent().getSerializableExtra("extra_app_portal");
        appCategory = getIntent().getStringExtra("extra_app_category");
    }

    protected void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag is the fragment's class string, e.g. "class
        // com.melvenix.android.ui.fragment.ChangeAppPermissionFragment"; commitAllowingStateLoss
        // lets the commit go through even after state is saved.
        transaction.add(R.id.fragment_container, fragment, "" + fragment.getClass());
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Reads mType, which onCreate fills from the intent before calling initActionBar.
        switch (mType){
            case 1:
                getTitleBar().setTopTitle("选择开通范围");
                break;
            case 2:
                getTitleBar().setTopTitle("设置开通范围");
                break;
        }
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setTopLeftClickListener(new DredgePermissionBackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_permission);
        readIntentExtras(getIntent());
        BaseFragment fragment = null;
        switch (mType){
            case 1:
                fragment = new DredgeAppPermissionFragment();
                break;
            case 2:
                fragment = new ChangeAppPermissionFragment();
                break;
        }
        // On recreation the fragment manager restores the earlier fragment, so adding only when
        // savedInstanceState is null keeps a second copy out of the container.
        if(fragment!=null && savedInstanceState == null){
            addFragment(fragment);
        }
        initActionBar(this);
    }
}
