/*
 * Identifies the ROM name and version from a per-manufacturer system property. PROPERTY_KEYS maps
 * the exact Build.MANUFACTURER string to a property key, falling back to the "default" entry, and
 * getRomVersionProperty reads that key. getRomName and getRomVersionString split the single value
 * it returns, and getRomVersionCode reduces the version string to its leading integer. Reads fall
 * back to the placeholder "unknow", and parse failures fall back to the raw property instead of
 * throwing.
 */
package com.dalvevik.accessibility.utils.rom;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dalvevik.accessibility.utils.SystemInfoUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class RomUtil {
    private static final String TAG = "RomUtil";
    public static final String FLYME_NAME = "Flyme";
    public static final String OPPO_NAME = "OPPO";

    private RomUtil() {
        //no instance
    }

    /**
     * Lookups are case-sensitive against Build.MANUFACTURER, so a manufacturer string that differs
     * only in case gets the default key.
     */
    private static final Map<String, String> PROPERTY_KEYS = new HashMap<>();

    static {
        PROPERTY_KEYS.put("HUAWEI", "ro.build.version.emui"); //华为
        PROPERTY_KEYS.put("OPPO", "ro.build.version.opporom"); //欧珀
        PROPERTY_KEYS.put("vivo", "ro.vivo.os.build.display.id"); //维沃
        PROPERTY_KEYS.put("Xiaomi", "ro.miui.ui.version.name");//小米
        PROPERTY_KEYS.put("Meizu", "ro.build.display.id");//魅族
        PROPERTY_KEYS.put("default", "ro.build.display.id");
    }


    /**
     * 获取系统属性
     */
    public static String getSystemProperty(String propName, String defaultValue) {
        // Invokes the hidden android.os.SystemProperties.get(String, String) by reflection; any
        // reflection or invocation failure leaves defaultValue as the result.
        String property = defaultValue;
        Class<?> c = null;
        try {
            c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[]{String.class, String.class});
            property = (String) get.invoke(null, new Object[]{propName, defaultValue});
        } catch (Exception e) {
        }
        return property;
    }

    /**
     * 获取rom名
     */
    public static String getRomName() {
        try {
            String version = getRomVersionProperty();
            // A value containing FLYME_NAME maps to that name. Otherwise an exact OPPO_NAME
            // manufacturer returns itself, and everything else returns the text before the first
            // underscore, so "ABC_8.0" gives "ABC" and a value without an underscore is returned
            // whole.
            if (version.contains(FLYME_NAME)) {
                return FLYME_NAME;
            } else {
                String manufacturer = Build.MANUFACTURER;
                if (manufacturer.equals(OPPO_NAME)) {
                    return manufacturer;
                }
                String[] split = version.split("_");
                return split[0];
            }
        } catch (Exception e) {
            return getRomVersionProperty();
        }
    }

    /**
     * rom版本号
     */
    public static int getRomVersionCode() {
        String romVersionCode = getRomVersionString();
        if (!TextUtils.isEmpty(romVersionCode)) {
            int romVersion = 0;
            try {
                if (romVersionCode.contains(".")) {
                    // Keeps the digits before the first dot, so "10.2.1" gives 10 and "12" gives
                    // 12. Anything non-numeric, including "unknow", gives 0, as does an empty
                    // string.
                    romVersion = Integer.parseInt(romVersionCode.substring(0,
                            romVersionCode.indexOf(".")));
                } else {
                    romVersion = Integer.parseInt(romVersionCode);
                }
                return romVersion;
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * rom版本号
     */
    public static String getRomVersionString() {
        try {
            String version = getRomVersionProperty();
            if (version.contains(FLYME_NAME)) {
                // Strips the marker and trims, so FLYME_NAME followed by " 8.1.3" becomes "8.1.3".
                version = version.replace(FLYME_NAME, "").trim();
                return version;
            } else {
                String manufacturer = Build.MANUFACTURER;
                if (manufacturer.equals(OPPO_NAME)) {
                    return getRomVersionProperty();
                }
                String[] split = version.split("_");
                // Index 1 is the text after the first underscore, so "ABC_8.0.0" gives "8.0.0". A
                // value without an underscore throws here, and the catch returns the whole
                // property.
                return split[1];
            }
        } catch (Exception e) {
            return getRomVersionProperty();
        }
    }

    /**
     * 获取rom版本
     */
    public static String getRomVersionProperty() {
        String manufacturer = Build.MANUFACTURER;
        // A manufacturer with no entry, or one that maps to an empty key, falls back to the
        // "default" entry.
        String key = PROPERTY_KEYS.get(manufacturer);
        if (TextUtils.isEmpty(key)) {
            key = PROPERTY_KEYS.get("default");
        }
        return SystemInfoUtil.getSystemPropertyOrDefault(key, "unknow");
    }

    /**
     * 打印出当前的系统信息
     */
    public static void printBuildFields() {
        // Logs every public static final String field of Build as one name=value line each, then
        // the ROM property, all in a single debug message. If reading a field throws, its name and
        // "=" may already be appended.
        Field[] fields = Build.class.getDeclaredFields();
        StringBuffer buffer = new StringBuffer();
        for (Field field : fields) {
            if (Modifier.isFinal(field.getModifiers()) && Modifier.isPublic(field.getModifiers()) &&
                    Modifier.isStatic(field.getModifiers())) { //成员变量为public static final修饰
                if (field.getType().getSimpleName().equals("String")) { //当前成员是String类型
                    try {
                        buffer.append(field.getName());
                        buffer.append("=");
                        buffer.append(field.get(null));
                        buffer.append("\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        buffer.append(getRomVersionProperty());
        Log.d(TAG, "printBuildFields: " + buffer.toString());
    }

}
