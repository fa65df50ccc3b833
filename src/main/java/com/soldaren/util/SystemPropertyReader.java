/*
 * Reads Android system properties through the hidden SystemProperties.get, which is looked up once
 * by reflection and kept. Any value that differs from the caller's default is cached, so later
 * reads of the same name skip the call.
 */
package com.soldaren.util;

import java.lang.reflect.Method;
import java.util.HashMap;

public class SystemPropertyReader {
    private static Method getPropertyMethod = null;

    private static HashMap<String, String> valueCache = new HashMap<>();

    private SystemPropertyReader() {
    }

    /**
     * The cache is keyed by name only, so a cached value is returned whatever default a later
     * caller passes. Values equal to the default, and failures, are not cached and are read again
     * on every call.
     */
    public static String getProperty(String prop, String defaultVal) {
        String val = valueCache.get(prop);
        if (val != null) {
            return val;
        }

        String value = null;

        try {
            value = (String) getGetPropertyMethod().invoke(null, prop, defaultVal);
            if (value != null && !value.equals(defaultVal)) {
                valueCache.put(prop, value);
                return value;
            } else {
                return defaultVal;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return defaultVal;
        }
    }

    /**
     * The default goes in as text and is parsed back when the property is unset. For example,
     * default 5 gives "5" and returns 5, and a stored "abc" also falls back to 5.
     */
    public static int getIntProperty(String prop, int defaultValue) {
        String valStr = getProperty(prop, String.valueOf(defaultValue));
        if (valStr != null) {
            try {
                int valInt = Integer.parseInt(valStr);
                return valInt;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    private static Method getGetPropertyMethod() throws ClassNotFoundException, NoSuchMethodException {
        if (getPropertyMethod == null) {
            Class<?> c = Class.forName("android.os.SystemProperties");
            getPropertyMethod = c.getMethod("get", String.class, String.class);
        }
        return getPropertyMethod;
    }
}
