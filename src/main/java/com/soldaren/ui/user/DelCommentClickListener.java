/*
 * Deletes a single comment. It closes the popup and routes logged-out users to login, then sends a
 * "delcomment" request with rid and cid. Unlike block and delete-all, no confirmation dialog is
 * shown. Super users add an extra flag to the request.
 */
package com.soldaren.ui.user;

import android.content.Intent;
import android.view.View;

import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.HttpRequestHelper;

class DelCommentClickListener implements View.OnClickListener {
	final CommentMenuListener menuListener;
	final UserInfo user;
	final CommentData comment;

	DelCommentClickListener(CommentMenuListener menuListener, UserInfo user, CommentData comment) {
		this.menuListener = menuListener;
		this.user = user;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		if (menuListener.activity.popupWindow != null)
			menuListener.activity.popupWindow.dismiss();
		if (!user.isLogin()) {
			menuListener.activity.startActivity(new Intent(RingDDApp.getAppContext(), UserLoginActivity.class));
			return;
		}

		String superUser = "";
		// Owners deleting their own comment send no superuser flag; only super users add it.
		if (user.isSuperUser()) {
			superUser = "&superuser=1";
		}

		StringBuilder paramsBuilder = new StringBuilder();
		// For rid 7, cid 15 and a super user this yields "&rid=7&cid=15&superuser=1"; a lyric then
		// appends "&from=lyric".
		paramsBuilder.append("&rid=" + menuListener.activity.rid + "&cid="
		+ comment.cid + superUser);

		if (comment.islyric == 1) {
			paramsBuilder.append("&from=lyric");
		}

		HttpRequestHelper.requestAsync("delcomment", paramsBuilder.toString(), new DelCommentResultCallback(this));
	}
}
