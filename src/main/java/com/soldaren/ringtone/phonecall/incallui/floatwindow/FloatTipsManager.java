/*
 * Shows a draggable floating icon over other apps that brings InCallActivity to the front when
 * tapped. One shared instance builds a single FloatWindow on first use and keeps it. Each show
 * call puts a new ImageView in that window at the right edge, half the screen height down. The
 * view's touch listener moves the window with the finger and snaps it to the nearer side edge on
 * release. A tap launches the activity and then hides the window until show is called again.
 */
package com.soldaren.ringtone.phonecall.incallui.floatwindow;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soldaren.ringtone.phonecall.incallui.InCallActivity;
import com.soldaren.duoshow.R;

public class FloatTipsManager {

    /**
     * Created on the first show and kept for the life of the singleton; the touch listener and
     * hide read it, so both do nothing until show has run.
     */
    private FloatWindow floatWindow;

    @SuppressLint("ClickableViewAccessibility")
    private View createFloatView(@NonNull Context context) {
        ImageView imageView = new ImageView(context);

        int padding = (int) context.getResources().getDimension(R.dimen.float_tips_padding);

        imageView.setBackgroundResource(R.drawable.float_tips_bg);
        imageView.setImageResource(R.drawable.float_tips_icon);
        imageView.setPadding(padding, padding, padding, padding);
        // Dragging moves the window through its own layout params, since the view fills the
        // window; raw coordinates are used because they are screen-based rather than relative to
        // the moving view.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private boolean dragged;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragged = false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float y = event.getRawY();
                    float x = event.getRawX();
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
                        dragged = true;
                    }
                    if (floatWindow != null && floatWindow.isShowing()) {
                        WindowManager.LayoutParams params = floatWindow.getLayoutParams();
                        if (params != null) {
                            // Centres the icon under the finger: with START|TOP gravity, x and y
                            // are the window's top-left offset, so half the view size comes off,
                            // and y also loses the status bar height, e.g. rawY 500, a 100px view
                            // and a 60px bar give y = 500 - 50 - 60 = 390.
                            params.x = (int) x - v.getWidth() / 2;
                            params.y = (int) y - v.getHeight() / 2 - getStatusBarHeight(v.getContext());
                            floatWindow.updateLayout(params);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float y = event.getRawY();
                    float x = event.getRawX();
                    int screenWidth = getScreenWidth(v.getContext());

                    // Snap to the nearest horizontal screen edge
                    if (x > screenWidth / 2d) {
                        x = screenWidth;
                    } else {
                        x = 0;
                    }

                    if (floatWindow != null && floatWindow.isShowing()) {
                        WindowManager.LayoutParams params = floatWindow.getLayoutParams();
                        if (params != null) {
                            params.x = (int) x;
                            params.y = (int) y - v.getHeight() / 2 - getStatusBarHeight(v.getContext());
                            floatWindow.updateLayout(params);
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires on a tap; the release that ends a drag is turned into a cancel instead.
                if (event.getAction() == MotionEvent.ACTION_UP && dragged) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                if (context != null) {
                    Intent inCallIntent = new Intent(context, InCallActivity.class);
                    inCallIntent.putExtra("from_float_tips", true);
                    // The activity is launched through a PendingIntent; if that has been
                    // cancelled, the same intent is started directly from the view's context.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, inCallIntent, 0);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                        context.startActivity(inCallIntent);
                    }
                    // The icon goes away once tapped; show must be called again to bring it back.
                    hide();
                }
            }
        });

        return imageView;
    }

    /**
     * Returns 0 for a null context; on API 17 and later the real metrics are read, and if the
     * display query throws, the width of the new, unfilled metrics is returned.
     */
    private int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                wm.getDefaultDisplay().getRealMetrics(outMetrics);
            } else {
                wm.getDefaultDisplay().getMetrics(outMetrics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outMetrics.widthPixels;
    }

    /**
     * Same lookup as getScreenWidth but returns the height; show uses it to start the icon at
     * mid-height.
     */
    private int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                wm.getDefaultDisplay().getRealMetrics(outMetrics);
            } else {
                wm.getDefaultDisplay().getMetrics(outMetrics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outMetrics.heightPixels;
    }

    /**
     * 获取状态栏高度；
     *
     * @return 状态栏高度；
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks the size up by name in the platform's resources; if no such dimen exists the id is
        // 0 and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The instance is created when getInstance first touches InstanceHolder, and class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static FloatTipsManager instance = new FloatTipsManager();
    }

    private FloatTipsManager() {
    }

    public static FloatTipsManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Flags, size and gravity apply only on this first creation; later calls with another context
     * get the window built with the first one.
     */
    private FloatWindow getFloatWindow(@NonNull Context context) {
        if (floatWindow == null) {
            int size = (int) context.getResources().getDimension(R.dimen.float_tips_size);
            floatWindow = new FloatWindow(context)
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    .setSize(size, size)
                    .setGravity(Gravity.START | Gravity.TOP);
        }
        return floatWindow;
    }

    public void hide() {
        if (floatWindow != null && floatWindow.isShowing()) {
            floatWindow.dismiss();
        }
    }

    /**
     * Returns early for a null context or an icon already showing, so repeated calls never add a
     * second view.
     */
    public void show(Context context) {
        if (context == null) {
            return;
        }
        FloatWindow floatWindow = getFloatWindow(context);
        if (floatWindow.isShowing()) {
            return;
        }
        floatWindow.show(createFloatView(context));
        WindowManager.LayoutParams params = floatWindow.getLayoutParams();
        if (params != null) {
            // Position is set only after floatWindow.show because the layout params are created
            // there.
            params.x = getScreenWidth(context);
            params.y = getScreenHeight(context) / 2;
            floatWindow.updateLayout(params);
        }
    }
}
