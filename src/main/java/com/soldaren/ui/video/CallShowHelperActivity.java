/*
 * Feedback screen where the user types a message and an optional contact, sends them through
 * PhoneUtils.submitFeedback, and can open a common-problems web page in CommonWebActivity.
 * onCreate sets the layout and bar colors, refreshes PermissionManager and takes its permission
 * list, then binds the two input fields and attaches the click handlers. bindViews runs before
 * setClickListeners so the submit handler finds both input fields set. The last accepted feedback
 * text is kept in an instance field so an identical second submission is rejected.
 */
package com.soldaren.ui.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.jaeger.library.StatusBarUtil;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ringtone.activity.CommonWebActivity;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.ui.video.permission.PermissionItem;
import com.soldaren.ui.video.permission.PermissionManager;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CallShowHelperActivity extends AppCompatActivity {
    private final int layoutVersion = 1;
    private EditText contentInput;
    private EditText contactInput;

    private List<PermissionItem> permissions;
    /**
     * Holds the trimmed text of the last feedback that passed validation. It is null until the
     * first one, so any non-empty first text is accepted.
     */
    private String lastFeedback;

    private void bindViews() {
        // 反馈内容
        contentInput = findViewById(R.id.edit_contain);
        // 反馈联系方式
        contactInput = findViewById(R.id.edit_contact);
    }

    private void setClickListeners() {
        // 常见问题按钮
        findViewById(R.id.to_common_problem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommonProblems();
            }
        });

        // 返回按钮
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 提交反馈按钮
        findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is refused when the content is null, empty or only whitespace after
                // trimming, or when it equals the previous accepted text. For example, sending
                // "abc " after "abc" is refused because both trim to abc.
                if (contentInput.getText() == null) {
                    ToastUtils.show("请输入反馈内容");
                    return;
                }
                String reason = contentInput.getText().toString().trim();
                if (StringUtils.isEmpty(reason)) {
                    ToastUtils.show("请输入反馈内容");
                    return;
                } else if (reason.equals(lastFeedback)) {
                    ToastUtils.show("两次输入内容不能相同");
                    return;
                } else {
                    lastFeedback = reason;
                }
                // The contact is optional and stays an empty string when the field yields no text.
                String contact = "";
                if (contactInput.getText() != null) {
                    contact = contactInput.getText().toString().trim();
                }

                // The thank-you dialog is built and shown before PhoneUtils.submitFeedback runs,
                // so its message does not depend on anything that call reports. Closing it
                // finishes the activity.
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(CallShowHelperActivity.this);
                dlgAlert.setMessage("您的反馈已经成功提交，多谢！");
                dlgAlert.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        finish();
                        dialogInterface.cancel();
                    }
                });
                dlgAlert.create().show();

                PhoneUtils.submitFeedback(reason, contact, true);
            }
        });
    }

    private void openCommonProblems() {
        // Records a click_common_problem analytics event before opening the help page, and builds
        // the intent on the application context.
        MobclickAgent.onEvent(CallShowHelperActivity.this, "click_common_problem", "feedback");
        Intent intent = new Intent(RingDDApp.getAppContext(), CommonWebActivity.class);
        intent.putExtra("url", "http://www.help.example/question/problem.html");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_show_helper);
        StatusBarUtil.setColor(this, ColorUtils.getColor2(R.color.duoshow_colorPrimary), 0);
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.duoshow_colorPrimary));
        }

        // refresh is called before getPermissions, so the list stored here is read after the
        // refresh.
        PermissionManager.getInstance().refresh();
        permissions = PermissionManager.getInstance().getPermissions();

        bindViews();
        setClickListeners();
    }
}
