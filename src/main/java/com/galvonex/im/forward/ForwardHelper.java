package com.galvonex.im.forward;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.base.ChatTarget;

import java.util.List;

/**
 * Forwarding what the screen's intent carries to picked chats or people.
 */
public class ForwardHelper {

    /**
     * Asks whether to send to the targets, and sends when confirmed.
     */
    public static ForwardTask showForwardDialog(Activity activity, List<? extends ChatTarget.Header> targets,
                                                Intent intent, int requestCode) {
        ForwardTask task = new ForwardTask(activity, targets, intent);
        task.show();
        return task;
    }
}
