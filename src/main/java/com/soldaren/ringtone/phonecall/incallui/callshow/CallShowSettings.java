/*
 * Stores the incoming-call video settings (path, id, aspect, on/off switch and type) in app
 * preferences and exposes them in two ways: getters for in-process readers, and a Binder whose
 * onTransact lets other processes write them or ask whether the feature can run. One shared
 * instance comes from getInstance. Reads and writes take locks on the key string constants. The
 * video fields are read and written under VIDEO_PATH, so getVideoInfo does not interleave with the
 * batch written by TRANSACTION_SET_VIDEO.
 */
package com.soldaren.ringtone.phonecall.incallui.callshow;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.soldaren.ringtone.config.AppConfigHolder;
import com.soldaren.util.FileUtils;
import com.yanzhenjie.permission.rom.PreferenceUtils;

public class CallShowSettings extends Binder {
    /**
     * Only the value 1 turns the switch on; every transaction compares the received int with 1 and
     * treats any other value as off.
     */
    public static final int FLAG_DISABLED = 0;  //禁用
    public static final int FLAG_ENABLED = 1;   //启用

    /**
     * These key strings are also the objects the methods below lock on.
     */
    public static final String VIDEO_PATH = "video_path";
    public static final String VIDEO_ID = "video_id";
    public static final String VIDEO_ASPECT = "video_aspect";

    public static final String CALL_SHOW_SWITCH = "call_show_switch";
    public static final String CALL_SHOW_TYPE = "call_show_type";

    // 1代表来电秀视频号
    public static final int TRANSACTION_SET_VIDEO = 1;

    /**
     * Parcel holds one int: the switch state.
     */
    public static final int TRANSACTION_SET_SWITCH = 2;

    /**
     * Parcel holds two ints: the switch state first, then the type.
     */
    public static final int TRANSACTION_SET_TYPE = 3;

    /**
     * The reply carries one int: 1 if isCallShowAvailable is true, otherwise 0.
     */
    public static final int TRANSACTION_GET_SWITCH = 4;

    /**
     * The holder class is loaded on the first call, and the JVM runs its static initializer once,
     * so every caller gets the same instance.
     */
    public static CallShowSettings getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CallShowSettings() {

    }

    /**
     * All three conditions must hold: a non-blank stored path, a file at that path, and the switch
     * on. A missing switch value counts as off, and a deleted video file makes this false even
     * when the switch is on.
     */
    public boolean isCallShowAvailable() {
        VideoInfo videoInfo = getVideoInfo();
        boolean switchOpened =
                PreferenceUtils.getBoolean(AppConfigHolder.getAppContext(), CALL_SHOW_SWITCH, false);
        return videoInfo != null && FileUtils.isFileExists(videoInfo.getPath()) && switchOpened;
    }

    /**
     * The value is stored as an int and widened to float on return. It is 0 if it was never set.
     */
    public float getCallShowType() {
        synchronized (CALL_SHOW_TYPE) {
            return PreferenceUtils.getInt(AppConfigHolder.getAppContext(), CALL_SHOW_TYPE, 0);
        }
    }

    public float getVideoAspect() {
        synchronized (VIDEO_PATH) {
            return PreferenceUtils.getFloat(AppConfigHolder.getAppContext(), VIDEO_ASPECT, 0.0F);
        }
    }

    /**
     * Returns null when the path is unset, empty or only whitespace. An unset id becomes "", and
     * an unset aspect becomes 0.0.
     */
    public VideoInfo getVideoInfo() {
        synchronized (VIDEO_PATH) {
            String path = PreferenceUtils.getString(AppConfigHolder.getAppContext(), VIDEO_PATH);
            String id = PreferenceUtils.getStringWithDefault(AppConfigHolder.getAppContext(), VIDEO_ID, "");
            if (path == null || "".equals(path.trim())) {
                return null;
            }
            float aspect = PreferenceUtils.getFloat(AppConfigHolder.getAppContext(), VIDEO_ASPECT, 0.0F);
            return new VideoInfo(path, aspect, id);
        }
    }

    public String getVideoPath() {
        synchronized (VIDEO_PATH) {
            return PreferenceUtils.getString(AppConfigHolder.getAppContext(), VIDEO_PATH);
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply,
            int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_SET_VIDEO:
                // The read order must match the sender's write order: string path, string id,
                // float aspect, int switch, int type.
                String path = data.readString();
                String id = data.readString();
                float aspect = data.readFloat();
                // The int is widened to float, so it compares equal to 1 only when the sender
                // wrote 1.
                float callShowSwitch = data.readInt();
                int callShowType = data.readInt();
                synchronized (VIDEO_PATH) {
                    PreferenceUtils.putString(AppConfigHolder.getAppContext(), VIDEO_PATH, path);
                    PreferenceUtils.putString(AppConfigHolder.getAppContext(), VIDEO_ID, id);
                    PreferenceUtils.putFloat(AppConfigHolder.getAppContext(), VIDEO_ASPECT, aspect);
                    PreferenceUtils.putBoolean(AppConfigHolder.getAppContext(), CALL_SHOW_SWITCH,
                            callShowSwitch == 1);
                    PreferenceUtils.putInt(AppConfigHolder.getAppContext(), CALL_SHOW_TYPE, callShowType);
                }
                // Returning true tells Binder that the code was handled.
                return true;
            case TRANSACTION_SET_SWITCH:
                synchronized (CALL_SHOW_SWITCH) {
                    int state = data.readInt();
                    PreferenceUtils
                            .putBoolean(AppConfigHolder.getAppContext(), CALL_SHOW_SWITCH, state == 1);
                }
                return true;
            case TRANSACTION_SET_TYPE:
                float state = data.readInt();
                int type = data.readInt();
                synchronized (CALL_SHOW_TYPE) {
                    PreferenceUtils
                            .putBoolean(AppConfigHolder.getAppContext(), CALL_SHOW_SWITCH, state == 1);
                    PreferenceUtils.putInt(AppConfigHolder.getAppContext(), CALL_SHOW_TYPE, type);
                }
                return true;
            case TRANSACTION_GET_SWITCH:
                reply.writeInt(isCallShowAvailable() ? 1 : 0);
                return true;
            default:
                break;
        }
        // Codes not listed above fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * A read-only snapshot built by getVideoInfo. It has no setters, so later preference writes do
     * not change a VideoInfo that was already returned.
     */
    public static class VideoInfo {

        private String path;
        private float aspect;
        private String id;

        public VideoInfo(String path, float aspect, String id) {
            this.path = path;
            this.aspect = aspect;
            this.id = id;
        }

        public float getAspect() {
            return aspect;
        }

        public String getId() {
            return id;
        }

        public String getPath() {
            return path;
        }
    }

    private static class InstanceHolder {

        private static CallShowSettings INSTANCE = new CallShowSettings();
    }
}
