/*
 * Hosts one search fragment whose behaviour is set entirely by the launching intent.
 * readIntentExtras copies about thirty extras into fields, and onCreate chooses the web-search
 * fragment or the common one and passes each field to a fragment setter before placing it in the
 * container. The result getters read back from that fragment, and listOf builds an intent for a
 * keyword-less list of one search type. A RESULT_OK reply to request 1001 closes this screen with
 * RESULT_OK.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.SearchBaseFragment;
import com.melvenix.android.ui.fragment.SearchCommonFragment;
import com.melvenix.android.ui.fragment.SearchFromWebFragment;
import com.melvenix.client.R;

import java.util.List;

public class SearchCommonActivity extends SwipeBackActivity {

    /**
     * Set once in onCreate; each result getter returns null before then.
     */
    private SearchBaseFragment fragment = null;

    private boolean searchAll = true;

    private boolean searchContact = false;

    private boolean searchGroup = false;

    private boolean searchPublicAccount = false;

    private boolean searchMyFile = false;

    private int limitCount = 0;

    private String keyWord = null;

    private int searchType = -1;

    private boolean webNotNeedChange = false;

    private boolean hasMore = true;

    private int messageNumFound;

    private String groupId = null;

    private List<SearchItem> webResults = null;

    private boolean fromWeb = false;

    private boolean showTitleBar = false;

    private String title = "";

    private boolean hideSearchBox = false;

    private boolean fromPersonSelect = false;

    private boolean filterExitGroup = false;

    private boolean showExtraContact = true;

    private boolean filterSingleGroup = false;

    private boolean toForwarding = false;

    private boolean toOutIntent = false;

    private boolean isShowMe = false;

    private boolean saveHistory = false;

    private boolean extPerson = false;

    private boolean showForwardWarning = false;

    private boolean showFooter = false;

    private boolean showQuickChat = false;

    private boolean fromMessage = false;
    
    private boolean fromColleague = false;

    /**
     * A null intent leaves every field at its declared default. Key spellings and casing vary
     * (e.g. "bundle_searche_..."), so callers must use exactly these strings.
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            this.searchAll = intent.getBooleanExtra("BUNDLE_SEARCH_ALL", true);
            // When searchAll is true, which is the default, all four include flags are forced on
            // and the individual extras are ignored.
            if (this.searchAll) {
                this.searchContact = true;
                this.searchGroup = true;
                this.searchPublicAccount = true;
                this.searchMyFile = true;
            } else {
                this.searchContact = intent.getBooleanExtra("BUNDLE_SEARCH_CONTACT", false);
                this.searchGroup = intent.getBooleanExtra("BUNDLE_SEARCH_GROUP", false);
                this.searchPublicAccount = intent.getBooleanExtra("BUNDLE_SEARCH_PUBLICACCOUNT", false);
                this.searchMyFile = intent.getBooleanExtra("BUNDLE_SEARCH_MYFILE", false);
            }
            this.keyWord = intent.getStringExtra("BUNDLE_SEARCH_KEYWORD");
            this.limitCount = intent.getIntExtra("BUNDLE_SEARCH_LIMITCOUNT", 0);
            this.searchType = intent.getIntExtra("BUNDLE_SEARCH_WEB_TYPE", -1);
            this.webNotNeedChange = intent.getBooleanExtra("BUNDLE_SEARCH_WEB_NOTNEED_CHANGE", false);
            this.hasMore = intent.getBooleanExtra("BUNDLE_SEARCH_WEB_HAS_MORE", true);
            // -1 is used when the caller sent no count.
            this.messageNumFound = intent.getIntExtra("BUNDLE_SEARCH_WEB_MESSAGE_NUM_FOUND", -1);
            // Unchecked cast: the extra must be a serializable List of SearchItem, or null when
            // absent.
            this.webResults = (List<SearchItem>) intent.getSerializableExtra("BUNDLE_SEARCH_WEB_RESULTS");
            this.fromWeb = intent.getBooleanExtra("BUNDLE_SEARCH_IF_FROM_WEB", false);
            this.showTitleBar = intent.getBooleanExtra("BUNDLE_SEARCH_IF_SHOW_TITLEBAR", false);
            this.title = intent.getStringExtra("BUNDLE_SEARCH_TITLE");
            this.hideSearchBox = intent.getBooleanExtra("BUNDLE_SEARCH_IF_HIDE_SEARCHBOX", false);
            this.fromPersonSelect = intent.getBooleanExtra("bundle_search_is_from_personselect", false);
            this.filterExitGroup = intent.getBooleanExtra("bundle_search_is_filter_exit_group", false);
            this.showExtraContact = intent.getBooleanExtra("bundle_searche_is_show_extra_contact", true);
            // When the intent has no such extra this reads true, even though the field itself
            // starts false.
            this.filterSingleGroup = intent.getBooleanExtra("bundle_searche_is_filter_singlegroup", true);
            this.groupId = intent.getStringExtra("BUNDLE_SEARCH_GROUPID");
            this.toForwarding = intent.getBooleanExtra("bundle_search_to_forwarding", false);
            this.toOutIntent = intent.getBooleanExtra("bundle_search_to_outintent", false);
            this.isShowMe = intent.getBooleanExtra("bundle_search_contact_show_me", false);
            this.saveHistory = intent.getBooleanExtra("bundle_save_search_history", false);
            this.extPerson = intent.getBooleanExtra("bundle_search_ext_person", false);
            this.showForwardWarning = intent.getBooleanExtra("is_show_forward_warning", false);
            this.showFooter = intent.getBooleanExtra("bundle_show_footer", false);
            this.showQuickChat = intent.getBooleanExtra("bundle_show_quick_chat", false);
            this.fromMessage = intent.getBooleanExtra("bundle_from_message", false);
            this.fromColleague = intent.getBooleanExtra("bundle_from_colleague", false);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title set here is replaced in onCreate when the intent carries a non-empty title.
        mTitleBar.setTopTitle(R.string.search_common_title);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText("关闭");
        mTitleBar.setTopRightClickListener(new OrgClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply to request 1001 is handled; the OK result is passed on to
        // whoever opened this screen.
        if (RESULT_OK == resultCode && 1001 == requestCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);

        initActionBar(this);

        readIntentExtras(getIntent());

        // The title bar is hidden unless the caller asks for it, since the extra defaults to
        // false.
        mTitleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(this.title))
            mTitleBar.setTopTitle(this.title);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // fromWeb alone picks the fragment type; every other option goes to either type through
        // the shared base class.
        if (fromWeb) {
            fragment = new SearchFromWebFragment();
        } else {
            fragment = new SearchCommonFragment();
        }
        // Each value goes to the setter on its own line, and that pairing, not the names, decides
        // what a flag controls. For example saveHistory reaches setHistoryHidden and
        // fromPersonSelect reaches setShowGroupResults.
        fragment.setSearchBoxHidden(hideSearchBox);
        fragment.setUseSearchBar(searchAll);
        fragment.setRestrictToOrg(searchContact);
        fragment.setIncludeGroups(searchGroup);
        fragment.setIncludeAppsOnly(searchPublicAccount);
        fragment.setIncludeContacts(searchMyFile);
        fragment.setSearchKeyword(keyWord);
        fragment.setPageSize(limitCount);
        fragment.setSearchType(searchType);
        fragment.setPendingSearch(webNotNeedChange);
        fragment.setHasMore(hasMore);
        fragment.setMessageNumFound(messageNumFound);
        fragment.setGroupId(groupId);
        fragment.setPinnedItems(webResults);
        fragment.setShowPeopleResults(filterExitGroup);
        fragment.setShowAllResults(showExtraContact);
        fragment.setHideSearchTitle(filterSingleGroup);
        fragment.setShowKeyboardHint(toForwarding);
        fragment.setEnableFilter(toOutIntent);
        fragment.setShowMe(isShowMe);
        fragment.setHistoryHidden(saveHistory);
        fragment.setIncludeExternal(extPerson);
        fragment.setRequestInFlight(showForwardWarning);
        fragment.setExclusiveMode(showFooter);
        fragment.setShowNotice(showQuickChat);
        fragment.setAutoExpand(fromMessage);
        fragment.setLoadingDone(fromColleague);
        fragment.setShowGroupResults(fromPersonSelect);
        // replace removes any fragment already in the container before adding this one.
        ft.replace(R.id.group_timeline, fragment);
        // Does not throw if the activity state has already been saved, at the cost of possibly
        // losing this transaction on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public List<SearchItem> getContactResults() {
        // The fragment's type-7 list is returned as contact results; the other getters map types
        // 4, 5, 6 and 9 the same way.
        return fragment != null ? fragment.getType7Results() : null;
    }

    public List<SearchItem> getGroupResults() {
        return fragment != null ? fragment.getType4Results() : null;
    }

    public List<SearchItem> getPublicAccountResults() {
        return fragment != null ? fragment.getType5Results() : null;
    }

    public List<SearchItem> getMyFileResults() {
        return fragment != null ? fragment.getType6Results() : null;
    }

    public List<SearchItem> getWebResults() {
        return fragment != null ? fragment.getType9Results() : null;
    }

    /** A list of one kind (a web search of that type with no keyword), under a title. */
    public static Intent listOf(android.content.Context context, int searchType, String title) {
        // BUNDLE_SEARCH_ALL is not set, so it reads as true and all four include flags come on.
        // The empty keyword, shown title bar and hidden search box make this a titled list rather
        // than a search screen.
        return new Intent(context, SearchCommonActivity.class).putExtra("BUNDLE_SEARCH_IF_FROM_WEB", true)
                .putExtra("BUNDLE_SEARCH_WEB_TYPE", searchType).putExtra("BUNDLE_SEARCH_KEYWORD", "")
                .putExtra("BUNDLE_SEARCH_IF_SHOW_TITLEBAR", true).putExtra("BUNDLE_SEARCH_TITLE", title)
                .putExtra("BUNDLE_SEARCH_IF_HIDE_SEARCHBOX", true);
    }
}
