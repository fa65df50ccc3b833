/*
 * Popup menu with lock screen, home screen, both and cancel buttons. onClick turns the pressed
 * button into a PhotoWallpaperLoader target constant and reports it through MenuActionListener.
 * The popup is dismissed after every click.
 */
package com.soldaren.wallpaper.preview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.soldaren.duoshow.R;

class PhotoSetMenuPopup extends PopupWindow implements View.OnClickListener {

    /**
     * May be null, in which case selections only dismiss the popup.
     */
    private MenuActionListener listener;

    interface MenuActionListener {
        void onMenuSelected(int target);
    }

    PhotoSetMenuPopup(Context context, MenuActionListener listener) {
        super(context);
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_set_wallpaper_menu, null);
        contentView.findViewById(R.id.btn_set_lock).setOnClickListener(this);
        contentView.findViewById(R.id.btn_set_system).setOnClickListener(this);
        contentView.findViewById(R.id.btn_set_all).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background set, so the popup takes key input and
        // a tap outside closes it.
        setFocusable(true);
        setAnimationStyle(R.style.menuPopupStyle);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel skips the listener.
        if (id != R.id.btn_cancel) {
            int target = PhotoWallpaperLoader.TARGET_ALL;
            switch (id) {
                case R.id.btn_set_lock:
                    target = PhotoWallpaperLoader.TARGET_LOCK;
                    break;
                case R.id.btn_set_system:
                    target = PhotoWallpaperLoader.TARGET_SYSTEM;
                    break;
                case R.id.btn_set_all:
                // Any unrecognised id is treated as TARGET_ALL.
                default:
                    target = PhotoWallpaperLoader.TARGET_ALL;
                    break;
            }
            if (listener != null) {
                listener.onMenuSelected(target);
            }
        }

        // Runs for every button, cancel included.
        dismiss();
    }
}
