/*
 * Stand-in for the permission-guide module's preferences (e.i.a, an unpublished SDK): values kept
 * in the app's SharedPreferences, plus the version of the cloud permission rules held (0 while
 * none were ever stored).
 */
package e.i.a.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPreferences {
    private static final String PREFS_NAME = "permission_guide_config";
    private static final String KEY_CLOUD_VERSION = "permission_cloud_version";
    private static ConfigPreferences instance;
    private final SharedPreferences preferences;

    private ConfigPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigPreferences(context);
        }
        return instance;
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public int getPermissionCloudVersion() {
        return preferences.getInt(KEY_CLOUD_VERSION, 0);
    }
}
