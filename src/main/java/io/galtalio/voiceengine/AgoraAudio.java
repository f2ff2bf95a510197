/*
 * Wraps a native voice and video engine for Android. The constructor creates the headset,
 * Bluetooth and connectivity receivers and a signal listener, initializes the engine and starts an
 * orientation listener. Most public methods become native calls or JSON strings sent through
 * setParameters. onEvent decodes each event payload into a MediaNativeReq message, forwards it to
 * the IAudioEventHandler and updates session statistics under the object's lock. joinChannel and
 * startEchoTest register the receivers and may take the Wi-Fi lock; leaveChannel and stopEchoTest
 * undo that, while the routing fields tie setAudioOutputRouting to the headset and Bluetooth
 * notifications.
 */
package io.galtalio.voiceengine;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.OrientationEventListener;
import android.view.SurfaceView;

import io.galtalio.media.video.ViEAndroidGLES20;
import io.galtalio.media.video.ViERenderer;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class AgoraAudio {
  /**
   * Route codes accepted by setAudioOutputRouting. Default reapplies the remembered speaker route,
   * Headset and HeadsetOnly record a wired headset, Earpiece, Speakerphone and Loudspeaker set the
   * non-headset route, and HeadsetBluetooth switches audio to SCO.
   */
  public static class AudioOutputRouting {
    public static final int Default = -1;
    public static final int Headset = 0;
    public static final int Earpiece = 1;
    public static final int HeadsetOnly = 2;
    public static final int Speakerphone = 3;
    public static final int Loudspeaker = 4;
    public static final int HeadsetBluetooth = 5;
  }

  private static final String TAG = "AgoraAudio";
  /**
   * Prefix for statistics requests; sendStats appends mVendor, then '&' and the request id.
   */
  private static final String STAT_URI = "http://report.vendor.example:8080/service/service_call.php?VENDOR=";

  static {
    System.loadLibrary("HDACEngine");
    System.loadLibrary("audiojni");
  }

  /**
   * Called once from the constructor with the lowercased device id and the storage and cache
   * directories; the storage directory is null when read permission is missing.
   */
  private native int nativeInit(Object context, String customInfo, String apphost, String userhost, boolean enableVideo);
  private native byte[] sendRequest(int reqId, byte[] reqParam);
  private native int setVideoRotation(int rotation);
  private native int nativeSetupVideoLocal(SurfaceView view, float top, float left, float right, float bottom);
  private native int nativeSetupVideoRemote(SurfaceView view, float top, float left, float right, float bottom);
  private native int nativeEnableNetworkTest(String vendor);
  private native int nativeDisableNetworkTest();
  private native int nativeLog(int level, String content);
  private native String nativeMakeQualityReportUrl(String vendorId, String channelName, int user, int quality, int userComplain);
  private native int nativeSetProfile(String key, boolean enabled);
  private native int nativeSetParameters(String xml);
  private native String nativeGetParameters(String key);
  private native String nativeGetProfile();
  private native String nativeGetCallId();
  private native int nativeJoinChannel(byte[] reqParam, String appid, String token, String channel, int linkId);
  private native int nativeLeave();
  private native int nativeStartEchoTest(byte[] reqCon, String appid);
  private native int nativeStopEchoTest();
  private native int nativeRate(String callId, int rating);
  private native int nativeComplain(String callId);
  private native int destroy();
  private native int nativeNotifyNetworkChange(int networkType);

  /**
   * Receives every decoded event; onEvent drops all events when this is null.
   */
  private IAudioEventHandler mHandler = null;
  private Context mContext = null;
  /**
   * Set by enableNetworkTest, startEchoTest and joinChannel; it is read only when building stats
   * URLs.
   */
  private String mVendor = null;
  /**
   * Built on first use by getDeviceId and cached.
   */
  private String mDeviceId = null;
  /**
   * Radio type last matched by getSignalStrength; Unknown (-1) makes the next call try every type.
   */
  private int mMobileType = -1;
  private VideoCanvas localCanvas;
  private VideoCanvas remoteCanvas;

  /**
   * Static flag read only by the audio-quality event, where it subtracts a fixed delay.
   */
  private static boolean mXiaomiSdk = false;
  /**
   * Derived from mCameraIndex by setVideoCamera: index 1 counts as front-facing for rotation math.
   */
  private boolean mUsingFrontCamera;
  private int mCameraIndex = 0;
  /**
   * Remembered non-headset route, starting at Earpiece (1); Default routing and Bluetooth unplug
   * without a wired headset fall back to it.
   */
  private int mAudioOutputRouting = 1;
  /**
   * Time of the last applied orientation change, used to apply at most one change per second.
   */
  private long lastOrientationTs = 0;
  private int lastOrientation = 0;
  private int mCurrentDeviceOrientation;
  private final OrientationEventListener orientationListener;
  private boolean mIsBluetoothHeadsetPluggedIn;
  private BluetoothAdapter mBtAdapter;
  BluetoothHeadset mBluetoothProfile;
  private BluetoothHeadsetBroadcastReceiver mBluetoothHeadsetBroadcastListener;
  private BluetoothProfile.ServiceListener mBluetoothHeadsetListener;
  /**
   * -1 means no wired headset route; otherwise the Headset or HeadsetOnly code last reported.
   */
  private int mHeadsetRouting;

  private HeadsetBroadcastReceiver mHeadsetBroadcastReceiver;

  private ConnectionChangeBroadcastReceiver mConnectionBroadcastReceiver;

  /**
   * mVoipStats is written by the event handlers; getVoipStats copies it into mVoipStatsForApp, the
   * one object handed to the app.
   */
  private IAudioEventHandler.SessionStats mVoipStats = new IAudioEventHandler.SessionStats();
  private IAudioEventHandler.SessionStats mVoipStatsForApp = new IAudioEventHandler.SessionStats();
  /**
   * Created by enableHighPerfWifiMode, acquired by doMonitorSystemEvent on network type 2 and
   * released by doStopMonitorSystemEvent.
   */
  private WifiManager.WifiLock mWifiLock;
  private AgoraPhoneStateListener mPhoneStateLinstner;

  boolean mVideoEnabled;

  /**
   * Keeps the latest SignalStrength from telephony and reads values from it by reflection, so a
   * getter missing on the running platform yields 0 instead of failing.
   */
  private class AgoraPhoneStateListener extends PhoneStateListener{
    private SignalStrength mSignalStrenth;

    /**
     * Looks up a no-argument method declared on the runtime class of the stored SignalStrength and
     * casts its result to int. It returns 0 when no strength has arrived yet, when that exact
     * class does not declare the method, or when the call or the cast throws.
     */
    private int invokeMethod(String methodName) {
      try {
        if(mSignalStrenth != null) {
          Method method = mSignalStrenth.getClass().getDeclaredMethod(methodName);
          if(method != null) {
            Object ret = method.invoke(mSignalStrenth);
            return (int)ret;
          }
        }
      } catch (Exception e){
      }
      return 0;
    }

    public int getAsuLevel() {
      return invokeMethod("getAsuLevel");
    }

    public int getLevel() {
      return invokeMethod("getLevel");
    }

    /**
     * Reports the dBm value under the name rssi, which doGetNetworkInfo stores as rssi.
     */
    public int getRssi() {
      return invokeMethod("getDbm");
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
      super.onSignalStrengthsChanged(signalStrength);
      // Only stores the latest value; the getters read it later, when network info is built.
      mSignalStrenth = signalStrength;
    }
  }


  public AgoraAudio(Context context, IAudioEventHandler handler, boolean enableVideo) {
    mPhoneStateLinstner = new AgoraPhoneStateListener();

    mWifiLock = null;
    mVideoEnabled = enableVideo;
    mIsBluetoothHeadsetPluggedIn = false;
    mHeadsetRouting = -1;
    mHeadsetBroadcastReceiver = null;
    mConnectionBroadcastReceiver = null;
    mBluetoothHeadsetListener = null;


    mHandler = handler;
    mContext = context;

    // Codec starts as an empty string and stays so until the engine-load event supplies one.
    mVoipStats.codec = "";
    // These calls only create the receivers and listener objects; registration waits for
    // doMonitorSystemEvent at join or echo test.
    monitorHeadsetEvent(true);
    monitorBluetoothHeadsetEvent(true);
    monitorConnectionEvent(true);

    // Signal listening is best effort: any failure is swallowed, and the listener getters then
    // return 0.
    try {
      TelephonyManager mgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
      if(mPhoneStateLinstner != null) {
        mgr.listen(mPhoneStateLinstner, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
      }
    } catch(Exception e) {
    }

    final String audioDir = getAppStorageDir();
    final String cacheDir = mContext.getCacheDir().getAbsolutePath();
    final String customInfo = getDeviceId();
    logInfo("initialize Agora voice engine device '" + customInfo + "' dir '" + audioDir + "' video " + mVideoEnabled);
    // The engine is initialized before the orientation listener is enabled, so rotation parameters
    // sent from its callback reach an initialized engine.
    nativeInit(mContext, customInfo, audioDir, cacheDir, mVideoEnabled);
    logInfo("Agora voice engine initialized");

    orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
      @Override
      public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN, reported when the device lies flat, is ignored; other angles are
        // snapped to 0, 90, 180 or 270 first.
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            SetDeviceOrientation(roundRotation(orientation));
        }
      }
    };
    orientationListener.enable();
  }

  /**
   * Within 1000 ms of the last applied change, a new orientation is dropped, not deferred.
   * Example: changes at 0 ms and 400 ms apply only the first, and one at 1200 ms applies. The
   * applied value becomes the capture rotation through compensateCameraRotation.
   */
  final void SetDeviceOrientation(int orientation) {
    long ts = System.currentTimeMillis();
    if (ts - lastOrientationTs >= 1000) {
      mCurrentDeviceOrientation = orientation;
      if(compensateCameraRotation()) {
        lastOrientation = orientation;
        lastOrientationTs = ts;
        android.util.Log.i(TAG, "set device orientation to " + lastOrientation + " ts " + lastOrientationTs);
      }
    }
  }

  // Rounds rotation to the nearest multiple of 90.
  private static int roundRotation(int rotation) {
      // The modulo maps 360 back to 0: 350 / 90.0 is 3.89, which rounds to 4, and 4 * 90 = 360
      // becomes 0. Math.round rounds halves up, so 44 gives 0 and 45 gives 90.
      return (int) (Math.round(rotation / 90.0) * 90) % 360;
  }

  private void setVideoRotateCapturedFrames(int info) {
    // Nests the value three levels deep; for example 90 gives {"audioEngine": {"video":
    // {"videoRotate": 90}}}.
    String param = String.format("{\"audioEngine\": {\"video\": {\"videoRotate\": %d}}}", info);
    setParameters(param);
  }

  /**
   * Combines the mounting orientation of camera mCameraIndex with the device orientation and
   * sends the result to the engine as the capture rotation. Always returns true.
   */
  private boolean compensateCameraRotation() {
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    Camera.getCameraInfo(mCameraIndex, cameraInfo);
    int cameraRotationOffset = cameraInfo.orientation;

    int rotation = 0;
    int currentRotation = roundRotation(mCurrentDeviceOrientation);
    // For the front camera the device rotation is subtracted: mounting 270 with device 90 gives
    // (360 - 90) % 360 = 270, then (270 + 270) % 360 = 180. For the back camera it is added:
    // mounting 90 with device 90 gives 180.
    if (mUsingFrontCamera) { // front-facing
      int angle = (360 - currentRotation) % 360;
      rotation = (cameraInfo.orientation + angle) % 360;
    } else { // back-facing
      int angle = currentRotation;
      rotation = (cameraInfo.orientation + angle) % 360;
    }
    setVideoRotateCapturedFrames(rotation);
    return true;
  }

  /**
   * Uses index 1 when more than one camera exists and index 0 otherwise; setVideoCamera derives
   * mUsingFrontCamera from the same index-1 rule.
   */
  private int selectFrontCamera() {
    if (Camera.getNumberOfCameras() <= 1) {
      return 0;
    } else {
      return 1;
    }
  }

  public static String getSdkVersion() {
    return "0.9.5.4";
  }

  public static String getChatEngineVersion() {
    return "2.1.0";
  }

  public static SurfaceView CreateRendererView(Context context) {
    return CreateRendererView(context, false);
  }

  /**
   * Returns an OpenGL ES 2.0 view only when requested and ViEAndroidGLES20 reports support;
   * otherwise a plain SurfaceView. The one-argument overload never asks for OpenGL.
   */
  public static SurfaceView CreateRendererView(
    Context context, boolean openGLPreferred) {
    SurfaceView stub = null;
    if (openGLPreferred && ViEAndroidGLES20.IsSupported(context)) {
        stub = new ViEAndroidGLES20(context);
    } else {
        stub = new SurfaceView(context);
    }
    return stub;
  }

  /**
   * Returns a path under /sdcard named after the package only when READ_EXTERNAL_STORAGE is
   * granted; otherwise it logs and returns null, which nativeInit receives as the storage
   * directory.
   */
  private String getAppStorageDir() {
    if (mContext != null) {
      boolean granted = mContext.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
      if (granted) {
        return "/sdcard/" + mContext.getApplicationInfo().packageName;
      } else {
        logDebug("read external storage is not granted");
      }
    }
    return null;
  }

  private int determineCallMode() {
    String customInfo = getDeviceId();
    int callMode;
    if (customInfo.startsWith("xiaomi/201") && !customInfo.startsWith("xiaomi/20148")) {
      callMode = AudioManager.MODE_NORMAL;
      logInfo("call mode: NORMAL");
    } else {
      callMode = AudioManager.MODE_IN_COMMUNICATION;
      logInfo("call mode: COMMUNICATION");
    }
    return callMode;
  }

  private AudioManager getAudioManager() {
    return (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
  }

  /**
   * Drops every Bluetooth reference and the plugged flag, so a later
   * monitorBluetoothHeadsetEvent(true) builds a fresh listener; it unregisters nothing itself.
   */
  private void cleanBluetoothHeadsetValues() {
    mBluetoothProfile = null;
    mBluetoothHeadsetBroadcastListener = null;
    mBluetoothHeadsetListener = null;
    mBtAdapter = null;
    mIsBluetoothHeadsetPluggedIn = false;
  }

  private boolean checkAccessNetworkState() {
    String networkStatePermission = "android.permission.ACCESS_NETWORK_STATE";
    return mContext.checkCallingOrSelfPermission(networkStatePermission) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Only network info is filled. It is null without ACCESS_NETWORK_STATE, and doMonitorSystemEvent
   * then skips the Wi-Fi lock.
   */
  private MediaNativeReq.MediaAppContext createAppContext() {
    MediaNativeReq.MediaAppContext app = new MediaNativeReq.MediaAppContext();
    app.networkInfo = doGetNetworkInfo();
    return app;
  }

  /**
   * Takes network type and subtype from Connectivity, then signal data from Wi-Fi for type 2 or
   * from telephony for every other type; it returns null without ACCESS_NETWORK_STATE.
   */
  private MediaNativeReq.MediaNetworkInfo doGetNetworkInfo() {
    if (!checkAccessNetworkState()) {
      return null;
    }

    MediaNativeReq.MediaNetworkInfo networkInfo = new MediaNativeReq.MediaNetworkInfo();
    NetworkInfo info = Connectivity.getNetworkInfo(mContext);
    networkInfo.networkType = Connectivity.getNetworkType(info);
    if (info != null) {
      networkInfo.networkSubtype = info.getSubtype();
    }

    // In the type-2 branch, SSID and BSSID lose their surrounding quotes, a null BSSID becomes an
    // empty string, and calculateSignalLevel with 5 levels maps the RSSI to a level from 0 to 4.
    if (networkInfo.networkType == 2) {
      WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
      if (wifiInfo != null) {
        String bssid = wifiInfo.getBSSID();
        networkInfo.ssid = wifiInfo.getSSID().replace("\"", "");
        networkInfo.bssid = (bssid == null ? "" : bssid.replace("\"", ""));
        networkInfo.rssi = wifiInfo.getRssi();
        networkInfo.signalLevel = WifiManager.calculateSignalLevel(networkInfo.rssi, 5);
      }
    } else {
        // The phone state listener is created in the constructor; its reflected values are 0 when
        // no strength was received or a method is missing.
        if(mPhoneStateLinstner != null) {
          networkInfo.rssi = mPhoneStateLinstner.getRssi();
          networkInfo.signalLevel = mPhoneStateLinstner.getLevel();
          networkInfo.asu = mPhoneStateLinstner.getAsuLevel();
        } else {
        boolean granted = mContext.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        if (granted) {
          CellSignalStrength signalStrength = getSignalStrength();
          if (signalStrength != null) {
            networkInfo.rssi = signalStrength.getDbm();
            networkInfo.signalLevel = signalStrength.getLevel();
            networkInfo.asu = signalStrength.getAsuLevel();
          }
        }
      }
    }
    return networkInfo;
  }

  /**
   * Reads only the first reported cell and tries GSM, CDMA, WCDMA and LTE casts in turn; a failed
   * cast throws, resets mMobileType to Unknown and lets later blocks try. A matched type is
   * cached, so later calls skip the other casts. Example: cached Lte with a GSM cell fails the LTE
   * block, returns null once, and finds GSM on the next call. A null cell list also returns null.
   */
  private CellSignalStrength getSignalStrength() {
    TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    List<CellInfo> cellInfoList = telManager.getAllCellInfo();
    if (cellInfoList == null) {
        return null;
    }
    CellInfo cellInfo = cellInfoList.get(0);
    if (cellInfo == null) {
        return null;
    }

    try {
      if (mMobileType == MobileType.Gsm || mMobileType == MobileType.Unknown) {
        CellSignalStrengthGsm signalStrengthGsm = ((CellInfoGsm) cellInfo).getCellSignalStrength();
        if (signalStrengthGsm != null) {
          mMobileType = MobileType.Gsm;
          return signalStrengthGsm;
        }
      }
    } catch (Exception e) {
      mMobileType = MobileType.Unknown;
    }

    try {
      if (mMobileType == MobileType.Cdma || mMobileType == MobileType.Unknown) {
        CellSignalStrengthCdma signalStrengthCdma = ((CellInfoCdma) cellInfo).getCellSignalStrength();
        if (signalStrengthCdma != null){
          mMobileType = MobileType.Cdma;
          return signalStrengthCdma;
        }
      }
    } catch (Exception e) {
      mMobileType = MobileType.Unknown;
    }

    try {
      if (mMobileType == MobileType.Wcdma || mMobileType == MobileType.Unknown) {
        CellSignalStrengthWcdma signalStrengthWcdma = ((CellInfoWcdma) cellInfo).getCellSignalStrength();
        if (signalStrengthWcdma != null) {
          mMobileType = MobileType.Wcdma;
          return signalStrengthWcdma;
        }
      }
    } catch (Exception e) {
      mMobileType = MobileType.Unknown;
    }

    try {
      if (mMobileType == MobileType.Lte || mMobileType == MobileType.Unknown) {
        CellSignalStrength signalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
        if (signalStrengthLte != null){
          mMobileType = MobileType.Lte;
          return signalStrengthLte;
        }
      }
    } catch (Exception e) {
      mMobileType = MobileType.Unknown;
    }
    return null;
  }

  /**
   * Registers the receivers created by the monitor methods and skips any that are null because
   * they were disabled. For Bluetooth it also asks for the headset profile proxy;
   * mBluetoothProfile is set later, in the listener's onServiceConnected callback.
   */
  private void doMonitorSystemEvent(MediaNativeReq.MediaAppContext app) {
    if (mHeadsetBroadcastReceiver != null) {
      mContext.registerReceiver(mHeadsetBroadcastReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }
    if (mConnectionBroadcastReceiver != null) {
      mContext.registerReceiver(mConnectionBroadcastReceiver,
        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    if (mBluetoothHeadsetBroadcastListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      mBtAdapter = BluetoothAdapter.getDefaultAdapter();
      if (mBtAdapter != null) {
        mBtAdapter.getProfileProxy(mContext, mBluetoothHeadsetListener, BluetoothProfile.HEADSET);
      }
      IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
      filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
      filter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
      mContext.registerReceiver(mBluetoothHeadsetBroadcastListener, filter);
    }
    // The Wi-Fi lock is acquired only on network type 2, with ACCESS_WIFI_STATE granted and a lock
    // already created by enableHighPerfWifiMode.
    if (app.networkInfo != null && app.networkInfo.networkType == 2) {
      boolean granted = mContext.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED;
      if (granted && mWifiLock != null) {
        mWifiLock.acquire();
        logInfo("hp connection mode detected");
      }
    }
  }

  /**
   * Bluetooth turns the speakerphone off, mutes STREAM_VOICE_CALL and starts SCO if it is not on.
   * Every other route stops SCO, unmutes the voice stream and turns the speakerphone on only for
   * Speakerphone, so Loudspeaker, Earpiece and headset routes all leave it off.
   */
  private void doSetAudioOutputRouting(int route) {
    AudioManager audioManager = getAudioManager();
    if (route == AudioOutputRouting.HeadsetBluetooth) {
      logInfo("BLUETOOTH " + audioManager.isBluetoothScoOn());
      audioManager.setSpeakerphoneOn(false);
      audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
      if (!audioManager.isBluetoothScoOn()) {
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
      }
    } else {
      if (audioManager.isBluetoothScoOn()) {
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
      }
      audioManager.setSpeakerphoneOn(route == AudioOutputRouting.Speakerphone);
      audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
    }
  }

  /**
   * Each unregister has its own try, so an IllegalArgumentException from a receiver that was never
   * registered does not stop the later steps. The routing flags are reset first, and the receiver
   * objects are kept for the next join.
   */
  private void doStopMonitorSystemEvent() {
    try {
      mHeadsetRouting = -1;
      if (mHeadsetBroadcastReceiver != null) {
        mContext.unregisterReceiver(mHeadsetBroadcastReceiver);
      }
    } catch (IllegalArgumentException e){
    }
    try {
      mIsBluetoothHeadsetPluggedIn = false;
      if (mBluetoothHeadsetBroadcastListener != null && mBtAdapter != null) {
        mBtAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothProfile);
        mContext.unregisterReceiver(mBluetoothHeadsetBroadcastListener);
      }
    } catch (IllegalArgumentException e){
    }
    try {
      if (mConnectionBroadcastReceiver != null) {
        mContext.unregisterReceiver(mConnectionBroadcastReceiver);
      }
    } catch (IllegalArgumentException e){
    }

    // The isHeld check avoids releasing a lock that was not acquired, which throws for a
    // reference-counted WifiLock.
    if (mWifiLock != null && mWifiLock.isHeld()) {
      mWifiLock.release();
      logInfo("hp connection mode ended");
    }
  }

  /**
   * Level codes passed to nativeLog; each value is a single bit.
   */
  public static class Log {
    public static final int Info = 1;
    public static final int Warning = 2;
    public static final int Error = 4;
    public static final int Assert = 8;
    public static final int Timer = 0x200;
    public static final int Debug = 0x800;
  }

  /**
   * Each case unmarshalls data into its MediaNativeReq type and calls one or more handler methods;
   * unknown types are ignored.
   */
  private void onEvent(int type, byte[] data, String requestId) {
    if (mHandler == null) {
      return;
    }
    switch (type) {
      case AgoraEvent.EvtType.EVT_NATIVE_LOG: {
        sendLogEvent(data);
        break;
      }
      // These failures are reported by type code alone; the payload is not read.
      case AgoraEvent.EvtType.EVT_LOAD_AUDIO_ENGINE_ERROR:
      case AgoraEvent.EvtType.EVT_START_CALL_ERROR:
      case AgoraEvent.EvtType.EVT_JOIN_CREATE_CHANNEL_TIMEOUT:
      case AgoraEvent.EvtType.EVT_JOIN_CREATE_CHANNEL_FAILED:
      case AgoraEvent.EvtType.EVT_JOIN_CONNECT_MEDIA_TIMEOUT:
      case AgoraEvent.EvtType.EVT_JOIN_CONNECT_MEDIA_FAILED:
      case AgoraEvent.EvtType.EVT_JOIN_LOGIN_MEDIA_TIMEOUT_ONE:
      case AgoraEvent.EvtType.EVT_JOIN_LOGIN_REGET_AUDIO_ADDR: {
        mHandler.onError(type);
        break;
      }
      // Routing is applied before the codec is recorded and the app is notified, so the app
      // callback runs with output already routed.
      case AgoraEvent.EvtType.EVT_LOAD_AUDIO_ENGINE_SUCCESS: {
        setupAudioOutput();
        MediaNativeReq.MediaCallParameters params = new MediaNativeReq.MediaCallParameters();
        params.unmarshall(data);
        udpateCallParameters(params);
        mHandler.onLoadAudioEngineSuccess();
        break;
      }
      case AgoraEvent.EvtType.EVT_AUDIO_QUALITY: {
        MediaNativeReq.PMediaResAudioQuality o = new MediaNativeReq.PMediaResAudioQuality();
        o.unmarshall(data);
        // When the static flag is set, 130 is taken off delays of at least 130: 200 becomes 70 and
        // 100 stays 100. The adjusted value goes to both the handler and the realtime stats.
        if (mXiaomiSdk && o.delay >= 130) {
          o.delay -= 130;
        }
        mHandler.onAudioQuality(o.peer_uid, o.quality, o.delay, o.jitter, o.lost, o.lost2);
        updateRealtimeStats(o.delay, o.jitter, o.lost);
        break;
      }
      case AgoraEvent.EvtType.EVT_JOIN_GET_AUDIO_ADDR_SUCCESS: {
        MediaNativeReq.MediaResSetupTime o = new MediaNativeReq.MediaResSetupTime();
        o.unmarshall(data);
        mHandler.onLogEvent(0, "Create channel success, elapsed " + o.elapsed + " ms");
        // Address lookup success, media login success and the failures below send a stats request,
        // but only when a requestId is present.
        sendStats(requestId);
        break;
      }
      case AgoraEvent.EvtType.EVT_JOIN_GET_AUDIO_ADDR_TIMEOUT:
      case AgoraEvent.EvtType.EVT_JOIN_GET_AUDIO_ADDR_FAILED:
      case AgoraEvent.EvtType.EVT_JOIN_GET_AUDIO_ADDR_ZERO_ADDR:
      case AgoraEvent.EvtType.EVT_JOIN_LOGIN_MEDIA_TIMEOUT_ALL:
      case AgoraEvent.EvtType.EVT_JOIN_LOGIN_MEDIA_FAILED: {
        mHandler.onError(type);
        sendStats(requestId);
        break;
      }
      case AgoraEvent.EvtType.EVT_JOIN_LOGIN_MEDIA_SUCCESS: {
        MediaNativeReq.PMediaResJoinMedia o = new MediaNativeReq.PMediaResJoinMedia();
        o.unmarshall(data);
        // firstSuccess separates the first join from a later reconnect to the same channel.
        if (o.firstSuccess) {
          mHandler.onJoinSuccess(o.channel, o.uid, o.elapsed);
        } else {
          mHandler.onRejoinSuccess(o.channel, o.uid, o.elapsed);
        }
        sendStats(requestId);
        break;
      }
      case AgoraEvent.EvtType.EVT_LEAVE_CHANNEL: {
        // Leaving resets the audio mode to MODE_NORMAL, then reports the final stats copy.
        AudioManager audioMgr = getAudioManager();
        audioMgr.setMode(AudioManager.MODE_NORMAL);
        MediaNativeReq.PMediaResUpdateSessionStats o = new MediaNativeReq.PMediaResUpdateSessionStats();
        o.unmarshall(data);
        udpateSessionStats(o);
        mHandler.onLeaveChannel(getVoipStats());
        break;
      }
      case AgoraEvent.EvtType.EVT_NETWORK_QUALITY: {
        MediaNativeReq.PMediaResNetworkQuality o = new MediaNativeReq.PMediaResNetworkQuality();
        o.unmarshall(data);
        mHandler.onNetworkQuality(o.quality);
        break;
      }
      case AgoraEvent.EvtType.EVT_USER_OFFLINE: {
        MediaNativeReq.PMediaResUserEvent o = new MediaNativeReq.PMediaResUserEvent();
        o.unmarshall(data);
        mHandler.onUserOffline(o.uid);
        break;
      }
      case AgoraEvent.EvtType.EVT_SESSION_STATS_CALLBACK: {
        MediaNativeReq.PMediaResUpdateSessionStats o = new MediaNativeReq.PMediaResUpdateSessionStats();
        o.unmarshall(data);
        udpateSessionStats(o);
        // One stats payload feeds both the stats copy and a separate network-quality callback.
        mHandler.onUpdateSessionStats(getVoipStats());
        mHandler.onNetworkQuality(o.networkQuality);
        break;
      }
      case AgoraEvent.EvtType.EVT_UPLOAD_LOG: {
        sendLog(data);
        break;
      }
      case AgoraEvent.EvtType.EVT_USER_JOINED: {
        MediaNativeReq.PMediaResUserEvent o = new MediaNativeReq.PMediaResUserEvent();
        o.unmarshall(data);
        // Only a positive elapsed time becomes the call setup time; 0 keeps the previous value.
        if (o.elapsed > 0) {
          updateCallSetupTime(o.elapsed);
        }
        mHandler.onUserJoined(o.uid, o.elapsed);
        break;
      }
      case AgoraEvent.EvtType.EVT_USER_MUTE_AUDIO: {
        MediaNativeReq.PMediaResUserMuteState o = new MediaNativeReq.PMediaResUserMuteState();
        o.unmarshall(data);
        mHandler.onUserMuteAudio(o.uid, o.muted);
        break;
      }
      case AgoraEvent.EvtType.EVT_USER_MUTE_VIDEO: {
        MediaNativeReq.PMediaResUserMuteState o = new MediaNativeReq.PMediaResUserMuteState();
        o.unmarshall(data);
        mHandler.onUserMuteVideo(o.uid, o.muted);
        break;
      }
      case AgoraEvent.EvtType.EVT_RECAP_STAT: {
          mHandler.onRecapStat(data);
          break;
      }
      case AgoraEvent.EvtType.EVT_SPEAKERS_REPORT: {
        onSpeakersReport(data);
        break;
      }
      case AgoraEvent.EvtType.EVT_FIRST_VIDEO_FRAME: {
          onFirstVideoFrame(data);
          break;
      }
      case AgoraEvent.EvtType.EVT_LOCAL_VIDEO_STAT: {
          onLocalVideoStat(data);
          break;
      }
      case AgoraEvent.EvtType.EVT_REMOTE_VIDEO_STAT: {
          onRemoteVideoStat(data);
          break;
      }
      default:
        break;
    }
  }

  private void onFirstVideoFrame(byte[] data) {
      MediaNativeReq.PFirstVideoFrame o = new MediaNativeReq.PFirstVideoFrame();
      o.unmarshall(data);
      mHandler.onFirstVideoFrame(o.uid, o.width, o. height);
  }

  private void onLocalVideoStat(byte[] data) {
      MediaNativeReq.PLocalVideoStat o = new MediaNativeReq.PLocalVideoStat();
      o.unmarshall(data);
      mHandler.onLocalVideoStat(o.sentBytes, o.sentFrames, o.sentQP, o.sentRtt, o.sentLoss);
  }

  private void onLogEvent(int level, String message) {
      mHandler.onLogEvent(level, message);
  }

  private void onRemoteVideoStat(byte[] data) {
      MediaNativeReq.PRemoteVideoStat o = new MediaNativeReq.PRemoteVideoStat();
      o.unmarshall(data);
      mHandler.onRemoteVideoStat(o.uid, o.frameCount, o.delay, o.receivedBytes);
  }

  private void sendLog(byte[] data) {
  }

  /**
   * ISO-8859-1 maps each byte to one char and is required on every Java platform; messages are
   * reported at level 0.
   */
  private void sendLogEvent(byte[] data) {
    try {
      String eventMessage = new String(data, "ISO-8859-1");
      mHandler.onLogEvent(0, eventMessage);
    } catch (UnsupportedEncodingException e) {
    }
  }

  /**
   * A null payload produces no callback. An empty or missing speaker list is reported as a null
   * array with the mix volume; otherwise each entry is copied into a new SpeakerInfo.
   */
  private void onSpeakersReport(byte[] data) {
    if (data != null) {
      MediaNativeReq.PMediaResSpeakersReport o = new MediaNativeReq.PMediaResSpeakersReport();
      o.unmarshall(data);
      if (o.speakers != null && o.speakers.length > 0) {
        IAudioEventHandler.SpeakerInfo[] arr = new IAudioEventHandler.SpeakerInfo[o.speakers.length];
        for (int i = 0; i < o.speakers.length; i++) {
          arr[i] = new IAudioEventHandler.SpeakerInfo();
          arr[i].uid = o.speakers[i].uid;
          arr[i].volume = o.speakers[i].volume;
        }
        mHandler.onSpeakersReport(arr, o.mixVolume);
      } else {
        mHandler.onSpeakersReport(null, o.mixVolume);
      }
    }
  }

  /**
   * The request string is the prefix, mVendor, then '&' and the request id; a null requestId sends
   * nothing, and a null mVendor appears as the text null.
   */
  private void sendStats(String requestId) {
    if (requestId != null) {
      String statsUri = STAT_URI + mVendor + "&" + requestId;
      HttpUtil.sendStatsRequest(statsUri);
    }
  }

  /**
   * Radio types cached in mMobileType by getSignalStrength.
   */
  public static class MobileType {
    public static final int Unknown = -1;
    public static final int Gsm = 0;
    public static final int Cdma = 1;
    public static final int Wcdma = 2;
    public static final int Lte = 3;
  }

  public int mute(boolean muted) {
    if (muted) {
      return setParameters("{\"mediaSdk\":{\"mute\":true}}");
    } else {
      return setParameters("{\"mediaSdk\":{\"mute\":false}}");
    }
  }

  /**
   * false selects Earpiece, not the route that was active before the speaker was turned on.
   */
  public int setSpeaker(boolean value) {
    return value ? setAudioOutputRouting(AudioOutputRouting.Speakerphone)
            : setAudioOutputRouting(AudioOutputRouting.Earpiece);
  }

  /**
   * Returns the marshalled network info, or null when ACCESS_NETWORK_STATE is missing.
   */
  public byte[] getNetworkInfo() {
    MediaNativeReq.MediaNetworkInfo networkInfo = doGetNetworkInfo();
    if (networkInfo != null) {
      return networkInfo.marshall();
    } else {
      return null;
    }
  }

  public String getCallId() {
    return nativeGetCallId();
  }

  /**
   * Built once from manufacturer, model, product, device, SDK level and kernel version joined by
   * '/', lowercased and cached; nativeInit receives this string from the constructor.
   */
  public String getDeviceId() {
    if (mDeviceId != null) {
      return mDeviceId;
    }
    String customInfo = Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.PRODUCT + "/" + Build.DEVICE + "/"
        + Build.VERSION.SDK_INT + "/" + System.getProperty("os.version");
    mDeviceId = customInfo.toLowerCase();
    return mDeviceId;
  }

  public String getProfile() {
    return nativeGetProfile();
  }

  /**
   * A random UUID as 32 hex characters without dashes.
   */
  public String getRandomUUID() {
    return UUID.randomUUID().toString().replace("-", "");
  }

  public String getParameters(String path) {
    return nativeGetParameters(path);
  }

  public int setParameters(String params) {
    return nativeSetParameters(params);
  }

  public int setProfile(String key, boolean enabled) {
    return nativeSetProfile(key, enabled);
  }

  public int enableLogCallback() {
    return setProfile("{\"mediaSdk\":{\"logCallback\":true}}", true);
  }

  public int enableRemoteVideo(boolean enabled, int uid) {
    if (!mVideoEnabled) {
        return  -1;
    }
    String path = String.format(
        "{\"audioEngine\": {\"video\": {\"enableRemote\": %b}}}", enabled);
    return setParameters(path);
  }

  /**
   * Like the other video setters, this returns -1 without touching the engine when video was
   * disabled at construction; here one JSON string sets the flag in two sections.
   */
  public int enableLocalVideo(boolean enabled) {
    if (!mVideoEnabled) {
        return  -1;
    }
    String path = String.format(
        "{\"mediaSdk\":{\"enableLocalVideo\":%b},\"audioEngine\": {\"video\": {\"enableLocal\": %b}}}", enabled, enabled);
    return setParameters(path);
  }

  public int setVideoBitrate(int bitrate, int frameRate) {
    if (!mVideoEnabled) {
        return  -1;
    }
    String bitRateStr = String.format(
        "{\"audioEngine\": {\"video\": {\"bitrate\": %d, \"frameRate\": %d}}}", bitrate, frameRate);
    return setParameters(bitRateStr);
  }

  public int setVideoResolution(int width, int height) {
    if (!mVideoEnabled) {
        return  -1;
    }
    String resStr = String.format(
        "{\"audioEngine\": {\"video\": {\"width\": %d, \"height\": %d}}}", width, height);
    return setParameters(resStr);
  }

  /**
   * Returns -1 without ACCESS_NETWORK_STATE; otherwise the Connectivity type code.
   */
  public int getNetworkType() {
    if (checkAccessNetworkState()) {
      return Connectivity.getNetworkType(mContext);
    } else {
      return -1;
    }
  }

  public int getLocalHost() {
    try {
      for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        if(intf.getName().startsWith("usb"))
            continue;
        for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
          if (!addr.isLoopbackAddress()) {
            if (addr instanceof Inet4Address) {
              byte[] bytes = addr.getAddress();
              if (bytes != null && bytes.length >= 4) {
                return (bytes[0] & 0xff) + ((bytes[1] & 0xff) << 8) + ((bytes[2] & 0xff) << 16) + ((bytes[3] & 0xff) << 24);
              }
            }
          }
        }
      }
    } catch (Exception e) {
    }
    return 0;
  }

  public int complain(String callId) {
    return nativeComplain(callId);
  }

  public int rate(String callId, int rating) {
    return nativeRate(callId, rating);
  }

  public void logInfo(String content) {
    nativeLog(Log.Info, content);
  }

  public void logDebug(String content) {
    nativeLog(Log.Debug, content);
  }

  public void logWarning(String content) {
    nativeLog(Log.Warning, content);
  }

  public void logError(String content) {
    nativeLog(Log.Error, content);
  }

  public int enableNetworkTest(String vendor) {
    mVendor = vendor;
    return nativeEnableNetworkTest(mVendor);
  }

  /**
   * Same as the four-argument form with rate 0; both send 0 as the complaint flag.
   */
  public String makeQualityReportUrl(String callId, String appId, int uid) {
    return makeQualityReportUrl(callId, appId, uid, 0);
  }

  public int disableNetworkTest() {
    return nativeDisableNetworkTest();
  }

  /**
   * Records the vendor, builds the network context and registers the receivers before the native
   * call, as joinChannel does, but selects no camera; stopEchoTest undoes the monitoring.
   */
  public int startEchoTest(String appId) {
    mVendor = appId;
    final MediaNativeReq.MediaAppContext context = createAppContext();
    doMonitorSystemEvent(context);
    return nativeStartEchoTest(context.marshall(), appId);
  }

  public int stopEchoTest() {
    doStopMonitorSystemEvent();
    return nativeStopEchoTest();
  }

  public int startRecapPlay() {
    return setParameters("{\"audioEngine\":{\"startRecapPlay\":true}}");
  }

  /**
   * Negative seconds are clamped to 0.
   */
  public int enableRecap(int sec) {
    if (sec < 0) {
        sec = 0;
    }
    return setParameters(String.format("{\"audioEngine\":{\"enableRecapFunction\":%d}}", sec));
  }

  /**
   * The access token also serves as the vendor in stats URLs. Receivers are registered and the
   * camera chosen before the native join; with video disabled, setVideoCamera returns -1 and
   * leaves camera state unchanged.
   */
  public int joinChannel(String accessToken, String channel, String info, int uid) {
    mVendor = accessToken;
    final MediaNativeReq.MediaAppContext context = createAppContext();
    doMonitorSystemEvent(context);
    setVideoCamera(selectFrontCamera());
    return nativeJoinChannel(context.marshall(), accessToken, channel, info, uid);
  }

  public int leaveChannel() {
    doStopMonitorSystemEvent();
    return nativeLeave();
  }

  public int startRecording(String path) {
    return setParameters(String.format("{\"audioEngine\":{\"callRecordingFile\":\"%s\"}}", path));
  }

  public int stopRecording() {
    return setParameters("{\"audioEngine\":{\"stopCallRecording\":true}}");
  }

  /**
   * The new index affects rotation only when the next orientation change is applied, since
   * compensateCameraRotation reads mCameraIndex only from there.
   */
  public int setVideoCamera(int cameraIndex) {
    if (!mVideoEnabled) {
        return  -1;
    }
    mCameraIndex = cameraIndex;
    mUsingFrontCamera = mCameraIndex == 1;
    String params = String.format(
        "{\"audioEngine\": {\"video\": {\"cameraIndex\": %d} } }", cameraIndex);
    return setParameters(params);
  }

  /**
   * Does nothing with one camera; index 0 switches to 1, and any other index switches to 0.
   */
  public void switchCamera() {
    if (Camera.getNumberOfCameras() > 1) {
      if (mCameraIndex == 0) {
        setVideoCamera(1);
      } else {
        setVideoCamera(0);
      }
    }
  }

  public void switchView() {
    String params = String.format(
        "{\"audioEngine\": {\"video\": {\"switchView\": true}}}");
    setParameters(params);
  }

  /**
   * A negative interval is clamped to 0; smoothFactor is passed through unchanged.
   */
  public int enableSpeakersReport(int interval, int smoothFactor) {
    if (interval < 0) {
        interval = 0;
    }
    return setParameters(String.format("{\"audioEngine\":{\"enableVolumeReport\":%d, \"volumeSmoothFactor\":%d}}", interval, smoothFactor));
  }

  public String makeQualityReportUrl(String callId , String appId, int uid, int rate) {
    return nativeMakeQualityReportUrl(callId, appId, uid, rate, 0);
  }

  /**
   * Enabling needs WAKE_LOCK: without it the lock is dropped and false returned; with it a lock is
   * created once and reused, and acquired only later by doMonitorSystemEvent. Disabling releases a
   * held lock, drops it and returns true.
   */
  public boolean enableHighPerfWifiMode(boolean enabled) {
    if (enabled) {
      String permission = "android.permission.WAKE_LOCK";
      int perm = mContext.checkCallingOrSelfPermission(permission);
      if (perm == PackageManager.PERMISSION_GRANTED){
        if (mWifiLock == null) {
          WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
          mWifiLock = manager.createWifiLock(3, "agora.voip.lock");
        }
      } else {
        mWifiLock = null;
        return false;
      }
    } else {
      if (mWifiLock != null && mWifiLock.isHeld()) {
        mWifiLock.release();
      }
      mWifiLock = null;
    }
    return true;
  }

  public synchronized void udpateCallParameters(MediaNativeReq.MediaCallParameters params) {
    mVoipStats.codec = params.codec;
  }

  /**
   * Transmit and receive counters are summed. CPU usage arrives scaled by 100, so 2550 becomes
   * 25.5.
   */
  public synchronized void udpateSessionStats(MediaNativeReq.PMediaResUpdateSessionStats o) {
    mVoipStats.totalDuration = o.totalDuration;
    mVoipStats.totalBytes = o.totalTxBytes + o.totalRxBytes;
    mVoipStats.KBitRate = o.txKBitRate + o.rxKBitRate;
    mVoipStats.networkQuality = o.networkQuality;
    mVoipStats.avgDelay = o.avgDelay;
    mVoipStats.avgLost = o.avgLost;
    mVoipStats.cpuTotalUsage = o.cpuTotalUsage / 100.0;
    mVoipStats.cpuAppUsage = o.cpuAppUsage / 100.0;
  }

  public synchronized void updateRealtimeStats(int delay, int jitter, int lost) {
    mVoipStats.rtDelay = delay;
    mVoipStats.rtJitter = jitter;
    mVoipStats.rtLost = lost;
  }

  public synchronized void updateCallSetupTime(int elapsed) {
    mVoipStats.callSetupTime = elapsed;
  }

  /**
   * Copies under the same lock as the update methods, so the copy matches one point in time. The
   * same object is returned on every call and is overwritten by the next call.
   */
  public synchronized IAudioEventHandler.SessionStats getVoipStats() {
    mVoipStatsForApp.codec = mVoipStats.codec;
    mVoipStatsForApp.rtDelay = mVoipStats.rtDelay;
    mVoipStatsForApp.rtJitter = mVoipStats.rtJitter;
    mVoipStatsForApp.rtLost = mVoipStats.rtLost;
    mVoipStatsForApp.avgDelay = mVoipStats.avgDelay;
    mVoipStatsForApp.avgLost = mVoipStats.avgLost;
    mVoipStatsForApp.totalDuration = mVoipStats.totalDuration;
    mVoipStatsForApp.totalBytes = mVoipStats.totalBytes;
    mVoipStatsForApp.KBitRate = mVoipStats.KBitRate;
    mVoipStatsForApp.cpuAppUsage = mVoipStats.cpuAppUsage;
    mVoipStatsForApp.cpuTotalUsage = mVoipStats.cpuTotalUsage;
    mVoipStatsForApp.networkQuality = mVoipStats.networkQuality;
    mVoipStatsForApp.callSetupTime = mVoipStats.callSetupTime;
    return mVoipStatsForApp;
  }

  public void notifyNetworkChange(int networkType) {
    nativeNotifyNetworkChange(networkType);
  }

  /**
   * Does nothing without the BLUETOOTH permission. Disabling closes the proxy and unregisters the
   * receiver if both exist, then clears all Bluetooth fields. Enabling creates the service
   * listener and receiver only once; the proxy request and registration happen in
   * doMonitorSystemEvent.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void monitorBluetoothHeadsetEvent(boolean enabled) {
    if (mContext.checkCallingOrSelfPermission("android.permission.BLUETOOTH") == PackageManager.PERMISSION_GRANTED) {
      if (!enabled) {
        try {
          if (mBluetoothHeadsetBroadcastListener != null && mBtAdapter != null) {
            mBtAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothProfile);
            mContext.unregisterReceiver(mBluetoothHeadsetBroadcastListener);
          }
        } catch (IllegalArgumentException e) {
        }
        cleanBluetoothHeadsetValues();
      } else {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
          logWarning("do not support bluetooth monitoring on this device " + Build.VERSION.SDK_INT);
          cleanBluetoothHeadsetValues();
        } else if (mBluetoothHeadsetListener != null) {
          logWarning("bluetooth listener has already been setup");
        } else {
          mBluetoothHeadsetListener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
              // When the proxy connects, each device with audio connected routes output to
              // Bluetooth; notifyBluetoothDeviceEvent already sets the plugged flag through the
              // HeadsetBluetooth route.
              mBluetoothProfile = (BluetoothHeadset)proxy;
              List<BluetoothDevice> devices = mBluetoothProfile.getConnectedDevices();
              boolean result = false;
              if (devices != null) {
                for (BluetoothDevice device : devices) {
                  if (mBluetoothProfile.isAudioConnected(device)) {
                    logInfo("bluetooth connected " + device);
                    result = notifyBluetoothDeviceEvent(true, device);
                  }
                }
              }
              if (result) {
                mIsBluetoothHeadsetPluggedIn = true;
              }
            }
        
            @Override
            public void onServiceDisconnected(int profile) {
            }
          };

          mBluetoothHeadsetBroadcastListener = new BluetoothHeadsetBroadcastReceiver(this);
        }
      }
    }
  }

  /**
   * Enabling creates the receiver once. Disabling unregisters it, ignoring one never registered,
   * and drops it so doMonitorSystemEvent skips it. It also clears the wired route.
   */
  public void monitorHeadsetEvent(boolean enabled) {
    if (enabled) {
      if (mHeadsetBroadcastReceiver == null) {
        mHeadsetBroadcastReceiver = new HeadsetBroadcastReceiver(this);
      }
    } else {
      try {
        if (mHeadsetBroadcastReceiver != null) {
          mContext.unregisterReceiver(mHeadsetBroadcastReceiver);
        }
      } catch (IllegalArgumentException e) {
      }
      mHeadsetBroadcastReceiver = null;
      mHeadsetRouting = -1;
    }
  }

  public void monitorConnectionEvent(boolean enabled) {
    if (enabled) {
      if (mConnectionBroadcastReceiver == null) {
        mConnectionBroadcastReceiver = new ConnectionChangeBroadcastReceiver(this);
      }
    } else {
      try {
        if (mConnectionBroadcastReceiver != null) {
          mContext.unregisterReceiver(mConnectionBroadcastReceiver);
        }
      } catch (IllegalArgumentException e) {
      }
      mConnectionBroadcastReceiver = null;
    }
  }

  /**
   * Bluetooth wins over a wired headset, which wins over the remembered speaker route. Headset
   * codes are stored in mHeadsetRouting but applied only without Bluetooth. Earpiece, Speakerphone
   * and Loudspeaker are stored in mAudioOutputRouting but applied only with neither Bluetooth nor
   * a wired route. A skipped route returns 0, and an unknown code returns -1.
   */
  public int setAudioOutputRouting(int route) {
    logInfo(String.format("setAudioOutputRouting to %d headset %s bt %s",
            route,
            mHeadsetRouting != -1 ? "ON" : "OFF",
            mIsBluetoothHeadsetPluggedIn ? "ON" : "OFF"));
    int err = 0;
    switch (route) {
    // Example: with a wired headset (mHeadsetRouting 0), setSpeaker(true) stores 3 and returns 0
    // without changing audio; a later Default clears both flags and applies 3.
    case AudioOutputRouting.Default: {
          mIsBluetoothHeadsetPluggedIn = false;
          mHeadsetRouting = -1;
          doSetAudioOutputRouting(mAudioOutputRouting);
          err = setParameters(String.format("{\"audioEngine\":{\"audioOutputRouting\":%d}}", mAudioOutputRouting));
        }
        break;
    case AudioOutputRouting.Headset:
    case AudioOutputRouting.HeadsetOnly:
        mHeadsetRouting = route;
        if (mIsBluetoothHeadsetPluggedIn) {
        } else {
          doSetAudioOutputRouting(route);
          err = setParameters(String.format("{\"audioEngine\":{\"audioOutputRouting\":%d}}", route));
        }
        break;
    case AudioOutputRouting.Earpiece:
    case AudioOutputRouting.Speakerphone:
    case AudioOutputRouting.Loudspeaker:
        mAudioOutputRouting = route;
        if (mIsBluetoothHeadsetPluggedIn || mHeadsetRouting != -1) {
        } else {
          doSetAudioOutputRouting(route);
          err = setParameters(String.format("{\"audioEngine\":{\"audioOutputRouting\":%d}}", route));
        }
        break;
    // AudioManager switches to SCO while the engine is told route 0, the Headset code.
    case AudioOutputRouting.HeadsetBluetooth:
        mIsBluetoothHeadsetPluggedIn = true;
        doSetAudioOutputRouting(route);
        err = setParameters(String.format("{\"audioEngine\":{\"audioOutputRouting\":%d}}", 0));
        break;
    default:
        err = -1;
        break;
    }
    return err;
  }

  /**
   * Unplug clears the Bluetooth flag and replays mHeadsetRouting: -1 goes through Default and
   * restores the speaker route, and a wired code is reapplied. Plug-in needs the profile proxy;
   * without it, or with no connected device when none was passed, it returns false. Otherwise it
   * picks the first connected device if none was given, routes to HeadsetBluetooth and returns
   * true.
   */
  public boolean notifyBluetoothDeviceEvent(boolean plugOn, BluetoothDevice device) {
    boolean result = false;
    if (!plugOn) {
        mIsBluetoothHeadsetPluggedIn = false;
        setAudioOutputRouting(mHeadsetRouting);
        result = true;
    } else {
      if (mBluetoothProfile == null) {
        mIsBluetoothHeadsetPluggedIn = false;
        result = false;
      } else {
        if (device == null) {
            List<BluetoothDevice> devices = mBluetoothProfile.getConnectedDevices();
            if (devices == null || devices.size() == 0) {
              mIsBluetoothHeadsetPluggedIn = false;
              result = false;
              return result;
            }
            device = devices.get(0);
        }
          logInfo("setAudioOutputRouting to Bluetooth " + device + " " + mBluetoothProfile.isAudioConnected(device));
          setAudioOutputRouting(AudioOutputRouting.HeadsetBluetooth);
          result = true;
      }
    }
    return result;
  }

  /**
   * While Bluetooth is active, the wired status is only recorded and is applied when Bluetooth
   * unplugs; otherwise it is applied at once, and -1 restores the speaker route.
   */
  public void notifyHeadsetEvent(int status) {
    if (mIsBluetoothHeadsetPluggedIn) {
        mHeadsetRouting = status;
    } else {
      setAudioOutputRouting(status);
    }
  }

  /**
   * Picks the route when the engine loads: Bluetooth if the proxy finds a connected headset, else
   * a recorded wired route, else Speakerphone or Earpiece by the current speakerphone state, read
   * before Bluetooth routing can turn it off. The Bluetooth case returns 0.
   */
  private int setupAudioOutput() {
    boolean hasSpeakerphone = getAudioManager().isSpeakerphoneOn();
    int err = 0;
    boolean ret = notifyBluetoothDeviceEvent(true, null);
    if (ret) {
    } else if (mHeadsetRouting == -1) {
      if (hasSpeakerphone) {
        mAudioOutputRouting = AudioOutputRouting.Speakerphone;
      } else {
        mAudioOutputRouting = AudioOutputRouting.Earpiece;
      }
      err = setAudioOutputRouting(mAudioOutputRouting);
    } else {
      err = setAudioOutputRouting(mHeadsetRouting);
    }
    return err;
  }

  /**
   * Orientation callbacks stop before the native engine is destroyed, so no rotation parameter is
   * sent afterwards.
   */
  private void destroyInstance() {
    orientationListener.disable();
    destroy();
  }

  /**
   * Stores the canvas and passes its view and rectangle to the engine; null clears the local view
   * through ViERenderer.
   */
  public synchronized void setupLocalVideo(VideoCanvas coder) {
    localCanvas = coder;

    if (coder != null) {
      nativeSetupVideoLocal(coder.view, coder.top, coder.left, coder.right, coder.bottom);
    }
    else {
      ViERenderer.setLocalView(null, 0, 0, 0, 0);
    }
  }

  /**
   * Stores the canvas; null passes a null view with a zero rectangle to the engine.
   */
  public synchronized void setupRemoteVideo(VideoCanvas coder) {
    remoteCanvas = coder;

    if (coder != null) {
      nativeSetupVideoRemote(coder.view, coder.top, coder.left, coder.right, coder.bottom);
    }
    else {
      nativeSetupVideoRemote(null, 0, 0, 0, 0);
    }
  }

  /**
   * Ignored with a warning when video was disabled at construction; the local view is set before
   * the remote one.
   */
  public void setupVideo(VideoCanvas local, VideoCanvas remote) {
    if (!mVideoEnabled) {
      logWarning("video not enabled on setup Video");
      return;
    }

    setupLocalVideo(local);
    setupRemoteVideo(remote);
  }
}
