package com.dornemex.eas.eclite.ui;

import com.squareup.otto.Subscribe;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.util.Pair;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bubble.CachedView;

import com.melvenix.android.domain.ImageItem;
import com.melvenix.android.bean.ReplyRewardRedPacketEvent;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.GroupDao;
import com.melvenix.android.data.prefs.ChatPrefs;
import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.location.LocationInfo;
import com.melvenix.android.event.FetchMsgFailedEvent;
import com.melvenix.android.event.MsgUnreadChangedEvent;
import com.melvenix.android.event.RemoveMsgEvent;
import com.melvenix.android.event.WithdrawMsgEvent;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.NetworkTaskManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.activity.SearchConversationActivity;
import com.melvenix.android.ui.activity.SearchConversationInputActivity;
import com.melvenix.android.ui.activity.SelectLocationActivity;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.adapter.ChatMessageAdapter;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.android.ui.callback.ChatActionListener;
import com.melvenix.android.ui.presenter.ChatPresenter;
import com.melvenix.android.ui.presenter.ChatPresenterImpl;
import com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.LoadMoreHeader;
import com.melvenix.android.ui.view.MsgTipBubble;
import com.melvenix.android.ui.view.MultiExpressionPopup;
import com.melvenix.android.ui.view.MyTouchListView;
import com.melvenix.android.ui.view.ReplyPanel;
import com.melvenix.android.ui.view.WaterMarkRelativeLayout;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.CameraUtils;
import com.melvenix.android.util.DataHolder;
import com.melvenix.android.util.FileTypeUtils;
import com.melvenix.android.util.GreetingCardUtils;
import com.melvenix.android.util.ImageProcessPrefs;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.LogUtils;
import com.melvenix.android.util.MsgFetcher;
import com.melvenix.android.util.MsgLoader;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.WaterMarkUtils;
import com.melvenix.android.voicemeeting.VoiceMeetingHelper;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.AppCleaner;
import com.dornemex.eas.eclite.base.ChatTarget;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.config.StoragePaths;
import com.dornemex.eas.eclite.event.MsgEventCenter;
import com.dornemex.eas.eclite.event.MsgEventListener;
import com.dornemex.eas.eclite.message.DeleteGroupMemberRequest;
import com.dornemex.eas.eclite.message.DeleteMsgRequest;
import com.dornemex.eas.eclite.message.GroupMemberResponse;
import com.dornemex.eas.eclite.message.GroupDetailRequest;
import com.dornemex.eas.eclite.message.DeleteMsgResponse;
import com.dornemex.eas.eclite.message.RemoveMsgRequest;
import com.dornemex.eas.eclite.message.VoiceFileUtils;
import com.dornemex.eas.eclite.message.openapi.LightAppTokenRequest;
import com.dornemex.eas.eclite.message.openapi.LightAppTokenResponse;
import com.dornemex.eas.eclite.model.AppInfo;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.model.MsgParam;
import com.dornemex.eas.eclite.entity.OutgoingMsg;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.support.net.NetConstants;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.image.tools.ImageTools;
import com.dornemex.eas.eclite.ui.utils.AppContext;
import com.dornemex.eas.eclite.ui.utils.LogHelper;
import com.dornemex.eas.eclite.ui.utils.MsgIdCache;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.widget.BottomPopupWindow;
import com.dornemex.eas.eclite.ui.widget.SubMenuPopup;
import com.dornemex.common.config.settings.AppEnvironment;
import com.melvenix.android.data.prefs.AppSettings;
import com.dornemex.xuntong.lightapp.runtime.LightAppRuntime;
import com.galvonex.ui.contract.ChatViewCallback;
import com.galvonex.ui.panel.InputPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面
 */
public class ChatActivity extends SwipeBackActivity implements ChatActionListener, ChatViewCallback {

    /**
     * Process-wide settings singleton; in this class it is read only in openLightApp, to put the
     * eid into the light-app token request.
     */
    private static AppSettings sdkConfig = AppSettings.getInstance();

    EditText inputEdit;
    MultiExpressionPopup expressionPopup;
    View networkFailedView;
    /**
     * Items handed in through the "shareObject" extra; sendPendingShareObjects sends Uri entries
     * as images and String entries as text on resume, then clears the list so a later resume does
     * not send them again.
     */
    private ArrayList<Object> shareObjects;
    List<MsgItem> cachedMsgs;
    LoadMoreHeader headerView;
    String msgSendTime;
    /**
     * Message the screen should jump to; taken from the "msgId" extra or URI parameter, and passed
     * to fetchMessage at the end of initChatData (a null id makes requestMessage do nothing).
     */
    String targetMsgId;
    ChatPresenter chatPresenter;
    Button sendButton;
    Button voiceSendButton;
    TextView unreadTipView;
    ReplyPanel replyPanel;
    /**
     * Runnable that openSearchByType removes from handler before leaving for a search screen, and
     * that onResume posts again after one second while the reply panel is showing.
     */
    Runnable refreshRunnable;
    private File voiceFile;
    MyTouchListView messageListView;
    ChatMessageAdapter messageAdapter;
    /**
     * Voice message under construction: created by startVoiceRecording, its msgLen is set in whole
     * seconds on each timer tick, and stopVoiceRecording sends or drops it and then sets it back
     * to null.
     */
    private OutgoingMsg voiceMessage;
    SubMenuPopup tempDialog;
    BottomPopupWindow bottomPopup;
    WaterMarkRelativeLayout waterMarkLayout;
    private String draftText;
    private String customerServiceEvent;
    VoiceMeetingHelper voiceMeetingHelper;
    private LinearLayout msgBottomLayout;
    LinearLayout msgMoreBottomLayout;
    private FrameLayout sessionFunctionLayout;
    RelativeLayout tagBottomLayout;
    FrameLayout deleteMsgView;
    FrameLayout mergeMsgView;
    TextView recordCountText;
    private View goToTagView;
    InputPanel inputPanel;
    private ImageButton modeButton;
    private ImageButton keyboardButton;
    ImageButton moreButton;
    private ImageButton faceButton;
    private LinearLayout modeLayout;
    private LinearLayout sendLayout;
    private LinearLayout mainMenuLayout;
    private View bottomDivider;
    Group group;
    String groupId;
    String lastUpdateTime;
    private MediaRecorder mMediaRecorder;
    private Uri mUri;
    private List<AppInfo> menu;
    String msgId;
    ContactPerson personDetail;
    String publicId;
    private String tag;
    String title;
    String userId;
    /**
     * Set to true only as the last step of onCreate; finish, onPause and onDestroy run their full
     * logic only when it is true, so an onCreate that returns early does not reach views or
     * helpers that were never built.
     */
    private boolean isCreated = false;
    boolean isImportantMode = false;
    /**
     * The three reply fields are set together by replyMessage and cleared together by
     * clearReplyState; hasReply looks only at replyMsgId.
     */
    String replyMsgId = null;
    String replySummary = null;
    String replyPersonName = null;
    boolean isTracelessMode = false;
    private boolean isBottomMenuShown = false;
    private boolean unreadTipShown = false;
    /**
     * Unread count the group had when the screen opened; initChatData hands it to updateUnreadTip,
     * which shows the banner only from 10 up.
     */
    private int unreadCountAtStart = 0;
    private int groupUnreadCount = 0;
    private MsgLoader msgLoader = null;
    /**
     * Request ids returned by NetworkTaskManager.runTask, with -1 meaning none was started; they
     * are kept so the tasks can be cancelled in requestMessage or onDestroy.
     */
    int loadRequestId = -1;
    MsgTipBubble tipBubble = null;
    private boolean canLoadMore = true;
    public List<MsgItem> tempMsgList = null;
    int fetchRequestId = -1;
    private int sendRequestId = -1;
    private int groupInfoRequestId = -1;
    boolean isGroupRefreshing = false;
    private boolean joinVoiceOnOpen = false;
    /**
     * Id of the newest cached message that is neither sending nor failed, set by initChatData and
     * passed to the image and file search screens as their starting point.
     */
    String latestLoadedMsgId = "";
    String lastSentMsgId = "";
    public List<MsgItem> selectedMsgs = new ArrayList<MsgItem>();
    public String searchKeyword = "";
    boolean isAtBottom = true;
    MsgFetcher msgFetcher = new MsgFetcher();
    /**
     * Number of cached messages initChatData reads for the first page; Cache.loadMsgFromCache
     * takes it as a string, so the value 20 is passed as "20".
     */
    private final int maxLoadCount = 20;
    boolean hasLocalCache = false;
    boolean isSyncPending = false;
    boolean isScrolledToEnd = false;
    private boolean isFromDeepLink = false;
    /**
     * Becomes true once fetchHistory sees that no older history is left; onDestroy also sets it,
     * which stops any further fetchHistory recursion after the screen closes.
     */
    boolean allHistoryLoaded = false;
    boolean isFetchingMsg = false;
    int scrollTargetIndex = -1;
    int loadedMsgCount = 0;
    boolean isLoadMoreEnabled = true;
    boolean isLocalHistoryEnd = false;
    boolean isNetworkDown = false;
    boolean isStatusChanged = false;
    private boolean isFromCustomerService = false;
    boolean skipRefetch = false;
    ProgressDialog progressDialog = null;
    AtomicBoolean isPreparing = new AtomicBoolean(false);
    /**
     * Current bottom-bar mode for setInputMode; starting at -1 makes the first call always apply,
     * and onReplyRewardRedPacketEvent resets it to -1 to force mode 0 to be applied again.
     */
    int inputMode = -1;
    private String bgType = "0";
    private View.OnClickListener bottomClickListener = new ChatBottomClickListener(this);
    /**
     * Number of 100 ms timer ticks since recording began, so 10 ticks make one second of audio.
     */
    private long recordTicks = 0L;
    boolean voiceRemindFlag = true;
    private Timer timer = null;
    private TimerTask recordTimerTask = null;
    private AtomicBoolean isRecording = new AtomicBoolean(false);
    private boolean isCreateMode = false;
    int chatGroupType = -1;
    private String publicAvatarUrl = null;
    int firstPageCount = 0;
    /**
     * When true, updateVolumeIndicator shows the cancel panel instead of the level meter and
     * countdown.
     */
    AtomicBoolean isRecordCancelled = new AtomicBoolean(false);
    MessageSender messageSender = new MessageSender();
    MessageSyncer messageSyncer = new MessageSyncer();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Map<String, SubMenuPopup> subMenuPopups = new HashMap<String, SubMenuPopup>();
    private ArrayList<String> pendingMsgIds = new ArrayList<String>();
    String cameraFileName = "";
    /**
     * Input kind stored on the group by saveInputTypeAndSync: setInputMode writes 0 for text and 2
     * for voice, and onCreate reopens in voice mode when the group's value is 2.
     */
    int inputType = 1;
    Handler quickImageHandler = null;
    private View.OnTouchListener listTouchListener = new ChatListTouchListener(this);
    private View.OnClickListener menuItemClickListener = new MenuItemClickListener(this);
    private View.OnClickListener quickImageClickListener = new QuickImageClickListener(this);
    /**
     * Popup views cached by key through soft references, so the garbage collector may drop them
     * under memory pressure; getCachedPopupView checks that an entry is still alive and still
     * tagged with its key.
     */
    private Map<String, SoftReference<CachedView>> cachedPopupViews = new HashMap<String, SoftReference<CachedView>>();
    /**
     * Main-thread handler used for the delayed scroll, keyboard and menu runnables and for the
     * what=19 message sent after each outgoing message.
     */
    final Handler handler = new ChatHandler(this);
    private BroadcastReceiver chatReceiver = new ChatReceiver(this);
    /**
     * atJustInserted lets showReplyContactsIfNeeded skip one contact-picker opening, and
     * atCursorPos is where the request-100 result splices the chosen mentions into the text.
     */
    boolean atJustInserted = false;
    int atCursorPos = 0;
    private TextWatcher mTextWatcher = new InputTextWatcher(this);
    /**
     * True from openReplyContactSelector until the request-100 result arrives; while set,
     * saveDraft and restoreDraft do nothing, so leaving for the picker neither saves nor reloads
     * the draft.
     */
    private boolean isSelectingContact = false;

    /**
     * Applies a loaded group to the bottom bar and title bar; a null group changes nothing.
     * groupType 2 is the type reportSessionOpen tracks as a multi-person session and 1 the
     * single-person one, which here gets the second right-hand phone button.
     */
    final void updateGroupHeader(Group group) {
        if (group != null) {
            chatGroupType = group.groupType;
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(shouldHideBottomBar(group) ? View.GONE : View.VISIBLE);
            mTitleBar.setRightBtnStatus(shouldShowRightButton(group) ? View.VISIBLE : View.INVISIBLE);
            if (group.groupType == 2) {
                mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
            }
            if (group.groupType == 1) {
                initRightPhoneButton();
            }
            mTitleBar.setTitleLeftDrawable(isExtGroup() ? R.drawable.message_tip_shang : -1);
        }
    }

    /**
     * Takes a freshly loaded group: isStatusChanged records whether its status differs from the
     * group held before, the new object is handed to the presenter and the voice meeting helper,
     * and the UI refresh is posted through quickImageHandler so it runs on the thread that created
     * that handler in onCreate. quickImageHandler is null before onCreate reaches that point.
     */
    final void onGroupUpdated(Group group) {
        if (group != null) {
            isGroupRefreshing = false;
            if (this.group != null) {
                if (group.status == this.group.status) {
                    isStatusChanged = false;
                } else {
                    isStatusChanged = true;
                }
            }
            this.group = group;
            if (chatPresenter != null) {
                chatPresenter.setGroup(this.group);
            }
            if (voiceMeetingHelper != null) {
                voiceMeetingHelper.setGroup(this.group);
            }
            quickImageHandler.post(new GroupUpdatedRunnable(this));
        }
    }

    /**
     * Maps the recorder's peak amplitude onto one of six level images and sets the countdown text;
     * mMediaRecorder must be non-null, so this runs only during a recording.
     */
    private void updateVolumeIndicator(String strCount, int second) {
        final int[] volume = {1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6,
                6, 6};
        int maxAmplitude = mMediaRecorder.getMaxAmplitude();
        // Amplitudes are clamped to 8192 and scaled onto the 31-slot table: 4096 gives
        // 4096*31/8192 = 15, and volume[15] is level 3, while 8192 or more gives 31, which the
        // next line clamps to slot 30, level 6.
        int num = (maxAmplitude <= 8192 ? maxAmplitude : 8192) * volume.length / 8192;
        int index = num == volume.length ? volume.length - 1 : num;
        findViewById(R.id.record_dialog).setVisibility(View.VISIBLE);

        if (isRecordCancelled.get()) {
            findViewById(R.id.recording_container).setVisibility(View.INVISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.recording_container).setVisibility(View.VISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(View.INVISIBLE);
            if (recordCountText == null) {
                recordCountText = (TextView) findViewById(R.id.tv_record_count);
            }
            // The presenter returns -1 when no countdown should show yet; otherwise the remaining
            // count is formatted into the record_down_count string.
            if (chatPresenter != null && chatPresenter.getRecordCountdown(second) != -1) {
                recordCountText.setVisibility(View.VISIBLE);
                recordCountText.setText(getResources().getString(R.string.record_down_count,
                        chatPresenter.getRecordCountdown(second)));
            } else {
                recordCountText.setVisibility(View.INVISIBLE);
            }
            ImageView iv = (ImageView) findViewById(R.id.recording_amp);
            iv.getLayoutParams();
            switch (volume[index]) {
                case 1:
                    iv.setImageResource(R.drawable.message_tip_volume_1);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.message_tip_volume_2);
                    break;
                case 3:
                    iv.setImageResource(R.drawable.message_tip_volume_3);
                    break;
                case 4:
                    iv.setImageResource(R.drawable.message_tip_volume_4);
                    break;
                case 5:
                    iv.setImageResource(R.drawable.message_tip_volume_5);
                    break;
                case 6:
                    iv.setImageResource(R.drawable.message_tip_volume_6);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送中、失败的消息不作为最后一条已加载的消息
     */
    final MsgItem resolveSendingMsg(MsgItem last) {
        MsgItem setLast = new MsgItem();
        // Status values 2, 3 and 5 are the sending and failed states the doc comment describes;
        // for them the newest cached message of this group not in those states is used instead,
        // and that lookup may return null, which initChatData checks.
        if (last.status == 2 || last.status == 5 || last.status == 3) {
            setLast = MsgCacheItem.queryLastestMsgItemByGroupIdWhichNotSendingOrFail(groupId);
        } else {
            setLast = last;
        }
        return setLast;
    }

    private boolean isSaleGroupChat() {
        return group != null && group.isSaleGroup();
    }

    /**
     * Red packets are offered only in type 1 and 2 chats, and only when the environment switch
     * reads exactly "1".
     */
    private boolean isRedPaperEnabled() {
        return (chatGroupType == 2 || chatGroupType == 1) && AppEnvironment.getInstance().getRedPacketSwitch().equals("1");
    }

    /**
     * Approval needs a non-ext chat of type 1 or 2 plus the approval switch set to "1";
     * updateMoreBadge and showMoreMenu both call it.
     */
    private boolean isApprovalEnabled() {
        return !isExtGroup() && "1".equals(ChatPrefs.getApprovalSwitch()) && (chatGroupType == 2 || chatGroupType == 1);
    }

    /**
     * Replaces expressionPopup with the three-item traceless menu (image, camera, exit);
     * LinkedHashMap keeps insertion order, so the puts below set the order items appear in, keyed
     * by their string resource ids.
     */
    final void showTracelessMenu() {
        LinkedHashMap<Integer, Pair<Integer, String>> menu = new LinkedHashMap<Integer, Pair<Integer, String>>();
        menu.put(R.string.multexpression_item_image_traceless,
                new Pair<Integer, String>(R.drawable.inbox_btn_picture_normal,
                        getString(R.string.multexpression_item_image_traceless)));
        menu.put(R.string.multexpression_item_camera_traceless,
                new Pair<Integer, String>(R.drawable.inbox_btn_traceless_normal,
                        getString(R.string.multexpression_item_camera_traceless)));
        menu.put(R.string.multexpression_item_traceless_exit,
                new Pair<Integer, String>(R.drawable.inbox_btn_traceless_out_normal,
                        getString(R.string.multexpression_item_traceless_exit)));
        expressionPopup = new MultiExpressionPopup(this, inputEdit, findViewById(R.id.chat_lay), menu, true);
        expressionPopup.setTracelessMode(true);
        expressionPopup.setOnItemClickListener(new TracelessMenuItemClickListener(this));
        expressionPopup.setOnDismissListener(new TracelessPopDismissListener(this));
        expressionPopup.setOnSendListener(new TracelessEmojiListener(this));
    }

    /**
     * Rebuilds expressionPopup with the regular "more" panel; each item is added only when its
     * condition below holds for the current chatGroupType, ext state, edition and switches, and
     * insertion order is display order.
     */
    final void showMoreMenu() {
        LinkedHashMap<Integer, Pair<Integer, String>> menu = new LinkedHashMap<Integer, Pair<Integer, String>>();
        menu.put(R.string.multexpression_item_image,
                new Pair<Integer, String>(R.drawable.inbox_btn_picture_normal,
                        getString(R.string.multexpression_item_image)));
        menu.put(R.string.multexpression_item_camera,
                new Pair<Integer, String>(R.drawable.inbox_btn_camera_normal,
                        getString(R.string.multexpression_item_camera)));
        // The homework item appears for a fixed set of open_eid values in non-ext type 2 chats, or
        // for one fixed groupId regardless of user.
        if ((CurrentUser.get().open_eid.equals("9103677")
                || CurrentUser.get().open_eid.equals("7860681")
                || CurrentUser.get().open_eid.equals("10109")) && chatGroupType == 2 && !isExtGroup()
                || "be730d53-c244-413b-b9de-74e5713af426_ext".equals(groupId)) {
            menu.put(R.string.multexpression_item_do_homework,
                    new Pair<Integer, String>(R.drawable.inbox_btn_do_homework_normal,
                            getString(R.string.multexpression_item_do_homework)));
        }
        if (isRedPaperEnabled()) {
            menu.put(R.string.multexpression_item_redpaper,
                    new Pair<Integer, String>(R.drawable.inbox_btn_lucky_normal,
                            getString(R.string.multexpression_item_redpaper)));
        }
        menu.put(R.string.multexpression_item_file,
                new Pair<Integer, String>(R.drawable.inbox_btn_document_normal,
                        getString(R.string.multexpression_item_file)));
        if (chatGroupType == 2 && !isExtGroup()) {
            menu.put(R.string.multexpression_item_at,
                    new Pair<Integer, String>(R.drawable.inbox_btn_mention_normal,
                            getString(R.string.multexpression_item_at)));
        }
        // && binds tighter than ||, so this reads type 1, or type 2 with edition 0: single chats
        // get the location item in every edition, while the operational report item needs edition
        // 0 in both cases.
        if (chatGroupType == 1 || chatGroupType == 2 && ChatPrefs.getEditionType() == 0) {
            menu.put(R.string.multexpression_item_location,
                    new Pair<Integer, String>(R.drawable.inbox_btn_sign_normal,
                            getString(R.string.multexpression_item_location)));
            if (ChatPrefs.getEditionType() == 0) {
                menu.put(R.string.multexpression_item_operational_report,
                        new Pair<Integer, String>(R.drawable.inbox_btn_work_report_normal,
                                getString(R.string.multexpression_item_operational_report)));
            }
        }
        if (isSaleGroupChat()) {
            menu.put(R.string.multexpression_item_micro_mall,
                    new Pair<Integer, String>(R.drawable.inbox_btn_mall_normal,
                            getString(R.string.multexpression_item_micro_mall)));
        }
        if (isAgoraEnabled()) {
            menu.put(R.string.multexpression_item_agora,
                    new Pair<Integer, String>(R.drawable.selector_inbox_btn_voice_meetting,
                            getString(R.string.multexpression_item_agora)));
        }
        if (chatGroupType == 1) {
            menu.put(R.string.multexpression_item_traceless,
                    new Pair<Integer, String>(R.drawable.inbox_btn_traceless_normal,
                            getString(R.string.multexpression_item_traceless)));
        }
        if (chatGroupType == 2) {
            menu.put(R.string.multexpression_item_vote,
                    new Pair<Integer, String>(R.drawable.inbox_btn_vote_normal,
                            getString(R.string.multexpression_item_vote)));
        }
        if (isApprovalEnabled() && ChatPrefs.getEditionType() == 0) {
            menu.put(R.string.multexpression_item_approval,
                    new Pair<Integer, String>(R.drawable.inbox_btn_approval_normal,
                            getString(R.string.multexpression_item_approval)));
        }
        if (chatGroupType == 2 && !isExtGroup()) {
            menu.put(R.string.multexpression_item_important,
                    new Pair<Integer, String>(R.drawable.inbox_btn_sms_normal,
                            getString(R.string.multexpression_item_important)));
        }
        expressionPopup = new MultiExpressionPopup(this, inputEdit, findViewById(R.id.chat_lay), menu, false);
        expressionPopup.setTracelessMode(false);
        expressionPopup.setOnItemClickListener(new MoreMenuItemClickListener(this));
        expressionPopup.setOnDismissListener(new MorePopDismissListener(this));
        expressionPopup.setOnSendListener(new MoreEmojiListener(this));
        // Rebuilding the panel also re-evaluates the red badge on the more button.
        updateMoreBadge(true);
    }

    /**
     * Looks up the bottom-bar views and wires the multi-select bar; it must run before
     * setBottomClickListeners and any setInputMode call, which use these fields. moreButton is
     * found before showMoreMenu runs because showMoreMenu ends in updateMoreBadge, and
     * showMoreMenu must run before the delete listener is attached because it creates
     * expressionPopup.
     */
    private void initBottomViews() {
        modeButton = (ImageButton) findViewById(R.id.chat_bottom_btn_mode);
        keyboardButton = (ImageButton) findViewById(R.id.chat_bottom_btn_keyboard);
        moreButton = (ImageButton) findViewById(R.id.chat_bottom_btn_more);
        faceButton = (ImageButton) findViewById(R.id.chat_bottom_btn_face);
        inputEdit = (EditText) findViewById(R.id.chat_bottom_edit_input);
        inputEdit.addTextChangedListener(mTextWatcher);
        sendLayout = (LinearLayout) findViewById(R.id.chat_bottom_ll_send);
        modeLayout = (LinearLayout) findViewById(R.id.chat_bottom_ll_mode);
        bottomDivider = findViewById(R.id.chat_bottom_divider);
        mainMenuLayout = (LinearLayout) findViewById(R.id.chat_bottom_ll_mainMenu);
        sendButton = (Button) findViewById(R.id.chat_bottom_btn_send);
        voiceSendButton = (Button) findViewById(R.id.chat_bottom_btn_voice_send);
        msgBottomLayout = (LinearLayout) findViewById(R.id.msg_bottom);
        msgMoreBottomLayout = (LinearLayout) findViewById(R.id.msg_more_bottom);
        deleteMsgView = (FrameLayout) findViewById(R.id.delete_msg);
        mergeMsgView = (FrameLayout) findViewById(R.id.merge_msg);
        sessionFunctionLayout = (FrameLayout) findViewById(R.id.session_function_item_layout);
        tagBottomLayout = (RelativeLayout) findViewById(R.id.tag_bottom);
        goToTagView = findViewById(R.id.go_to_tag);
        goToTagView.setOnClickListener(bottomClickListener);
        deleteMsgView.setOnClickListener(bottomClickListener);
        mergeMsgView.setOnClickListener(bottomClickListener);
        showMoreMenu();
        expressionPopup.setOnDeleteListener(new EmojiDeleteListener(this));
    }

    /**
     * Chats with no loaded group, and ext groups, create a meeting at once; other groups choose
     * from the menu_chat_voicemeeting list in a dialog.
     */
    final void showVoiceMeetingMenu() {
        if (group == null) {
            startVoiceMeeting(true);
        } else if (group.isExtGroup()) {
            startVoiceMeeting(true);
        } else {
            String[] items = getResources().getStringArray(R.array.menu_chat_voicemeeting);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new VoiceMeetingMenuListener(this, items));
            builder.create().show();
        }
    }

    /**
     * Opens the reservation light app with the current groupId and type=1 in its query; group must
     * be non-null here.
     */
    final void openVoiceMeetingReservation() {
        AppInfo appInfo = new AppInfo();
        appInfo.setName(getString(R.string.chat_plus_voicemeeting_reservation));
        appInfo.setAppid("10001");
        LightAppRuntime.openApp(this, appInfo, "groupId=" + group.groupId + "&type=1");
    }

    /**
     * Opens the file picker for request code 4, whose result onActivityResult passes to
     * chatPresenter.handleFileResult. The secure-file option is hidden for one fixed userId, for
     * ids ending in the public-account suffix, and for ext groups.
     */
    final void openMyFile() {
        Intent fileIntent = new Intent(this, MyFileActivity.class);
        fileIntent.putExtra("titleName", "选择文件");
        boolean showSecurity = true;
        if (this.userId != null) {
            if (this.userId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")
                    || userId.endsWith(AppConfig.pubAccountSuffix)) {
                showSecurity = false;
            }
        }
        if (showSecurity) {
            if (group != null && group.isExtGroup()) {
                showSecurity = false;
            }
        }
        fileIntent.putExtra("extra_show_secfile", showSecurity);
        startActivityForResult(fileIntent, 4);
        AnalyticsTracker.trackEvent(this, "msg_myfile");
    }

    final void clearReplyState() {
        replyMsgId = null;
        replyPersonName = null;
        replySummary = null;
        // In traceless mode the hint is left alone so the traceless prompt stays visible.
        if (!isTracelessMode) {
            inputEdit.setHint("");
        }
    }

    final boolean hasReply() {
        return replyMsgId != null;
    }

    /**
     * Clears any reply before switching, and replyMessage in turn leaves important mode, so a
     * message is never both a reply and important; each call flips the mode and sets the matching
     * background and hint.
     */
    final void toggleImportantMode() {
        AnalyticsTracker.trackEvent(this, "msg_important");
        clearReplyState();
        isImportantMode = !isImportantMode;
        if (isImportantMode) {
            inputEdit.setBackgroundResource(R.drawable.bg_messge_bottom_box_important);
            inputEdit.setHint(R.string.message_important_tip);
        } else {
            inputEdit.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEdit.setHint("");
        }
    }

    final void exitImportantMode() {
        if (isImportantMode) {
            isImportantMode = false;
            inputEdit.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEdit.setHint("");
        }
    }

    /**
     * Flips traceless mode and clears important mode. Entering forces mode 3 (text without popping
     * the keyboard), greys out and disables keyboardButton (alpha 115 of 255) so voice cannot be
     * chosen, and caps input at 140 characters; leaving restores the 10000-character cap.
     */
    final void toggleTracelessMode() {
        AnalyticsTracker.trackEvent(this, "msg_notrace");
        isImportantMode = false;
        isTracelessMode = !isTracelessMode;
        if (isTracelessMode) {
            setInputMode(3);
            keyboardButton.setEnabled(false);
            keyboardButton.setAlpha(115);
            inputEdit.setBackgroundResource(R.drawable.bg_messge_bottom_box_traceless);
            inputEdit.setHint(R.string.message_traceless_hint);
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        } else {
            inputEdit.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEdit.setHint("");
            keyboardButton.setAlpha(255);
            keyboardButton.setEnabled(true);
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
        }
    }

    /**
     * Leaves traceless mode only if it is on; unlike toggleTracelessMode it does not change
     * inputMode or log an event.
     */
    final void exitTracelessMode() {
        if (isTracelessMode) {
            isTracelessMode = false;
            keyboardButton.setEnabled(true);
            keyboardButton.setAlpha(255);
            inputEdit.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputEdit.setHint("");
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
        }
    }

    /**
     * Voice meetings need the environment switch at "1", a type 1 or 2 chat, and Agora.isSupport()
     * returning true.
     */
    private boolean isAgoraEnabled() {
        return AppEnvironment.getInstance().getAgoraSwitch().equals("1") && (chatGroupType == 2 || chatGroupType == 1)
                && Agora.isSupport();
    }

    final void openMultiImageChooser() {
        // Request code 10 brings the chosen images back to onActivityResult, which sends each one.
        openImageChooser(this, 10);
    }

    /**
     * keyboardButton, moreButton and the others share one click listener, while the voice button
     * uses a touch listener so press and release can start and stop recording.
     */
    private void setBottomClickListeners() {
        modeButton.setOnClickListener(bottomClickListener);
        keyboardButton.setOnClickListener(bottomClickListener);
        moreButton.setOnClickListener(bottomClickListener);
        faceButton.setOnClickListener(bottomClickListener);
        sendButton.setOnClickListener(bottomClickListener);
        voiceSendButton.setOnTouchListener(new VoiceSendTouchListener(this));
    }

    final void scrollToBottom() {
        // Uses the 300 ms delayed scroll rather than an immediate one.
        scrollListToBottomDelayed();
    }

    void hideRecordDialog() {
        findViewById(R.id.record_dialog).setVisibility(View.GONE);
    }

    /**
     * Ext groups get a fresh group detail request; the id is kept so onDestroy can cancel it.
     */
    private void loadGroupInfoIfExt() {
        if (group != null && group.isExtGroup()) {
            groupInfoRequestId = NetworkTaskManager.runTask(new GroupDetailRequest(groupId), new LoadExtGroupInfoTask(this));
        }
    }

    private void initRightPhoneButton() {
        mTitleBar.setRightBtnIconTwo(R.drawable.selector_message_btn_phone);
        mTitleBar.setTopRightTwoClickListener(new PhoneButtonClickListener(this));
    }

    private void setupLoadMore() {
        // The load-more hook is attached only while canLoadMore is true and the adapter exists, so
        // it must run after messageAdapter is built.
        if (messageAdapter != null && canLoadMore) {
            messageAdapter.setOnLoadMoreListener(new LoadMoreListener(this));
        }
    }

    /**
     * Adds one equal-width button per menu entry (width -2 is WRAP_CONTENT, height -1 is
     * MATCH_PARENT, weight 1), hides the divider on the first, and stores each AppInfo as the
     * button tag for menuItemClickListener. Entries of type "menu" with children also get an
     * indicator icon and a SubMenuPopup stored under the entry id.
     */
    private void buildMenuItems() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1, 1.0F);
        for (int i = 0; i < menu.size(); i++) {
            AppInfo appInfo = menu.get(i);
            View itemView = inflater.inflate(R.layout.xt_menu_item_h, null);
            if (i == 0) {
                itemView.findViewById(R.id.menu_diver).setVisibility(View.GONE);
            }
            View btnLayout = itemView.findViewById(R.id.menuBtnLayout);
            TextView menuBtn = (TextView) itemView.findViewById(R.id.menuBtn);
            menuBtn.setText(appInfo.getName());
            btnLayout.setTag(appInfo);
            btnLayout.setOnClickListener(menuItemClickListener);
            params.gravity = Gravity.CENTER;
            itemView.setLayoutParams(params);
            mainMenuLayout.addView(itemView);
            if ("menu".equals(appInfo.getType()) && appInfo.getSub().size() != 0) {
                Drawable drawable = getResources().getDrawable(R.drawable.message_tip_situation);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                menuBtn.setCompoundDrawables(drawable, null, null, null);
                SubMenuPopup popup = new SubMenuPopup(this, menuItemClickListener, appInfo.getSub());
                subMenuPopups.put(appInfo.getId(), popup);
            }
        }
    }

    /**
     * Back-key hook: when the screen was opened from the chat URI scheme checked below and that
     * URI has a non-empty token, it shows DialogShareSuccessActivity with a fade and returns true
     * so onKeyDown consumes the key.
     */
    final boolean handleCloudhubShare() {
        boolean handled;
        if (mUri != null && mUri.toString().startsWith("cloudhub://chat")
                && !TextUtils.isEmpty(SchemeUtil.getQueryParameter(mUri, "token"))) {
            Intent intent = new Intent();
            intent.setData(mUri);
            intent.setClass(this, DialogShareSuccessActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Called once per 100 ms timer tick while recording. For recordTicks = 125 it gets second 12,
     * tenth 5, m 0, s 12, shows "00:12:5" and sets msgLen to 12; at 590 ticks s becomes 59, which
     * is above 58, so the recording stops and is sent.
     */
    final void updateRecordTimer() {
        if (isRecording.get()) {
            recordTicks += 1L;
            int second = (int) (recordTicks / 10L);
            int tenth = (int) (recordTicks % 10L);
            int m = second / 60;
            int s = second % 60;
            try {
                updateVolumeIndicator(String.format(Locale.US, "%1$02d:%2$02d:%3$d", m, s, tenth), s);
                voiceMessage.msgLen = (int) (recordTicks / 10.0);
                if (s > 58) {
                    stopVoiceRecording(true);
                }
            } catch (Exception e) {
                stopVoiceRecording(true);
                e.printStackTrace();
                LogHelper.e("MyTimer onCreate", "Format string error.");
            }
        }
    }

    /**
     * Sends each pending shared item in order: a Uri is resolved to a file path and sent as an
     * original image, and a String switches to text mode and goes out as a type-2 text message to
     * this chat.
     */
    private void sendPendingShareObjects() {
        if (shareObjects != null && !shareObjects.isEmpty()) {
            for (int i = 0; i < shareObjects.size(); i++) {
                Object o = shareObjects.get(i);
                if (o instanceof Uri) {
                    sendImageFile(ImageUtils.getRealPath(this, o.toString()), true);
                } else if (o instanceof String) {
                    setInputMode(0);
                    OutgoingMsg to = new OutgoingMsg();
                    to.groupId = groupId;
                    to.toUserId = userId;
                    to.msgType = 2;
                    to.content = (String) o;
                    messageSender.sendMessage(to);
                }
            }
            shareObjects.clear();
        }
    }

    final void scrollListToBottomDelayed() {
        // Waits 300 ms before scrolling, which gives the adapter and layout time to take in newly
        // added rows.
        handler.postDelayed(new ScrollToBottomRunnable(this), 300L);
    }

    void scrollListToBottom() {
        // Posting to the list's own queue runs the scroll after any pending layout of the list.
        messageListView.post(new ScrollListRunnable(this));
    }

    /**
     * The recorder is created once and reused (stopVoiceRecording only resets it, onDestroy
     * releases it). The calls from setAudioSource through start follow the order MediaRecorder
     * requires, and isRecording is set only after start succeeds, so if prepare or start throws,
     * the timer ticks change nothing.
     */
    @SuppressLint("InlinedApi")
    final void startVoiceRecording() {
        if (mMediaRecorder == null) {
            try {
                mMediaRecorder = new MediaRecorder();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(this, "无法启动录音设备");
            }
        }
        voiceMessage = new OutgoingMsg();
        recordTimerTask = new RecordTimerTask(this);
        // A daemon Timer that first fires after 100 ms and then every 100 ms, which is the tick
        // unit that recordTicks counts.
        timer = new Timer(true);
        timer.schedule(recordTimerTask, 100L, 100L);
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
        // Each recording gets a new temporary .amr file named by System.nanoTime();
        // stopVoiceRecording copies it and then deletes it.
        voiceFile = new File(StoragePaths.voiceDir, System.nanoTime() + ".amr");
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isRecording.set(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshUnreadState() {
        // Unread state is refreshed in a background task while the screen is being destroyed.
        NetworkTaskManager.runTask(null, new RefreshUnreadTask(this));
    }

    final void showNetworkUnavailable() {
        ToastUtils.showToast(this, "网络连接不可用，请稍候重试");
    }

    private void saveDraft() {
        if (!isSelectingContact) {
            // Draft text is stored under both groupId and publicId, the same key restoreDraft
            // reads.
            ActivityNavigator.saveDraft(this, groupId, publicId, inputEdit.getText().toString());
        }
    }

    /**
     * Restores the stored draft first; a non-empty draftText from the intent then replaces it.
     * Both switch to text mode with the cursor at the end and the keyboard hidden.
     */
    private void restoreDraft() {
        if (!isSelectingContact) {
            String draft = ActivityNavigator.loadDraft(this, groupId, publicId);
            if (!TextUtils.isEmpty(draft)) {
                // A draft ending in "@" sets atJustInserted, so the next showReplyContactsIfNeeded
                // call clears the flag instead of opening the contact picker.
                if ("@".equals(draft.substring(draft.length() - 1, draft.length()))) {
                    atJustInserted = true;
                }
                inputEdit.setText(draft);
                setInputMode(0);
                inputEdit.setSelection(inputEdit.getText().length());
                KeyboardUtils.hideSoftInput(this);
            }
            if (!StringUtils.isEmpty(draftText)) {
                inputEdit.setText(draftText);
                setInputMode(0);
                inputEdit.setSelection(inputEdit.getText().length());
                KeyboardUtils.hideSoftInput(this);
            }
        }
    }

    /**
     * Consumes a pending atJustInserted flag first; otherwise the picker opens only for groups
     * with more than one participant id.
     */
    final void showReplyContactsIfNeeded() {
        if (atJustInserted) {
            atJustInserted = false;
        } else if (group != null && group.paticipantIds != null && group.paticipantIds.size() > 1) {
            openReplyContactSelector();
        }
    }

    /**
     * Logs the session type: groupType 2 as multi-person, 1 as single-person, otherwise public
     * account when the group says so; with no group nothing is logged.
     */
    private void reportSessionOpen() {
        if (group != null) {
            if (group.groupType == 2) {
                AnalyticsTracker.trackEvent(this, "session_open", "多人消息");
            } else if (group.groupType == 1) {
                AnalyticsTracker.trackEvent(this, "session_open", "单人消息");
            } else if (group.isPublicAccount()) {
                AnalyticsTracker.trackEvent(this, "session_open", "公共号消息");
            }
        }
    }

    /**
     * 快捷发图：一分钟内新拍的图片以缩略图提示
     */
    final boolean checkRecentImageAndShowQuick() {
        Cursor cursor = null;
        try {
            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {"_data", "date_added"};
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MINUTE, -1);
            cursor = getContentResolver().query(imageUri, projection, null, null, "date_added desc");
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() <= 0) {
                return false;
            }
            cursor.moveToFirst();
            String imagePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            if (imagePath.equals(Cache.getLastQuickImagePath())) {
                return false;
            }
            if (findViewById(R.id.quick_image_layout).getVisibility() == View.VISIBLE
                    && imagePath.equals(findViewById(R.id.quick_imageView).getTag())) {
                return false;
            }
            File file = new File(imagePath);
            if (!file.exists() || System.currentTimeMillis() - file.lastModified() >= 60000L) {
                return false;
            }
            // 2: 显示快捷图片, 3: 隐藏快捷图片
            quickImageHandler.removeMessages(2);
            // Dropping any pending show and hide messages before queuing new ones restarts the 15
            // s auto-hide for the new thumbnail.
            quickImageHandler.removeMessages(3);
            Message msg = quickImageHandler.obtainMessage(2);
            msg.getData().putString("quick_send_img", imagePath);
            quickImageHandler.sendMessage(msg);
            quickImageHandler.sendEmptyMessageDelayed(3, 15000L);
            return true;
        } catch (Exception e) {
            LogHelper.d("ImageFileObserver", e.getMessage(), e);
            // Any failure in the query or file checks is logged and reported as no quick image.
            return false;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Writes the current inputType onto the loaded group and then stores it in a background task,
     * so onCreate can reopen the chat in the same mode.
     */
    private void saveInputTypeAndSync() {
        if (group != null) {
            group.inputType = inputType;
        }
        NetworkTaskManager.runTask(null, new SaveInputTypeTask(this));
    }

    final void loadMsgByTime(long triggerTime) {
        // Skipped once canLoadMore is false; the MsgLoader is created on first use, reused
        // afterwards and cancelled in onDestroy.
        if (canLoadMore) {
            if (msgLoader == null) {
                msgLoader = new MsgLoader();
            }
            msgLoader.load(triggerTime, new MsgLoadCallback(this));
        }
    }

    void sendImageUri(Uri uri, boolean isOriginImage) {
        if (uri != null) {
            // Image preparation and sending run in a background task; a null uri is ignored.
            NetworkTaskManager.runTask(null, new SendImageUriTask(this, uri, isOriginImage));
        }
    }

    /**
     * Launches a public-account menu entry from its "android" string. A value without "?" is
     * started as a plain VIEW-style URI; one with a query is split by UrlUtils.parseQuery, where
     * the local scheme picks camera (request 2) or gallery (request 1), and any other URI is
     * started with each query pair copied into an intent extra.
     */
    void openMenuAction(AppInfo appInfo) {
        String android = appInfo.getAndroid();
        String name = appInfo.getName();
        Intent intent = new Intent();
        intent.addCategory("android.intent.category.DEFAULT");
        try {
            try {
                if (android != null && !android.contains("?")) {
                    intent.setData(Uri.parse(android.trim()));
                    startActivity(intent);
                } else {
                    Map<String, String> params = UrlUtils.parseQuery(android);
                    if (android != null && android.startsWith("cloudhub://local")) {
                        String func = params.get("func");
                        if (func != null) {
                            if (func.equals("camera")) {
                                Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                // The capture file name is stored through Cache.setCameraFileName
                                // so the request-2 result can rebuild the path from
                                // Cache.getCameraFileName.
                                String fileName = System.nanoTime() + "-org.xtimg";
                                Cache.setCameraFileName(fileName);
                                captureIntent.putExtra("output",
                                        Uri.fromFile(new File(StoragePaths.imageDir, fileName)));
                                captureIntent.putExtra("return-data", false);
                                startActivityForResult(captureIntent, 2);
                            } else if (func.equals("gallery")) {
                                startActivityForResult(CameraUtils.getGalleryIntent(this), 1);
                            }
                        }
                    } else {
                        for (String key : params.keySet()) {
                            intent.putExtra(key, params.get(key));
                        }
                        intent.setData(Uri.parse(android));
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                // 按 "包名://类名" 直接启动
                if (!StringUtils.isBlank(appInfo.getAndroid())) {
                    intent.setComponent(new ComponentName(android.split("://")[0], android.replace("://", "")));
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            // If every launch attempt fails, the user is asked whether to download the app named
            // by the entry.
            String message = String.format("你尚未安装%s,是否下载安装?", name);
            DialogUtils.showDialog(this, "温馨提示", message, "取消", null, "确定",
                    new DownloadAppDialogListener(this, appInfo));
        }
    }

    /**
     * Stores the group with the given message as its last one; GroupDao gets source 3 for
     * public-account chats and 0 otherwise. The passed group object is changed in place, and
     * nothing is saved when any argument is missing.
     */
    final void saveGroupWithLastMsg(Group group, String groupId, MsgItem lastMsg) {
        if (group != null && lastMsg != null && !TextUtils.isEmpty(groupId)) {
            int loadChatFrom = !TextUtils.isEmpty(publicId) ? 3 : 0;
            GroupDao groupDao = new GroupDao(this, loadChatFrom, publicId);
            group.groupId = groupId;
            group.lastMsg = lastMsg;
            groupDao.saveGroup(group);
        }
    }

    /**
     * Returns a new list without types 13, 14 (the traceless image type sendImageMessage uses) and
     * 16, without status-5 items, and without messages whose first param is an original emoji; the
     * input list is not changed.
     */
    final List<MsgItem> filterMessages(List<MsgItem> list) {
        List<MsgItem> result = new ArrayList<MsgItem>();
        for (int i = 0; i < list.size(); i++) {
            int msgType = list.get(i).msgType;
            if (msgType != 13 && msgType != 14 && msgType != 16 && list.get(i).status != 5 && (list.get(i).param
                    == null || list.get(i).param.size() <= 0 || !list.get(i).param.get(0).isOriginalEmoji())) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    /**
     * Shows the new-message bubble for the first item of newMsgList unless the voice meeting bar
     * is up. The bubble is rebuilt only when that first message differs from the one already
     * shown; an empty or null list releases the bubble. voiceMeetingHelper is set in onCreate, so
     * this needs onCreate to have finished.
     */
    final void showBubbleTip(List<MsgItem> newMsgList) {
        if (newMsgList != null && newMsgList.size() > 0) {
            if (!voiceMeetingHelper.isMeetingBarShown()) {
                if (tipBubble == null) {
                    tipBubble = new MsgTipBubble(this);
                }
                MsgItem current = tipBubble.getCurrentMsg();
                if (current == null || !current.msgId.equals(newMsgList.get(0).msgId)) {
                    tipBubble.setMessages(newMsgList);
                    tipBubble.reset();
                    tipBubble.show(newMsgList.get(0), new TipBubbleClickListener(this));
                }
            }
        } else {
            MsgTipBubble.release(tipBubble);
        }
    }

    /**
     * Pages backwards in blocks of 50 until targetId is in the local message cache. The recursion
     * stops when the fetcher reports the end, when no message is cached, or when the earliest
     * cached id equals fromMsgId (no progress since the last page), and each of those marks
     * history as fully loaded.
     */
    final void fetchHistory(String targetId, String fromUserId, String fromMsgId, String direction) {
        msgFetcher.fetch(groupId, fromUserId, fromMsgId, direction, 50, lastUpdateTime, group, "front", null, null);
        if (MsgCacheItem.loadMsg(groupId, targetId) == null && !allHistoryLoaded) {
            if (msgFetcher.hasReachedEnd()) {
                allHistoryLoaded = true;
                isLocalHistoryEnd = true;
            } else {
                MsgItem earliest = MsgCacheItem.queryEarlyestMsgItemByGroupId(groupId);
                if (earliest == null || earliest.msgId.equals(fromMsgId)) {
                    allHistoryLoaded = true;
                    isLocalHistoryEnd = true;
                } else {
                    String earliestMsgId = earliest.msgId;
                    fetchHistory(targetId, earliest.fromUserId, earliestMsgId, "old");
                }
            }
        }
    }

    /**
     * Static so other screens can reuse it; without an SD card it shows a toast and starts
     * nothing.
     */
    public static void openImageChooser(Activity activity, int requestCode) {
        if (!CameraUtils.hasSdCard()) {
            ToastUtils.showToast(activity, "没有SD卡", 1);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, MultiImageChooseActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Stops the recorder, cancels the timer and, when shouldSend is true and at least one second
     * was recorded (msgLen >= 1, i.e. 10 or more ticks), sends the audio as a type-3 message. The
     * null check on timer and task makes a second call a no-op, since both are cleared below.
     */
    final void stopVoiceRecording(boolean shouldSend) {
        FileOutputStream fos = null;
        voiceSendButton.setPressed(false);
        if (recordTimerTask != null || timer != null) {
            isRecording.set(false);
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
            hideRecordDialog();
            // Blocks the calling thread for 300 ms before the recorder is reset.
            SystemClock.sleep(300L);
            mMediaRecorder.reset();
            recordTimerTask.cancel();
            timer.cancel();
            timer.purge();
            recordTimerTask = null;
            timer = null;
            if (shouldSend && voiceMessage.msgLen >= 1) {
                FileInputStream fis = null;
                try {
                    voiceMessage.groupId = groupId;
                    voiceMessage.toUserId = userId;
                    voiceMessage.msgType = 3;
                    // The audio is copied into the file VoiceFileUtils derives from the message
                    // id, and that copy's path goes into the "Voice" bundle entry the sender
                    // reads.
                    File realVoiceFile = new File(VoiceFileUtils.getVoicePath(voiceMessage.msgId));
                    fis = new FileInputStream(voiceFile);
                    fos = new FileOutputStream(realVoiceFile);
                    VoiceFileUtils.copy(fis, fos);
                    voiceMessage.content = "[语音]";
                    voiceMessage.getBundle().putString("Voice", realVoiceFile.getAbsolutePath());
                    messageSender.sendMessage(voiceMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            // The temporary recording is deleted and the state cleared whether or not it was sent,
            // so each recording starts from zero ticks.
            voiceFile.delete();
            voiceMessage = null;
            recordTicks = 0L;
        }
    }

    /**
     * Keeps one BadgeView on the more button, created on first call and stored as the button's
     * tag. With show true it appears when the work-report flag is new, or the approval flag is new
     * and approval is enabled; otherwise it is hidden.
     */
    final void updateMoreBadge(boolean show) {
        Object tag = moreButton.getTag();
        BadgeView badge;
        if (tag == null) {
            badge = new BadgeView(this, moreButton);
            badge.setBadgePosition(2);
            moreButton.setTag(badge);
        } else {
            badge = (BadgeView) tag;
        }
        if (show) {
            if (EnvConfig.isFlagNew("chat_function_workreport")) {
                badge.showBadge(true, 2);
            } else if (EnvConfig.isFlagNew("chat_function_approval") && isApprovalEnabled()) {
                badge.showBadge(true, 2);
            } else {
                badge.hide();
            }
        } else {
            badge.hide();
        }
    }

    /**
     * Does nothing unless isInitialSetup is true.
     */
    final void requestGroupRefresh(boolean isInitialSetup) {
        if (isInitialSetup) {
            NetworkTaskManager.runTask(new GroupDetailRequest(groupId), new RefreshGroupTask(this, isInitialSetup));
        }
    }

    /**
     * Opens the image, file or text search for this chat with request code 6 and stops the pending
     * refresh first; any other type, including the -1 onActivityResult passes when no type was
     * returned, does nothing.
     */
    private void openSearchByType(int type) {
        switch (type) {
            case SearchMsgActivity.SEARCH_CHAT_TYPE_LOCALS:
                AnalyticsTracker.trackEvent(this, "session_filter", "图片");
                if (refreshRunnable != null) {
                    handler.removeCallbacks(refreshRunnable);
                }
                SearchConversationActivity.startImageSearch(6, this, groupId, publicId, userId, title,
                        latestLoadedMsgId);
                break;
            case SearchMsgActivity.SEARCH_CHAT_TYPE_FILE:
                AnalyticsTracker.trackEvent(this, "session_filter", "文件");
                if (refreshRunnable != null) {
                    handler.removeCallbacks(refreshRunnable);
                }
                SearchConversationActivity.startFileSearch(6, this, groupId, publicId, userId, title,
                        latestLoadedMsgId);
                break;
            case SearchMsgActivity.SEARCH_CHAT_TYPE_CHAT:
                AnalyticsTracker.trackEvent(this, "session_filter", "搜索");
                if (refreshRunnable != null) {
                    handler.removeCallbacks(refreshRunnable);
                }
                SearchConversationInputActivity.startSearch(6, this, groupId, publicId, userId, title);
                break;
            default:
                break;
        }
    }

    /**
     * 0: 文字输入并弹出键盘, 1: 语音, 2: 公共号菜单, 3: 文字输入
     */
    final void setInputMode(int mode) {
        if (this.inputMode != mode) {
            this.inputMode = mode;
            switch (mode) {
                case 0:
                    scrollListToBottomDelayed();
                    inputType = 0;
                    mainMenuLayout.setVisibility(View.GONE);
                    sendLayout.setVisibility(View.VISIBLE);
                    inputEdit.setVisibility(View.VISIBLE);
                    voiceSendButton.setVisibility(View.GONE);
                    faceButton.setVisibility(View.VISIBLE);
                    modeButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                    keyboardButton.setVisibility(View.VISIBLE);
                    keyboardButton.setImageResource(R.drawable.selector_dm_btn_voice);
                    keyboardButton.setTag(false);
                    handler.postDelayed(new ShowKeyboardRunnable(this), 200L);
                    break;
                case 1:
                    inputType = 2;
                    KeyboardUtils.hideSoftInput(this);
                    // Mode 1 hides the emoji panel, so expressionPopup must already exist
                    // (initBottomViews creates it).
                    expressionPopup.hide();
                    mainMenuLayout.setVisibility(View.GONE);
                    sendLayout.setVisibility(View.VISIBLE);
                    inputEdit.setVisibility(View.GONE);
                    voiceSendButton.setVisibility(View.VISIBLE);
                    faceButton.setVisibility(View.GONE);
                    modeButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                    keyboardButton.setVisibility(View.VISIBLE);
                    keyboardButton.setImageResource(R.drawable.selector_message_btn_keyboard);
                    keyboardButton.setTag(true);
                    AnalyticsTracker.trackEvent(this, "session_voice");
                    break;
                case 2:
                    KeyboardUtils.hideSoftInput(this);
                    sendLayout.setVisibility(View.GONE);
                    mainMenuLayout.setVisibility(View.VISIBLE);
                    modeButton.setImageResource(R.drawable.selector_message_btn_menu_up);
                    keyboardButton.setVisibility(View.GONE);
                    break;
                case 3:
                    inputType = 0;
                    mainMenuLayout.setVisibility(View.GONE);
                    sendLayout.setVisibility(View.VISIBLE);
                    inputEdit.setVisibility(View.VISIBLE);
                    voiceSendButton.setVisibility(View.GONE);
                    faceButton.setVisibility(View.VISIBLE);
                    modeButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                    keyboardButton.setVisibility(View.VISIBLE);
                    keyboardButton.setImageResource(R.drawable.selector_dm_btn_voice);
                    keyboardButton.setTag(false);
                    break;
                default:
                    break;
            }
        }
    }

    final void openLocationPicker(LocationInfo selected) {
        Intent pickerIntent = new Intent();
        pickerIntent.putExtra("fromwhere", "fromchat");
        pickerIntent.putExtra("location", selected);
        pickerIntent.setClass(this, SelectLocationActivity.class);
        // Request code 30 sends the chosen location to chatPresenter.handleLocationResult, which
        // is called for any result code.
        startActivityForResult(pickerIntent, 30, R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
    }

    /**
     * Fills the screen for a known groupId: picks lastUpdateTime from the public or normal cache,
     * shows up to 20 cached messages, then asks for targetMsgId and refreshes ext-group details.
     * Without a groupId, a non-public person only gets the title and phone button. messageAdapter
     * must already exist.
     */
    final void initChatData() {
        if (!StringUtils.isBlank(groupId)) {
            updateGroupHeader(group);
            new ArrayList<MsgItem>();
            if (StringUtils.isBlank(publicId)) {
                lastUpdateTime = Cache.getUpdateLastUpdateTime(groupId);
            } else {
                lastUpdateTime = PublicGroupCacheItem.getUpdateLastUpdateTime(groupId);
            }
            List<MsgItem> messageCacheList = Cache.loadMsgFromCache(groupId, maxLoadCount + "");
            if (messageCacheList != null && messageCacheList.size() > 0) {
                // The newest cached message may still be sending or have failed, so
                // resolveSendingMsg finds the newest settled one; if none exists,
                // latestLoadedMsgId keeps its previous value.
                MsgItem last = resolveSendingMsg(messageCacheList.get(messageCacheList.size() - 1));
                if (last != null) {
                    latestLoadedMsgId = last.msgId;
                    loadedMsgCount = messageCacheList.size();
                } else {
                    loadedMsgCount = messageCacheList.size();
                }
            } else if (messageCacheList != null && messageCacheList.size() == 0) {
                loadedMsgCount = messageCacheList.size();
            }
            messageAdapter.setMessages(messageCacheList, true, groupUnreadCount);
            scrollListToBottom();
            updateUnreadTip(unreadCountAtStart);
            fetchMessage(targetMsgId, false);
            ActivityNavigator.updateGroupCache(group);
            loadGroupInfoIfExt();
        } else if (personDetail != null && !personDetail.isPublicAccount()) {
            mTitleBar.setChatTopTitle(personDetail);
            initRightPhoneButton();
        }
    }

    /**
     * With no group but a userId, the userId's form decides; otherwise the loaded group's flag or
     * the groupId's form decides. The ternary is parsed as (group == null && userId non-empty) ?
     * byId(userId) : (group ext || byId(groupId)).
     */
    boolean isExtGroup() {
        return group == null && !TextUtils.isEmpty(userId) ? Group.isExtGroupByGroupId(userId)
                : group != null && group.isExtGroup() || Group.isExtGroupByGroupId(groupId);
    }

    void refreshGroupMembers(String groupId) {
        NetworkTaskManager.runTask(groupId, new RefreshGroupMembersTask(this));
    }

    void sendImageFile(String path, boolean isSendOriginalImage) {
        // Wraps the path as a file Uri; a null path is ignored.
        if (path != null) {
            sendImageUri(Uri.fromFile(new File(path)), isSendOriginalImage);
        }
    }

    /**
     * Builds and sends an image message: traceless mode uses type 14 and the traceless label,
     * otherwise type 4 and the image label. Unless the original was requested, the compressed copy
     * is sent when compression returns a path. The sending item is posted to the list before the
     * send, and msgLen holds the file size in bytes.
     */
    final void sendImageMessage(String oriPath, boolean isSendOriginalImage) {
        if (oriPath != null) {
            OutgoingMsg to = new OutgoingMsg();
            to.groupId = groupId;
            to.toUserId = userId;
            to.msgType = isTracelessMode ? 14 : 4;
            to.content = isTracelessMode ? "[无痕消息]" : "[图片]";
            to.traceless = isTracelessMode;
            // The param JSON always carries msgType 4, even for traceless images; with bgType "0"
            // it reads {"bgType":"0","msgType":4}.
            to.param = String.format("{\"bgType\":\"%1s\",\"msgType\":%2d}", bgType, 4);
            to.oriPath = oriPath;
            if (!isSendOriginalImage) {
                String compressedPath = ImageUtils.compressImage(oriPath);
                if (compressedPath != null) {
                    to.oriPath = compressedPath;
                }
            }
            to.isGif = ActivityNavigator.isGifImage(this, oriPath) ? 1 : 0;
            MsgItem mmi = to.changeToRec(null);
            messageListView.post(new AddSendingMsgRunnable(this, mmi));
            scrollListToBottomDelayed();
            File imageFile = new File(to.oriPath);
            to.msgLen = Integer.parseInt("" + imageFile.length());
            to.getBundle().putString("BigImg", ActivityNavigator.saveBigImage(this, mmi, imageFile));
            to.getBundle().putBoolean("isOriginImage", isSendOriginalImage);
            messageSender.sendMessage(to);
        }
    }

    final void openCorporationInfo(ContactPerson person) {
        // A null person or one whose hasOpened is 0 or more opens the info page; without a person,
        // the group's first participant id is used when one exists.
        if (person == null || person.hasOpened >= 0) {
            Intent intent = new Intent();
            intent.setClass(this, PublicInfoActivity.class);
            if (person != null) {
                intent.putExtra("userId", person.id);
                intent.putExtra("header", person);
            } else if (group != null && group.paticipantIds != null && !group.paticipantIds.isEmpty()) {
                intent.putExtra("userId", group.paticipantIds.get(0));
            }
            intent.putExtra("isFromChat", true);
            if (group != null) {
                intent.putExtra("groupId", group.groupId);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Decides whether the input bar is hidden: true for no group, a group with the bottom
     * disabled, an inactive single-chat partner in a non-ext chat, or a type 3 or 7 chat whose
     * contact has reply == 0.
     */
    private boolean shouldHideBottomBar(Group group) {
        if (group == null) {
            return true;
        }
        if (group.isUnableChatBottom()) {
            return true;
        }
        if (group.groupType == 1) {
            if (personDetail != null) {
                if (!isExtGroup() && !personDetail.isAcitived()) {
                    return true;
                }
            } else if (group.paticipant != null && !group.paticipant.isEmpty() && !isExtGroup()
                    && !group.paticipant.get(0).isAcitived()) {
                return true;
            }
            if (personDetail == null && !isExtGroup()) {
                // As a side effect, a single non-ext chat with no personDetail takes its person
                // from the group.
                personDetail = group.getSinglePerson();
            }
            if (personDetail != null && !isExtGroup() && !personDetail.isAcitived()
                    && !StringUtils.isEmpty(personDetail.name)) {
                return true;
            }
        } else if (group.groupType == 3 || group.groupType == 7) {
            if (personDetail != null) {
                if (personDetail.reply == 0) {
                    return true;
                }
            } else if (group.paticipant != null && !group.paticipant.isEmpty()
                    && group.paticipant.get(0).reply == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the mention picker with request code 100; isSelectingContact stays true until that
     * result arrives, which keeps drafts untouched meanwhile.
     */
    void openReplyContactSelector() {
        if (!TextUtils.isEmpty(groupId)) {
            isSelectingContact = true;
            KeyboardUtils.hideSoftInput(this);
            Intent intent = new Intent();
            intent.setClass(this, SelectReplyContactActivity.class);
            intent.putExtra("groupId", groupId);
            startActivityForResult(intent, 100);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Sends one image to the filter screen with its EXIF rotation; request code 5 comes back with
     * the edited item, whose thumbnail path is then sent.
     */
    private void openPhotoFilter(Activity activity, String path) {
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        int degree = ImageUtils.readPictureDegree(path);
        ImageItem item = new ImageItem(path);
        item.setThumbUrl(path);
        item.setRotateDegree(degree);
        items.add(item);
        Intent intent = new Intent();
        intent.setClass(this, PhotoFilterActivity.class);
        intent.putExtra("sl", items);
        activity.startActivityForResult(intent, 5);
    }

    private boolean shouldShowRightButton(Group group) {
        // Hides the right button only when the group disables the bottom bar and also reports a
        // normal chat state.
        return group == null || !group.isUnableChatBottom() || !group.isChatNormal();
    }

    public void handleMsgAction(MsgItem msg) {
        chatPresenter.handleMsgAction(msg);
    }

    /**
     * Makes msg the reply target: switches to text input, clears the text, leaves important mode
     * and shows the message's reply hint. When traceless mode is on, the regular more panel is
     * rebuilt before leaving it.
     */
    public void replyMessage(MsgItem msg) {
        if (msg != null) {
            switchToTextInput();
            replyMsgId = msg.msgId;
            replyPersonName = msg.nickname;
            replySummary = msg.getSendReplySummary();
            inputEdit.setText("");
            exitImportantMode();
            if (isTracelessMode) {
                showMoreMenu();
                exitTracelessMode();
            }
            if (msg != null) {
                inputEdit.setHint(msg.getReplyHint());
            }
            AnalyticsTracker.trackEvent(this, "msg_reply");
        }
    }

    /**
     * Removes the message from local storage and the list at once, then asks the server to delete
     * it for this group and public id; DeleteMsgCallback receives the server's answer.
     */
    public void deleteMessage(MsgItem msg) {
        if (msg != null) {
            NetworkTaskManager.runTask(null, new DeleteMsgLocalTask(this, msg));
            messageAdapter.removeMsg(msg);
            DeleteMsgRequest request = new DeleteMsgRequest();
            request.setGroupId(groupId);
            request.setMsgId(msg.msgId);
            request.setPublicId(publicId);
            HttpRemoter.doRemote(request, new DeleteMsgResponse(), new DeleteMsgCallback(this));
        }
    }

    /**
     * Same order as deleteMessage but with a RemoveMsgRequest; the reply is still parsed as a
     * DeleteMsgResponse.
     */
    public void removeMessage(MsgItem msg) {
        if (msg != null) {
            NetworkTaskManager.runTask(null, new RemoveMsgLocalTask(this, msg));
            messageAdapter.removeMsg(msg);
            RemoveMsgRequest request = new RemoveMsgRequest();
            request.groupId = groupId;
            request.msgId = msg.msgId;
            HttpRemoter.doRemote(request, new DeleteMsgResponse(), new RemoveMsgCallback(this));
        }
    }

    public void resendMsg(MsgItem msg) {
        // The stored item is turned back into an outgoing message; a null result means nothing is
        // sent. The copy is retargeted to this chat before sending.
        OutgoingMsg to = OutgoingMsg.changeFromRecMessageItem(msg);
        if (to != null) {
            to.groupId = groupId;
            to.toUserId = userId;
            messageSender.sendMessage(to);
            AnalyticsTracker.trackEvent(this, "msg_resend");
        }
    }

    @Override
    public void showAlert(String str) {
        // Uses the chat title as the alert title and also attaches a key listener when a dialog is
        // returned.
        Dialog d = DialogUtils.showAlert(this, title, str, "知道了", new AlertClickListener(this), true, true);
        if (d != null) {
            d.setOnKeyListener(new AlertKeyListener(this));
        }
    }

    /**
     * For a group, participant ids are loaded from GroupDao when the list is empty and the first
     * one is returned (null if there are none); paticipantIds must be non-null. Without a group,
     * the person's id or the raw userId is used.
     */
    public String getFirstParticipantId() {
        String targetId = null;
        if (group != null) {
            if (group.paticipantIds.isEmpty()) {
                group.paticipantIds = GroupDao.queryParticipantIds(group.groupId);
            }
            if (!group.paticipantIds.isEmpty()) {
                targetId = group.paticipantIds.get(0);
            }
        } else {
            targetId = personDetail != null ? personDetail.id : userId;
        }
        return targetId;
    }

    public void switchToTextInput() {
        setInputMode(0);
    }

    public MessageSender getMessageSender() {
        return messageSender;
    }

    /**
     * Shows a bottom popup unless one is already showing, placed two bottom-bar heights plus one
     * margin above the screen bottom.
     */
    public void showSendProgress() {
        if (bottomPopup == null || !bottomPopup.isShowing()) {
            bottomPopup = new BottomPopupWindow(this);
            int offset = (int) (getResources().getDimension(R.dimen.message_bottom_height) * 2.0F
                    + getResources().getDimension(R.dimen.common_margin_dz2));
            bottomPopup.showAtLocation((View) findViewById(R.id.chat_lay), Gravity.BOTTOM, 0, offset);
            bottomPopup.update();
        }
    }

    /**
     * Title falls back from the intent title to the group name to the person's name. One fixed
     * userId also gets the phone icon on the right button, and the group details are then
     * refreshed.
     */
    public void initTitle() {
        if (title == null) {
            title = group != null ? group.groupName : "";
        }
        if (StringUtils.isBlank(title) && personDetail != null) {
            title = personDetail.name;
        }
        mTitleBar.setTopTitle(title);
        mTitleBar.setChatTopTitle(group, 0);
        if (TextUtils.equals("XT-10000", userId)) {
            mTitleBar.setRightBtnIcon(R.drawable.selector_message_btn_phone);
        }
        mTitleBar.setTopRightClickListener(new TitleRightClickListener(this));
        refreshGroupInfo();
    }

    public void refreshGroupInfo() {
        if (group != null) {
            // Refreshes only when a group is loaded, since the request is built from groupId.
            NetworkTaskManager.runTask(new GroupDetailRequest(groupId), new RefreshGroupInfoTask(this));
        }
    }

    public boolean canShare() {
        // Without a loaded person sharing is allowed; otherwise the person's own flag decides.
        return personDetail == null ? true : personDetail.isCanShare();
    }

    /**
     * Returns from multi-select to the normal bottom: the plain message bar shows and the
     * multi-select and tag bars hide.
     */
    public void showMsgBottom() {
        if (shouldHideBottomBar(group)) {
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.GONE);
        }
        msgBottomLayout.setVisibility(View.VISIBLE);
        msgMoreBottomLayout.setVisibility(View.GONE);
        tagBottomLayout.setVisibility(View.GONE);
    }

    /**
     * Switches to the multi-select bar with the dialog_enter animation, hiding the message, tag
     * and session-function bars.
     */
    public void showMoreBottom() {
        if (shouldHideBottomBar(group)) {
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.VISIBLE);
        }
        msgBottomLayout.setVisibility(View.GONE);
        tagBottomLayout.setVisibility(View.GONE);
        sessionFunctionLayout.setVisibility(View.GONE);
        msgMoreBottomLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        msgMoreBottomLayout.startAnimation(animation);
    }

    public void showTagBottom() {
        // Leaves multi-select first, so the tag bar and the multi-select bar never show together.
        if (isBottomMenuShown) {
            toggleMultiSelect(null);
        }
        tagBottomLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
        tagBottomLayout.startAnimation(animation);
        animation.setAnimationListener(new TagShowAnimationListener(this));
    }

    /**
     * An entry with an appid opens directly. Otherwise a light-app token is requested first, using
     * the entry id or "pubmessagelink" as appId and the group's first participant, or else this
     * chat's userId, as the user; LightAppTokenCallback then receives the response.
     */
    public void openLightApp(AppInfo appInfo, MsgItem msg, int position, Group groupInfo) {
        if (!StringUtils.isEmpty(appInfo.getAppid())) {
            LightAppRuntime.openAppFromMsg(this, appInfo, msg, position, groupInfo);
        } else {
            LightAppTokenRequest req = new LightAppTokenRequest();
            req.setEid(sdkConfig.getEid());
            req.setAppId(!StringUtils.isEmpty(appInfo.getId()) ? appInfo.getId() : "pubmessagelink");
            req.setHost(NetConstants.serverHost);
            req.setOpenId(CurrentUser.get().oId);
            if (groupInfo != null && groupInfo.paticipant != null && groupInfo.paticipant.size() > 0) {
                req.setUserId(groupInfo.paticipant.get(0).id);
            } else {
                req.setUserId(userId);
            }
            HttpRemoter.doRemote(req, new LightAppTokenResponse(),
                    new LightAppTokenCallback(this, appInfo, msg, position, groupInfo, req));
        }
    }

    @Override
    public void openLightAppWithParams(AppInfo appInfo, String params) {
        LightAppRuntime.openApp(this, appInfo, params);
    }

    @Override
    public void onSendMessage(OutgoingMsg msg) {
        messageSender.sendMessage(msg);
    }

    public void cachePopupView(CachedView view, String key) {
        // Stored through a soft reference, so a later lookup may find the view already collected.
        cachedPopupViews.put(key, new SoftReference<CachedView>(view));
    }

    /**
     * Opens a contact page for request code 3. Blank ids, "XT-10000" and ContactPerson headers
     * with negative hasOpened are ignored. Ids starting with "XT-" or "EXT_" open the public info
     * page, others the user page; readOnly is true when no header was given.
     */
    public void openUserInfo(String id, ChatTarget.Header header) {
        if (!StringUtils.isBlank(id) && !id.equals("XT-10000") && (header == null
                || !(header instanceof ContactPerson) || ((ContactPerson) header).hasOpened >= 0)) {
            boolean readOnly = header == null;
            KeyboardUtils.hideSoftInput(this);
            Intent intent = new Intent();
            if (!id.startsWith("XT-") && !id.startsWith("EXT_")) {
                intent.setClass(this, XTUserInfoFragmentActivity.class);
                intent.putExtra("extra_group_type", chatGroupType);
                intent.putExtra("ParentActivityName", "ChatActivity");
                AnalyticsTracker.trackEvent(this, "contact_personinfo");
                AnalyticsTracker.trackEvent(this, "contact_total");
            } else {
                intent.setClass(this, PublicInfoActivity.class);
            }
            intent.putExtra("userId", id);
            intent.putExtra("header", header);
            intent.putExtra("isFromChat", true);
            intent.putExtra("readOnly", readOnly);
            startActivityForResult(intent, 3);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Opens chat settings in save-to-important mode for the given message; an empty msgId does
     * nothing.
     */
    public void openSaveToImportant(String groupId, String userId, boolean isSetName, String msgId) {
        if (!StringUtils.isEmpty(msgId)) {
            KeyboardUtils.hideSoftInput(this);
            Intent intent = new Intent();
            intent.setClass(this, ChatSettingActivity.class);
            intent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);
            intent.putExtra("intent_msgid", msgId);
            intent.putExtra("groupId", groupId);
            intent.putExtra("userId", userId);
            intent.putExtra("IsSetName", isSetName);
            startActivityForResult(intent, 11);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void selectLocation(LocationInfo location) {
        openLocationPicker(location);
    }

    /**
     * Each call flips multi-select on the adapter, with msg as the item to start from, and swaps
     * the bottom bar to match; nothing happens before the adapter exists.
     */
    @Override
    public void toggleMultiSelect(MsgItem msg) {
        if (messageAdapter != null) {
            isBottomMenuShown = !isBottomMenuShown;
            messageAdapter.setMultiSelectMode(isBottomMenuShown, msg);
            if (isBottomMenuShown) {
                showMoreBottom();
            } else {
                showMsgBottom();
            }
        }
    }

    /**
     * The header is added as non-selectable (last argument false) and its loading spinner stays
     * hidden until a load starts.
     */
    protected void initHeaderView(Context context) {
        headerView = new LoadMoreHeader(context);
        messageListView.addHeaderView(headerView.getView(), null, false);
        headerView.getLoadingView().setVisibility(View.GONE);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void showErrorToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void showLongToast(String msg) {
        ToastUtils.showToast(this, msg, 1);
    }

    public void startVoiceMeeting(boolean create) {
        if (!create) {
            voiceMeetingHelper.joinMeeting();
        } else {
            voiceMeetingHelper.createMeeting();
        }
    }

    /**
     * Returns null for a null key, a missing or collected entry, or a view whose root tag no
     * longer equals the key, which happens when the same view has been reused for another key.
     */
    public CachedView getCachedPopupView(String key) {
        if (key == null) {
            return null;
        }
        SoftReference<CachedView> sr = cachedPopupViews.get(key);
        if (sr == null) {
            return null;
        }
        CachedView view = sr.get();
        if (view == null) {
            return null;
        }
        Object viewTag = view.rootView.getTag();
        if (viewTag == null || !key.equals(viewTag.toString())) {
            return null;
        }
        return view;
    }

    /**
     * Otto subscriber, live only between BusHelper.register in onResume and unregister in onPause;
     * closes the refetch dialog and tells the user the fetch failed.
     */
    @Subscribe
    public void fetchMsgFailed(FetchMsgFailedEvent event) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        ToastUtils.showToast(this, "获取消息失败");
    }

    /**
     * Clears the current group id in MsgEventCenter. After a full onCreate it returns this chat's
     * id, title, zero unread and the last message to the caller, then saves the group state on
     * exit (GroupDao source 3 for public chats, else 0).
     */
    @Override
    public void finish() {
        MsgEventCenter.setCurrentGroupId("");
        if (!isCreated) {
            super.finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("groupId", groupId);
            intent.putExtra("groupName", title);
            intent.putExtra("unreadCount", 0);
            MsgItem last = messageAdapter.getLastMsg();
            if (last != null) {
                intent.putExtra("lastMessageId", last.msgId);
                intent.putExtra("lastMessageSendTime", last.sendTime);
            }
            setResult(RESULT_OK, intent);
            KeyboardUtils.hideSoftInput(this);
            super.finish();
            int groupType = !TextUtils.isEmpty(publicId) ? 3 : 0;
            ActivityNavigator.updateGroupOnExit(this, new GroupDao(this, groupType, publicId), groupId);
        }
    }

    /**
     * Shows the "new unread" banner once per screen, and only for 10 or more: 9 hides it, 12 shows
     * it with 12. Once shown, later calls with 10 or more do not change its text.
     */
    public void updateUnreadTip(int unreadCount) {
        if (unreadCount < 10) {
            unreadTipView.setVisibility(View.GONE);
        } else if (!unreadTipShown) {
            unreadTipShown = true;
            unreadTipView.setVisibility(View.VISIBLE);
            unreadTipView.setText(getString(R.string.chat_tips_new_unread, unreadCount));
        }
    }

    /**
     * Opens chat settings with request code 0; onActivityResult case 0 handles leaving, group
     * changes, clearing and search requests from it.
     */
    public void openChatSetting(String groupId, String userId, boolean isSetName) {
        KeyboardUtils.hideSoftInput(this);
        Intent intent = new Intent();
        intent.setClass(this, ChatSettingActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", userId);
        intent.putExtra("IsSetName", isSetName);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Sets a neutral title bar before the group is applied; initTitle and updateGroupHeader later
     * refine the title and right button.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("");
        mTitleBar.setChatTopTitle(group, 0);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);
        mTitleBar.setTopLeftClickListener(new TitleBackClickListener(this));
    }

    public boolean isChatNormal() {
        return group != null && group.isChatNormal();
    }

    public void insertAtMention(String mentioned) {
        // Appends "@name " only if that mention is not already somewhere in the text, e.g. "hi"
        // becomes "hi@Ann ".
        if (!inputEdit.getText().toString().contains("@" + mentioned)) {
            inputEdit.append("@" + mentioned + " ");
        }
    }

    /**
     * Builds the gallery list from adapter items of types 4, 10, 8 and 15. File types 8 and 15 are
     * kept only when their first param is an image type and not an original emoji, and then use
     * its picUrl as the id. For [image A, text, file B (non-image), image C] and msgId of C, the
     * list is [A, C] and the gallery opens at position 1; nothing opens if msgId matches no kept
     * item.
     */
    public void openImageGallery(String msgId) {
        int count = messageAdapter.getCount();
        ArrayList<ru.truba.touchgallery.model.GalleryImage> images = new ArrayList<ru.truba.touchgallery.model.GalleryImage>();
        int currentPosition = -1;
        for (int i = 0; i < count; i++) {
            MsgItem item = (MsgItem) messageAdapter.getItem(i);
            if (item.msgType == 4 || item.msgType == 10 || item.msgType == 8 || item.msgType == 15) {
                ru.truba.touchgallery.model.GalleryImage image = new ru.truba.touchgallery.model.GalleryImage();
                List<MsgParam> msgParam = item.param;
                image.idOnServer = item.msgId;
                if (msgParam != null && !msgParam.isEmpty()) {
                    try {
                        // The size comes from the first param's value; a non-numeric value leaves
                        // mSize at its default.
                        image.mSize = Long.valueOf(msgParam.get(0).value);
                    } catch (NumberFormatException e) {
                    }
                    if (item.msgType == 8 || item.msgType == 15) {
                        if (!ImageTools.isImageType(msgParam.get(0).type)) {
                            continue;
                        }
                        if (msgParam.get(0).isOriginalEmoji()) {
                            continue;
                        }
                        image.idOnServer = msgParam.get(0).picUrl;
                    }
                }
                image.isGifType = item.isGif;
                image.fromServer = item.msgType == 4 ? 0 : 1;
                image.isSecFile = item.msgType == 15;
                images.add(image);
                if (msgId.equals(item.msgId)) {
                    currentPosition = images.size() - 1;
                }
            }
        }
        if (currentPosition >= 0) {
            messageListView.getRootView().getWindowVisibleDisplayFrame(new Rect());
            // The last argument is true only for a loaded non-ext group.
            boolean support = group != null && !group.isExtGroup();
            MultiImagesFrameActivity.start(this, publicId, images, currentPosition, support);
        }
    }

    public void fetchMessageWithProgress(String msgId) {
        fetchMessage(msgId, true);
    }

    /**
     * Cancels any fetch still running before starting a new one, so only the latest requested
     * message is loaded; a null msgId is ignored.
     */
    public void requestMessage(String msgId) {
        if (msgId != null) {
            isFetchingMsg = false;
            NetworkTaskManager.getInstance().getExecutor().cancel(fetchRequestId, true);
            fetchRequestId = NetworkTaskManager.runTask(null, new FetchMessageTask(this, msgId));
        }
    }

    public void copyToClipboard(String msg) {
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(msg);
        AnalyticsTracker.trackEvent(this, "msg_copy");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 0:
                if (RESULT_OK == resultCode) {
                    messageAdapter.setCreateMode(false);
                    String newGroupId = "";
                    if (intent.hasExtra("groupId")) {
                        newGroupId = intent.getStringExtra("groupId");
                    }
                    // Leaving the group sends the member removal without waiting for the reply:
                    // the local group is deleted only on a successful reply, and the screen closes
                    // right away with NewGroupId. super.finish() skips this class's finish, so its
                    // result and exit save are not applied.
                    if (intent.getBooleanExtra("QuitGroup", false)) {
                        // Leaving: the user takes themselves out of the group on the server.
                        DeleteGroupMemberRequest quit = new DeleteGroupMemberRequest();
                        quit.setGroupId(groupId);
                        quit.memberIds.add(CurrentUser.get().id);
                        final String quitId = groupId;
                        HttpClient.send(quit, new GroupMemberResponse(), new Listener<GroupMemberResponse>() {
                            @Override
                            public void onDataReceived(GroupMemberResponse resp) {
                                if (resp.isOk()) {
                                    Cache.deleteGroup(quitId);
                                } else {
                                    ToastUtils.showToast(resp.error);
                                }
                            }
                        });
                        Intent result = new Intent();
                        result.putExtra("NewGroupId", newGroupId);
                        setResult(RESULT_OK, result);
                        KeyboardUtils.hideSoftInput(this);
                        super.finish();
                        break;
                    }
                    boolean markAllAsRead = intent.hasExtra("MarkAllAsRead")
                            ? intent.getBooleanExtra("MarkAllAsRead", false) : false;
                    boolean deleteAll = intent.hasExtra("DeleteAll") ? intent.getBooleanExtra("DeleteAll", false) : false;
                    boolean hasChatFiles = intent.hasExtra("hasChatFiles")
                            ? intent.getBooleanExtra("hasChatFiles", false) : false;
                    // A different non-blank group id closes this screen with that id as the
                    // result; the steps below still run on the current adapter after that.
                    if (!StringUtils.isBlank(newGroupId) && !newGroupId.equals(groupId)) {
                        Intent result = new Intent();
                        result.putExtra("NewGroupId", newGroupId);
                        setResult(RESULT_OK, result);
                        KeyboardUtils.hideSoftInput(this);
                        super.finish();
                        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    }
                    if (deleteAll) {
                        // Clearing all messages also turns off stack-from-bottom on the now empty
                        // list.
                        messageAdapter.resetMessages(new LinkedList<MsgItem>());
                        messageListView.setStackFromBottom(false);
                    }
                    if (markAllAsRead) {
                        messageAdapter.markAllRead();
                    }
                    if (hasChatFiles) {
                        chatPresenter.handleFileResult(intent);
                    }
                    // Runs a search chosen in settings; with no SearchType the -1 default does
                    // nothing.
                    openSearchByType(intent.getIntExtra("SearchType", -1));
                    // Member lists of type 2 groups are refreshed after returning from settings.
                    if (group != null && group.groupType == 2) {
                        refreshGroupMembers(group.groupId);
                    }
                }
                break;
            case 1:
                // A gallery pick of a supported image goes to the filter screen (request 5);
                // anything else is sent as a compressed image straight from its Uri.
                if (RESULT_OK == resultCode && intent != null && intent.getData() != null) {
                    String path = CameraUtils.getPathFromUri(this, intent.getData());
                    if (FileTypeUtils.isSupportedImage(path)) {
                        openPhotoFilter(this, path);
                        break;
                    }
                    sendImageUri(intent.getData(), false);
                }
                break;
            case 2:
                if (RESULT_OK == resultCode) {
                    // The photo's name comes back from Cache, where openMenuAction stored it
                    // before launching the camera.
                    cameraFileName = Cache.getCameraFileName();
                    openPhotoFilter(this, StoragePaths.imageDir + File.separator + cameraFileName);
                }
                break;
            case 3:
                if (RESULT_OK == resultCode && intent != null) {
                    String newUserId = "";
                    if (intent.hasExtra("userId")) {
                        newUserId = intent.getStringExtra("userId");
                    }
                    // Choosing another user on the info page closes this chat and passes that
                    // user's details to the caller.
                    if (!StringUtils.isBlank(newUserId)) {
                        Intent result = new Intent();
                        result.putExtra("NewUserId", newUserId);
                        result.putExtra("header", intent.getStringExtra("header"));
                        result.putExtra("title", intent.getStringExtra("title"));
                        result.putExtra("hasOpened", intent.getBooleanExtra("hasOpened", true));
                        result.putExtra("defaultPhone", intent.getStringExtra("defaultPhone"));
                        setResult(RESULT_OK, result);
                        KeyboardUtils.hideSoftInput(this);
                        super.finish();
                    }
                }
                break;
            case 4:
                if (RESULT_OK == resultCode) {
                    chatPresenter.handleFileResult(intent);
                }
                break;
            case 5:
                if (RESULT_OK == resultCode) {
                    if (quickImageHandler != null) {
                        // Drops a pending quick-thumbnail show, so the thumbnail does not appear
                        // after the photo has just been sent.
                        quickImageHandler.removeMessages(2);
                    }
                    ArrayList<?> items = (ArrayList<?>) intent.getSerializableExtra("sl");
                    if (items != null && items.size() > 0) {
                        sendImageFile(((ImageItem) items.get(0)).getThumbUrl(), false);
                    }
                }
                break;
            case 6:
                if (RESULT_OK == resultCode) {
                    fetchMessage(intent.getStringExtra("extra_messageid"), false);
                }
                break;
            case 7:
                if (RESULT_OK == resultCode && intent != null) {
                    int callStatus = intent.getIntExtra("mCallStatus", -1);
                    if (callStatus >= 0) {
                        // Applies the returned call status to the group and redraws the meeting
                        // bar; group must be non-null when a status of 0 or more comes back.
                        group.mCallStatus = callStatus;
                        voiceMeetingHelper.refreshStatus();
                    }
                }
                break;
            case 8:
                if (RESULT_OK == resultCode) {
                    chatPresenter.handleFileResult(intent);
                }
                if (replyPanel != null) {
                    // The reply panel collapses whatever the result was.
                    replyPanel.setExpand(false);
                }
                break;
            case 10:
                if (RESULT_OK == resultCode) {
                    boolean isOriginal = intent.getExtras().getBoolean("result_original");
                    ImageProcessPrefs prefs = new ImageProcessPrefs();
                    List<ImageItem> items = new ArrayList<ImageItem>();
                    // With the image-process switch on, the result extra holds plain path strings;
                    // otherwise it holds ImageItem objects. Each image is sent with the returned
                    // original flag.
                    if (prefs.getBoolean("imageProcessSwitch", false)) {
                        for (String path : (List<String>) intent.getExtras().get("result")) {
                            items.add(new ImageItem(path));
                        }
                    } else {
                        for (ImageItem item : (List<ImageItem>) intent.getExtras().get("result")) {
                            items.add(item);
                        }
                    }
                    for (ImageItem item : items) {
                        sendImageFile(item.getThumbUrl(), isOriginal);
                    }
                }
                break;
            case 12:
                if (intent != null && resultCode == RESULT_OK) {
                    String resultMsgId = intent.getStringExtra("msgId");
                    if (!StringUtils.isBlank(resultMsgId)) {
                        fetchMessage(resultMsgId, false);
                    }
                }
                break;
            case 30:
                chatPresenter.handleLocationResult(intent);
                break;
            case 45:
                if (intent != null && resultCode == RESULT_OK
                        && intent.getBooleanExtra("hasUnreaderUserChange", false)) {
                    messageAdapter.refreshUnreadStatus();
                    messageAdapter.notifyDataSetChanged();
                }
                break;
            // Splices the chosen mentions in place of the "@" that opened the picker. With text
            // "hi @x" and atCursorPos 3, before is "hi ", after is "x", and choosing Ann gives "hi
            // @Ann x" with the cursor after "@Ann ". When atCursorPos is the text length, nothing
            // is skipped and after is empty.
            case 100:
                isSelectingContact = false;
                if (RESULT_OK == resultCode) {
                    switchToTextInput();
                    boolean atAll = intent.getBooleanExtra("at_all", false);
                    String text = inputEdit.getText().toString();
                    StringBuffer buffer = new StringBuffer();
                    String before = text.substring(0, atCursorPos);
                    // 去掉触发选择联系人的 "@"
                    String after = text.substring((atCursorPos + 1 <= text.length() ? 1 : 0) + atCursorPos, text.length());
                    // "@ALL " is inserted only when all was chosen and the group reports the
                    // current user as its manager; otherwise the picked contacts are used.
                    if (atAll && group.isGroupManagerIsMe()) {
                        buffer.append("@ALL ");
                    } else {
                        List<?> contacts = (List<?>) intent.getSerializableExtra("reply_contact_result");
                        if (contacts == null) {
                            // When the intent carries no list, the contacts are read from the
                            // DataHolder singleton, which is then cleared so the list is used
                            // once.
                            contacts = (List<?>) DataHolder.getInstance().getData();
                            DataHolder.getInstance().setData(null);
                        }
                        if (contacts != null && contacts.size() > 0) {
                            for (int i = 0; i < contacts.size(); i++) {
                                ContactPerson person = (ContactPerson) contacts.get(i);
                                buffer.append("@").append(person.name).append(" ");
                            }
                        }
                    }
                    inputEdit.setText(before + buffer.toString() + after);
                    inputEdit.setSelection((before + buffer.toString()).length());
                }
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long startTime = System.currentTimeMillis();
        setContentView(R.layout.fag_xtchat_new);
        initActionBar(this);
        isCreated = false;
        // The receiver is registered before any early return, and onDestroy unregisters it in both
        // of its branches.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.chatactivity_close");
        intentFilter.addAction("light_app_share_chat");
        intentFilter.addAction("com.dornemex.xt.net_state");
        intentFilter.addAction("com.dornemex.network.connect.success");
        intentFilter.addAction("light_app_share");
        registerReceiver(chatReceiver, intentFilter);
        Bundle bundle = getIntent().getExtras();
        // Extras come from another screen; without extras the screen needs a URI, and without
        // either it closes at once with isCreated still false.
        if (bundle != null) {
            isCreateMode = bundle.getBoolean("isCreate", false);
            groupId = bundle.getString("groupId");
            msgId = bundle.getString("msgId");
            targetMsgId = bundle.getString("msgId");
            msgSendTime = bundle.getString("msgSendTime");
            MsgEventCenter.setCurrentGroupId(groupId);
            publicId = bundle.getString("publicId");
            userId = bundle.getString("userId");
            chatGroupType = bundle.getInt("extra_group_type", -1);
            publicAvatarUrl = bundle.getString("publicUserAvatar");
            personDetail = (ContactPerson) bundle.getSerializable("personDetail");
            tag = bundle.getString("tag");
            title = bundle.getString("title");
            joinVoiceOnOpen = bundle.getBoolean("joinVoice");
            shareObjects = (ArrayList<Object>) bundle.getSerializable("shareObject");
            groupUnreadCount = bundle.getInt("groupUnreadCount");
            draftText = bundle.getString("draft");
            customerServiceEvent = bundle.getString("intent_eventdata_from_customer_service");
            isFromCustomerService = bundle.getBoolean("intent_is_from_customer_service", false);
        } else {
            if ((mUri = getIntent().getData()) == null) {
                super.finish();
                return;
            }
            SchemeUtil.handleScheme(this);
            userId = SchemeUtil.getQueryParameter(getIntent().getData(), "userId");
            msgId = SchemeUtil.getQueryParameter(getIntent().getData(), "msgId");
            targetMsgId = SchemeUtil.getQueryParameter(getIntent().getData(), "msgId");
            groupId = SchemeUtil.getQueryParameter(getIntent().getData(), "groupId");
            msgSendTime = SchemeUtil.getQueryParameter(getIntent().getData(), "scheme_todomsg_sendtime");
            draftText = SchemeUtil.getQueryParameter(getIntent().getData(), "draft");
        }
        // The send time is normalized before deciding whether to show the blocking loading dialog,
        // which needs both a target id and a send time.
        msgSendTime = CameraUtils.normalizeSendTime(msgSendTime);
        if (targetMsgId != null && msgSendTime != null) {
            LoadingDialogHelper.getInstance().show(this, "正在获取消息，请稍候...", true, false,
                    new FetchProgressCancelListener(this));
        }
        // A target message marks a deep-link open, which makes the first onResume skip
        // messageSyncer.registerListeners; onResume then clears the flag.
        if (targetMsgId != null) {
            isFromDeepLink = true;
        }
        // The person is looked up by id, then by wb user id; a hit by wb id rewrites userId to the
        // contact's own id.
        if (personDetail == null && userId != null) {
            personDetail = PersonCacheItem.getPersonDetail(userId);
            if (personDetail == null) {
                personDetail = PersonCacheItem.getPersonByWbUserId(userId);
                if (personDetail != null) {
                    userId = personDetail.id;
                }
            }
        }
        if (personDetail != null) {
            menu = personDetail.menu;
        }
        // Blank publicId and userId become "", so the cache and draft calls below get strings
        // rather than null.
        if (StringUtils.isBlank(publicId)) {
            publicId = "";
        }
        if (StringUtils.isBlank(userId)) {
            userId = "";
        }
        try {
            // For non-public chats a missing groupId is resolved from the userId and marks a
            // single chat (type 1); public chats load from the public group cache.
            if (StringUtils.isBlank(publicId)) {
                if (StringUtils.isBlank(groupId)) {
                    groupId = Cache.getGroupIdByUserId(userId);
                    chatGroupType = 1;
                }
                if (group == null && !StringUtils.isBlank(groupId)) {
                    group = GroupDao.loadGroup(groupId, null, false);
                }
            } else if (group == null) {
                group = PublicGroupCacheItem.loadGroup(groupId);
            }
            // On a first creation chatPresenter is still null here; it is built and given the
            // group near the end of onCreate.
            if (chatPresenter != null) {
                chatPresenter.setGroup(group);
            }
        } catch (Exception e) {
            LogHelper.e("ChatActivity", "取Group抱错", e);
            // A groupId whose group failed to load closes the screen.
            if (groupId != null && group == null) {
                finish();
                return;
            }
        }
        // A loaded group's type and unread count take priority over the intent's extra_group_type.
        if (group != null) {
            unreadCountAtStart = group.unreadCount;
            chatGroupType = group.groupType;
        }
        // Order matters from here: initTitle reads group, initBottomViews creates the views and
        // expressionPopup that setInputMode and the listeners need, and quickImageHandler is
        // created on this thread so its messages run there.
        initTitle();
        mTitleBar.setTitleLeftDrawable(isExtGroup() ? R.drawable.message_tip_shang : -1);
        initBottomViews();
        setBottomClickListeners();
        quickImageHandler = new QuickImageHandler(this);
        unreadTipView = (TextView) findViewById(R.id.chat_unread);
        unreadTipView.setVisibility(View.GONE);
        unreadTipView.setOnClickListener(new UnreadTipClickListener(this));
        messageListView = (MyTouchListView) findViewById(R.id.listview);
        messageListView.setMyTouchEvent(new ListTouchEventListener(this));
        messageListView.setFocusable(true);
        messageListView.setFocusableInTouchMode(true);
        // The adapter constructor depends on whether a group object is available or only its ids.
        if (group != null) {
            messageAdapter = new ChatMessageAdapter(this, group, publicId, userId);
        } else {
            messageAdapter = new ChatMessageAdapter(this, publicId, groupId, userId);
        }
        messageAdapter.setCreateMode(isCreateMode);
        messageAdapter.setPublicAvatar(publicAvatarUrl);
        setupLoadMore();
        initHeaderView(this);
        messageAdapter.setMessageSender(messageSender);
        messageAdapter.setMissedMsgListener(new MissedMessageListener(this));
        messageListView.setAdapter(messageAdapter);
        messageListView.setOnTouchListener(listTouchListener);
        messageListView.setOnScrollListener(new ListScrollListener(this));
        scrollListToBottom();
        messageAdapter.setInputEdit(inputEdit);
        inputEdit.setOnClickListener(new InputClickListener(this));
        inputEdit.setOnFocusChangeListener(new InputFocusChangeListener(this));
        // initChatData needs messageAdapter and the list view set up above, since it fills the
        // adapter and scrolls the list.
        initChatData();
        // A public-account menu opens in menu mode 2; otherwise the group's saved input type picks
        // voice (2 gives mode 1) or text without keyboard (mode 3).
        if (menu != null && menu.size() != 0) {
            buildMenuItems();
            modeLayout.setVisibility(View.VISIBLE);
            mainMenuLayout.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            setInputMode(2);
        } else {
            modeLayout.setVisibility(View.GONE);
            mainMenuLayout.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
            if (group != null) {
                inputType = group.inputType;
            }
            if (inputType == 2) {
                setInputMode(1);
            } else {
                setInputMode(3);
            }
        }
        networkFailedView = findViewById(R.id.quick_network_failed);
        networkFailedView.setVisibility(NetworkStateReceiver.isNetworkAvailable().booleanValue() ? View.GONE
                : View.VISIBLE);
        isNetworkDown = !NetworkStateReceiver.isNetworkAvailable();
        // Drafts are restored after the mode is chosen, so a non-empty draft switches to text mode
        // 0.
        restoreDraft();
        if (tempMsgList != null) {
            tempMsgList.clear();
            tempMsgList = null;
        }
        reportSessionOpen();
        isCreated = true;
        if (replyPanel != null) {
            replyPanel.setGroupId(groupId);
        }
        // Chats opened from the new-members flow send a greeting card when the card is found.
        if (personDetail != null && bundle != null && bundle.getBoolean("isFromNewMembers", false)
                && expressionPopup != null) {
            GreetingCardUtils.GreetingCard greetingCard = GreetingCardUtils.getCard("xiaoluo_hi");
            if (greetingCard != null) {
                sendGreeting(greetingCard.getName(), greetingCard.getFileId(), greetingCard.getInfo());
            }
        }
        LogUtils.d("ChatActivity", "time count:" + (System.currentTimeMillis() - startTime));
        // voiceMeetingHelper is built only now, after initChatData; it joins or creates a meeting
        // when the intent asks.
        voiceMeetingHelper = new VoiceMeetingHelper(this);
        voiceMeetingHelper.bindGroup(group, groupId);
        if (joinVoiceOnOpen) {
            voiceMeetingHelper.joinMeeting();
        } else if (getIntent().getBooleanExtra("createVoice", false)) {
            voiceMeetingHelper.createMeeting();
        }
        waterMarkLayout = (WaterMarkRelativeLayout) findViewById(R.id.chat_lay);
        if (group != null && group.isShowWaterMark()) {
            waterMarkLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            waterMarkLayout.setIsShowWaterMark(true);
        } else {
            waterMarkLayout.setIsShowWaterMark(false);
            waterMarkLayout.setBackgroundColor(getResources().getColor(R.color.backgroud_1));
        }
        waterMarkLayout.setStartHeight(0);
        waterMarkLayout.setWaterMarkCompanyName("示例企业");
        waterMarkLayout.setWaterMarkUserName(WaterMarkUtils.maskName(CurrentUser.get().name));
        waterMarkLayout.setIsFromChatActivity(true);
        // The presenter is attached last; callers before this point check it for null or run only
        // after onCreate.
        chatPresenter = new ChatPresenterImpl();
        chatPresenter.onCreate();
        chatPresenter.attachView(this);
        chatPresenter.setContext(this);
        chatPresenter.setGroup(group);
        chatPresenter.setChatTarget(groupId, userId);
        if (isFromCustomerService && !StringUtils.isEmpty(customerServiceEvent)) {
            chatPresenter.sendCustomerServiceEvent(groupId, userId, customerServiceEvent, this);
        }
        // && binds tighter than ||: the fixed userId, or a new first_open_plus flag, opens the
        // plus panel with a quick-image check, and the flag is cleared so this happens once.
        if (userId != null && userId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586")
                || EnvConfig.isFlagNew("first_open_plus")) {
            setInputMode(3);
            checkRecentImageAndShowQuick();
            expressionPopup.show();
            EnvConfig.clearFlag("first_open_plus");
            handler.postDelayed(new ShowPlusMenuRunnable(this), 500L);
        }
        // An explicit request for the keyboard is applied last, overriding the modes chosen above.
        if (getIntent().getBooleanExtra("extra_show_input", false)) {
            setInputMode(0);
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Pending fetch, send and group-info tasks are cancelled; setting allHistoryLoaded also
        // stops fetchHistory from paging further.
        if (fetchRequestId != -1) {
            NetworkTaskManager.getInstance().getExecutor().cancel(fetchRequestId, true);
        }
        allHistoryLoaded = true;
        NetworkTaskManager.getInstance().getExecutor().cancel(sendRequestId, true);
        NetworkTaskManager.getInstance().getExecutor().cancel(groupInfoRequestId, true);
        if (tempMsgList != null) {
            tempMsgList.clear();
            tempMsgList = null;
        }
        super.onDestroy();
        // Full teardown only after a completed onCreate; otherwise only the receiver is
        // unregistered, because the other helpers may not exist.
        if (isCreated) {
            refreshUnreadState();
            if (tempDialog != null) {
                tempDialog.dismiss();
                tempDialog = null;
            }
            if (bottomPopup != null) {
                bottomPopup.dismiss();
                bottomPopup = null;
            }
            messageSender.destroySender();
            messageSyncer.unregisterListeners();
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
            }
            AppCleaner.onDestroy();
            unregisterReceiver(chatReceiver);
            expressionPopup.recycle();
            ImageTools.clearCache();
            if (msgLoader != null) {
                msgLoader.cancel();
            }
            NetworkTaskManager.getInstance().getExecutor().cancel(loadRequestId, true);
            MsgTipBubble.release(tipBubble);
            ((MelvenixApplication) getApplication()).releaseWakeLock();
            chatPresenter.onDestroy();
        } else {
            unregisterReceiver(chatReceiver);
        }
    }

    /**
     * Back first closes an open sub-menu, then drops a reply target when the input is empty, then
     * offers the share-success screen; only if none applies does the default back run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tempDialog != null && tempDialog.isShowing()) {
                tempDialog.dismiss();
                return true;
            }
            if (hasReply() && TextUtils.isEmpty(inputEdit.getText().toString())) {
                clearReplyState();
                return true;
            }
            if (handleCloudhubShare()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When the multi-select bar is visible, releasing back leaves multi-select and returns
        // false without calling super.
        if (msgMoreBottomLayout.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            toggleMultiSelect(null);
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Otto subscriber: redraws read and unread marks for every loaded message.
     */
    @Subscribe
    public void onMsgUnreadChanged(MsgUnreadChangedEvent event) {
        messageAdapter.refreshUnreadStatus();
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves the bus before super.onPause. After a full onCreate it saves the draft and input
     * type, stops voice playback and drops the incoming-message listeners, which onResume
     * registers again.
     */
    @Override
    protected void onPause() {
        BusHelper.unregister(this);
        super.onPause();
        if (isCreated) {
            voiceMeetingHelper.dismiss();
            AppCleaner.onDestroy();
            EContactApplication.onActivityPaused();
            saveDraft();
            saveInputTypeAndSync();
            messageAdapter.stopVoicePlay();
            messageSyncer.unregisterListeners();
            // Messages that come while the chat is not in front are counted and notified; onResume
            // sets the group again.
            MsgEventCenter.setCurrentGroupId("");
            chatPresenter.onPause();
        }
    }

    /**
     * Otto subscriber: a removal from elsewhere is applied in a background task; events without a
     * msgId are ignored.
     */
    @Subscribe
    public void onRemoveMsgChanged(RemoveMsgEvent event) {
        if (event != null && event.getMsgId() != null) {
            LogHelper.d("onRemoveMsgChanged", event.getMsgId());
            NetworkTaskManager.runTask(null, new RemoveMsgTask(this, event));
        }
    }

    /**
     * Puts a red-packet reply into the input; resetting inputMode to -1 makes setInputMode(0) run
     * fully and show the keyboard even if text mode was already on.
     */
    @Subscribe
    public void onReplyRewardRedPacketEvent(ReplyRewardRedPacketEvent replyEvent) {
        if (!StringUtils.isBlank(replyEvent.mReply)) {
            inputEdit.setText(replyEvent.mReply);
            inputEdit.setSelection(replyEvent.mReply.length());
            inputMode = -1;
            switchToTextInput();
        }
    }

    /**
     * Marks this group as current in MsgEventCenter and joins the bus. The send listener is
     * registered only when there is no group, the group is enabled, or its type is 6, so disabled
     * groups get no send results here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MsgEventCenter.setCurrentGroupId(groupId);
        EContactApplication.onActivityResumed();
        BusHelper.register(this);
        if (group == null || group.isEnable() || group.groupType == 6) {
            messageSender.registerSender();
        }
        if (!isFromDeepLink) {
            messageSyncer.registerListeners();
        }
        isFromDeepLink = false;
        messageAdapter.resumeState();
        if (replyPanel != null && replyPanel.isShowing() && replyPanel.isShowing() && refreshRunnable != null) {
            handler.postDelayed(refreshRunnable, 1000L);
        }
        if (replyPanel != null) {
            replyPanel.setExpand(false);
        }
        if (voiceMeetingHelper != null) {
            voiceMeetingHelper.refreshStatus();
        }
        // Pending shared items are sent here, after the sender has been registered above.
        sendPendingShareObjects();
        // isGroupRefreshing stays true until onGroupUpdated receives the next group.
        isGroupRefreshing = true;
        if (messageSyncer != null && messageSyncer.refreshListener != null) {
            NetworkTaskManager.runTask(null, new SyncMessageTask(this));
        }
        chatPresenter.onResume();
    }

    /**
     * Otto subscriber: a withdraw notice is applied in the background only when its message has a
     * non-empty param list whose first entry is present.
     */
    @Subscribe
    public void onWithdrawMsgChanged(WithdrawMsgEvent event) {
        if (event != null && event.getMsg() != null && event.getMsg().param != null && !event.getMsg().param.isEmpty()
                && event.getMsg().param.get(0) != null) {
            NetworkTaskManager.runTask(null, new WithdrawMsgTask(this, event));
        }
    }

    public void fetchMessage(String msgId, boolean showProgress) {
        // The loading dialog is optional; requestMessage then replaces any fetch already running.
        if (showProgress) {
            LoadingDialogHelper.getInstance().show(this, "正在获取消息，请稍候...", true, false);
        }
        requestMessage(msgId);
    }

    @Override
    public void showEmotionLimitDialog() {
        DialogUtils.showDialog(this, "你添加的表情已达上限，请删除部分后再试。", "", "取消", null, "整理表情",
                new EmotionLimitDialogListener(this));
    }

    /**
     * Checks the withdraw time limit, shows the one-time tip while its flag is new, then sends a
     * type-9 notice whose param names the withdrawn message, e.g.
     * {"type":"withdrawMsg","withdrawMsgId":"m1"}. If building the JSON fails, the notice goes out
     * without a param.
     */
    public void withdrawMsg(MsgItem msg) {
        if (msg != null) {
            if (!msg.ifMsgCanWithdraw(AppConfig.getWithdrawMinutes())) {
                DialogUtils.showAlert(this, null,
                        getResources().getString(R.string.msg_withdraw_timeout, AppConfig.getWithdrawMinutes()),
                        "确定", null);
            } else {
                if (EnvConfig.isFlagNew("chat_withdraw_tips")) {
                    EnvConfig.clearFlag("chat_withdraw_tips");
                    DialogUtils.showAlert(this, null,
                            getResources().getString(R.string.msg_withdraw_tips, AppConfig.getWithdrawMinutes()),
                            "确定", null);
                }
                OutgoingMsg to = new OutgoingMsg();
                to.groupId = groupId;
                to.toUserId = userId;
                to.msgType = 9;
                to.content = "你撤回了一条消息";
                JSONObject paramObj = new JSONObject();
                try {
                    paramObj.put("type", "withdrawMsg");
                    paramObj.put("withdrawMsgId", msg.msgId);
                    to.param = paramObj.toString();
                } catch (JSONException e) {
                }
                messageSender.sendMessage(to);
                AnalyticsTracker.trackEvent(this, "msg_withdraw");
            }
        }
    }

    public void sendGreeting(String name, String fileId, String info) {
        // The greeting is sent on its own thread, and only when both name and fileId are present.
        if (fileId != null && name != null) {
            new SendGreetingThread(this, name, fileId, info).start();
        }
    }

    /**
     * Single path for outgoing messages: the item is shown and cached, then handed to
     * MsgEventCenter; the send listener registered by registerSender receives the results for this
     * screen.
     */
    public class MessageSender {
        private Random random = new Random();
        /**
         * Counts sendMessage calls for this screen; the value is only logged.
         */
        AtomicInteger sendCount = new AtomicInteger(0);
        private MsgEventListener sendListener = new SendEventListener(this);

        ChatActivity owner() {
            return ChatActivity.this;
        }

        /**
         * Logs one analytics event per message kind: type 2 text (plus important and notify-all
         * variants), 3 voice, 4 image, 8 and 15 file; sends to "XT-10000" also count as feedback.
         */
        private void reportSendStats(Context context, OutgoingMsg to) {
            if (to != null) {
                if ("XT-10000".equals(ChatActivity.this.userId)) {
                    AnalyticsTracker.trackEvent(ChatActivity.this, "feedback_submit");
                }
                if (to.msgType == 2) {
                    AnalyticsTracker.trackEvent(context, "msg_send", "发文字");
                    if (to.important) {
                        AnalyticsTracker.trackEvent(context, "msg_send", "重要消息");
                    }
                    if (to.param != null && to.param.contains("notifyToAll")) {
                        AnalyticsTracker.trackEvent(context, "msg_send", "at_all");
                    }
                } else if (to.msgType == 3) {
                    AnalyticsTracker.trackEvent(context, "msg_send", "发语音");
                } else if (to.msgType == 4) {
                    AnalyticsTracker.trackEvent(context, "msg_send", "发图片");
                } else if (to.msgType == 8 || to.msgType == 15) {
                    AnalyticsTracker.trackEvent(context, "msg_send", "发文件");
                }
            }
        }

        public void destroySender() {
            LogUtils.d("ChatActivity", "destroySender count:" + sendCount);
            // Unregistered whether or not anything was sent: a send's outcome is stored without it.
            MsgEventCenter.unregister(sendListener);
        }

        public void registerSender() {
            MsgEventCenter.register(sendListener);
        }

        public void sendWithVisualFeedback(OutgoingMsg to) {
            ChatActivity.this.showSendProgress();
            sendMessage(to);
        }

        /**
         * Converts the outgoing message to a list item. An item with the same msgId already in the
         * adapter is replaced and keeps its original sendTime; otherwise the item is appended. It
         * is saved to the cache and the group's last message when groupId is set, then sent, and
         * handler gets what=19.
         */
        public void sendMessage(OutgoingMsg to) {
            sendCount.getAndIncrement();
            LogUtils.d("ChatActivity", "send count:" + sendCount);
            to.publicId = ChatActivity.this.publicId;
            MsgItem mmi = to.changeToRec(null);
            MsgItem old = ChatActivity.this.messageAdapter.findMsgById(mmi.msgId);
            // 撤回消息不在列表中显示
            if (mmi.msgType != 9) {
                if (old == null) {
                    ChatActivity.this.messageAdapter.addMsg(mmi);
                } else {
                    mmi.sendTime = old.sendTime;
                    ChatActivity.this.messageAdapter.replaceMsg(old, mmi);
                }
                if (!StringUtils.isBlank(ChatActivity.this.groupId)) {
                    Cache.saveMsg(ChatActivity.this.groupId, mmi);
                    ChatActivity.this.saveGroupWithLastMsg(ChatActivity.this.group, ChatActivity.this.groupId, mmi);
                }
                ChatActivity.this.scrollListToBottomDelayed();
                // The id is recorded in MsgIdCache.sentMsgIds as one sent from this device.
                MsgIdCache.sentMsgIds.add(to.msgId);
            }
            MsgEventCenter.send(to);
            ChatActivity.this.handler.sendEmptyMessage(19);
            reportSendStats(ChatActivity.this, to);
        }
    }

    /**
     * Owns the listeners for incoming messages; isListening tracks whether they are registered and
     * isSyncing is a flag shared with the listener and task classes that get this instance.
     */
    class MessageSyncer {
        AtomicBoolean isListening = new AtomicBoolean(true);
        AtomicBoolean isSyncing = new AtomicBoolean(false);
        private MsgEventListener groupMsgListener = new GroupMsgListener(this);
        private MsgEventListener publicMsgListener = new PublicMsgListener(this);
        MsgEventListener refreshListener = new MsgRefreshListener(this);

        private MessageSyncer() {
        }

        ChatActivity owner() {
            return ChatActivity.this;
        }

        /**
         * The new list is applied on the list's queue, and a scroll to the bottom is queued after
         * it.
         */
        final void showMessages(List<MsgItem> list) {
            ChatActivity.this.messageListView.post(new ShowMessagesRunnable(this, list));
            ChatActivity.this.scrollListToBottom();
        }

        /**
         * Resets MsgEventCenter state and registers the refresh listener plus the group or public
         * listener. When the group's last message id differs from the newest one shown, and no
         * dialog is already up and refetching is not suppressed, it shows a cancellable dialog and
         * switches the fetcher to REFETCH. The unread sync then runs in a background task.
         */
        public void registerListeners() {
            isListening.set(true);
            MsgEventCenter.resetState();
            MsgEventCenter.register(refreshListener);
            if (StringUtils.isBlank(ChatActivity.this.publicId)) {
                MsgEventCenter.register(groupMsgListener);
            } else {
                MsgEventCenter.register(publicMsgListener);
            }
            // 本地最后一条消息与会话最后一条不一致时重新拉取
            if (!ChatActivity.this.skipRefetch && ChatActivity.this.progressDialog == null
                    && ChatActivity.this.group != null
                    && ChatActivity.this.messageAdapter != null && ChatActivity.this.messageAdapter.getLastMsg() != null
                    && !TextUtils.equals(ChatActivity.this.group.lastMsgId,
                    ChatActivity.this.messageAdapter.getLastMsg().msgId)) {
                ChatActivity.this.progressDialog = DialogUtils.createProgressDialog(ChatActivity.this,
                        "正在获取新消息，请稍候...");
                ChatActivity.this.progressDialog.setCancelable(true);
                if (!ChatActivity.this.isFinishing()) {
                    ChatActivity.this.progressDialog.show();
                }
                ChatActivity.this.msgFetcher.setFetchType(MsgFetcher.FetchType.REFETCH);
            }
            syncUnread();
        }

        public void syncUnread() {
            NetworkTaskManager.runTask(null, new SyncUnreadTask(this));
        }

        /**
         * Like registerListeners for the refresh and group listeners, but without the public
         * listener, the refetch check or the unread sync.
         */
        public void registerGroupListeners() {
            isListening.set(true);
            MsgEventCenter.resetState();
            MsgEventCenter.register(refreshListener);
            if (StringUtils.isBlank(ChatActivity.this.publicId)) {
                MsgEventCenter.register(groupMsgListener);
            }
        }

        /**
         * Unregisters the same pair registerListeners added, chosen again by whether publicId is
         * blank.
         */
        public void unregisterListeners() {
            isListening.set(false);
            MsgEventCenter.unregister(refreshListener);
            if (StringUtils.isBlank(ChatActivity.this.publicId)) {
                MsgEventCenter.unregister(groupMsgListener);
            } else {
                MsgEventCenter.unregister(publicMsgListener);
            }
        }
    }

    /**
     * Shows (what=2) and hides (what=3) the quick-send thumbnail queued by
     * checkRecentImageAndShowQuick; it runs on the thread that created it in onCreate.
     */
    class QuickImageHandler extends Handler {
        ChatActivity activity;

        QuickImageHandler(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Compresses the image into the app file "image" (100x100, quality 60), decodes it
                // into the thumbnail and stores the full path as the view's tag, which later
                // checks compare against. The break on a missing file still runs the finally
                // block, and the temporary file is deleted in every case.
                case 2: {
                    AnalyticsTracker.trackEvent(ChatActivity.this, "msg_send", "快捷发图");
                    String path = msg.getData().getString("quick_send_img");
                    Uri uri = Uri.fromFile(new File(path));
                    FileInputStream fis = null;
                    File thumbFile = null;
                    try {
                        thumbFile = AppContext.getContext().getFileStreamPath("image");
                        ImageTools.compressImage(ChatActivity.this, uri, thumbFile, 100, 100, 60, false);
                        if (!thumbFile.exists()) {
                            LogHelper.d("SHOW_QUICK_IMAGE", "file no exists");
                            break;
                        }
                        fis = new FileInputStream(thumbFile);
                        Bitmap bm = BitmapFactory.decodeStream(fis);
                        ImageView thumbView = (ImageView) activity.findViewById(R.id.quick_imageView);
                        thumbView.setImageBitmap(bm);
                        thumbView.setTag(path);
                        thumbView.setOnClickListener(activity.quickImageClickListener);
                        View quickLayout = activity.findViewById(R.id.quick_image_layout);
                        quickLayout.setVisibility(View.VISIBLE);
                        quickLayout.startAnimation(AnimationUtils.loadAnimation(activity,
                                R.anim.popwindow_in_from_buttom));
                    } catch (Exception e) {
                        LogHelper.d("SHOW_QUICK_IMAGE", e.getMessage(), e);
                    } finally {
                        IOUtils.closeQuietly(fis);
                        if (thumbFile != null) {
                            thumbFile.delete();
                        }
                    }
                    break;
                }
                // Slides the thumbnail out; QuickImageHideListener is attached to the animation so
                // it can act when the animation ends.
                case 3: {
                    View imageLayout = activity.findViewById(R.id.quick_image_layout);
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popwindow_out_to_buttom);
                    animation.setAnimationListener(new QuickImageHideListener(this));
                    imageLayout.startAnimation(animation);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
