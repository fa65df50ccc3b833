/*
 * Reads Android system properties by calling the hidden SystemProperties.get(String, String)
 * through reflection. Both the Method handle and each value read are cached for the life of the
 * process.
 */
package com.soldaren.ringtone.util;

import java.lang.reflect.Method;
import java.util.HashMap;

public class SystemProp {

    private static HashMap<String, String> cache = new HashMap<>();
    private SystemProp() {}

    /**
     * The first non-null result for a key is cached, even when it is the returned default, so
     * later calls for that key get it whatever default they pass. On a reflection failure the
     * default is returned and is not cached.
     */
    public static String get(String key, String defVal) {
        String output = cache.get(key);
        if (output != null) {
            return output;
        }
        try {
            output = (String) getGetMethod().invoke(null, key, defVal);
            if (output != null) {
                cache.put(key, output);
            } else {
                output = defVal;
            }
        } catch (Exception e) {
            e.printStackTrace();
            output = defVal;
        }

        return output;
    }

    public static int getInt(String key, int defVal) {
        String result = get(key, String.valueOf(defVal));
        int output = defVal;
        if (result != null) {
            output = Integer.parseInt(result);
        }
        return output;
    }

    private static Method getMethodHandle;
    private static Method getGetMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (getMethodHandle == null) {
            getMethodHandle = Class.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class, String.class});
        }
        return getMethodHandle;
    }
}
