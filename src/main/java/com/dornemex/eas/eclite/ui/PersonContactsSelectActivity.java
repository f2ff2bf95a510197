/*
 * Lets the user pick one or more contacts from a scrollable contact list, from a live search, or
 * from sub-screens, and hands the selection back or starts a chat or share with it. The ids and
 * Person objects of the current picks are kept in two parallel lists that every selection path
 * updates. A horizontal strip, the confirm button's count and both list adapters are refreshed
 * from those lists. Typing feeds a background SearchThread, which waits until the keyword settles,
 * runs the search off the main thread and posts the results back through mHandler. On confirm, the
 * launch extras decide whether the picks are returned as a result, shared, sent to the server or
 * opened as a chat.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dailog.LoadingDialog;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.AsyncLoadContactListener;
import com.melvenix.android.network.ContactLoader;
import com.melvenix.android.network.ContactResult;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ContactsListAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.SearchController;
import com.melvenix.android.utils.ActivityLauncher;
import com.melvenix.android.util.GroupHelper;
import com.melvenix.android.util.ProgressHelper;
import com.melvenix.android.util.ReportHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.TextChecker;
import com.melvenix.client.R;
import com.dornemex.base.config.prefs.LoginPrefs;
import com.dornemex.common.config.prefs.SessionStore;
import com.dornemex.eas.eclite.adapter.common.BaseContactAdapter;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.GroupInfo;
import com.dornemex.eas.eclite.model.Person;
import com.dornemex.eas.eclite.model.ShareInfo.ShareType;
import com.dornemex.eas.eclite.model.ShareMessage;
import com.dornemex.eas.eclite.request.PluginsRequest;
import com.dornemex.eas.eclite.request.PluginsResponse;
import com.dornemex.eas.eclite.request.admin.SetAdminRequest;
import com.dornemex.eas.eclite.request.admin.SetAdminResponse;
import com.dornemex.eas.eclite.search.PinyinUtils;
import com.dornemex.eas.eclite.search.SearchEngine;
import com.melvenix.android.domain.SearchItem;
import com.dornemex.eas.eclite.support.net.ActionCallbackImplWhite;
import com.dornemex.eas.eclite.support.net.ActionCallbackNetwork;
import com.dornemex.eas.eclite.support.net.JsonResponse;
import com.dornemex.eas.eclite.support.net.KDException;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.utils.ErrorNotifier;
import com.dornemex.eas.eclite.ui.utils.LogHelper;
import com.dornemex.eas.eclite.ui.utils.StringChecker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class PersonContactsSelectActivity extends SwipeBackActivity {

    String lastSortKey;
    /**
     * Default sort mode, replaced in initContent by the stored preference; buildSectionMap only
     * creates sections for "A" and "B".
     */
    String sortMode = "A";
    /**
     * 1 while the contact list is shown, 2 while the search bar is open; clickListener and
     * handleBack switch it.
     */
    int mIndex = 1;
    /**
     * One character per vertical band of the alphabet button; the touch handler maps a Y position
     * to an index in this string.
     */
    String alphabetIndex = "!*ABCDEFGHJKLMNOQRSTVWXYZb";
    LoadingDialog loadingDialog = null;
    // 为 1 时表示分享模式
    int actionType = 0;
    ImageView alphabetButton;
    EditText searchEdit;
    /**
     * Rebuilt empty by every buildSectionMap call; a TreeMap so fillAllPersons walks sections in
     * key order, e.g. "!" before "*" before "A" to "Z" before "b".
     */
    TreeMap<String, List<Person>> sectionMap;
    FrameLayout personListFrame;
    LinearLayout searchBar;
    ListView personListView;
    SearchController searchController;
    GroupInfo group;
    List<Person> favoritePersons;
    List<Person> recentPersons;
    List<Person> candidatePersons;
    List<Person> allPersons;
    ListView searchListView;
    LinearLayout headerView;
    /**
     * Parallel to selectedIds: index i of both lists always refers to the same person, which the
     * selected strip's click handler depends on.
     */
    List<Person> selectedPersons = new ArrayList<Person>();// 当前选中的人
    TextView cancelBtn;
    /**
     * Static, so one login preference instance serves as the key source for the keyboard flag in
     * every instance of this screen.
     */
    static LoginPrefs appConfig = LoginPrefs.getInstance();
    SearchThread searchThread;
    PersonAdapter searchResultAdapter;
    ContactsListAdapter personListAdapter;// 通讯录列表
    boolean isSetAdminMode = false;
    /**
     * Shared by reference with ContactsListAdapter, so the adapter sees every change here after a
     * notifyDataSetChanged.
     */
    private List<String> selectedIds = new ArrayList<String>();// 已选的人的id列表
    private Context mContext;
    private Intent intent;
    private SessionStore keyboardConfig = SessionStore.getInstance();
    private TextView confirmBtn;
    private Bundle extras;
    private String appid = "";
    private String sharedObject = "";
    private HorizontalListView selectedListView;
    private SelectedPersonAdapter selectedAdapter;
    private String fromType;
    private String groupAction = "";
    private int pendingState = 0;
    private String lastKeyword = "";
    private TextView searchHintView;
    boolean searchKeyboardOn = true;
    boolean lastKeyboardState = true;
    private ShareMessage shareMessage = null;
    boolean multipleChoice = true;
    private boolean isInitSelectOnCreate;
    private Uri mUri;
    /**
     * Static and shared by isBlacklisted and filterBlacklist; set from the launch intent in
     * onCreate and cleared and set to null in onDestroy, so any later static call stops filtering.
     */
    public static ArrayList<String> lightAppBlacklist;
    ArrayList<String> lightAppWhitelist;
    private String theme;
    /**
     * True once the search result list has been scheduled to show; searchKeyword checks it so
     * repeated searches do not queue more show calls.
     */
    private boolean searchListShown;


    /**
     * 隐藏搜索结果列表和取消按钮
     */
    final void hideSearchView() {
        // Reset here so the next completed search shows the result list again.
        searchListShown = false;
        findViewById(R.id.person_select_list_view).setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);

    }

    /**
     * The flag is set at once, but the views change only after a 100 ms delay posted to mHandler;
     * searchKeyword calls this from the search thread, so the post also moves the view change onto
     * the main thread.
     */
    private void showSearchResultsDelayed() {
        searchListShown = true;
        mHandler.postDelayed(new Runnable() {
            public void run() {
                findViewById(R.id.person_select_list_view).setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * Needs searchThread to exist: every listener here synchronizes on it, so initContent must run
     * before this, or the synchronized blocks would throw on a null monitor.
     */
    private void bindSearchListeners() {

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus wakes the search thread and hides old results; losing focus brings
                // the result list back after the delay.
                if (hasFocus) {
                    pendingState = 3;
                    // notifyAll may only be called while holding the thread object's monitor,
                    // hence the synchronized block.
                    synchronized (searchThread) {
                        searchThread.notifyAll();
                    }
                    hideSearchView();
                } else {
                    showSearchResultsDelayed();
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // The lock is held across setKeyword, whose own synchronized block takes the same
                // monitor again; Java monitors are re-entrant, so this does not deadlock.
                synchronized (searchThread) {
                    // An empty text, e.g. after the clear button sets "", hides the clear button
                    // and the results instead of searching; the thread's keyword stays the old
                    // value, so no search runs for the empty string.
                    if (StringUtils.isEmpty(s.toString())) {
                        findViewById(R.id.search_header_clear).setVisibility(View.GONE);
                        pendingState = 3;
                        searchThread.notifyAll();
                        hideSearchView();
                        return;
                    }
                    searchThread.setKeyword(s.toString());
                    searchThread.notifyAll();
                    findViewById(R.id.search_header_clear).setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * 处理返回：关闭搜索栏，或退出界面
     */
    final void handleBack() {
        // With the search bar open, back only leaves search mode and keeps the screen; the
        // keyboard preference is saved so the next opening of search reuses it.
        if (searchBar.getVisibility() == View.VISIBLE) {
            mIndex = 1;
            personListFrame.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);
            hideKeyboard();
            SessionStore.getInstance().putBoolean(appConfig.getUserKey(), "sreach_select_keyboard", searchKeyboardOn);
            lastKeyboardState = searchKeyboardOn;
            // Posted so the jump to the top runs after the list frame has become visible and been
            // laid out again.
            personListView.post(new Runnable() {
                @Override
                public void run() {
                    personListView.setSelection(0);
                }
            });
        } else {
            // Launched from a share URI: the broadcast is received by every registered instance of
            // this screen, this one included, before returning to the home screen.
            if (mUri != null && mUri.toString().startsWith("cloudhub://share")) {
                sendBroadcast(new Intent("light_app_share"));
                HomeMainFragmentActivity.backToHome();
                this.finish();
            } else
                this.finish();
        }
    }

    /**
     * On the share broadcast, leaves search mode or starts to close, then calls finish again after
     * 500 ms.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if ("light_app_share".equals(action)) {
                //回到前一页
                handleBack();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);

            }
        }
    };

    /**
     * 处理搜索栏、确认按钮和清除按钮的点击
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View view) {
            int vId = view.getId();
            switch (vId) {
                // Opens search mode; the soft keyboard is raised only if the user's stored
                // preference asks for it.
                case R.id.search_header:
                    mIndex = 2;
                    personListFrame.setVisibility(View.GONE);
                    searchBar.setVisibility(View.VISIBLE);

                    if (lastKeyboardState) {
                        searchEdit.requestFocus();
                        ((InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEdit,
                                InputMethodManager.SHOW_IMPLICIT);
                    }

                    break;
                case R.id.confirm_btn:
                    confirmSelection();
                    break;
                case R.id.search_header_clear:
                    // Clearing the text runs afterTextChanged with an empty string, which hides
                    // the results and resets the search state.
                    if (!StringUtils.isEmpty(searchEdit.getText().toString())) {
                        searchEdit.setText("");
                        searchEdit.requestFocus();
                    }
                    break;
            }
        }
    };

    /**
     * 初始化界面显示
     */
    private void initContent() {
        // Read before the confirm button is set up so the sort mode used by buildSectionMap and
        // the alphabet handler is current.
        sortMode = LoginPrefs.getInstance().getSortMode();
        if ("bottom_right".equals("top_right")) {
            confirmBtn.setVisibility(View.GONE);
            mTitleBar.setRightBtnStatus(0);
            mTitleBar.setRightBtnText("开始");
            mTitleBar.setRightBtnEnable(false);
            mTitleBar.setTopRightClickListener(clickListener);
        } else if ("bottom_right".equals("bottom_right")) {
            mTitleBar.setRightBtnStatus(4);
            // Starts disabled; toggleSelect and addSelectedPersons enable it and show the count
            // once at least one person is picked.
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setEnabled(false);
            confirmBtn.setOnClickListener(clickListener);
        }
        intent = getIntent();
        extras = intent.getExtras();
        mUri = intent.getData();
        List<Person> fromKeyPs = null;
        // Extras take priority over the data URI; in both cases a non-empty appId makes
        // prepareCreateGroup switch to group-create mode.
        if (extras != null) {
            fromType = extras.getString("intent_is_from_type_key");
            // Persons passed in by the caller become the starting selection through
            // addSelectedPersons below, after the adapters exist.
            fromKeyPs = (List<Person>) extras.getSerializable("selected_person_key");
            sharedObject = extras.getString("sharedObject");
            groupAction = extras.getString("grouplist");
            appid = extras.getString("appId");
            theme = extras.getString("theme");
            prepareCreateGroup();
        } else if (mUri != null) {
            appid = mUri.getQueryParameter("appId");
            prepareCreateGroup();
        }
        searchHintView.setHint("搜索全公司联系人");
        if (selectedPersons == null) {
            selectedPersons = new ArrayList<Person>();
        }
        if (selectedIds == null) {
            selectedIds = new ArrayList<String>();
        }
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectedAdapter = new SelectedPersonAdapter(this,
                selectedPersons);
        selectedListView.setAdapter(selectedAdapter);
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The strip shows selectedPersons, so the tapped index is the same position in
                // selectedIds; passing -1 refreshes neither main list, only the strip and the
                // button.
                toggleSelect(selectedIds.get(index), selectedPersons.get(index), -1, false, -1);
            }
        });

        favoritePersons = new ArrayList<Person>();
        recentPersons = new ArrayList<Person>();
        candidatePersons = new ArrayList<Person>();
        allPersons = new ArrayList<Person>();
        // Shares allPersons and selectedIds by reference, so fillAllPersons and the selection
        // methods only need a notifyDataSetChanged.
        personListAdapter = new ContactsListAdapter(mContext, allPersons, selectedIds, true, true);
        personListView.setAdapter(personListAdapter);
        addSelectedPersons(fromKeyPs, true);
        searchResultAdapter = new PersonAdapter(PersonContactsSelectActivity.this);
        searchListView.setAdapter(searchResultAdapter);
        searchThread = new SearchThread();
        // The thread starts 250 ms later; keystrokes before then still set its keyword and changed
        // flag, so its first loop pass skips the wait and searches at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchKeyboardOn = keyboardConfig.getBoolean(appConfig.getUserKey(), "sreach_select_keyboard", true);// 搜索联系人时是否呼出键盘 , 默认是true
                lastKeyboardState = searchKeyboardOn;
                searchThread.startSearch();
            }
        }, 250);

        loadContacts();
    }

    /**
     * 开始分享
     */
    private void shareSelected() {
        // One pick becomes a single-user share or a one-to-one chat; two or more become a
        // multi-person share or a server call; zero picks do nothing.
        List<String> ids = selectedIds;
        int s = ids.size();
        if (s == 1) {
            if (!StringUtils.isEmpty(appid)) {
                String shareObj = ShareType.GROUP.value();
                // A share object of the group type cannot go to one person, so the user is told to
                // create a group first.
                if (shareObj.equals(sharedObject)) {//不支持群组
                    ErrorNotifier.show(PersonContactsSelectActivity.this, "请先创建一个组，再分享");
                } else {
                    // The first id is the most recent pick when the selection came from
                    // toggleSelect, which inserts at the front.
                    openShareChoiceForUser(ids.toArray(new String[ids.size()])[0]);
                }
            } else {
                // 去往单人对话
                openChat(ids.toArray(new String[ids.size()])[0]);
            }
        } else if (s > 0) {
            // A share object limited to one person is rejected when several are picked.
            if (ShareType.PERSON.value().equals(sharedObject)) {
                ErrorNotifier.show(PersonContactsSelectActivity.this, "请选择个人分享");
            } else {
                if (!StringUtils.isEmpty(appid)) {
                    openShareChoiceForIds(ids.toArray(new String[ids.size()]));
                } else {
                    sendPersonIds(ids.toArray(new String[ids.size()]));
                }

            }
        }
    }

    /**
     * 关闭界面
     */
    final void closeActivity() {
        finish();
    }

    /**
     * 去往选择群组界面
     */
    final void startGroupSelect() {
        // Reuses the launch intent, so its original extras travel to the group screen along with
        // these; the result comes back under request code 291.
        intent.putExtra("is_multiple_choice", multipleChoice);
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("intent_selected_person", (Serializable) selectedPersons);
        intent.putExtra("appId", appid);
        intent.setClass(this, GroupSelectListActivity.class);
        startActivityForResult(intent, 291);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 恢复上一次已经选择的人
     */
    private void restoreSelection() {
        // Replaces whatever initContent selected from the launch extras with the
        // "intent_selected_from" list, then refreshes the strip, button and list.
        if (isInitSelectOnCreate) {
            List<Person> initSelectPersons = (List<Person>) intent.getSerializableExtra("intent_selected_from");
            copySelection(initSelectPersons);
            addSelectedPersons(initSelectPersons, true);
        }
    }

    /**
     * 选择完成，返回信息
     */
    final void confirmSelection() {
        // Group-create mode, set by prepareCreateGroup or by the "grouplist" extra, shares or
        // chats instead of returning a result.
        if (!StringUtils.isEmpty(groupAction) && "create".equals(groupAction)) {
            shareSelected();
        } else if ("is_from_create_task".equals(fromType)) {
            Intent intent = new Intent();
            intent.putExtra("get_excutor_result_key", (Serializable) this.selectedPersons);
            setResult(RESULT_OK, intent);
            finish();
        } else if ("is_from_lightapp".equals(fromType)) {
            Intent intent = new Intent();
            intent.putExtra("get_excutor_result_key", (Serializable) this.selectedPersons);
            setResult(RESULT_OK, intent);
            finish();
        } else if ("is_from_select_major".equals(fromType)) {//选择主管
            Intent intent = new Intent();
            intent.putExtra("get_excutor_result_key", (Serializable) this.selectedPersons);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("personId", selectedIds.toArray(new String[selectedIds.size()]));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 准备去创建群组
     */
    private void prepareCreateGroup() {
        // Only with a non-empty appId, so the share path in confirmSelection is taken whenever an
        // app id was supplied.
        if (!StringUtils.isEmpty(appid)) {
            this.groupAction = "create";
            GroupHelper.startCreate(this);
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so posts and messages
     * through it run on the main thread; any message reloads the contacts.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadContacts();
        }
    };

    private void reportAddSource(Person p, boolean isFromSearch, int index) {
        if (p != null) {
            ReportHelper.reportStart(this, "发起会话选人");
            if (isFromSearch) {
                ReportHelper.reportAdd(this, "session_adduser", "搜索");
            } else if (favoritePersons != null && !favoritePersons.isEmpty() && index <= favoritePersons.size()) {
                ReportHelper.reportAdd(this, "session_adduser", "收藏");
            } else if ("B".equals(sortMode) && recentPersons != null && !recentPersons.isEmpty()) {
                ReportHelper.reportAdd(this, "session_adduser", "最近联系人");
            } else {
                ReportHelper.reportAdd(this, "session_adduser", "列表选择");
            }
        }
    }

    /**
     * 切换联系人的选中与取消选中状态
     *
     * @param pid
     * @param person
     * @param listIndex 需要刷新的列表：1 联系人列表，2 搜索结果列表
     * @param isFromSearch true 搜索结果列表选中，false, 联系人列表选中
     * @param index 点击的位置
     */
    final void toggleSelect(String pid, Person person, int listIndex, boolean isFromSearch, int index) {
        // Removing uses the id's position to drop the matching Person, then removes the id by
        // value (a String argument picks remove(Object)). E.g. ids [b, a], toggling a removes
        // index 1 from selectedPersons and "a" from selectedIds.
        if (selectedIds.contains(pid)) {
            int removed_index = selectedIds.indexOf(pid);
            selectedPersons.remove(removed_index);
            selectedIds.remove(pid);
        } else if (person != null) {
            // In single-choice mode the new pick replaces the old one.
            if (!multipleChoice) {
                selectedIds.clear();
                selectedPersons.clear();
            }
            // New picks go to the front of both lists, so the strip shows the latest first.
            selectedIds.add(0, pid);
            selectedPersons.add(0, person);
            reportAddSource(person, isFromSearch, index);
        }

        selectedAdapter.notifyDataSetChanged();

        if (selectedIds.size() > 0) {
            if ("bottom_right".equals("bottom_right")) {
                confirmBtn.setText("开始(" + selectedIds.size() + ")");
                confirmBtn.setEnabled(true);
            } else if ("bottom_right".equals("top_right")) {
                mTitleBar.setRightBtnText("开始(" + selectedIds.size() + ")");
                mTitleBar.setRightBtnEnable(true);
            }
        } else {
            if ("bottom_right".equals("bottom_right")) {
                confirmBtn.setText("开始");
                confirmBtn.setEnabled(false);
            } else if ("bottom_right".equals("top_right")) {
                mTitleBar.setRightBtnText("开始");
                mTitleBar.setRightBtnEnable(false);

            }
        }

        // Only the list the click came from is refreshed; any other value refreshes neither.
        if (listIndex == 1) {
            personListAdapter.notifyDataSetChanged();
        } else if (listIndex == 2) {
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resolves the result's id through the person cache, so a result with no cached person (null)
     * is never excluded.
     */
    private boolean isSearchItemExcluded(SearchItem item) {
        if (item != null) {
            Person p = Cache.getPersonById(item.getId());
            return isBlacklisted(p);
        }
        return false;
    }

    /**
     * 复制已经选中的联系人
     *
     * @param initSelectPersons
     */
    private void copySelection(final List<Person> initSelectPersons) {
        // Replaces the selection without touching the UI; callers refresh it afterwards.
        selectedIds.clear();
        selectedPersons.clear();
        if (initSelectPersons != null) {
            for (Person person : initSelectPersons) {
                selectedIds.add(person.id);
                selectedPersons.add(person);
            }
        }
    }

    /**
     * 设置管理员模式下返回所选人员
     *
     * @param initSelectPersons
     */
    final void returnAdminResult(final List<Person> initSelectPersons) {
        // Does nothing outside admin mode; in admin mode the list must be non-null. Ids and names
        // are joined with a trailing comma, e.g. two people with wbUserIds u1 and u2 give
        // "u1,u2,".
        if (isSetAdminMode) {
            StringBuilder sb = new StringBuilder();
            StringBuilder sbName = new StringBuilder();
            for (Person person : initSelectPersons) {
                sb.append(person.wbUserId).append(",");
                sbName.append(person.name).append(",");
            }
            Intent intent = new Intent();
            intent.putExtra("key_set_admins", sb.toString());
            intent.putExtra("key_set_adminsnames", sbName.toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 过滤黑名单中的人员
     *
     * @param originPersons
     */
    public static List<Person> filterBlacklist(List<Person> originPersons) {
        // Returns the same list object when there is nothing to filter, or a new list without
        // blacklisted persons otherwise.
        if (originPersons != null && !originPersons.isEmpty() && lightAppBlacklist != null && !lightAppBlacklist.isEmpty()) {
            List<Person> filteredList = new ArrayList<Person>();
            for (Person p : originPersons) {
                if (!isBlacklisted(p)) {
                    filteredList.add(p);
                }
            }

            return filteredList;
        }
        return originPersons;
    }


    /**
     * 读取上一个界面传入的参数
     *
     * @param intent
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            // 得到需要分享的信息
            shareMessage = (ShareMessage) intent.getSerializableExtra("ShareMsg");
            // 1 means share mode, which makes openChat and openGroupChat hand the ShareMessage on
            // instead of opening a chat.
            actionType = intent.getIntExtra("ActionType", 0);
            // 是否是多选
            multipleChoice = intent.getBooleanExtra("is_multiple_choice", true);
            //是否在创建时，恢复已选人
            isInitSelectOnCreate = intent.getBooleanExtra("is_initselectpersononcreate_choice", false);
        }
    }

    final void startOrgSelect(String orgId) {
        // Builds a fresh intent, unlike startGroupSelect, so no launch extras are carried to the
        // org screen; the result returns under request code 291.
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("orgId", orgId);
        intent.putExtras(b);
        intent.putExtra("is_multiple_choice", multipleChoice);
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("intent_selected_person", (Serializable) selectedPersons);
        // Tells the org screen whether this screen is in share mode.
        intent.putExtra("intent_is_confirm_to_share", 1 == actionType);
        intent.putExtra("fromwhere", "department");
        intent.setClass(this, NavOrgActivity.class);
        startActivityForResult(intent, 291);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 选中多个联系人时调用
     *
     * @param persons
     * @param isRestore
     */
    final void addSelectedPersons(final List<Person> persons, boolean isRestore) {
        // A restore replaces the whole selection; otherwise new persons are added after the
        // current picks.
        if (isRestore) {
            selectedIds.clear();
            selectedPersons.clear();
        }
        // The strip, button and list are refreshed only when a list is given.
        if (persons != null) {
            for (Person person : persons) {
                // Persons already picked, matched by id, are skipped, so duplicates in the input
                // or the current selection are added only once.
                if (selectedIds.contains(person.id) == false) {
                    selectedIds.add(person.id);
                    selectedPersons.add(person);
                }
            }

            selectedAdapter.notifyDataSetChanged();
            if (selectedIds.size() > 0) {
                if ("bottom_right".equals("bottom_right")) {
                    confirmBtn.setText("开始(" + selectedIds.size() + ")");
                    confirmBtn.setEnabled(true);
                } else if ("bottom_right".equals("top_right")) {
                    mTitleBar.setRightBtnText("开始(" + selectedIds.size() + ")");
                    mTitleBar.setRightBtnEnable(true);
                }
            } else {
                if ("bottom_right".equals("bottom_right")) {
                    confirmBtn.setText("开始");
                    confirmBtn.setEnabled(false);
                } else if ("bottom_right".equals("top_right")) {
                    mTitleBar.setRightBtnText("开始");
                    mTitleBar.setRightBtnEnable(false);
                }
            }

            personListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送人员ID
     *
     * @param ids
     */
    private void sendPersonIds(String[] ids) {
        // Each id goes into both the request and the response object before sending.
        PluginsRequest requestPulgins = new PluginsRequest();
        PluginsResponse responsePulgins = new PluginsResponse();
        for (int i = 0; i < ids.length; i++) {
            requestPulgins.addId(ids[i]);
            responsePulgins.addId(ids[i]);
        }
        // On success the caller gets the string "success" under "personId", not the id array that
        // confirmSelection returns.
        NetClient.send(this, requestPulgins, responsePulgins, new ActionCallbackNetwork(this) {

            @Override
            public void onSuccess(JsonResponse response) {
                //返回结果
                Intent resultIntent = new Intent();
                resultIntent.putExtra("personId", "success");
                PersonContactsSelectActivity.this.setResult(RESULT_OK, resultIntent);
                finish();
            }

            @Override
            public void onError(KDException exception) {
                ErrorNotifier.showFromAction(PersonContactsSelectActivity.this, exception);
            }
        });
    }

    /**
     * 去往单人对话
     *
     * @param pid
     */
    private void openChat(String pid) {
        if (1 == actionType) {
            ActivityLauncher.launch(this, shareMessage, pid);
        } else {
            Intent intent = new Intent();
            // The person's details come from the cache and fill the chat screen's title, header
            // and phone extras.
            Person person = Cache.getPersonDetail(pid);
            intent.putExtra("userId", pid);
            intent.putExtra("header", person);
            intent.putExtra("extra_group_type", 1);
            intent.putExtra("title", person.name);
            intent.putExtra("hasOpened", person.hasOpened);
            intent.putExtra("defaultPhone", person.defaultPhone);
            intent.setClass(this, ChatActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            // Calls the base finish, bypassing this class's finish, so the keyboard flag is not
            // saved and the slide-in transition above is kept.
            super.finish();
        }
    }

    /**
     * 选择分享的类别（单人）
     *
     * @param pid
     */
    private void openShareChoiceForUser(String pid) {
        // Mutates the launch intent, so all its extras also go to the share-choice dialog; request
        // code 1 closes this screen on RESULT_OK.
        intent.putExtra("userId", pid);
        intent.setClass(this, DialogShareChoiceActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 执行搜索
     *
     * @param keyword
     */
    private void searchKeyword(String keyword) {
        // Runs on the search thread. lastKeyword is updated before searching, so a keyword that
        // throws is not retried until the text changes.
        if (keyword != null) {
            lastKeyword = keyword;
            try {
                long startTime = System.currentTimeMillis();
                List<SearchItem> result = SearchEngine.getInstance().search(keyword);
                LogHelper.i("T9", "search " + keyword + " use: " + (System.currentTimeMillis() - startTime));
                if (result != null) {
                    // Blacklisted people are dropped before the adapter sees the results.
                    List<SearchItem> filteredList = new LinkedList<SearchItem>();
                    for (SearchItem item : result) {
                        if (!isSearchItemExcluded(item)) {
                            filteredList.add(item);

                        }
                    }
                    // Adapter changes must happen on the main thread, so the filtered list is
                    // handed over through mHandler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            searchResultAdapter.setLists(filteredList);
                            searchResultAdapter.notifyDataSetChanged();
                            LogHelper.i("T9", keyword + "Got " + filteredList.size() + " search result");
                        }
                    });

                    LogHelper.d("T9", "Search Error==" + searchListShown);
                    // Shows the result list only once per search session; hideSearchView resets
                    // the flag.
                    if (!searchListShown) {
                        showSearchResultsDelayed();
                    }

                }
            } catch (Exception ex) {
                LogHelper.e("T9", "Search Error!", ex);
            }
        }
    }

    /**
     * 选择分享的类别
     *
     * @param personIdArray
     */
    private void openShareChoiceForIds(String[] personIdArray) {
        intent.putExtra("personIdArray", personIdArray);
        intent.setClass(this, DialogShareChoiceActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * 赋值给界面控件
     */
    private void initFindViews() {
        alphabetButton = (ImageView) findViewById(R.id.alphabetButton);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        personListFrame = (FrameLayout) findViewById(R.id.person_list_frame);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        // Search mode starts closed; the search_header click opens it.
        searchBar.setVisibility(View.GONE);
        personListView = (ListView) findViewById(R.id.person_list_view);
        // Inflated without a parent and added as a non-selectable header, so taps on it do not
        // reach the list's item click handler.
        headerView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.person_contacts_select_header_xt, null);
        // Without an org id, the group entry and its divider are hidden.
        if (StringUtils.isEmpty(CurrentUser.get().orgId)) {
            headerView.findViewById(R.id.message_lxr_apartment_layout).setVisibility(View.GONE);
            headerView.findViewById(R.id.item_org_dept_diver).setVisibility(View.GONE);
        }
        personListView.addHeaderView(headerView, null, false);
        searchHintView = (TextView) headerView.findViewById(R.id.txtSearchedit);
        searchListView = (ListView) findViewById(R.id.person_select_list_view);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);

        searchController = new SearchController(this, null, searchEdit, "发起会话搜索");

    }

    /**
     * 绑定监听点击事件
     */
    private void initViewsEvent() {
        // Touching the result list hides the keyboard so more results are visible.
        searchListView.setOnTouchListener(listTouchListener);

        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Header rows shift list positions; e.g. with one header, tap position 3 is
                // allPersons index 2, and the header itself gives -1 and is ignored.
                int position = index - personListView.getHeaderViewsCount();
                if (position < 0 || position >= allPersons.size()) {
                    return;
                }
                Person person = allPersons.get(position);
                toggleSelect(person.id, person, 1, false, position);

            }
        });

        findViewById(R.id.search_header).setOnClickListener(clickListener);
        findViewById(R.id.search_header_clear).setOnClickListener(clickListener);

        cancelBtn = (TextView) findViewById(R.id.searchBtn);
        cancelBtn.setText(R.string.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With text present, cancel only clears it and hides results; with an empty field
                // it acts like back.
                if (searchEdit != null && !StringUtils.isEmpty(searchEdit.getText().toString())) {
                    searchEdit.setText("");
                    hideSearchView();
                } else
                    PersonContactsSelectActivity.this.handleBack();
            }
        });

        headerView.findViewById(R.id.message_lxr_organization_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startOrgSelect(CurrentUser.get().orgId);
            }
        });

        headerView.findViewById(R.id.message_lxr_apartment_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startGroupSelect();
            }
        });

        headerView.findViewById(R.id.message_lxr_huihua_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reuses the launch intent, so the recent-chat screen also gets the original
                // extras plus app id, share object and theme.
                intent.setClass(mContext, RecentChatActivity.class);
                intent.putExtra("appId", appid);
                intent.putExtra("sharedObject", sharedObject);
                intent.putExtra("theme", theme);
                startActivityForResult(intent, 291);
            }
        });

        alphabetButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {

                String word;
                int currSize;// 当前字母位置
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Maps the touch's share of the button height to a character. E.g. height
                        // 520, y 100: 26 * 100 / 520 = 5, so index 5, "D", is looked up.
                        currSize = (int) (alphabetIndex.length() * (event.getY() / alphabetButton.getHeight()));
                        if (currSize >= 0 && currSize < alphabetIndex.length()) {
                            word = alphabetIndex.substring(currSize, currSize + 1);
                            // Jumps to the top of the list.
                            if ("!".equals(word)) {
                                currSize = 0;
                            } else if ("*".equals(word)) {
                                if (candidatePersons != null && !candidatePersons.isEmpty()) {
                                    // Adds the character's own index (1) to the section position;
                                    // e.g. "*" found at 0 scrolls to 1, and a missing "*" (-1)
                                    // scrolls to 0.
                                    currSize = findSectionPosition(word) + currSize;
                                } else {
                                    currSize = 0;
                                }
                            } else if ("b".equals(word)) {

                                if (("!".equals(sortMode) || (("*".equals(sortMode))) ||
                                        ("A".equals(sortMode))) &&
                                        (recentPersons != null && !recentPersons.isEmpty())) {
                                    // Skips past the recent contacts after the "*" section; e.g. 3
                                    // recent persons with "*" at 0 and this character at index 25
                                    // give 28.
                                    currSize = recentPersons.size() + findSectionPosition("*") + currSize;
                                } else {
                                    currSize = 0;
                                }
                            } else if (allPersons == null || allPersons.isEmpty()) {
                                currSize = 0;
                            } else {
                                int s = findSectionPosition(word);

                                // The header count is added to the section's index in allPersons.
                                // For example, "E" found at index 40 scrolls to 41. A missing
                                // section does not scroll.
                                if (s < 0) {
                                    break;
                                }
                                currSize = s + personListView.getHeaderViewsCount();
                            }

                            // Touches outside the button's height give an index out of range and
                            // do not scroll.
                            personListView.setSelection(currSize);
                        }
                        break;
                }
                // Returns false so the button keeps getting the rest of the gesture, such as
                // ACTION_MOVE.
                return false;
            }
        });

        bindSearchListeners();
    }

    // 触摸搜索结果列表时隐藏软键盘
    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {

        public boolean onTouch(View view, MotionEvent event) {
            // Posted because a touch listener runs during event dispatch; false lets the list
            // still scroll and take clicks.
            mHandler.post(new Runnable() {
                public void run() {
                    hideKeyboard();
                }
            });
            return false;
        }
    };

    /**
     * Matches on the person's oid; with no blacklist or a null person, nobody is excluded.
     */
    public static boolean isBlacklisted(Person p) {
        if (lightAppBlacklist == null || lightAppBlacklist.isEmpty() || p == null) {
            return false;
        }

        String oid = p.oid;
        if (lightAppBlacklist.contains(oid)) {
            return true;
        }
        return false;
    }

    /**
     * 创建时把当前用户设为管理员，否则进入组织架构选择
     *
     * @param orgId
     * @param isCreate
     */
    final void openOrgOrShare(String orgId, boolean isCreate) {
        // In create mode the current user is made admin on the server and the contacts are
        // reloaded on success; otherwise the org picker opens.
        if (isCreate) {
            ProgressHelper.getInstance().showProgress(this, "正在操作...");
            SetAdminRequest request = new SetAdminRequest();
            ArrayList<String> ids = new ArrayList<String>();
            String currentId = CurrentUser.get().id;
            ids.add(currentId);
            // A one-element JSON array of the user's id, e.g. id "u7" gives ["u7"].
            JSONArray array = new JSONArray(ids);
            if (array != null) {
                request.ids = array.toString();
                NetClient.send(request, new SetAdminResponse(), new ActionCallbackImplWhite(this) {

                    @Override
                    public void onSuccess(JsonResponse response) {
                        loadContacts();
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error, so the progress dialog closes in both
                        // cases.
                        ProgressHelper.getInstance().hideProgress();
                    }

                    @Override
                    public void onError(KDException exception) {
                        ErrorNotifier.showFromAction(PersonContactsSelectActivity.this, exception);
                    }
                });
            }
        } else {
            startOrgSelect(orgId);
        }
    }

    /**
     * 打开群组会话，分享模式下分享到该群组
     *
     * @param group
     */
    final void openGroupChat(GroupInfo group) {
        // In share mode the ShareMessage goes to the group instead of opening its chat.
        if (1 == actionType) {
            ActivityLauncher.launch(this, shareMessage, group);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ChatActivity.class);
            intent.putExtra("isCreate", true);
            intent.putExtra("groupId", group.groupId);
            intent.putExtra("header", group);
            intent.putExtra("title", group.groupName);
            // A group with one participant also passes that participant's id.
            if (group.paticipant.size() == 1) {
                intent.putExtra("userId", group.paticipant.get(0).id);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            // Base finish, as in openChat, so the keyboard flag is not saved here.
            super.finish();
        }

    }


    /*
     * 构造通讯录侧边栏条目
     */
    private void buildSectionMap() {
        sectionMap = new TreeMap<String, List<Person>>();
        // Mode "A" gets 29 empty sections, mode "B" two, any other mode none; the TreeMap keeps
        // them in character order whatever the put order.
        if ("A".equals(sortMode)) {
            sectionMap.put("!", new ArrayList<Person>());
            sectionMap.put("*", new ArrayList<Person>());
            sectionMap.put("A", new ArrayList<Person>());
            sectionMap.put("B", new ArrayList<Person>());
            sectionMap.put("C", new ArrayList<Person>());
            sectionMap.put("D", new ArrayList<Person>());
            sectionMap.put("E", new ArrayList<Person>());
            sectionMap.put("F", new ArrayList<Person>());
            sectionMap.put("G", new ArrayList<Person>());
            sectionMap.put("H", new ArrayList<Person>());
            sectionMap.put("I", new ArrayList<Person>());
            sectionMap.put("J", new ArrayList<Person>());
            sectionMap.put("K", new ArrayList<Person>());
            sectionMap.put("L", new ArrayList<Person>());
            sectionMap.put("M", new ArrayList<Person>());
            sectionMap.put("N", new ArrayList<Person>());
            sectionMap.put("O", new ArrayList<Person>());
            sectionMap.put("P", new ArrayList<Person>());
            sectionMap.put("Q", new ArrayList<Person>());
            sectionMap.put("R", new ArrayList<Person>());
            sectionMap.put("S", new ArrayList<Person>());
            sectionMap.put("T", new ArrayList<Person>());
            sectionMap.put("U", new ArrayList<Person>());
            sectionMap.put("V", new ArrayList<Person>());
            sectionMap.put("W", new ArrayList<Person>());
            sectionMap.put("X", new ArrayList<Person>());
            sectionMap.put("Y", new ArrayList<Person>());
            sectionMap.put("Z", new ArrayList<Person>());
            sectionMap.put("b", new ArrayList<Person>());
        } else if ("B".equals(sortMode)) {
            sectionMap.put("*", new ArrayList<Person>());
            sectionMap.put("a", new ArrayList<Person>());
        }
    }

    /**
     * 加载通讯录联系人
     */
    private void loadContacts() {
        // Resets the sections first, so each load starts from empty lists.
        buildSectionMap();
        ContactLoader.loadAll(null, new AsyncLoadContactListener<Person>(PersonContactsSelectActivity.this, false) {

            @Override
            public void onFinished(ContactResult<Person> result) {
                // Runs when the loader reports completion; the list adapter shares allPersons, so
                // a notify is enough.
                fillAllPersons();
                personListAdapter.notifyDataSetChanged();
            }
        });
    }

    final void fillAllPersons() {
        // Cleared in place because the adapter holds this same list.
        allPersons.clear();

        List<Person> bl = new ArrayList<Person>();
        for (List<Person> items : sectionMap.values()) {
            for (Person person : items) {
                // lastSortKey is a field, so it carries over between calls. The first person only
                // sets it; later persons whose sort key differs are flagged as a section start.
                // E.g. keys A, A, B flag only the third.
                if (!TextChecker.hasText(lastSortKey)) {
                    lastSortKey = person.stort;
                } else {
                    if (!lastSortKey.equals(person.stort)) {
                        lastSortKey = person.stort;
                        person.isFirstAlphabet = true;
                    }
                }

                // Blacklisted people still move lastSortKey but are left out of the list.
                if (!isBlacklisted(person)) {
                    bl.add(person);
                }
            }
        }
        if (bl.size() > 0) {
            allPersons.addAll(bl);

        }

    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        // Needs a focused view to get the window token; with no focus nothing is hidden.
        if (v != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 查找索引字母在联系人列表中的位置，"!" 返回 -2，找不到返回 -1
     */
    public int findSectionPosition(String section) {
        // Linear scan of allPersons for the first person whose sort key equals the section, so the
        // cost grows with the list.
        if (!"!".equals(section)) {
            for (int i = 0; i < allPersons.size(); i++) {
                if (allPersons.get(i).stort.toString().equals(section)) {
                    return i;
                }
            }
            return -1;
        }
        return -2;
    }

    @Override
    public void finish() {
        // Saves the search keyboard preference on every finish that goes through this method.
        SessionStore.getInstance().putBoolean(appConfig.getUserKey(), "sreach_select_keyboard", searchKeyboardOn);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        super.finish();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Reads isSetAdminMode, set in onCreate, and fromType, set in initContent.
        if (isSetAdminMode) {
            mTitleBar.setTopTitle("设置管理员");
        } else {
            if ("is_from_select_major".equals(fromType)) {//选择主管
                mTitleBar.setTopTitle("选择主管");
            } else {
                mTitleBar.setTopTitle("选择联系人");
            }
        }
        mTitleBar.setRightBtnStatus(4);
        // The left button calls finish directly, skipping handleBack, so search mode is not closed
        // first and no share broadcast is sent.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 1 is the share-choice dialog; RESULT_OK means the share was handled, so this
            // screen closes too.
            case 1:
                if (RESULT_OK == resultCode) {
                    finish();
                }
                break;
            case 2:
                loadContacts();
                break;
            // 291 is the code used by the group, org and recent-chat screens, which return their
            // picks in "intent_selected_from".
            case 291:
                if (data != null && RESULT_OK == resultCode) {
                    List<Person> fromKeyPs = (List<Person>) data.getSerializableExtra("intent_selected_from");
                    // In admin mode this sets the result and finishes at once.
                    returnAdminResult(fromKeyPs);
                    boolean confirm_to_end = data.getBooleanExtra("intent_is_confirm_to_end", false);
                    // The sub-screen already confirmed, so its picks replace the selection and are
                    // confirmed here directly.
                    if (confirm_to_end) {
                        copySelection(fromKeyPs);
                        confirmSelection();
                    } else {

                        addSelectedPersons(fromKeyPs, true);

                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before everything else so isSetAdminMode is in place before initTitleBar reads it.
        isSetAdminMode = getIntent().getBooleanExtra("key_from_quit", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtperson_contacts_select);
        initActionBar(this);
        mContext = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        // Registered before the views are built; onDestroy unregisters it.
        registerReceiver(shareReceiver, filter);
        readIntentExtras(getIntent());
        // Order matters: views must exist before initContent uses them, and initContent creates
        // searchThread before initViewsEvent binds listeners that lock on it.
        initFindViews();
        initContent();
        initViewsEvent();
        lightAppWhitelist = getIntent().getStringArrayListExtra("extra_whitelist_lightapp");
        lightAppBlacklist = getIntent().getStringArrayListExtra("extra_blacklist_lightapp");
        // A second load that only refreshes the adapter when done.
        ContactLoader.loadAll(null, new AsyncLoadContactListener<Person>(PersonContactsSelectActivity.this, false) {

            @Override
            public void onFinished(ContactResult<Person> result) {
                personListAdapter.notifyDataSetChanged();
            }
        });
        restoreSelection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(shareReceiver);
        // Ends the search thread's loop.
        searchThread.stopSearch();
        if (lightAppBlacklist != null) {
            // Static list shared by all instances; after this, isBlacklisted returns false
            // everywhere.
            lightAppBlacklist.clear();
            lightAppBlacklist = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here, so it either leaves search mode or finishes through
            // handleBack.
            handleBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.onActivityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.onActivityResumed();
    }

    /**
     * Debounces keystrokes: after a wake-up it waits until no keyword change has come in for two
     * 10 ms sleeps, then searches once.
     */
    class SearchThread extends Thread {
        private String keyword;
        /**
         * Set by setKeyword and cleared by the debounce loop; while set, the outer wait is
         * skipped.
         */
        private AtomicBoolean keywordChanged = new AtomicBoolean(false);
        private AtomicInteger waitCount = new AtomicInteger(0);
        private boolean running;

        public SearchThread() {
            super();
            setName("searcher controll thread");
            running = true;
        }

        /**
         * Wakes the thread so the outer loop ends the next time it checks running.
         */
        public void stopSearch() {
            synchronized (this) {
                notifyAll();
            }
            running = false;
        }

        public void startSearch() {
            super.start();
        }

        /**
         * The flag is set before the keyword so the thread, once woken, restarts its settle count.
         */
        public void setKeyword(String keyword) {
            keywordChanged.set(true);
            this.keyword = keyword;
            // Stop is sent to the shared search engine, since a newer keyword is coming.
            SearchEngine.getInstance().stop();
            synchronized (this) {
                notifyAll();
            }
        }

        @Override
        public void run() {
            while (running) {
                waitCount.set(0);
                synchronized (this) {
                    try {
                        // Waits only when no keyword change is pending, so a change made before
                        // the wait is never missed.
                        if (!keywordChanged.get()) {
                            wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // 关键字稳定一段时间后再搜索
                while (waitCount.intValue() < 2) {
                    try {
                        Thread.sleep(10);
                        waitCount.incrementAndGet();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!running) {

                    }

                    // A change during the settle time restarts the count; e.g. a key every 15 ms
                    // keeps resetting it, so the search runs about 20 to 30 ms after the last key.
                    if (keywordChanged.get()) {
                        LogHelper.i("Searcher", "keyword changed ：" + keyword + " count " + waitCount);
                        waitCount.set(0);
                        keywordChanged.set(false);
                    }
                }

                if (!running) {

                }

                LogHelper.i("Searcher", "searching ：" + keyword);
                // Searches only for a new keyword, so typing the last searched keyword again runs
                // no new search.
                if (keyword != null && !keyword.equals(lastKeyword)) {
                    searchKeyword(keyword);
                }
            }
        }
    }

    /**
     * Holds SearchItem objects; getItem maps each to a cached Person, while bindView also reads
     * the raw SearchItem for the keyword and pinyin match.
     */
    class PersonAdapter extends BaseContactAdapter<Object> {

        public PersonAdapter(Context context) {
            super(context, R.layout.fag_xtperson_contacts_select_item);
        }

        @Override
        protected void bindView(Object item, View convertView, final int index) {
            final Person person = (Person) item;
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The holder is cached in the row's tag, so lookups run only for newly inflated rows.
            if (holder == null) {
                holder = new ViewHolder();
                holder.photo = (ImageView) convertView.findViewById(R.id.photo);
                holder.nameView = (TextView) convertView.findViewById(R.id.TextName);
                holder.orgNameView = (TextView) convertView.findViewById(R.id.TextOrgName);
                holder.checkView = (ImageView) convertView.findViewById(R.id.check_btn);
                holder.positionView = (TextView) convertView.findViewById(R.id.TextPositionName);
                holder.availableView = convertView.findViewById(R.id.person_available);
                holder.deletedView = convertView.findViewById(R.id.person_deleted);
                holder.clickLayout = (LinearLayout) convertView.findViewById(R.id.widget41);
                convertView.setTag(holder);
            }

            SearchItem searchItem = (SearchItem) super.getItem(index);

            ImageLoader.display(ImageLoader.thumbUrl(person.photoUrl, 180), holder.photo, R.drawable.common_img_people, false, 10);


            // Set on every bind because rows are recycled, so the listener must capture the
            // current person and index.
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect(person.id, person, 2, true, index);
                }
            });

            holder.orgNameView.setText(person.department);
            // The pinyin is split into syllables at spaces and the matched ones are highlighted
            // for Html.fromHtml.
            String pinyinStr = PinyinUtils.highlight(person.pinyin.split(" "), searchItem.getPinyinMatch());

            holder.positionView.setText(Html.fromHtml(pinyinStr));
            // replaceFirst matches the keyword literally and highlights only its
            // first match in the name. The match is wrapped in a red font tag for Html.fromHtml.
            holder.nameView.setText(Html.fromHtml(person.name.replaceFirst(Pattern.quote(searchItem.getKeyword()), Matcher.quoteReplacement("<font color=\"red\">" + searchItem.getKeyword() + "</font>"))));

            if (!StringChecker.isNotEmpty(person.defaultPhone)) {
                String.valueOf(person.defaultPhone);
            }

            // The available mark shows for people who have not opened the app; the deleted check
            // below can hide it again.
            holder.availableView.setVisibility(person.hasOpened() ? View.GONE : View.VISIBLE);
            holder.checkView.setVisibility(View.VISIBLE);

            // The check mark reflects selectedIds; toggleSelect refreshes this adapter for search
            // clicks.
            if (selectedIds.contains(person.id)) {// 是否点击选中
                holder.checkView.setImageResource(R.drawable.common_select_check);
            } else {
                holder.checkView.setImageResource(R.drawable.common_select_uncheck);
            }
            // hasOpened 为 -1 时显示已删除标志
            if (person.hasOpened == -1) {
                holder.availableView.setVisibility(View.GONE);
                holder.deletedView.setVisibility(View.VISIBLE);
            } else {
                holder.deletedView.setVisibility(View.GONE);
            }

        }

        @Override
        public Object getItem(int i) {
            // Looks up the Person in the cache by the search item's id; null when the cache has no
            // such person.
            return Cache.getPersonById(((SearchItem) super.getItem(i)).getId());
        }

        class ViewHolder {
            ImageView photo, checkView;
            TextView nameView, positionView, orgNameView;
            View availableView, deletedView;
            LinearLayout clickLayout;
        }

    }


}
