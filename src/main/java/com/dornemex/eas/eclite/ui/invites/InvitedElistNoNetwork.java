/*
 * Shows the user's teams after an invitation: it fills an Enterprise list from the intent, then
 * onCreate takes one of three paths. If an inviter is in the extras, it adds one row with the
 * inviter's company name and opens the main page. If there is an eid, it sends a join request.
 * Otherwise it shows a background image in place of the list and requests the company list. The
 * inner adapter renders enterpriseList, the one list that onCreate, onStart and the adapter all
 * share, and onLoginFinished stores the user name and broadcasts login success.
 */
package com.dornemex.eas.eclite.ui.invites;

import com.dornemex.eas.eclite.support.net.HttpClient;
import com.melvenix.android.util.MainPageLauncher;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.domain.InviterUserInfo;
import com.dornemex.core.data.prefs.LoginSettings;
import com.melvenix.client.R;
import com.dornemex.base.config.prefs.LoginPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.account.Enterprise;
import com.dornemex.eas.eclite.model.account.JoinEidRequest;
import com.dornemex.eas.eclite.model.account.JoinEidResponse;
import com.dornemex.eas.eclite.model.account.ListCompaniesRequest;
import com.dornemex.eas.eclite.model.account.ListCompaniesResponse;
import com.dornemex.eas.eclite.ui.login.LoginReqBaseFrameActivity;

import java.util.ArrayList;

public class InvitedElistNoNetwork extends LoginReqBaseFrameActivity {

    ListView memberListView;
    InvitedListAdapter adapter;
    Button nextButton;
    Button createButton;
    /**
     * Rows rendered by InvitedListAdapter. The adapter reads this field directly, so any change to
     * it must be followed by notifyDataSetChanged before the list redraws.
     */
    ArrayList<Enterprise> enterpriseList;
    private Bitmap backgroundBitmap;
    ImageView backgroundImage;
    private TextView waitingJoinText;
    /**
     * Team id from the extra_eid intent extra. When it is non-empty and no inviter was passed,
     * onCreate sends a join request for it.
     */
    private String eid;
    InviterUserInfo invitingUser;
    LoginPrefs dataStore = LoginPrefs.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invited_joining_network);
        initActionBar(this);
        // initViews must run before the list is filled below, because it creates the adapter that
        // notifyDataSetChanged is later called on.
        initViews();
        bindListeners();
        // Teams the user is waiting to join, read from the "enteringprises" extra into the
        // inherited field and appended to the rows below when non-empty.
        enteringEnterprises = (ArrayList<Enterprise>) getIntent().getSerializableExtra("enteringprises");

        if (enterpriseList == null) {
            enterpriseList = new ArrayList<Enterprise>();
        }

        // The intent's password goes both into the inherited field and into LoginPrefs.
        password = getIntent().getStringExtra("password");
        LoginPrefs.getInstance().setPassword(password);
        if (enteringEnterprises != null && !enteringEnterprises.isEmpty())
            enterpriseList.addAll(enteringEnterprises);
        eid = getIntent().getStringExtra("extra_eid");
        invitingUser = (InviterUserInfo) getIntent().getSerializableExtra("extra_user");

        // The branches are checked in order and only one runs: an inviter takes precedence over an
        // eid, and the team list is fetched only when both are absent.
        if (invitingUser != null) {
            // The added row has only its name set, copied from the inviter's company name.
            Enterprise e = new Enterprise();
            e.name = invitingUser.companyName;
            enterpriseList.add(e);
            adapter.notifyDataSetChanged();
            MainPageLauncher.getInstance().launch(this, false);
        } else if (!TextUtils.isEmpty(eid)) {
            JoinEidRequest request = new JoinEidRequest();
            request.setEid(eid);
            HttpClient.send(this, request, (new JoinEidResponse()), new JoinEidCallback(this));
        } else {
            // Until the company list request returns, the background image is shown and the list
            // is hidden.
            backgroundImage.setVisibility(View.VISIBLE);
            memberListView.setVisibility(View.INVISIBLE);
            HttpClient.send(this, new ListCompaniesRequest(), (new ListCompaniesResponse()), new ListCompaniesCallback(this));
        }
    }

    private void initViews() {
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setTag("LOOKAROUND");
        createButton = (Button) findViewById(R.id.btn_create);
        memberListView = (ListView) findViewById(R.id.list_register_count_bind);
        // The title bar's right button is hidden and its title is set to the text for "My team".
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle("我的团队");
        View headview = LayoutInflater.from(this).inflate(R.layout.invited_joining_headtips, null, false);
        waitingJoinText = (TextView) headview.findViewById(R.id.tv_waitingjoin);
        // The tips header is added before setAdapter, the order older Android list views require,
        // and the false flag makes it unselectable.
        memberListView.addHeaderView(headview, null, false);

        adapter = new InvitedListAdapter(this);
        memberListView.setAdapter(adapter);

        backgroundImage = (ImageView) findViewById(R.id.background_ll);
    }

    private void bindListeners() {
        nextButton.setOnClickListener(new NextClickListener(this));
        createButton.setOnClickListener(new CreateClickListener(this));
    }

    @Override
    protected void onDestroy() {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Adapter over the outer enterpriseList. getCount returns 0 when the list is null, while
     * getItem and getView index into it directly.
     */
    class InvitedListAdapter extends BaseAdapter {

        public InvitedListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        private LayoutInflater mInflater = null;
        private Context mContext = null;
        int selectedIndex = 0;

        @Override
        public int getCount() {
            return enterpriseList != null ? enterpriseList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return enterpriseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Enterprise entry = enterpriseList.get(position);

            InvitedListViewHolder vholder = null;
            // A new row is inflated and its views are cached in a holder only when no recycled row
            // is passed in; a recycled row reuses the holder kept as its plain tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.enterprise_organize_list_item, null);

                vholder = new InvitedListViewHolder();
                vholder.companyNameView = (TextView) convertView.findViewById(R.id.TextCompany);
                vholder.eidView = (TextView) convertView.findViewById(R.id.TextEid);
                vholder.checkView = (ImageView) convertView.findViewById(R.id.check_btn);

                // The position is stored under a separate key so it does not overwrite the holder,
                // which is stored as the plain tag.
                convertView.setTag(R.id.list_register_item_lay, position);
                convertView.setTag(vholder);
            } else {
                vholder = (InvitedListViewHolder) convertView.getTag();
            }
            // The check mark is hidden on every row, recycled or new.
            vholder.checkView.setVisibility(View.GONE);
            if (entry != null) {
                String label = entry.getId();
                // The id line is shown only for a non-empty id. For example, a null id hides the
                // line, while "42" shows it with that text.
                if (TextUtils.isEmpty(label)) {
                    vholder.eidView.setVisibility(View.GONE);
                } else {
                    vholder.eidView.setVisibility(View.VISIBLE);
                    vholder.eidView.setText(label);
                }
                vholder.companyNameView.setText(entry.getName());

                convertView.setTag(R.id.list_register_item_lay, position);
            }

            return convertView;
        }

        class InvitedListViewHolder {
            TextView companyNameView;
            TextView eidView;
            ImageView checkView;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On every start, the waiting-to-join text is hidden when there are no rows; onCreate has
        // already added the intent's teams by this point.
        if (enterpriseList.size() <= 0) {
            waitingJoinText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoginFinished() {
        super.onLoginFinished();
        // Clears the stored company info before saving the user name and broadcasting the
        // login-success action.
        LoginSettings.getInstance().setCompanyInfo(null);
        UserPrefs.getInstance().putString("login_user_name", userName);
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
    }
}
