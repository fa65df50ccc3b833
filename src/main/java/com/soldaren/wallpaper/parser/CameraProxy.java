/*
 * Wraps one android.hardware.Camera for a preview that refocuses itself every second. openCamera
 * opens the camera at cameraId and reads its CameraInfo. initConfig then sets flash, focus and
 * formats and picks preview and picture sizes near the screen's aspect ratio, after which the
 * display orientation is set. Callers attach a SurfaceHolder or SurfaceTexture, optionally a
 * buffered preview callback, and call startPreview. That starts a main-looper timer that requests
 * autofocus until stopPreview or releaseCamera stops it. handleZoom and takePicture use the camera
 * and cached parameters without null checks, so openCamera must run first.
 */
package com.soldaren.wallpaper.parser;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 相机控制类
 */
public class CameraProxy implements Camera.AutoFocusCallback {

    private static final String TAG = "CameraProxy";

    /**
     * Null before openCamera and after releaseCamera; most public methods check it and then do
     * nothing.
     */
    private Camera camera;
    /**
     * Read once in initConfig; handleZoom edits and writes back this copy, while focusOnPoint
     * reads a fresh copy from the camera.
     */
    private Camera.Parameters parameters;
    /**
     * Stays 0 or 1, since switchCamera flips only the lowest bit starting from 0.
     */
    private int cameraId = 0;
    private Context context;
    private int pictureRotation = 0; // 照片旋转方向

    private Camera.PreviewCallback previewCallback;
    /**
     * Single reusable NV21 frame buffer that setPreviewCallback hands to the camera.
     */
    public byte[] previewBuffer;
    private int previewWidth;
    private int previewHeight;
    private float previewScale;

    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    /**
     * Non-null only from startPreview until the focus timer is stopped.
     */
    private AutoFocusHandler autoFocusHandler;

    public CameraProxy(Context c) {
        context = c;
        initDefaultPreviewSize();
    }

    // 请求相机自动对焦
    private void requestAutoFocus() {
        // Runs on each timer tick; if the camera is gone or autoFocus throws, the timer is stopped
        // so later ticks do not retry.
        try {
            if (camera != null) {
                camera.autoFocus(this);
            } else {
                stopAutoFocusTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            WallpaperLog.d2(TAG, "autoFocus: error msg - " + e.getMessage());
            stopAutoFocusTimer();
        }
    }

    /**
     * Picks the size whose height/width ratio is nearest previewScale; a strictly smaller ratio
     * gap wins, and on an exact tie the width nearer previewWidth wins. Index 0 is kept when
     * nothing beats the starting threshold, and an empty list throws, which initConfig catches.
     * Example with previewWidth 1920 and previewScale 0.5625: 1280x720 has gap 0 and width gap
     * 640, then 1920x1080 ties at gap 0 with width gap 0 and replaces it.
     */
    private Camera.Size chooseOptimalSize(List<Camera.Size> sizeList) {
        float curScale = previewScale;
        int curWidth = previewWidth;
        int selected = 0;
        for (int i = 0; i < sizeList.size(); i++) {
            Camera.Size size = sizeList.get(i);
            WallpaperLog.d2(TAG, "SupportedPreviewSize, width: " + size.width + ", height: " + size.height);
            float scale = size.height * 1.0f / size.width;
            float scaleDiff = Math.abs(scale - previewScale);
            int compare = Float.compare(scaleDiff, curScale);
            if (compare == 0) {
                if (Math.abs(size.width - previewWidth) < curWidth) {
                    curWidth = Math.abs(size.width - previewWidth);
                    selected = i;
                    curScale = scaleDiff;
                }
            } else if (compare < 0) {
                curWidth = Math.abs(size.width - previewWidth);
                selected = i;
                curScale = scaleDiff;
            }
        }
        return sizeList.get(selected);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void initConfig() {
        WallpaperLog.d2(TAG, "initConfig");
        // Only the final setParameters applies anything, so an exception before it leaves the
        // device unchanged while the parameters and preview size fields may already hold new
        // values; it is logged and swallowed.
        try {
            parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                // 关闭闪光灯
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                // 设置自动对焦
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPictureFormat(ImageFormat.JPEG);
            // 设置相机曝光与默认值一致
            parameters.setExposureCompensation(0);
            // 设置预览大小，按屏幕比例选取最接近的尺寸
            List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
            Camera.Size size = chooseOptimalSize(previewSizeList);
            // Set before the picture size is chosen, so picture widths are compared against the
            // chosen preview width.
            previewWidth = size.width;
            previewHeight = size.height;
            parameters.setPreviewSize(previewWidth, previewHeight);
            WallpaperLog.d2(TAG, "previewWidth: " + previewWidth + ", previewHeight: " + previewHeight);

            // 实际生成照片大小
            List<Camera.Size> pictureSizeList = parameters.getSupportedPictureSizes();
            Camera.Size pictureSize = chooseOptimalSize(pictureSizeList);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            WallpaperLog.d2(TAG, "pictureWidth: " + pictureSize.width + ", pictureHeight: " + pictureSize.height);

            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            WallpaperLog.e(TAG, "initConfig: error msg - " + e.getMessage());
        }
    }

    /**
     * Swaps the display dimensions: a portrait 1080x1920 display gives previewWidth 1920,
     * previewHeight 1080 and previewScale 0.5625.
     */
    private void initDefaultPreviewSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        previewWidth = dm.heightPixels;
        previewHeight = dm.widthPixels;
        previewScale = previewHeight * 1.0f / previewWidth;
        WallpaperLog.d2(TAG, "default preview size : scale - " + previewScale + " , width - " + previewWidth + " , height - " + previewHeight);
    }

    private void stopAutoFocusTimer() {
        if (autoFocusHandler != null) {
            autoFocusHandler.stop();
            autoFocusHandler = null;
        }
    }

    // 根据相机方向及设备方向更新预览画面
    private void updateDisplayOrientation() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null && camera != null && cameraInfo != null) {
            int deviceRotation = 0;
            switch (manager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    deviceRotation = 0;
                    break;
                case Surface.ROTATION_90:
                    deviceRotation = 90;
                    break;
                case Surface.ROTATION_180:
                    deviceRotation = 180;
                    break;
                case Surface.ROTATION_270:
                    deviceRotation = 270;
                    break;
            }
            int displayRotation;
            // Back camera: orientation 90 at ROTATION_90 gives 0; the +360 keeps the result
            // non-negative.
            if (cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // 后置camera
                displayRotation = (cameraInfo.orientation - deviceRotation + 360) % 360;
            } else {
                // 前置camera
                displayRotation = (cameraInfo.orientation + deviceRotation) % 360;
                // The front preview is mirrored, so the angle is negated: orientation 270 at
                // ROTATION_0 gives 270, then 90.
                displayRotation = (360 - displayRotation) % 360;
            }
            camera.setDisplayOrientation(displayRotation);
        }
    }

    // 根据设备方向更新照片旋转角度
    private void updatePictureRotation(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Rounds to the nearest multiple of 90, so 44 becomes 0, 45 becomes 90 and 350 becomes
        // 360, which % 360 below folds back; a back camera at 90 with reading 350 gives 90.
        orientation = (orientation + 45) / 90 * 90;
        int rotation;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (cameraInfo.orientation - orientation + 360) % 360;
        } else { // 后置camera
            rotation = (cameraInfo.orientation + orientation) % 360;
        }
        WallpaperLog.d2(TAG, "picture rotation: " + rotation);
        pictureRotation = rotation;
    }

    // 点触控制聚焦
    public void focusOnPoint(int x, int y, int width, int height) {
        WallpaperLog.d2(TAG, "touch point (" + x + ", " + y + ")");
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumFocusAreas() > 0) {
            int focusSize = Math.min(width, height) >> 3;
            int left = (x - focusSize) * 2000 / width - 1000;
            int top = (y - focusSize) * 2000 / height - 1000;
            int right = (x + focusSize) * 2000 / width - 1000;
            int bottom = (y + focusSize) * 2000 / height - 1000;
            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;

            WallpaperLog.d2(TAG, "focus area (" + left + ", " + top + ", " + right + ", " + bottom + ")");
            List<Camera.Area> focusAreas = new ArrayList<>();
            focusAreas.add(new Camera.Area(new Rect(left, top, right, bottom), 600));
            params.setFocusAreas(focusAreas);
        }

        try {
            // Cancels any running focus so the autoFocus that follows uses the new area; failures
            // are only printed.
            camera.cancelAutoFocus();
            camera.setParameters(params);
            camera.autoFocus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public int getPictureRotation() {
        return pictureRotation;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void handleZoom(boolean isZoomIn) {
        // Moves one step held within 0..maxZoom; a request at a limit reapplies the same value.
        if (parameters.isZoomSupported()) {
            int maxZoom = parameters.getMaxZoom();
            int zoom = parameters.getZoom();
            if (isZoomIn) {
                if (zoom < maxZoom) {
                    zoom++;
                }
            } else if (zoom > 0) {
                zoom--;
            }
            WallpaperLog.d2(TAG, "handleZoom: zoom: " + zoom);

            parameters.setZoom(zoom);
            camera.setParameters(parameters);
        } else {
            WallpaperLog.i(TAG, "zoom not supported");
        }
    }

    public boolean isFrontCamera() {
        return cameraInfo != null && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * cameraInfo must be read before updateDisplayOrientation, which uses its facing and
     * orientation; preview and the focus timer are not started here.
     */
    public void openCamera() {
        WallpaperLog.d2(TAG, "openCamera cameraId: " + cameraId);
        camera = Camera.open(cameraId);
        Camera.getCameraInfo(cameraId, cameraInfo);
        initConfig();
        updateDisplayOrientation();
        WallpaperLog.d2(TAG, "openCamera enable mOrientationEventListener");
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        WallpaperLog.d2(TAG, "onAutoFocus: " + success);
    }

    public void releaseCamera() {
        // The timer stops first, then each teardown step runs in its own try so one failure does
        // not skip the rest.
        stopAutoFocusTimer();
        if (camera != null) {
            try {
                camera.setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
                WallpaperLog.e(TAG, "releaseCamera: release set null preview display error - " + e.getMessage());
            }
            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
                WallpaperLog.e(TAG, "releaseCamera: stop preview error - " + e.getMessage());
            }
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
                WallpaperLog.e(TAG, "releaseCamera: release camera error - " + e.getMessage());
            }
            camera = null;
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            previewCallback = callback;
            // NV21 takes 12 bits per pixel, so 1920x1080 needs 3,110,400 bytes; the buffer is
            // reallocated only when this size changes.
            int bufferSize = previewWidth * previewHeight * 3 / 2;
            if (previewBuffer == null || previewBuffer.length != bufferSize) {
                previewBuffer = new byte[bufferSize];
            }
            // Only one buffer is queued, and frames are dropped while none is queued, so the
            // callback must return previewBuffer through addCallbackBuffer to keep getting frames.
            camera.addCallbackBuffer(previewBuffer);
            camera.setPreviewCallbackWithBuffer(previewCallback);
        }
    }

    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            camera.setPreviewDisplay(holder);
        }
    }

    public void setPreviewTexture(SurfaceTexture surfaceTexture) throws IOException {
        if (camera != null) {
            camera.setPreviewTexture(surfaceTexture);
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
            autoFocusHandler = new AutoFocusHandler(this);
            autoFocusHandler.start();
        }
    }

    public void stopPreview() {
        stopAutoFocusTimer();
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void switchCamera() {
        // releaseCamera cleared the display and timer, so the caller must attach the surface and
        // call startPreview again.
        cameraId ^= 1;
        releaseCamera();
        openCamera();
    }

    public void takePicture(Camera.PictureCallback callback) {
        camera.takePicture(null, null, callback);
    }

    // 定时进行相机自动对焦
    private static class AutoFocusHandler extends Handler {

        /**
         * Weak, so messages queued on the main looper do not keep the CameraProxy reachable.
         */
        private WeakReference<CameraProxy> cameraRef;
        private final int intervalMs = 1000;

        public AutoFocusHandler(CameraProxy c) {
            // requestAutoFocus therefore always runs on the main thread.
            super(Looper.getMainLooper());
            cameraRef = new WeakReference<>(c);
        }

        public void start() {
            sendEmptyMessageDelayed(1, intervalMs);
        }

        public void stop() {
            removeCallbacksAndMessages(null);
            cameraRef.clear();
            cameraRef = null;
        }

        @Override
        public void handleMessage(Message what) {
            super.handleMessage(what);
            if (cameraRef == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            CameraProxy c = cameraRef.get();
            if (c == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            c.requestAutoFocus();
            sendEmptyMessageDelayed(1, intervalMs);
        }
    }
}
