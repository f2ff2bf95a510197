/*
 * Runs the settings screen for one chat. In onCreate it either fetches a group's details in the
 * background, when a group id is passed, or builds a one-person group from cached contact data. It
 * then binds the header, the footer switches and a trimmed member preview from the shared group
 * field. Switch clicks for do-not-disturb, pin-to-top, collect, watermark and manager-only adding
 * each send one server request; the group and the cache change on success, and the switch is set
 * back on error. Child-screen results and GroupChangeEvent posts trigger a background refetch,
 * which replaces group and posts refreshRunnable to rebuild the views. The overridden finish hands
 * the flags gathered in the session back to the caller.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.GroupDao;
import com.melvenix.android.event.GroupChangeEvent;
import com.melvenix.android.image.ImageHelper;
import com.melvenix.android.image.ImageLoadOptions;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.activity.SetGroupManagersActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.DeleteGroupMemberRequest;
import com.dornemex.eas.eclite.message.GroupDetailRequest;
import com.dornemex.eas.eclite.message.GroupDetailResponse;
import com.dornemex.eas.eclite.message.GroupMemberResponse;
import com.dornemex.eas.eclite.message.SetGroupCollectRequest;
import com.dornemex.eas.eclite.message.SetGroupCollectResponse;
import com.dornemex.eas.eclite.message.SetGroupPushRequest;
import com.dornemex.eas.eclite.message.SetGroupPushResponse;
import com.dornemex.eas.eclite.message.SetGroupTopRequest;
import com.dornemex.eas.eclite.message.SetGroupTopResponse;
import com.dornemex.eas.eclite.message.UpdateGroupConfigRequest;
import com.dornemex.eas.eclite.message.UpdateGroupConfigResponse;
import com.dornemex.eas.eclite.message.UpdateGroupNameRequest;
import com.dornemex.eas.eclite.message.UpdateGroupNameResponse;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.dialog.DialogUtils;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.model.PersonContactResultInfo;
import com.dornemex.eas.eclite.ui.utils.LogHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.activity.SearchAppMsgActivity;
import com.galvonex.ui.adapter.ParticipantAdapter;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.helper.ChatSettingHelper;
import com.galvonex.ui.view.ChatSettingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChatSettingView so the ChatSettingHelper attached at the end of onCreate can call
 * back into it (refreshParticipants, onMembersAdded, showToast and others). Most binders and
 * request callbacks read the single mutable group field, and several of them replace it with a
 * newer copy.
 */
public class ChatSettingActivity extends SwipeBackActivity implements ChatSettingView {
    /**
     * Found in initViews; most other widgets are looked up inside this header or the footer rather
     * than in the whole window.
     */
    View headerView;
    View footerView;
    CommonListItem participantItem;
    RecyclerView memberRecyclerView;
    private ImageView extGroupIcon;
    ParticipantAdapter memberAdapter;
    private ChatSettingHelper chatSettingHelper;
    /**
     * 消息免打扰
     **/
    SwitchCompat pushSwitch;
    private ImageView editNameIcon;
    private View addPersonView;
    private View delPersonView;
    /**
     * 固定收藏
     **/
    SwitchCompat collectSwitch;

    /**
     * 置顶
     **/
    SwitchCompat topSwitch;
    /**
     * 显示水印
     **/
    SwitchCompat watermarkSwitch;
    /**
     * 转让群管理员
     **/
    LinearLayout changeManagerLayout;
    LinearLayout watermarkLayout;
    TextView watermarkTipsView;
    TextView watermarkView;
    TextView managerCountView;
    LinearLayout addMemberOnlyLayout;
    LinearLayout groupQrCodeLayout;
    TextView addMemberOnlyText;
    SwitchCompat addMemberOnlySwitch;
    /**
     * 二维码上分割线
     */
    View qrCodeDivider;

    LinearLayout enableCollectLayout;
    TextView watermarkTopLine;
    private String messageId;
    /**
     * 头部群组名称
     **/
    TextView groupNameView;
    private ImageView groupIconView;
    /**
     * The model behind every view on this screen. For group chats it stays null until the initial
     * background fetch has finished and been read back from Cache. It is later replaced by
     * requestGroupDetail, refreshUIWhenGroupChange, removeMemberFromGroup and the deleted-member
     * result.
     */
    Group group;
    /**
     * Request codes for child screens: 10 is person detail, 111 the manager screen, 112 the member
     * result and 113 the reply-contact list. Other launches use literal codes: 1 or 2 for contact
     * selection, 3 for renaming and 4 for chat files. onActivityResult branches on all of these.
     */
    public int requestChatSettingCode = 10;
    public int requestRefreshCode = 111;
    public int requestMemberCode = 112;
    public int requestSelectContactCode = 113;
    private int selectedTab = 0;
    /**
     * The negative defaults are passed to cancel in onDestroy when the matching request was never
     * started.
     */
    private int groupInfoRequestId = -1;

    /**
     * Created lazily and shown only while the initial group fetch in onCreate runs; both callbacks
     * of that fetch dismiss it.
     */
    ProgressDialog loadingDialog = null;
    /**
     * Taken from the "userId" extra. For a single chat it selects the cached person. It is also
     * forwarded to the manager and reply-contact screens and checked by openContactSelect when the
     * group has no id.
     */
    String userId = "";

    /**
     * These flags end up in the result intent built by finish. deleteAll is set after the
     * clear-record dialog, quitGroup by the logout button or a quit result, and searchType by the
     * search buttons; it stays -1 if none of them is used.
     */
    boolean markAllAsRead = false;
    boolean deleteAll = false;
    boolean isSetNameMode = false;
    boolean quitGroup = false;
    private boolean hasChatFiles = false;
    int searchType = -1;

    private int extGroupRequestId = -2;
    private int refreshRequestId = -3;

    /**
     * Passed to chatSettingHelper.detach in onDestroy; starts at 1 and changes only through
     * setTabPosition.
     */
    private int tabPosition = 1;
    //是否来自重要群聊的保存消息
    private boolean fromImportantGroup = false;

    /**
     * Created with the activity, so refreshRunnable posted here runs on the UI thread even when
     * the post comes from a network callback.
     */
    Handler handler = new Handler();

    /**
     * Rebuilds the screen from the current group. bindGroupInfo calls initViews and
     * bindFooterViews again, so views are looked up again, listeners re-attached and a new member
     * adapter created. group must be non-null, because group.groupId is read directly.
     */
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            updateGroupPermissionViews(group);
            bindFooterViews();
            bindGroupInfo(group.groupId);
        }
    };

    /**
     * Acts only on group chats (groupType 2); otherwise it leaves the views alone, so the QR row
     * and divider keep the GONE set in initViews. It has three cases: a manager gets the editable
     * switch and the QR code; a member in manager-only mode gets a read-only notice with QR
     * hidden; any other member sees no add-member row but does see the QR code.
     */
    final void updateGroupPermissionViews(Group mGroup) {
        if (null != mGroup && mGroup.groupType == 2) {
            if (mGroup.isGroupManagerIsMe()) {
                addMemberOnlyLayout.setVisibility(View.VISIBLE);
                addMemberOnlySwitch.setVisibility(View.VISIBLE);
                addMemberOnlySwitch.setChecked(mGroup.isOnlyManagerCanAddMember());
                addMemberOnlyText.setText("仅管理员添加成员");
                groupQrCodeLayout.setVisibility(View.VISIBLE);
                qrCodeDivider.setVisibility(View.VISIBLE);
            } else {
                if (mGroup.isOnlyManagerCanAddMember()) {
                    addMemberOnlyLayout.setVisibility(View.VISIBLE);
                    addMemberOnlyText.setText("已开启仅管理员添加成员模式");
                    addMemberOnlySwitch.setVisibility(View.GONE);
                    groupQrCodeLayout.setVisibility(View.GONE);
                    qrCodeDivider.setVisibility(View.GONE);
                } else {
                    addMemberOnlyLayout.setVisibility(View.GONE);
                    groupQrCodeLayout.setVisibility(View.VISIBLE);
                    qrCodeDivider.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows the add button to managers, or to anyone when adding is not restricted to managers,
     * and the delete button to managers only. It never hides either button, so an earlier
     * visibility stays. It needs a non-null group.
     */
    final void showAddPersonButton() {
        if (group.isGroupManagerIsMe() || !group.isOnlyManagerCanAddMember()) {
            addPersonView.setVisibility(View.VISIBLE);
            if (group.isGroupManagerIsMe()) {
                delPersonView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showAddPersonOnly() {
        addPersonView.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新群聊设置的消息免打扰开关
     */
    final void refreshPushSwitch() {
        // The switch shows do-not-disturb, which is the inverse of push: isEnablePush() true
        // leaves the switch unchecked.
        pushSwitch.setChecked(!group.isEnablePush());
    }

    // 查询具体的群信息
    final void requestGroupDetail() {
        if (group != null) {
            final GroupDetailRequest req = new GroupDetailRequest();
            req.setGroupId(group.groupId);
            HttpClient.send(this,
                    req, new GroupDetailResponse(), new BaseAsyncTask.CallBack<GroupDetailResponse>() {
                        @Override
                        public void onAfter() {
                        }

                        @Override
                        public void onError(AtMostOnce operation, int errorCode, String errorMessage) {
                            // 查询群的详细信息错误,使用缓存模式
                            ToastUtils.showToast("查询群信息失败");
                        }

                        @Override
                        public void onSuccess(GroupDetailResponse response) {
                            // 查询群的详细信息成功,覆盖缓存
                            ApiUtils.initNewGroup(response.getGroup());
                            // initNewGroup runs on the response's group before it becomes the
                            // shared model, so anything it fills in is present when the views are
                            // rebuilt.
                            group = response.getGroup();

                            refreshPushSwitch();

                            Cache.saveGroup(response.getGroup());

                            handler.post(refreshRunnable);
                        }

                        @Override
                        public void onBefore() {

                        }

                    });
        }
    }

    // 处理消息免打扰
    final void toggleGroupPush() {
        if (group != null) {
            final SetGroupPushRequest req = new SetGroupPushRequest();
            req.setGroupId(group.groupId);
            // The requested new push state, taken from the model rather than the switch. Example:
            // push currently enabled gives 0; after success setEnablePush(false) makes
            // refreshPushSwitch show the switch checked.
            int status = group.isEnablePush() ? 0 : 1;
            req.setStatus(status);
            HttpClient.send(this,
                    req, new SetGroupPushResponse(), new BaseAsyncTask.CallBack<SetGroupPushResponse>() {
                        // Set through setParam before send, so onSuccess stores exactly the value
                        // that was sent in the request. setParam returns this so the call can be
                        // chained inside the send argument list.
                        int status;

                        @Override
                        public void onBefore() {
                        }

                        @Override
                        public void onError(AtMostOnce operation, int errorCode, String errorMessage) {
                            // 设置群消息免提提醒失败,使用缓存模式
                            pushSwitch.setChecked(!pushSwitch.isChecked());
                        }

                        @Override
                        public void onSuccess(SetGroupPushResponse response) {
                            // 设置群消息免打扰成功
                            group.setEnablePush(status == 1);
                            Cache.saveGroup(group);
                        }

                        @Override
                        public BaseAsyncTask.CallBack<SetGroupPushResponse> setParam(int param) {
                            status = param;
                            return this;
                        }

                        @Override
                        public void onAfter() {
                        }

                    }.setParam(status)
            );
        }
    }

    // 消息收藏
    final void toggleCollect() {
        if (group != null) {
            final SetGroupCollectRequest req = new SetGroupCollectRequest();
            req.setGroupId(group.groupId);
            // Requested new state, read from the model: 0 when the group is already collected, 1
            // otherwise; setParam carries it into the callback for markCollected.
            int status = group.isCollected() ? 0 : 1;
            req.setStatus(status);
            HttpClient.send(this,
                    req, new SetGroupCollectResponse(), new BaseAsyncTask.CallBack<SetGroupCollectResponse>() {
                        int status;

                        @Override
                        public void onBefore() {
                            // Disabled while the request is in flight so a second tap cannot send
                            // a conflicting status; onAfter re-enables it.
                            collectSwitch.setEnabled(false);
                        }

                        @Override
                        public void onError(AtMostOnce operation, int errorCode, String errorMessage) {
                            collectSwitch.setChecked(!collectSwitch.isChecked());
                        }

                        @Override
                        public void onSuccess(SetGroupCollectResponse response) {
                            group.markCollected(status);
                            Cache.saveGroup(group);
                        }

                        @Override
                        public BaseAsyncTask.CallBack<SetGroupCollectResponse> setParam(int param) {
                            status = param;
                            return this;
                        }

                        @Override
                        public void onAfter() {
                            collectSwitch.setEnabled(true);
                            // The switch is set from the model, which changes only in onSuccess,
                            // so it shows the stored collect state whatever the outcome was.
                            setCollectChecked(group.isCollected());
                        }

                    }.setParam(status)
            );
        }
    }

    final void toggleTop() {
        // Unlike the other toggles, this reads group without a null check, so it relies on the
        // footer having been bound from a loaded group. The final status is captured directly by
        // the callback instead of through setParam.
        final int status = group.isTop() ? 0 : 1;
        SetGroupTopRequest req = new SetGroupTopRequest();
        req.setGroupId(group.groupId);
        req.setStatus(status);

        HttpClient.send(
                req, new SetGroupTopResponse(), new BaseAsyncTask.CallBack<SetGroupTopResponse>() {
                    @Override
                    public void onBefore() {
                        topSwitch.setEnabled(false);
                    }

                    @Override
                    public void onError(AtMostOnce operation, int errorCode, String errorMessage) {
                        topSwitch.setChecked(!group.isTop());
                    }

                    @Override
                    public void onSuccess(SetGroupTopResponse response) {
                        group.markTop(status == 1);
                        Cache.saveGroup(group);
                    }

                    @Override
                    public void onAfter() {
                        topSwitch.setEnabled(true);
                        // The model decides the final state: after success it is the requested
                        // value (markTop ran), otherwise it is the old one.
                        topSwitch.setChecked(group.isTop());
                    }

                }
        );
    }

    final void toggleAddMemberOnly() {
        final UpdateGroupConfigRequest req = new UpdateGroupConfigRequest();
        final UpdateGroupConfigResponse resp = new UpdateGroupConfigResponse();
        // Read after the click has already toggled the switch, so this is the requested new value:
        // 1 means only managers may add. On error the switch is reverted and a toast is
        // shown.
        final int status = addMemberOnlySwitch.isChecked() ? 1 : 0;
        req.groupId = group.groupId;
        req.value = status;
        // The same key is written into the local group through setConfig on success, so the model
        // matches the server without a refetch.
        final String confKey = "addusermark";
        req.key = confKey;

        HttpClient.send(
                req, resp, new BaseAsyncTask.CallBack<UpdateGroupConfigResponse>() {
                    @Override
                    public void onBefore() {
                        // Stops further taps from sending a second config update before this one
                        // returns.
                        addMemberOnlySwitch.setEnabled(false);
                    }

                    @Override
                    public void onError(AtMostOnce operation, int errorCode, String errorMessage) {
                        addMemberOnlySwitch.setChecked(status == 0);
                        ToastUtils.showToast("群信息更新失败");
                    }

                    @Override
                    public void onSuccess(UpdateGroupConfigResponse response) {
                        // 群信息设置成功
                        group.setConfig(confKey, status);
                        Cache.saveGroup(group);
                    }

                    @Override
                    public void onAfter() {
                        addMemberOnlySwitch.setEnabled(true);
                    }

                }
        );
    }

    /**
     * Launched without a request code; nothing is read back from the QR screen.
     */
    final void openGroupQrCode() {
        Intent intent = new Intent();
        intent.putExtra("intent_groupId", group.groupId);
        intent.setClass(this, GroupQRCodeActivity.class);
        startActivity(intent);
        AnalyticsTracker.trackEvent(this, "session_businesschat_code");
    }

    /**
     * Tracks two analytics events around the launch. The manager screen returns with
     * requestRefreshCode, and onActivityResult refetches the group for that code whatever the
     * result code is.
     */
    final void openManagerTransfer() {
        AnalyticsTracker.trackEvent(this, "session_manager_transfer");
        Intent intent = new Intent();
        intent.setClass(this, SetGroupManagersActivity.class);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("intent_from_chatsetting_userid", userId);
        startActivityForResult(intent, requestRefreshCode);
        AnalyticsTracker.trackEvent(this, "session_settings_manager");
    }

    final void doNothing() {
        // do nothing
    }

    /**
     * Only for external groups: shows the external badge and stores the background request id in
     * extGroupRequestId so onDestroy can cancel it.
     */
    private void loadExtGroupIcon() {
        if (group != null && group.isExtGroup()) {
            extGroupIcon.setVisibility(View.VISIBLE);
            extGroupRequestId = ApiRequest.execute(null, new AsyncRequestCallback() {
                @Override
                public String doAsyncRequest(Object... params) {
                    return null;
                }

                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(String result) {

                }

                @Override
                public void onFailure(AbsException exception) {

                }
            });
        }
    }

    /**
     * Looks up every widget and attaches listeners; it runs from bindGroupInfo, so it repeats on
     * each rebuild. It dereferences group right away for the watermark switch, so group must
     * already be set. The QR row and divider start hidden; only updateGroupPermissionViews can
     * show them.
     */
    private void initViews() {
        headerView = findViewById(R.id.chat_setting_head);
        footerView = findViewById(R.id.chat_setting_footer);

        groupNameView = (TextView) headerView.findViewById(R.id.group_name);
        groupIconView = (ImageView) headerView.findViewById(R.id.group_icon);
        participantItem = (CommonListItem) headerView.findViewById(R.id.group_participant);
        participantItem.setOnClickListener(itemClickListener);
        memberRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        memberRecyclerView.setHasFixedSize(true);

        pushSwitch = (SwitchCompat) footerView.findViewById(R.id.switch_push);

        collectSwitch = (SwitchCompat) footerView.findViewById(R.id.switch_collect);

        topSwitch = (SwitchCompat) footerView.findViewById(R.id.switch_top);

        watermarkSwitch = (SwitchCompat) footerView.findViewById(R.id.switch_watermark);
        watermarkSwitch.setChecked(group.isShowWaterMark());


        changeManagerLayout = (LinearLayout) footerView.findViewById(R.id.ll_change_manager);
        changeManagerLayout.setOnClickListener(itemClickListener);

        watermarkLayout = (LinearLayout) footerView.findViewById(R.id.ll_group_watermark);
        watermarkView = (TextView) footerView.findViewById(R.id.tv_watermark);
        watermarkTipsView = (TextView) footerView.findViewById(R.id.tv_watermark_tips);
        managerCountView = (TextView) footerView.findViewById(R.id.tv_change_manager);
        watermarkTopLine = (TextView) footerView.findViewById(R.id.group_watermark_top_line);


        addMemberOnlyLayout = (LinearLayout) footerView.findViewById(R.id.ll_addmember_only_by_manager);
        addMemberOnlyText = (TextView) footerView.findViewById(R.id.tv_addmember_bymanager_text);
        addMemberOnlySwitch = (SwitchCompat) footerView.findViewById(R.id.switch_open_addmember_by_manager);

        groupQrCodeLayout = (LinearLayout) footerView.findViewById(R.id.ll_groupQRcode);
        groupQrCodeLayout.setVisibility(View.GONE);
        groupQrCodeLayout.setOnClickListener(itemClickListener);
        qrCodeDivider = footerView.findViewById(R.id.divder_liner_qrcode);
        qrCodeDivider.setVisibility(View.GONE);

        addPersonView = findViewById(R.id.add_person);
        delPersonView = findViewById(R.id.del_person);
        ((ImageView) addPersonView.findViewById(R.id.photo)).setImageResource(R.drawable.detail_icon_more);
        ((ImageView) delPersonView.findViewById(R.id.photo)).setImageResource(R.drawable.detail_icon_minus);
        addPersonView.setOnClickListener(itemClickListener);
        delPersonView.setOnClickListener(itemClickListener);

        editNameIcon = (ImageView) headerView.findViewById(R.id.edit_group_name);
        editNameIcon.setOnClickListener(editNameClickListener);

        // Managers always get the watermark row with its switch. Members see a read-only row and
        // tips only when the watermark is on, and nothing at all when it is off.
        if (null != group) {
            if (group.isGroupManagerIsMe()) {
                //显示转让群管理员
                changeManagerLayout.setVisibility(View.VISIBLE);

                //显示群水印
                watermarkLayout.setVisibility(View.VISIBLE);
                watermarkTipsView.setVisibility(View.VISIBLE);

                if (group.isShowWaterMark()) {
                    watermarkLayout.setVisibility(View.VISIBLE);
                    watermarkView.setText(R.string.chat_setting_watermark);
                    watermarkSwitch.setVisibility(View.VISIBLE);

                    watermarkTipsView.setVisibility(View.VISIBLE);
                    watermarkTipsView.setText(R.string.chat_watermark_tips);

                }
                //隐藏分割线
                watermarkTopLine.setVisibility(View.GONE);

            } else {
                changeManagerLayout.setVisibility(View.GONE);
                watermarkLayout.setVisibility(View.GONE);

                //显示水印
                if (group.isShowWaterMark()) {
                    watermarkLayout.setVisibility(View.VISIBLE);
                    watermarkTopLine.setVisibility(View.VISIBLE);
                    //组员显示水印开关不可设置
                    watermarkView.setText(R.string.chat_setting_watermark_member);
                    watermarkSwitch.setVisibility(View.GONE);

                    watermarkTipsView.setVisibility(View.VISIBLE);
                    watermarkTipsView.setText(R.string.chat_setting_watermark_tips_member);
                } else {
                    watermarkTipsView.setVisibility(View.GONE);

                }
            }

            // The count shown is the list size plus one, so 3 entries read "4 人". A null or empty
            // list shows "1 人".
            if (null != group.paticipant && group.paticipant.size() > 0) {
                participantItem.setVisibility(View.VISIBLE);
                participantItem.getSingleHolder().setRightText("" + (group.paticipant.size() + 1) + " " + "人");//群  群当前人员数
            } else {
                participantItem.setVisibility(View.VISIBLE);
                participantItem.getSingleHolder().setRightText("1" + " " + "人");//群  群当前人员数
            }

            // Run last so the add-member and QR rows reflect the permissions of the group just
            // bound.
            updateGroupPermissionViews(group);
        }


        // A click has already toggled the switch, and toggleWatermark reads that new checked state
        // as the value to request.
        watermarkSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleWatermark();
            }

        });


        addMemberOnlySwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAddMemberOnly();
            }

        });
    }

    private OnClickListener editNameClickListener = new OnClickListener() {
        public void onClick(View v) {
            openGroupNameModify();
        }
    };

    /**
     * No server call here: leaving is reported as QuitGroup=true in the result that finish builds.
     */
    private OnClickListener logoutClickListener = new OnClickListener() {
        public void onClick(View v) {
            // 退群结果交由调用方处理
            quitGroup = true;
            finish();
        }
    };

    /**
     * The dialog opens only when the group has a non-empty id.
     */
    private OnClickListener deleteRecordClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (!StringUtils.isEmpty(group.groupId)) {
                showDialog("清空该群聊天记录？");
            }
        }

        private void showDialog(String content) {
            KDDialog dlg = new KDDialog(ChatSettingActivity.this);
            dlg.setContent(content);
            dlg.setButton(KDDialog.BUTTON_CANCEL, getString(R.string.btn_cancel));
            dlg.setButton(KDDialog.BUTTON_OK, getString(R.string.ext_108));
            dlg.setOnButtonClickListener(new KDDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(int which) {
                    if (which == KDDialog.BUTTON_OK) {
                        // 删除群的聊天记录
                        deleteAll = true;
                        // Confirming clears only local records through clearChatCache and sets
                        // deleteAll, so the caller receives DeleteAll=true; no server request is
                        // made.
                        clearChatCache(group.groupId);
                        showToast("刪除成功");
                    }
                }
            });
            dlg.show();
        }
    };

    private OnClickListener pushClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            toggleGroupPush();
        }
    };

    private OnClickListener topClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            toggleTop();
        }
    };

    private OnClickListener memberClickListener = new OnClickListener() {
        public void onClick(View v) {
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    };

    /**
     * Shared by the participant row, manager and QR rows, add and delete buttons, and the four
     * search buttons; it dispatches on the view id. Each search branch sets searchType before
     * navigating so finish can report which search was used.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.group_participant:
                    // 查看成员
                    openSelectReplyContact();
                    break;
                case R.id.ll_change_manager:
                    // 转让群主
                    openManagerTransfer();
                    break;
                case R.id.ll_groupQRcode:
                    openGroupQrCode();
                    break;
                case R.id.add_person:
                    // The tag 2 doubles as the request code, so the picker's result arrives in
                    // onActivityResult with requestCode 2 and goes to chatSettingHelper.
                    openContactSelect(2);
                    break;
                case R.id.del_person:
                    onBtnDelPersonClick();
                    break;
                case R.id.chat_search_file:
                    searchType = SearchMsgActivity.SEARCH_CHAT_TYPE_FILE;
                    openChatFiles(1);
                    break;
                case R.id.chat_search_pic:
                    searchType = SearchMsgActivity.SEARCH_CHAT_TYPE_LOCALS;
                    openChatFiles(0);
                    break;
                case R.id.chat_search_app:
                    searchType = SearchMsgActivity.SEARCH_CHAT_TYPE_APP;
                    openSearchAppMsg();
                    break;

                case R.id.chat_search_content:
                    searchType = SearchMsgActivity.SEARCH_CHAT_TYPE_CHAT;
                    View searchView = findViewById(R.id.chat_searh_content_container);
                    // The search popup is anchored to the content-search container and given the
                    // group id and search type.
                    new SearchMsgPopup(searchView, group.groupId, searchType);
                    break;

            }
        }

        // Toggles the adapter's delete mode. Both branches hand the adapter the full participant
        // list rather than the trimmed preview from filterParticipants. Entering delete mode only
        // makes the add button visible and does not hide the delete button.
        private void onBtnDelPersonClick() {
            if (memberAdapter.isDelete()) {
                memberAdapter.setDelete(false);
                memberAdapter.setParticipants(group.paticipant, memberRecyclerView);

                showAddPersonButton();
            } else {
                memberAdapter.setDelete(true);
                memberAdapter.setParticipants(group.paticipant, memberRecyclerView);

                showAddPersonOnly();
            }
        }
    };


    /**
     * Trims the member preview by role: 4 entries for a manager, 6 for a member when only managers
     * may add, 5 otherwise. The caps drop by one for each of the add and delete buttons that
     * showAddPersonButton shows in that case. It returns null for a null group or a null or empty
     * list. Example: a member in an open group with 8 participants gets a new list holding the
     * first 5.
     */
    private List<ContactPerson> filterParticipants(Group group, List<ContactPerson> participants) {
        List<ContactPerson> recyclerList = null;
        if (null != group && participants != null && participants.size() > 0) {
            recyclerList = new ArrayList<>();
            if (group.isGroupManagerIsMe()) {
                //显示4个成员
                if (participants.size() <= 4) {
                    // Within the cap, the caller's list itself is returned, so later edits to
                    // group.paticipant also change what the adapter holds.
                    recyclerList = participants;
                } else {
                    for (int i = 0; i < 4; i++) {
                        recyclerList.add(participants.get(i));
                    }
                }
            } else {
                if (group.isOnlyManagerCanAddMember()) {
                    //显示6个成员
                    if (participants.size() <= 6) {
                        recyclerList = participants;
                    } else {
                        for (int i = 0; i < 6; i++) {
                            recyclerList.add(participants.get(i));
                        }
                    }
                } else {
                    //显示5个成员
                    if (participants.size() <= 5) {
                        recyclerList = participants;
                    } else {
                        for (int i = 0; i < 5; i++) {
                            recyclerList.add(participants.get(i));
                        }
                    }
                }
            }
        }
        return recyclerList;
    }

    final void setCollectChecked(boolean collect) {
        collectSwitch.setChecked(collect);
    }

    /**
     * A null id is ignored. Each of the two GroupDao instances deletes that group's rows.
     */
    final void clearChatCache(String groupId) {
        if (null != groupId) {
            new GroupDao(this, 0, null).deleteByGroupId(groupId);
            new GroupDao(this, 4, null).deleteByGroupId(groupId);
        }
    }

    /**
     * Uses request code 4. A RESULT_OK answer makes onActivityResult close this screen as well,
     * passing the child's data on with hasChatFiles.
     */
    final void openChatFiles(int tabPosition) {
        Bundle mBundle = new Bundle();
        mBundle.putString("extra_groupid", group.groupId);
        mBundle.putInt("tab_position", tabPosition);
        ActivityNavigator.startActivityForResult(ChatSettingActivity.this, ChatFilesActivity.class, mBundle, 4);
    }


    /**
     * memberId is sent to the server, and userId (which shadows the field) selects the entry to
     * drop locally; the adapter passes the same id for both. After success, a group left with a
     * single participant turns into a one-to-one chat. Otherwise the group is cached and
     * refetched.
     */
    final void removeMemberFromGroup(final String userId, final String memberId, final boolean isRemove) {
        if (group != null) {
            DeleteGroupMemberRequest req = new DeleteGroupMemberRequest();
            req.setGroupId(group.groupId);

            req.memberIds.add(memberId);
            HttpClient.send(this,
                    req, new GroupMemberResponse(), new BaseAsyncTask.CallBack<GroupMemberResponse>() {
                        // Captured in the callback so onSuccess removes the member that this
                        // particular request deleted.
                        String deletedId = userId;

                        @Override
                        public void onBefore() {
                        }

                        @Override
                        public void onError(AtMostOnce operation, int errorCode, String errorMessage) {
                            ToastUtils.showToast(getApplicationContext(), errorMessage);
                        }

                        @Override
                        public void onSuccess(GroupMemberResponse response) {
                            // 成功获取群信息，覆盖原有群信息
                            Group mGroup = response.getGroup();
                            ApiUtils.initNewGroup(mGroup);

                            if (isRemove) {
                                // The loop stops right after remove, so the for-each iterator is
                                // never advanced over the changed list, which would throw
                                // ConcurrentModificationException.
                                for (ContactPerson p : group.paticipant) {
                                    if (deletedId.equals(p.id)) {
                                        group.paticipant.remove(p);
                                        break;
                                    }
                                }

                                // The server copy replaces the local group only when it comes back
                                // with participants; otherwise the locally trimmed list is kept.
                                if (null != mGroup && mGroup.paticipant.size() > 0) {
                                    group = mGroup;
                                }
                            }

                            // With one participant left, startChatWithGroup opens a single chat
                            // with that person and finishes this screen.
                            if (group.paticipant.size() == 1) {
                                startChatWithGroup(group);
                            } else {
                                Cache.saveGroup(group);
                                refreshUIWhenGroupChange(null);
                            }
                        }

                        @Override
                        public void onAfter() {
                        }
                    }
            );
        }
    }

    /**
     * Runs only for external groups with a non-empty id array. It stores its request id in the
     * same field as loadExtGroupIcon, so onDestroy cancels whichever of the two was started last.
     */
    private void loadExtGroupMembers(final String[] memberIds){
        if (group != null && group.isExtGroup() && memberIds != null && memberIds.length > 0 ) {
            extGroupRequestId = ApiRequest.execute(null,new AsyncRequestCallback() {

                @Override
                public String doAsyncRequest(Object... params) {
                    return null;
                }

                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(String result) {

                }

                @Override
                public void onFailure(AbsException exception) {

                }
            }) ;
        }
    }

    /**
     * Removes the first participant whose id matches; contactId must be non-null because equals is
     * called on it. The adapter then gets the full list, not the trimmed preview, and the add and
     * delete buttons are refreshed only outside delete mode.
     */
    final void removeParticipantById(String contactId) {
        if (group != null) {
            for (ContactPerson p : group.paticipant) {
                if (contactId.equals(p.id)) {
                    group.paticipant.remove(p);
                    break;
                }
            }

            if (memberAdapter != null) {
                memberAdapter.setParticipants(group.paticipant, memberRecyclerView);

                if (!memberAdapter.isDelete()) {
                    showAddPersonButton();
                }
            }
        }
    }

    /**
     * The order matters: initViews must run before bindFooterViews, which uses editNameIcon,
     * pushSwitch, footerView and memberRecyclerView found there. All data comes from the group
     * field, which must be non-null here. In set-name mode the rename screen opens as part of
     * binding.
     */
    final void bindGroupInfo(String groupId) {
        initViews();

        bindFooterViews();

        if (isSetNameMode) {
            openGroupNameModify();
        }

        if (!StringUtils.isEmpty(group.groupName)) {
            groupNameView.setText(group.groupName);
        }

        // Single chats (type 1) pass the header URL through ImageHelper.getAvatarUrl and use the
        // person placeholder. Other types append "/2" and use the group placeholder, so ".../g"
        // becomes ".../g/2".
        String attachFileURL = group.headerUrl;
        int iconId;
        if (group.groupType == 1) {
            attachFileURL = ImageHelper.getAvatarUrl(attachFileURL);
            iconId = R.drawable.common_img_people;
        } else {
            attachFileURL = attachFileURL + "/2";
            iconId = R.drawable.common_img_group;
        }
        ImageLoadOptions.load(MelvenixApplication.getContext(), attachFileURL, groupIconView, iconId);

        // Only for internal group chats opened from the important-group flow. Posting to the decor
        // view runs the app-cache query after the current layout pass.
        if (fromImportantGroup && null != group && !group.isExtGroup() && group.groupType == 2) {
            getWindow().getDecorView().post(new Runnable() {

                @Override
                public void run() {
                    LightAppUtils.QueryAppCache("APP_ID_PLACEHOLDER");
                }
            });
        }
    }

    /**
     * On success the new name goes into the model, the header text and Cache together. On error
     * the server's message is shown and nothing local changes.
     */
    private void renameGroup(final String groupName) {
        if (group != null) {
            UpdateGroupNameRequest req = new UpdateGroupNameRequest();
            req.setGroupId(group.groupId);
            req.setGroupName(groupName);
            HttpClient.send(this,
                    req, new UpdateGroupNameResponse(), new BaseAsyncTask.CallBack<UpdateGroupNameResponse>() {
                        @Override
                        public void onBefore() {
                        }

                        @Override
                        public void onError(AtMostOnce operation, int errorCode, String errorMessage) {
                            ToastUtils.showToast(getApplicationContext(), errorMessage);
                        }

                        @Override
                        public void onSuccess(UpdateGroupNameResponse response) {
                            // 修改群名称成功
                            group.groupName = groupName;
                            groupNameView.setText(groupName);
                            Cache.saveGroup(group);
                        }

                        @Override
                        public void onAfter() {
                        }
                    }
            );
        }
    }

    /**
     * Created at the end of onCreate, after the first bind or fetch has been started;
     * onActivityResult for codes 1 and 2 depends on it, and onDestroy detaches it.
     */
    private void initChatSettingHelper() {
        chatSettingHelper = new ChatSettingHelper();
        chatSettingHelper.attach(this);
    }

    final void toggleWatermark() {
        final UpdateGroupConfigRequest req = new UpdateGroupConfigRequest();
        final UpdateGroupConfigResponse resp = new UpdateGroupConfigResponse();
        // Read after the click has toggled the switch, so this is the requested new value. The
        // local group changes only on success; on error the switch is set back.
        final int status = watermarkSwitch.isChecked() ? 1 : 0;
        req.groupId = group.groupId;
        req.value = status;
        // Stored through setConfig under the same key on success, so the local group matches what
        // was sent.
        final String confKey = "watermark";
        req.key = confKey;

        HttpClient.send(
                req, resp, new BaseAsyncTask.CallBack<UpdateGroupConfigResponse>() {
                    @Override
                    public void onBefore() {
                        watermarkSwitch.setEnabled(false);
                        // The row label is disabled together with the switch for as long as the
                        // request runs.
                        watermarkView.setEnabled(false);
                    }

                    @Override
                    public void onError(AtMostOnce operation, int errorCode, String errorMessage) {
                        watermarkSwitch.setChecked(status == 0);
                        ToastUtils.showToast("群信息更新失败");
                    }

                    @Override
                    public void onSuccess(UpdateGroupConfigResponse response) {
                        // 群信息设置成功
                        group.setConfig(confKey, status);
                        Cache.saveGroup(group);
                    }

                    @Override
                    public void onAfter() {
                        watermarkSwitch.setEnabled(true);
                        watermarkView.setEnabled(true);
                    }

                }
        );
    }


    /**
     * Returns with requestSelectContactCode, and onActivityResult refetches the group for that
     * code whatever the result code is.
     */
    final void openSelectReplyContact() {
        Intent intent = new Intent();
        intent.setClass(this, SelectReplyContactActivity.class);
        intent.putExtra("intent_from_chatsetting_showgroupparticitpan", true);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("intent_from_chatsetting_userid", userId);
        startActivityForResult(intent, requestSelectContactCode);
        AnalyticsTracker.trackEvent(this, "session_settings_user");
    }

    /**
     * The group travels in the intent as "header", marked as a new chat. When exactly one
     * participant remains, that person's id is added as "userId". finish then goes through the
     * override, so the caller still gets the result flags.
     */
    public void startChatWithGroup(Group mGroup) {
        Intent intent = new Intent();
        intent.setClass(this,
                ChatActivity.class);
        intent.putExtra("isCreate", true);
        intent.putExtra("groupId", mGroup.groupId);
        intent.putExtra("header", mGroup);
        intent.putExtra("title", mGroup.groupName);
        if (mGroup.paticipant.size() == 1) {
            intent.putExtra("userId", mGroup.paticipant.get(0).id);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Request code 3: onActivityResult renames on RESULT_OK, and in set-name mode any other result
     * closes this screen.
     */
    public void openGroupNameModify() {
        Intent intent = new Intent();
        intent.putExtra("groupname", group.groupName);
        intent.setClass(this, ChatSettingGroupNameModifyActivity.class);
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void openSearchAppMsg() {
        if (null != group) {
            Intent intent = new Intent();
            intent.setClass(this, SearchAppMsgActivity.class);
            intent.putExtra("groupId", group.groupId);
            startActivity(intent);
        }
    }

    /**
     * Rebinds the trimmed preview and, outside delete mode, makes sure the add and delete buttons
     * fit the current permissions.
     */
    public void refreshParticipants() {
        if (memberAdapter != null) {
            memberAdapter.setParticipants(filterParticipants(group, group.paticipant), memberRecyclerView);
            if (!memberAdapter.isDelete()) {
                showAddPersonButton();
            }
        }
    }

    @Override
    public void onGroupUpdated(Group chatGroup, boolean rightNow) {

    }

    /**
     * tag is used both as the request code and to choose the "grouplist" mode. Whatever the
     * earlier branches decide, "intent_extra_extfriend" ends up true, because it is put again
     * unconditionally further down.
     */
    public void openContactSelect(int tag) {
        if (group != null) {
            Intent intent = new Intent();
            intent.setClass(this, PersonContactsSelectActivity.class);
            // 如果没加进群的情况，并且是外部群
            if (null == group.groupId) {
                if (Group.isExtGroupByGroupId(userId)) {
                    intent.putExtra("intent_extra_extfriend", true);
                }
            } else if (group.isExtGroup()) { // 如果加进群的情况，并且是外部群
                intent.putExtra("intent_extra_extfriend", true);
            }
            if (!group.isExtGroup() && group.groupType == 2) {
                intent.putExtra("CREATE_EXT_GROUP_REMIND", true);
            }
            intent.putExtra("chatsetting_group", group);
            intent.putExtra("is_from_chatsetting_and_ext_group", group.isExtGroup());
            intent.putExtra("intent_extra_extfriend", true);
            intent.putExtra("intent_extra_groupid", group.groupId);
            intent.putExtra("intent_extra_from_chatting", true);
            // 开启最近联系人选择的联系人
            intent.putExtra("is_show_ext_recent_list", true);
            // add people
            String grouplist = tag == 2 ? "add" : "creates";
            intent.putExtra("grouplist", grouplist);
            intent.putExtra("is_from_create_groupchat", true);
            // 点击群聊天界面的加人
            intent.putExtra("is_from_group_add_persons", true);
            Bundle bundleData = new Bundle();
            // Asks the picker to return the ids of the people selected, which
            // chatSettingHelper.handleSelectResult reads back.
            PersonContactResultInfo personContactInfo = new PersonContactResultInfo();
            personContactInfo.setNeedSelectPersonId(true);

            bundleData.putSerializable("personcontactselect_needresult_type", personContactInfo);
            intent.putExtras(bundleData);
            startActivityForResult(intent, tag);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    /**
     * Builds a RESULT_OK intent with the group id, when there is a group, and every session flag.
     * Callers can therefore read MarkAllAsRead, DeleteAll, QuitGroup and SearchType even when the
     * user just backs out.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        if (this.group != null) {
            intent.putExtra("groupId", this.group.groupId);
        }
        intent.putExtra("MarkAllAsRead", this.markAllAsRead);
        intent.putExtra("DeleteAll", this.deleteAll);
        intent.putExtra("QuitGroup", this.quitGroup);
        intent.putExtra("SearchType", this.searchType);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    public void setTabPosition(int position) {
        this.tabPosition = position;
    }

    /**
     * Fixed title; the right title-bar button is hidden rather than removed.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("群组设置");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * creates holds the new member ids. After the preview is rebound, they are passed to
     * loadExtGroupMembers, which acts only for external groups.
     */
    public void onMembersAdded(String[] creates) {
        if (memberAdapter != null) {
            memberAdapter.setParticipants(filterParticipants(group, group.paticipant), memberRecyclerView);

            loadExtGroupMembers(creates);

            if (!memberAdapter.isDelete()) {
                showAddPersonButton();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing isSetNameMode after the first return matters: bindGroupInfo reopens the rename
        // screen while it is set, and refreshRunnable calls bindGroupInfo again.
        if (requestCode == 3) {     //修改群名称返回
            if (Activity.RESULT_OK != resultCode) {
                if (isSetNameMode) {
                    finish();
                }
            } else {
                // On RESULT_OK the data intent is dereferenced without a null check.
                if (data.hasExtra("groupname")) {
                    renameGroup(data.getStringExtra("groupname"));
                }
            }
            isSetNameMode = false;
        } else if (requestCode == 2 || requestCode == 1) {
            if (Activity.RESULT_OK == resultCode) {
                chatSettingHelper.handleSelectResult(data, group, requestCode, userId, false);
            }
        } else if (requestCode == 4) {
            // Closes through super.finish, so the overridden finish is skipped. The caller gets
            // the chat-files screen's own data plus hasChatFiles=true instead of the session
            // flags.
            if (Activity.RESULT_OK == resultCode) {
                hasChatFiles = true;
                data.putExtra("hasChatFiles", hasChatFiles);
                setResult(Activity.RESULT_OK, data);
                super.finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        } else if (requestCode == this.requestChatSettingCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ContactPerson contactPerson = (ContactPerson) data.getSerializableExtra("to_userinfo_persondetail");
                boolean isShowRemark = data.getBooleanExtra("edit_remark", false);
                boolean isHasChange = data.getBooleanExtra("intent_remark_has_change", false);
                // Two outcomes of person detail: an edited remark copies remark_name into the
                // matching participant; otherwise only a changed status is copied, and the adapter
                // is redrawn only when something actually differs.
                if (isShowRemark && isHasChange) {
                    if (null != contactPerson) {
                        String userId = contactPerson.id;
                        for (int i = 0; i < group.paticipant.size(); i++) {
                            if (userId.equals(group.paticipant.get(i).id)) {
                                group.paticipant.get(i).remark_name = contactPerson.remark_name;
                                break;
                            }
                        }
                        memberAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (null != contactPerson) {
                        String userId = contactPerson.id;
                        for (int i = 0; i < group.paticipant.size(); i++) {
                            if (userId.equals(group.paticipant.get(i).id)) {
                                if (group.paticipant.get(i).status != contactPerson.status) {
                                    group.paticipant.get(i).status = contactPerson.status;
                                    memberAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } else if (requestCode == this.requestRefreshCode) {
            //修改群主成功
            refreshUIWhenGroupChange(null);
        } else if (requestCode == this.requestMemberCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean isQuitGroup = data.getBooleanExtra("isQuitGroup", false);
                boolean isDeleteMember = data.getBooleanExtra("isDeleteMember", false);
                if (isQuitGroup) {
                    //退群
                    quitGroup = true;
                    finish();
                } else if (isDeleteMember && memberAdapter != null) {
                    // The changed group is read from Cache under the returned id. If it is
                    // missing, the current group is kept, and a server refetch follows either way.
                    final String testGroupId = data.getStringExtra("groupChangeId");
                    Group mGroup = Cache.loadGroup(testGroupId);
                    if (null != mGroup) {
                        group = mGroup;
                    }

                    refreshUIWhenGroupChange(null);
                }
            }
        } else if (requestCode == requestSelectContactCode) {
            // 回复联系人
            refreshUIWhenGroupChange(null);
        }
    }

    /**
     * Two start paths: a non-empty "groupId" extra triggers a background fetch behind a progress
     * dialog, while no group id builds a single chat from the cached person. The intent extras
     * must be present, since bundle is used without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_setting);
        initActionBar(this);

        Bundle bundle = this.getIntent().getExtras();
        isSetNameMode = bundle.getBoolean("IsSetName", false);

        String groupId = bundle.getString("groupId");
        userId = bundle.getString("userId");
        messageId = bundle.getString("intent_msgid");

        fromImportantGroup = bundle.getBoolean("intent_is_from_saveto_importantgroup_by_message", false);

        if (!StringUtils.isEmpty(groupId)) {
            if (loadingDialog == null) {
                loadingDialog = DialogUtils.createProgressDialog(this, "获取群组信息中...");
            }
            loadingDialog.show();

            // The callback's String result doubles as the status: "" means the group was fetched
            // and cached, and any other text is an error that onPostExecute shows before closing
            // the screen. doAsyncRequest touches only data and Cache, never views.
            groupInfoRequestId = ApiRequest.execute(groupId, new AsyncRequestCallback() {
                private String tempGroupId = "";

                @Override
                public String doAsyncRequest(Object... params) {
                    tempGroupId = (String) params[0];
                    String groupId = tempGroupId;
                    GroupDetailResponse resp = null;

                    AtMostOnce atMostOnce = ApiImpl.getGroupDetailInfo(groupId);

                    try {
                        resp = new GroupDetailResponse();

                        // A missing application context or a failed parse gives the same failure
                        // message as a parsing exception.
                        if (MelvenixApplication.getContext() == null || !atMostOnce.parse(resp)) {
                            return "查询群信息失败";
                        }
                    } catch (ParsingException e) {
                        return "查询群信息失败";
                    }

                    // A response without a secGroupId counts as "no such group", even if the rest
                    // of the group parsed.
                    if (resp == null || resp.getGroup() == null || StringUtils.isEmpty(resp.getGroup().secGroupId)) {
                        return String.format("没有群id为 [%1$s]的群组 ", groupId);
                    }

                    Group tempGroup = resp.getGroup();

                    if (tempGroup != null) {
                        if (tempGroup.groupId == null) {
                            ApiUtils.initNewGroup(tempGroup);
                        }
                        boolean markAvatarRelated = false;
                        // A missing header URL or one containing ".default" is regenerated through
                        // ApiUtils.setAvatar. Otherwise a cached group's header URL wins over the
                        // fetched one. Example: a fetched URL without ".default" plus a cached
                        // copy means the cached URL is kept.
                        if ((tempGroup.headerUrl == null || tempGroup.headerUrl.contains(".default"))) {
                            ApiUtils.setAvatar(tempGroup);
                            markAvatarRelated = true;
                        }

                        Group oldGroup = Cache.loadGroup(groupId);
                        if (oldGroup != null && !markAvatarRelated) {
                            tempGroup.headerUrl = oldGroup.headerUrl;
                        }

                        // 替换群成员信息
                        // 对比差异性，如果有差异性的时候，调用Group缓存
                        if (tempGroup != null && tempGroup.paticipant != null) {
                            // When the memory cache already holds this group, its participant list
                            // is replaced in place with the fetched members, and its managerList
                            // is copied onto the fetched group. If the fetched list is empty, the
                            // cached list is simply cleared.
                            Group g = Cache.memCacheLoadGroup(tempGroup.groupId);
                            if (g != null) {
                                g.paticipant.clear();
                                if (tempGroup.paticipant != null && tempGroup.paticipant.size() > 0) {
                                    tempGroup.remarksInit();
                                    g.paticipant.addAll(tempGroup.paticipant);
                                    tempGroup.managerList = g.managerList;
                                }
                            } else {
                                if (tempGroup != null && tempGroup.paticipant != null && tempGroup.paticipant.size() > 0) {
                                    tempGroup.remarksInit();
                                }
                            }
                        }

                        // 设置Group标签内容
                        ContactLabelService.getInstance().setGroupTagNamesByCache(tempGroup);

                        // A failing save is only printed, so the load still reports success;
                        // onPostExecute then reads the group back from Cache.
                        try {
                            Cache.saveGroup(tempGroup);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return "";
                }

                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(String result) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (!StringUtils.isEmpty(result)) {
                        ToastUtils.showToast(result);
                        finish();
                    } else {
                        // The model is read back from Cache rather than taken from the response,
                        // so the views bind the merged copy saved above.
                        group = Cache.loadGroup(tempGroupId);
                        bindGroupInfo(tempGroupId);
                    }
                }

                @Override
                public void onFailure(AbsException error) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showToast(error.toString());
                    finish();
                }
            });
        } else {
            // A single chat becomes a type-1 group whose only participant, name and avatar come
            // from the cached person. If no person is cached, paticipant keeps its default.
            // Exceptions are logged and binding still goes ahead.
            try {
                List<ContactPerson> personDetailList = new ArrayList<ContactPerson>();
                ContactPerson personDetail = Cache.getPersonDetail(userId);

                // 单聊
                group = new Group();
                group.groupType = 1;
                if (personDetail != null) {
                    group.headerUrl = personDetail.photoUrl;
                    personDetailList.add(personDetail);
                    group.groupName = personDetail.name;
                }

                if (personDetailList != null && personDetailList.size() > 0) {
                    group.paticipant = personDetailList;
                }
            } catch (Exception e) {
                LogHelper.e("chatsetting", "" + e.getMessage());
            }
            bindGroupInfo(groupId);
        }

        initChatSettingHelper();
    }

    /**
     * Cancels all three tracked background requests, including default ids for requests that never
     * started, so no callback rebinds views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiRequest.getInstance().getExecutor().cancel(extGroupRequestId, true);
        ApiRequest.getInstance().getExecutor().cancel(refreshRequestId, true);
        ApiRequest.getInstance().getExecutor().cancel(groupInfoRequestId, true);
        if (chatSettingHelper != null) {
            chatSettingHelper.detach(this.tabPosition);
        }

        BusHelper.unregister(this);
    }

    /**
     * In delete mode, Back only leaves delete mode, restoring the full list and the normal
     * buttons; the key is consumed and the screen stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (memberAdapter != null && memberAdapter.isDelete()) {
                memberAdapter.setDelete(false);
                memberAdapter.setParticipants(group.paticipant, memberRecyclerView);

                showAddPersonButton();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.onActivityPaused();
    }

    /**
     * Registering on resume lets GroupChangeEvent posts reach refreshUIWhenGroupChange;
     * unregistering happens in onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.onActivityResumed();

        BusHelper.register(this);
    }

    /**
     * Also called directly with a null event after child screens return or a member is removed.
     * The refetch runs in the background and reads group.groupId there, so group must be non-null.
     * Only an empty-string result replaces the model; the "not found" message is dropped without a
     * toast.
     */
    @Subscribe
    public void refreshUIWhenGroupChange(GroupChangeEvent event) {
        this.refreshRequestId = ApiRequest.execute(null, new AsyncRequestCallback() {

            private GroupDetailResponse response;
            private Group fetchedGroup;

            @Override
            @SuppressWarnings("rawtypes")
            public String doAsyncRequest(Object... params) {
                AtMostOnce atMostOnce = ApiImpl.getGroupDetailInfo(group.groupId);

                try {
                    response = new GroupDetailResponse();

                    if (MelvenixApplication.getContext() == null || !atMostOnce.parse(response)) {
                        return null;
                    }

                    if (response.getGroup() != null) {
                        // The current user is removed from the fetched participants, so the list
                        // holds only other members before it becomes the model.
                        response.getGroup().paticipant.remove(ApiUtils.queryPerson());
                    }
                    // The fetched group is kept here; onPostExecute assigns it to the shared
                    // group field on the main thread, saves it and posts refreshRunnable so the
                    // views are rebuilt.
                    fetchedGroup = response.getGroup();
                } catch (ParsingException e) {
                    return null;
                }

                if (response == null || response.getGroup() == null || StringUtils.isEmpty(response.getGroup().groupId)) {
                    return String.format("没有群id为 [%1$s]的群组 ", group.groupId);
                }


                return "";
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(String errorMessage) {
                // The group is saved and the rebuild posted even when fetchedGroup is null, in
                // which case the existing model is written back unchanged.
                if (StringUtils.isEmpty(errorMessage)) {
                    if (null != fetchedGroup) {
                        group = fetchedGroup;
                    }
                    if (null != group) {
                        Cache.saveGroup(group);

                        handler.post(refreshRunnable);
                    }
                }
            }

            @Override
            public void onFailure(AbsException exception) {
            }


        });
    }

    /**
     * Group chats (type 2) get the rename icon, permission-based add and delete buttons and the
     * leave button; other chats get only the add button. The remaining switches are bound only
     * when the group has an id. A new adapter is created on each call, which also resets delete
     * mode.
     */
    public void bindFooterViews() {
        extGroupIcon = (ImageView) this.findViewById(R.id.ext_group_icon);


        if (group != null && group.groupType == 2) {
            editNameIcon.setVisibility(View.VISIBLE);

            showAddPersonButton();

            // Group chats keep the leave row visible and route it to logoutClickListener.
            footerView.findViewById(R.id.logoutGroup).setOnClickListener(logoutClickListener);
        } else {
            showAddPersonOnly();

            editNameIcon.setVisibility(View.GONE);
            footerView.findViewById(R.id.logoutGroup).setVisibility(View.GONE);
        }

        if (group != null && group.groupId != null) {
            View delRecord = footerView.findViewById(R.id.delGroupRecord);
            delRecord.setVisibility(View.VISIBLE);
            delRecord.setOnClickListener(deleteRecordClickListener);

            refreshPushSwitch();
            pushSwitch.setOnClickListener(pushClickListener);

            // The pin switch is set from the model before its listener is attached, so binding
            // itself sends no request.
            topSwitch.setChecked(group.isTop());
            topSwitch.setOnClickListener(topClickListener);

            if (2 == group.groupType) {
                footerView.findViewById(R.id.enable_collect).setVisibility(View.VISIBLE);
                setCollectChecked(group.isCollected());
                collectSwitch.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleCollect();
                    }
                });
            } else {
                footerView.findViewById(R.id.enable_collect).setVisibility(View.GONE);
                footerView.findViewById(R.id.enable_collect_up_line).setVisibility(View.GONE);
            }
        }

        headerView.findViewById(R.id.chatsetting_header).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.chat_search_file).setOnClickListener(itemClickListener);
        headerView.findViewById(R.id.chat_search_pic).setOnClickListener(itemClickListener);
        headerView.findViewById(R.id.chat_search_app).setOnClickListener(itemClickListener);
        headerView.findViewById(R.id.chat_search_content).setOnClickListener(itemClickListener);

        if (group.managerList != null) {
            // Shows the manager count against a cap of 3; for example, two managers read "2/3".
            managerCountView.setText(group.managerList.size() + "/3");
        }

        enableCollectLayout = (LinearLayout) footerView.findViewById(R.id.enable_collect);

        loadExtGroupIcon();

        // The adapter starts with the full list and then receives the trimmed preview, which is
        // what it shows.
        memberAdapter = new ParticipantAdapter(this, group.paticipant, group);
        memberRecyclerView.setAdapter(memberAdapter);
        memberAdapter.setParticipants(filterParticipants(group, group.paticipant), memberRecyclerView);

        memberAdapter.setOnItemCallListener(new ParticipantAdapter.OnItemCallListener<ContactPerson>() {
            @Override
            public void onItemClicked(int position, ContactPerson item) {
                Intent intent = new Intent();
                // Person detail returns with requestChatSettingCode, and onActivityResult copies
                // remark or status changes back into the matching participant.
                intent.setClass(ChatSettingActivity.this, ChatSettingPersonDetailActivity.class);
                intent.putExtra("to_userinfo_persondetail", item);
                intent.putExtra("is_form_chat", true);
                intent.putExtra("is_from_group_add_persons", group.isExtGroup());
                intent.putExtra("intent_groupid", group.groupId);
                intent.putExtra("intent_entrance_type", 1);

                intent.putExtra("grouplist", group.isExtGroup() ? "creates" : "");
                startActivityForResult(intent, requestChatSettingCode);
                AnalyticsTracker.trackEvent(ChatSettingActivity.this, "session_settings_user");
            }

            @Override
            public boolean onItemDelete(int position, ContactPerson item) {
                // The same id is passed as both the local id and the member id sent to the server.
                removeMemberFromGroup(item.id, item.id, true);
                return false;
            }
        });
    }

    @Override
    public boolean hideKeyboard() {
        return KeyboardUtils.hideSoftInput(this);
    }
}
