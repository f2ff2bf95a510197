/*
 * Turns a voice-meeting push message into a meeting invitation dialog. notify first fetches the
 * group's details on a background task, but only when the message carries a group id. If the reply
 * is OK and holds a group, notify stores that group in the local group table and passes it to
 * postDialogBuilder. postDialogBuilder builds the invitation and posts it on the event bus as a
 * DialogEvent. It skips this when the user is already joined to that same group and channel.
 */
package com.melvenix.android.ui.agvoice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.bean.AgoraPushMessage;
import com.melvenix.android.dailog.CommonDialog;
import com.melvenix.android.dailog.VoiceInviteDialogBuilder;
import com.melvenix.android.dao.GroupDao;
import com.melvenix.android.event.DialogEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.AbsException;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.AnalyticsTracker;
import com.melvenix.android.util.VoiceMeetingUtil;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.message.GroupDetailRequest;
import com.dornemex.eas.eclite.message.GroupDetailResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.ui.utils.LogHelper;

public class AgoraPushManager {
    /**
     * Used to build the GroupDao after a fetch and to record the ignore analytics event.
     */
    Context mContext;

    public AgoraPushManager(Context context) {
        mContext = context;
    }

    /**
     * A message with a null or empty groupId is dropped without any request or log.
     */
    public void notify(final AgoraPushMessage message) {
        if(!TextUtils.isEmpty(message.groupId)) {
            TaskManager.runTask(null, new TaskManager.Task<Object>() {
                // Held by the task so that run, on the worker side, fills it and success then
                // reads the same object.
                GroupDetailResponse groupInfoResponse = new GroupDetailResponse();

                @Override
                public void fail(Object response, AbsException exception) {
                    LogHelper.e("AgoraPushManager", "getVoiceGroup request fail.");
                }

                @Override
                public void run(Object response) throws AbsException {
                    GroupDetailRequest groupInfoRequest = new GroupDetailRequest();
                    groupInfoRequest.setGroupId(message.groupId);
                    HttpClient.execute(groupInfoRequest, groupInfoResponse);
                }

                @Override
                public void success(Object response) {
                    // A reply that is not OK, or that has no group, leaves local storage untouched
                    // and shows no dialog; a transport failure only logs through fail.
                    if(groupInfoResponse.isOk()) {
                        GroupDao groupDao = new GroupDao(mContext);
                        if(groupInfoResponse.getGroup() != null) {
                            groupDao.setExtGroup(groupInfoResponse.getGroup().isExtGroup());
                            groupDao.saveGroup(groupInfoResponse.getGroup());
                            postDialogBuilder(groupInfoResponse.getGroup());
                        }
                    }
                }
            });
        }
    }


    /**
     * The dialog is built when the user is in no meeting, or is joined to a different group or
     * channel; a null groupId or channelId on the group counts as different. Example: joined to
     * group A on channel 1 and a push for group A on channel 2 arrives, so a dialog is posted with
     * needJoin false. needJoin is true only when no meeting is joined.
     */
    final void postDialogBuilder(final Group group) {
        if(!Agora.getInstance().isJoin() ||
                group.groupId == null || !group.groupId.equals(Agora.getInstance().getGroupId()) ||
                group.channelId == null || !group.channelId.equals(Agora.getInstance().getChannelId())) {
            final boolean needJoin = !Agora.getInstance().isJoin();
            if(group != null) {
                final VoiceInviteDialogBuilder dialogBuilder = new VoiceInviteDialogBuilder();
                String title = "[" + group.groupName + "]的语音会议";
                // For groupType 2 the title names the call organizer taken from the person cache;
                // if that person is not cached, a generic title without a name is used instead.
                if(group.groupType == 2){
                    ContactPerson users = PersonCacheItem.getPersonDetail(group.mCallOrganizer);
                    if(users != null){
                        title = "[" + users.name + "]" + "在" + "[" + group.getGroupName() + "]"
                                + "的语音会议";
                    }else {
                        title = "有人在["+group.getGroupName()+"]的语音会议";
                    }
                }
                dialogBuilder.setTitle(title);
                dialogBuilder.setHeaderUrl(group.headerUrl);
                dialogBuilder.setNeedJoin(needJoin);

                // Ignoring the invitation only records an analytics event; no meeting state
                // changes.
                dialogBuilder.setIgnoreListener(new CommonDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        AnalyticsTracker.trackEvent(mContext, "second_voice_ignore");
                    }
                });

                dialogBuilder.setJoinListener(new CommonDialog.OnBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // Uses the clicked view's context rather than mContext to start joining.
                        VoiceMeetingUtil.joinVoiceMeeting(view.getContext(), group);
                    }
                });

                // This class never shows the dialog itself; whichever subscriber handles
                // DialogEvent does.
                EventBusHelper.getInstance().post(new DialogEvent(dialogBuilder));
            }
        }
    }
}
