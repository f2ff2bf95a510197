/*
 * Lets the user type a keyword and search the messages of one group, listing matches page by page
 * at 10 items per page. An IME search action calls onSearchSubmit, which skips a keyword equal to
 * the previous one and otherwise loads page 1; scrolling onto the footer while hasMore is set
 * loads the next page. loadSearchPage and its callback share list, keyWord, pageIndex and hasMore.
 * Page 1 clears the list, later pages append without duplicates, and hasMore decides both the
 * footer state and whether another page may load. When the adapter reports a message through
 * viewMsgFromLocal, a matching result of type 5 opens SearchConversationActivity as an image
 * search scrolled to that message.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.domain.SearchItem;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.adapter.ConversationSearchAdapter;
import com.melvenix.android.ui.view.FooterView;
import com.melvenix.android.ui.view.FooterView.FooterState;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.SearchRequestUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.EventBus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SearchConversationInputActivity extends MelveNixFragmentActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    EditText searchEdit;
    ListView mListView;
    ConversationSearchAdapter resultAdapter;

    private TextView cancelButton;

    /**
     * Holds the results of all loaded pages in arrival order. The adapter is handed this same list
     * after each response.
     */
    List<SearchItem> list = new ArrayList<SearchItem>();
    FooterView footerView;

    private String userId;
    private String publicId;
    private String groupId;
    private String chatter;
    private String mKeyWord;
    /**
     * Passed to SearchRequestUtils.search; onDestroy cancels only when the value differs from -1.
     */
    private int requestId = -1;

    TextView searchContentView;

    Handler mHandler;

    /**
     * Set only when the search callback receives a full page, and cleared before each next-page
     * load, so the scroll listener can start at most one load per full page.
     */
    boolean hasMore = false;
    int pageIndex = 1;
    /**
     * The keyword of the current search. It is captured only on page 1, so later pages keep
     * searching the same text even if the box has since changed.
     */
    String keyWord = "";

    View mLayout;

    View emptyView;

    public static void startSearch(int requestCode, Activity activity,
            String groupId, String publicId, String userId, String chatter) {
        Intent intent = new Intent(activity,
                SearchConversationInputActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("publicId", publicId);
        intent.putExtra("userId", userId);
        intent.putExtra("chatter", chatter);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }

    private void readIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            groupId = extras.getString("groupId");
            EventBus.post(groupId);
            publicId = extras.getString("publicId");
            userId = extras.getString("userId");
            chatter = extras.getString("chatter");
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_search_input_layout);
        mHandler = new Handler();

        mLayout = findViewById(R.id.chat_lay);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);

        cancelButton = (TextView) findViewById(R.id.searchBtn);
        cancelButton.setText(R.string.btn_cancel);
        cancelButton.setVisibility(View.VISIBLE);

        readIntentExtras(getIntent());
        mListView = (ListView) findViewById(R.id.listview);
        footerView = new FooterView(this);
        mListView.addFooterView(footerView.getView(), null, false);
        resultAdapter = new ConversationSearchAdapter(this,
                new ConversationSearchAdapter.Listener() {
                    @Override
                    public void viewMsgFromLocal(JSONObject msgItemObject) {
                        try {
                            // pageIndex is reset before the lookup, so the next scroll-triggered
                            // load asks for page 2.
                            pageIndex = 1;
                            MsgItem msgItem = new MsgItem(msgItemObject);
                            // The first result whose id equals the message id decides the outcome.
                            // Type 5 opens the image search scrolled to that message; any other
                            // type returns with nothing done. A message that matches no result
                            // also does nothing.
                            for (SearchItem searchItem : list) {
                                if (searchItem.getMsgType() == 5 && searchItem.get_id().equals(msgItem.getMsgId())) {
                                    SearchConversationActivity.startImageSearch(android.app.Activity.RESULT_FIRST_USER, SearchConversationInputActivity.this, groupId, "", "", chatter, msgItem.getMsgId());
                                    return;
                                } else if (searchItem.get_id().equals(msgItem.getMsgId())) {
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from building the MsgItem or comparing ids is logged,
                            // and the call ends there.
                            Log.e("", e.getMessage(), e);
                        }
                    }

                });
        mListView.setAdapter(resultAdapter);
        // Touching the list hides the keyboard. Returning false lets the list still handle the
        // touch, so scrolling and clicks keep working.
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                KeyboardUtils.hideSoftInput(SearchConversationInputActivity.this);
                return result;
            }
        });

        searchContentView = (TextView) findViewById(R.id.search_content);
        if (chatter != null) {
            searchContentView.setText(chatter);
        }

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Empty text is ignored here. Returning false leaves the action unconsumed, so the
                // IME's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText())) {
                    pageIndex = 1;
                    onSearchSubmit();
                }
                return false;
            }
        });

        emptyView = findViewById(R.id.search_empty);
        {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    KeyboardUtils.hideSoftInput(SearchConversationInputActivity.this);
                    finish();
                }
            });
        }
        // Shows the keyboard 150 ms after onCreate, posted through mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showInput(searchEdit, SearchConversationInputActivity.this);
            }
        }, 150);

        pageIndex = 1;
        setupScrollListener();
    }

    /**
     * The parameter pageIndex shadows the field, and the callback reads this copy, so each
     * response is handled by the page number it asked for. The list is emptied here for page 1 and
     * cleared again when the page-1 response arrives.
     */
    final void loadSearchPage(final int pageIndex, final int searchType) {
        footerView.setState(FooterState.Loading);
        if (pageIndex == 1) {
            list.clear();
        }
        if (pageIndex == 1 && !TextUtils.isEmpty(searchEdit.getText().toString())) {
            keyWord = searchEdit.getText().toString();
        }
        // Asks for 10 items per page; the same 10 is the threshold for hasMore in the callback.
        SearchRequestUtils.search(requestId, groupId, keyWord, pageIndex, searchType, 10, new SearchRequestUtils.Callback() {

            @Override
            public void request(int requestId, Object response) {
                // Reset first, so a response that is not a List stops further paging and ends
                // the footer.
                hasMore = false;
                if (response instanceof List) {
                    List<SearchItem> result = (List<SearchItem>) response;
                    if (result != null && !result.isEmpty()) {
                        if (pageIndex == 1) {
                            list.clear();
                        }
                        for (SearchItem searchItem : result) {
                            // contains relies on SearchItem equality, so a result already present
                            // from an earlier page is not added twice.
                            if (!list.contains(searchItem)) {
                                list.add(searchItem);
                            }
                        }
                    }

                    // A full page means more may follow. For example, 10 results set hasMore and
                    // show the Idle footer, while 7 results or an empty page end the list with
                    // TheEnd.
                    if (result != null && result.size() >= 10) {
                        hasMore = true;
                    }
                    updateFooterState(hasMore);
                    // When the list is empty the adapter is updated and the empty view is shown.
                    if (list.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        resultAdapter.setItems(list);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        resultAdapter.setItems(list);
                    }
                } else {
                    updateFooterState(false);
                    if (list.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    resultAdapter.setItems(list);
                }
            }

        });
    }

    final void updateFooterState(boolean hasMore) {
        if (!hasMore) {
            showFooterEnd();
        } else {
            showFooterIdle();
        }
    }

    private void showFooterEnd() {
        footerView.setState(FooterState.TheEnd);
    }

    private void showFooterIdle() {
        footerView.setState(FooterState.Idle);
    }

    private void setupScrollListener() {
        mListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes the footer row, so with 10 results the count is 11, and
                    // the load starts when position 10, the footer, is the last visible row.
                    // Position 0 is excluded, so a list that shows only the footer does not
                    // trigger a load.
                    if (view.getCount() - 1 == view.getLastVisiblePosition()
                            && view.getLastVisiblePosition() != 0
                            && hasMore) {
                        // 获取更多
                        hasMore = false;
                        // The pre-increment moves the field to the new page before the call, so
                        // the first scroll load turns page 1 into page 2.
                        loadSearchPage(++pageIndex, 4);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (requestId != -1) {
            ApiRequest.getInstance().getExecutor().cancel(requestId, true);
        }
        super.onDestroy();
    }

    /**
     * Empty text only shows a toast. A keyword equal to lastKeyWord clears the box and hides the
     * keyboard without searching, so submitting "abc" twice sends one request. Any other keyword
     * is stored and the search restarts from page 1.
     */
    final void onSearchSubmit() {
        String keyword = searchEdit.getText().toString();

        if (StringUtils.isNotEmpty(keyword)) {
            mKeyWord = keyword;

            //查询关键字与 上次一致时 不进行查询搜索
            if (lastKeyWord != null && lastKeyWord.equals(keyword)) {
                searchEdit.setText("");
                KeyboardUtils.hideSoftInput(this);
                return;
            }
            lastKeyWord = keyword;
            pageIndex = 1;
            loadSearchPage(pageIndex, 4);
        } else {
            ToastUtils.showToast(this, "你未输入任何字符");
        }
    }

    /**
     * Returns the last non-empty keyword given to onSearchSubmit, including one that was skipped
     * as a repeat. It is null before any submit.
     */
    public String getKeyWord() {
        return mKeyWord;
    }
    /**
     * Null until the first non-empty submit, so the first search is never skipped as a repeat.
     */
    private String lastKeyWord;

}
