/*
 * Receives raw push messages as a JSON string in the message extra, parses it once and hands the
 * same object to PushManager on the IntentService worker thread. Null intents and empty messages
 * are ignored.
 */
package com.melvenix.android.push;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OnReceiveMsgService extends IntentService
{
    
    public OnReceiveMsgService()
    {
        super(OnReceiveMsgService.class.getName());
    }
    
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
            // handleMessage runs before dispatchMessage on the same object, and only JSON parse
            // errors are caught here.
            PushManager.handleMessage(msgInfo);
            PushManager.dispatchMessage(msgInfo);
        }
        catch (JSONException e)
        {
            PushManager.log("OnReceiveMsgService JSONException == " + e.getMessage());
        }
    }
}
