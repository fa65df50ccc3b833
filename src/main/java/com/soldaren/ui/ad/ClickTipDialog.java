/*
 * Shows a non-cancelable tip, built from the dialog_plugin_ad_click_tip layout, at the bottom of a
 * given activity. showOverActivity darkens the activity's own decor view instead of using the
 * dialog's dim, and makes the dialog window neither touchable nor focusable so that input stays
 * with the activity underneath.
 */
package com.soldaren.ui.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.soldaren.duoshow.R;

class ClickTipDialog extends Dialog {
    public ClickTipDialog(@NonNull Context context) {
        // Uses the melnodex_dialog_theme style by default.
        this(context, R.style.melnodex_dialog_theme);
    }

    public ClickTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_plugin_ad_click_tip);
        // Neither Back nor an outside tap dismisses the dialog; only code can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showOverActivity(Activity activity) {
        // Showing a dialog over a destroyed or finishing activity fails with a bad window token,
        // so both cases return without showing.
        if (activity.isDestroyed() ) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // 将activity的背景设为半透明黑色
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            decorView.setBackgroundColor(Color.parseColor("#B3000000"));
        }
        super.show();
        Window window = getWindow();
        if (window != null) {
            // With both flags set, touches and key focus pass to the activity below, so the tip
            // never blocks it.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            WindowManager.LayoutParams params = window.getAttributes();
            // 背景的透明度为0，将分层放到AdActivity里
            params.dimAmount = 0;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }
}
