/*
 * Restarts the push login when a delayed-connect broadcast arrives or when the system time, date
 * or time zone changes. Each handled action logs a line and then calls PushManager.userLogin, and
 * any other action is ignored.
 */
package com.melvenix.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送延迟后执行
 */
public class PushDelayReceiver extends BroadcastReceiver
{
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        // 定延迟后调用
        if ("com.melvenix.android.push.action.connet_delay".equals(intent.getAction()))
        {
            // Each check calls equals on the constant, so a null action falls through every branch
            // without throwing.
            PushManager.log("PushDelayReceiver 重启 PushConnetService");
            PushManager.userLogin();
        }
        else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction()))
        { // 设置的时间发生变化
            PushManager.log("PushDelayReceiver ACTION_TIME_CHANGED");
            PushManager.userLogin();
        }
        else if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction()))
        { // 日期发生变化
            PushManager.log("PushDelayReceiver ACTION_DATE_CHANGED");
            PushManager.userLogin();
        }
        else if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction()))
        { // 时区发生变化
            PushManager.log("PushDelayReceiver ACTION_TIMEZONE_CHANGED");
            PushManager.userLogin();
        }
    }
    
}
