/*
 * Shown by the repair screens on top of the settings screen they open: tells the user which switch
 * to turn on there (by the step type passed as "type") and closes on a tap, uncovering the
 * settings screen.
 */
package com.dalvevik.accessibility.ui.guide;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        TextView guideView = new TextView(this);
        guideView.setGravity(Gravity.CENTER);
        guideView.setTextColor(Color.WHITE);
        guideView.setBackgroundColor(0xB3000000);
        guideView.setTextSize(18);
        guideView.setText("请在此页面开启【" + getPermissionName(getIntent().getIntExtra("type", 0))
                + "】\n\n点击任意处关闭提示");
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(guideView);
    }

    /**
     * Names match the step titles of FixFailActivity; other types get a general name.
     */
    static String getPermissionName(int type) {
        switch (type) {
            case 1:
                return "悬浮窗";
            case 2:
                return "通知使用权";
            case 3:
                return "自启动";
            case 12:
                return "无障碍服务";
            case 31:
                return "修改系统设置";
            case 32:
                return "锁屏显示";
            case 100:
                return "后台弹出界面";
            default:
                return "相应权限";
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
