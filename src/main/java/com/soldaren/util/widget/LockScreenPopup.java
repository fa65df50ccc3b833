/*
 * Keeps the screen from locking while a reward video plays in the ad SDK's activity: an empty
 * 1x1 popup whose view keeps the screen on, shown at once and dismissed after the given seconds.
 */
package com.soldaren.util.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class LockScreenPopup extends PopupWindow {

	public LockScreenPopup(final Activity activity, int seconds) {
		super(new View(activity), 1, 1);
		getContentView().setKeepScreenOn(true);
		final View anchor = activity.getWindow().getDecorView();
		anchor.post(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
				}
			}
		});
		anchor.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 广告页已关闭时弹窗随窗口一起移除
				if (isShowing() && !activity.isFinishing()) {
					dismiss();
				}
			}
		}, seconds * 1000L);
	}
}
