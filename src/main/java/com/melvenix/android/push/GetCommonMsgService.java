/*
 * Background worker for common push messages: each intent carries a JSON string under the message
 * extra, and its cmd field picks a handler. Most commands pass the message's lastUpdateTime to a
 * sync call in ActivityNavigator, ServiceHub or AppSubscriptionSync. extSystemMsg fans out over an
 * array of per-system entries, and a failed auth stops the push service and clears its state.
 * IntentService runs the intents one after another on its worker thread, and parse or handler
 * failures are logged through PushManager and dropped.
 */
package com.melvenix.android.push;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.service.ServiceHub;
import com.melvenix.android.util.AppSubscriptionSync;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.dornemex.eas.eclite.message.helper.ExtContactHelper;
import com.dornemex.eas.eclite.message.helper.NetworkNoticeHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommonMsgService extends IntentService
{
    
    /**
     * The class name becomes the worker thread's name.
     */
    public GetCommonMsgService()
    {
        super(GetCommonMsgService.class.getName());
    }
    
    /**
     * A null intent, a missing or empty message extra, or a message without cmd returns without
     * work; an unknown cmd falls through every branch and is ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        
        String message = intent.getStringExtra("message");
        if (TextUtils.isEmpty(message))
        {
            return;
        }
        try
        {
            JSONObject msgInfo = new JSONObject(message);
            String cmd = msgInfo.optString("cmd");
            if (TextUtils.isEmpty(cmd))
            {
                return;
            }
            
            // optString yields an empty string when the key is missing, so this value and the
            // other optString results below are never null.
            String lastUpdateTime = msgInfo.optString("lastUpdateTime");
            if ("extMessage".equals(cmd))
            {
                String localUpdateTime = NetworkInfoHelper.getExtMessageUpdateTime();
                // With no stored time the fetch runs unconditionally, passing the local value as
                // is.
                if (StringUtils2.isEmpty(localUpdateTime))
                {
                    ServiceHub.getInstance().fetchExtMessages(localUpdateTime);
                }
                else
                {
                    
                    // Times are compared as strings, so this follows numeric order only when both
                    // share the same format and length: "1700000002" is after "1700000001". An
                    // absent server time is "", which sorts before the non-empty local time and
                    // never triggers a fetch.
                    if (lastUpdateTime.compareTo(localUpdateTime) > 0)
                    {
                        ServiceHub.getInstance().fetchExtMessages(localUpdateTime);
                    }
                }
            }
            else if ("extMessageRead".equals(cmd))
            {
                ActivityNavigator.onExtMessageRead(lastUpdateTime);
            }
            else if ("messageRead".equals(cmd))
            {
                ActivityNavigator.onMessageRead(lastUpdateTime);
            }
            else if ("addressbook".equals(cmd))
            { // 通讯录
                // The update runs only when needUpdateAddressBook returns true for this time.
                if (ActivityNavigator.needUpdateAddressBook(this, lastUpdateTime))
                {
                    ActivityNavigator.updateAddressBook(this);
                }
            }
            else if ("mCloudParam".equals(cmd))
            { // 配置的参数
                ActivityNavigator.onCloudParamChanged(lastUpdateTime);
            }
            else if ("pubAcctChange".equals(cmd))
            {
                // pubAcctIds is passed as raw text, which is empty when the field is absent.
                String pubAcctIds = msgInfo.optString("pubAcctIds");
                ActivityNavigator.onPubAccountChanged(this, lastUpdateTime, pubAcctIds);
            }
            else if ("appSub".equals(cmd))
            {
                
                AppSubscriptionSync.syncAppSubscription(lastUpdateTime);
            }
            else if ("exitGroup".equals(cmd))
            {// 人员退出群
                ActivityNavigator.onExitGroup(lastUpdateTime);
            }
            else if ("exitExtGroup".equals(cmd))
            {
                ActivityNavigator.onExitExtGroup(lastUpdateTime);
            }
            else if ("extSystemMsg".equals(cmd))
            { // 系统推送时会有多种类型的消息
                
                JSONArray msgFromSystem = msgInfo.optJSONArray("msgFromSystem");
                // Each entry needs a non-empty system and a msg object. Entries lacking either,
                // entries with system pub, and systems not named below are skipped without
                // stopping the loop.
                if (msgFromSystem != null && msgFromSystem.length() > 0)
                {
                    for (int i = 0; i < msgFromSystem.length(); i++)
                    {
                        JSONObject msgObj = msgFromSystem.optJSONObject(i);
                        if (msgObj == null)
                        {
                            continue;
                        }
                        String system = msgObj.optString("system");
                        JSONObject msg = msgObj.optJSONObject("msg");
                        
                        if (TextUtils.isEmpty(system) || msg == null || system.equals("pub"))
                        {
                            continue;
                        }
                        // 外部联系人时间变更
                        else if (system.equals("open"))
                        {
                            // The contact change time is passed on even when empty, while the
                            // network notice is handled only for a non-blank value.
                            String ext_updateTime = msg.optString("extContact_change_updateTime");
                            ExtContactHelper mHelper = ExtContactHelper.getInstance(this);
                            mHelper.onExtContactChanged(ext_updateTime);
                            String network_change_updateTime = msg
                                    .optString("userNetworkChangeNotice");
                            if (!StringUtils.isBlank(network_change_updateTime))
                            {// 联系的网络变更
                                NetworkNoticeHelper networkNoticeHelper = new NetworkNoticeHelper(
                                        network_change_updateTime);
                                networkNoticeHelper.handleNotice(network_change_updateTime);
                            }
                        }
                        // 外部联系人申请
                        else if (system.equals("open_ext_apply"))
                        {
                            // optInt gives 0 when the field is missing, so an absent count sets 0.
                            int number = msg.optInt("extContact_apply_change_number");
                            ExtContactHelper.setApplyChangeNumber(number);
                        }
                        else if (system.equals("todo"))
                        {
                            // A missing updatetime arrives as 0.
                            long updateTime = msg.optLong("updatetime");
                            ActivityNavigator.onTodoUpdated(updateTime);
                        }
                        // 应用订阅
                        else if (system.equals("application"))
                        {
                            // company_opened_updatetime likewise defaults to 0 and is logged
                            // before the sync call.
                            long timerVersion = msg.optLong("company_opened_updatetime");
                            Log.d("GetCommonMsgService", timerVersion + "");
                            AppSubscriptionSync.onCompanyAppsUpdated(timerVersion);
                        }
                        else if (system.equals("cross_network_msg"))
                        {
                            int newMsg = msg.optInt("newmsg");
                            // Only newmsg equal to 1 triggers the call; 0, an absent field or any
                            // other value does nothing.
                            if (1 == newMsg)
                            {
                                ActivityNavigator.onCrossNetworkNewMessage();
                            }
                        }
                    }
                }
                
            }
            else if ("auth".equals(cmd))
            {
                // optBoolean returns false for a missing success field, so an auth message without
                // it takes the failure path.
                boolean success = msgInfo.optBoolean("success");
                if (!success)
                {
                    // 验证失败
                    JSONObject data = msgInfo.optJSONObject("data");
                    boolean erase = false;
                    if (data != null)
                    {
                        erase = data.optBoolean("erase");
                    }
                    String error = msgInfo.optString("error");
                    
                    // With erase true the error goes to eraseAndShowAuthError with this service as
                    // context; otherwise showAuthError receives the HomeMainFragmentActivity
                    // instance.
                    if (!erase)
                    {
                        ActivityNavigator.showAuthError(HomeMainFragmentActivity.getInstance(), error);
                    }
                    else
                    {
                        
                        ActivityNavigator.eraseAndShowAuthError(this, error);
                    }
                    // On either branch the push service is stopped before its state is cleared.
                    PushManager.stopPushService(this);
                    PushManager.clearPushState(this);
                }
            }
        }
        catch (JSONException e)
        {
            // A message that is not valid JSON is logged and dropped.
            PushManager.log("receiveMessage JSONException == " + e.getMessage());
        }
        catch (Exception e)
        {
            // Any other exception from a handler is also logged, so one bad message does not end
            // the worker.
            PushManager.log("receiveMessage Exception == " + e.getMessage());
        }
        
    }
}
