/*
 * Reads Android system properties by reflection on a hidden platform class and remembers each
 * non-null answer per key for the life of the process.
 */
package com.yanzhenjie.permission.rom;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;
import java.util.HashMap;

public class SystemPropertyUtils {

    /**
     * Keyed by property name only, so after the first read the default passed by later callers is
     * no longer consulted.
     */
    private static HashMap<String, String> cache = new HashMap<>();
    private static Method getMethod;

    private SystemPropertyUtils() {
    }

    /**
     * get system attribute.
     *
     * @param key    attribute key.
     * @param or value.
     * @return retrieve the value as a {@code String}.
     */
    public static String getProperty(String key, String or) {
        String property = cache.get(key);
        if (property != null) return property;

        try {
            // Any reflection failure, such as the class or method being absent, is printed and
            // answered with the default, which is not cached, so the next call tries again.
            property = (String) resolveGetMethod().invoke(null, key, or);
            if (property != null)
                cache.put(key, property);
            else
                property = or;
        } catch (Exception e) {
            e.printStackTrace();
            property = or;
        }
        return property;
    }

    /**
     * get system attribute.
     *
     * @param key    attribute key.
     * @param or value.
     * @return retrieve the value as a {@code int}.
     */
    public static int getPropertyInt(String key, int or) {
        String property = getProperty(key, String.valueOf(or));
        if (property != null) {
            // A non-numeric property value makes parseInt throw NumberFormatException to the
            // caller.
            return Integer.parseInt(property);
        }
        return or;
    }

    // reflective access to the hidden android.os.SystemProperties#get(String, String)
    @SuppressLint("PrivateApi")
    private static Method resolveGetMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (getMethod == null) {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            getMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
        }
        return getMethod;
    }

}
