/*
 * Lets a user choose which team to log into. onCreate builds one companies list from intent
 * extras: teams the user can enter now come first, followed by teams waiting for approval. The
 * first available team's id, network id and name become the default choice, and firstPendingIndex
 * marks where the pending teams begin, which the adapter uses for section headings and check
 * marks. When the screen is opened from settings, the extras are not read and a background task
 * starts instead. On login, saveLoginData broadcasts success and stores the eid data, user name,
 * team id and team name.
 */
package com.dornemex.eas.eclite.ui.login;

import com.dornemex.eas.eclite.support.net.HttpClient;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.util.MainPageLauncher;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.client.R;
import com.melvenix.android.util.NetworkUtils;
import com.dornemex.base.config.prefs.LoginPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.account.CompanyQueryRequest;
import com.dornemex.eas.eclite.model.account.CompanyQueryResponse;
import com.dornemex.eas.eclite.model.account.Enterprise;

import java.util.ArrayList;

public class ECSelectCompanyActivity extends LoginReqBaseFrameActivity {
    private Button completeButton;

    CompanyListAdapter adapter;

    /**
     * Defaults to an empty string, which saveLoginData stores unchanged when no eid data is read,
     * for example when the login name is "xtlogin".
     */
    private String eidData = "";

    /**
     * Id of the chosen team, taken from the first available team. saveCompanySettings and
     * saveLoginData both save it.
     */
    String mid;

    /**
     * Network id of the first available team, read in onCreate.
     */
    String networkId;

    // 登录用户
    String loginName = "";

    // 团队名称
    String name;

    private ListView listView;

    private LoginPrefs dataStore = LoginPrefs.getInstance();

    /**
     * Available teams come first and pending teams follow, so positions below firstPendingIndex
     * are teams that can be logged into.
     */
    ArrayList<Enterprise> companies = new ArrayList<Enterprise>();

    // 等待加入的公司的列表 开始位置
    int firstPendingIndex = -1;

    /**
     * true 表示从设置页面点击切换团队过来 false 表示从登录界面过来
     */
    boolean isfrom_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_organize_select);
        initActionBar(this);
        // Without extras nothing is read, companies stays empty and no task starts.
        if (extras != null) {
            isfrom_setting = extras.getBoolean("extra_isfrom_setting", false);
            if (!isfrom_setting) {
                loginName = extras.getString("lname");
                // For the "xtlogin" login name, the password and eid data are not read from
                // extras: password keeps its inherited value and eidData stays empty.
                if (!"xtlogin".equals(loginName)) {
                    password = extras.getString("password");
                    eidData = extras.getString("eid_data");
                }
                enterprises = (ArrayList<Enterprise>) extras.getSerializable("enterprises");
                enteringEnterprises = (ArrayList<Enterprise>) extras.getSerializable("enteringprises");
                if (enterprises != null && enterprises.size() > 0) {
                    companies.addAll(enterprises);
                    mid = companies.get(0).getId();
                    networkId = companies.get(0).getWbNetworkId();
                    name = companies.get(0).getName();

                    // Example: 2 available and 3 pending teams give 5 rows, with firstPendingIndex
                    // 2. With no available teams it stays -1.
                    firstPendingIndex = enterprises.size();
                }
                if (enteringEnterprises != null && !enteringEnterprises.isEmpty()) {
                    companies.addAll(enteringEnterprises);
                }
            }
        }
        initViewRefs();
        bindEvents();
        // Only the settings path starts the automatic selection task, and it starts after the
        // views and the adapter exist.
        if (isfrom_setting) {
            startLoginTask();
        }
    }

    @Override
    protected void onLoginSucceed(String json) {
        // After the base handling, stores the login data and opens the main page.
        super.onLoginSucceed(json);
        saveLoginData();
        MainPageLauncher.getInstance().launch(activity, false);
    }

    @Override
    protected boolean hasLocalAccount() {
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("选择团队");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new BackClickListener(this));
    }

    @Override
    protected void initViewRefs() {
        super.initViewRefs();
        completeButton = (Button) findViewById(R.id.btn_complete);
        listView = (ListView) findViewById(R.id.list_register_count_bind);
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // The adapter is created here rather than in initViewRefs, so showCompanyList must not run
        // before bindEvents.
        adapter = new CompanyListAdapter(this);
        listView.setAdapter(adapter);
        completeButton.setOnClickListener(new CompleteClickListener(this));
    }

    class CompanyListAdapter extends BaseAdapter {

        public CompanyListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        private LayoutInflater mInflater = null;
        private Context mContext = null;
        /**
         * Starts at 0, so the first available team is checked by default; -1 leaves every row
         * unchecked.
         */
        int selectedIndex = 0;

        /**
         * Only stores the index; the rows redraw only after notifyDataSetChanged.
         */
        public void setSelectedIndex(int ind) {
            selectedIndex = ind;
        }

        @Override
        public int getCount() {
            return companies != null ? companies.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return companies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Enterprise entry = companies.get(position);

            CompanyListViewHolder vholder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.enterprise_organize_list_item, null);

                vholder = new CompanyListViewHolder();
                vholder.companyNameView = (TextView) convertView.findViewById(R.id.TextCompany);
                vholder.eidView = (TextView) convertView.findViewById(R.id.TextEid);
                vholder.checkView = (ImageView) convertView.findViewById(R.id.check_btn);
                vholder.networkTypeView = (TextView) convertView.findViewById(R.id.network_type_tv);

                convertView.setTag(R.id.list_register_item_lay, position);
                convertView.setTag(vholder);
            } else {
                vholder = (CompanyListViewHolder) convertView.getTag();
            }

            // The heading is hidden and the check shown first because a recycled row may still
            // carry another position's state. The branches below set them again where needed.
            vholder.networkTypeView.setVisibility(View.GONE);
            vholder.checkView.setVisibility(View.VISIBLE);

            if (entry != null) {

                vholder.eidView.setText(entry.getId());
                vholder.companyNameView.setText(entry.getName());

                convertView.setTag(R.id.list_register_item_lay, position);

                // selpos always equals position, since the tag was set to position on the line
                // above.
                int selpos = Integer.parseInt(String.valueOf(convertView
                        .getTag(R.id.list_register_item_lay)));

                if (selectedIndex != -1) {
                    if (selectedIndex == selpos)
                        vholder.checkView.setImageResource(R.drawable.common_select_check);
                    else
                        vholder.checkView.setImageResource(R.drawable.common_select_uncheck);
                } else {
                    vholder.checkView.setImageResource(R.drawable.common_select_uncheck);
                }

                // A new click listener is set on every bind, so a recycled row reports its current
                // position and team.
                convertView.setOnClickListener(new CompanyItemClickListener(this, position, entry));

                // Row 0 gets the heading for teams the user can log into now, if there are any. The
                // row at firstPendingIndex (row 0 when it is -1 or 0) gets the heading for teams
                // awaiting admin approval.
                if (position == 0 && firstPendingIndex > 0) {
                    vholder.networkTypeView.setVisibility(View.VISIBLE);
                    vholder.networkTypeView.setText("你可以马上登录的团队");
                } else if (position == Math.max(firstPendingIndex, 0)) {
                    vholder.networkTypeView.setVisibility(View.VISIBLE);

                    vholder.networkTypeView.setText("等待管理员审核后才能登录的团队");
                }

                // With firstPendingIndex 2, rows 2 and later lose the check mark. When it is -1,
                // every row is at or past it, so no row shows a check mark.
                if (position >= firstPendingIndex)
                    vholder.checkView.setVisibility(View.GONE);

            }

            return convertView;
        }
    }

    class CompanyListViewHolder {
        TextView companyNameView;
        TextView eidView;
        TextView networkTypeView;
        ImageView checkView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed when the intent has isFromQuit set, which keeps the user on this
        // screen. Every other key or case goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            boolean isFromQuit = false;
            if (intent != null) {
                isFromQuit = intent.getBooleanExtra("isFromQuit", false);
            }
            if (isFromQuit) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the chosen team id and name, the user name and the password. The id is written both
     * through setEid and under the raw "eid" key.
     */
    public void saveCompanySettings() {

        dataStore.setEid(mid);
        dataStore.setCompanyName(name);
        UserPrefs.setUserName(userName);
        NetworkInfoHelper.setPassword(password);
        dataStore.put("eid", mid);
    }

    @Override
    protected void onLoginFinished() {
        super.onLoginFinished();

        // saveLoginData runs here and also from onLoginSucceed, so both completion paths broadcast
        // success and store the data.
        saveLoginData();

    }

    private void saveLoginData() {

        // The broadcast goes out before the values are written to UserPrefs.
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        UserPrefs.getInstance().putString("login_eid_data", eidData);
        UserPrefs.getInstance().putString("login_user_name", userName);
        UserPrefs.getInstance().putString("login_eid_3gno", mid);
        UserPrefs.getInstance().putString("login_eid_da", name);
    }

    final void showCompanyList() {
        // Redraws the list from companies; this needs the adapter created in bindEvents.
        adapter.notifyDataSetChanged();
    }

    private void startLoginTask() {
        new AutoSelectTask(this)
                .execute();
    }

    Handler mHandler = new CompanyHandler(this);

    final void loadCompanyList() {
        // The team query is sent only when a network is available. Otherwise the method returns
        // without sending a request or showing a message.
        if (NetworkUtils.isAvailable(this)) {
            CompanyQueryRequest request = new CompanyQueryRequest();
            // 跨网络统一传一个网络号
            request.setNetworkId("");
            HttpClient.send(request, (new CompanyQueryResponse()), new CompanyQueryCallback(this));
        }
    }

    @Override
    protected void checkAccountsOnStart() {
        super.checkAccountsOnStart();
        // When the inherited enterprises list has teams, they are shown for the user to choose
        // from. When it is empty, the current settings are saved and login starts at once, without
        // showing a list.
        if (enterprises.size() > 0) {
            showCompanyList();
        } else {
            // auto chose first company
            saveCompanySettings();
            doLogin();
        }
    }
}
