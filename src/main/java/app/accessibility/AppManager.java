/*
 * Entry point of the accessibility (permission repair) module. The module's context is the one the
 * application hands to e.i.a.a in onCreate; start refreshes the cloud permission rules.
 */
package app.accessibility;

import android.content.Context;

import rom.config.StatsReporter;

public class AppManager {
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return e.i.a.a.c().getContext();
    }

    public Context getApplicationContext() {
        Context context = getContext();
        return context == null ? null : context.getApplicationContext();
    }

    public void start() {
        if (getContext() == null) {
            return;
        }
        new StatsReporter().start();
    }
}
