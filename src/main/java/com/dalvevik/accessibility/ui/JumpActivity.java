/*
 * Launches an Intent handed over as an extra, from a new task. launch wraps the target under
 * "extra_intent" and starts this activity with FLAG_ACTIVITY_NEW_TASK; onCreate unwraps it, checks
 * it with isLaunchable, strips NEW_TASK and every URI grant flag, then starts it and finishes.
 */
package com.dalvevik.accessibility.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class JumpActivity extends Activity {

    private static final String EXTRA_INTENT_KEY = "extra_intent";

    private static final int URI_GRANT_FLAGS = Intent.FLAG_GRANT_READ_URI_PERMISSION
            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;

    public static void launch(Context context, Intent intent) {
        Intent i = new Intent(context, JumpActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(EXTRA_INTENT_KEY, intent);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Intent targetIntent = intent.getParcelableExtra(EXTRA_INTENT_KEY);
            if (targetIntent != null && isLaunchable(targetIntent)) {
                // With the grant flags cleared, the started activity gets no URI permissions
                // through these flags.
                targetIntent.setFlags(targetIntent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK & ~URI_GRANT_FLAGS);
                try {
                    startActivity(targetIntent);
                } catch (ActivityNotFoundException e) {
                    // Nothing provides the target; there is nothing to start.
                }
            }
        }
        finish();
    }

    /**
     * Passes when nothing resolves, when the target lives in another package, or when it is an
     * exported activity of this app; only unexported activities of this package are refused.
     */
    private boolean isLaunchable(Intent target) {
        ActivityInfo info = target.resolveActivityInfo(getPackageManager(), 0);
        return info == null || !getPackageName().equals(info.packageName) || info.exported;
    }
}
