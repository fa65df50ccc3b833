package com.soldaren.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.soldaren.wallpaper.parser.WallpaperUtil;

/**
 * 视频壁纸设置成功后的提示框：选择视频的适配方式（自适应 / 铺满），选择结果保存为 wp_video_mode
 */
public class WallpaperDialog extends Dialog {
    public static final String MODE_AUTO = "wp_video_mode_auto";
    public static final String MODE_FULL = "wp_video_mode_full";

    public interface WallpaperDialogListener {
        void onClose();

        void onModeSelected(String mode);
    }

    private WallpaperDialogListener listener;

    public WallpaperDialog(Context context) {
        super(context);
        int pad = PhoneUtils.dpToPx(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("视频壁纸设置成功，请选择显示方式");
        title.setTextColor(Color.BLACK);
        root.addView(title);

        final RadioGroup group = new RadioGroup(context);
        final RadioButton auto = new RadioButton(context);
        auto.setText("自适应");
        auto.setId(1);
        final RadioButton full = new RadioButton(context);
        full.setText("铺满屏幕");
        full.setId(2);
        group.addView(auto);
        group.addView(full);
        group.check(MODE_AUTO.equals(WallpaperUtil.getVideoMode(context)) ? 1 : 2);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                String mode = checkedId == 1 ? MODE_AUTO : MODE_FULL;
                WallpaperUtil.saveWallpaperSetting(getContext(), "wp_video_mode", mode);
                if (listener != null) {
                    listener.onModeSelected(mode);
                }
            }
        });
        root.addView(group);

        Button close = new Button(context);
        close.setText("关闭");
        close.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        root.addView(close, lp);

        setContentView(root);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void setListener(WallpaperDialogListener listener) {
        this.listener = listener;
    }
}
