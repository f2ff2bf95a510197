/*
 * Lets the user pick phone contacts, or type in phone numbers, and keeps two parallel selections:
 * selectedPersons (ContactItem entries that drive the check marks in the indexed list) and
 * selectedContacts (ContactPerson entries shown in the horizontal strip and counted on the confirm
 * button). The presenter loads, searches and filters contacts, and calls back through the
 * MobileSelectorView methods to fill these lists. onCreate runs its setup steps in a fixed order,
 * because the header, footer, adapters and listeners attach to views bound earlier. On confirm,
 * the selection either goes to ReplyContactCache and back to the caller as a result, or goes to
 * the presenter along with the group it supplied.
 */
package com.galvonex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.ContactItem;
import com.melvenix.android.util.ReplyContactCache;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.contact.adapter.LocalContactAdapter;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.contract.ContactSelectorPresenter;
import com.galvonex.ui.presenter.ContactSelectorPresenterImpl;
import com.galvonex.ui.view.MobileSelectorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the header rows, the clear button and the confirm button, and
 * as the view the presenter drives.
 */
public class MobileContactSelectorActivity extends SwipeBackActivity implements View.OnClickListener, MobileSelectorView {

    /**
     * 顶部布局容器
     */
    LinearLayout headerRoot;

    /**
     * 请求访问手机通讯录权限布局
     */
    LinearLayout permissionRoot;

    /**
     * 列表底部请求权限布局
     */
    LinearLayout permissionFooter;

    /**
     * 联系人列表数据
     */
    List<ContactItem> allPersons;

    /**
     * 已选择的人，来自通讯录和手机号输入
     */
    ArrayList<ContactPerson> selectedContacts;

    /**
     * 已选联系人
     */
    private List<ContactItem> selectedPersons;

    /**
     * ListView Header
     */
    View headerView;

    /**
     * List Header中邀请至微信
     */
    RelativeLayout wechatInviteLayout;

    /**
     * List Header 中手机通讯录联系人
     */
    LinearLayout mobileContactsLayout;

    /**
     * List Header 中输入手机号邀请
     */
    LinearLayout phoneInviteLayout;

    /**
     * List Header 中手机通讯录联系人Tip
     */
    private TextView mobileContactTip;

    /**
     * Contact List Adapter
     */
    LocalContactAdapter contactAdapter;

    /**
     * 已选择人员Adapter
     */
    SelectedPersonAdapter selectedAdapter;

    /**
     * 通讯录搜索框
     */
    EditText searchEditText;

    /**
     * 清除搜索框文字
     */
    ImageView searchClearButton;

    /**
     * 搜索按钮
     */
    TextView searchButton;

    /**
     * 本地联系人
     */
    IndexableListView contactListView;

    /**
     * 已选择联系人列表
     */
    private HorizontalListView selectedListView;

    /**
     * 群组
     */
    Group group;

    /**
     * 确定按钮
     */
    TextView confirmButton;

    /**
     * 调用联系人Activity类型，选择单个联系人类型与创建群组方式不同
     */
    private boolean isFromPersonSelect = false;

    /**
     * 手机通讯录Presenter
     */
    ContactSelectorPresenter presenter;

    /**
     * Request code for the phone-number entry screen. onActivityResult switches on it, and a case
     * label needs a constant, so the field stays final with a literal initializer.
     */
    public final int inviteRequestCode = 1;

    /**
     * 收到邀请入群广播后关闭页面
     */
    private BroadcastReceiver inviteJoinReceiver = new BroadcastReceiver() {
        // Registered in onCreate for the invite-join action and unregistered in onDestroy; it
        // closes the screen without setting any result.
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * 关闭当前Activity，如果来自联系人选择则缓存已选联系人并返回结果
     */
    final void finishWithResult() {
        // A result is set only in person-select mode. The result intent carries no extras, because
        // the chosen people travel through the ReplyContactCache singleton. In invite mode the
        // screen just finishes.
        if (isFromPersonSelect) {
            Intent intent = new Intent();
            if (selectedContacts != null) {
                ReplyContactCache.getInstance().setPersons(selectedContacts);
            }
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * 移除已选择联系人，更新底部确定按钮状态
     */
    final void removeSelectedContact(ContactPerson person) {
        // With a null person or list nothing happens, not even an adapter refresh.
        if (person != null && selectedContacts != null) {
            if (selectedContacts.contains(person)) {
                selectedContacts.remove(person);
            }
            selectedAdapter.notifyDataSetChanged();
            // The strip holds ContactPerson objects and the list holds ContactItem objects, so the
            // matching check mark is found by comparing id strings; only the first match is
            // removed.
            String id = person.id;
            if (!StringUtils.isEmpty(id)) {
                if (selectedPersons != null) {
                    for (int i = 0; i < selectedPersons.size(); i++) {
                        if (selectedPersons.get(i).getId().equals(id)) {
                            selectedPersons.remove(i);
                            break;
                        }
                    }
                    contactAdapter.setSelectedPersons(selectedPersons);
                    contactAdapter.notifyDataSetChanged();
                }
                // The confirm button is refreshed only on this branch, that is, when the removed
                // person has a non-empty id.
                updateConfirmButton(selectedContacts);
            }
        }
    }

    /**
     * Binds the static views; the confirm button starts disabled until updateConfirmButton sees a
     * non-empty selection.
     */
    private void initViews() {
        contactListView = (IndexableListView) findViewById(R.id.lv_cloudhub_all);
        contactListView.setDivider(null);
        contactListView.setDividerHeight(0);
        contactListView.setFastScrollEnabled(true);
        searchButton = (TextView) findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);

        searchEditText = (EditText) findViewById(R.id.txtSearchedit);
        searchClearButton = (ImageView) findViewById(R.id.search_header_clear);
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        confirmButton.setFocusable(false);
        confirmButton.setClickable(false);
        confirmButton.setEnabled(false);

        // Each edit goes to the presenter's search. The presenter exists once onCreate has run
        // initPresenter.
        addSearchWatcher();

        // Returning false leaves the touch unconsumed, so the list still scrolls and item clicks
        // still fire after the keyboard is hidden.
        contactListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) MobileContactSelectorActivity.this
                        .getSystemService(INPUT_METHOD_SERVICE);
                // With no focused view there is no window token to hide the keyboard from, so this
                // step is skipped.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(MobileContactSelectorActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
    }

    /**
     * 更新确定按钮状态
     */
    private void updateConfirmButton(List<ContactPerson> list) {
        // For example, three selected people enable the button and show "开始(3)"; a null or empty
        // list disables it and shows the plain label.
        if (list != null && list.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setFocusable(true);
            confirmButton.setText("开始(" + list.size() + ")");

        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setFocusable(false);
            confirmButton.setText("开始");
        }
    }

    /**
     * Each adapter keeps a reference to the very list the activity later mutates. That is why the
     * show methods clear and refill these lists and then notify, rather than replacing them.
     */
    private void initAdapters() {
        allPersons = new ArrayList<>();
        selectedContacts = new ArrayList<>();
        selectedPersons = new ArrayList<>();
        contactAdapter = new LocalContactAdapter(this, allPersons);
        // Multi-choice with visible check boxes, so several contacts can be ticked at once.
        contactAdapter.setSingleChoice(false);
        contactAdapter.setShowCheckBox(true);
        contactListView.setAdapter(contactAdapter);

        selectedAdapter = new SelectedPersonAdapter(this, selectedContacts);
        selectedListView.setAdapter(selectedAdapter);
    }

    /**
     * 添加或移除联系人
     */
    final void toggleContact(ContactItem item) {
        // The suffix is appended only when it is missing, so repeated toggles never stack it: for
        // example, "123" becomes "123_yzjend" once. The ContactItem itself is changed, so its list
        // row keeps the suffixed id.
        if (item != null && selectedPersons != null) {
            if (!item.getId().endsWith("_yzjend")) {
                item.setId(item.getId() + "_yzjend");
            }
            //本地联系人
            if (presenter.isItemSelected(item, selectedPersons)) {
                selectedPersons.remove(item);
            } else {
                selectedPersons.add(item);
            }
            contactAdapter.setSelectedPersons(selectedPersons);
            contactAdapter.notifyDataSetChanged();
            //已选择联系人列表
            ContactPerson person = presenter.toContactPerson(item);
            if (person != null && selectedContacts != null) {
                if (presenter.isContactSelected(person, selectedContacts)) {
                    for (int i = 0; i < selectedContacts.size(); i++) {
                        if (selectedContacts.get(i).id.equals(person.id)) {
                            selectedContacts.remove(i);
                            break;
                        }
                    }
                } else {
                    selectedContacts.add(person);
                }
                selectedAdapter.notifyDataSetChanged();
            }
            updateConfirmButton(selectedContacts);
        }
    }

    /**
     * The header rows exist only after addHeaderView has run, so this must be called after it.
     */
    private void setListeners() {
        wechatInviteLayout.setOnClickListener(this);
        mobileContactsLayout.setOnClickListener(this);
        phoneInviteLayout.setOnClickListener(this);
        searchClearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Rows whose tag is not a ContactItem, including a null tag, are ignored, so such
                // clicks never reach toggleContact.
                if (view == null || !(view.getTag() instanceof ContactItem)) {
                    return;
                }
                ContactItem item = (ContactItem) view.getTag();
                if (item == null) {
                    return;
                }
                toggleContact(item);
            }
        });
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into selectedContacts, because that list backs
                // selectedAdapter.
                removeSelectedContact(selectedContacts.get(position));
            }
        });
    }

    /**
     * Created last in onCreate, because the view callbacks it drives write into allPersons and the
     * selection lists and notify contactAdapter and selectedAdapter.
     */
    private void initPresenter() {
        presenter = new ContactSelectorPresenterImpl(this);
        presenter.attachView(this);
        presenter.loadContacts();
    }

    private void addSearchWatcher() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence content, int start, int before, int count) {
                // The trimmed text is sent on every change. Pressing the clear button sets "",
                // which arrives here as an empty query.
                presenter.search(content.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to false, which means invite mode: the header stays visible
            // and confirm goes to the presenter.
            isFromPersonSelect = intent.getBooleanExtra("intent_isfrom_personcontactselect", false);
        }
    }

    /**
     * Needs contactListView from initViews and isFromPersonSelect from readIntentExtras. It hides
     * the mobile-contacts row and shows the tip, and in person-select mode hides the whole header
     * root.
     */
    private void addHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = (LinearLayout) inflater.inflate(R.layout.act_mobilecontact_selector_header,
                null);
        headerRoot = (LinearLayout) headerView.findViewById(R.id.ll_selector_header_root);
        wechatInviteLayout = (RelativeLayout) headerView.findViewById(R.id.ll_wechat_invite);
        mobileContactsLayout = (LinearLayout) headerView.findViewById(R.id.ll_mobile_contacts);
        phoneInviteLayout = (LinearLayout) headerView.findViewById(R.id.ll_input_phoneinvite);

        mobileContactTip = (TextView) headerView.findViewById(R.id.tv_mobile_contactinvite_tip);
        mobileContactTip.setVisibility(View.VISIBLE);
        mobileContactsLayout.setVisibility(View.GONE);
        contactListView.addHeaderView(headerView);
        if (isFromPersonSelect) {
            headerRoot.setVisibility(View.GONE);
        }
    }

    /**
     * The permission prompt in the footer stays hidden until the presenter calls
     * setPermissionVisible(true).
     */
    private void addFooterView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        permissionFooter = (LinearLayout) inflater.inflate(R.layout.mobile_contact_selector_permission,
                null);
        permissionRoot = (LinearLayout) permissionFooter.findViewById(R.id.ll_mobile_permission_root);
        permissionRoot.setVisibility(View.GONE);
        contactListView.addFooterView(permissionFooter);
    }

    @Override
    public void showSelectedContacts(List<ContactPerson> list) {
        // Any non-null list is accepted, so an empty list clears the strip and disables the
        // confirm button.
        if (list != null && list.size() >= 0) {
            if (selectedContacts == null) {
                selectedContacts = new ArrayList<>();
            }
            selectedContacts.clear();
            selectedContacts.addAll(list);
            selectedAdapter.notifyDataSetChanged();
            updateConfirmButton(selectedContacts);
        }
    }

    @Override
    public void showSelectedPersons(List<ContactItem> list) {
        // Unlike showSelectedContacts, an empty or null list is ignored here, so existing check
        // marks stay.
        if (list != null && list.size() > 0) {
            if (selectedPersons == null) {
                selectedPersons = new ArrayList<>();
            }
            selectedPersons.clear();
            selectedPersons.addAll(list);
            contactAdapter.setSelectedPersons(selectedPersons);
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPermissionVisible(boolean visible) {
        if (visible) {
            permissionRoot.setVisibility(View.VISIBLE);
        } else {
            permissionRoot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("选择联系人");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean isActivityFinishing() {
        return this.isFinishing();
    }

    @Override
    public void showPersons(List<ContactItem> list, boolean clearIfEmpty) {
        // An empty or null list empties the contact list only when clearIfEmpty is true; the
        // adapter is notified in every case.
        if (list != null && list.size() > 0) {
            if (allPersons != null) {
                allPersons.clear();
                allPersons.addAll(list);
            }
        } else if (clearIfEmpty && allPersons != null) {
            allPersons.clear();
        }
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void filterByLetter(String letter) {
        // After filtering, the fast-scroll sections are rebuilt from the adapter so the side index
        // matches the filtered rows.
        if (letter != null && contactListView != null && contactAdapter != null) {
            contactAdapter.filter(letter);
            if (contactListView.getmScroller() != null) {
                contactListView.getmScroller().setSections((String[]) contactAdapter.getSections());
            }
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_wechat_invite:
                presenter.inviteByWechat(group);
                break;
            case R.id.ll_input_phoneinvite:
                Intent intent = new Intent();
                intent.setClass(this, InvitesPhoneNumberActivity.class);
                // The extra tells the entry screen where it was opened from; the typed name and
                // phone come back through onActivityResult.
                intent.putExtra("intent_is_from_mobilecontactselector", true);
                startActivityForResult(intent, inviteRequestCode);
                break;
            case R.id.search_header_clear:
                searchEditText.setText("");
                break;
            case R.id.confirm_btn:
                // Unlike the back path, this result carries intent_is_confirm_to_end=true, so the
                // caller can tell a confirm apart from a back press.
                if (isFromPersonSelect) {
                    Intent resultIntent = new Intent();
                    ReplyContactCache.getInstance().setPersons(selectedContacts);
                    resultIntent.putExtra("intent_is_confirm_to_end", true);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    // The group is pushed into the presenter just before confirm. It holds
                    // whatever setGroup last received, and null if setGroup never ran.
                    presenter.setGroup(group);
                    presenter.confirmSelected(selectedContacts);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilecontact_selector);
        initActionBar(this);
        readIntentExtras();
        initViews();
        addHeaderView();
        addFooterView();
        initAdapters();
        setListeners();
        initPresenter();
        // The receiver closes this screen when the invite-join broadcast arrives.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.share.invitejoingroup");
        registerReceiver(inviteJoinReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(inviteJoinReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case inviteRequestCode:
                // A cancelled entry or missing data adds nothing.
                if (data != null && resultCode == RESULT_OK) {
                    String name = data.getStringExtra("result_name_back");
                    String phone = data.getStringExtra("result_phone_back");
                    ContactPerson contact = new ContactPerson();
                    // The id is the current time in milliseconds as a decimal string, which gives
                    // the typed entry an id for the id-based removal code.
                    contact.id = System.currentTimeMillis() + "";
                    contact.defaultPhone = phone;
                    // A blank name falls back to the phone, so name "" and phone "5551234" show as
                    // "5551234". The entry goes only into the strip, not into selectedPersons.
                    contact.name = StringUtils.isEmpty(name) ? phone : name;
                    if (selectedContacts == null) {
                        selectedContacts = new ArrayList<>();
                    }
                    selectedContacts.add(contact);
                    selectedAdapter.notifyDataSetChanged();

                    updateConfirmButton(selectedContacts);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 需在 finish 之前设置返回结果
        finishWithResult();
        super.onBackPressed();
    }
}
