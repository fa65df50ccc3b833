/*
 * Stand-in for the GDT (Tencent union) ad SDK, com.qq.e, used instead of the com.qq.e.union:union
 * AAR (its API version and Robolectric loading could not be matched here). Shared parts of the
 * placeholder ads: the main-thread poster, the plain coloured placeholder view, and the full-
 * screen dialog in which full-screen ads are shown.
 */
package com.qq.e.comm.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public final class StandInAdSupport {
    public static final int PLACEHOLDER_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);
    public static final int ERROR_NO_POS_ID = 4001;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static WeakReference<Activity> resumedActivity;
    private static boolean watching;

    private StandInAdSupport() {
    }

    /** Follows the app's resumed activity, where the SDK's own ad screen would open. */
    public static synchronized void watchActivities(Context context) {
        if (watching || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        watching = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        resumedActivity = new WeakReference<>(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        if (resumedActivity != null && resumedActivity.get() == activity) {
                            resumedActivity = null;
                        }
                    }
                });
    }

    public static Activity currentActivity() {
        return resumedActivity == null ? null : resumedActivity.get();
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static boolean invalidPosId(String posId) {
        return posId == null || posId.length() == 0;
    }

    public static View placeholderView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(PLACEHOLDER_COLOR);
        return view;
    }

    public static Dialog showFullScreen(Activity activity, View.OnClickListener onClick, final Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = placeholderView(activity);
        view.setOnClickListener(onClick);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClose.run();
            }
        });
        dialog.show();
        return dialog;
    }
}
