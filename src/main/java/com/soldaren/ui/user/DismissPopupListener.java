/*
 * On click, dismisses the activity's popup if present, then sends message 1 (MSG_SHOW_KEYBOARD)
 * with a 20 ms delay so the handler opens the keyboard.
 */
package com.soldaren.ui.user;

import android.view.View;

class DismissPopupListener implements View.OnClickListener {
	final CommentMenuListener menuListener;

	DismissPopupListener(CommentMenuListener listener) {
		menuListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (menuListener.activity.popupWindow != null) {
			menuListener.activity.popupWindow.dismiss();
		}
		menuListener.activity.handler.sendEmptyMessageDelayed(1, 20);
	}
}
