/*
 * Bottom popup menu with two actions, set call show and set wallpaper; it forwards each tap to a
 * MenuListener and then closes. The call-show row is hidden when CallShowManager reports no
 * support, and the owner passes the parent view that anchors it at the bottom.
 */
package com.soldaren.ui.video.local;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.soldaren.duoshow.R;
import com.soldaren.ui.video.callshow.CallShowManager;
import com.soldaren.util.PhoneUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 本地视频更多操作对话框
 */
public class LocalVideoMenuPopup extends PopupWindow implements View.OnClickListener{
    private Context context;

    private MenuListener menuListener;

    public interface MenuListener {
        void onSetCallShowClick();
        void onSetWallpaperClick();
    }

    public LocalVideoMenuPopup(@NonNull Context context) {
        this.context = context;
        // Inflated without a parent, so the width and height set below decide the popup's size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_local_video_menu, null);

        View callShowView = contentView.findViewById(R.id.set_call_show);
        callShowView.setOnClickListener(this);
        callShowView.setVisibility(CallShowManager.getInstance().isSupported() ? View.VISIBLE : View.GONE);

        View wallpaperView = contentView.findViewById(R.id.set_wallpaper);
        wallpaperView.setOnClickListener(this);

        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width and a fixed 120dp tall.
        setHeight(PhoneUtils.dp2px(120.0F));
        // Focusable, so the popup takes key input, and it gets a transparent background drawable.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    public void setMenuListener(MenuListener listener) {
        this.menuListener = listener;
    }

    public void showAtBottom(ViewGroup parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_call_show:
                if (menuListener != null) {
                    // The analytics event is sent only for the call-show action.
                    MobclickAgent.onEvent(context, "call_show_menu_click", "callshow");
                    menuListener.onSetCallShowClick();
                }
                break;
            case R.id.set_wallpaper:
                if (menuListener != null) {
                    menuListener.onSetWallpaperClick();
                }
                break;
        }
        // Dismisses after every tap, even when no listener is set.
        dismiss();
    }
}
