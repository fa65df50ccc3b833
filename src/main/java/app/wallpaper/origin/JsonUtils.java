/*
 * Null-tolerant accessors over org.json objects. The opt methods return the given default when the
 * object is null, the key is missing or the value can't be converted. The get methods first throw
 * JSONException on a null object and then mostly defer to opt with a fixed default, so they don't
 * throw for a missing key. toJson wraps Gson serialization.
 */
package app.wallpaper.origin;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String EMPTY = "";

    private static void checkNotNull(JSONObject obj) throws JSONException {
        if(obj == null) {
            throw new JSONException("json is null");
        }
    }

    /**
     * Any Gson failure yields an empty string rather than an exception. CachedOriginService stores
     * this result with each unlocked resource.
     */
    public static String toJson(Object info) {
        try {
            Gson gson = new Gson();
            return gson.toJson(info);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A missing key and an empty value both return EMPTY.
     */
    public static String getString(JSONObject surfaceJson, String key) throws JSONException {
        checkNotNull(surfaceJson);
        return optString(surfaceJson, key, EMPTY);
    }

    /**
     * An empty string stored under key is treated like a missing key, so {"ret":""} returns
     * defalt.
     */
    public static String optString(JSONObject surfaceJson, String key, String defalt) {
        try {
            if(surfaceJson != null && surfaceJson.has(key)) {
                String value = surfaceJson.getString(key);
                if(!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        } catch (JSONException e) {
        }
        return defalt;
    }

    public static double getDouble(JSONObject json, String key) throws JSONException {
        checkNotNull(json);
        // A missing or non-numeric key yields -1.
        return optDouble(json, key, -1);
    }

    public static double optDouble(JSONObject json, String key, double defalt) {
        try {
            if(json != null && json.has(key)) {
                return json.getDouble(key);
            }
        } catch (JSONException e) {}
        return defalt;
    }

    public static boolean getBoolean(JSONObject json, String key) throws JSONException {
        checkNotNull(json);
        return optBoolean(json, key, false);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean defalt) {
        try {
            if(json != null && json.has(key)) {
                return json.getBoolean(key);
            }
        } catch (JSONException e) {}
        return defalt;
    }

    /**
     * Unlike the other getters, this calls getInt directly, so it throws JSONException for a
     * missing or non-integer key.
     */
    public static int getInt(JSONObject json, String key) throws JSONException {
        checkNotNull(json);
        return json.getInt(key);
    }

    /**
     * Catches any Exception, not just JSONException. getInt coerces numeric strings and truncates
     * decimals, so "0" gives 0 and 2.9 gives 2.
     */
    public static int optInt(JSONObject json, String key, int defalt) {
        try {
            if(json != null && json.has(key)) {
                return json.getInt(key);
            }
        } catch (Exception e) {
        }
        return defalt;
    }

    public static long getLong(JSONObject json, String key) throws JSONException {
        checkNotNull(json);
        return optLong(json, key, -1l);
    }

    public static long optLong(JSONObject json, String key, long defalt) {
        try {
            if(json != null && json.has(key)) {
                return json.getLong(key);
            }
        } catch (JSONException e) {
        }
        return defalt;
    }

    /**
     * Returns null, not an empty array, when the key is absent or holds something other than an
     * array.
     */
    public static JSONArray optJSONArray(JSONObject json, String key) {
        try {
            if(json != null && json.has(key)) {
                return json.getJSONArray(key);
            }
        } catch (Exception e) {}
        return null;
    }

    public static JSONObject optJSONObject(JSONObject json, String key) {
        try {
            if(json != null && json.has(key)) {
                return json.getJSONObject(key);
            }
        } catch (Exception e) {}
        return null;
    }
}
