/*
 * Handles a tap on the report action for one comment. It dismisses the controller's dialog, sends
 * a logged-out user to the login screen, and otherwise either says the comment was already
 * reported or fires an asynchronous complain request. The callback for that request holds this
 * listener so it can reach the controller and the comment.
 */
package com.soldaren.ui.video;

import android.content.Intent;
import android.view.View;

import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.user.UserLoginActivity;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.widget.ToastUtils;

class CommentController$ComplaintClickListener implements View.OnClickListener {
	final CommentController controller;
	final UserInfo userInfo;
	final CommentData commentData;

	CommentController$ComplaintClickListener(CommentController controller, UserInfo userInfo, CommentData
			data) {
		this.controller = controller;
		this.userInfo = userInfo;
		this.commentData = data;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first closes the dialog on every path, including the login redirect.
		if (controller.dialog != null) {
			controller.dialog.dismiss();
		}
		if (!userInfo.isLogin()) {
			controller.activity.startActivity(new Intent(RingDDApp.getAppContext(), UserLoginActivity.class));
			return;
		}

		if (controller.isComplained(commentData.cid)) {
			ToastUtils.show("已经举报过啦");
		} else {
			// Lyric comments (islyric == 1) add from=lyric and every other comment is sent with
			// isvideo=1; for example, cid 42 that is not a lyric gives "&cid=42&isvideo=1".
			HttpRequestHelper.requestAsync("complain", "&cid=" + commentData.cid +
					(commentData.islyric == 1 ? "&from=lyric" : "&isvideo=1"),
					new CommentController$ComplaintClickListener$ComplaintResultCallback(this));
		}
	}
}
