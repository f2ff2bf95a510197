/*
 * Debug screen for the push connection: it shows how the client is connected (WebSocket or
 * polling), the connection state, retry count, failure and close reasons, and request and failure
 * counters. It also offers buttons that connect, ping, close, log in and log out. onCreate fills
 * every label once from PushState, EnvConfig and NetworkInfoHelper. The connection labels are then
 * refreshed by ConnectStatusEvent, which the Otto bus delivers only between onResume and onPause.
 * A list of command names and a push-mode radio group hand their clicks to separate listener
 * classes.
 */
package com.melvenix.android.push;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvenix.android.data.prefs.EnvConfig;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.event.ConnectStatusEvent;
import com.melvenix.android.util.EventBusHelper;
import com.squareup.otto.Subscribe;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class ActPushDemoActivity extends SwipeBackActivity implements View.OnClickListener
{
    private Activity activity = null;
    
    private TextView connectWayText;
    
    private TextView connectStatusText;
    
    private TextView retryCountText;
    
    private TextView failedReasonText;
    
    private TextView closeReasonText;
    
    private ListView queryList;
    
    private TextView roundCountText;
    
    private TextView websocketCountText;
    
    private TextView websocketRetryCountText;
    
    private RadioGroup websocketGroup;
    
    /**
     * Sets the title and wires the title and the right-hand 清Log button to listener objects that
     * are given this activity.
     */
    @Override
    protected void initTitleBar()
    {
        super.initTitleBar();
        mTitleBar.setTopTitle("WebSocket设置");
        mTitleBar.setTitleClickListener(new TitleClickListener(this));
        mTitleBar.setRightBtnText("清Log");
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setTopRightClickListener(new TopRightClickListener(this));
        
    }
    
    /**
     * Each button maps to one call on PushConnection or PushManager, and clicks from any other
     * view id are ignored. The labels are not updated here; they follow the next
     * ConnectStatusEvent.
     */
    @Override
    public void onClick(final View v)
    {
        switch (v.getId())
        {
            case R.id.btn_connet:
                PushConnection.getInstance().connect();
                break;
            case R.id.btn_success:
                PushManager.ping();
                break;
            case R.id.btn_failed:
                PushConnection.getInstance().close();
                break;
            case R.id.btn_userlogin:
                PushManager.userLogin();
                
                break;
            case R.id.btn_userlogout:
                PushManager.userLogout();
                break;
            default:
                break;
        }
    }
    
    /**
     * Called by the Otto bus only while this activity is registered. The connection-way and status
     * labels are rebuilt from PushState, not from the event; the event supplies only the retry
     * count and the two reasons.
     */
    @Subscribe
    public void onConnetStatusChanged(ConnectStatusEvent event)
    {
        if (event != null)
        {
            String connectWay = "当前连接方式：";
            if (PushState.isConnected())
            {
                connectWay += "WebSocket";
            }
            else
            {
                // A retry count of exactly 2 while disconnected reads as polling started with
                // WebSocket reconnecting; any other count, e.g. 1 or 3, reads as WebSocket-only
                // reconnecting.
                if (PushState.getRetryCount() == 2)
                {
                    connectWay += "轮循启动，WebSocket重连中";
                }
                else
                {
                    connectWay += "仅WebSocket重连中";
                }
            }
            connectWayText.setText(connectWay);
            // 连接状态
            String connectStatus = "当前连接状态:";
            if (PushState.isConnected())
            {
                connectStatus += "已连接";
            }
            else
            {
                if (PushState.isConnected())
                {
                    connectStatus += "未连接";
                }
                else
                {
                    connectStatus += "连接中";
                }
            }
            connectStatusText.setText(connectStatus);
            
            // When the event brings no new value, the old label is kept and 当前 (current) is
            // rewritten to 上次 (last). With retryCount 0, "当前重试次数：3" becomes "上次重试次数：3", and
            // repeating this leaves it unchanged. The replaceAll pattern holds no regex
            // metacharacters, so it matches literally.
            if (event.retryCount > 0)
            {
                retryCountText.setText("当前重试次数：" + event.retryCount);
            }
            else
            {
                retryCountText.setText(retryCountText.getText().toString().replaceAll("当前", "上次"));
            }
            
            if (event.failReason != null)
            {
                failedReasonText.setText("当前失败原因：" + event.failReason);
            }
            else
            {
                failedReasonText.setText(failedReasonText.getText().toString().replaceAll("当前", "上次"));
            }
            
            if (event.closeReason != null)
            {
                closeReasonText.setText("当前关闭原因：" + event.closeReason);
            }
            else
            {
                closeReasonText.setText(closeReasonText.getText().toString().replaceAll("当前", "上次"));
            }
        }
    }
    
    /**
     * Labels are seeded here because the bus subscription only starts in onResume, so no event can
     * have filled them yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_push_demo);
        initActionBar(this);
        activity = this;
        
        connectWayText = (TextView)findViewById(R.id.tv_connet_way);
        connectStatusText = (TextView)findViewById(R.id.tv_connet_status);
        retryCountText = (TextView)findViewById(R.id.tv_connet_retry);
        failedReasonText = (TextView)findViewById(R.id.tv_connet_failed);
        closeReasonText = (TextView)findViewById(R.id.tv_connet_close);
        
        // 连接方式
        String connectWay = "当前连接方式：";
        // Same derivation as in onConnetStatusChanged, read directly from PushState.
        if (PushState.isConnected())
        {
            connectWay += "WebSocket";
        }
        else
        {
            if (PushState.getRetryCount() == 2)
            {
                connectWay += "轮循启动，WebSocket重连中";
            }
            else
            {
                connectWay += "仅WebSocket重连中";
            }
        }
        connectWayText.setText(connectWay);
        // 连接状态
        String connectStatus = "当前连接状态:";
        if (PushState.isConnected())
        {
            connectStatus += "已连接";
        }
        else
        {
            if (PushState.isConnected())
            {
                connectStatus += "未连接";
            }
            else
            {
                connectStatus += "连接中";
            }
        }
        connectStatusText.setText(connectStatus);
        
        // The retry count starts from PushState, and both reasons start blank because no event has
        // supplied them.
        retryCountText.setText("当前重试次数：" + PushState.getRetryCount());
        failedReasonText.setText("当前失败原因：");
        closeReasonText.setText("当前关闭原因：");
        
        roundCountText = (TextView)findViewById(R.id.tv_count_round);
        websocketCountText = (TextView)findViewById(R.id.tv_count_websocket);
        websocketRetryCountText = (TextView)findViewById(R.id.tv_count_websocket_retry);
        
        // 初始化请求计数
        roundCountText
                .setText("轮循请求GroupList次数："
                        + (2 == EnvConfig.getPushMode() ? NetworkInfoHelper.getGroupListCount(2, false) : NetworkInfoHelper
                                .getRequestCount(0)));
        // In push mode 2 both request counters come from getGroupListCount, with false for polling
        // and true for WebSocket. In every other mode they come from getRequestCount, with index 0
        // for polling and 1 for WebSocket.
        websocketCountText
                .setText("WebSocket请求GroupList次数："
                        + (2 == EnvConfig.getPushMode() ? NetworkInfoHelper.getGroupListCount(2, true) : NetworkInfoHelper
                                .getRequestCount(1)));
        // 初始化连接失败计数
        websocketRetryCountText.setText("WebSocket连接失败总次数：" + NetworkInfoHelper.getWebSocketFailCount());
        
        // All five buttons share onClick, which switches on the view id.
        this.findViewById(R.id.btn_connet).setOnClickListener(this);
        this.findViewById(R.id.btn_success).setOnClickListener(this);
        this.findViewById(R.id.btn_failed).setOnClickListener(this);
        this.findViewById(R.id.btn_userlogin).setOnClickListener(this);
        this.findViewById(R.id.btn_userlogout).setOnClickListener(this);
        
        // All of these names except message equal cmd values that GetCommonMsgService dispatches
        // on. The same list object backs the adapter and is passed to QueryItemClickListener, so
        // list positions refer to the same names in both.
        List<String> queryInfoList = new ArrayList<String>();
        queryInfoList.add("message");
        queryInfoList.add("messageRead");
        queryInfoList.add("addressbook");
        queryInfoList.add("mCloudParam");
        queryInfoList.add("pubAcctChange");
        queryInfoList.add("appSub");
        queryInfoList.add("exitGroup");
        queryInfoList.add("extSystemMsg");
        
        queryList = (ListView)this.findViewById(R.id.query_list);
        queryList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1,
                queryInfoList));
        queryList.setOnItemClickListener(new QueryItemClickListener(this, queryInfoList));
        websocketGroup = (RadioGroup)findViewById(R.id.websocket_group);
        websocketGroup.setOnCheckedChangeListener(new WebsocketCheckListener(this));
        // 选中当前模式
        switch (EnvConfig.getPushMode())
        {
            case 1:
                websocketGroup.check(R.id.websocket_group_only_websocket);
                break;
            case 2:
                websocketGroup.check(R.id.websocket_group_2);
                RadioButton radioButton = (RadioButton)findViewById(R.id.websocket_group_2);
                if (radioButton != null)
                {
                    String content = radioButton.getText().toString() + " ->正在: "
                            + (PushState.isConnected() ? "WebSocket" : "轮循");
                    radioButton.setText(content);
                }
                break;
            case 0:
            default:
                websocketGroup.check(R.id.websocket_group_only_round);
                break;
        }
    }
    
    /**
     * 取消注册
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // Pairs with register in onResume, so no status events arrive while paused and the labels
        // may stay stale until the first event after resuming.
        EventBusHelper.unregister(this);
    }
    
    /**
     * 注册
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        EventBusHelper.register(this);
    }
}
