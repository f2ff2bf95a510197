/*
 * Base for the login fragments. It keeps login input state such as the phone number, action and
 * token, read from the host activity's intent, and builds the shared controls for switching to
 * another login method. setupViews wires the WeChat, more and problem views and fills an ordered
 * map of login types, each paired with a string and an icon resource, that feeds the
 * LoginTypeDialog. removeLoginType must run after setupViews, which creates that dialog. The host
 * activity forwards window focus changes to the current fragment.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dailog.ListDialog;
import com.melvenix.android.dailog.LoginTypeDialog;
import com.melvenix.android.util.LoginCallbacks;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.LogHelper;
import com.dornemex.eas.eclite.ui.login.presenter.LoginListener;
import com.dornemex.eas.eclite.ui.login.presenter.LoginPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class LoginBaseFragment extends KDBaseFragment implements LoginListener {

    /**
     * Only WPS, PHONE, EMAIL and JIND_DOU_YUN are put in the dialog's map; WE_CHAT has its own
     * view.
     */
    public enum LoginType {
        WE_CHAT, WPS, PHONE, EMAIL, JIND_DOU_YUN, MORE
    }

    protected String activeToken;
    protected String action = "";
    protected String areaCode = "";

    protected String countryName;
    protected Bundle extras = new Bundle();
    protected int fromWhere = 0;
    protected TextView problemView;
    ListDialog problemDialog = null;
    protected String phoneNumber = "";
    protected String password = "";
    LoginCallbacks.Callback loginCallback;

    protected View weChatView;
    protected View moreView;

    LoginTypeDialog loginTypeDialog;
    private LoginType selectedType;
    private View.OnClickListener moreClickListener = new MoreClickListener(this);

    private boolean showTypeSelector = false;
    /**
     * Each value holds a string resource id and a drawable resource id. LinkedHashMap keeps
     * insertion order, so the dialog lists types in the order setupViews puts them.
     */
    private LinkedHashMap<LoginType, Pair<Integer, Integer>> loginTypes = new LinkedHashMap<>();

    protected LoginPresenter loginPresenter;
    private LoginTypeDialog.TypeDialogListener typeDialogListener=new TypeSelectListener(this);

    protected void showProblemDialog() {
        // The first call builds the dialog with phone-problem, email-problem and cancel items;
        // later calls reshow the same dialog.
        if (problemDialog == null) {
            problemDialog = new ListDialog(mActivity);
            List<Integer> list = new ArrayList<Integer>();
            list.add(R.string.problem_with_phone);
            list.add(R.string.problem_with_email);
            list.add(R.string.btn_dialog_cancel);
            problemDialog.showItems(list, new ProblemDialogListener(this));
        } else {
            problemDialog.show();
        }
    }

    public void removeLoginType(LoginType type) {
        // Removing a type that is not present leaves the map unchanged, but the dialog list is
        // still rebuilt from the remaining values.
        loginTypes.remove(type);
        List<Pair<Integer, Integer>> tempTypes = new ArrayList<>();
        tempTypes.addAll(loginTypes.values());
        loginTypeDialog.setLoginTypes(tempTypes);
    }

    protected void setupViews(boolean showTypeSelector, View xv) {
        this.showTypeSelector = showTypeSelector;

        // Insertion order here (WPS, PHONE, EMAIL, JIND_DOU_YUN) is the display order; calling
        // setupViews again re-puts the same keys without reordering them.
        loginTypes.put(LoginType.WPS, new Pair<>(R.string.login_type_wps, R.drawable.login_wps_icon));
        // 微信
        weChatView = xv.findViewById(R.id.iv_weixin);

        loginTypes.put(LoginType.PHONE, new Pair<>(R.string.login_type_phone, R.drawable.login_btn_phone_normal));
        loginTypes.put(LoginType.EMAIL, new Pair<>(R.string.login_type_email, R.drawable.login_email_icon));
        loginTypes.put(LoginType.JIND_DOU_YUN, new Pair<>(R.string.login_type_jing_dou_yun, R.drawable.login_jing_dou_yun_icon));

        moreView = xv.findViewById(R.id.iv_more);
        // The layout must contain iv_weixin and iv_more, which are used without null checks;
        // tv_problem is optional.
        moreView.setOnClickListener(moreClickListener);

        loginTypeDialog = new LoginTypeDialog(mActivity);
        loginTypeDialog.setListener(typeDialogListener);
        weChatView.setOnClickListener(new WeChatClickListener(this));
        problemView = (TextView) xv.findViewById(R.id.tv_problem);
        if (problemView != null) {
            problemView.setOnClickListener(new ProblemClickListener(this));
        }

        List<Pair<Integer, Integer>> tempTypes = new ArrayList<>();
        tempTypes.addAll(loginTypes.values());
        loginTypeDialog.setLoginTypes(tempTypes);
    }

    public void setSelectedType(LoginType selectedType) {
        this.selectedType = selectedType;
    }

    protected void readExtras(Intent intent) {
        Activity activity = mActivity;
        Intent requestIntent = activity.getIntent();
        Bundle intentExtras = requestIntent.getExtras();
        // When the intent has extras, they replace the default empty Bundle entirely.
        if (intentExtras != null) {
            extras = intentExtras;
            String inputed = extras.getString("mPhone");
            if (!TextUtils.isEmpty(inputed)) {
                phoneNumber = inputed;
            }
            // Bundle.getString returns null and getInt returns 0 for missing keys, so these fields
            // are overwritten even when absent; only phoneNumber keeps its value when mPhone is
            // empty.
            action = extras.getString("action");
            fromWhere = extras.getInt("fromWhere");
            countryName = extras.getString("extra_country_name");
            LogHelper.i("LoginBaseFragment", "fromWhere: " + fromWhere);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = mActivity;
        Intent requestIntent = activity.getIntent();
        // The token is read straight from the activity's intent before the other extras are
        // loaded.
        activeToken = requestIntent.getStringExtra("extra_login_activetoken");
        readExtras(requestIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * No-op by default; subclasses override it to react to focus changes forwarded by the host
     * activity.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
