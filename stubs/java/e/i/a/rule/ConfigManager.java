/*
 * Stand-in for the permission-guide module's rule manager (e.i.a, an unpublished SDK). Its cloud
 * rules (the fix steps per phone model) cannot be had, so getItems answers with the list it holds,
 * which stays empty, and buildLaunchIntent opens the app's own system settings page, where every
 * permission can be set.
 */
package e.i.a.rule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The rules the module holds; none reach it here. */
    private final List<Object> items = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T> List<T> getItems() {
        return (List<T>) items;
    }

    public Intent buildLaunchIntent(int type) {
        Context context = e.i.a.a.c().getContext();
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
