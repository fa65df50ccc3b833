/*
 * Base class for the wallpaper engines. It keeps the owning service and, when a subclass returns
 * true from needsScreenReceiver, listens for screen-off, screen-on and user-present broadcasts
 * from surface creation until surface destruction, passing them to overridable hooks.
 * setFixedSize2 uses reflection on WallpaperService.Engine's hidden fields to allow a fixed
 * surface size and to center the window. The remaining overrides only delegate to super, so
 * subclasses can extend them and call super.
 */
package com.soldaren.wallpaper.player;

import android.app.WallpaperColors;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.soldaren.wallpaper.parser.WallpaperLog;

import java.lang.reflect.Field;

/**
 * 由于WallpaperService.Engine类的大部分接口和字段均采用了private/default修饰，只能通过反射修改。
 */
public abstract class BaseWallpaperEngine extends WallpaperService.Engine {
    private static final String TAG = "BaseWallpaperEngine";
    /**
     * The owning service. It is the Context for registering broadcast receivers, and subclasses
     * use it for system services and settings.
     */
    protected final WallpaperService service;
    /**
     * Non-null only between registerScreenReceiver and unregisterScreenReceiver. It is nulled on
     * unregister, so the next registration builds a fresh receiver.
     */
    private BroadcastReceiver screenReceiver;

    public BaseWallpaperEngine(WallpaperService service) {
        // Engine is an inner class of WallpaperService, so the enclosing instance has to be
        // supplied through this qualified super call.
        service.super();
        this.service = service;
    }

    private void registerScreenReceiver() {
        // An existing receiver is reused, but it is registered again on every call, so each call
        // must be matched by one unregisterScreenReceiver.
        if (screenReceiver == null) {
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    WallpaperLog.d2(TAG, "registerScreenLockListener : Action = " + action);
                    // Intents without an action are ignored.
                    if (action == null) {
                        return;
                    }
                    // SCREEN_OFF maps to onScreenLock and SCREEN_ON maps to onScreenUnlock.
                    // USER_PRESENT, sent once the keyguard is dismissed, maps to onScreenOpen.
                    if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                        onScreenLock();
                    } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                        onScreenUnlock();
                    } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                        onScreenOpen();
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        service.registerReceiver(screenReceiver, filter);
    }

    /**
     * Does nothing when no receiver is registered, so it can run on every surface destruction.
     */
    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            service.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * These default hooks only log; subclasses override them and call super.
     */
    protected void onScreenLock() {
        WallpaperLog.d2(TAG, "onScreenLock");
    }

    protected void onScreenOpen() {
        WallpaperLog.d2(TAG, "onScreenOpen");
    }

    protected void onScreenUnlock() {
        WallpaperLog.d2(TAG, "onScreenUnlock");
    }

    /**
     * Defaults to false, so a plain subclass never registers the screen receiver.
     */
    protected boolean needsScreenReceiver() {
        return false;
    }

    /**
     * Every failure, such as a field that is not found or not accessible, is caught and logged. In
     * that case the surface size or gravity may stay unchanged, and the caller is not told.
     */
    protected void setFixedSize2(int width, int height) {
        WallpaperLog.d2(TAG, "setFixedSize: width = " + width + "  height = " + height);
        try {
            Class<?> baseEngineClazz = getClass();
            // 遍历父类找到Engine类对象
            while (!baseEngineClazz.getName().equals(WallpaperService.Engine.class.getName())) {
                baseEngineClazz = baseEngineClazz.getSuperclass();
                if (baseEngineClazz == null || baseEngineClazz.getName().equals(Object.class.getName())) {
                    break;
                }
            }
            // 设置mFixedSizeAllowed字段后才可以设置视频固定大小
            Field declaredField = baseEngineClazz.getDeclaredField("mFixedSizeAllowed");
            declaredField.setAccessible(true);
            declaredField.set(this, true);
            // 获取现在需要设置大小的surfaceHolder对象
            SurfaceHolder surfaceHolder = getSurfaceHolder();
            surfaceHolder.setFixedSize(width, height);
            // 控制视频居中
            Field mLayout = baseEngineClazz.getDeclaredField("mLayout");
            mLayout.setAccessible(true);
            Class<WindowManager.LayoutParams> layoutParamsClazz = WindowManager.LayoutParams.class;
            Field gravity = layoutParamsClazz.getDeclaredField("gravity");
            Object obj = mLayout.get(this);
            gravity.set(obj, Gravity.CENTER);
        } catch (Exception e) {
            WallpaperLog.e(TAG, "setFixedSize: " + e.getMessage());
        }
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return super.getSurfaceHolder();
    }

    @Override
    public boolean isVisible() {
        return super.isVisible();
    }

    @Override
    public boolean isPreview() {
        return super.isPreview();
    }

    @Override
    public void setTouchEventsEnabled(boolean enabled) {
        super.setTouchEventsEnabled(enabled);
    }

    @Override
    public void setOffsetNotificationsEnabled(boolean enabled) {
        super.setOffsetNotificationsEnabled(enabled);
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
            float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
                yPixelOffset);
    }

    @Override
    public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        return super.onCommand(action, x, y, z, extras, resultRequested);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        // Registration happens only after super has set up the surface. It is paired with the
        // unregister in onSurfaceDestroyed.
        if (needsScreenReceiver()) {
            registerScreenReceiver();
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
    }

    @Override
    public void onSurfaceRedrawNeeded(SurfaceHolder surfaceHolder) {
        super.onSurfaceRedrawNeeded(surfaceHolder);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        // Runs after super so that the hooks stay live until the surface is gone.
        unregisterScreenReceiver();
    }

    @Override
    public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
        super.onDesiredSizeChanged(desiredWidth, desiredHeight);
    }

    @Override
    @Nullable
    public WallpaperColors onComputeColors() {
        return super.onComputeColors();
    }

    @Override
    public void onApplyWindowInsets(WindowInsets insets) {
        super.onApplyWindowInsets(insets);
    }

    @Override
    public int getDesiredMinimumWidth() {
        return super.getDesiredMinimumWidth();
    }

    @Override
    public int getDesiredMinimumHeight() {
        return super.getDesiredMinimumHeight();
    }

    @Override
    public void notifyColorsChanged() {
        super.notifyColorsChanged();
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
    }
}
