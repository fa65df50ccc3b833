/*
 * Plays one local video, received in the launch intent, as a looping full-screen preview, and lets
 * the user make it the call-show video or the live wallpaper. Playback waits for the TextureView
 * surface: onSurfaceTextureAvailable builds the MediaPlayer, prepareVideo loads the file
 * asynchronously, and the completion listener re-prepares it so it loops. The resumed flag ties
 * playback to the foreground lifecycle. The settings menu sends call show through a runtime
 * permission request, then optional permission screens started for a result, and finally
 * setAsCallShow, which also tries to save the soundtrack as a ringtone. One play log is sent, on
 * the first completion or on destroy.
 */
package com.soldaren.ui.video.local;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.log.Logger;
import com.soldaren.util.widget.MessageDialog.AlertDialogBuilder;
import com.melnodex.duonewslib.widget.swipeback.app.SwipeBackActivity;
import com.dalvevik.accessibility.ui.FixFailActivity;
import com.dalvevik.accessibility.ui.OneKeyPermissionActivity;
import com.soldaren.util.AppUtils;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.phonecall.incallui.widget.CallBounceButton;
import com.soldaren.ui.video.callshow.CallShowManager;
import com.soldaren.ui.video.callshow.VivoCallShowChecker;
import com.soldaren.ui.video.permission.PermissionManager;
import com.soldaren.ui.video.permission.RomPermissionUtils;
import com.soldaren.util.FileUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.OppoRomUtils;
import com.soldaren.util.OrderRecorder;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.RingtoneSetter;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.ringtone.phonecall.incallui.widget.CustomTextureView;
import com.soldaren.util.widget.ToastUtils;
import com.soldaren.wallpaper.LiveWallpaperService;
import com.soldaren.wallpaper.parser.WallpaperUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

/**
 * Registers itself as the TextureView's surface listener, so the player is created only once a
 * drawable surface exists.
 */
public class LocalVideoPlayActivity extends SwipeBackActivity implements TextureView.SurfaceTextureListener {
    private static final String TAG = "LocalVideoPlayActivity";

    /**
     * Request codes for OneKeyPermissionActivity and FixFailActivity; onActivityResult branches on
     * these and on a literal 101 for the wallpaper result.
     */
    private static final int REQUEST_SETTINGS_PERMISSION = 0x2;
    private static final int REQUEST_FIX_TOOL = 0x3;
    /**
     * Set from the launch intent before initViews; initViews and the menu actions read it, so
     * start2 is expected to supply it.
     */
    private LocalVideoBean localVideo;

    private CallBounceButton callBounceButton;
    private CustomTextureView videoTexture;
    private MediaPlayer mediaPlayer;

    private ImageView adjustDisplayView;
    private static final String EXTRA_LOCAL_VIDEO = "local_video";

    private LocalVideoMenuPopup menuPopup;

    /**
     * True between onResume and onPause; onPrepared starts playback only while it is set, so a
     * prepare that finishes in the background stays silent.
     */
    private boolean resumed = false;
    /**
     * Makes sendPlayLog one-shot: whichever comes first, the first completion or onDestroy, sends
     * the log, and later loops or the destroy call are ignored.
     */
    private boolean logSent = false;

    /**
     * 计算视频的宽高比
     */
    private float computeAspectRatio(){
        float width = localVideo.getWidth();
        float height = localVideo.getHeight();
        // Returns height over width, so a 1080x1920 video gives 1920/1080 ≈ 1.78, and a zero width
        // gives 0 instead of dividing by zero.
        return width!=0?height/width:0;
    }

    private String[] getPermissions() {
        String [] permissions;
        // From Android O the list adds ANSWER_PHONE_CALLS and leaves out READ_PHONE_STATE; below O
        // it asks for READ_PHONE_STATE instead, and both ask for call, call log, audio, storage
        // and contacts access.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            permissions = new String[] {
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS,
                    Manifest.permission.PROCESS_OUTGOING_CALLS,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS
            };
        } else {
            permissions = new String[] {
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.PROCESS_OUTGOING_CALLS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS
            };
        }
        return permissions;
    }

    private void setupPlayer(SurfaceTexture surface) {
        // A new player is created each time a surface arrives; the Surface wraps the TextureView's
        // SurfaceTexture so frames render into the view.
        mediaPlayer = new MediaPlayer();
        Surface s = new Surface(surface);
        mediaPlayer.setSurface(s);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.d(TAG, "play prepared ");
                // Skips the start while paused; onResume starts the prepared player later.
                if (resumed) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.d(TAG, "play completion");
                // Logs the finished play once, then re-prepares the same file from the start,
                // which is how the video loops; prepareVideo ends the loop once the activity is
                // finishing.
                sendPlayLog(false);
                prepareVideo();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.d(TAG, "play error what - " + what + " , extra - " + extra);
                // Returning false makes MediaPlayer call the completion listener, so an error also
                // goes through the log and re-prepare path.
                return false;
            }
        });

        prepareVideo();
    }

    private void loadVideoFromIntent() {
        Intent intent = getIntent();
        localVideo = intent.getParcelableExtra(EXTRA_LOCAL_VIDEO);
        Logger.d(TAG, "local video : " + localVideo);
    }

    private void initViews() {
        final RelativeLayout previewGroup = findViewById(R.id.preview_group_contain);

        // When call show is unsupported, the caller head, name, phone number and bounce-button
        // views are hidden, leaving the video.
        boolean callShowSupport = CallShowManager.getInstance().isSupported();
        int state = callShowSupport ? View.VISIBLE : View.GONE;
        findViewById(R.id.user_head).setVisibility(state);
        findViewById(R.id.user_name).setVisibility(state);
        findViewById(R.id.call_bounce_button).setVisibility(state);
        findViewById(R.id.user_phone_number).setVisibility(state);


        // Top padding equal to the status bar height keeps the overlay controls below the status
        // bar.
        previewGroup.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

        callBounceButton = findViewById(R.id.call_bounce_button);

        videoTexture = findViewById(R.id.local_video_texture);
        videoTexture.setSurfaceTextureListener(this);

        adjustDisplayView = findViewById(R.id.adjust_display);

        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.local_video_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and then reused, so its listener is set only
                // once.
                if (menuPopup == null) {
                    menuPopup = new LocalVideoMenuPopup(LocalVideoPlayActivity.this);
                    menuPopup.setMenuListener(new LocalVideoMenuPopup.MenuListener() {
                        @Override
                        public void onSetCallShowClick() {
                            requestPermissionsAndSet();
                        }

                        @Override
                        public void onSetWallpaperClick() {
                            setAsWallpaper();
                        }
                    });
                }
                menuPopup.showAtBottom(previewGroup);
            }
        });

        adjustDisplayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the texture between aspect 0 and the computed ratio and swaps the icon
                // to match; whatever value is left here is what setAsCallShow stores.
                if(videoTexture.getAspect() == 0d) {
                    videoTexture.setAspect(computeAspectRatio());
                    adjustDisplayView.setImageResource(R.drawable.local_video_adjust_2);
                } else {
                    adjustDisplayView.setImageResource(R.drawable.local_video_adjust_1);
                    videoTexture.setAspect(0d);
                }
            }
        });

        // Starts in the ratio state, matching the adjust_2 icon that the toggle's ratio branch
        // also uses.
        float aspect = computeAspectRatio();
        videoTexture.setAspect(aspect);
        adjustDisplayView.setImageResource(R.drawable.local_video_adjust_2);
    }

    private void prepareVideo() {
        // Stops the completion loop from re-preparing once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        try {
            // reset returns the player to idle, which setDataSource requires on both the first
            // prepare and every loop after a completion.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(localVideo.getPath());
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            // Asynchronous; onPrepared starts playback. Any exception, such as a missing file, is
            // printed and leaves the player idle with no video.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermissionsAndSet() {
        // Call show is offered only when VivoCallShowChecker.isSupportedVivo returns true;
        // otherwise a not-supported toast is shown.
        if (!VivoCallShowChecker.isSupportedVivo()) {
            ToastUtils.showToast("对不起，您的设备不支持该功能");
        } else {
            // Runtime permissions are requested only above API 21; on API 21 and below
            // setAsCallShow runs directly.
            if (Build.VERSION.SDK_INT > 21) {
                String [] permission = getPermissions();
                // The first Action continues the setup. The second joins the names returned by
                // Permission.transformText for the given permissions into bracketed text and shows
                // the settings dialog.
                AndPermission.with(this).runtime().permission(permission).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> strings) {
                        boolean needCheckPermission = OppoRomUtils.isOppo();
                        if (needCheckPermission) {
                            // On Oppo with API 24 to 28, RomPermissionUtils is asked again about
                            // CALL_PHONE; if it is not granted, the settings dialog is shown and
                            // setup stops.
                            if (Build.VERSION.SDK_INT <= 28
                                    && Build.VERSION.SDK_INT >= 24
                                    && RomPermissionUtils.getInstance().checkPermission(Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                showPermissionDialog("[拨打电话]");
                                return;
                            }
                        }
                        // Sets the call show directly when PermissionManager reports the
                        // permissions ready or needing manual setting; otherwise
                        // OneKeyPermissionActivity runs and onActivityResult continues the flow.
                        if (PermissionManager.getInstance().isAllPermissionGranted() ||
                                PermissionManager.getInstance().isManualFixRequired()) {
                            setAsCallShow();
                        } else {
                            Intent intent = new Intent(LocalVideoPlayActivity.this, OneKeyPermissionActivity.class);
                            startActivityForResult(intent, REQUEST_SETTINGS_PERMISSION);
                        }
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> strings) {
                        StringBuilder builder = new StringBuilder();
                        for (String permission : Permission.transformText(LocalVideoPlayActivity.this, strings)) {
                            builder.append(" [" + permission + "] ");
                        }
                        showPermissionDialog(builder.toString());
                    }
                }).start();
            } else {
                setAsCallShow();
            }
        }
    }

    private void sendPlayLog(boolean quitPlay){
        // Reads position and duration from a live player, which is why onDestroy calls this before
        // releasing it.
        if (mediaPlayer!=null && !logSent){
            logSent = true;
            StringBuilder content=new StringBuilder();
            content.append("&rid=");
            content.append("&curpos=");
            content.append(mediaPlayer.getCurrentPosition());
            content.append("&duration=");
            content.append(mediaPlayer.getDuration());
            content.append("&from=local");
            // quitPlay is passed only from onDestroy, so it marks a session the user left before
            // the first completion.
            if (quitPlay){
                content.append("&quitplay=1");
            }
            Logger.d(TAG, "sendPlayVideoLog: " + content.toString());
            HttpRequestHelper.logEvent("play_video", "success", content.toString());
        }
    }

    private void setAsCallShow() {
        String videoPath = localVideo.getPath();
        if (!TextUtils.isEmpty(videoPath)) {
            // Passes the TextureView's current aspect, so the user's toggle choice (0 or the
            // height/width ratio) is stored with the video.
            CallShowManager.getInstance().setCallShowVideo(videoPath, (float) videoTexture.getAspect(), "usage_local_video");
            OrderRecorder.logVideoAction("" + localVideo.getId(), 4, "&from=local");
            MobclickAgent.onEvent(this, "local_video_usage", "CallShow");
            showSuccessToast();
            // Runs after the success toast, on a worker thread since extracting the audio can
            // take long (saveRingtone is synchronized, so a second tap waits for the first file);
            // any ringtone failure is caught inside and does not undo the call show.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    saveRingtone(videoPath);
                }
            });
        }
    }

    /**
     * 尝试抽取视频的音轨保存为铃声
     */
    private synchronized void saveRingtone(@NonNull String videoPath) {
        String name = PhoneUtils.getFileName(videoPath);
        // The ringtone goes into PathUtil.getDir2(PathUtil.CACHE_DIR_ID), named after the video file with .mp3
        // appended.
        String ringtonePath = PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + name + ".mp3";
        try {
            // An existing file is reused; the audio is extracted only when the file is absent, and
            // the ringtone is set only if one of the two succeeds.
            if( FileUtils.isFileExists(ringtonePath) || FileUtils.extractAudioTrack(videoPath, ringtonePath)) {
                RingtoneSetter.setRingtoneFile(1, ringtonePath, name, "多来电", String.valueOf(localVideo.getDuration()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAsWallpaper() {
        String videoPath = localVideo.getPath();
        if (StringUtils.isEmpty(videoPath)) {
            return;
        }

        // The path is saved under wp_data before syncing, so the setting is in place whichever
        // branch follows.
        WallpaperUtil.saveWallpaperSetting(this, "wp_data", videoPath);
        // When syncWallpaperService returns false, the live wallpaper picker opens and no success
        // is reported here; onActivityResult handles request 101 by checking whether the service
        // is now set.
        if (!WallpaperUtil.syncWallpaperService(this, LiveWallpaperService.class.getName())) {
            //启动动态壁纸的选择
            WallpaperUtil.setLiveWallpaper(this, getPackageName(), LiveWallpaperService.class.getName());
        }else {
            OrderRecorder.logVideoAction("" + localVideo.getId(), 5, "&from=local");
            MobclickAgent.onEvent(this, "local_video_usage", "Wallpaper");
            showSuccessToast();
        }
    }

    private void openFixTool() {
        Intent i = new Intent(LocalVideoPlayActivity.this, FixFailActivity.class);
        startActivityForResult(i, REQUEST_FIX_TOOL);
    }

    private void showPermissionDialog(String info) {
        // The dialog cannot be cancelled. The positive button opens this app's details page in
        // system settings, and the negative button only dismisses.
        new AlertDialogBuilder(this)
                .setTitle("权限申请")
                .setMessage("在设置-应用-" + getResources().getString(com.soldaren.duoshow.R.string.app_name) + "-权限中开启" + info + "权限，以正常使用" + getResources().getString(com.soldaren.duoshow.R.string.app_name) + "功能")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", PhoneUtils.getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Entry point: puts the bean under the key that loadVideoFromIntent reads.
     */
    public static void start2(@NonNull Context context, @NonNull LocalVideoBean bean) {
        Intent intent = new Intent(context, LocalVideoPlayActivity.class);
        intent.putExtra(EXTRA_LOCAL_VIDEO, bean);
        context.startActivity(intent);
    }

    private void showSuccessToast(){
        Toast toast = Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 reports success only if LiveWallpaperService is now the live wallpaper, and
        // otherwise logs a failure event; localVideo is null-checked only on this path.
        if (requestCode == 101) {

            if(WallpaperUtil.isLiveWallpaperSet(this, LiveWallpaperService.class.getName())) {
                if (localVideo != null) {
                    OrderRecorder.logVideoAction("" + localVideo.getId(), 5, "&from=local");
                    MobclickAgent.onEvent(this, "local_video_usage", "Wallpaper");
                }
                showSuccessToast();
            } else {
                MobclickAgent.onEvent(this, "set_wallpaper_service_fail");
            }
        } else if (requestCode == REQUEST_SETTINGS_PERMISSION) {
            // From OneKeyPermissionActivity only result code 3 continues. Ready permissions then
            // set the call show; if they are not ready, FixFailActivity opens and returns here as
            // REQUEST_FIX_TOOL.
            if (resultCode == 3) {
                if (PermissionManager.getInstance().isAllPermissionGranted()) {
                    setAsCallShow();
                    // The toast tells the user to grant permissions through the repair tool in
                    // settings if the call show does not take effect.
                    if (Build.VERSION.SDK_INT >= 21 && PermissionManager.getInstance().isManualFixRequired()) {
                        ToastUtils.showToast("如果来电秀没生效请在，“我的-设置-修复工具”中设置相应权限");
                    }
                } else {
                    openFixTool();
                }
            } else {
                ToastUtils.showToast("设置失败");
            }
        } else if (requestCode == REQUEST_FIX_TOOL) {
            // Result code 1 from the fix tool sets the call show; any other code shows a failure
            // toast.
            if (resultCode == 1) {
                setAsCallShow();
                if (Build.VERSION.SDK_INT >= 21 && PermissionManager.getInstance().isManualFixRequired()) {
                    ToastUtils.showToast("如果来电秀没生效请在，“我的-设置-修复工具”中设置相应权限");
                }
            } else {
                ToastUtils.showToast("设置失败");
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setNavigationBarColor exists only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.duoshow_colorPrimaryLight));
        }
        setContentView(R.layout.activity_local_video_play);

        // Order matters: views must exist before initViews finds them, and localVideo must be
        // loaded before initViews computes the ratio.
        loadVideoFromIntent();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sent before the player is released so position and duration can still be read; it does
        // nothing if a completion already sent the log.
        sendPlayLog(true);

        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (callBounceButton != null) {
            callBounceButton.stopBouncing();
            callBounceButton = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared before pausing so a prepare that completes later does not restart playback in
        // the background.
        resumed = false;

        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }

        if (callBounceButton != null) {
            callBounceButton.stopBouncing();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;

        // Resumes a paused player; if no surface is there yet, mediaPlayer is null and onPrepared
        // will start playback instead.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }

        if (callBounceButton != null) {
            callBounceButton.startBouncing();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Player creation waits for this callback because the player needs the SurfaceTexture.
        setupPlayer(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player drew into this surface; a new one comes with the next available surface.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // True lets the view release the destroyed SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
