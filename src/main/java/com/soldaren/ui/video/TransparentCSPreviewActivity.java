/*
 * Shows a live camera preview with a bouncing call button and lets the user turn on the
 * transparent call show. onResume attaches the camera view and starts the bounce, and onPause or
 * onDestroy undo both, so the preview exists only while the screen is in front. The set button
 * runs a chain: device check, then the runtime permission request, then an optional one-key
 * permission screen or fix screen. Each path ends in enableCallShow, in a dialog that opens system
 * settings, or in a failure toast. The two child screens report back through onActivityResult and
 * are told apart by their request codes.
 */
package com.soldaren.ui.video;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.duonewslib.widget.swipeback.app.SwipeBackActivity;
import com.dalvevik.accessibility.ui.FixFailActivity;
import com.dalvevik.accessibility.ui.OneKeyPermissionActivity;
import com.soldaren.util.AppUtils;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.phonecall.incallui.widget.CallBounceButton;
import com.soldaren.ringtone.show.ui.CameraTextureView;
import com.soldaren.ui.video.callshow.CallShowManager;
import com.soldaren.ui.video.callshow.VivoCallShowChecker;
import com.soldaren.ui.video.permission.PermissionManager;
import com.soldaren.ui.video.permission.RomPermissionUtils;
import com.soldaren.util.OppoRomUtils;
import com.soldaren.util.OrderRecorder;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import com.soldaren.util.widget.MessageDialog.AlertDialogBuilder;

import java.util.List;

/**
 * Camera-backed preview for the transparent call show theme.
 */
public class TransparentCSPreviewActivity extends SwipeBackActivity {
    /**
     * Request codes that onActivityResult uses to tell which child screen returned; they only need
     * to differ from each other.
     */
    private static final int REQUEST_ONE_KEY_PERMISSION = 2;
    private static final int REQUEST_FIX_FAIL = 3;
    /**
     * Built in code rather than inflated, so the same instance is added to and removed from
     * cameraPreviewContainer on every resume and pause.
     */
    private CameraTextureView cameraTextureView;
    private FrameLayout cameraPreviewContainer;
    private CallBounceButton callBounceButton;
    private boolean isResumed = false;

    /**
     * The two lists differ only by build: Android O and later ask for ANSWER_PHONE_CALLS, while
     * older builds ask for READ_PHONE_STATE instead, nine permissions in each case.
     */
    private String[] getRequiredPermissions(){
        String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new String[]{
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS
        } : new String[]{
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS

        };
        return perms;
    }


    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout; it
     * also fills the fields that attachPreview and the lifecycle methods read.
     */
    private void initViews() {
        RelativeLayout parent = findViewById(R.id.preview_group_contain);
        // The top padding equals the status bar height, which keeps the content from drawing under
        // the status bar.
        parent.setPadding(0,AppUtils.getStatusBarHeight(this),0,0);
        cameraTextureView = new CameraTextureView(this);
        cameraPreviewContainer = findViewById(R.id.camera_preview_container);
        // Starting the preview waits for the view's ready callback, so it does not run before the
        // camera is available.
        cameraTextureView.setCameraTextureListener(new CameraTextureView.OnCameraReadyListener() {
            @Override
            public void onCameraReady() {
                cameraTextureView.startPreview();
            }
        });

        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView callshowSetView = (TextView) findViewById(R.id.local_video_set);
        callshowSetView.setText("设置为来电秀");
        callshowSetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unsupported devices get a toast and return here, before any permission is
                // requested.
                if(!VivoCallShowChecker.isSupportedVivo()){
                    ToastUtils.show("对不起，您的设备不支持该功能");
                    return;
                }
                checkAndRequestPermissions();
            }
        });
        findViewById(R.id.adjust_display).setVisibility(View.GONE);
        callBounceButton = findViewById(R.id.call_bounce_button);
    }

    /**
     * On API levels above 21 it asks for the runtime permissions through AndPermission; on API 21
     * and below it enables the feature directly without asking.
     */
    private void checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT > 21) {
            AndPermission.with(TransparentCSPreviewActivity.this)
                    .runtime()
                    .permission(getRequiredPermissions())
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // On Oppo, CALL_PHONE gets a second check even after the request
                            // reports it granted; if that check fails, the user is sent to the
                            // settings dialog and nothing is enabled.
                            if(OppoRomUtils.isOppo() && RomPermissionUtils.getInstance().checkPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                                showPermissionDialog("[拨打电话]");
                                return;
                            }

                            // If every permission is granted, or a manual fix is required, the
                            // feature is enabled now; otherwise the one-key permission screen
                            // opens and its result comes back to onActivityResult.
                            if (PermissionManager.getInstance().isAllPermissionGranted() || PermissionManager.getInstance().isManualFixRequired()) {
                                enableCallShow();
                            } else {
                                Intent intent = new Intent(TransparentCSPreviewActivity.this, OneKeyPermissionActivity.class);
                                startActivityForResult(intent, REQUEST_ONE_KEY_PERMISSION);
                            }

                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Each denied permission becomes readable text wrapped in brackets,
                            // for example " [a]  [b] ", and the result is put into the dialog
                            // message.
                            StringBuilder sb=new StringBuilder();
                            for (String str : Permission.transformText(TransparentCSPreviewActivity.this, permissions)) {
                                sb.append(" ["+str+"] ");
                            }
                            showPermissionDialog(sb.toString());
                        }
                    })
                    .start();
        } else {
            enableCallShow();
        }
    }


    /**
     * Turns the mode on, records the usage, then closes this screen; finish does not stop the
     * caller, so toasts shown after this call still appear.
     */
    private void enableCallShow() {
        CallShowManager.getInstance().setCallShowMode(true);
        OrderRecorder.logVideoAction("transparent", 4, "&from=transparent");
        MobclickAgent.onEvent(this,"transparent_theme_usage","callshow");
        finish();
    }

    private void launchFixFail(){
        Intent intent = new Intent(this, FixFailActivity.class);
        startActivityForResult(intent, REQUEST_FIX_FAIL);
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so the user must pick one of
     * its two buttons.
     */
    private void showPermissionDialog(String s){
        new AlertDialogBuilder(TransparentCSPreviewActivity.this)
                .setTitle("权限申请")
                .setMessage("在设置-应用-" + getResources().getString(com.soldaren.duoshow.R.string.app_name) + "-权限中开启" + s + "权限，以正常使用" + getResources().getString(com.soldaren.duoshow.R.string.app_name) + "功能")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("去开启", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {

                        // Opens the system details page for this app's own package, where the user
                        // can grant the missing permissions by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", PhoneUtils.getAppPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);

                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * Called from onResume; it relies on detachPreview having run in onPause, because adding a
     * view that already has a parent throws.
     */
    public void attachPreview() {
        if(cameraTextureView != null){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            cameraPreviewContainer.addView(cameraTextureView, layoutParams);
        }
    }

    /**
     * Removes every child of the container, the camera view included, which frees it to be added
     * again on the next resume.
     */
    public void detachPreview() {
        if (cameraPreviewContainer != null) {
            cameraPreviewContainer.removeAllViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_ONE_KEY_PERMISSION){
            // The one-key screen counts as finished only with result code 3; permissions are then
            // checked again, because that screen may not have granted all of them.
            if(resultCode == 3){
                if (PermissionManager.getInstance().isAllPermissionGranted()) {
                    enableCallShow();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            && (PermissionManager.getInstance().isManualFixRequired())) {
                        ToastUtils.show("如果来电秀没生效请在，“我的-设置-修复工具”中设置相应权限");
                    }
                }else{
                    // Some permissions are still missing, so the fix screen opens and its outcome
                    // comes back under REQUEST_FIX_FAIL.
                    launchFixFail();
                }
            }
            else{
                ToastUtils.show("设置失败");

            }
        }else if(requestCode == REQUEST_FIX_FAIL){
            // Result code 1 from the fix screen enables the feature even though permissions are
            // not checked again here.
            if (resultCode == 1) {
                enableCallShow();

                // After enabling, a toast points the user to the repair tool when manual fixing is
                // still required.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && (PermissionManager.getInstance().isManualFixRequired())) {
                    ToastUtils.show("如果来电秀没生效请在，“我的-设置-修复工具”中设置相应权限");
                }


            } else {
                // Any other result from the fix screen leaves the mode unchanged and shows the
                // failure toast.
                ToastUtils.show("设置失败");
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent_cs_preview);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isResumed = false;
        // Repeats the pause cleanup, so the container and the bounce are cleared even if onPause
        // did not leave them clear.
        detachPreview();
        if(callBounceButton != null){
            callBounceButton.stopBouncing();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // Taking the camera view out on pause pairs with attachPreview in onResume and keeps the
        // view from being added twice.
        detachPreview();
        if (callBounceButton != null) {
            callBounceButton.stopBouncing();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attach and bounce start here, not in onCreate, so they follow each pause and resume
        // cycle.
        attachPreview();
        if(callBounceButton != null){
            callBounceButton.startBouncing();
        }
        isResumed = true;
    }
}
