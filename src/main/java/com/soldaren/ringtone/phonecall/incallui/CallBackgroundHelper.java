/*
 * Background of the incoming-call overlay: the call-show video the settings hold. It is available
 * only when CallShowSettings reports a stored, existing video with the switch on. showBackground
 * adds a CustomTextureView sized to the stored aspect to the container and plays the video in a
 * loop on it; the player is released when the view's surface goes, e.g. when the overlay clears
 * the container.
 */
package com.soldaren.ringtone.phonecall.incallui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.soldaren.ringtone.phonecall.incallui.callshow.CallShowSettings;
import com.soldaren.ringtone.phonecall.incallui.widget.CustomTextureView;
import com.soldaren.ringtone.util.AppLog;

import java.io.IOException;

public class CallBackgroundHelper {
    private static final String TAG = "CallBackgroundHelper";
    private final Context context;
    private final ViewGroup container;

    public CallBackgroundHelper(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    public boolean isBackgroundAvailable() {
        return CallShowSettings.getInstance().isCallShowAvailable();
    }

    public void showBackground() {
        final CallShowSettings.VideoInfo videoInfo = CallShowSettings.getInstance().getVideoInfo();
        if (videoInfo == null) {
            return;
        }
        CustomTextureView textureView = new CustomTextureView(context);
        if (videoInfo.getAspect() > 0) {
            textureView.setAspect(videoInfo.getAspect());
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private MediaPlayer player;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                player = new MediaPlayer();
                try {
                    player.setDataSource(videoInfo.getPath());
                    player.setSurface(new Surface(surface));
                    player.setLooping(true);
                    player.prepare();
                    player.start();
                } catch (IOException | IllegalStateException e) {
                    AppLog.logError(TAG, "showBackground: " + e.getMessage());
                    player.release();
                    player = null;
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (player != null) {
                    player.release();
                    player = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        container.addView(textureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
