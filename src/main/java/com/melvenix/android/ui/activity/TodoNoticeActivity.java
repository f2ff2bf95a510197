package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.domain.Notice;
import com.melvenix.android.domain.TodoCategory;
import com.melvenix.android.event.TodoNoticeChangedEvent;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.network.ApiRequestUnit;
import com.melvenix.android.network.OnResponseListener;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.TodoCategoryAdapter;
import com.melvenix.android.ui.fragment.TodoNoticeFragment;
import com.melvenix.android.request.TodoRequests;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 待办中心页
 */
public class TodoNoticeActivity extends SwipeBackActivity {
  TodoCategoryAdapter adapter;
  View filterView;
  View filterAnimationView;
  /**
   * Empty means no category filter; the value is part of every fragment tag, and any non-empty
   * value hides the tip line.
   */
  String category = "";
  String appName = "";
  /**
   * Kept so that choosing a new category or clearing it reopens the same tab under the new
   * category.
   */
  int tabIndex = 0;
  /**
   * Tag of the fragment now shown; switchTab reads it to find the fragment being replaced before
   * building the new tag.
   */
  private String fragmentTag = "";
  private View undoTab;
  private View doneTab;
  private View undoTabIndicator;
  private View doneTabIndicator;
  private TextView undoTabText;
  private TextView doneTabText;
  private TextView undealCountView, undealTipsView;
  List<TodoCategory> items = null;
  private GridView gridView;
  /**
   * Only a response whose id equals this is applied, so an older request finishing late cannot
   * overwrite a newer count.
   */
  private int requestId = -1;// 记住最新的一个请求
  /**
   * requestUndealCount sends nothing while this is true.
   */
  AtomicBoolean loading = new AtomicBoolean(false);
  private Animation slideInAnimation, slideOutAnimation, fadeOutAnimation;
  
  private View emptyView = null;

  /** 初始化界面 */
  private void initViews() {
    initGridAndFilter();

    undoTab = findViewById(R.id.todo_notice_tab_undo);
    doneTab = findViewById(R.id.todo_notice_tab_done);

    undoTabIndicator = findViewById(R.id.todo_notice_tab_down_undo);
    doneTabIndicator = findViewById(R.id.todo_notice_tab_down_done);

    undoTabText = (TextView) findViewById(R.id.todo_notice_tab_tv_undo);
    doneTabText = (TextView) findViewById(R.id.todo_notice_tab_tv_done);

    undealCountView = (TextView) findViewById(R.id.todo_notice_undealcount);
    undealTipsView = (TextView) findViewById(R.id.todo_notice_tips_undo);

    // Must come after the tab views are looked up, because switchTab recolours them.
    switchTab(0);
  }

  /**
   * 切换标签，重新加载数据
   * 
   * @param pagerIndex
   *            标签页的索引号
   */
  final void switchTab(int pagerIndex) {
    tabIndex = pagerIndex;
    // Looked up with the old tag before fragmentTag is rebuilt, so it is the fragment currently on
    // screen.
    KDBaseFragment from = (KDBaseFragment) getFragment(fragmentTag);
    fragmentTag = buildFragmentTag(category, tabIndex);
    KDBaseFragment to = (KDBaseFragment) getFragment(fragmentTag);
    // The same tag gives the same instance, e.g. tapping the pending tab again with no category
    // gives "_0" both times, so the data is reloaded instead of swapping the fragment.
    if (from != null && from == to) {
      // 当前Fragment不能被替换，则直接重新加载数据
      from.reload(this);
    } else {
      // 替换Fragment
      if (to == null) {
        // A new fragment gets the type matching the tab (0 pending, 1 processed) and the current
        // category.
        if (pagerIndex == 0) {
          to = TodoNoticeFragment.newInstance(0, category);
        } else {
          to = TodoNoticeFragment.newInstance(1, category);
        }
      }
      changeFragment(R.id.todo_notice_ll_content, from, to, fragmentTag);
      // Called after changeFragment so the fragment is attached when it is told it is shown.
      to.onShown(this);
    }

    // 更改选中状态
    undoTabText.setTextColor(pagerIndex == 0 ? getResources().getColor(R.color.guide_fc5) : getResources()
        .getColor(R.color.secondary_fc2));
    doneTabText.setTextColor(1 == pagerIndex ? getResources().getColor(R.color.guide_fc5) : getResources()
        .getColor(R.color.secondary_fc2));
    undoTabIndicator.setVisibility(pagerIndex == 0 ? View.VISIBLE : View.INVISIBLE);
    doneTabIndicator.setVisibility(1 == pagerIndex ? View.VISIBLE : View.INVISIBLE);

    // Analytics
    AnalyticsTracker.trackEvent(this, "todo_tab_open", (1 == pagerIndex) ? "已处理" : "待处理");
  }

  /** 更新“未处理条数”文字说明 */
  final void refreshTips(Notice notice) {
    // Also reached from network callbacks and events, which can arrive after the screen started
    // closing.
    if (KeyboardUtils.isActivityFinishing(this)) {
      return;
    }
    // With a category chosen the tip is hidden whatever the count.
    if (!TextUtils.isEmpty(category))
      undealTipsView.setVisibility(View.GONE);
    else if (notice == null) {
      // A null notice means no count is known yet: fetch it, and on success call back into this
      // method with the response.
      ApiRequest.send(new TodoRequests.CountRequest(),
          new OnResponseListener<Notice, Object>() {
            public void onRequestProgress(ApiRequestUnit<Notice, Object> request) {
            }

            public void onResponseResult(ApiRequestUnit<Notice, Object> request) {
              if (request.isSuccessful()) {
                refreshTips(request.getResponse());
              }
            }
          });
    } else if (notice.undealcount <= 0) {
      undealTipsView.setVisibility(View.GONE);
    } else {
      undealTipsView.setVisibility(View.VISIBLE);
      undealTipsView.setText(getString(R.string.todo_notice_tips_undo, notice.undealcount));
    }
  }

  /** 绑定监听 */
  private void bindListeners() {
    undoTab.setOnClickListener(tabClickListener);
    doneTab.setOnClickListener(tabClickListener);
    // Tapping the tip jumps to the pending tab.
    undealTipsView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        switchTab(0);
      }
    });
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_todo_notice);
    initActionBar(this);
    initViews();
    bindListeners();
    // Registered after the views exist, since events call refreshTips, which touches
    // undealTipsView.
    EventBusHelper.register(this);
  }

  protected void onDestroy() {
    super.onDestroy();
    // Cancels only the newest unread-count request, the one whose id is stored in requestId.
    ApiRequest.getInstance().getRequestManager().cancelRequest(requestId, true);
    EventBusHelper.unregister(this);
    KeyboardUtils.hideIndicator(mTitleBar.getTopRightBtn());
  }

  protected void onPause() {
    super.onPause();
  }

  protected void onResume() {
    super.onResume();
    // Passing null forces a fresh count fetch each time the screen comes back.
    refreshTips(null);
  }

  /** 构造Fragment的TAG */
  private String buildFragmentTag(String item, int i) {
    // Examples: no category and tab 1 gives "_1"; category "x" and tab 0 gives "x_0".
    return item + "_" + i;
  }

  /** 初始化Grid栏和菜单栏 */
  private void initGridAndFilter() {
    gridView = (GridView) findViewById(R.id.user_main_gridview);
    filterView = findViewById(R.id.ll_filter);
    filterAnimationView = findViewById(R.id.ll_filter_animation);
    // filterView is the backdrop around the panel, so a tap outside the grid closes the filter.
    filterView.setOnClickListener(new View.OnClickListener() {// 点空白处取消菜单
      public void onClick(View v) {
        slideOutFilter();
      }
    });
    items = new ArrayList<TodoCategory>();
    adapter = new TodoCategoryAdapter(this, items);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TodoCategory item = items.get(position);
        // The chosen category is applied to the current tab rather than resetting to pending.
        category = item.getAppCategory();
        mTitleBar.setTopTitle(R.string.title_todo_notice);
        switchTab(tabIndex);
        slideOutFilter();

        if (!TextUtils.isEmpty(category)) {
          undealTipsView.setVisibility(View.GONE);
        }
      }
    });
  }

  /** 处理后退键 */
  final boolean handleBack() {
    // Returns true only when nothing was undone, meaning the caller may finish; false when the
    // filter was closed or the category cleared.
    boolean ok = true;
    if (filterView.getVisibility() == View.VISIBLE) {
      slideOutFilter();
      ok = false;
    } else {
      if (!TextUtils.isEmpty(category)) {
        category = "";
        if (adapter != null) {
          // Clears the grid's highlight so no category looks selected after the filter is reset.
          adapter.setSelectedCategory(null);
        }
        mTitleBar.setTopTitle(R.string.title_todo_notice);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        switchTab(tabIndex);
        // Null makes the tip fetch a fresh overall count now that no category hides it.
        refreshTips(null);
        ok = false;
      }
    }
    return ok;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A back key that handleBack consumed returns true without calling super; any other key, or a
    // back key with nothing to undo, goes to super.
    return ((keyCode == KeyEvent.KEYCODE_BACK && !handleBack()) || super.onKeyDown(keyCode, event));
  }

  @Override
  protected void initTitleBar() {
    super.initTitleBar();
    mTitleBar.setTopTitle(R.string.title_todo_notice);
    mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (handleBack()) {
          finish();
        }
      }
    });
    KeyboardUtils.hideIndicator(mTitleBar.getTopRightBtn());
    // The mark button and its click target appear only when the app config enables marking.
    if (AppConfig.isMarkEnabled()) {
      mTitleBar.setRightBtnStatus(View.VISIBLE);
      mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_mark_right);
      mTitleBar.setTopRightClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          Intent about = new Intent(TodoNoticeActivity.this, MarkActivity.class);
          about.putExtra("showgoback", 1);
          startActivity(about);
        }
      });
      // An environment flag decides whether the mark button shows its indicator.
      if (EnvConfig.getBoolean("mark_show_indicator_todo")) {
        KeyboardUtils.showIndicator(this, mTitleBar.getTopRightBtn());
      }
    } else {
      mTitleBar.setRightBtnStatus(View.GONE);
    }
    mTitleBar.setPopUpBtnStatus(View.VISIBLE);
    mTitleBar.setPopUpBtnText("筛选");
    mTitleBar.setTopPopClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        toggleFilter();
      }
    });
  }

  /** 切换筛选栏 */
  final void toggleFilter() {
    // Only GONE counts as closed; while the panel is visible, including during its slide-in, a tap
    // slides it out.
    if (filterView.getVisibility() == View.GONE) {
      // The count badge in the filter is refreshed on each opening.
      requestUndealCount();
      filterView.setVisibility(View.VISIBLE);
      filterAnimationView.setVisibility(View.VISIBLE);
      if (slideInAnimation == null) {
        // Moves the panel from one of its own heights above to its resting place, a slide down.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
          public void onAnimationStart(Animation animation) {
          }

          public void onAnimationRepeat(Animation animation) {
          }

          public void onAnimationEnd(Animation animation) {
          }
        });
        slideInAnimation.setDuration(200);
      }
      filterAnimationView.startAnimation(slideInAnimation);
    } else {
      slideOutFilter();
    }
  }

  /** 取消筛选栏 */
  final void slideOutFilter() {
    // Animations are created once and reused on later closings.
    if (slideOutAnimation == null) {
      slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
          Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
      slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
          // Chains the close: slide up, then fade the backdrop, then hide; both views stay VISIBLE
          // until the fade ends.
          fadeOutFilter();
        }
      });
      slideOutAnimation.setDuration(200);
    }
    filterAnimationView.startAnimation(slideOutAnimation);
  }

  /** 半透明背景消失 */
  final void fadeOutFilter() {
    if (fadeOutAnimation == null) {
      fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
      fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
          // Only here do both views become GONE, which is the state toggleFilter reads as closed.
          filterView.setVisibility(View.GONE);
          filterAnimationView.setVisibility(View.GONE);
        }
      });
      fadeOutAnimation.setDuration(100);
    }
    filterView.startAnimation(fadeOutAnimation);
  }

  private View.OnClickListener tabClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      // Any view other than the pending tab, meaning the processed tab, selects index 1.
      switchTab(v == undoTab ? 0 : 1);
      if (!TextUtils.isEmpty(category)) {
        mTitleBar.setTopTitle(R.string.title_todo_notice);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
      }
    }
  };

  /** 请求未处理条数 */
  private void requestUndealCount() {
    if (loading.get())
      return;
    // The id is stored when the request is sent, so the callback can compare it with the newest
    // one.
    requestId = ApiRequest.send(new TodoRequests.UnreadRequest(),
        new OnResponseListener<Integer, Object>() {
          public void onRequestProgress(ApiRequestUnit<Integer, Object> request) {
          }

          public void onResponseResult(final ApiRequestUnit<Integer, Object> request) {
            if (request.id != requestId) {
              return;
            }
            if (request.isSuccessful()) {
              if (request.getResponse() <= 0) {
                undealCountView.setVisibility(View.GONE);
              } else {
                undealCountView.setVisibility(View.VISIBLE);
                // The badge shows at most two digits: 5 gives "5", while 99 and 120 both give
                // "99+" because only counts below 99 are shown as numbers.
                undealCountView.setText(request.getResponse() < 99 ? request.getResponse() + "" : "99+");
              }
            }
          }
        });
  }

  @com.squareup.otto.Subscribe
  public void onTodoNoticeChangedEvent(TodoNoticeChangedEvent event) {
    // A null notice in the event makes refreshTips fetch the count itself.
    refreshTips(event.getNotice());
  }
}
