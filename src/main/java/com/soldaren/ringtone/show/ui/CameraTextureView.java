/*
 * TextureView that shows a camera preview through CameraProxy and can turn touches into focus and
 * zoom. When its surface appears, it creates and opens a CameraProxy, attaches the surface as the
 * preview target and notifies an OnCameraReadyListener; the owner then calls startPreview. When
 * the surface is destroyed, the proxy is released and set to null, so getCameraProxy returns null
 * outside the surface's lifetime. The proxy and surface fields are shared between the listener
 * callbacks and the public preview methods.
 */
package com.soldaren.ringtone.show.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import com.soldaren.ringtone.util.AppLog;

import java.io.IOException;

public class CameraTextureView extends TextureView {
    private final String logTag = "CameraTextureView";
    private OnCameraReadyListener previewListener;

    private CameraProxy cameraProxy;
    private SurfaceTexture surfaceTexture;

    private int previewWidth = 0;
    private int previewHeight = 0;
    private boolean touchZoomEnabled = false;
    /**
     * Finger spacing from the previous multi-touch event, the baseline that each move is compared
     * against.
     */
    private float pinchDistance;

    public CameraTextureView(Context context) {
        this(context, null);
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bindSurfaceListener();
    }

    private void bindSurfaceListener() {
        setSurfaceTextureListener(surfaceListener);
    }

    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
            AppLog.logDebug(logTag, "onSurfaceTextureAvailable: " + Thread.currentThread().getName());

            surfaceTexture = surface;
            // A new proxy is made for each surface, so a view attached to a window again gets a
            // new camera.
            cameraProxy = new CameraProxy(getContext());

            try {
                cameraProxy.openCamera();
            } catch (Exception e) {
                String err = e.getMessage();
                AppLog.logDebug(logTag, "openCamera: error msg - " + e.getMessage());
            }

            // Runs even when opening failed above. An IOException here skips the ready callback,
            // while unchecked exceptions from the proxy leave this callback.
            try {
                cameraProxy.setPreviewTexture(surface);
                if (previewListener != null) {
                    previewListener.onCameraReady();
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.logDebug(logTag, "setPreviewTexture: error msg - " + e.getMessage());
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            AppLog.logDebug(logTag , "onSurfaceTextureDestroyed: ");
            // The camera is released before returning; returning true lets TextureView release the
            // SurfaceTexture on its own.
            releaseCamera();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Nulls the field after release, so startPreview, stopPreview and getCameraProxy see no camera
     * until a new surface appears.
     */
    private void releaseCamera() {
        if (cameraProxy != null) {
            cameraProxy.releaseCamera();
            cameraProxy = null;
        }
    }

    public CameraProxy getCameraProxy() {
        return cameraProxy;
    }

    @Deprecated
    public void setPreviewSize(int width, int height) {
        if (width < 0 || height < 0)
            throw new IllegalArgumentException("Size cannot be negative.");
        this.previewWidth = width;
        this.previewHeight = height;
        requestLayout();
    }

    /**
     * Does nothing until a surface has produced a proxy. On failure it retries once from scratch:
     * it releases the camera, creates and opens a new proxy, attaches the stored surface again and
     * starts the preview. Errors in the retried texture and start steps are only printed, and an
     * exception from the reopen leaves this method.
     */
    public void startPreview() {
        if (cameraProxy != null) {
            try {
                cameraProxy.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logDebug(logTag, "startPreview : error msg - " + e.getMessage());

                releaseCamera();

                cameraProxy = new CameraProxy(getContext());
                cameraProxy.openCamera();

                try {
                    cameraProxy.setPreviewTexture(surfaceTexture);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                try {
                    cameraProxy.startPreview();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public void stopPreview() {
        if (cameraProxy != null) {
            try {
                cameraProxy.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logDebug(logTag, "stopPreview : error msg - " + e.getMessage());
            }
        }
    }

    public void setTouchZoomEnabled(boolean touchZoomEnabled) {
        this.touchZoomEnabled = touchZoomEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchZoomEnabled) {
            return super.onTouchEvent(ev);
        }
        // One finger focuses at the touch point, scaled against the view's size, and consumes the
        // event. Two or more fingers drive zoom and still pass the event to the superclass.
        switch (ev.getPointerCount()) {
            case 1:
                cameraProxy.focusAtPoint((int) ev.getX(), (int) ev.getY(), getWidth(), getHeight());
                return true;

            default:
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        pinchDistance = pointerDistance(ev);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final float moveDistance = pointerDistance(ev);
                        // Each move is compared with the previous step, not the first touch: 200
                        // px then 230 px zooms in once, 230 again does nothing, and 210 then zooms
                        // out. At most one handleZoom call happens per move event.
                        if (moveDistance > pinchDistance) {
                            cameraProxy.handleZoom(true);
                        } else if (moveDistance < pinchDistance) {
                            cameraProxy.handleZoom(false);
                        }
                        pinchDistance = moveDistance;
                        break;
                }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Straight-line distance between the first two pointers; only reached from the branch where at
     * least two pointers are down.
     */
    private static float pointerDistance(MotionEvent e) {
        final float x = e.getX(0) - e.getX(1);
        final float y = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void setCameraTextureListener(OnCameraReadyListener onCameraReadyListener) {
        this.previewListener = onCameraReadyListener;
    }

    public interface OnCameraReadyListener {
        void onCameraReady();
    }
}
