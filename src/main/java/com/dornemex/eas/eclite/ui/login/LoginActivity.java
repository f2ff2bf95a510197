/*
 * Hosts the login screens as fragments in one container and switches among them by tag. The four
 * login fragment types are each created on first request, then hidden and shown rather than
 * replaced. onCreate picks the starting fragment from the intent, falling back to phone login, and
 * registers a receiver for the login and bind broadcasts, which onDestroy unregisters. fragmentTag
 * and currentFragment are updated on every switch, and once the XT fragment has been shown a back
 * press returns to it. The activity also offers an optional menu button, an option dialog and a
 * dialog for choosing the server environment.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.dailog.ListDialog;
import com.melvenix.android.dailog.OptionDialog;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.client.R;

import java.util.ArrayList;

public class LoginActivity extends KDBaseFragmentActivity {
    /**
     * Assigned in onCreate; both dialogs are built with it, so they can only be shown after
     * onCreate has run.
     */
    Activity mActivity;
    private LoginBaseFragment currentFragment;
    private String fragmentTag;
    private BroadcastReceiver loginReceiver = new LoginReceiver(this);
    private ListDialog listDialog = null;
    OptionDialog optionDialog = null;
    private boolean showLoginMenu = false;
    /**
     * Set only when switchFragment creates the XT fragment; onBackPressed uses it to return there
     * instead of closing, and onDestroy clears it.
     */
    private boolean xtLoginShown = false;

    /**
     * 切换要展示的Fragment
     */
    private void switchFragment(String tag, boolean direction) {
        // A null tag leaves the displayed fragment and both tracking fields unchanged.
        if (tag == null) {
            return;
        }
        KDBaseFragment oldFrag = (KDBaseFragment) getFragment(fragmentTag);
        KDBaseFragment newFrag = (KDBaseFragment) getFragment(tag);
        // From onCreate, fragmentTag and tag are equal, so both lookups give the same result. The
        // switch then proceeds only when that result is null (nothing added yet); if a fragment
        // with that tag already exists, nothing changes.
        if (oldFrag == null || oldFrag != newFrag) {
            // An unrecognised tag leaves newFrag null, so currentFragment becomes null and
            // replaceFragment only hides the old fragment.
            if (newFrag == null) {
                if (tag.equals(XTLoginFragment.class.getSimpleName())) {
                    XTLoginFragment fragment = new XTLoginFragment();
                    xtLoginShown = true;
                    newFrag = fragment;
                } else if (tag.equals(PhoneLoginFragment.class.getSimpleName())) {
                    PhoneLoginFragment fragment = new PhoneLoginFragment();
                    newFrag = fragment;
                } else if (tag.equals(EmailLoginFragment.class.getSimpleName())) {
                    EmailLoginFragment fragment = new EmailLoginFragment();
                    newFrag = fragment;
                } else if (tag.equals(CirrusCloudLoginFragment.class.getSimpleName())) {
                    CirrusCloudLoginFragment fragment = new CirrusCloudLoginFragment();
                    newFrag = fragment;
                }
            }
            currentFragment = (LoginBaseFragment) newFrag;
            fragmentTag = tag;
            // direction only chooses the animation in replaceFragment: true slides in from the
            // left, as on back navigation; false slides in from the right.
            replaceFragment(R.id.fragment_container, oldFrag, newFrag, tag, direction);
        }
    }

    final void showOptionDialog() {
        if (optionDialog == null) {
            optionDialog = new OptionDialog(mActivity);
        }
        optionDialog.setListener(new OptionDialogListener(this));
        optionDialog.show();
    }

    final void showEnvironmentDialog() {
        if (listDialog == null) {
            listDialog = new ListDialog(mActivity);
            listDialog.setCanceledOnTouchOutside(false);
        }
        // curEnv 0 to 3 marks the matching label with the selected suffix; for example, 2 marks
        // only the third item. Any other value marks none.
        int curEnv = EnvConfig.getEnvironmentType();
        ArrayList<String> items = new ArrayList<String>();
        String formal = "正式环境" + (curEnv == 0 ? "(已选)" : "");
        String dev = "dev开发环境" + (curEnv == 1 ? "(已选)" : "");
        String kdTest = "kdtest验证环境" + (curEnv == 2 ? "(已选)" : "");
        String custom = "自定义环境" + (curEnv == 3 ? "(已选)" : "");
        String[] envs = {formal, dev, kdTest, custom};
        for (String env : envs) {
            items.add(env);
        }
        // The listener receives the list and the three non-production labels exactly as built,
        // including any selected suffix.
        listDialog.showItems(items, new EnvironmentSelectListener(this, items, dev, kdTest, custom));
    }

    private void addMenuButton() {
        // Adds the button only if setShowLoginMenu(true) ran before onStart;
        // FrameLayout.LayoutParams sizes are pixels, so the view is 70x70 px with 10 px margins.
        if (showLoginMenu) {
            TextView menu = new TextView(mActivity);
            menu.setId(R.id.login_menu_textview);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(70, 70);
            params.topMargin = 10;
            params.rightMargin = 10;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            menu.setBackgroundResource(0);
            menu.setOnClickListener(new MenuClickListener(this));
            addContentView(menu, params);
        }
    }

    /**
     * Activity里添加Fragment
     *
     * @param layoutId         要添加的目标布局ID
     * @param preFragment      当前正在显示的Fragment
     * @param fragment         要添加的Fragment
     */
    public void replaceFragment(int layoutId, Fragment preFragment,
                                Fragment fragment, String tag, boolean addToBackStack) {
        // The same instance on both sides, including both null, needs no transaction.
        if (preFragment == fragment) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (addToBackStack) {
            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        }
        // Hiding rather than removing keeps the fragment instance and its state, so it can be
        // shown again later.
        if (preFragment != null && preFragment.isAdded()) {
            transaction.hide(preFragment);
        }
        if (fragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                // Added with its tag, so later lookups by that tag can find the instance.
                transaction.add(layoutId, fragment, tag);
            }
        }

        // Unlike commit, this does not throw when the activity state has already been saved, but
        // the change may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    public void addChangeEnvironment(View view) {
        if (view != null) {
            view.setOnClickListener(new EnvironmentClickListener(this));
        }
    }

    public void setShowLoginMenu(boolean showLoginMenu) {
        this.showLoginMenu = showLoginMenu;
    }

    /**
     * 展示Fragment的方法
     */
    public void showFragment(String tag) {
        switchFragment(tag, false);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            // With an empty back stack, any other login screen falls back to the XT screen once
            // that screen has been shown; only from the XT screen, or if it was never shown, does
            // back close the activity.
            if (xtLoginShown && !XTLoginFragment.class.getSimpleName().equals(fragmentTag)) {
                switchFragment(XTLoginFragment.class.getSimpleName(), true);
                return;
            }
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.atto_act_image_choose);
        // A missing or empty extra falls back to the phone login fragment.
        fragmentTag = getIntent().getStringExtra("extra_show_fagment");
        if (TextUtils.isEmpty(fragmentTag)) {
            fragmentTag = PhoneLoginFragment.class.getSimpleName();
        }
        showFragment(fragmentTag);

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.login_succeed");
        filter.addAction("com.dornemex.xt.bind_succeed");
        registerReceiver(loginReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        xtLoginShown = false;
        unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        addMenuButton();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards focus changes so the visible login fragment can react; it is skipped while no
        // fragment is current.
        if (currentFragment != null) {
            currentFragment.onWindowFocusChanged(hasFocus);
        }
    }

}
