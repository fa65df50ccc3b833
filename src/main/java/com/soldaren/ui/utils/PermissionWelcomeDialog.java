/*
 * Explains which permissions are still missing and, while a cache marker file is absent, asks the
 * user to accept the user agreement and privacy policy through tappable links.
 * getPermissionMessage picks one of three texts from the storage and phone-state checks and colors
 * the permission names. It then appends the agreement sentence, with link spans at fixed character
 * offsets. onCreate shows that text, makes the links clickable and routes the only button to the
 * listener. The listener receives the dialog because back and outside taps can't close it.
 */
package com.soldaren.ui.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.soldaren.util.FileUtils;
import com.soldaren.util.PathUtil;
import com.yanzhenjie.permission.AndPermission;

/**
 * 欢迎界面的权限说明dialog
 */

public class PermissionWelcomeDialog extends Dialog {
    public interface PermissionConfirmListener {
        void onPermissionConfirmed(Dialog dialog);
    }

    private PermissionConfirmListener listener;

    public PermissionWelcomeDialog(@NonNull Context context, @NonNull PermissionConfirmListener listener) {
        super(context, R.style.MelnoDexDialog);
        this.listener = listener;
    }

    private SpannableStringBuilder getPermissionMessage() {
        boolean phoneStateGranted = false;
        boolean storageGranted = AndPermission.hasPermissions(RingDDApp.getContext(), com.yanzhenjie.permission.Permission.Group.STORAGE);
        // From API 29 on, phone state counts as granted, so only the storage-only text or the
        // device-info text can appear.
        if (Build.VERSION.SDK_INT <= 28) {
            if (AndPermission.hasPermissions(RingDDApp.getContext(), Manifest.permission.READ_PHONE_STATE)) {
                phoneStateGranted = true;
            }
        } else {
            // 9.0以上不需要获取手机状态权限
            phoneStateGranted = true;
        }

        // 需要显示协议和隐私政策
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Builds the intent with the app context but starts it from the dialog's context,
                // passing the page address and title as url and title extras.
                Intent intent = new Intent(RingDDApp.getContext(), CommonWebActivity.class);
                intent.putExtra("url", "http://www.callshow.example/ringv1/xmldata/user_protocol_callshow.html");
                intent.putExtra("title", "用户协议");
                getContext().startActivity(intent);
            }

            // Draws the link in the paint's link color without the usual underline. The privacy
            // span below does the same.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(RingDDApp.getContext(), CommonWebActivity.class);
                intent.putExtra("url", "http://www.callshow.example/ringv1/xmldata/private_policy_callshow.html");
                intent.putExtra("title", "隐私政策");
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };

        // Offsets are character indices into the fixed strings; 8 to 14 is the first bracketed
        // permission name including its parentheses. The appended sentence starts at the base
        // text's length, so 《用户协议》 sits at length+6 to length+12 and 《隐私政策》 at length+13 to
        // length+19. For example, the first text has 44 characters, giving 50..56 and 57..63.
        SpannableStringBuilder permissionTip = null;
        if (!storageGranted && !phoneStateGranted) {
            // 两个都没有的情况
            permissionTip = new SpannableStringBuilder("悦音来电需要获取(存储空间)和(设备信息)权限，以保证铃声正常播放下载和您的账户安全. ");
            permissionTip.setSpan(new ForegroundColorSpan(Color.parseColor("#3dcc79")),
                    8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            permissionTip.setSpan(new ForegroundColorSpan(Color.parseColor("#3dcc79")),
                    15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Color and click spans cover the same ranges, so each whole bracketed title is
            // tappable. The second color span is EXCLUSIVE_INCLUSIVE, so text appended at the end
            // would take its color.
            if (shouldShowUserAgreement()) {
                permissionTip.append("确定代表同意《用户协议》和《隐私政策》");
                permissionTip.setSpan(new ForegroundColorSpan(Color.parseColor("#3994d3")),
                        50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                permissionTip.setSpan(new ForegroundColorSpan(Color.parseColor("#3994d3")),
                        57, 63, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                permissionTip.setSpan(userAgreementSpan, 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                permissionTip.setSpan(privacySpan, 57, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if(!storageGranted && phoneStateGranted) {
            // 存储空间没有，设备信息有
            permissionTip = new SpannableStringBuilder("悦音来电需要获取(存储空间)权限，以保证铃声正常播放下载. ");
            // The base text here is 30 characters, which puts the links at 36..42 and 43..49.
            permissionTip.setSpan(new ForegroundColorSpan(Color.parseColor("#3dcc79")),
                    8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (shouldShowUserAgreement()) {
                permissionTip.append("确定代表同意《用户协议》和《隐私政策》");
                permissionTip.setSpan(new ForegroundColorSpan(Color.parseColor("#3994d3")),
                        36, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                permissionTip.setSpan(new ForegroundColorSpan(Color.parseColor("#3994d3")),
                        43, 49, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                permissionTip.setSpan(userAgreementSpan, 36, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                permissionTip.setSpan(privacySpan, 43, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // 存储空间已有
            permissionTip = new SpannableStringBuilder("悦音来电需要获取(设备信息)权限，以保证您的账户安全. ");
            // Reached whenever storage is granted, including when phone state is granted too. The
            // 28-character base text puts the links at 34..40 and 41..47.
            permissionTip.setSpan(new ForegroundColorSpan(Color.parseColor("#3dcc79")),
                    8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (shouldShowUserAgreement()) {
                permissionTip.append("确定代表同意《用户协议》和《隐私政策》");
                permissionTip.setSpan(new ForegroundColorSpan(Color.parseColor("#3994d3")),
                        34, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                permissionTip.setSpan(new ForegroundColorSpan(Color.parseColor("#3994d3")),
                        41, 47, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                permissionTip.setSpan(userAgreementSpan, 34, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                permissionTip.setSpan(privacySpan, 41, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return permissionTip;
    }

    // toplist.tmp 不存在时才显示用户协议和隐私政策
    private boolean shouldShowUserAgreement() {
        String path = PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + "toplist.tmp";
        return !FileUtils.isFileExists(path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_welcome_permission);
        TextView permissionTip = (TextView) findViewById(R.id.permission_tip);
        View btn = findViewById(R.id.permission_ok_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing dismisses the dialog here; the listener gets the dialog and decides what
                // to do with it.
                listener.onPermissionConfirmed(PermissionWelcomeDialog.this);
            }
        });

        SpannableStringBuilder permissionMessage = getPermissionMessage();
        permissionTip.setText(permissionMessage);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        permissionTip.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background flash a tapped link would otherwise show.
        permissionTip.setHighlightColor(getContext().getResources().getColor(R.color.transparent));

        setCanceledOnTouchOutside(false);
        // Neither back nor outside taps close the dialog, so the button is the only way out.
        setCancelable(false);
    }
}
