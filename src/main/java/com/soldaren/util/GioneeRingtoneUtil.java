/*
 * Sets call ringtones, SMS tones, notification sounds and alarm sounds on phones whose framework
 * adds extra ringtone types and an "audioprofile_service" system service, reaching those hidden
 * APIs only through reflection. setRingTone is the entry point. It first reads the extra type
 * constants through initTypeParam, then checks whether the profile service binder exists, and then
 * either writes each requested sound with RingtoneManager or calls setRingtoneUri on the service
 * under its active profile key. The service proxy and the type constants are static state, filled
 * on first successful use and shared by all calls. Device checks read android.os.SystemProperties,
 * and most reflection failures are caught and logged, giving false, null or no change.
 */
package com.soldaren.util;

import android.app.ActivityManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.soldaren.ringtone.RingDDApp;

import app.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class GioneeRingtoneUtil {
    private static final String TAG = "GioneeUtil";

    /**
     * Becomes true only after all three extra type constants were read. While it is false,
     * setRingTone calls initTypeParam again, so a failed read is retried on every call.
     */
    private static boolean typeParamsInitialized = false;

    /**
     * Cached proxy from IAudioProfileService.Stub.asInterface. It stays null until a lookup
     * succeeds, and getAudioProfileService retries the lookup while it is null.
     */
    private static Object audioProfileService;

    /**
     * These three hold framework constants read by initTypeParam and keep their default 0 until
     * that read succeeds. setRingTone maps the request bits 0x20, 0x40 and 0x80 onto them.
     */
    private static int ringtone2Type; //富情景时设置从SIM2上呼入电话时的铃声
    private static int mmsType;  //富情景时设置接收到SIM1上的短信的铃声
    private static int mms2Type;  //富情景时设置接收到SIM2上的短信的铃声

    /**
     * Fetches the raw binder registered as "audioprofile_service" through the hidden
     * ServiceManager.getService. If that call yields null, isBinderAlive throws, the catch logs
     * it, and null is returned.
     */
    private static IBinder getAudioProfileBinder() {
        IBinder binder = null;
        try {
            java.lang.Class localClass = Class
                    .forName("android.os.ServiceManager");
            Method localMethod = localClass.getMethod("getService", new Class[] { String.class });
            binder = (IBinder) (localMethod.invoke(localClass.newInstance(), "audioprofile_service"));
            Logger.verbose(TAG, "isBinderAlive : " + binder.isBinderAlive());
        } catch (Exception e) {
            Logger.verbose(TAG, "e : " + e);
        }

        Logger.verbose(TAG, "binder : " + binder);
        return binder;
    }

    /**
     * Returns the cached proxy, or builds it by scanning the nested classes of
     * IAudioProfileService for its Stub and invoking the static asInterface with the binder. The
     * receiver passed to Method.invoke is ignored for a static method. Any failure leaves the
     * cache null and this returns null, and setRingTone then uses that null as the receiver of
     * instance calls.
     */
    private static Object getAudioProfileService() {
        if (audioProfileService != null) {
            return audioProfileService;
        }
        try {
            Class c = Class.forName("com.gionee.common.audioprofile.IAudioProfileService");
            Logger.verbose(TAG, "c : " + c);

            IBinder binder = getAudioProfileBinder();

            // 通过反射调用 IAudioProfileService.Stub.asInterface(binder)
            Class[] o = c.getDeclaredClasses();
            for(int i=0; i<o.length; i++) {
                Logger.verbose(TAG, "element : " + o[i]);
                Logger.verbose(TAG, "element getName : " + o[i].getName());

                // Compared against the binary name, where $ separates the nested Stub class from
                // its outer interface.
                if(o[i].getName().equals("com.gionee.common.audioprofile.IAudioProfileService$Stub")) {
                    Method localMethod = o[i].getMethod("asInterface", new Class[] { IBinder.class });
                    Logger.verbose(TAG, "o[i].newInstance() ");
                    audioProfileService = localMethod.invoke(o[i], binder);
                    Logger.verbose(TAG, "sService : " + audioProfileService);
                }
            }
        } catch (Exception e){
            Logger.verbose(TAG, "e : " + e);
        }

        return audioProfileService;
    }

    /**
     * True when a running service with exactly this class name is among those reported by
     * isServiceRunning.
     */
    public static boolean isAudioProfileServiceRunning() {
      boolean mIsRunning = isServiceRunning(RingDDApp.getContext(), "gn.com.android.audioprofile.AudioProfileService");
      return mIsRunning;
    }

    /**
     * 初始化富情景有关参数
     */
    public static void initTypeParam() {
        // Both checks here only log their outcome; their results are not used by this method.
        if(GioneeRingtoneUtil.isDualSim()) {
            Logger.debug(TAG, "initTypeParam in : is dual sim");
        } else {
            Logger.debug(TAG, "initTypeParam in: not dual sim");
        }

        if(GioneeRingtoneUtil.hasAudioProfileMode()) {
            Logger.debug(TAG, "hasAudioProfileMode:true");
        } else {
            Logger.debug(TAG, "hasAudioProfileMode:false");
        }

        Class ringtoneManager;
        try {
            // The extra TYPE_* fields are read in order. If a later one is missing, getField
            // throws NoSuchFieldException and earlier fields stay set. For example, a missing
            // TYPE_MMS leaves ringtone2Type filled while mmsType and mms2Type stay 0 and the flag
            // stays false.
            ringtoneManager = Class.forName("android.media.RingtoneManager");
            ringtone2Type = (Integer) ringtoneManager.getField("TYPE_RINGTONE2").get(null);
            mmsType = (Integer) ringtoneManager.getField("TYPE_MMS").get(null);
            mms2Type = (Integer) ringtoneManager.getField("TYPE_MMS2").get(null);

            Logger.debug(TAG, "ringtonemanager_type_ringtone2:" + ringtone2Type);
            Logger.debug(TAG, "ringtonemanager_type_mms:" + mmsType);
            Logger.debug(TAG, "ringtonemanager_type_mms2:" + mms2Type);

            // Set last, so it becomes true only when every read above succeeded.
            typeParamsInitialized = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Logger.logException(e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.logException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.logException(e);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Logger.logException(e);
        }
        Logger.debug(TAG, "initTypeParam out");

    }

    /**
     * 检测是否具有audioProfileMode
     */
    private static boolean hasAudioProfileMode() {
        IBinder binder = null;
        boolean has_profile_mode;
        try {
            java.lang.Class localClass = Class
                    .forName("android.os.ServiceManager");
            Method localMethod = localClass.getMethod("getService", new Class[] { String.class });
            binder = (IBinder) (localMethod.invoke(localClass.newInstance(), "audioprofile_service"));
            Logger.verbose(TAG, "isBinderAlive : " + binder.isBinderAlive());
        } catch (Exception e) {
        }

        Logger.verbose(TAG, "binder : " + binder);

        if (null != binder) {
            has_profile_mode = true;
        } else {
            has_profile_mode = false;
        }

        return has_profile_mode;
    }

    /**
     * 是否是双sim卡
     */
    public static boolean isDualSim() {
        boolean isDualSim = false;

        Logger.debug(TAG, "isDualSim in");

        try {
            Class c = null;
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object class_ = null;

            String strDualsim = (String) get.invoke(class_, new String(
                    "ro.gn.gemini.support"), new String("no"));
            Logger.debug(TAG, "ro.gn.gemini.support:" + strDualsim);

            // A null result also lands here, since TextUtils.isEmpty treats null as empty.
            if (TextUtils.isEmpty(strDualsim)) {
                Logger.debug(TAG, "ro.gn.gemini.support is empty, is not dual sim");
                return isDualSim;
            }

            if (strDualsim.equalsIgnoreCase("yes")) {
                isDualSim = true;
            }
            Logger.debug(TAG, "is dual sim:" + isDualSim);

            return isDualSim;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.logException(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Logger.logException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.logException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.logException(e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Logger.logException(e);
        }
        Logger.debug(TAG, "isDualSim out, exception cache");
        return isDualSim;
    }

    /**
     * 是否是金立手机
     */
    public static boolean isGionee() {
        boolean isGionee = false;
        Logger.debug(TAG, "isGionee in");
        try {
            Class c = null;
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object class_ = null;

            String strGionee = (String) get.invoke(class_, new String(
                    "ro.product.name"), new String("no"));
            Logger.debug(TAG, "ro.product.name:" + strGionee);

            if (TextUtils.isEmpty(strGionee)) {
                Logger.debug(TAG, "ro.product.name is empty, is not gionee phone");
                return isGionee;
            }

            if (strGionee.equalsIgnoreCase("GiONEE")) {
                isGionee = true;
            }
            Logger.debug(TAG, "is gionee phone:" + isGionee);

            return isGionee;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.logException(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Logger.logException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.logException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.logException(e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Logger.logException(e);
        }catch (Exception e) {
        }
        // Reached only after an exception, since both successful paths return early.
        Logger.debug(TAG, "exption cache");
        Logger.debug(TAG, "isGionee out");
        return isGionee;
    }

    /*
     * 检测该服务是否还在运行，如果还在运行返回true，否则返回false
     * */
    private static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        // getRunningServices(120) caps the list at 120 entries, so a service beyond that count
        // reads as not running.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(120);

        // An empty list short-circuits to false.
        if (serviceList.size() <= 0) {
            Logger.debug(TAG, "running service num:" + serviceList.size());
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 打印audioprofile信息
     */
    private void printAudioProfileInfo() {
        Logger.verbose(TAG, "getAudioProfileInfo ");

        Class c;
        try {
            c = Class.forName("com.gionee.common.audioprofile.IAudioProfileService");
            Method getActiveProfileKey = c.getMethod("getActiveProfileKey");
            String strKey = (String) getActiveProfileKey.invoke(getAudioProfileService());
            Logger.verbose(TAG, "strActiveProfileKey : " + strKey);

            Method setRingtoneUri = c.getMethod("setRingtoneUri", new Class[] { String.class, int.class, Uri.class });
            setRingtoneUri.invoke(getAudioProfileService(), "mtk_audioprofile_general", 64, Uri.parse("content://media/external/audio/media/1635"));
        } catch (Exception e) {
            Logger.verbose(TAG, " e : " + e);
        }
    }

    /*
     * 兼容金立手机设置铃声
     */
    public static void setRingTone(Context context, Uri ringtoneUri, int type) {
        // Reads the extra type constants before the first write; if an earlier attempt failed, it
        // tries again here.
        if(!typeParamsInitialized) {
            initTypeParam();
        }

        Method setRingtoneUri = null;

        // Decided anew on every call and not cached, so each call repeats the binder lookup.
        if (!hasAudioProfileMode()) {
            Logger.debug(TAG, "setRingTone, no audioProfileMode");
            try {
                // RingtoneManager's own constants for ringtone, notification and alarm are 1, 2
                // and 4, so they do not overlap the extra bits 0x20 to 0x80.
                if ((type & RingtoneManager.TYPE_RINGTONE) != 0) {
                    Logger.debug(TAG, "setRingTone, type:ringtone");
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                }

                // This passes whatever initTypeParam stored, which is 0 if that read failed.
                if ((type & 0x20) != 0) {
                    Logger.debug(TAG, "setRingTone, type:ringtone2");
                    RingtoneManager.setActualDefaultRingtoneUri(context, ringtone2Type, ringtoneUri);
                }

                if ((type & 0x40) != 0) {
                    Logger.debug(TAG, "setRingTone, type:sms");
                    RingtoneManager.setActualDefaultRingtoneUri(context, mmsType, ringtoneUri);
                }

                if ((type & 0x80) != 0) {
                    Logger.debug(TAG, "setRingTone, type:sms2");
                    RingtoneManager.setActualDefaultRingtoneUri(context, mms2Type, ringtoneUri);
                }

                if ((type & RingtoneManager.TYPE_NOTIFICATION) != 0) {
                    Logger.debug(TAG, "setRingTone, type:notification");
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
                }

                if ((type & RingtoneManager.TYPE_ALARM) != 0) {
                    Logger.debug(TAG, "setRingTone, type:alarm");
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, ringtoneUri);
                }
                Logger.debug(TAG, "setRingTone out");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Logger.logException(e);
            }
        } else {
            Logger.debug(TAG, "setRingTone, hasAudioProfileMode");
            try {
                Class c = Class.forName("com.gionee.common.audioprofile.IAudioProfileService");
                Method getActiveProfileKey = c.getMethod("getActiveProfileKey");
                // Key of the currently active profile. Every setRingtoneUri call below passes this
                // same key.
                String strKey = (String) getActiveProfileKey.invoke(getAudioProfileService());
                Logger.verbose(TAG, "setRingTone,strActiveProfileKey : " + strKey);

                setRingtoneUri = c.getMethod("setRingtoneUri", new Class[] { String.class, int.class, Uri.class });
                if ((type & RingtoneManager.TYPE_RINGTONE) != 0) {
                    Logger.debug(TAG, "setRingTone, type:ringtone");
                    // getAudioProfileService() is called again for each write and returns the
                    // cached proxy after the first success. If it returns null, invoke throws
                    // NullPointerException, which only the last catch handles, silently.
                    setRingtoneUri.invoke(getAudioProfileService(), strKey, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
                }

                if ((type & 0x20) != 0) {
                    Logger.debug(TAG, "setRingTone, type:ringtone2");
                    setRingtoneUri.invoke(getAudioProfileService(), strKey, ringtone2Type, ringtoneUri);
                }

                if ((type & 0x40) != 0) {
                    Logger.debug(TAG, "setRingTone, type:sms");
                    setRingtoneUri.invoke(getAudioProfileService(), strKey, mmsType, ringtoneUri);
                }

                if ((type & 0x80) != 0) {
                    Logger.debug(TAG, "setRingTone, type:sms2");
                    setRingtoneUri.invoke(getAudioProfileService(), strKey, mms2Type, ringtoneUri);
                }

                if ((type & RingtoneManager.TYPE_NOTIFICATION) != 0) {
                    Logger.debug(TAG, "setRingTone, type:notification");
                    setRingtoneUri.invoke(getAudioProfileService(), strKey, RingtoneManager.TYPE_NOTIFICATION, ringtoneUri);
                }

                // The alarm sound is written through RingtoneManager even in profile mode, so it
                // goes to the global setting rather than through the service.
                if ((type & RingtoneManager.TYPE_ALARM) != 0) {
                    Logger.debug(TAG, "setRingTone, type:alarm");
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, ringtoneUri);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                Logger.logException(e);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Logger.logException(e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Logger.logException(e);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                Logger.logException(e);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                Logger.logException(e);
            }catch (Exception e) {
            }
            // Logged on every exit from this branch, including after a caught exception.
            Logger.debug(TAG, "setRingTone out");
        }
    }

    public static Uri getDefaultRingtoneUri(Context context, int type) {
        return null;
    }
}
