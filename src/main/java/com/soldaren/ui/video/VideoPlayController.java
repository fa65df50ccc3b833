/*
 * Plays list videos with one AliPlayer and one CustomTextureView that are moved between view
 * holders. bind() places the texture view in a holder's praiseContainer; when its surface becomes
 * available the player gets a Surface and prepares the item's URL, onPrepared starts playback
 * unless pause() was called, and the first rendered frame hides the holder's cover image. Looping
 * is on, so each loop start counts as a finished play: the play log is sent once per bound item
 * and the listener hears onPlayFinished. Destroying the surface stops and resets the player, and a
 * hardware decode error recreates the player with software decoding on the same surface.
 */
package com.soldaren.ui.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;
import com.soldaren.base.bean.RingData;
import com.soldaren.ui.ad.AdManager;
import com.soldaren.ui.video.adapter.VideoPlayAdapter;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PathUtil;
import com.soldaren.util.ScreenUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.ringtone.phonecall.incallui.widget.CustomTextureView;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;
import lib.core.module.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

/*
 * 负责视频播放逻辑
 */

public class VideoPlayController implements TextureView.SurfaceTextureListener {

    private Context context;
    private final String TAG = "VideoCenter";
    private RingData ringData;
    private VideoPlayAdapter.VideoViewHolder holder;
    private AliPlayer player;
    private CustomTextureView textureView;
    private Surface surface;
    private PlaybackListener listener;
    /**
     * Set in onPrepared and cleared when the surface is destroyed; pause(), resume(), restart()
     * and hideCover() act on the player only while it is true.
     */
    private boolean prepared;
    /**
     * Limits error reporting to one per surface; cleared in onSurfaceTextureDestroyed.
     */
    private boolean errored;
    /**
     * Decoder mode of the current player; the error handler falls back to software decoding only
     * while it is true.
     */
    private boolean hardwareDecode;
    private boolean completed = false; //防止多次发送播放完成的日志
    private String fromSource = ""; // 播放来源
    /**
     * Kept even before preparation, so onPrepared does not start a paused controller.
     */
    private boolean paused = false;

    public VideoPlayController(Context context) {
        this.context = context;
        createPlayer(context, true);
        initTextureView();
    }

    private void initTextureView() {
        textureView = new CustomTextureView(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        textureView.setLayoutParams(params);
        textureView.setSurfaceTextureListener(this);
    }

    public void pause() {
        paused = true;
        if (player != null && prepared) {
            player.pause();
        }
    }

    /**
     * ringData is cleared before detaching, so if the surface-destroyed callback runs after this,
     * reportPlay() finds no data and sends no play log.
     */
    public void reset() {
        if (holder != null) {
            holder.coverImage.setVisibility(View.VISIBLE);
        }

        ringData = null;
        detachFromParent();
    }

    /**
     * If the player is not prepared yet only the flag changes; onPrepared then starts playback
     * because paused is false.
     */
    public void resume() {
        paused = false;
        if (player != null && prepared) {
            hideCover();
            player.start();
        }
    }

    public void setFrom(String from) {
        this.fromSource = from;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void bind(RingData data, VideoPlayAdapter.VideoViewHolder holder) {
        if (data == null) {
            return;
        }

        if (holder == null) {
            return;
        }

        // Rebinding the same rid, even with another holder, does nothing. A new item restores the
        // previous holder's cover and detaches the view while ringData still holds the old item,
        // so a play report from the destroy callback refers to the old rid.
        if (ringData == null || !ringData.rid.equals(data.rid)) {
            if (this.holder != null) {
                this.holder.coverImage.setVisibility(View.VISIBLE);
            }

            detachFromParent();
            completed = false;
            ringData = data;
            this.holder = holder;
            this.holder.praiseContainer.addView(textureView);
            textureView.setAspect(ringData.getAspect());

            // Counts each newly bound video, not repeated binds of the same rid.
            AdManager.getInstance().addVideoCount();
        }
    }

    /**
     * Returns true when data.vurl is empty by StringUtils.isEmpty and false for null data;
     * hideCover() keeps the cover visible whenever this is true.
     */
    private boolean hasVideoUrl(RingData data) {
        if (data == null) {
            return false;
        }

        return StringUtils.isEmpty(data.vurl);
    }

    /**
     * Needs the player to have a Surface already; called from onSurfaceReady() and after the
     * decoder fallback.
     */
    private void prepareSource() {
        UrlSource source = new UrlSource();
        source.setUri(ringData.getVideoUrl());
        player.setDataSource(source);
        player.prepare();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        onSurfaceReady(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.log(TAG, "onSurfaceTextureDestroyed: ");
        prepared = false;
        errored = false;
        if (!completed) {
            reportPlay();
        }

        if (player != null) {
            player.stop();
            player.reset();
            player.setSurface(null);
        }

        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }

        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.log(TAG, "onSurfaceTextureSizeChanged: ");
        // Redraws the current frame into the resized surface.
        player.redraw();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Full screen uses the item's own aspect; otherwise the screen's width/height ratio, e.g.
     * 1080/2340 ≈ 0.46.
     */
    void updateAspect(boolean fullScreen) {
        if (textureView != null && ringData != null) {
            if (fullScreen) {
                textureView.setAspect(ringData.aspect);
            } else {
                textureView.setAspect(ScreenUtils.getScreenWidth() / (ScreenUtils.getScreenHeight() * 1.0));
            }
        }
    }

    private void onSurfaceReady(SurfaceTexture surfaceTexture) {
        // Kept in a field so the decoder fallback can reattach it and onSurfaceTextureDestroyed
        // can release it.
        surface = new Surface(surfaceTexture);
        player.setSurface(surface);

        prepareSource();
    }

    private void detachFromParent() {
        ViewGroup parent = (ViewGroup) textureView.getParent();
        if (parent != null) {
            parent.removeView(textureView);
        }
    }

    private void hideCover() {
        // A rendering-start event before onPrepared leaves the cover up.
        if (!prepared) {
            return;
        }

        if (hasVideoUrl(ringData)) {
            return;
        }

        if (holder != null) {
            holder.coverImage.setVisibility(View.GONE);
        }
    }

    private void createPlayer(Context context, boolean hardwareDecode) {
        // Also called from the error handler with false; the stored flag makes a second decode
        // error go to normal error reporting.
        this.hardwareDecode = hardwareDecode;
        player = AliPlayerFactory.createAliPlayer(context);
        // Every player created here, including the software-decode fallback, gets the same disk
        // cache settings.
        CacheConfig config = new CacheConfig();
        config.mEnable = true;
        config.mMaxDurationS = 100;
        config.mDir = PathUtil.getDir2(PathUtil.VIDEO_CACHE_DIR_ID);
        config.mMaxSizeMB = 800;
        player.setCacheConfig(config);
        player.enableHardwareDecoder(hardwareDecode);
        // With looping on, the info listener treats each LoopingStart event like a completion.
        player.setLoop(true);
        player.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                if (infoBean.getCode() == InfoCode.LoopingStart) {
                    // completed keeps the play log to one per bound item, while the listener is
                    // told on every loop.
                    if (!completed) {
                        reportPlay();
                        completed = true;
                    }

                    if (listener != null && holder != null) {
                        listener.onPlayFinished(holder.getAdapterPosition());
                    }
                }
            }
        });

        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                hideCover();
            }
        });

        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Playback starts on every prepare unless paused, but the success event is sent
                // only on the first prepare after each surface.
                if (!paused) {
                    player.start();
                }

                if (!prepared) {
                    Logger.log(TAG, "onPrepared: ");
                    prepared = true;

                    Map<String, String> map = new HashMap<>();
                    map.put("result", "success");
                    MobclickAgent.onEvent(context, "ali_player_video_v2", map);
                }
            }
        });

        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.log(TAG, "onError: " + errorInfo.getMsg() + ", code : " + errorInfo.getExtra());
                // Only the first error per surface is handled; later ones are ignored until
                // onSurfaceTextureDestroyed clears errored.
                if (!errored) {
                    // The fallback runs once: the new player has hardwareDecode false, gets the
                    // existing surface if any and prepares again; this decode error is sent only
                    // as a device event, never to the listener.
                    if (ErrorCode.ERROR_DECODE_VIDEO == errorInfo.getCode() && hardwareDecode) {
                        // 检测如果硬件解码失败，则切换为软件解码
                        releasePlayer();
                        createPlayer(context, false);
                        if (surface != null) {
                            player.setSurface(surface);
                            prepareSource();
                        }

                        Map<String, String> map = new HashMap<>();
                        map.put("errorModel", Build.MODEL);
                        map.put("os", String.valueOf(Build.VERSION.SDK_INT));
                        MobclickAgent.onEvent(context, "aliplayer_hw_decoder_error", map);
                        return;
                    }

                    HashMap<String, String> map = new HashMap<>();
                    map.put("result", "error");
                    map.put("error", "code " + errorInfo.getCode() + " , msg " + errorInfo.getMsg());
                    map.put("errorId", ringData == null ? "" : ringData.rid);
                    // A decode error reaching this point came from software decoding, so model and
                    // SDK level are added to the event.
                    if (ErrorCode.ERROR_DECODE_VIDEO == errorInfo.getCode()) {
                        // 解码错误，加上机型和平台版本
                        map.put("errorModel", Build.MODEL);
                        map.put("os", String.valueOf(Build.VERSION.SDK_INT));
                    }
                    MobclickAgent.onEvent(context, "ali_player_video_v2", map);

                    // 发送错误日志
                    sendErrorLog();
                    errored = true;
                    if (listener != null && holder != null) {
                        listener.onPlayError(holder.getAdapterPosition());
                    }
                }
            }
        });

        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Same once-per-item rule as the loop handler; the listener is notified on every
                // completion.
                if (!completed) {
                    Logger.log(TAG, "onCompletion: ");
                    reportPlay();
                    completed = true;
                }

                if (listener != null && holder != null) {
                    listener.onPlayFinished(holder.getAdapterPosition());
                }
            }
        });
    }

    private void releasePlayer() {
        if (player != null) {
            // pause and stop go only to a prepared player; reset, clearing the surface and release
            // always run.
            if (prepared) {
                player.pause();
                player.stop();
            }

            player.reset();
            player.setSurface(null);
            player.release();
        }
    }

    private void sendErrorLog() {
        if (ringData == null || player == null) {
            return;
        }
        // Example: rid 42 and source "home" give "&rid=42&from=home".
        String params = "&rid=" + ringData.rid + "&from=" + fromSource;
        Logger.log(TAG, "sendErrorLog: " + params);
        HttpRequestHelper.sendLog("ali_play_error", ringData.rid, params);
    }

    private void reportPlay() {
        reportPlayLog(false);
    }

    private void reportPlayLog(boolean quitPlay) {
        if (ringData == null || player == null) {
            return;
        }
        // curpos is always empty; with quitPlay true the string ends in "&quitplay=1", e.g.
        // "&rid=42&curpos=&duration=15000&from=home&quitplay=1". The rid is also recorded as
        // watched for the user.
        String params = "&rid=" + ringData.rid + "&curpos=&duration=" + player.getDuration() + "&from=" + fromSource;
        if (quitPlay) {
            params += "&quitplay=1";
        }

        Logger.log(TAG, "sendPlayVideoLog: " + params);
        HttpRequestHelper.sendLog("play_video", "success", params);
        UserManager.getUserModule().getUserInfo().addVideoWatched(ringData.rid);
    }

    public void restart() {
        // Replays from the start only for a prepared, unpaused player.
        if (!paused && player != null && prepared) {
            hideCover();
            player.seekTo(0);
            player.start();
        }
    }

    /**
     * The field still references the released player, and nothing in this class recreates it
     * afterwards.
     */
    public void release() {
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        listener = null;
    }

    public void reportQuitPlay() {
        // Sends a quit log only if the player was prepared but never reached a loop start or
        // completion; completed is not set here.
        if (prepared && !completed) {
            reportPlayLog(true);
        }
    }

    /**
     * Positions come from getAdapterPosition() of the bound holder.
     */
    public interface PlaybackListener {

        void onPlayFinished(int position);
        void onPlayError(int position);
    }
}
