/*
 * Wraps one android.hardware.Camera for a preview screen. The constructor guesses a preview size
 * from the display. openCamera opens the current camera id, applies flash, focus, format and size
 * settings, and sets the display orientation. The caller then attaches a SurfaceHolder or
 * SurfaceTexture and calls startPreview, after which a main-thread handler requests autofocus once
 * a second until stopPreview, releaseCamera or a focus error ends it. Preview size, aspect ratio,
 * camera info and the cached parameters are shared state that openCamera fills and that the size
 * search, buffer sizing, zoom and orientation code read, so openCamera must come before the other
 * calls.
 */
package com.soldaren.ringtone.show.ui;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.soldaren.ringtone.util.AppLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 相机代理
 *
 */
public class CameraProxy implements Camera.AutoFocusCallback {

    private static final String TAG = "CameraProxy";

    private Context context;

    /**
     * Filled by openCamera for the opened id; until then it holds a default CameraInfo whose
     * facing is the back value, so isFrontCamera reports false before any camera is opened.
     */
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    /**
     * These start as the display size, with the width taken from the screen height, and are
     * replaced by the preview size chosen in initConfig; aspectRatio keeps the display-based value
     * and is never recomputed.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * switchCamera toggles this between 0 and 1.
     */
    private int cameraId = 0;
    private float aspectRatio;

    private Camera mCamera;

    /**
     * initConfig reads these parameters and handleZoom reuses them, so zoom changes build on this
     * cached copy rather than on fresh values from the camera.
     */
    private Camera.Parameters mParameters;

    /**
     * 预览回调
     */
    private Camera.PreviewCallback previewCallback;

    /**
     * 自动对焦管理
     */
    private AutoFocusHandler autoFocusHandler;

    /**
     * 图片旋转方向
     */
    private int pictureRotation = 0;

    /**
     * NV21 frame buffer handed to the camera by setPreviewCallback; it is kept and reused across
     * calls unless a larger preview size needs a bigger one.
     */
    public byte[] previewBuffer;

    public CameraProxy(final Context context) {
        this.context = context;
        // The display-based size is only the reference that findBestSize measures candidates
        // against; openCamera replaces it.
        initPreviewSize();
    }

    /**
     * 实现AutoFocusCallback接口
     *
     * @param success 自动对焦是否成功
     * @param camera  相机
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        AppLog.logDebug(TAG, "onAutoFocus: " + success);
    }

    private void initPreviewSize() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Width takes the display height and height takes the display width, so aspectRatio has
        // the same height-over-width form that findBestSize computes for each camera size; a 1080
        // by 2340 display gives width 2340, height 1080 and a ratio of about 0.4615.
        previewWidth = displayMetrics.heightPixels;
        previewHeight = displayMetrics.widthPixels;
        aspectRatio = (previewHeight * 1.0f) / previewWidth;
        AppLog.logDebug(TAG, "default preview size : scale - " + aspectRatio + " , width - "
                + previewWidth + " , height - " + previewHeight);
    }

    private void initConfig() {
        AppLog.logDebug(TAG, "initConfig");
        try {
            // Any failure here, including a null or empty size list, is caught below;
            // setParameters runs only if every earlier step succeeds, but previewWidth and
            // previewHeight may already hold the new size.
            mParameters = mCamera.getParameters();
            //闪光灯相关设置
            List<String> flashModes = mParameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            //对焦相关设置
            List<String> focusModes = mParameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            //设置预览格式
            mParameters.setPreviewFormat(ImageFormat.NV21);
            //设置成像格式
            mParameters.setPictureFormat(ImageFormat.JPEG);
            mParameters.setExposureCompensation(0);
            // 设置预览尺寸
            Camera.Size size = findBestSize(mParameters.getSupportedPreviewSizes());
            // Storing the chosen preview size here changes the reference width for the following
            // picture-size search, while aspectRatio stays the display ratio.
            previewWidth = size.width;
            previewHeight = size.height;
            mParameters.setPreviewSize(previewWidth, previewHeight);

            AppLog.logDebug(TAG, "previewWidth: " + previewWidth + ", previewHeight: " + previewHeight);

            // 设置成像尺寸
            size = findBestSize(mParameters.getSupportedPictureSizes());
            mParameters.setPictureSize(size.width, size.height);
            AppLog.logDebug(TAG, "pictureWidth: " + size.width + ", pictureHeight: " + size.height);

            // None of the settings above take effect until this call.
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError(TAG, "initConfig: error msg - " + e.getMessage());
        }
    }

    /********* 相机基本操作 ==========*/

    public void openCamera() {
        AppLog.logDebug(TAG, "openCamera cameraId: " + cameraId);
        // Camera.open throws if the id does not exist or the camera is in use; nothing here
        // catches it, so the exception reaches the caller.
        mCamera = Camera.open(cameraId);
        Camera.getCameraInfo(cameraId, cameraInfo);
        // Camera info must be filled before updateDisplayOrientation reads its facing and
        // orientation.
        initConfig();
        updateDisplayOrientation();
        AppLog.logDebug(TAG, "openCamera enable mOrientationEventListener");
    }


    /**
     * Returns the candidate whose height/width ratio is closest to aspectRatio, breaking ties by
     * the smaller distance of its width from previewWidth. Because bestRatio starts at aspectRatio
     * itself, a candidate is taken only when its ratio difference is below that value, and
     * otherwise the first list entry is returned. With ratio 0.5625 and width 1920, 1920x1080 has
     * difference 0 and offset 0, and a later 1280x720 also has difference 0 but offset 640, so
     * 1920x1080 is kept.
     */
    private Camera.Size findBestSize(List<Camera.Size> supportedPreviewSizes) {
        Camera.Size bestSize = null;
        float bestRatio = aspectRatio;
        int bestWidthOffset = previewWidth;
        for (int i = 0; i < supportedPreviewSizes.size(); i++) {
            Camera.Size s = supportedPreviewSizes.get(i);
            AppLog.logDebug(TAG, "SupportedPreviewSize, " + "width: " + s.width + ", height: " + s
                    .height);
            // Float.compare below treats only exactly equal differences as a tie.
            float previewScale = Math.abs((s.height * 1.0f) / (s.width) - aspectRatio);
            int compare = Float.compare(previewScale, bestRatio);
            if (compare == 0) {
                if (Math.abs(s.width - previewWidth) < bestWidthOffset) {
                    bestSize = s;
                    bestWidthOffset = Math.abs(s.width - previewWidth);
                }
            } else if (compare < 0) {
                bestRatio = previewScale;
                bestSize = s;
                bestWidthOffset = Math.abs(s.width - previewWidth);
            }
        }
        if (bestSize == null) {
            bestSize = supportedPreviewSizes.get(0);
        }
        return bestSize;
    }

    /**
     * 调整相机的显示角度
     * 相机预览的旋转角度需要单独处理，
     * 例如拍出来时一个侧着的图片，需要旋转90度
     */
    private void updateDisplayOrientation() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            if (mCamera == null) {
                return;
            }
            if (cameraInfo == null) {
                return;
            }
            int degree = 0;
            // The switch turns this into degrees; any value outside the four constants leaves
            // degree at 0.
            int rotation = wm.getDefaultDisplay().getRotation();
            switch (rotation) {
                // 一共四个角度，横向两个，纵向两个角度
                case Surface.ROTATION_0:
                    degree = 0;
                    break;
                case Surface.ROTATION_90:
                    degree = 90;
                    break;
                case Surface.ROTATION_180:
                    degree = 180;
                    break;
                case Surface.ROTATION_270:
                    degree = 270;
                    break;
            }
            int orientation;
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The front preview is mirrored, so the sum is taken and then subtracted from 360:
                // sensor orientation 270 at ROTATION_0 gives 270, then 90.
                orientation = (cameraInfo.orientation + degree) % 360;
                orientation = (360 - orientation) % 360;
            } else {  // back-facing
                // For sensor orientation 90 at ROTATION_90 this gives (90 - 90 + 360) % 360 = 0;
                // the added 360 keeps the result non-negative.
                orientation = (cameraInfo.orientation - degree + 360) % 360;
            }
            mCamera.setDisplayOrientation(orientation);
        }
    }

    /**
     * 获取相机
     */
    public Camera getCamera() {
        return mCamera;
    }

    /**
     * 设置相机预览显示
     *
     * @param surfaceHolder
     * @throws IOException
     */
    public void setPreviewDisplay(final SurfaceHolder surfaceHolder) throws IOException {
        // Does nothing when no camera is open, so it has to be called after openCamera.
        if (mCamera != null) {
            mCamera.setPreviewDisplay(surfaceHolder);
        }
    }

    /**
     * 设置SurfaceTexture预览
     *
     * @param surfaceTexture
     */
    public void setPreviewTexture(final SurfaceTexture surfaceTexture) throws IOException {
        if (mCamera != null) {
            mCamera.setPreviewTexture(surfaceTexture);
        }
    }

    /**
     * 开始预览
     */
    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
            // Cancelling the old handler first keeps only one once-a-second focus loop alive when
            // startPreview is called repeatedly.
            if (autoFocusHandler != null) {
                autoFocusHandler.cancel();
            }
            autoFocusHandler = new AutoFocusHandler(this);
            autoFocusHandler.start();
        }
    }

    /**
     * 设置预览回调
     *
     * @param previewCallback
     */
    public void setPreviewCallback(final Camera.PreviewCallback previewCallback) {
        if (mCamera != null) {
            // The callback is recorded only while a camera is open; with no camera it is dropped.
            this.previewCallback = previewCallback;
            // NV21 uses 12 bits per pixel, so a 1920x1080 preview needs 1920 * 1080 * 3 / 2 =
            // 3,110,400 bytes; the existing buffer is kept when it is already large enough.
            int bufferSize = previewWidth * previewHeight * 3 / 2;
            if (this.previewBuffer == null || this.previewBuffer.length < bufferSize) {
                this.previewBuffer = new byte[bufferSize];
            }
            // With setPreviewCallbackWithBuffer the camera delivers frames only into queued
            // buffers, so the callback must pass this single buffer back through addCallbackBuffer
            // to keep receiving frames.
            mCamera.addCallbackBuffer(previewBuffer);
            mCamera.setPreviewCallbackWithBuffer(this.previewCallback);
        }
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        // The focus loop is stopped before the preview so that no autoFocus request is made on a
        // stopped preview.
        if (autoFocusHandler != null) {
            autoFocusHandler.cancel();
            autoFocusHandler = null;
        }

        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }


    /**
     * 释放相机资源
     */
    public void releaseCamera() {
        // The loop is cancelled first, so requestAutoFocus cannot reach the camera once it is
        // released below.
        if (autoFocusHandler != null) {
            autoFocusHandler.cancel();
            autoFocusHandler = null;
        }
        AppLog.logDebug(TAG, "releaseCamera : ");
        if (mCamera != null) {
            // Each teardown step has its own try, so a failure in one still lets the later steps,
            // release above all, run.
            try {
                mCamera.setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.logError(TAG, "releaseCamera: release set null preview display error - " + e
                        .getMessage());
            }
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logError(TAG, "releaseCamera: stop preview error - " + e.getMessage());
            }
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logError(TAG, "releaseCamera: release camera error - " + e.getMessage());
            }

            // Clearing the field makes the null checks in the other methods skip their work until
            // openCamera runs again.
            mCamera = null;
        }
    }

    /**
     * 切换相机
     */
    public void switchCamera() {
        // XOR with 1 toggles between ids 0 and 1; the preview is not restarted, so the caller must
        // attach a display or texture and call startPreview again after the switch.
        cameraId = cameraId ^ 1;
        releaseCamera();
        openCamera();
    }

    /**
     * 对焦
     */
    public void focusAtPoint(int x, int y, int width, int height) {
        AppLog.logDebug(TAG, "touch point (" + x + ", " + y + ")");
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // Focus areas use the camera's -1000 to 1000 space on both axes; when the device reports
        // no focus areas, only the focus is retriggered.
        if (parameters.getMaxNumFocusAreas() > 0) {
            // 有效区域边长
            int length = Math.min(width, height) >> 3;
            int left = (x - length) * 2000 / width - 1000;
            int top = (y - length) * 2000 / height - 1000;
            int right = (x + length) * 2000 / width - 1000;
            int bottom = (y + length) * 2000 / height - 1000;
            // Only the outer edges are clamped, so a touch near a border yields a smaller area
            // kept inside the valid range.
            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;
            AppLog.logDebug(TAG, "focus area (" + left + ", " + top + ", " + right + ", " + bottom + ")");
            ArrayList<Camera.Area> areas = new ArrayList<>();
            // A weight of 600 lies within the API range of 1 to 1000; with a single area only its
            // position matters.
            areas.add(new Camera.Area(new Rect(left, top, right, bottom), 600));
            parameters.setFocusAreas(areas);
        }
        try {
            // 先要取消掉进程中所有的聚焦功能
            mCamera.cancelAutoFocus();
            mCamera.setParameters(parameters);
            // The result arrives in onAutoFocus, which only logs it, and the once-a-second loop
            // keeps issuing autoFocus afterwards.
            mCamera.autoFocus(this);
        } catch (Exception e) {
            // Errors from cancel, setParameters or autoFocus are printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为前置相机
     */
    public boolean isFrontCamera() {
        //前置
        return cameraInfo != null && cameraInfo.facing == Camera.CameraInfo
                .CAMERA_FACING_FRONT;
    }

    /**
     * 获取预览高度
     */
    public int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * 获取预览宽度
     */
    public int getPreviewWidth() {
        return previewWidth;
    }

    /**
     * 拍摄图片
     *
     * @param pictureCallback
     */
    public void takePicture(Camera.PictureCallback pictureCallback) {
        // Only the JPEG callback is passed, with shutter and raw set to null; there is no null
        // check, so an open camera is required.
        mCamera.takePicture(null, null, pictureCallback);
    }

    /**
     * 根据设备方向设置图片旋转角度
     *
     * @param orientation
     */
    private void setPictureRotation(int orientation) {
        // An orientation of -1 leaves pictureRotation unchanged; any other angle is rounded to the
        // nearest multiple of 90, so 100 becomes 90 and 350 becomes 360.
        if (orientation == -1) {
            return;
        }
        orientation = (orientation + 45) / 90 * 90;
        int rotation;
        // Front sensor 270 with device angle 90 gives (270 - 90 + 360) % 360 = 180; back sensor 90
        // with device angle 360 gives 450 % 360 = 90.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (cameraInfo.orientation - orientation + 360) % 360;
        } else {  // back-facing camera
            rotation = (cameraInfo.orientation + orientation) % 360;
        }
        AppLog.logDebug(TAG, "picture rotation: " + rotation);
        pictureRotation = rotation;
    }

    /**
     * 获取图片旋转角度
     */
    public int getPictureRotation() {
        return pictureRotation;
    }

    /**
     * 处理变焦
     *
     * @param isZoomIn
     */
    public void handleZoom(boolean isZoomIn) {
        // This reads the cached mParameters, so openCamera must have run first.
        if (!mParameters.isZoomSupported()) {
            AppLog.logWarn(TAG, "zoom not supported");
            return;
        }
        int maxZoom = mParameters.getMaxZoom();
        int curZoom = mParameters.getZoom();
        if (isZoomIn) {
            // The zoom steps one index at a time and is held between 0 and getMaxZoom.
            if (curZoom < maxZoom) {
                curZoom++;
            }
        } else if (curZoom > 0) {
            curZoom--;
        }
        AppLog.logDebug(TAG, "handleZoom: zoom: " + curZoom);
        mParameters.setZoom(curZoom);
        mCamera.setParameters(mParameters);
    }

    public Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /**
     * 设置自动对焦管理队列
     */
    private static class AutoFocusHandler extends Handler {
        /**
         * The weak reference lets the proxy be collected while a delayed message is still queued;
         * cancel sets it to null so that a message already running stops the loop.
         */
        private WeakReference<CameraProxy> camera;
        private final int intervalMs = 1000;

        public AutoFocusHandler(CameraProxy camera) {
            // The handler is bound to the main looper, so requestAutoFocus always runs on the main
            // thread, whichever thread calls startPreview.
            super(Looper.getMainLooper());
            this.camera = new WeakReference<>(camera);
        }

        public void start() {
            // handleMessage does not check the message code; any message triggers one focus
            // request and schedules the next one a second later.
            sendEmptyMessageDelayed(1, intervalMs);
        }

        public void cancel() {
            // Dropping all pending messages means no focus request fires after a stop or a
            // release.
            removeCallbacksAndMessages(null);
            camera.clear();
            camera = null;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (camera == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            CameraProxy cameraProxy = camera.get();
            if (cameraProxy == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            cameraProxy.requestAutoFocus();
            sendEmptyMessageDelayed(1, intervalMs);
        }
    }

    /**
     * The handler calls this once a second; when the camera is gone or autoFocus throws, it
     * cancels the loop, so periodic focusing stays off until the next startPreview.
     */
    private void requestAutoFocus() {
        try {
            if (mCamera != null) {
                mCamera.autoFocus(this);
            } else {
                if (autoFocusHandler != null) {
                    autoFocusHandler.cancel();
                    autoFocusHandler = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logDebug(TAG, "autoFocus: error msg - " + e.getMessage());
            if (autoFocusHandler != null) {
                autoFocusHandler.cancel();
                autoFocusHandler = null;
            }
        }
    }
}
