/*
 * Works on one CheckPointInfo held in point, which comes from the intent or starts empty with a
 * 300 m radius. showPoint displays it, and three child screens change it: request code 1 for the
 * map position, 2 for the radius and 3 for the remark. Save and delete both go through send, which
 * shows a loading dialog and posts the request. When the server's JSON has success true, send
 * returns the point under KEY_RESULT_CHECK_POINT with result code 37 or 36, using the server's
 * copy of the point when one is included. Errors show as toasts and keep the screen open.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.google.gson.Gson;
import com.melvenix.android.domain.CheckPointInfo;
import com.melvenix.android.network.AbsException;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.network.ReqCallBack;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.service.request.SessionProvider;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits one check point: its place (on the map page), radius, alias; saves it on the server or
 * deletes it. The caller gets result 37 with the saved point, or 36 with the deleted one.
 */
public class MoBileSignSetCheckPointActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * These keys are public so that the caller and the map screen read and write the same extras.
     */
    public static final String KEY_MODE = "checkpointmode";
    public static final String KEY_CHECK_POINT = "checkpointinfo";
    public static final String KEY_RESULT_CHECK_POINT = "resultcheckpoint";
    public static final String RADIUS_KEY = "checkpointradius";
    public static final String RESULT_CODE_KEY = "checkpointresultcode";

    private CheckPointInfo point;
    private TextView nameView;
    private TextView addressView;
    private TextView boundView;
    private TextView remarkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobilesign_setcheckpoint);
        initActionBar(this);
        point = (CheckPointInfo) getIntent().getSerializableExtra(KEY_CHECK_POINT);
        if (point == null) {
            point = new CheckPointInfo();
        }
        // An offset of 0 means no radius is set, so a new point, or one without a radius, starts
        // at 300 m; that value is shown and passed to the map screen.
        if (point.offset == 0) {
            point.offset = 300;
        }
        nameView = (TextView) findViewById(R.id.tv_point_name);
        addressView = (TextView) findViewById(R.id.tv_point_address);
        boundView = (TextView) findViewById(R.id.tv_point_bound);
        remarkView = (TextView) findViewById(R.id.tv_point_remark);
        for (int id : new int[]{R.id.layout_point_position, R.id.layout_point_bound, R.id.layout_point_remark,
                R.id.btn_point_save, R.id.btn_point_delete}) {
            findViewById(id).setOnClickListener(this);
        }
        // Delete is offered only for a point that already has a server id, and only to an admin; a
        // new point with no id never shows the button.
        findViewById(R.id.btn_point_delete).setVisibility(
                StringUtils.isEmpty(point.id) || !CurrentUser.get().isAdmin() ? View.GONE : View.VISIBLE);
        showPoint();
    }

    /**
     * Runs the base title setup first, then applies this screen's colour style and fixed title.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.guide_fc5, false, true);
        mTitleBar.setTopTitle("设置签到点");
    }

    private void showPoint() {
        // Until a place is picked, the name row shows a prompt; save() checks positionName, not
        // this text.
        nameView.setText(StringUtils.isEmpty(point.positionName) ? "点击选择签到点位置" : point.positionName);
        addressView.setText(point.address);
        // The radius is shown in whole metres, because the int cast drops any fraction; for
        // example, 300.0 shows as 300米.
        boundView.setText((int) point.offset + "米");
        remarkView.setText(point.positionNameRemark);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_point_position:
                intent.setClass(this, MobileSetCheckPointMapActivity.class);
                intent.putExtra(MobileSetCheckPointMapActivity.FROM_WHERE_KEY, "adminSetPoint");
                intent.putExtra(MobileSetCheckPointMapActivity.CHECKPOINT_INFO_KEY, point);
                intent.putExtra(RADIUS_KEY, (int) point.offset);
                startActivityForResult(intent, 1);
                break;
            case R.id.layout_point_bound:
                intent.setClass(this, MobileSignPointBoundActivity.class);
                // The bound screen gets the radius as text with the 米 suffix and returns it in the
                // same form under signbound, which onActivityResult parses.
                intent.putExtra("preboundsvalue", (int) point.offset + "米");
                startActivityForResult(intent, 2);
                break;
            case R.id.layout_point_remark:
                intent.setClass(this, MobileSignPointRemarkActivity.class);
                intent.putExtra("signremarkkeyvalue", point.positionNameRemark);
                startActivityForResult(intent, 3);
                break;
            case R.id.btn_point_save:
                save();
                break;
            case R.id.btn_point_delete:
                // Delete sends the point's id with result code 36; the button is visible only when
                // that id is set.
                send(SessionProvider.buildDeleteCheckPointRequest(point.id), 36);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen, or one that returns no data, leaves point unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1) {
            // The map screen returns a whole point, which replaces the held one rather than having
            // its fields merged in.
            point = (CheckPointInfo) data.getSerializableExtra(MobileSetCheckPointMapActivity.RESULT_POINT_KEY);
        } else if (requestCode == 2) {
            // The bound comes back as text such as 500米; removing 米 leaves 500 for parseInt.
            point.offset = Integer.parseInt(data.getStringExtra("signbound").replace("米", ""));
        } else if (requestCode == 3) {
            point.positionNameRemark = data.getStringExtra("signremarkkey");
        }
        // Each accepted result redraws every row from point.
        showPoint();
    }

    private void save() {
        // A point without a picked place is not sent; the user is told to choose the place first.
        if (StringUtils.isEmpty(point.positionName)) {
            ToastUtils.showToast(this, "请先选择签到点位置");
            return;
        }
        send(SessionProvider.buildSaveCheckPointRequest(point), 37);
    }

    /**
     * Sends the save or delete; once the server agrees the caller gets the point with the code.
     */
    private void send(RequestParams request, final int resultCode) {
        // Both callbacks dismiss this dialog first, before any parsing or toast.
        LoadingDialogHelper.getInstance().show(this, "请稍候");
        NetworkManager.getInstance().getDispatcher().execute(request, getApplicationContext(), new ReqCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                LoadingDialogHelper.getInstance().dismiss();
                try {
                    // The reply is parsed as JSON from result.toString(). Bad JSON, or a missing
                    // success or error key, lands in the catch and shows the parser's message.
                    JSONObject response = new JSONObject(result.toString());
                    if (!response.getBoolean("success")) {
                        ToastUtils.showToast(MoBileSignSetCheckPointActivity.this, response.getString("error"));
                        return;
                    }
                    // When the server sends its own copy of the point, that copy replaces the
                    // local one; otherwise the local point is returned as it is.
                    if (response.has("point")) {
                        point = new Gson().fromJson(response.getString("point"), CheckPointInfo.class);
                    }
                    Intent data = new Intent();
                    data.putExtra(KEY_RESULT_CHECK_POINT, point);
                    // resultCode is 37 for a save or 36 for a delete, not RESULT_OK, so the caller
                    // tells the two apart by the code.
                    setResult(resultCode, data);
                    finish();
                } catch (JSONException e) {
                    ToastUtils.showToast(MoBileSignSetCheckPointActivity.this, e.getMessage());
                }
            }

            @Override
            public void onFailure(RequestParams request, AbsException exception) {
                LoadingDialogHelper.getInstance().dismiss();
                ToastUtils.showToast(MoBileSignSetCheckPointActivity.this, exception.error);
            }
        });
    }
}
