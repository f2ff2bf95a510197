/*
 * Builds outgoing chat messages for the current target and passes them to the attached view to
 * send. setGroup or setChatTarget set the groupId and userId that target() copies into each new
 * message. The file and location handlers turn a screen's result into a message, handleMsgAction
 * opens a message's web link as a light app, and sendCustomerServiceEvent sends an event text as
 * type 2. Once onDestroy drops the view, these methods send nothing.
 */
package com.melvenix.android.ui.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.entity.OutgoingMsg;
import com.dornemex.eas.eclite.model.AppInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.model.MsgParam;
import com.galvonex.ui.contract.ChatViewCallback;
import com.melvenix.android.location.LocationInfo;

import org.json.JSONObject;

import java.io.File;

/**
 * Turns picked files and places into messages and acts on a message's link.
 */
public class ChatPresenterImpl implements ChatPresenter {

    private ChatViewCallback view;
    private Activity context;
    private Group group;
    private String groupId;
    private String userId;

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void attachView(ChatViewCallback view) {
        this.view = view;
    }

    @Override
    public void setContext(Activity context) {
        this.context = context;
    }

    @Override
    public void setGroup(Group group) {
        this.group = group;
        // A null group leaves the previous groupId in place, and userId is never touched here.
        if (group != null) {
            groupId = group.groupId;
        }
    }

    @Override
    public void setChatTarget(String groupId, String userId) {
        // Overwrites any groupId from setGroup; whichever of the two ran last wins.
        this.groupId = groupId;
        this.userId = userId;
    }

    @Override
    public int getRecordCountdown(int second) {
        // From second 50 on, returns the seconds left to 59, so 50 gives 9 and 59 gives 0. Earlier
        // seconds give -1.
        return second >= 50 ? 59 - second : -1;
    }

    /**
     * A picked file ("filePath") goes out as a file message (type 8).
     */
    @Override
    public void handleFileResult(Intent intent) {
        String path = intent == null ? null : intent.getStringExtra("filePath");
        if (path == null || view == null) {
            return;
        }
        File file = new File(path);
        // If the file no longer exists, an error toast is shown instead of sending a message.
        if (!file.exists()) {
            view.showErrorToast("文件不存在");
            return;
        }
        OutgoingMsg msg = target();
        msg.msgType = 8;
        msg.content = file.getName();
        // msgLen is the file size in bytes. content holds only the file name, while the full path
        // goes in the message's bundle under File.
        msg.msgLen = (int) file.length();
        msg.getBundle().putString("File", path);
        view.onSendMessage(msg);
    }

    /**
     * A picked place ("location") goes out as a location message (type 16).
     */
    @Override
    public void handleLocationResult(Intent intent) {
        LocationInfo place = intent == null ? null : (LocationInfo) intent.getSerializableExtra("location");
        if (place == null || view == null) {
            return;
        }
        OutgoingMsg msg = target();
        msg.msgType = 16;
        // The place name is followed by a space and the address when there is one, so Cafe and
        // Main St give Cafe Main St.
        msg.content = place.getFeatureName() + (place.getAddress() == null ? "" : " " + place.getAddress());
        try {
            msg.param = new JSONObject().put("latitude", place.getLatitude()).put("longitude", place.getLongitude())
                    .put("name", place.getFeatureName()).put("address", place.getAddress()).toString();
        } catch (Exception e) {
            // If building the JSON throws, for example on a NaN coordinate, the message is still
            // sent, with text only and no param.
            msg.param = null;
        }
        view.onSendMessage(msg);
    }

    /**
     * A message with a link opens it; a location message opens its place.
     */
    @Override
    public void handleMsgAction(MsgItem msg) {
        if (view == null || msg == null || msg.param == null || msg.param.isEmpty()) {
            return;
        }
        // Only the first parameter entry is used.
        MsgParam param = msg.param.get(0);
        if (param.webpageUrl != null) {
            AppInfo app = new AppInfo();
            app.setName(param.title);
            app.setAppid(param.appid);
            // The link is passed as url=<link> along with the entry's title and appid. An entry
            // without a webpageUrl does nothing.
            view.openLightAppWithParams(app, "url=" + param.webpageUrl);
        }
    }

    @Override
    public void sendCustomerServiceEvent(String groupId, String userId, String event, Activity context) {
        OutgoingMsg msg = target();
        // The given group and user replace the stored target for this one message only.
        msg.groupId = groupId;
        msg.toUserId = userId;
        msg.msgType = 2;
        msg.content = event;
        if (view != null) {
            view.onSendMessage(msg);
        }
    }

    private OutgoingMsg target() {
        // Each call makes a new message, so messages never share fields.
        OutgoingMsg msg = new OutgoingMsg();
        msg.groupId = groupId;
        msg.toUserId = userId;
        return msg;
    }
}
