/*
 * Handles the admin delete-all entry. It dismisses the popup and sends logged-out users to login.
 * Otherwise it asks for confirmation in an AlertDialog whose message names lyrics or comments by
 * the islyric flag. The confirm button leads to DelAllConfirmListener.
 */
package com.soldaren.ui.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.ringtone.RingDDApp;

class DelAllClickListener implements View.OnClickListener {
	final CommentMenuListener menuListener;
	final UserInfo user;
	final CommentData comment;

	DelAllClickListener(CommentMenuListener menuListener, UserInfo user, CommentData comment) {
		this.menuListener = menuListener;
		this.user = user;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		if (menuListener.activity.popupWindow != null) {
			menuListener.activity.popupWindow.dismiss();
		}
		if (!user.isLogin()) {
			menuListener.activity.startActivity(new Intent(RingDDApp.getAppContext(), UserLoginActivity.class));
			return;
		}

		// islyric equal to 1 picks the lyric wording; any other value falls back to the comment
		// wording.
		new AlertDialog.Builder(menuListener.activity)
				.setMessage("确定删除该用户所有" + (comment.islyric == 1 ? "歌词？" : "评论？"))
				.setNegativeButton("再想想", new DelAllCancelListener(this))
				.setPositiveButton("确定", new DelAllConfirmListener(this))
				.show();
	}
}
