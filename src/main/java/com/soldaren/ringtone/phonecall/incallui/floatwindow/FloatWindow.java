/*
 * Wraps WindowManager to add one view as a standalone window with configurable flags, gravity and
 * size. The setters return this for chaining and only affect the params built on the next show.
 * show builds fresh params, marks the window as showing and adds the view, retrying with another
 * window type if the first is refused. updateLayout applies edited params, and dismiss removes the
 * view and clears the showing state so show can add a view again.
 */
package com.soldaren.ringtone.phonecall.incallui.floatwindow;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatWindow {
    /**
     * Substrings searched for in a failed addView's exception text to pick the window type for the
     * retry.
     */
    private static final String permissionDeniedWindowType = "permission denied for window type";
    private static final String permissionDeniedThisWindowType = "permission denied for this window type";
    private boolean showing = false;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private Context context;
    /**
     * Default flags keep the screen on and let touches pass through; FloatTipsManager replaces
     * them via setFlags so its icon can be touched.
     */
    private int flags =
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
    private int gravity = Gravity.CENTER;
    private View view;

    public FloatWindow(Context context) {
        this.context = context;
    }

    // Retries with a permitted window type when the current one is refused
    private void addViewSafely() {
        try {
            windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The first message switches to the overlay type on Android O and later, or to
                // system alert before that; the second switches to toast; any other failure
                // retries with the type unchanged.
                if (e.toString().contains(permissionDeniedWindowType)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    }
                } else if (e.toString().contains(permissionDeniedThisWindowType)) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
                // Removes any partly added view before the second addView; a failure here, such as
                // the view not being attached, is only logged.
                try {
                    windowManager.removeViewImmediate(view);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                windowManager.addView(view, layoutParams);
            } catch (Exception e1) {
                e1.printStackTrace();
                showing = false;
            }
        }
    }

    public void dismiss() {
        try {
            if (!showing) {
                return;
            }

            // The flag is cleared before removal, so the window is marked hidden even when
            // removeViewImmediate throws.
            showing = false;
            if (windowManager != null && view != null) {
                windowManager.removeViewImmediate(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public boolean isShowing() {
        return showing;
    }

    public FloatWindow setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public FloatWindow setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public FloatWindow setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public FloatWindow show(View view) {
        if (!showing) {
            showing = true;
            this.view = view;
            // The window manager is fetched once and reused by later show, updateLayout and
            // dismiss calls.
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);

            // New params on every show, so positions set through updateLayout are not kept across
            // dismiss and show.
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.packageName = context.getPackageName();
            layoutParams.flags = flags;
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            layoutParams.format = PixelFormat.TRANSPARENT;
            layoutParams.gravity = gravity;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            layoutParams.width = width;
            layoutParams.height = height;
            addViewSafely();
        }
        return this;
    }

    /**
     * Callers pass the object from getLayoutParams after editing it; before the first show view is
     * null, so nothing happens.
     */
    public void updateLayout(WindowManager.LayoutParams params) {
        if (windowManager != null && view != null) {
            windowManager.updateViewLayout(view, params);
        }
    }
}
