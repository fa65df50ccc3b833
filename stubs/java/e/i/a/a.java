/*
 * Stand-in for the permission-guide cloud-config module the app imports as e.i.a (an obfuscated,
 * unpublished SDK). c() gives the single instance and d(context) keeps the application context
 * that the module's ConfigPreferences and ConfigManager work with. No cloud rules are fetched.
 */
package e.i.a;

import android.content.Context;

public class a {
    private static final a INSTANCE = new a();
    private Context context;

    public static a c() {
        return INSTANCE;
    }

    public void d(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
