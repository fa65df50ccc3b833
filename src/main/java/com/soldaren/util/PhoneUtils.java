package com.soldaren.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.soldaren.base.bean.RingData;
import com.soldaren.ringtone.BuildConfig;
import com.soldaren.ringtone.RingDDApp;
import com.umeng.analytics.MobclickAgent;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import app.log.Logger;

/**
 * 手机与应用信息工具：运营商、设备信息、渠道、XML属性读取、dp换算等
 */
public class PhoneUtils {
    private static final String TAG = "PhoneUtils";

    /** 运营商：移动、电信、联通、未知 */
    public enum Carrier {
        cm, ct, cu, none
    }

    private static final String PREF_USER_ID = "pref_device_user_id";
    private static final String PREF_CONTINUOUS_PLAY = "continuous_play";
    private static final long COMMENT_INTERVAL = 10 * 1000;

    private static Context appContext;
    private static final String startId = String.valueOf(System.currentTimeMillis());
    private static long lastCommentTime = 0;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    protected static Context context() {
        return appContext != null ? appContext : RingDDApp.getAppContext();
    }

    // ---------------- XML 属性 ----------------

    /** 读取属性值，不存在时返回空串 */
    public static String getAttribute(NamedNodeMap attrs, String name) {
        return getAttributeOrDefault(attrs, name, "");
    }

    public static String getAttributeOrDefault(NamedNodeMap attrs, String name, String def) {
        if (attrs == null) {
            return def;
        }
        Node node = attrs.getNamedItem(name);
        if (node == null || node.getNodeValue() == null) {
            return def;
        }
        return node.getNodeValue();
    }

    public static String getAttrValue(NamedNodeMap attrs, String name) {
        return getAttribute(attrs, name);
    }

    public static String getAttributeValue(NamedNodeMap attrs, String name) {
        return getAttribute(attrs, name);
    }

    public static String getNodeAttribute(NamedNodeMap attrs, String name) {
        return getAttribute(attrs, name);
    }

    public static int getIntAttribute(NamedNodeMap attrs, String name, int def) {
        return NumberUtils.parseIntOrDefault(getAttribute(attrs, name), def);
    }

    public static int getNodeAttributeInt(NamedNodeMap attrs, String name, int def) {
        return getIntAttribute(attrs, name, def);
    }

    // ---------------- 尺寸 ----------------

    public static int dpToPx(float dp) {
        return (int) (dp * context().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int pxToDp(float px) {
        return (int) (px / context().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isSmallScreen() {
        return context().getResources().getDisplayMetrics().widthPixels <= 480;
    }

    // ---------------- 运营商 ----------------

    /** 本机SIM卡的运营商 */
    public static Carrier getCarrier() {
        String op = "";
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            op = tm.getSimOperator();
        } catch (Exception e) {
            Logger.error(TAG, "getSimOperator: " + e.getMessage());
        }
        if (TextUtils.isEmpty(op)) {
            op = getImsi();
        }
        return getCarrierByOperator(op);
    }

    private static Carrier getCarrierByOperator(String op) {
        if (op == null || op.length() < 5) {
            return Carrier.none;
        }
        String mccmnc = op.substring(0, 5);
        switch (mccmnc) {
            case "46000": case "46002": case "46004": case "46007": case "46008": case "46013":
                return Carrier.cm;
            case "46001": case "46006": case "46009": case "46010":
                return Carrier.cu;
            case "46003": case "46005": case "46011": case "46012":
                return Carrier.ct;
            default:
                return Carrier.none;
        }
    }

    public static Carrier getLocalCarrier() {
        return getCarrier();
    }

    public static Carrier getCarrierType() {
        return getCarrier();
    }

    public static Carrier getServiceType() {
        return getCarrier();
    }

    public static Carrier getSpValue() {
        return getCarrier();
    }

    public static Carrier getSimState() {
        return getCarrier();
    }

    public static Carrier getStatus() {
        return getCarrier();
    }

    /** 根据手机号号段判断运营商 */
    public static Carrier getCarrier(String phone) {
        if (!isValidPhoneNum(phone)) {
            return Carrier.none;
        }
        String prefix = phone.substring(0, 3);
        switch (prefix) {
            case "134": case "135": case "136": case "137": case "138": case "139": case "147": case "150":
            case "151": case "152": case "157": case "158": case "159": case "172": case "178": case "182":
            case "183": case "184": case "187": case "188": case "195": case "197": case "198":
                return Carrier.cm;
            case "130": case "131": case "132": case "145": case "155": case "156": case "166": case "167":
            case "171": case "175": case "176": case "185": case "186": case "196":
                return Carrier.cu;
            case "133": case "149": case "153": case "173": case "174": case "177": case "180": case "181":
            case "189": case "190": case "191": case "193": case "199":
                return Carrier.ct;
            default:
                return Carrier.none;
        }
    }

    public static Carrier getCarrierByPhone(String phone) {
        return getCarrier(phone);
    }

    public static boolean isCmcc() {
        return getCarrier() == Carrier.cm;
    }

    public static boolean isCtcc() {
        return getCarrier() == Carrier.ct;
    }

    public static boolean isCucc() {
        return getCarrier() == Carrier.cu;
    }

    public static boolean isCmccSupported() {
        return ConfigManager.getInstance().getBoolean("cmcc_web_switch");
    }

    public static boolean isCtccSupported() {
        return ConfigManager.getInstance().getBoolean(ConfigManager.KEY_CTCC_ENABLE);
    }

    public static boolean isCuccSupported() {
        return isCucc();
    }

    public static boolean isValidPhoneNum(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    // ---------------- 设备信息 ----------------

    public static String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() {
        try {
            WifiManager wm = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneNum() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String num = tm.getLine1Number();
            if (num == null) {
                return "";
            }
            return num.startsWith("+86") ? num.substring(3) : num;
        } catch (Exception e) {
            return "";
        }
    }

    /** 设备用户标识，首次生成后保存在首选项中 */
    public static String getUserId() {
        Context c = context();
        if (c == null) {
            return "";
        }
        String id = PrefsHelper.getStringOrDefault(c, PREF_USER_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            PrefsHelper.putString(c, PREF_USER_ID, id);
        }
        return id;
    }

    public static String getCmUid() {
        return getUserId();
    }

    public static String getDeviceName() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getDeviceInfo() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    // ---------------- 应用信息 ----------------

    public static String getVersionName() {
        return BuildConfig.versionName;
    }

    public static String getAppVersion() {
        return BuildConfig.versionName;
    }

    public static int getVersionCode() {
        return BuildConfig.versionCode;
    }

    public static String getChannel() {
        return BuildConfig.channel;
    }

    /** 产品名：应用包名的最后一段 */
    public static String getProdName() {
        String id = BuildConfig.applicationId;
        return id.substring(id.lastIndexOf('.') + 1);
    }

    /** 安装来源：产品、版本、渠道 */
    public static String getInstallSource() {
        return getProdName() + "_ar_" + getVersionName() + "_" + getChannel();
    }

    public static String getInstallSrc() {
        return getInstallSource();
    }

    public static String getSource() {
        return getInstallSource();
    }

    public static String getKeySuffix() {
        return getInstallSource();
    }

    /** 本次启动的标识 */
    public static String getStartId() {
        return startId;
    }

    public static String getPackageName() {
        return BuildConfig.applicationId;
    }

    public static String getAppPackageName() {
        return getPackageName();
    }

    public static String getAdFileName() {
        return getPackageName();
    }

    /** "1.2.3.4" 形式的版本号转换成可比较的整数 */
    public static int parseVersion(String version) {
        if (version == null) {
            return 0;
        }
        String[] parts = version.trim().split("\\.");
        int result = 0;
        for (int i = 0; i < 4; i++) {
            int v = i < parts.length ? NumberUtils.parseIntOrDefault(parts[i], 0) : 0;
            result = result * 100 + Math.min(Math.max(v, 0), 99);
        }
        return result;
    }

    public static boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        return isAppInstalled(packageName);
    }

    public static boolean isPackageSupported(String packageName) {
        return isAppInstalled(packageName);
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void installApk(String path) {
        Context c = context();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "installApk: " + e.getMessage());
        }
    }

    public static boolean isNetworkAvailable() {
        return NetworkStateUtil.isNetworkAvailable();
    }

    /** 连续播放开关 */
    public static boolean isPlayAllowed() {
        return PrefsHelper.getBoolean(context(), PREF_CONTINUOUS_PLAY, true);
    }

    protected static void setPlayAllowed(boolean allowed) {
        PrefsHelper.putBoolean(context(), PREF_CONTINUOUS_PLAY, allowed);
    }

    // ---------------- 权限 ----------------

    public static boolean hasWriteSettingsPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static boolean canWriteSettings(Context context) {
        return hasWriteSettingsPermission(context);
    }

    public static boolean canModifyLockScreen(Context context) {
        return hasWriteSettingsPermission(context);
    }

    // ---------------- 通知/意图 ----------------

    /** 记录从通知栏打开的点击 */
    public static void handleIntent(Intent intent) {
        if (intent == null || !intent.getBooleanExtra("open_from_notification", false)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("from", String.valueOf(intent.getIntExtra("from", 0)));
        map.put("type", String.valueOf(intent.getIntExtra("type", 0)));
        MobclickAgent.onEvent(context(), "notification_click", map);
    }

    public static void processIntent(Intent intent) {
        handleIntent(intent);
    }

    // ---------------- 统计与日志 ----------------

    public static void saveMapValue(Context context, String eventId, HashMap<String, String> map, int value) {
        MobclickAgent.onEventValue(context, eventId, map, value);
    }

    public static void reportCount(Context context, String eventId, HashMap<String, String> map, int value) {
        saveMapValue(context, eventId, map, value);
    }

    public static void reportError(String msg) {
        Logger.error(TAG, msg);
        MobclickAgent.reportError(context(), msg);
    }

    public static void showError(String msg) {
        reportError(msg);
    }

    public static void logWarning(String msg) {
        Logger.warn(TAG, msg);
    }

    /** 用户反馈，通过日志接口上报 */
    public static void submitFeedback(String content, String contact, boolean callShow) {
        HttpRequestHelper.logEvent(callShow ? "callshow_feedback" : "feedback", content,
                "&contact=" + NumberUtils.urlEncode(contact == null ? "" : contact));
    }

    public static String encryptParams(String params) {
        return HttpRequestHelper.encryptParam(params);
    }

    // ---------------- 评论 ----------------

    /** 内容由同一片段重复组成（计算字符偏移） */
    public static boolean isRepeatedComment(String text) {
        if (text == null || text.length() < 2) {
            return false;
        }
        return (text + text).indexOf(text, 1) < text.length();
    }

    public static boolean checkCommentInterval(long now) {
        if (now - lastCommentTime < COMMENT_INTERVAL) {
            return false;
        }
        lastCommentTime = now;
        return true;
    }

    public static boolean canCommentAt(long now) {
        return checkCommentInterval(now);
    }

    // ---------------- 文件名 ----------------

    /** 文件名中不允许的字符替换为下划线 */
    public static String sanitizeName(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\s]+", "_").trim();
    }

    public static String filterName(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\$\\|\\&\\*\\[\\]\\\"\\'\\\\\\/:;<>@#{}]", "").replaceAll("\\s+", " ").trim();
    }

    /** 铃声本地文件名：名称_歌手 */
    public static String getRingFileName(RingData ring) {
        return sanitizeName(filterName(ring.name)) + "_" + sanitizeName(filterName(ring.artist));
    }

    public static String getRingKey(RingData ring) {
        return getRingFileName(ring);
    }

    public static String getDownloadFileName(RingData ring) {
        return getRingFileName(ring);
    }

    public static String getFileName(String path) {
        return FileUtils.removeExtension(FileUtils.getFileName(path));
    }

    public static String hashName(String name) {
        return Md5Util.md5(name == null ? "" : name);
    }

    public static String getUrlHash(String url) {
        return hashName(url);
    }

    public static boolean isFileMd5Match(String path, String md5) {
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(Md5Util.getFileMd5(path));
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path).getParentFile();
        return dir == null || dir.exists() || dir.mkdirs();
    }

    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String path) {
        makeDirs(path);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            Logger.error(TAG, "saveBitmap: " + e.getMessage());
            return false;
        }
    }

    // ---------------- 随机码 ----------------

    public static String generateRandomCode(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public static String getRandomCode(int length) {
        return generateRandomCode(length);
    }

    // ---------------- 时间 ----------------

    public static String formatDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** 上传时间：当天显示时分，否则显示月日 */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        if (isSameDay(date, new Date())) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
    }

    /** 相对时间：刚刚、N分钟前、N小时前、N天前或日期 */
    public static String formatTime(Date date) {
        if (date == null) {
            return "";
        }
        long delta = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (delta < 60) {
            return "刚刚";
        } else if (delta < 3600) {
            return (delta / 60) + "分钟前";
        } else if (delta < 86400) {
            return (delta / 3600) + "小时前";
        } else if (delta < 86400 * 30) {
            return (delta / 86400) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    public static String getCurrentDate() {
        return formatDate("yyyy-MM-dd HH:mm:ss");
    }

    /** 秒数格式化为 mm:ss */
    public static String formatDuration(int seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static boolean isSameDay(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
