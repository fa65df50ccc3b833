/*
 * Handles the report entry. It closes the popup and sends logged-out users to login. Otherwise it
 * sends a "complain" request for the comment unless the activity already records that cid.
 * ComplainResultCallback adds the cid on success, so repeat reports within this activity are
 * stopped locally with a toast.
 */
package com.soldaren.ui.user;

import android.content.Intent;
import android.view.View;

import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.widget.ToastUtils;

class ComplainClickListener implements View.OnClickListener {
	final CommentMenuListener menuListener;
	final UserInfo user;
	final CommentData comment;

	ComplainClickListener(CommentMenuListener menuListener, UserInfo user, CommentData comment) {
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

		// Only earlier reports that succeeded count here, since cids are recorded in
		// ComplainResultCallback.onSuccess.
		if (menuListener.activity.isComplained(comment.cid)) {
			ToastUtils.showToast("已经举报过啦");
		} else {
			StringBuilder paramsBuilder = new StringBuilder();
			// For cid 15 the parameters are "&cid=15", or "&cid=15&from=lyric" when the comment is
			// a lyric.
			paramsBuilder.append("&cid=" + comment.cid);
			if (comment.islyric == 1) {
				paramsBuilder.append("&from=lyric");
			}

			HttpRequestHelper.requestAsync("complain",
				paramsBuilder.toString(), new ComplainResultCallback(this));
		}
	}
}
