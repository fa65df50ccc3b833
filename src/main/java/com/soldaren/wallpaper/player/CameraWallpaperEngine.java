/*
 * Shows a live camera preview as the wallpaper through CameraProxy. The camera is opened when the
 * surface is created and released on screen-off or surface destruction. Preview is paused and
 * resumed with visibility. On API 21 and later, a camera-availability callback reopens the camera
 * when it becomes free and the preview is not running. pendingPreviewStart carries a user-present
 * event that arrived while the engine was hidden over to the next visible event.
 */
package com.soldaren.wallpaper.player;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.SurfaceHolder;

import com.soldaren.wallpaper.parser.CameraProxy;
import com.soldaren.wallpaper.parser.WallpaperLog;

import java.io.IOException;

public class CameraWallpaperEngine extends BaseWallpaperEngine {
    private static final String TAG3 = "CameraWallpaperEngine";
    /**
     * Set true once openCamera succeeds and false only when it throws. The availability callback
     * checks it before starting the preview.
     */
    private boolean previewRunning = false;
    private CameraProxy cameraController;
    private CameraManager.AvailabilityCallback availabilityCallback;
    /**
     * Set when the screen is opened while the engine is not visible, and cleared on screen-off or
     * when the deferred start runs in onVisibilityChanged.
     */
    private boolean pendingPreviewStart;

    public CameraWallpaperEngine(WallpaperService service){
        super(service);
        cameraController = new CameraProxy(service);
    }

    private void registerCameraCallback() {
        // CameraManager.AvailabilityCallback exists only from LOLLIPOP, so older devices get no
        // automatic restart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            availabilityCallback = new CameraManager.AvailabilityCallback() {
                @Override
                public void onCameraAvailable(@NonNull String cameraId) {
                    super.onCameraAvailable(cameraId);
                    WallpaperLog.d2(TAG3, "onCameraAvailable : camera id - " + cameraId);
                    // For example, when another app closes the camera, this reopens it for the
                    // wallpaper unless a preview is already running.
                    if (!previewRunning) {
                        WallpaperLog.d2(TAG3, "onCameraAvailable: start camera preview !");
                        startCameraPreview();
                    }
                }

                @Override
                public void onCameraUnavailable(@NonNull String cameraId) {
                    super.onCameraUnavailable(cameraId);
                    WallpaperLog.d2(TAG3, "onCameraUnavailable : camera id - " + cameraId);
                }
            };
            CameraManager manager = (CameraManager) service.getSystemService(Context.CAMERA_SERVICE);
            // Callbacks are posted to the main-thread handler, so they run on the main looper
            // rather than on a binder thread.
            manager.registerAvailabilityCallback(availabilityCallback, new Handler(Looper.getMainLooper()));
        }
    }

    /**
     * Opens the camera, attaches the surface and starts the preview only when the engine is
     * visible. If opening fails, the camera is released and the method stops. A failure in
     * setPreviewDisplay is only logged, and the method goes on.
     */
    private void startCameraPreview() {
        WallpaperLog.d2(TAG3, "startCameraPreview: ");
        SurfaceHolder surfaceHolder = getSurfaceHolder();
        // Without a holder there is no surface to draw into, so nothing is opened.
        if (surfaceHolder == null) {
            return;
        }
        if (cameraController != null) {
            try {
                WallpaperLog.d2(TAG3, "startCameraPreview: open camera ");
                cameraController.openCamera();
                previewRunning = true;
            } catch (Exception e) {
                e.printStackTrace();
                WallpaperLog.e(TAG3, "startCameraPreview: open camera error msg - " + e.getMessage());
                previewRunning = false;
                stopCameraPreview();
                return;
            }
            try {
                WallpaperLog.d2(TAG3, "startCameraPreview: setPreviewDisplay");
                cameraController.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG3, "startCameraPreview: set preview error msg - " + e.getMessage());
            }
            // While hidden, the camera stays open with the display attached. A later
            // onVisibilityChanged(true) calls startPreview on it.
            if (isVisible()) {
                try {
                    WallpaperLog.d2(TAG3, "startCameraPreview: startPreview");
                    cameraController.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    WallpaperLog.e(TAG3, "startCameraPreview : error msg - " + e.getMessage());
                }
            }
        }
    }

    /**
     * Stopping here releases the camera completely, which differs from the stopPreview used when
     * the engine is only hidden.
     */
    private void stopCameraPreview() {
        WallpaperLog.d2(TAG3, "stopCameraPreview: ");
        if (cameraController != null) {
            cameraController.releaseCamera();
        }
    }

    /**
     * Mirrors registerCameraCallback. The null check makes repeated calls no-ops.
     */
    private void unregisterCameraCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (availabilityCallback != null) {
                CameraManager manager = (CameraManager) service.getSystemService(Context.CAMERA_SERVICE);
                manager.unregisterAvailabilityCallback(availabilityCallback);
                availabilityCallback = null;
            }
        }
    }

    @Override
    protected void onScreenLock() {
        super.onScreenLock();
        WallpaperLog.d2(TAG3, "onScreenLock: ");
        // Clearing the pending flag means a later visible event resumes the preview on the
        // controller instead of reopening the camera.
        stopCameraPreview();
        pendingPreviewStart = false;
    }

    @Override
    protected void onScreenOpen() {
        super.onScreenOpen();
        WallpaperLog.d2(TAG3, "onScreenOpen: ");
        // When visible, the camera is reopened now. Otherwise the start waits for
        // onVisibilityChanged(true).
        boolean visible = isVisible();
        if (visible) {
            startCameraPreview();
        } else {
            pendingPreviewStart = true;
        }
    }

    @Override
    protected void onScreenUnlock() {
        super.onScreenUnlock();
        WallpaperLog.d2(TAG3, "onScreenUnlock: ");
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        WallpaperLog.d2(TAG3, "onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WallpaperLog.d2(TAG3, "onDestroy: ");
    }

    @Override
    protected boolean needsScreenReceiver() {
        // Makes the base class register the screen receiver in onSurfaceCreated.
        return true;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        WallpaperLog.d2(TAG3, "onVisibilityChanged: " + visible);
        try {
            if (visible) {
                // A pending screen-open causes a full reopen. Otherwise the preview is resumed on
                // the already-open camera. Hiding only stops the preview and keeps the camera
                // open.
                if (pendingPreviewStart) {
                    pendingPreviewStart = false;
                    WallpaperLog.d2(TAG3, "onVisibilityChanged: first open screen");
                    startCameraPreview();
                } else {
                    cameraController.startPreview();
                }
            } else {
                cameraController.stopPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            WallpaperLog.e(TAG3, "onVisibilityChanged: stop or start preview error - " + e.getMessage());
            stopCameraPreview();
            startCameraPreview();
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        super.onSurfaceChanged(surfaceHolder, format, width, height);
        WallpaperLog.d2(TAG3, "onSurfaceChanged: ");
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        WallpaperLog.d2(TAG3, "onSurfaceCreated: ");
        // Callback results arrive later through the main-thread handler, so startCameraPreview
        // runs first. A successful open sets previewRunning, so a later availability report does
        // not reopen the camera.
        registerCameraCallback();
        startCameraPreview();
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        WallpaperLog.d2(TAG3, "onSurfaceDestroyed: ");
        // The callback is removed before the camera is released, because releasing makes the
        // camera available, and onCameraAvailable would otherwise try to reopen it.
        unregisterCameraCallback();
        stopCameraPreview();
    }

    @Override
    public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
        super.onSurfaceRedrawNeeded(holder);
        WallpaperLog.d2(TAG3, "onSurfaceRedrawNeeded : ");
    }
}
