/*
 * Invisible screen through which requests reach the system: requestPermission asks for runtime
 * permissions and reports when the user has answered; requestSetting opens the settings screen
 * (the "modify system settings" page while the app may not write settings, else the app's own
 * details page) and reports when the user comes back. Only one request of each kind is pending at
 * a time, the last callback given wins.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

public final class PermissionActivity extends Activity {
    private static final String KEY_MODE = "mode";
    private static final String KEY_PERMISSIONS = "permissions";
    private static final int MODE_PERMISSION = 1;
    private static final int MODE_SETTING = 2;
    private static final int CODE_PERMISSION = 1;
    private static final int CODE_SETTING = 2;

    private static RequestCallback sRequestCallback;
    private static ResultCallback sResultCallback;

    /**
     * 从设置页面返回。
     */
    public interface ResultCallback {
        void onReturnFromSettings();
    }

    /**
     * 用户对运行时权限作出了选择。
     */
    public interface RequestCallback {
        void onRequestResult();
    }

    public static void requestPermission(Context context, String[] permissions, RequestCallback callback) {
        sRequestCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_MODE, MODE_PERMISSION);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        start(context, intent);
    }

    public static void requestSetting(Context context, ResultCallback callback) {
        sResultCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_MODE, MODE_SETTING);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        int mode = getIntent().getIntExtra(KEY_MODE, 0);
        if (mode == MODE_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(getIntent().getStringArrayExtra(KEY_PERMISSIONS), CODE_PERMISSION);
        } else if (mode == MODE_SETTING) {
            startActivityForResult(settingIntent(), CODE_SETTING);
        } else {
            onPermissionResult();
        }
    }

    private Intent settingIntent() {
        Uri uri = Uri.parse("package:" + getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onPermissionResult();
    }

    private void onPermissionResult() {
        RequestCallback callback = sRequestCallback;
        sRequestCallback = null;
        finish();
        if (callback != null) {
            callback.onRequestResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultCallback callback = sResultCallback;
        sResultCallback = null;
        finish();
        if (callback != null) {
            callback.onReturnFromSettings();
        }
    }
}
