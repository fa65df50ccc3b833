/*
 * Keeps the call-show settings (video path, video id, aspect ratio, on/off switch and type) in
 * preferences and pushes them to VideoDataService over a bound Binder. Every setter writes the
 * preferences first and then calls bindVideoService. Binding completes asynchronously, so on a
 * first call serviceBinder is still null and the direct transact is skipped. When the connection
 * arrives, onServiceConnected replays the stored values as transaction 1. Support is decided by a
 * device-model blacklist, and the remaining helpers detect the ROM and report default-dialer
 * support to MobclickAgent.
 */
package com.soldaren.ui.video.callshow;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.phonecall.incallui.service.VideoDataService;
import com.soldaren.ui.video.permission.PermissionUtils;
import com.soldaren.util.OppoRomUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class CallShowManager {
    private Boolean callShowSwitchCache = null;
    /**
     * Binder of VideoDataService, null until onServiceConnected runs and again after a disconnect;
     * every transact is guarded by a null check on it.
     */
    private IBinder serviceBinder = null;

    private boolean serviceBound = false;

    /**
     * Set only by detectKnownRom, and it keeps the value "unknow" when none of the three ROM
     * checks match.
     */
    private String romName = "unknow";

    private Context appContext = null;

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the private
     * constructor runs exactly once even with concurrent callers.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static CallShowManager INSTANCE = new CallShowManager();
    }

    public static CallShowManager getInstance() {
        return CallShowManager.InstanceHolder.INSTANCE;
    }

    private CallShowManager() {
        appContext = RingDDApp.getContext();
    }

    /**
     * Binds only when no binding is held, a context exists and the model is supported, and
     * BIND_AUTO_CREATE creates the service if needed. The call returns before the connection
     * arrives, so serviceBinder is usually still null right after it.
     */
    private void bindVideoService() {
        if (serviceBinder == null && !serviceBound && appContext != null) {
            if (isSupported()) {
                serviceBound = appContext.bindService(new Intent(appContext, VideoDataService.class), new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        serviceBinder = service;
                        // Reads back what the setters stored, so the service regains its state
                        // after every rebind; the defaults are 0.0, false and 0 when nothing was
                        // saved.
                        String filePath = PrefsHelper.getString(appContext, "video_path");
                        String videoId = PrefsHelper.getString(appContext, "video_id");
                        float aspectRatio = PrefsHelper.getFloat(appContext, "video_aspect", 0.f);
                        boolean switchOn = PrefsHelper.getBoolean(appContext, "call_show_switch", false);
                        int callShowType = PrefsHelper.getInt(appContext, "call_show_type", 0);

                        // Without a stored path nothing is pushed on connect, even if the switch
                        // or type were saved.
                        if (!StringUtils.isEmpty(filePath)) {
                            // Parcel fields carry no names, so the receiver must read path, id,
                            // aspect, switch and type in exactly this order; the switch travels as
                            // 1 or 0.
                            Parcel data = Parcel.obtain();
                            data.writeString(filePath);
                            data.writeString(videoId);
                            data.writeFloat(aspectRatio);
                            data.writeInt(switchOn ? 1 : 0);
                            data.writeInt(callShowType);
                            try {
                                // FLAG_ONEWAY with a null reply means the call does not wait for
                                // the service, and a RemoteException is only printed.
                                serviceBinder.transact(1, data, null, IBinder.FLAG_ONEWAY);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            // Returns the parcel to the pool, so it must not be touched after this
                            // line.
                            data.recycle();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // The binding stays registered and the system reconnects it, so
                        // bindVideoService does not bind again.
                        serviceBinder = null;
                        bindVideoService();
                    }
                }, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private boolean hasPermission() {
        return PermissionUtils.isDefaultDialer(appContext);
    }

    // 是否是已知的rom
    private boolean detectKnownRom() {
        // Checks MIUI, then vivo, then OnePlus, stops at the first match and records its name in
        // romName as a side effect.
        boolean detected = false;
        if (OppoRomUtils.isMiui()) {
            detected = true;
            romName = "xiaomi";
        }
        else if (OppoRomUtils.isVivo()) {
            detected = true;
            romName = "vivo";
        }
        else if (OppoRomUtils.isOnePlus()) {
            detected = true;
            romName = "oneplus";
        }
        return detected;
    }

    /**
     * @return true 该rom支持默认拨号接口，false 不支持
     */
    private boolean reportDialerExistence() {

        // Below Android M it returns false without sending any event.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean exist = PermissionUtils.isDefaultDialerSupported(appContext);
            if (exist) {
                // An event is sent only on a MIUI, vivo or OnePlus device; other ROMs still get
                // the result but send no event.
                Map<String, String> map = new HashMap<>();
                map.put("isExit", "1");
                if (OppoRomUtils.isMiui()) {
                    MobclickAgent.onEvent(appContext, "call_show_set_dialer_exist_xiaomi", map);
                }
                else if (OppoRomUtils.isVivo()) {
                    MobclickAgent.onEvent(appContext, "call_show_set_dialer_exist_vivo", map);
                }
                else if (OppoRomUtils.isOnePlus()) {
                    MobclickAgent.onEvent(appContext, "call_show_set_dialer_exist_oneplus", map);
                }
                return true;
            }
            else {
                Map<String, String> map = new HashMap<>();
                map.put("isExit", "0");
                // Only the failure report carries the device, as manufacturer and model joined by
                // a hyphen.
                map.put("device", android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL);
                if (OppoRomUtils.isMiui()) {
                    MobclickAgent.onEvent(appContext, "call_show_set_dialer_exist_xiaomi", map);
                }
                else if (OppoRomUtils.isVivo()) {
                    MobclickAgent.onEvent(appContext, "call_show_set_dialer_exist_vivo", map);
                }
                else if (OppoRomUtils.isOnePlus()) {
                    MobclickAgent.onEvent(appContext, "call_show_set_dialer_exist_oneplus", map);
                }
                return false;
            }
        }
        else {

            return false;
        }
    }

    // 特殊机型，这些机型不支持来电秀
    private boolean isBlacklistedModel() {
        String model = android.os.Build.MODEL;
        String board = android.os.Build.BOARD;
        String manu = android.os.Build.MANUFACTURER;
        Logger.d("CallShowManager", "device model = " + model + " , board = " + board
                + " , manufacturer = " + manu);

        // Lowercases the model and matches substrings, so suffixed variants of any listed name are
        // excluded too.
        return model.toLowerCase().contains("vivo x7") ||
                model.toLowerCase().contains("vivo x9") ||
                model.toLowerCase().contains("pcam00") ||
                model.toLowerCase().contains("vivo x20") ||
                model.toLowerCase().contains("vivo x21");
    }
    /**
     * 来电秀功能是否支持。
     *
     * @return true 支持， false 不支持
     */
    public boolean isSupported() {
        // Depends only on the model blacklist; default-dialer support and ROM detection play no
        // part here.
        return !isBlacklistedModel();
    }

    public boolean isCallShowEnabled() {
        return PrefsHelper.getBoolean(appContext, "call_show_switch", false);
    }

    public boolean isVideoMode() {
        // Type 1 is video mode, as written by setCallShowMode(true); any other stored value,
        // including the default 0, counts as not video.
        return PrefsHelper.getInt(appContext, "call_show_type", 0) == 1;
    }

    public void setCallShowEnabled(boolean enabled) {
        // Saved before binding, so a later onServiceConnected replays the new state even when this
        // call cannot reach the service yet.
        PrefsHelper.putBoolean(appContext, "call_show_switch", enabled);
        bindVideoService();
        if (serviceBinder != null) {
            // Transaction 2 carries just the switch as 1 or 0, and it is sent only when a binder
            // is already held from an earlier connection.
            Parcel data = Parcel.obtain();
            data.writeInt(enabled ? 1 : 0);
            try {
                serviceBinder.transact(2, data, null, IBinder.FLAG_ONEWAY);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            data.recycle();
        }
    }

    /**
     * 重新设置视频语音模式，同时打开来电秀。
     * @param videoMode true为视频模式
     */
    public void setCallShowMode(boolean videoMode) {
        // Stores 1 for video and 0 otherwise, and also forces the switch on, so choosing a mode
        // always enables call show.
        PrefsHelper.putInt(appContext, "call_show_type", videoMode ? 1 : 0);
        PrefsHelper.putBoolean(appContext, "call_show_switch", true);
        bindVideoService();
        if (serviceBinder != null) {

            Parcel data = Parcel.obtain();
            data.writeInt(1);
            data.writeInt(videoMode ? 1 : 0);
            try {
                serviceBinder.transact(3, data, null, IBinder.FLAG_ONEWAY);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            data.recycle();
        }
    }

    // 视频切换的时候需要重新设置
    public void setCallShowVideo(@NonNull String file, float aspectRatio, String videoID) {
        // Unsupported models store nothing and never bind.
        if (!isSupported()) {
            return;
        }

        // All five values are persisted before binding; any new video forces the switch on and
        // sets the type to 0.
        PrefsHelper.putString(appContext, "video_path", file);
        PrefsHelper.putString(appContext, "video_id", videoID);
        PrefsHelper.putFloat(appContext, "video_aspect", aspectRatio);
        PrefsHelper.putBoolean(appContext, "call_show_switch", true);
        PrefsHelper.putInt(appContext, "call_show_type", 0);

        bindVideoService();
        if (serviceBinder != null) {
            // Same layout as the replay in onServiceConnected: setCallShowVideo(path, 1.78f, id)
            // sends path, id, 1.78, 1, 0 as transaction 1.
            Parcel data = Parcel.obtain();
            data.writeString(file);
            data.writeString(videoID);
            data.writeFloat(aspectRatio);
            data.writeInt(1);
            data.writeInt(0);
            try {
                serviceBinder.transact(1, data, null, IBinder.FLAG_ONEWAY);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            data.recycle();
        }
    }

}
