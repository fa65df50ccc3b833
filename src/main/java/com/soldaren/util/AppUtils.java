package com.soldaren.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.util.JsonReader;

import org.w3c.dom.NamedNodeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * 应用工具：在 PhoneUtils 之上（运营商 Carrier、属性读取、设备信息等同为一份）补充的方法
 */
public class AppUtils extends PhoneUtils {
    private static final String RANDOM_KEY_CHARS = "0123456789";

    public static String getAttr(NamedNodeMap attrs, String name) {
        return getAttribute(attrs, name);
    }

    public static String getAttrOrDefault(NamedNodeMap attrs, String name, String def) {
        return getAttributeOrDefault(attrs, name, def);
    }

    public static int getIntAttr(NamedNodeMap attrs, String name, int def) {
        return getIntAttribute(attrs, name, def);
    }

    /** "true" 或 "1" 为真，属性不存在时返回默认值 */
    public static boolean getBooleanAttr(NamedNodeMap attrs, String name, boolean def) {
        String value = getAttribute(attrs, name);
        if (value.length() == 0) {
            return def;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static String getConfigSource() {
        return getInstallSource();
    }

    public static String getDeviceId() {
        return getUserId();
    }

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static void logError(String msg) {
        reportError(msg);
    }

    public static void submitFeedback(String content, String contact) {
        submitFeedback(content, contact, false);
    }

    // ---------------- 手机号/运营商 ----------------

    public static boolean isValidPhoneNumber(String phone) {
        return isValidPhoneNum(phone);
    }

    public static boolean isPhoneNumber(String phone) {
        return isValidPhoneNum(phone);
    }

    public static boolean isPhoneNum(String phone) {
        return isValidPhoneNum(phone);
    }

    public static Carrier getCarrierType(String phone) {
        return getCarrier(phone);
    }

    public static Carrier getPhoneServiceType(String phone) {
        return getCarrier(phone);
    }

    public static boolean isCmSupported() {
        return isCmccSupported();
    }

    public static boolean isCtSupported() {
        return isCtccSupported();
    }

    public static boolean isCuSupported() {
        return isCuccSupported();
    }

    public static boolean canShowCuCailing() {
        return isCucc() && isCuccSupported();
    }

    public static String getLocalPhoneNumber() {
        return getPhoneNum();
    }

    public static String getSimPhoneNumber() {
        return getPhoneNum();
    }

    public static String generateRandomKey(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_KEY_CHARS.charAt(random.nextInt(RANDOM_KEY_CHARS.length())));
        }
        return sb.toString();
    }

    // ---------------- 网络 ----------------

    public static boolean isWifi() {
        return NetworkStateUtil.isWifi();
    }

    public static boolean isMobileNetwork() {
        return NetworkStateUtil.getNetworkType().endsWith("g");
    }

    // ---------------- 播放设置 ----------------

    public static boolean isContinuousPlay() {
        return isPlayAllowed();
    }

    public static boolean isContinuousPlayEnabled() {
        return isPlayAllowed();
    }

    public static void setContinuousPlay(boolean enabled) {
        setPlayAllowed(enabled);
    }

    public static void setContinuousPlayEnabled(boolean enabled) {
        setPlayAllowed(enabled);
    }

    public static boolean isMmsSoundSupported() {
        return GioneeRingtoneUtil.isGionee();
    }

    // ---------------- 媒体库/文件 ----------------

    public static void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(context(), new String[]{path}, null, null);
    }

    public static void notifyMediaScanner(String path) {
        scanMediaFile(path);
    }

    public static String toFileName(String url) {
        return hashName(url);
    }

    public static String toValidFileName(String name) {
        return sanitizeName(name);
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }

    /** 以 JSON 读取 dir 下的文件，文件不存在时返回 null */
    public static JsonReader openFileReader(String dir, String name) {
        if (dir == null) {
            return null;
        }
        File file = new File(dir, name);
        try {
            return file.isFile() ? new JsonReader(new InputStreamReader(new FileInputStream(file), "UTF-8")) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** 以 JSON 读取 assets 中的文件，不存在时返回 null */
    public static JsonReader openAssetReader(Context context, String name) {
        try {
            return new JsonReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
        } catch (IOException e) {
            return null;
        }
    }

    // ---------------- 网页 ----------------

    public static void openPrivacyPolicy(Activity activity) {
        openWeb(activity, "http://www.app-host.example/ringv1/xmldata/private_policy_callshow.html");
    }

    public static void openUserProtocol(Activity activity) {
        openWeb(activity, "http://www.app-host.example/ringv1/xmldata/user_protocol_callshow.html");
    }

    public static void openIcpRecordPage(Activity activity) {
        openWeb(activity, "https://beian.miit.gov.cn/");
    }

    private static void openWeb(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.soldaren.ringtone.activity.CommonWebActivity");
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
