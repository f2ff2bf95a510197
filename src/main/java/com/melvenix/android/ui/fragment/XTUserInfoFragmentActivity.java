/*
 * Shows one person's profile screen: a header with portrait and name above a ListView, and a
 * footer with three collapsible sections built from mLoginContacts, mParttimeJobs and
 * otherContacts. onCreate finds the views, reads the intent extras, then posts a delayed handler
 * message. For another user that message sends a person-detail request. For the current user it
 * rebuilds the sections directly. refreshContentViews clears and refills each section, splitting
 * rows between a visible container and an "Extra" container shown by a toggle row. Click handlers
 * open chat, a voip call, a phone dial or free call, SMS, e-mail and organization navigation, and
 * updateHeaderScroll fades the title bar in as the header scrolls away.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.utils.IntentExtraKeys;
import com.melvenix.android.utils.JumpUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.base.header.Header;
import com.dornemex.eas.eclite.helper.PhoneHelper;
import com.dornemex.eas.eclite.message.request.FreeCallResponse;
import com.dornemex.eas.eclite.message.request.PersonDetailResponse;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.ParttimeJob;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.dornemex.eas.eclite.ui.utils.LogHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class XTUserInfoFragmentActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Kept so that anonymous listeners and helper calls can use the activity as a Context without
     * qualifying this.
     */
    Activity activity = this;
    ListView listView = null;

    View sendMessageButton;
    View voipButton;
    private TextView gotoWeiboView;//跳转微博个人主页

    /**
     * Current header scroll position, always clamped by updateHeaderScroll to the range
     * -scrollRange..0.
     */
    private int scrollOffset;
    int scrollRange;

    //user info 主信息区域
    ImageView portraitIcon;
    TextView userNameView;
    private LinearLayout headerLayout;//header容器
    private Drawable headerBackground;//header背景

    //user info 副信息区域
    private LinearLayout contactLayout;//联系方式容器
    private LinearLayout jobLayout;//工作容器
    private LinearLayout otherLayout;//其他联系方式容器
    private LinearLayout otherContentLayout;//其他联系方式列表
    LinearLayout otherContentLayoutExtra;//其他联系方式列表扩展
    private LinearLayout mobilePhoneLayout;//手机
    LinearLayout mobilePhoneLayoutExtra;//手机扩展
    private LinearLayout jobContentLayout;//工作列表
    LinearLayout jobContentLayoutExtra;//工作扩展
    private RelativeLayout mobileDownLayout;//手机显示更多
    private RelativeLayout jobDownLayout;//工作显示更多
    private RelativeLayout otherDownLayout;
    ImageView mobileRowImage;
    ImageView jobRowImage;
    ImageView otherRowImage;
    //user info 底部区域
    private View bottomLayout;

    /**
     * Profile owner's id from the "userId" extra; compared against Me.get().id to decide the
     * current-user path and sent in person-detail requests.
     */
    String userId = "";
    String contactKey = "";
    String orgId = "";

    String defaultPhone;

    String title;

    View headerView;

    Header headerInfo;
    PersonDetail personDetail;

    /**
     * Set by loadIntentData only when contactKey is neither blank nor the literal text "null".
     */
    boolean hasContactKey = false;
    boolean needRecentRefresh = false;//是否需要刷新最近列表
    private boolean readOnly;

    ProgressDialog progressDialog;

    private int groupType;

    /**
     * A value of -1 means no request is pending; onDestroy cancels only ids that differ from -1.
     */
    private int pendingRequestIdExtra = -1;
    private int pendingRequestId = -1;


    /**
     * Rows for the contact section; addContactItems puts the first three in the visible container
     * and the rest in the extra one.
     */
    public List<Contact> mLoginContacts = new ArrayList<Contact>();
    /**
     * Each job renders as up to three rows; only the first job is visible before the job toggle is
     * opened.
     */
    public List<ParttimeJob> mParttimeJobs = new ArrayList<ParttimeJob>();
    public List<Contact> otherContacts = new ArrayList<Contact>();

    List<String> tagList = new ArrayList<String>();

    // 16: 请求用户详情, 17: 刷新联系方式
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    XTUserInfoFragmentActivity.this.requestUserDetail(userId);
                    break;
                case 17:
                    XTUserInfoFragmentActivity.this.refreshContentViews();
                    break;
                default:
                    break;
            }

        }
    };

    boolean isDataLoaded = false;
    boolean isFromChat = false;

    boolean isMenuShown = false;

    /**
     * Hands the given contacts to a StartVoipTask run through TaskManager.runTask; the voip button
     * passes mLoginContacts.
     */
    final void startVoipCall(final List<Contact> allContacts) {

        com.melvenix.android.network.TaskManager.runTask(null, new StartVoipTask(this, allContacts));

    }

    /**
     * Maps scroll distance to title bar opacity with a cosine ease. Example: offset 600, bar
     * height 100, scrollY 250 gives 250/500 = 0.5, then (1 - cos(0.5π)) * 0.5 = 0.5, so alpha is
     * 127. At scrollY 500 or more the ratio caps at 1, alpha becomes 255 and the user name appears
     * as the title. The ratio parameter is not read.
     */
    private void updateTitleBarAlpha(float ratio, int offset, int scrollY) {
        float alpha = (float) scrollY / (offset - mTitleBar.getHeight());
        alpha = alpha > 1 ? 1 : alpha;
        alpha = (1 - (float) Math.cos(alpha * Math.PI)) * 0.5f;
        // Opacity and title changes are applied only on API 11 and above; on older devices the bar
        // is left unchanged.
        if (Build.VERSION.SDK_INT >= 11) {
            mTitleBar.setActionBarBackgroundDrawableId(R.color.accent_fc5);
            mTitleBar.setActionBarAlpha((int) (255 * alpha));
            // The name appears only when the bar is almost opaque (alpha of at least 0.98), so it
            // never shows over a see-through bar.
            if (alpha >= 0.98f) {
                mTitleBar.setTopTitle(userNameView.getText().toString());
            } else {
                mTitleBar.setTopTitle("");
            }
        }
    }

    /**
     * Shows value trimmed, or an empty string when it is null, blank or the literal text "null";
     * keyText does not affect the output.
     */
    private void setValidText(final String keyText, final TextView textView, final String value) {
        textView.setText(StringUtils.isNotBlank(value) && !value.equals("null") ? value.trim() : "");
    }

    /**
     * Inflates one row per contact. Rows 1 to 3 go into layout, with a divider before rows 2 and
     * 3. Row 4 onward goes into layoutExtra, each preceded by a divider. Example with five
     * contacts: layout gets c1, div, c2, div, c3, and layoutExtra gets div, c4, div, c5. This
     * matches refreshContentViews, which shows the toggle only above three items.
     */
    private void addContactItems(final List<Contact> contacts, final LinearLayout layout, final LinearLayout layoutExtra) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View parentView;
        int index = 0;
        for (Contact item : contacts) {
            parentView = layoutInflater.inflate(R.layout.act_user_info_contact_item, null);
            TextView nameText = (TextView) parentView.findViewById(R.id.contact_text);
            TextView valueText = (TextView) parentView.findViewById(R.id.contact_value);
            View row_img = parentView.findViewById(R.id.ho_row_img);
            try {
                // Only types "P" and "E" get a click handler and a visible arrow; other types
                // render as plain rows. A null type throws here, and the catch below skips that
                // item before index is counted.
                if (item.type.equals("P")) {
                    row_img.setVisibility(View.VISIBLE);
                    parentView.setOnClickListener(new PhoneContactClickListener(this, item));
                } else if (item.type.equals("E")) {
                    row_img.setVisibility(View.VISIBLE);
                    parentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PackageManager pm = activity.getPackageManager();
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:" + item.value));
                            // Checks that some activity handles the mailto intent before starting
                            // it, so a device without a mail app gets a toast instead of an
                            // ActivityNotFoundException.
                            List<ResolveInfo> infoList = pm.queryIntentActivities(emailIntent, 0);
                            if (!infoList.isEmpty()) {
                                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                                startActivity(emailIntent);
                            } else {
                                Toast.makeText(activity, "您的手机中未设置邮箱客户端", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });
                }
                // The index counts only items that reached this point, so the 1–3 and 4+ split
                // uses the position among rows actually rendered.
                index++;
                nameText.setText(item.name);
                setValidText(item.type, valueText, item.value);
                View dividingView = this.createDividerView();
                parentView.setOnLongClickListener(new ContactLongClickListener(this, item));
                if (index > 1 && index < 4) {
                    layout.addView(dividingView);
                } else if (index > 3) {
                    layoutExtra.addView(dividingView);
                }

                if (index < 4) {
                    layout.addView(parentView);
                } else {
                    layoutExtra.addView(parentView);
                }
            } catch (Exception ex) {
                LogHelper.e("getContentView:", "getContentView" + ex.getMessage(), ex);
            }
        }

    }

    /**
     * Same blank and "null" filtering as setValidText, used for job rows.
     */
    final void setTextOrEmpty(TextView textView, String value) {
        if (StringUtils.isNotBlank(value) && !value.equals("null"))
            textView.setText(value.trim());
        else
            textView.setText("");
    }

    /**
     * Builds up to three rows per job: company, department and title, each only when its field is
     * not blank. The first job goes into layout. Every later job goes into extraLayout, preceded
     * by a divider that separates it from the previous job.
     */
    private void addParttimeJobItems(final List<ParttimeJob> parttimeJobs, final LinearLayout layout, final LinearLayout extraLayout) {
        ImageView row_img;
        int pos = 0;
        for (ParttimeJob job : parttimeJobs) {
            pos++;
            try {
                View companyItem = null;
                if (!StringUtils.isBlank(job.companyName)) {
                    companyItem = createContactItemView();
                    companyItem.setClickable(false);
                    row_img = (ImageView) companyItem.findViewById(R.id.ho_row_img);
                    row_img.setVisibility(View.GONE);
                    View manager = companyItem.findViewById(R.id.contact_manager_people);
                    manager.setVisibility(View.GONE);
                    TextView nameText = (TextView) companyItem.findViewById(R.id.contact_text);
                    TextView valueText = (TextView) companyItem.findViewById(R.id.contact_value);
                    setTextOrEmpty(nameText, "公司");
                    setTextOrEmpty(valueText, job.companyName);
                }
                View departItem = null;
                if (!StringUtils.isBlank(job.department)) {
                    departItem = createContactItemView();
                    View manager = departItem.findViewById(R.id.contact_manager_people);
                    manager.setVisibility(View.GONE);
                    row_img = (ImageView) departItem.findViewById(R.id.ho_row_img);
                    TextView nameText = (TextView) departItem.findViewById(R.id.contact_text);
                    TextView valueText = (TextView) departItem.findViewById(R.id.contact_value);
                    setTextOrEmpty(nameText, "部门");
                    setTextOrEmpty(valueText, job.department);
                    // The department row links to the organization only when the job has an orgId,
                    // NavOrgActivity.isOpened is false and Me.isInSameCurrentCompany(personDetail)
                    // returns true. Otherwise the row is inert and has no arrow.
                    if (StringUtils.isBlank(job.orgId) || NavOrgActivity.isOpened || !Me.isInSameCurrentCompany(personDetail)) {
                        row_img.setVisibility(View.GONE);
                        departItem.setClickable(false);
                    } else {
                        row_img.setVisibility(View.VISIBLE);
                        departItem.setClickable(true);
                        departItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openOrgActivity(job.orgId);
                            }
                        });
                    }
                }

                View titleItem = null;
                if (!StringUtils.isBlank(job.jobTitle)) {
                    titleItem = createContactItemView();
                    titleItem.setClickable(false);
                    row_img = (ImageView) titleItem.findViewById(R.id.ho_row_img);
                    row_img.setVisibility(View.GONE);
                    View manager = titleItem.findViewById(R.id.contact_manager_people);
                    manager.setVisibility(View.GONE);
                    TextView nameText = (TextView) titleItem.findViewById(R.id.contact_text);
                    TextView valueText = (TextView) titleItem.findViewById(R.id.contact_value);
                    setTextOrEmpty(nameText, "职位");
                    setTextOrEmpty(valueText, job.jobTitle);
                    // An orgUserType of 1 shows the contact_manager_people marker on the title
                    // row; any other value hides it.
                    if (job.orgUserType == 1) {
                        manager.setVisibility(View.VISIBLE);
                    } else {
                        manager.setVisibility(View.GONE);
                    }
                }

                // The first present row is added without a leading divider, and the
                // departIn/titleIn flags keep that row from being added twice. Example: a job with
                // only department and title yields department, divider, title. A job with company
                // and title yields company, divider, title.
                if (pos < 2) {
                    boolean departIn = false;
                    boolean titleIn = false;
                    if (companyItem != null) {
                        layout.addView(companyItem);
                    } else if (departItem != null) {
                        layout.addView(departItem);
                        departIn = true;
                    } else if (titleItem != null) {
                        layout.addView(titleItem);
                        titleIn = true;
                    }
                    if (!departIn && departItem != null) {
                        layout.addView(createDividerView());
                        layout.addView(departItem);
                    }
                    if (!titleIn && titleItem != null) {
                        layout.addView(createDividerView());
                        layout.addView(titleItem);
                    }

                } else {
                    // This divider separates this job's block from the previous job's rows in the
                    // extra container.
                    extraLayout.addView(createDividerView());
                    boolean departIn = false;
                    boolean titleIn = false;
                    if (companyItem != null) {
                        extraLayout.addView(companyItem);
                    } else if (departItem != null) {
                        extraLayout.addView(departItem);
                        departIn = true;
                    } else if (titleItem != null) {
                        extraLayout.addView(titleItem);
                        titleIn = true;
                    }
                    if (!departIn && departItem != null) {
                        extraLayout.addView(createDividerView());
                        extraLayout.addView(departItem);
                    }
                    if (!titleIn && titleItem != null) {
                        extraLayout.addView(createDividerView());
                        extraLayout.addView(titleItem);
                    }
                }
            } catch (Exception ex) {
                LogHelper.e("getContentView:", "getContentView" + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Applies a new header offset without forcing a title bar update, so nothing is redrawn when
     * the clamped offset is unchanged.
     */
    final void applyScrollOffset(final int offset) {
        updateHeaderScroll(offset, false);
    }

    /**
     * No request is sent for a null id or for "XT-10000". Otherwise the single id is wrapped in a
     * JSONArray, so personIds becomes a JSON list string such as ["u1"], and the response is
     * handled by PersonDetailCallback.
     */
    final void requestUserDetail(final String id) {
        if (id != null
                && !"XT-10000".equals(id)) {

            com.dornemex.eas.eclite.message.request.PersonDetailRequest request = new com.dornemex.eas.eclite.message.request.PersonDetailRequest();
            ArrayList<String> list = new ArrayList<String>();
            list.add(id);
            JSONArray jsonArray = new JSONArray(list);
            if (jsonArray != null) {
                request.personIds = !(jsonArray instanceof JSONArray) ? jsonArray.toString() : NBSJSONArrayInstrumentation.toString(jsonArray);
                com.dornemex.eas.eclite.support.net.NetInterface.send(request, new PersonDetailResponse(), new PersonDetailCallback(this));
            }
        }

    }

    /**
     * Passes the organization id under the "orgId" extra and plays a slide-in-from-right
     * transition.
     */
    final void openOrgActivity(String orgId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        intent.putExtras(bundle);
        intent.setClass(XTUserInfoFragmentActivity.this, NavOrgActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Opens the SMS composer for the number with an empty body; any exception from starting it is
     * caught and reported with a toast saying no SMS app is installed.
     */
    final void sendSmsTo(String phone) {

        try {
            Uri smsToUri = Uri.parse("smsto:" + phone);
            Intent intent = new Intent(
                    android.content.Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", "");
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(activity, "您的手机中未安装短信应用", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A phone value equal to the userinfo_free_call string takes the free call path; anything else
     * is dialed. In both cases reloadPersonDetail runs afterwards.
     */
    final void callPhone(final String phone) {
        TrackUtil.event(activity, "contact_info_phone");
        TrackUtil.page(activity, "电话");
        if (activity.getString(R.string.userinfo_free_call).equals(phone)) {
            startFreeCall();
        } else {
            PhoneHelper.dial(activity, phone);
        }

        reloadPersonDetail();

    }

    /**
     * A null or empty list returns without starting any task; otherwise FilterContactsTask
     * receives the list and the isMobile flag.
     */
    final void refreshContacts(final List<Contact> contacts, final boolean isMobile) {
        if (contacts == null || contacts.isEmpty())
            return;
        com.melvenix.android.network.TaskManager.runTask(null, new FilterContactsTask(this, contacts, isMobile));

    }


    /**
     * Clamps the offset to -scrollRange..0. Example with scrollRange 600: -800 becomes -600, and
     * 50 becomes 0. The title bar is recomputed only when the clamped value changed or force is
     * set, and -newOffset is passed as the scrolled distance.
     */
    private void updateHeaderScroll(int newOffset, boolean force) {
        newOffset = Math.min(Math.max(newOffset, -scrollRange), 0);
        boolean offsetChange = scrollOffset != newOffset;
        scrollOffset = newOffset;
        if (force || offsetChange) {
            updateTitleBarAlpha(-1f * newOffset / scrollRange, scrollRange, -newOffset);
        }
    }

    private void initFindViews() {
        // UI
        listView = (ListView) findViewById(R.id.user_info_listview);
        // Header and footer are inflated separately and attached to the ListView, which gets a
        // null adapter, so the list shows only these two views.
        headerView = LayoutInflater.from(activity).inflate(
                R.layout.xt_user_info_header, null, false);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.user_layout);
        headerBackground = this.getResources().getDrawable(R.drawable.profile_bg_top_male);
        // setBackground exists only from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            headerLayout.setBackground(headerBackground);
        } else {
            headerLayout.setBackgroundDrawable(headerBackground);
        }
        View footerView = LayoutInflater.from(activity).inflate(
                R.layout.xt_userinfo_footer, null, false);

        contactLayout = (LinearLayout) footerView.findViewById(R.id.contact_ly);
        jobLayout = (LinearLayout) footerView.findViewById(R.id.job_ly);
        otherLayout = (LinearLayout) footerView.findViewById(R.id.other_ly);
        mobilePhoneLayout = (LinearLayout) footerView.findViewById(R.id.mobilephone_ll);
        mobilePhoneLayoutExtra = (LinearLayout) footerView.findViewById(R.id.mobilephone_ll1);
        jobContentLayout = (LinearLayout) footerView.findViewById(R.id.job_ll);
        jobContentLayoutExtra = (LinearLayout) footerView.findViewById(R.id.job_ll1);
        otherContentLayout = (LinearLayout) footerView.findViewById(R.id.other_ll);
        otherContentLayoutExtra = (LinearLayout) footerView.findViewById(R.id.other_ll1);
        mobileDownLayout = (RelativeLayout) footerView.findViewById(R.id.mobile_down_rl);
        jobDownLayout = (RelativeLayout) footerView.findViewById(R.id.job_down_rl);
        otherDownLayout = (RelativeLayout) footerView.findViewById(R.id.other_down_rl);
        gotoWeiboView = (TextView) footerView.findViewById(R.id.tv_goto_weibo);
        mobileRowImage = (ImageView) footerView.findViewById(R.id.mobile_row_img);
        jobRowImage = (ImageView) footerView.findViewById(R.id.job_row_img);
        otherRowImage = (ImageView) footerView.findViewById(R.id.other_row_img);
        // All three sections start hidden; refreshContentViews shows only the ones whose list is
        // non-empty.
        contactLayout.setVisibility(View.GONE);
        jobLayout.setVisibility(View.GONE);
        otherLayout.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        listView.setAdapter(null);
        listView.addFooterView(footerView);

        sendMessageButton = findViewById(R.id.sendMessage_btn);
        voipButton = findViewById(R.id.voip_btn);
        // Both action buttons start disabled here, before any person data is loaded.
        sendMessageButton.setEnabled(false);
        voipButton.setEnabled(false);
        // header
        portraitIcon = (ImageView) headerView
                .findViewById(R.id.user_portrait_icon);
        userNameView = (TextView) headerView.findViewById(R.id.user_name);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);

        bottomLayout = findViewById(R.id.bottom_ll);
    }

    /**
     * Must run after initFindViews, because gotoWeiboView and both buttons are looked up there.
     */
    private void initViewsEvent() {
        sendMessageButton.setOnClickListener(this);
        voipButton.setOnClickListener(this);
        gotoWeiboView.setOnClickListener(this);
    }

    /**
     * Reads the extras into fields, picks the load path, then applies the restrictions for a
     * missing personDetail, a blank clientId and readOnly. Calling getString on the bundle
     * requires the intent to carry extras.
     */
    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("userId");

        contactKey = bundle.getString(IntentExtraKeys.CONTACT_KEY);
        readOnly = getIntent().getBooleanExtra("readOnly", false);

        // When no contact key was passed as an extra, the last path segment of the intent's data
        // URI is used instead.
        if (contactKey == null || contactKey.trim().length() <= 0) {
            Uri uri = this.getIntent().getData();
            if (uri != null)
                contactKey = uri.getLastPathSegment();
        }
        if (StringUtils.isNotBlank(contactKey) && !"null".equals(contactKey))
            hasContactKey = true;

        groupType = bundle.getInt("extra_group_type", 0);
        headerInfo = (Header) bundle.getSerializable("header");
        // personDetail is set only when the "header" extra is a PersonDetail; any other Header
        // leaves it null.
        if (headerInfo != null && headerInfo instanceof PersonDetail)
            personDetail = (PersonDetail) bundle.getSerializable("header");

        // Another user's profile is fetched from the network. For the current user, the chat, voip
        // and bottom bar are hidden and the sections are rebuilt from the lists already held.
        if (!isCurrentUser()) {
            mHandler.sendMessageDelayed(
                    Message.obtain(mHandler, 16), 150);// 延迟请求,先加载界面
        } else {
            sendMessageButton.setVisibility(View.GONE);
            voipButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            mHandler.sendMessageDelayed(
                    Message.obtain(mHandler, 17), 150);
        }

        if (personDetail != null) {
            title = personDetail.name;

            defaultPhone = personDetail.defaultPhone;
            // Without a clientId, both the voip button and the title bar pop-up stay disabled.
            if (StringUtils.isBlank(personDetail.clientId)) {
                voipButton.setEnabled(false);
                mTitleBar.setPopUpBtnEnable(false);
            }

        } else {
            voipButton.setEnabled(false);
            mTitleBar.setPopUpBtnEnable(false);
        }
        // Loads the default people image into the portrait, since null is passed as the image
        // source.
        ImageLoaderUtils.loadImage(null, portraitIcon, R.drawable.common_img_people);

        // readOnly overrides the earlier setup by hiding the message button, bottom bar and
        // microblog link, and by disabling voip and the pop-up.
        if (readOnly) {
            sendMessageButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            voipButton.setEnabled(false);
            mTitleBar.setPopUpBtnEnable(false);
            gotoWeiboView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts userId, the header (headerInfo, or personDetail when headerInfo is null), title and
     * defaultPhone into the intent. When groupType is 1 the activity just finishes, and the intent
     * is not used.
     */
    private void openChat() {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        if (headerInfo != null)
            intent.putExtra("header", headerInfo);
        else
            intent.putExtra("header", personDetail);

        intent.putExtra("title", title);
        intent.putExtra("defaultPhone", defaultPhone);

        if (1 == groupType) {
            finish();
        } else {
            intent.setClass(XTUserInfoFragmentActivity.this, ChatActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Compares Me.get().id with userId; a null userId gives false.
     */
    final boolean isCurrentUser() {
        return Me.get().id.equals(userId);
    }

    private void refreshUserData() {
        com.melvenix.android.network.TaskManager.runTask(null, new RefreshUserTask(this));
    }

    /**
     * Starts a RefreshUserTask, then sends a FreeCallRequest with Me.get().getUserId() and
     * defaultPhone. A cancelable loading dialog is shown while FreeCallCallback waits for the
     * response.
     */
    private void startFreeCall() {
        TrackUtil.event(activity, "freecall_callback");

        refreshUserData();

        com.dornemex.eas.eclite.message.request.FreeCallRequest request = new com.dornemex.eas.eclite.message.request.FreeCallRequest();
        request.userId = Me.get().getUserId();
        request.phone = defaultPhone;

        FreeCallResponse response = new FreeCallResponse();
        LoadingDialogHelper.getInstance().show(this, "请稍候", true, true);

        com.dornemex.eas.eclite.support.net.NetInterface.send(request, response, new FreeCallCallback(this));

    }

    /**
     * Rebuilds each section from its list. Both containers are cleared first, so repeated calls do
     * not duplicate rows. The extra container starts collapsed, and the toggle row is shown only
     * past the split point that the add methods use: more than three contacts, or more than one
     * job.
     */
    final void refreshContentViews() {
        if (mLoginContacts != null && mLoginContacts.size() > 0) {
            contactLayout.setVisibility(View.VISIBLE);
            mobilePhoneLayout.setVisibility(View.VISIBLE);
            mobilePhoneLayoutExtra.setVisibility(View.GONE);

            mobilePhoneLayout.removeAllViews();
            mobilePhoneLayoutExtra.removeAllViews();
            if (mLoginContacts.size() > 3) {
                mobileDownLayout.setVisibility(View.VISIBLE);
                mobileDownLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle flips the extra container's visibility and swaps the arrow
                        // between its open and closed images.
                        if (mobilePhoneLayoutExtra.getVisibility() == View.VISIBLE) {
                            mobileRowImage.setImageResource(R.drawable.common_btn_arrow_detail_close);
                            mobilePhoneLayoutExtra.setVisibility(View.GONE);
                        } else {
                            mobileRowImage.setImageResource(R.drawable.common_btn_arrow_detail_open);
                            mobilePhoneLayoutExtra.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                mobileDownLayout.setVisibility(View.GONE);
            }
            addContactItems(mLoginContacts, mobilePhoneLayout, mobilePhoneLayoutExtra);
        } else {
            contactLayout.setVisibility(View.GONE);
        }

        if (mParttimeJobs != null && mParttimeJobs.size() > 0) {
            jobLayout.setVisibility(View.VISIBLE);
            jobContentLayout.setVisibility(View.VISIBLE);
            jobContentLayoutExtra.setVisibility(View.GONE);

            jobContentLayout.removeAllViews();
            jobContentLayoutExtra.removeAllViews();
            if (mParttimeJobs.size() > 1) {
                jobDownLayout.setVisibility(View.VISIBLE);
                jobDownLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (jobContentLayoutExtra.getVisibility() == View.VISIBLE) {
                            jobRowImage.setImageResource(R.drawable.common_btn_arrow_detail_close);
                            jobContentLayoutExtra.setVisibility(View.GONE);
                        } else {
                            jobRowImage.setImageResource(R.drawable.common_btn_arrow_detail_open);
                            jobContentLayoutExtra.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                jobDownLayout.setVisibility(View.GONE);
            }
            addParttimeJobItems(mParttimeJobs, jobContentLayout, jobContentLayoutExtra);
        } else {
            jobLayout.setVisibility(View.GONE);
        }

        if (otherContacts != null && otherContacts.size() > 0) {
            otherLayout.setVisibility(View.VISIBLE);
            otherContentLayout.setVisibility(View.VISIBLE);
            otherContentLayoutExtra.setVisibility(View.GONE);

            otherContentLayout.removeAllViews();
            otherContentLayoutExtra.removeAllViews();
            if (otherContacts.size() > 3) {
                otherDownLayout.setVisibility(View.VISIBLE);
                otherDownLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otherContentLayoutExtra.getVisibility() == View.VISIBLE) {
                            otherRowImage.setImageResource(R.drawable.common_btn_arrow_detail_close);
                            otherContentLayoutExtra.setVisibility(View.GONE);
                        } else {
                            otherRowImage.setImageResource(R.drawable.common_btn_arrow_detail_open);
                            otherContentLayoutExtra.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                otherDownLayout.setVisibility(View.GONE);
            }
            addContactItems(otherContacts, otherContentLayout, otherContentLayoutExtra);
        } else {
            otherLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates the same row layout as addContactItems without a parent, so the caller adds it to a
     * container.
     */
    private View createContactItemView() {
        return LayoutInflater.from(activity).inflate(
                R.layout.act_user_info_contact_item, null);
    }

    /**
     * Builds a full-width line whose height comes from common_bg_frame_line, used between rows.
     */
    private View createDividerView() {
        View devider = new View(activity);
        devider.setBackgroundColor(getResources().getColor(R.color.dividing_line));
        devider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.common_bg_frame_line)));
        return devider;
    }

    /**
     * Does nothing until personDetail is known; otherwise runs a ReloadPersonDetailTask.
     */
    final void reloadPersonDetail() {
        if (personDetail != null) {
            com.melvenix.android.network.TaskManager.runTask(null, new ReloadPersonDetailTask(this));
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // The bar starts transparent with no title; updateTitleBarAlpha later fades in the accent
        // color and the name.
        mTitleBar.setTopTitle("");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setPopUpBtnStatus(View.GONE);

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar.setBtnStyleLight(true);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setSystemStatusBg(this);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.sendMessage_btn:
                TrackUtil.event(activity, "contact_info_sendmsg");
                openChat();
                break;
            case R.id.voip_btn:
                startVoipCall(this.mLoginContacts);
                break;
            case R.id.tv_goto_weibo://进入微博个人详情页
                // The local contactKey shadows the field: personDetail.wbUserId is used whenever
                // personDetail exists, even if that id is null, and the intent's contact key is
                // used otherwise.
                String contactKey = this.contactKey;
                if (null != personDetail) {
                    contactKey = personDetail.wbUserId;
                }

                JumpUtils.gotoWeiboUserPage(XTUserInfoFragmentActivity.this, contactKey);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: views are found before loadIntentData touches the buttons, bottom bar and
     * portrait, and click listeners are attached after both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info_detail);

        this.initActionBar(this);
        initFindViews();
        loadIntentData();
        initViewsEvent();
        //打开通讯录记录
        TrackUtil.event(this, "contact_info_open");
        TrackUtil.page(this, "用户详情");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.dornemex.eas.eclite.support.app.ActivityState.update();
        // Detaching the header drawable's callback stops it from holding a reference to the
        // destroyed view.
        headerBackground.setCallback(null);

        // Outstanding requests are cancelled so their responses are not delivered to this
        // destroyed screen.
        if (pendingRequestId != -1)
            NetworkManager.getInstance().getRequestManager().cancel(pendingRequestId, true);

        if (pendingRequestIdExtra != -1)
            NetworkManager.getInstance().getRequestManager().cancel(pendingRequestIdExtra, true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the recent-contacts refresh broadcast when needRecentRefresh is set, then
        // finishes and consumes the key. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (needRecentRefresh)
                this.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // ActivityState.update() is called on pause, on resume and on destroy alike.
        com.dornemex.eas.eclite.support.app.ActivityState.update();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.dornemex.eas.eclite.support.app.ActivityState.update();
    }
}
