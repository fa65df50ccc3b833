/*
 * Shown when a video was opened from another app: a tip with one button for what the video was
 * opened for, set it as the call show (set type 0) or as the wallpaper (set type 1). The button
 * tells GuideListener and closes the dialog; the close button only closes it.
 */
package com.soldaren.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.soldaren.duoshow.R;

public class GuideDialog extends Dialog implements View.OnClickListener {
	private static final int TYPE_WALLPAPER = 1;

	public interface GuideListener {
		void onRingtoneClick();

		void onWallpaperClick();
	}

	private GuideListener listener;

	public GuideDialog(Context context, GuideListener listener, int setType) {
		super(context, R.style.WidgetMessageDialog);
		this.listener = listener;
		setContentView(R.layout.widget_guide_dialog);
		View ringtone = findViewById(R.id.widget_guide_ringtone);
		View wallpaper = findViewById(R.id.widget_guide_wallpaper);
		ringtone.setVisibility(setType == TYPE_WALLPAPER ? View.GONE : View.VISIBLE);
		wallpaper.setVisibility(setType == TYPE_WALLPAPER ? View.VISIBLE : View.GONE);
		ringtone.setOnClickListener(this);
		wallpaper.setOnClickListener(this);
		findViewById(R.id.widget_guide_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.widget_guide_ringtone) {
			listener.onRingtoneClick();
		} else if (v.getId() == R.id.widget_guide_wallpaper) {
			listener.onWallpaperClick();
		}
		dismiss();
	}
}
