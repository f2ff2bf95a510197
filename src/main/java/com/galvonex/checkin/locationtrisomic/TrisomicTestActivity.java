/*
 * Screen for exercising LocationHelper by hand. Location is started in onResume and again on each
 * press of the start button, and every log line the helper reports is posted to a main-looper
 * Handler that prepends it to a scrollable text view. The stop button and onPause call stop with
 * the activity's class name as tag, and onPause also calls the helper's onDestroy before the next
 * onResume starts it again. The clean button empties the view through the same Handler, so the
 * view's text changes only on the main thread, in the order the messages were queued.
 */
package com.galvonex.checkin.locationtrisomic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.galvonex.location.LocationData;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;

public class TrisomicTestActivity extends SwipeBackActivity {
    /**
     * Simple class name of the activity, given as the tag to every start and stop call here.
     */
    private final String TAG = getClass().getSimpleName();
    //定位三联体测试日志打印
    private TextView logView = null;
    //启动定位按钮
    private Button startButton = null;
    //结束定位按钮
    private Button stopButton = null;
    //清除日志，清空logView文本。
    private Button cleanButton = null;
    //封装好的一个定位工具类
    private LocationHelper locationHelper = new LocationHelper();
    /**
     * Bound to the main looper so onLog callbacks, whichever thread delivers them, update the view
     * on the UI thread; what 1 carries a log line in obj, what 2 clears the view.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Newest line goes on top: with "b\na" shown and obj "c", the view becomes
                    // "c\nb\na"; String.valueOf turns a null obj into the text "null".
                    String log = logView.getText().toString();
                    logView.setText(String.valueOf(msg.obj) + "\n" + log);
                    break;
                case 2:
                    logView.setText("");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_trisomic_test);
        logView = (TextView) findViewById(R.id.tv_trisomic_location);
        // Lets the text view scroll by itself once the log grows past its height.
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());

        startButton = (Button) findViewById(R.id.btn_start_location);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same arguments as the start call in onResume, so a press while resumed calls
                // start again; the location callbacks are empty and only the log callback feeds
                // the view.
                locationHelper.start(TAG, 2000, true, false, new LocationHelper.LocationListener() {
                    @Override
                    public void onLocationError(@NonNull String callTag, int interval, boolean isStartGps, boolean isStartWifi, @NonNull LocationType locationType, int errorCode, @NonNull LocationErrorType errorType, @Nullable String message) {
                    }

                    @Override
                    public void onLocationSuccess(@NonNull String callTag, @NonNull LocationType locationType, @NonNull LocationData locationAttendance) {
                    }
                }, new LocationHelper.LogCallback() {
                    @Override
                    public void onLog(String s) {
                        // obtainMessage takes a pooled Message with what 1 and the line as obj;
                        // sendToTarget queues it on mHandler.
                        mHandler.obtainMessage(1, s).sendToTarget();
                    }
                });
            }
        });
        stopButton = (Button) findViewById(R.id.btn_stop_location);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationHelper.stop(TAG);
            }
        });
        cleanButton = (Button) findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also goes through the handler, so it runs after log lines already
                // queued.
                mHandler.obtainMessage(2).sendToTarget();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop comes before the helper's onDestroy; onResume later calls start again on this same
        // helper instance.
        locationHelper.stop(TAG);
        locationHelper.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        locationHelper.start(TAG, 2000, true, false, new LocationHelper.LocationListener() {
            @Override
            public void onLocationError(@NonNull String callTag, int interval, boolean isStartGps, boolean isStartWifi, @NonNull LocationType locationType, int errorCode, @NonNull LocationErrorType errorType, @Nullable String message) {
            }

            @Override
            public void onLocationSuccess(@NonNull String callTag, @NonNull LocationType locationType, @NonNull LocationData locationAttendance) {
            }
        }, new LocationHelper.LogCallback() {
            @Override
            public void onLog(String s) {
                mHandler.obtainMessage(1, s).sendToTarget();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
