/*
 * Turns scheduled and clock-change broadcasts into push keep-alive actions. The custom ping action
 * and system time, date and time-zone changes each log a line and send a ping through PushManager.
 * The custom pong action, raised when no pong came back in time, records an analytics event and
 * logs the push user out and back in.
 */
package com.melvenix.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.util.AnalyticsTracker;

/***
 * 接收ping、pong超时及系统时间变更广播
 */
public class PingReceiver extends BroadcastReceiver
{
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        // Intents without an action are dropped here because the comparisons below call equals on
        // the action.
        if (intent.getAction() == null)
        {
            return;
        }
        // 定时去调用ping
        if (intent.getAction().equals("com.melvenix.android.push.action.ping"))
        {
            PushManager.log("PingReceiver cmd ping");
            PushManager.ping();
        }
        else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED))
        { // 设置的时间发生变化
            PushManager.log("PingReceiver ACTION_TIME_CHANGED");
            PushManager.ping();
        }
        else if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED))
        { // 日期发生变化
            PushManager.log("PingReceiver ACTION_DATE_CHANGED");
            PushManager.ping();
        }
        else if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED))
        { // 时区发生变化
            PushManager.log("PingReceiver ACTION_TIMEZONE_CHANGED");
            PushManager.ping();
        }
        else if (intent.getAction().equals("com.melvenix.android.push.action.pong"))
        {
            PushManager.log("PingReceiver cmd pong 超时未收到pong，重登录");
            AnalyticsTracker.trackEvent(context, "pong timeout");
            // Logout is called before login, so the new login follows the teardown of the current
            // session.
            PushManager.userLogout();
            PushManager.userLogin();
        }
    }
    
}
