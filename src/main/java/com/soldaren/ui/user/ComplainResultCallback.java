/*
 * Receives the outcome of a "complain" request. Both paths log and show a toast, and success also
 * records the comment's cid on the activity, so ComplainClickListener will not report it again.
 */
package com.soldaren.ui.user;

import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.widget.ToastUtils;

import app.log.DebugLog;

class ComplainResultCallback implements HttpRequestHelper.RawResultCallback {
	final ComplainClickListener clickListener;

	ComplainResultCallback(ComplainClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onFailure(String msg, String url) {
		DebugLog.debug("CommentActivity", "complaint errror");
		ToastUtils.showToast("举报失败");
	}

	@Override
	public void onSuccess(String data) {
		DebugLog.debug("CommentActivity", "complaint success, res:" + data);
		ToastUtils.showToast("举报成功");
		// Reading the cid through the click listener ties the record to the exact comment that was
		// reported.
		clickListener.menuListener.activity.addComplain(clickListener.comment.cid);
	}
}
