package com.soldaren.ui.video.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * 请求将本应用设为默认通话应用。返回 1：已去系统页面设置（调用方再检查是否为默认通话应用）；
 * 返回 2：用户选择仅预览。
 */
public class PermissionRequestActivity extends AppCompatActivity {
    public static final int RESULT_REQUESTED = 1;
    public static final int RESULT_PREVIEW = 2;
    private static final int REQUEST_DEFAULT_DIALER = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage("设置来电秀需要将本应用设为默认通话应用")
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.requestSetDefaultDialer(PermissionRequestActivity.this, REQUEST_DEFAULT_DIALER);
                    }
                })
                .setNegativeButton("仅预览", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_PREVIEW);
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEFAULT_DIALER) {
            setResult(RESULT_REQUESTED);
            finish();
        }
    }
}
