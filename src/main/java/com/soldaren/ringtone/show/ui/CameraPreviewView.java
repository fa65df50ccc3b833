/*
 * TextureView that registers itself as its own surface listener through every constructor, so the
 * callbacks below fire for its own surface. When a surface becomes available it opens camera 0
 * through the legacy Camera API. Size changes and frame updates are ignored.
 */
package com.soldaren.ringtone.show.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.TextureView;

public class CameraPreviewView extends TextureView
        implements TextureView.SurfaceTextureListener {

    private SurfaceHolder surfaceHolder;

    private Camera camera;

    public CameraPreviewView(Context context) {
        this(context, null);
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bindSurfaceListener();
    }

    private void bindSurfaceListener() {
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        camera = Camera.open(0);


    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning true tells TextureView to release the SurfaceTexture on its own after this
     * callback.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
